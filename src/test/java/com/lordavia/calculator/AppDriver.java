package com.lordavia.calculator;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordavia.calculator.ads.AdManager;
import com.lordavia.calculator.component.MainActivity;
import com.lordavia.calculator.config.ConfigManager;
import com.lordavia.calculator.provider.UnitHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and drives its screen in the tests.
 */
public class AppDriver {

    /**
     * A new start of the app's process: the singletons that keep state between starts are dropped.
     */
    public static void newProcess() throws Exception {
        for (String name : new String[]{"mInstance", "mCategories", "mUnits"}) {
            setStatic(UnitHelper.class, name, null);
        }
        setStatic(AdManager.class, "instance", null);
        setStatic(ConfigManager.class, "instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Launches the manifest's launcher activity and waits until its rows are shown.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> type = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(type, intent).setup();
        waitFor(() -> rows(controller.get()).getChildCount() > 0 && rows(controller.get())
                .getChildAt(0).isSelected());
        return controller;
    }

    /**
     * Chooses the category as the category dialog does, and waits for its first unit's row.
     */
    public static void category(MainActivity activity, String category, String firstUnit) throws Exception {
        activity.setResult(category);
        waitFor(() -> text(activity, 0, R.id.unit_name).equals(firstUnit));
        idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static RecyclerView rows(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    public static View row(MainActivity activity, int position) {
        return rows(activity).getLayoutManager().findViewByPosition(position);
    }

    public static String text(MainActivity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    public static double value(MainActivity activity, int position) {
        return Double.parseDouble(text(activity, position, R.id.result));
    }

    /**
     * Clicks the keys in turn, each given by its id.
     */
    public static void press(MainActivity activity, int... ids) {
        for (int id : ids) {
            assertTrue(activity.findViewById(id).performClick());
            idle();
        }
    }
}
