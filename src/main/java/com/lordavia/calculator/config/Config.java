/*
 * Holds three settings that ConfigManager reads once and that never change after construction. The
 * package-private constructor and ad getters keep building and ad reads inside this package, so
 * other code goes through ConfigManager's static helpers.
 */
package com.lordavia.calculator.config;

/**
 * The app's settings.
 */
public class Config {
    private int showInterstitialFrequency;
    private int adInterval;
    private boolean adEnabled;

    Config(int showInterstitialFrequency, int adInterval, boolean adEnabled) {
        this.showInterstitialFrequency = showInterstitialFrequency;
        this.adInterval = adInterval;
        this.adEnabled = adEnabled;
    }

    public int getShowInterstitialFrequency() {
        return showInterstitialFrequency;
    }

    int getAdInterval() {
        return adInterval;
    }

    boolean isAdEnabled() {
        return adEnabled;
    }
}
