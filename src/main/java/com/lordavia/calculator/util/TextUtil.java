/*
 * Helpers that format a double for display and read a whole stream as UTF-8 text.
 */
package com.lordavia.calculator.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;

public class TextUtil {

    /**
     * A plain decimal of at most 12 significant digits, without trailing zeros.
     */
    public static String formatNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            // NaN and the infinities have no BigDecimal form, so they come back as "NaN",
            // "Infinity" or "-Infinity".
            return String.valueOf(value);
        }
        // The exact binary value is rounded half up to 12 digits, so 0.1 (stored as
        // 0.1000000000000000055…) becomes "0.1". toPlainString prints 2500.0 as "2500" rather than
        // 2.5E+3.
        return new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros().toPlainString();
    }

    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The bytes are decoded once, at the end, so a multi-byte character split across two reads
        // stays whole; the stream is not closed here.
        return out.toString("UTF-8");
    }
}
