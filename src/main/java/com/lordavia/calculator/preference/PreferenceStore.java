/*
 * Contract for recording page visits, implemented by PreferenceStoreProvider.
 */
package com.lordavia.calculator.preference;

/**
 * The app's own records of how it is used.
 */
public interface PreferenceStore {
    void trackPage(String page);
}
