/*
 * Launcher activity that hosts the calculator fragment and routes the app's top-level events to
 * it. Keypad clicks, the delete key's long click, the category choice and the unit lists all reach
 * the fragment found under TAG_CALCULATOR. Replacing a row's unit pushes a unit list onto the back
 * stack, and replaceUnit pops it again. An empty back stack means the calculator is on top. That
 * state decides whether the menu is inflated, when the toolbar is restored, and whether back asks
 * to exit or only closes the list.
 */
package com.lordavia.calculator.component;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lordavia.calculator.R;
import com.lordavia.calculator.component.ui.CalculatorDisplay;
import com.lordavia.calculator.component.ui.CategoryDialogFragment;
import com.lordavia.calculator.component.ui.ExitDialogFragment;
import com.lordavia.calculator.component.ui.ShareDialogFragment;
import com.lordavia.calculator.component.ui.UnitCalculatorFragment;
import com.lordavia.calculator.component.ui.UnitReplaceFragment;
import com.lordavia.calculator.provider.Unit;
import com.lordavia.calculator.provider.UnitHelper;
import com.lordavia.calculator.util.CategoryResources;

import java.util.List;

/**
 * The launcher: shows the calculator of the first category, with the unit list over it when a
 * row's unit is replaced.
 */
public class MainActivity extends BaseActivity implements CalculatorDisplay,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Tag under which onCreate adds the calculator and getCalculator looks it up; the two must
     * match or every delegating call gets null.
     */
    private static final String TAG_CALCULATOR = "calculator";
    /**
     * Tag of the pushed unit list; ExitTest looks the list up by this same string.
     */
    private static final String TAG_UNITS = "units";

    /**
     * Key of the category on screen, such as "length". It starts as the first category UnitHelper
     * returns and changes only in setResult. It is handed to the category dialog, which marks it
     * as the current one.
     */
    private String category;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calculator opens on whichever category UnitHelper lists first; CategoryTest checks
        // that after a saved reorder this is the saved first one.
        category = UnitHelper.getInstance(this).getCategories().get(0);
        showFragment(R.id.fragment_container, UnitCalculatorFragment.newInstance(category),
                TAG_CALCULATOR, false, false);
        // From here on every push or pop of the unit list reaches onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The calculator's view exists from onStart on.
        findView(R.id.del).setOnLongClickListener(getCalculator());
        // The title comes from the string resource named after the category key; an unknown key
        // gives an empty title.
        getSupportActionBar().setTitle(CategoryResources.getDisplayName(this, category));
    }

    private UnitCalculatorFragment getCalculator() {
        // Callers below use the result directly, so they rely on onCreate having added the
        // calculator under this tag.
        return (UnitCalculatorFragment) getSupportFragmentManager().findFragmentByTag(TAG_CALCULATOR);
    }

    /**
     * The keys' onClick.
     */
    public void onButtonClick(View view) {
        getCalculator().onButtonClick(view);
    }

    @Override
    public void onBackStackChanged() {
        // Back on the calculator, its toolbar is the action bar again.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setSupportActionBar((Toolbar) findView(R.id.toolbar));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The calculator's menu (category and share) is inflated only while no unit list is on
        // top; returning true still lets the menu be shown.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getMenuInflater().inflate(R.menu.calculator, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_category) {
            // The dialog opens with the current category marked in the grid.
            CategoryDialogFragment.newInstance(category).show(getSupportFragmentManager(), "categories");
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            ShareDialogFragment.newInstance().show(getSupportFragmentManager(), "share");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means the calculator itself is showing, so back asks before leaving;
        // otherwise the default handling pops the unit list.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // This uses the framework fragment manager, not the support one used elsewhere, so
            // lookups of the "exit" tag must use the same manager.
            new ExitDialogFragment().show(getFragmentManager(), "exit");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setFormula(String formula) {
    }

    /**
     * The category chosen in the category dialog.
     */
    @Override
    public void setResult(String result) {
        // The field is updated first, so the next category dialog marks this choice and the title
        // below uses the new key.
        category = result;
        getCalculator().setCategory(result);
        getSupportActionBar().setTitle(CategoryResources.getDisplayName(this, result));
    }

    @Override
    public View getInputPanel() {
        return findView(R.id.del);
    }

    @Override
    public View getResultPanel() {
        return findView(R.id.clr);
    }

    @Override
    public View getProgressView() {
        return findView(R.id.pad);
    }

    @Override
    public void reset() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public List<Unit> getUnits() {
        // The rows come from the calculator fragment; the activity keeps none of its own.
        return getCalculator().getUnits();
    }

    @Override
    public void addUnit(Unit unit) {
    }

    @Override
    public void showUnitReplace(String category) {
        // The list goes onto the back stack, so back returns from it to the calculator.
        showFragment(R.id.fragment_container, UnitReplaceFragment.newInstance(category), TAG_UNITS,
                true, true);
    }

    @Override
    public void onUnitClicked() {
    }

    @Override
    public void replaceUnit(Unit unit) {
        // Popping synchronously first removes the unit list, so the calculator is on top and the
        // back stack is empty before it receives the chosen unit.
        getSupportFragmentManager().popBackStackImmediate();
        getCalculator().onUnitSelected(unit);
    }
}
