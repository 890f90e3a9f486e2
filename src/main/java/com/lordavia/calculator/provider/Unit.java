/*
 * Describes one measurement unit read from JSON, with a name, a symbol and an array of rates, and
 * looks up a translated name for display.
 */
package com.lordavia.calculator.provider;

import android.content.Context;
import android.text.TextUtils;

import com.lordavia.calculator.util.CategoryResources;

public class Unit extends NativeAdItem {
    private String name;
    private String symbol;
    private double[] rate;
    public static final double DISPLAY_UNIT = 100d;

    public String getName() {
        return name;
    }
    /**
     * Runs of spaces, quotes, parentheses, commas, degree signs and slashes each become one
     * underscore, and a final underscore is dropped, so Foot (US) gives the key Foot_US; the raw
     * name is returned when no translation is found.
     */
    public String getName(Context context) {
        String token = name
                .replaceAll("(\\s|'|\\(|\\)|,|°|\\/)+", "_");

        int index=token.lastIndexOf("_");
        if(index>=0&&index==token.length()-1){
            token=token.substring(0,token.length()-1);
        }

        String translateName = CategoryResources.getString(context, token);
        return TextUtils.isEmpty(translateName)?name:translateName;
    }

    public double[] getRates() {
        return rate;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setName(String name) {
        this.name = TextUtils.isEmpty(name) ? "" : name.trim();
    }

    public void setRates(double[] rates) {
        rate = rates;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

 }
