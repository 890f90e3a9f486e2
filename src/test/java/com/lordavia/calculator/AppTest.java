/*
 * Base for Robolectric tests that start the app as the launcher would and then drive it through
 * its views. launch clears chosen static fields by reflection, so each start behaves like a fresh
 * process. It then opens the launcher activity, brings it to the visible state and waits for the
 * first row to be selected. The helpers press keys, read rows by position and step the paused main
 * looper. waitFor is how tests wait for asynchronous work.
 */
package com.lordavia.calculator;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lordavia.calculator.ads.AdManager;
import com.lordavia.calculator.component.MainActivity;
import com.lordavia.calculator.config.ConfigManager;
import com.lordavia.calculator.provider.UnitHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, and drives its screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Launches the manifest's launcher activity in a new process (the singletons that keep state
     * between starts are dropped) and waits until its rows are shown.
     */
    @Before
    public void launch() throws Exception {
        // These are the field names as declared in UnitHelper; if one is missing, getDeclaredField
        // throws and every test fails at start.
        for (String name : new String[]{"mInstance", "mCategories", "mUnits"}) {
            setStatic(UnitHelper.class, name);
        }
        setStatic(AdManager.class, "instance");
        setStatic(ConfigManager.class, "instance");
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the class from the manifest keeps the test on the activity the launcher would
        // open; the cast assumes that activity is MainActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> type = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create and resume, and makes the window visible.
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        // Rows fill in asynchronously, so a test begins only once the first row exists and is
        // selected.
        waitFor(() -> rows().getChildCount() > 0 && rows().getChildAt(0).isSelected());
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Closes the app and starts it again.
     */
    protected void restart() throws Exception {
        // Preferences written by the app are not cleared, so a saved order or the rated flag
        // carries over into the relaunch.
        controller.pause().stop().destroy();
        launch();
    }

    /**
     * Chooses the category as the category dialog does, and waits for its first unit's row.
     */
    protected void category(String category, String firstUnit) throws Exception {
        // Calls the category dialog's callback on the activity directly, skipping the dialog UI.
        activity.setResult(category);
        waitFor(() -> text(0, R.id.unit_name).equals(firstUnit));
        idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of 20 ms of looper time plus 5 ms of real sleep, which gives
        // background threads time to finish. The final assert reports "timed out" if the condition
        // still fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }

    protected static void idle() {
        // Advances the paused main looper by 20 ms, running any messages due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    protected RecyclerView rows() {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    protected View row(int position) {
        // Returns null for a position that is not laid out, so callers read only rows on screen.
        return rows().getLayoutManager().findViewByPosition(position);
    }

    protected String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    protected double value(int position) {
        // Throws NumberFormatException on an error message, so tests use text() when a row may
        // show one.
        return Double.parseDouble(text(position, R.id.result));
    }

    /**
     * Clicks the keys in turn, each given by its id.
     */
    protected void press(int... ids) {
        for (int id : ids) {
            // performClick returns true only when a click listener ran, so a key without a handler
            // fails here.
            assertTrue(activity.findViewById(id).performClick());
            idle();
        }
    }
}
