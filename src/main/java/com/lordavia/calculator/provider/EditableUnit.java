/*
 * Adds a Unit to an editable value and shows the value as text of about twelve characters. Numbers
 * that Double.toString prints in E notation keep a truncated mantissa; other numbers are rounded
 * to as many fraction digits as fit after the integer part.
 */
package com.lordavia.calculator.provider;

import android.text.TextUtils;

import java.util.Locale;

public class EditableUnit extends EditableData {
    private String formatDouble(double value) {
        final int precision = 11;
        String s = String.format(Locale.ENGLISH, "%s", value).toLowerCase();
        // NaN shows as Error, and so do infinities, the only values that equal both twice and one
        // more than themselves.
        if (s.indexOf("n") >= 0 || (value == (2 * value) && value == (1 + value))) {
            s = "Error";
        } else {
            // Double.toString, used by the %s format, switches to E notation below 10^-3 and from
            // 10^7 up; for example, 1.0E20 is lowercased to 1.0e20, its mantissa 1.0 is trimmed to
            // 1., and the result is 1.E20.
            int pos = s.indexOf("e");
            if (pos >= 0) {
                String sExponentNumber = s.substring(pos + 1, s.length());
                // The mantissa is cut, not rounded, to its first 11 characters, sign included.
                String sMantissaNumber = s.substring(0, pos <= precision ? pos : precision);
                if (sMantissaNumber.indexOf(".") < 0) {
                    sMantissaNumber = sMantissaNumber + ".";
                } else {
                    int i = sMantissaNumber.length() - 1;
                    while (i >= 0 && sMantissaNumber.charAt(i) == '0') {
                        i--;
                    }
                    sMantissaNumber = sMantissaNumber.substring(0, i + 1);
                }
                s = sMantissaNumber + "E" + sExponentNumber;
            } else {
                boolean bNegative = false;
                if (value < 0) {
                    bNegative = true;
                    value = -value;
                }
                long lIntPart = (long) Math.floor(value);
                double fFractPart = value - lIntPart;
                long lFract, lMax;
                String sFirst = "" + lIntPart, sSec;
                // number of fraction digits left after the integer part
                int fractionDigits = 12 - sFirst.length() - 1;
                // The plain path only sees integer parts under 10^7, so fractionDigits runs from
                // 10 down to 4 and lMax is 10 to that power; for 1234.5, fractionDigits is 7 and
                // lMax is 10000000, giving 1234.5 back.
                sSec = " 1000000000000000000".substring(1, fractionDigits + 2);
                if (TextUtils.isEmpty(sSec.replaceAll("\\s", ""))) {
                    lMax = 1;
                } else {
                    lMax = Long.parseLong(sSec);
                }
                lFract = (long) Math.floor((lMax * fFractPart) + 0.5);
                // The integer part is recomputed from the whole rounded value so that a carry from
                // the fraction rolls in: 0.99999999999 gives lFract 10000000000 and lIntPart 1,
                // its last ten digits are all zeros and are dropped, and 1 is printed.
                lIntPart = (long) Math.floor((Math.floor((lMax * value) + 0.5) / lMax));
                if (bNegative) {
                    s = "-" + lIntPart;
                } else {
                    s = "" + lIntPart;
                }
                sSec = "00000000000000" + lFract;
                sSec = sSec.substring(sSec.length() - fractionDigits, sSec.length());
                int i;
                for (i = sSec.length() - 1; i >= 0 && sSec.charAt(i) == '0'; i--) {
                }
                sSec = sSec.substring(0, i + 1);
                if (i >= 0) {
                    s = s + "." + sSec;
                }
            }
        }
        return s;
    }

    private Unit mUnit;

    public Unit getUnit() {
        return mUnit;
    }

    @Override
    public String getTextValue() {
        return formatDouble(getValue());
    }

    public void setUnit(Unit unit) {
        mUnit = unit;
    }

}
