/*
 * Lists the units of one category for the user to pick a replacement, leaving out units the
 * calculator already shows. The category comes from the arguments, and its display name becomes
 * the toolbar title. Units load on a background task from UnitHelper. On completion they are
 * filtered against calculatorCallback.getUnits() by name plus symbol, placeholder entries are
 * inserted when ConfigManager enables them, and the list is refreshed. A tap passes the unit at
 * that position to the callback's replaceUnit.
 */
package com.lordavia.calculator.component.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordavia.calculator.R;
import com.lordavia.calculator.adapter.BaseViewHolder;
import com.lordavia.calculator.adapter.UnitAdapter;
import com.lordavia.calculator.config.ConfigManager;
import com.lordavia.calculator.provider.Unit;
import com.lordavia.calculator.provider.UnitHelper;
import com.lordavia.calculator.util.CategoryResources;
import com.lordavia.calculator.util.RecyclerViewUtils;
import com.lordavia.calculator.util.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnitReplaceFragment extends BaseFragment {

    private RecyclerView list;
    private UnitAdapter adapter;
    private String category = null;

    public static UnitReplaceFragment newInstance(String category) {
        UnitReplaceFragment result = new UnitReplaceFragment();
        Bundle arguments = new Bundle();
        arguments.putString("_category", category);
        result.setArguments(arguments);
        return result;
    }

    private void readArguments() {
        category = getArguments().getString("_category");
    }

    /**
     * Same pattern as the calculator's loader: on an IOException the list stays null and showUnits
     * shows nothing.
     */
    private void loadUnits() {
        TaskExecutor.execute(new AsyncTask() {

            protected List<Unit> loadInBackground(Object... params) {
                List<Unit> units = null;
                try {
                    units = UnitHelper.getInstance(getContext()).getUnits(category);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return units;
            }

            protected void showUnits(List<Unit> units) {
                super.onPostExecute(units);
                // The fragment may be detached before the task finishes.
                if (!isAdded()) {
                    return;
                }
                if (null == units) {
                    return;
                }
                List<Unit> filterUnits = null;
                if (null != calculatorCallback) {
                    filterUnits = calculatorCallback.getUnits();
                }
                // The key joins name and symbol, so a unit is left out only when both match a unit
                // the calculator shows.
                Set<String> cache = new HashSet<>();
                if (null != filterUnits) {
                    for (Unit item : filterUnits) {
                        cache.add(item.getName() + item.getSymbol());
                    }
                }
                List<Unit> result = new ArrayList<>();
                for (Unit unit : units) {
                    String id = unit.getName() + unit.getSymbol();
                    if (cache.contains(id)) {
                        continue;
                    }
                    result.add(unit);
                }
                adapter.setItems(result);

                final int AD_INTERVAL = ConfigManager.getAdInterval(getContext());// 广告间隔
                // An interval of 0 is skipped, which avoids dividing by zero. Entry i goes at i *
                // interval + i, which puts one before each run of interval units: 5 units with
                // interval 2 give num = 2 and three entries at positions 0, 3 and 6. Since i is at
                // most size / interval, no insert goes past the end of the list.
                if(ConfigManager.isAdEnabled(getContext()) && AD_INTERVAL != 0) {
                    int num = adapter.getItems().size() / AD_INTERVAL;
                    for(int i = 0;i <= num;i ++){
                        Unit ad = new Unit();
                        ad.setAdName("_AD_" + (i + 1));
                        ad.setAd(true);
                        adapter.addItem(i * AD_INTERVAL + i, ad);
                    }
                }
                adapter.notifyDataSetChanged();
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_units;
    }

    @Override
    @Nullable
    protected void onViewReady(Bundle savedInstanceState) {
        // category must be read before it is used for the title.
        readArguments();
        String name = CategoryResources.getDisplayName(getContext(), category);

        getToolbarActionBar().setTitle(name);
        getToolbarActionBar().setSubtitle(R.string.choose_to_replace);
        getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        list = findView(R.id.list);
        adapter = new UnitAdapter(getContext());
        // position indexes the adapter list, which includes any inserted placeholder entries.
        adapter.setClickListener(new BaseViewHolder.ClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (getCallback() != null) {
                    Unit item = adapter.getItem(position);
                    getCallback().replaceUnit(item);
                }
            }
        });

        list.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        RecyclerViewUtils.setUp(getContext(), list);
        loadUnits();
        // Records this screen for tracking under a fixed page name.
        getPreferences().trackPage("\u5355\u4f4d\u9009\u62e9\u754c\u9762");
    }

}
