/*
 * Looks up resources by entry name at run time with getIdentifier, so a category key maps to its
 * display name and picture without a switch over R fields.
 */
package com.lordavia.calculator.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Finds a category's (or a unit's) resources by name: string and drawable resources named after
 * the category, e.g. R.string.area and R.drawable.area.
 */
public class CategoryResources {

    /**
     * The app's string resource of that name, or "" when there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name. For example, "length" resolves
        // to the string the toolbar shows as "Length", while an unknown key yields "".
        return id == 0 ? "" : context.getString(id);
    }

    public static String getName(Context context, String category) {
        return getString(context, category);
    }

    public static String getDisplayName(Context context, String category) {
        return getName(context, category);
    }

    public static Drawable getThumbnail(Context context, String category) {
        int id = context.getResources().getIdentifier(category, "drawable", context.getPackageName());
        // Returns null when the app has no drawable of that name.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
