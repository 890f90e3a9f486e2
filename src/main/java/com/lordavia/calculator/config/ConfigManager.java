/*
 * Builds one Config from integer and boolean resources on the first getInstance call and serves it
 * for the rest of the process. getInstance is synchronized, so concurrent first calls create only
 * one manager. It stores the application context, never an activity, and uses it only in the
 * constructor. The resource values are read once, so later configuration changes are not picked
 * up.
 */
package com.lordavia.calculator.config;

import android.content.Context;
import android.content.res.Resources;

import com.lordavia.calculator.R;

/**
 * Reads the app's settings, shipped as resource values (res/values/config.xml).
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final Config config;

    private ConfigManager(Context context) {
        Resources resources = context.getResources();
        config = new Config(resources.getInteger(R.integer.show_interstitial_frequency),
                resources.getInteger(R.integer.ad_interval), resources.getBoolean(R.bool.ad_enabled));
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static int getAdInterval(Context context) {
        return getInstance(context).getConfig().getAdInterval();
    }

    public static boolean isAdEnabled(Context context) {
        return getInstance(context).getConfig().isAdEnabled();
    }
}
