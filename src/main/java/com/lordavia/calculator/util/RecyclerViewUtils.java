/*
 * Shared list set-up that adds the app's divider drawable to a RecyclerView as an item decoration.
 */
package com.lordavia.calculator.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.lordavia.calculator.R;
import com.lordavia.calculator.decoration.DividerItemDecoration;

public class RecyclerViewUtils {
    /**
     * The common set-up of the app's lists: a divider between rows.
     */
    public static void setUp(Context context, RecyclerView recyclerView) {
        // Each call adds another decoration, so setting up the same RecyclerView twice draws every
        // divider twice.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(context, R.drawable.list_divider), false));
    }
}
