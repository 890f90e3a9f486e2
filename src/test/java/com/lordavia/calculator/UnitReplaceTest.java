/*
 * Exercises each row's replace button. openUnits taps it and waits for the fragment tagged units
 * to be added with a filled list, listedNames reads the adapter's items with ad slots as "ad", and
 * tapUnit scrolls a named unit into view before clicking it. Every test starts on Length with
 * Metre first, and the list leaves out the five units the rows show, so 16 − 5 = 11 units are
 * offered.
 */
package com.lordavia.calculator;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.lordavia.calculator.adapter.UnitAdapter;
import com.lordavia.calculator.config.ConfigManager;
import com.lordavia.calculator.data.CategoryStore;
import com.lordavia.calculator.provider.Unit;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Length shows Metre, Centimetre, Kilometre, Millimetre and Inch; its file has 16 units.
 */
public class UnitReplaceTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        category("length", "Metre");
    }

    /**
     * Taps the row's replace button and waits for the unit list.
     */
    private Fragment openUnits(int position) throws Exception {
        assertTrue(row(position).findViewById(R.id.btn_replace).performClick());
        // An added fragment whose adapter is still empty would give nothing to read, so both
        // conditions are awaited.
        waitFor(() -> units() != null && list().getAdapter().getItemCount() > 0);
        idle();
        return units();
    }

    private Fragment units() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("units");
        // A fragment found by tag but no longer added counts as gone, which lets tests
        // assertNull(units()) after closing it.
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    private RecyclerView list() {
        return (RecyclerView) units().getView().findViewById(R.id.list);
    }

    private List<String> listedNames() {
        List<String> names = new ArrayList<>();
        for (Object item : ((UnitAdapter) list().getAdapter()).getItems()) {
            // Ads stay in the list as "ad" so that indexOf on a unit name is its adapter position.
            names.add(((Unit) item).isAd() ? "ad" : ((Unit) item).getName());
        }
        return names;
    }

    private void tapUnit(String name) {
        int position = listedNames().indexOf(name);
        // findViewHolderForAdapterPosition gives null for a position not laid out, so the row is
        // scrolled into view first.
        list().scrollToPosition(position);
        idle();
        assertTrue(list().findViewHolderForAdapterPosition(position).itemView.performClick());
        idle();
    }

    @Test
    public void theReplaceButtonListsTheUnitsThatTheCalculatorDoesNotShow() throws Exception {
        Fragment units = openUnits(0);
        Toolbar toolbar = (Toolbar) units.getView().findViewById(R.id.toolbar);
        assertEquals("Length", toolbar.getTitle().toString());
        assertEquals("choose to replace", toolbar.getSubtitle().toString());
        assertNotNull(toolbar.getNavigationIcon());

        List<String> names = listedNames();
        names.removeIf("ad"::equals);
        assertEquals(11, names.size());
        assertTrue(names.contains("Foot"));
        assertFalse(names.contains("Metre") || names.contains("Inch"));
        // The +1 counts the one ad slot ahead of Foot, turning its index among units into its
        // adapter position.
        assertEquals("Foot", listText(names.indexOf("Foot") + 1, R.id.unit_name));
        assertEquals("ft", listText(names.indexOf("Foot") + 1, R.id.unit_symbol));
        // The divider takes its place under each row.
        View first = list().getChildAt(0);
        assertTrue(list().getLayoutManager().getBottomDecorationHeight(first) > 0);
    }

    private String listText(int position, int id) {
        View item = list().getLayoutManager().findViewByPosition(position);
        return ((android.widget.TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAUnitReplacesTheRowKeepingItsQuantity() throws Exception {
        openUnits(0);
        tapUnit("Foot");
        assertNull(units());
        assertEquals("Foot", text(0, R.id.unit_name));
        // The quantity 100 is kept, so 100 m becomes 100 / 0.3048 = 328.0839895 ft, while
        // Centimetre still shows 10000.
        assertEquals("328.0839895", text(0, R.id.result));
        assertEquals("Centimetre", text(1, R.id.unit_name));
        assertEquals(10000, value(1), 1e-9);

        // A unit that another row shows is refused.
        openUnits(1);
        // replaceUnit is called directly because Foot, now shown in row 0, is left out of the list
        // that row 1 opens.
        Unit foot = activity.getUnits().get(0);
        activity.replaceUnit(foot);
        idle();
        assertEquals("Centimetre", text(1, R.id.unit_name));

        // Kept across a new start of the app.
        waitFor(() -> CategoryStore.getInstance(activity).getUnits("length") != null);
        restart();
        category("length", "Foot");
        assertEquals("Centimetre", text(1, R.id.unit_name));
    }

    @Test
    public void backAndTheUpArrowReturnToTheCalculatorUnchanged() throws Exception {
        openUnits(2);
        activity.onBackPressed();
        idle();
        assertNull(units());
        assertEquals("Kilometre", text(2, R.id.unit_name));
        // Kilometre still shows 100 m as 0.1 km.
        assertEquals(0.1, value(2), 1e-12);

        Toolbar toolbar = (Toolbar) openUnits(2).getView().findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, the up arrow among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                assertTrue(toolbar.getChildAt(i).performClick());
            }
        }
        idle();
        assertNull(units());
        assertEquals("Kilometre", text(2, R.id.unit_name));
        assertEquals("Length", title());
        // The calculator's toolbar is the action bar again: a chosen category titles it.
        category("speed", "Metre per second");
        assertEquals("Speed", title());
    }

    @Test
    public void adSlotsTakeTheirPlacesOnlyWithAdsOn() throws Exception {
        RecyclerView list = list(openUnits(0));
        // 11 units with an interval of 4: slots at 0, 5 and 10.
        assertEquals(14, list.getAdapter().getItemCount());
        for (int position = 0; position < 14; position++) {
            // Type 1 marks a slot and 0 a unit; with 4 units between slots, each slot falls on a
            // multiple of 5.
            assertEquals(position % 5 == 0 ? 1 : 0, list.getAdapter().getItemViewType(position));
        }
        assertNotNull(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ad_container));

        // The list is closed first so that the changed flag applies to a list built afresh.
        activity.onBackPressed();
        idle();
        // adEnabled is turned off by reflection on the config object, after which the list shows
        // only the 11 units.
        Object config = ConfigManager.getInstance(activity).getConfig();
        Field adEnabled = config.getClass().getDeclaredField("adEnabled");
        adEnabled.setAccessible(true);
        adEnabled.set(config, false);
        assertEquals(11, list(openUnits(0)).getAdapter().getItemCount());
        assertFalse(listedNames().contains("ad"));
    }

    private static RecyclerView list(Fragment units) {
        return (RecyclerView) units.getView().findViewById(R.id.list);
    }
}
