/*
 * Base for the app's fragments. It inflates the subclass layout, installs a toolbar as the action
 * bar when the layout has one, then calls onViewReady for subclass setup. It keeps the host as a
 * CalculatorDisplay when the host implements that interface. The home menu item is routed to the
 * activity's back handling, and lifecycle steps are reported to AdManager under the fragment's
 * simple class name.
 */
package com.lordavia.calculator.component.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.calculator.R;
import com.lordavia.calculator.ads.AdManager;
import com.lordavia.calculator.preference.PreferenceStore;
import com.lordavia.calculator.preference.impl.PreferenceStoreProvider;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach only when the host implements CalculatorDisplay, otherwise it stays null.
     */
    protected CalculatorDisplay calculatorCallback;

    /**
     * Searches within getView(), so it only works while the fragment has a view, from
     * onViewCreated on.
     */
    protected <V extends View> V findView(@IdRes int id) {
        return (V) getView().findViewById(id);
    }

    /**
     * @see #onViewCreated(android.view.View, android.os.Bundle)
     */
    @Nullable
    protected abstract void onViewReady(Bundle savedInstanceState);

    protected CalculatorDisplay getCallback() {
        return calculatorCallback;
    }

    protected ActionBar getToolbarActionBar() {
        // Casts the host to AppCompatActivity. The result is null when the activity has no action
        // bar set.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    protected abstract @LayoutRes
    int getLayoutId();

    public void onActivated() {
    }

    protected PreferenceStore getPreferences() {
        return PreferenceStoreProvider.getInstance(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CalculatorDisplay) {
            calculatorCallback = (CalculatorDisplay) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback reports the simple class name to AdManager: recordAction on
        // start, trackScreen on resume, trackLabel on pause, and trackEvent on destroy.
        AdManager.getInstance(getContext()).trackEvent(this.getClass().getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item behaves like the back key. Other items return false so the activity or
        // other fragments can handle them.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance(getContext()).trackLabel(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance(getContext()).trackScreen(this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        AdManager.getInstance(getContext()).recordAction();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getView() != null) {
            getView().setBackgroundColor(ResourcesCompat.getColor(getResources(),
                    R.color.page_background, null));
        }

        // A toolbar is optional. Layouts without R.id.toolbar keep the activity's current action
        // bar, and with one the home icon is hidden.
        View toolBarView = findView(R.id.toolbar);
        // support the page has tool bar.
        if (toolBarView != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) toolBarView);
            getToolbarActionBar().setDisplayShowHomeEnabled(false);

        }

        // Called last, so subclasses start with the background and toolbar already in place.
        onViewReady(savedInstanceState);
    }
}
