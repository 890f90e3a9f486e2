package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' availability check (Play services is not rebuilt here):
 * 0 (available) when the Play services package is installed, else 1 (missing).
 */
public class e {
    public static int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            return 1;
        }
    }
}
