/*
 * Tests the exit dialog shown when back is pressed on the calculator. Before the user has rated,
 * its first button goes to rating and its second closes the app. After rating, the buttons are
 * plain Exit and Cancel. With the unit list open, back only closes the list.
 */
package com.lordavia.calculator;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends AppTest {

    private DialogFragment dialog() {
        // This is the framework fragment manager, the one MainActivity.onBackPressed shows the
        // dialog on; the support manager would not find it.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("exit");
    }

    /**
     * Presses back on the calculator and waits for the exit dialog.
     */
    private View back() throws Exception {
        activity.onBackPressed();
        // Waits until the dialog window is showing before reading its view and gravity.
        waitFor(() -> dialog() != null && dialog().getDialog() != null && dialog().getDialog().isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                dialog().getDialog().getWindow().getAttributes().gravity);
        return dialog().getView();
    }

    private void click(View dialogView, int id) {
        assertTrue(dialogView.findViewById(id).performClick());
        idle();
    }

    @Test
    public void beforeRatingTheFirstButtonOpensTheStorePageAndIsRemembered() throws Exception {
        View view = back();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rate_prompt_layout).getVisibility());
        // While the prompt shows, btn_sure is the rate button.
        click(view, R.id.btn_sure);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // RatePromptUtils.goToRate builds this store link from the package name.
        assertEquals("market://details?id=com.lordavia.calculator", intent.getDataString());
        assertNull(dialog());
        // Going to rate leaves the app open.
        assertFalse(activity.isFinishing());

        // After a new start the prompt is gone and the buttons read exit and cancel.
        restart();
        view = back();
        assertEquals(View.GONE, view.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals("Exit", ((Button) view.findViewById(R.id.btn_sure)).getText().toString());
        assertEquals("Cancel", ((Button) view.findViewById(R.id.btn_cancel)).getText().toString());
        click(view, R.id.btn_cancel);
        assertNull(dialog());
        assertFalse(activity.isFinishing());

        // After rating, btn_sure reads Exit and finishes the activity.
        click(back(), R.id.btn_sure);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeRatingTheSecondButtonClosesTheApp() throws Exception {
        // Before rating, btn_cancel closes the app instead of only the dialog.
        click(back(), R.id.btn_cancel);
        assertNull(dialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithTheUnitListOpenReturnsToTheCalculator() throws Exception {
        // btn_replace opens the unit list on the back stack.
        assertTrue(row(0).findViewById(R.id.btn_replace).performClick());
        idle();
        activity.onBackPressed();
        idle();
        assertNull(dialog());
        // Back popped the list and showed no exit dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("units"));
        assertFalse(activity.isFinishing());
    }
}
