package com.lordavia.calculator;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lordavia.calculator.component.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lordavia.calculator.AppDriver.launch;
import static com.lordavia.calculator.AppDriver.row;
import static com.lordavia.calculator.AppDriver.rows;
import static com.lordavia.calculator.AppDriver.text;
import static com.lordavia.calculator.AppDriver.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheFirstCategoryWithItsRowsAndTheKeypad() throws Exception {
        MainActivity activity = launch().get();

        assertEquals("Area", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(5, rows(activity).getAdapter().getItemCount());
        assertEquals("Square metre", text(activity, 0, R.id.unit_name));
        assertEquals("m²", text(activity, 0, R.id.unit_symbol));
        assertEquals("Square kilometre", text(activity, 1, R.id.unit_name));
        assertEquals("km²", text(activity, 1, R.id.unit_symbol));

        assertTrue(row(activity, 0).isSelected());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.view_cursor).getVisibility());
        assertFalse(row(activity, 1).isSelected());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.view_cursor).getVisibility());

        assertEquals("100", text(activity, 0, R.id.result));
        assertEquals(0.0001, value(activity, 1), 1e-12);
        assertEquals(1000000, value(activity, 2), 1e-6);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.btn_replace).getVisibility());
        assertTrue(activity.findViewById(R.id.pad).isShown());
    }
}
