/*
 * Checks the screen the app opens on: the first category titled Area with its five rows, the first
 * row selected with its cursor and replace button, the other rows converted from the first row's
 * quantity, and the keypad shown.
 */
package com.lordavia.calculator;

import android.view.View;

import com.lordavia.calculator.component.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheFirstCategoryWithItsRowsAndTheKeypad() throws Exception {
        assertEquals("Area", title());
        assertEquals(5, rows().getAdapter().getItemCount());
        assertEquals("Square metre", text(0, R.id.unit_name));
        assertEquals("m²", text(0, R.id.unit_symbol));
        assertEquals("Square kilometre", text(1, R.id.unit_name));
        assertEquals("km²", text(1, R.id.unit_symbol));

        assertTrue(row(0).isSelected());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.view_cursor).getVisibility());
        assertFalse(row(1).isSelected());
        assertEquals(View.GONE, row(1).findViewById(R.id.view_cursor).getVisibility());

        // The first row holds 100 and the others follow from it, e.g. 100 m² is 100 / 1,000,000 =
        // 0.0001 km².
        assertEquals("100", text(0, R.id.result));
        assertEquals(0.0001, value(1), 1e-12);
        assertEquals(1000000, value(2), 1e-6);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_replace).getVisibility());
        assertTrue(activity.findViewById(R.id.pad).isShown());
    }
}
