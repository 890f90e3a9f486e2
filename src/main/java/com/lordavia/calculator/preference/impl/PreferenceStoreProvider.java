/*
 * Keeps one visit counter per page name in its own private preferences file; each instance is new,
 * but all of them share that file.
 */
package com.lordavia.calculator.preference.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.calculator.preference.PreferenceStore;

/**
 * PreferenceStore on SharedPreferences: counts the visits of each page.
 */
public class PreferenceStoreProvider implements PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStoreProvider(Context context) {
        preferences = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStoreProvider(context.getApplicationContext());
    }

    @Override
    public void trackPage(String page) {
        String key = "page_" + page;
        // A missing key reads as 0, so the first trackPage("main") stores page_main = 1 and the
        // third stores 3.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
