/*
 * Supplies category names and the units of each category, caching both in static fields shared by
 * every instance. getUnits reads one JSON asset per category with Gson, splits a bracketed symbol
 * out of each unit name and keeps the list, so an asset is parsed again only after a failed load.
 */
package com.lordavia.calculator.provider;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordavia.calculator.data.CategoryStore;
import com.lordavia.calculator.util.Logger;
import com.lordavia.calculator.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitHelper {
    static List<String> mCategories = null;
    private Context mContext;

    public UnitHelper(Context context) {
        mContext = context;
    }

    static Map<String, List<Unit>> mUnits;
    private static final String TAG = "UnitHelper";
    private static UnitHelper mInstance;

    public static final UnitHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the singleton does not hold on to the caller's
            // context.
            mInstance = new UnitHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public List<String> getCategories() {
        if (mCategories == null) {
            mCategories = new ArrayList<String>();
            List<String> lst = CategoryStore.getInstance(mContext).getCategories();
            // When the store returns null or an empty list, eight built-in category names are used
            // instead. The result is cached once, so later changes in the store are not seen.
            if (lst == null || lst.size() == 0) {
                lst = Arrays.asList(new String[]{"area", "length", "volume", "weight_and_mass", "temperature", "time", "speed", "fuel_consumption"});
            }
            mCategories.addAll(lst);
        }
        return mCategories;
    }

    public List<Unit> getUnits(String category) throws IOException {
        if (mUnits == null) {
            mUnits = new HashMap<String, List<Unit>>();
        }

        if (!mUnits.containsKey(category)) {
            InputStream is = null;
            try {
                String fileName = category.replaceAll("/", "_");
                is = mContext.getResources().getAssets().open(fileName);
                String jsonString = TextUtil.readStream(is);
                Type type = new TypeToken<List<Unit>>() {
                }.getType();
                List<Unit> units = new Gson().fromJson(jsonString, type);
                for (Unit unit : units) {
                    // A name such as Meter [m] yields the symbol m and, after setName trims it,
                    // the name Meter. A name that starts with a bracket has index 0 and is left
                    // unchanged.
                    int idx = unit.getName().indexOf("[");
                    if (idx > 0) {
                        int idx2 = unit.getName().lastIndexOf("]");
                        unit.setSymbol(unit.getName().substring(idx + 1, idx2));
                        unit.setName(unit.getName().substring(0, idx));
                    }
                }
                mUnits.put(category, units);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            } finally {
                if (is != null) is.close();
            }
        }


        return mUnits.containsKey(category) ? mUnits.get(category) : null;
    }

}
