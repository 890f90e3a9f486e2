/*
 * Tests the category grid dialog opened from the toolbar. It covers all eight categories with
 * pictures and the current one marked, choosing one before and after a rotation, and closing the
 * app with the grid open. A chosen category keeps the number typed so far, except that a lone 0
 * becomes 100. The reorder tests check that a dragged category keeps its place on screen. They
 * also check that the order is saved off the UI thread only when it changed, and that a relaunch
 * opens the saved first category.
 */
package com.lordavia.calculator;

import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lordavia.calculator.adapter.CategoryAdapter;
import com.lordavia.calculator.data.CategoryStore;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends AppTest {

    private DialogFragment dialog() {
        // The tag matches the one MainActivity shows the dialog under; the result is null while no
        // dialog is added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("categories");
    }

    /**
     * Opens the category grid from the toolbar and waits for its cells.
     */
    private RecyclerView openGrid() throws Exception {
        // Goes through onOptionsItemSelected, as a real toolbar tap would.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_category));
        // Eight laid-out cells mean every category can be looked up by positions 0 to 7.
        waitFor(() -> dialog() != null && grid().getChildCount() == 8);
        idle();
        return grid();
    }

    private RecyclerView grid() {
        // The grid lives in the dialog's own window, not in the activity's view tree.
        return (RecyclerView) dialog().getDialog().findViewById(R.id.list);
    }

    private static TextView name(RecyclerView grid, int position) {
        // Each cell shows the category's display name in android.R.id.text1.
        return (TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(android.R.id.text1);
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            names.add(name(grid, position).getText().toString());
        }
        return names;
    }

    @Test
    public void theToolbarOpensAGridOfAllCategoriesWithTheCurrentOneSelected() throws Exception {
        RecyclerView grid = openGrid();
        // The display names are in default order with Area first, and Area is also the category
        // the app opens on.
        assertEquals(Arrays.asList("Area", "Length", "Volume", "Weight and mass", "Temperature", "Time",
                "Speed", "Fuel consumption"), names(grid));
        for (int position = 0; position < 8; position++) {
            View cell = grid.getLayoutManager().findViewByPosition(position);
            assertNotNull(((ImageView) cell.findViewById(R.id.thumbnail)).getDrawable());
            // Only the first cell is selected, matching the category MainActivity passed in.
            assertEquals(position == 0, name(grid, position).isSelected());
        }
    }

    @Test
    public void tappingACategoryLoadsItKeepingTheSelectedNumber() throws Exception {
        // The 25 goes into the first row of Area, the category shown at launch.
        press(R.id.digit_2, R.id.digit_5);
        RecyclerView grid = openGrid();
        // In default order, position 1 is Length.
        assertTrue(grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.container).performClick());
        waitFor(() -> text(0, R.id.unit_name).equals("Metre"));
        idle();
        // After a pick the dialog is gone, or at least no longer added.
        assertFalse(dialog() != null && dialog().isAdded());
        assertEquals("Length", title());
        // The typed 25 now reads as 25 metres, so the next rows show 2500 centimetres and 0.025
        // kilometres.
        assertEquals("25", text(0, R.id.result));
        assertEquals(2500, value(1), 1e-9);
        assertEquals(0.025, value(2), 1e-12);
    }

    @Test
    public void theGridStillChoosesACategoryAfterTheScreenTurns() throws Exception {
        openGrid();
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation recreates the activity, so the controller's new instance must be fetched; the
        // grid dialog comes back without being reopened.
        controller.configurationChange(turned).visible();
        activity = controller.get();
        idle();
        // In default order, position 6 is Speed.
        assertTrue(grid().getLayoutManager().findViewByPosition(6).findViewById(R.id.container).performClick());
        waitFor(() -> text(0, R.id.unit_name).equals("Metre per second"));
        assertEquals("Speed", title());
    }

    @Test
    public void theAppClosesWithTheGridOpen() throws Exception {
        openGrid();
        // The test passes if tearing the app down with the dialog showing throws nothing.
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void aZeroTypedBeforeTheChoiceBecomesOneHundred() throws Exception {
        press(R.id.digit_0);
        category("length", "Metre");
        // A lone 0 does not carry over: the row shows the 100 that an empty entry also gives, and
        // row 1 reads 10000 centimetres.
        assertEquals("100", text(0, R.id.result));
        assertEquals(10000, value(1), 1e-9);
    }

    @Test
    public void aCategoryDroppedOnItsOwnPlaceLeavesTheOrderUnsaved() throws Exception {
        // Dropping an item on its own place counts as no change.
        WrapperAdapterUtils.findWrappedAdapter(openGrid().getAdapter(), CategoryAdapter.class).onMoveItem(1, 1);
        dialog().dismiss();
        idle();
        // Dismissing after such a move must not write any order at all.
        assertNull(CategoryStore.getInstance(activity).getCategories());
    }

    @Test
    public void aDraggedCategoryKeepsItsNewPlace() throws Exception {
        RecyclerView grid = openGrid();
        // The drag manager hands a finished drag to the adapter as one move: Area from 0 to 2.
        CategoryAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(grid.getAdapter(), CategoryAdapter.class);
        adapter.onMoveItem(0, 2);
        idle();
        List<String> moved = Arrays.asList("Length", "Volume", "Area", "Weight and mass", "Temperature",
                "Time", "Speed", "Fuel consumption");
        // Area now sits third, and the grid redraws without being reopened.
        assertEquals(moved, names(grid));

        // The order is saved off the UI thread, here only once the closed grid has left the app.
        PausedExecutorService background = new PausedExecutorService();
        // Background AsyncTasks queue here instead of running, so the save happens only at runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        dialog().dismiss();
        idle();
        // Runs the queued save after the dialog has been dismissed and the looper idled.
        background.runAll();
        // Restores the default executor so that later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The reopened grid shows the saved order.
        assertEquals(moved, names(openGrid()));
        dialog().dismiss();
        idle();
        // The second dismiss saves again on the normal executor, so the test waits until the
        // stored list exists.
        waitFor(() -> CategoryStore.getInstance(activity).getCategories() != null);
        // The store holds lower-case category keys, not display names.
        assertEquals("length", CategoryStore.getInstance(activity).getCategories().get(0));

        restart();
        // After the relaunch the app opens the saved first category, Length.
        assertEquals("Length", title());
        assertEquals("Metre", text(0, R.id.unit_name));
        assertEquals(moved, names(openGrid()));
    }
}
