/*
 * Base for list items, carrying a flag that marks the item as an ad slot and the slot's name;
 * these default to false and null.
 */
package com.lordavia.calculator.provider;

/**
 * An item of a list that may hold a native ad slot instead of its own content.
 */
public class NativeAdItem {
    private boolean ad;
    private String adName;

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
