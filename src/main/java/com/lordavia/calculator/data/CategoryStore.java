/*
 * Saves two kinds of JSON in a private SharedPreferences file: the category key list under one
 * key, and each category's rows under a prefix plus the category key. Gson turns lists into
 * strings on save and back into lists on load. A missing entry loads as null, not as an empty
 * list. Each getInstance call builds a new object, but all instances use the same file and see
 * each other's saves.
 */
package com.lordavia.calculator.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordavia.calculator.provider.Unit;

import java.util.List;

/**
 * Keeps the user's category order and each category's calculator rows on the device.
 */
public class CategoryStore {
    private static final String KEY_CATEGORIES = "categories";
    private static final String KEY_UNITS = "units_";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private CategoryStore(Context context) {
        preferences = context.getSharedPreferences("category_store", Context.MODE_PRIVATE);
    }

    public static CategoryStore getInstance(Context context) {
        return new CategoryStore(context.getApplicationContext());
    }

    /**
     * Null until an order has been saved.
     */
    public List<String> getCategories() {
        return gson.fromJson(preferences.getString(KEY_CATEGORIES, null),
                new TypeToken<List<String>>() {
                }.getType());
    }

    public void saveCategories(List<String> categories) {
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a getCategories call straight after already sees the new order.
        preferences.edit().putString(KEY_CATEGORIES, gson.toJson(categories)).apply();
    }

    /**
     * The saved rows of the category, null until saved.
     */
    public List<Unit> getUnits(String category) {
        return gson.fromJson(preferences.getString(KEY_UNITS + category, null),
                new TypeToken<List<Unit>>() {
                }.getType());
    }

    /**
     * Saves the rows in order, after oldUnit was replaced by newUnit.
     */
    public void saveUnits(String category, List<Unit> units, Unit oldUnit, Unit newUnit) {
        preferences.edit().putString(KEY_UNITS + category, gson.toJson(units)).apply();
    }
}
