/*
 * Opens the app's store page and records in the default shared preferences that the user went to
 * rate. hasRated reads that flag, which stays false until goToRate has run.
 */
package com.lordavia.calculator.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

public class RatePromptUtils {
    private static final String KEY_RATED = "rated";

    /**
     * Opens the app's store page and remembers that the user went to rate.
     */
    public static void goToRate(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
        // The flag is written only after startActivity returns, so a launch that throws leaves it
        // unset.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    public static boolean hasRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_RATED, false);
    }
}
