/*
 * Converts a value across every unit of one category: the selected row takes input, and each other
 * row shows the converted value. Units load on a background task, from CategoryStore first and
 * then from UnitHelper. At most calculation_size of them are kept, and setUnits fills the adapter,
 * recomputes all values from the selected row and selects a row after the next layout. Input
 * arrives through showPreview, which parses the text, converts every item with convertValue and
 * rebinds the visible rows. Replacing a unit takes two steps: notifySelected records
 * replacePosition and asks the callback for a picker, then onUnitSelected swaps the chosen unit
 * into that row and saves the new list.
 */
package com.lordavia.calculator.component.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.android.mc2.AnimationCallback;
import com.lordavia.calculator.R;
import com.lordavia.calculator.adapter.BaseRecyclerAdapter;
import com.lordavia.calculator.adapter.EditableUnitAdapter;
import com.lordavia.calculator.data.CategoryStore;
import com.lordavia.calculator.provider.EditableUnit;
import com.lordavia.calculator.provider.Unit;
import com.lordavia.calculator.provider.UnitHelper;
import com.lordavia.calculator.util.RecyclerViewUtils;
import com.lordavia.calculator.util.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnitCalculatorFragment extends BaseCalculatorFragment {

    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private EditableUnitAdapter adapter;
    private String category;

    /**
     * -1 means no replacement is pending; notifySelected sets it and onUnitSelected reads it.
     */
    private int replacePosition = -1;

    /**
     * A one-shot listener: once the list has laid out the new items, it selects the adapter's
     * selected row, or row 0 when none is set, so that row's display gets bound. It then removes
     * itself. setUnits adds it again on each load, and the removal method differs before
     * JELLY_BEAN.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int position = adapter.getSelectedPosition();
            if (position == -1) {
                position = 0;
            }
            selectItem(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    /**
     * Set by the first setUnits; until then setCategory ignores every call.
     */
    private boolean ready = false;

    /**
     * Chooses a formula by the lengths of the two rates arrays. Single-element rates scale
     * proportionally: value 2 from {1} to {100} gives 2 * 100 / 1 = 200. Any case no branch covers
     * leaves the result at 0.0.
     */
    private double convertValue(double value, double[] fromRates, double[] toRates) {
        double result = 0.0D;
        if (fromRates.length <= 1 && toRates.length <= 1) {
            // Also reached when either array is empty, since only lengths up to one are tested
            // here.
            result = value * toRates[0] / fromRates[0];
        } else if (fromRates.length == 3 || toRates.length == 3) {
            // Three-element rates map linearly between two reference points
            result = (value - fromRates[2])
                    / (fromRates[1] - fromRates[2])
                    * (toRates[1] - toRates[2])
                    + toRates[2];
        } else if (3.0 != fromRates[0] && 3.0 != toRates[0]) {
            // Reached only when neither rates[0] equals 3.0. Index 1 is used when both sides have
            // it. When only one side does, the value is inverted: 4 from {x, 2} to {3} gives 1 / 4
            // * 2 * 3 = 1.5.
            if (1 < fromRates.length) {
                if (1 < toRates.length) {
                    result = value * toRates[1] / fromRates[1];
                } else {
                    result = 1 / value * fromRates[1] * toRates[0];
                }
            } else {
                result = 1 / value * fromRates[0] * toRates[1];
            }
        }
        return result;
    }

    /**
     * An index outside the list, such as -1 with no selection, makes this a no-op. Every item,
     * including the source, is recomputed from the source's value and rates, so the source keeps
     * the same value.
     */
    private void updateValues(int index, double value) {
        if (index < 0 || index >= adapter.getItemCount()) {
            return;
        }
        EditableUnit fromItem = adapter.getItem(index);
        fromItem.setValue(value);
        for (EditableUnit item : adapter.getItems()) {
            double result = convertValue(fromItem.getValue(), fromItem.getUnit().getRates(), item
                    .getUnit().getRates());
            item.setValue(result);
        }
    }

    /**
     * The excluded row is skipped because its display is bound to the formula view. Only visible
     * rows are rebound; the others show their new values when they are next bound.
     */
    private void refreshValue(int excludedIndex, String value) {
        parseAndSetValue(excludedIndex, value);
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for (int pos = firstPosition; pos <= lastPosition; pos++) {
            if (pos == excludedIndex) {
                continue;
            }
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * The unit list is read from the adapter when the task runs, not when it is queued, and is
     * saved for the current category along with the old and new unit.
     */
    private void saveConversion(final Unit oldUnit, final Unit newUnit) {
        TaskExecutor.execute(new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                List<Unit> units = new ArrayList<>();
                for (EditableUnit unit : adapter.getItems()) {
                    units.add(unit.getUnit());
                }
                CategoryStore.getInstance(getContext()).saveUnits(category, units, oldUnit, newUnit);
                return null;
            }
        });
    }

    /**
     * Keeps the selected row's value across reloads by reading it before the items are replaced.
     * With no valid selection it uses row 0, and a value of 0 becomes Unit.DISPLAY_UNIT.
     */
    private void setUnits(List<EditableUnit> units) {
        ready = true;
        int selectedPosition = adapter.getSelectedPosition();
        double selectedValue = 0.0D;
        if (adapter.getItemCount() > 0 && selectedPosition >= 0 && selectedPosition < adapter
                .getItemCount()) {
            EditableUnit selectedItem = adapter.getItem(selectedPosition);
            selectedValue = selectedItem.getValue();
        }
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        if (selectedValue == 0.0D) {
            selectedValue = Unit.DISPLAY_UNIT;
        }
        adapter.setItems(units);
        try {
            // The visible count is the size of UnitHelper's full list for the category, not the
            // size of units; after an IOException the adapter keeps its previous count.
            List<Unit> allUnits = UnitHelper.getInstance(getContext()).getUnits(category);
            int visibleCount = allUnits.size();
            adapter.setVisibleCount(visibleCount);
        } catch (IOException e) {
            e.printStackTrace();
        }
        updateValues(selectedPosition, selectedValue);
        adapter.notifyDataSetChanged();
        // Selection waits for layout because updateDisplays can only find views for positions
        // already laid out.
        list.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Ignores -1, the position returned for a view no longer attached to an adapter item.
     */
    private void showUnitReplace(int position) {
        if (position != -1) {
            notifySelected(position);
        }
    }

    /**
     * An empty string stands for Unit.DISPLAY_UNIT; any other text goes to Double.parseDouble,
     * which throws NumberFormatException on non-numeric input.
     */
    private void parseAndSetValue(int excludedIndex, String value) {
        double number = Unit.DISPLAY_UNIT;
        if (!TextUtils.isEmpty(value)) {
            number = Double.parseDouble(value);
        }
        updateValues(excludedIndex, number);
    }

    public static UnitCalculatorFragment newInstance(String category) {
        UnitCalculatorFragment result = new UnitCalculatorFragment();
        Bundle arguments = new Bundle();
        arguments.putString("_category", category);
        result.setArguments(arguments);
        return result;
    }

    /**
     * The position is stored before the picker opens so that onUnitSelected can find the row when
     * the chosen unit comes back.
     */
    private void notifySelected(int index) {
        this.replacePosition = index;
        if (getCallback() != null) {
            getCallback().showUnitReplace(category);
        }
    }

    private void refreshItem(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /**
     * A click on the mask of another row moves the selection and redraws the old row; a click on
     * the row already selected only notifies the callback. A click on btn_replace starts a
     * replacement.
     */
    private void handleItemClick(View view) {
        int index = list.getChildAdapterPosition((View) view.getParent());
        if (view.getId() == R.id.mask) {
            if (getCallback() != null) {
                getCallback().onUnitClicked();
            }
            int selectedIndex = adapter.getSelectedPosition();
            if (index != -1 && index != selectedIndex) {
                selectItem(index);
                if (selectedIndex != -1) {
                    adapter.notifyItemChanged(selectedIndex);
                }
            }
        } else if (view.getId() == R.id.btn_replace) {
            showUnitReplace(index);
        }
    }

    /**
     * updateDisplays binds the formula views to this row's display before the adapter records the
     * new selection; out-of-range positions are ignored.
     */
    private void selectItem(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            updateDisplays(position);
            setState(DisplayState.RESULT);
            adapter.setSelectedPosition(position);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * doInBackground and onPostExecute only forward to these two helpers. A non-empty stored list
     * wins, and a null or empty one falls back to UnitHelper. On an IOException the task returns
     * whatever was assigned before the exception.
     */
    private void loadUnits(final String categoryName) {
        TaskExecutor.execute(new AsyncTask() {

            protected List<Unit> loadInBackground(Object... params) {
                List units = null;
                try {
                    units = CategoryStore.getInstance(getContext()).getUnits(categoryName);
                    if (null == units || units.size() == 0) {
                        units = UnitHelper.getInstance(getContext()).getUnits(categoryName);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return units;
            }

            protected void showUnits(List<Unit> units) {
                super.onPostExecute(units);
                // The fragment may have been detached while loading, and getResources needs an
                // attached fragment.
                if (!isAdded()) {
                    return;
                }
                if (null == units) {
                    return;
                }
                List<EditableUnit> result = new ArrayList<>();
                // Keeps at most calculation_size units and gives each a swipe id counting from 1:
                // with a limit of 5 and 8 units, the first five get ids 1 to 5.
                int remain = getResources().getInteger(R.integer.calculation_size);
                int number = 1;
                for (Unit unit : units) {
                    if (number > remain) {
                        break;
                    }
                    EditableUnit editableUnit = new EditableUnit();
                    editableUnit.setUnit(unit);
                    editableUnit.setSwipeDataId(number);
                    result.add(editableUnit);
                    number++;
                }
                setUnits(result);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showUnits((List<Unit>) result);
            }
        });
    }

    /**
     * findViewByPosition can return null for a row not yet laid out, so such rows are skipped. The
     * selected row's display is bound to the formula views and every other visible display is
     * reset.
     */
    private void updateDisplays(int selectedIndex) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for (int pos = firstPosition; pos <= lastPosition; pos++) {
            View item = layoutManager.findViewByPosition(pos);
            if (null == item) {
                continue;
            }
            View display = item.findViewById(R.id.display);
            if (pos == selectedIndex) {
                bindViews(display);
            } else {
                resetFormula(display);
            }
        }
    }

    private void readArguments() {
        category = getArguments().getString("_category");
    }

    @Override
    protected void showFormulaView() {
        // The cursor is found in the formula view's parent RelativeLayout and aligned to the
        // formula view's top and bottom edges.
        View cursor = ((RelativeLayout) formulaView.getParent()).findViewById(R.id.view_cursor);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.formula);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.formula);
        cursor.setLayoutParams(layoutParams);
    }

    @Override
    void animateResultColor(View view, int colorId, AnimationCallback callback) {
        // No color animation here: the callback runs at once so the caller can carry on.
        callback.onAnimationFinished();
    }

    /**
     * Rejects the unit when a row other than the one being replaced already has that name, so
     * picking the replaced row's own unit is allowed. The row's value is converted from the old
     * rates to the new ones, the row is unpinned, and the list is saved.
     */
    public void onUnitSelected(Unit unit) {
        if (null == unit) {
            return;
        }
        Set<String> units = new HashSet<>();
        int count = -1;
        for (EditableUnit item : adapter.getItems()) {
            count++;
            if (count == this.replacePosition) {
                continue;
            }
            units.add(item.getUnit().getName());
        }
        if (units.contains(unit.getName())) {
            return;
        }
        units.clear();
        if (this.replacePosition >= 0 && this.replacePosition < adapter.getItemCount()) {
            EditableUnit selectedItem = adapter.getItem(this.replacePosition);
            if (null != selectedItem) {
                Unit oldUnit = selectedItem.getUnit();
                double result = convertValue(selectedItem.getValue(), selectedItem.getUnit()
                        .getRates(), unit.getRates());
                selectedItem.setUnit(unit);
                selectedItem.setValue(result);
                if (selectedItem.isPinned()) {
                    selectedItem.setPinned(false);
                }
                refreshItem(this.replacePosition);
                setState(DisplayState.RESULT);
                saveConversion(oldUnit, unit);
            }
        }
    }

    @Override
    void showResult(String result) {
        if (this.formulaView.getVisibility() == View.GONE) {
            this.formulaView.setVisibility(View.VISIBLE);
        }
        this.formulaView.setText(result);
        setState(DisplayState.RESULT);
    }

    @Override
    public void prepareSaveState() {
    }

    @Override
    void showPreview(String value) {
        refreshValue(adapter.getSelectedPosition(), value);
    }

    /**
     * Ignored before the first load has finished and when the category is unchanged; otherwise it
     * reloads the units for the new category.
     */
    public void setCategory(String category) {
        if(!ready) {
            return;
        }
        if(category.equals(this.category)) {
            return;
        }
        this.category = category;
        loadUnits(category);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unit_calculator;
    }

    /**
     * Returns a new list holding the current units in display order.
     */
    public List<Unit> getUnits() {
        List<Unit> result = new ArrayList<>();
        for(EditableUnit item : adapter.getItems()) {
            result.add(item.getUnit());
        }
        return result;
    }
    @Override
    @Nullable
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        list = findView(R.id.list);
        adapter = new EditableUnitAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        adapter.setAdapterListener(new BaseRecyclerAdapter.AdapterListener() {
            @Override
            public void onItemClick(View v) {
                handleItemClick(v);
            }

            @Override
            public void onItemLongClick(View v) {

            }
        });
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(null);
        RecyclerViewUtils.setUp(getContext(), list);
        // The arguments must be read first because loadUnits uses category.
        readArguments();
        loadUnits(category);
        // Records this screen for tracking under a fixed page name.
        getPreferences().trackPage("\u8ba1\u7b97\u5668\u754c\u9762");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
