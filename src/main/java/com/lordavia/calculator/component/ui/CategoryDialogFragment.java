/*
 * Shows a dialog with a four-column grid of categories that the user can reorder by dragging and
 * tap to pick one. The optional name given to newInstance travels in the arguments bundle and
 * reaches the adapter as its filter in onViewCreated. A tap sends the category name to the host
 * activity, if it implements CalculatorDisplay, and closes the dialog. Reordering calls refresh on
 * that activity. On dismiss, a changed order is saved on a background task. onDestroyView releases
 * the drag manager, the list and the wrapped adapter, and clears every view-related field.
 */
package com.lordavia.calculator.component.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lordavia.calculator.R;
import com.lordavia.calculator.adapter.CategoryAdapter;
import com.lordavia.calculator.data.CategoryStore;
import com.lordavia.calculator.provider.UnitHelper;
import com.lordavia.calculator.util.TaskExecutor;

public class CategoryDialogFragment extends DialogFragment {

    private RecyclerView list;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerViewDragDropManager dragManager;
    private CategoryAdapter adapter;
    private CalculatorDisplay listener;

    /**
     * A null or empty filter leaves the arguments unset, so onViewCreated sees a null bundle and
     * passes a null filter to the adapter.
     */
    public static CategoryDialogFragment newInstance(String filter) {
        CategoryDialogFragment result = new CategoryDialogFragment();
        if (!TextUtils.isEmpty(filter)) {
            Bundle arguments = new Bundle();
            arguments.putString("_selected_name", filter);
            result.setArguments(arguments);
        }
        return result;
    }

    @Override
    public int getTheme() {
        return R.style.AppCompatAlertDialogStyle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // listener stays null when the host does not implement CalculatorDisplay; both adapter
        // callbacks check for null, so the dialog still works but reports nothing.
        if (activity instanceof CalculatorDisplay) {
            listener = (CalculatorDisplay) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.layout_categories, container, false);
    }

    @Override
    public void onDestroyView() {
        // The drag manager is released first, then the animator and adapter are detached from the
        // list, then the wrapper chain is released; each field is nulled so no view outlives the
        // view hierarchy.
        if (this.dragManager != null) {
            dragManager.release();
            dragManager = null;
        }
        if (this.list != null) {
            this.list.setItemAnimator(null);
            this.list.setAdapter(null);
            this.list = null;
        }
        if (this.wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        this.adapter = null;
        this.layoutManager = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saves only when the adapter, which onDestroyView releases, reports a change, in the
        // category order held by UnitHelper, off the UI thread.
        if (adapter != null && adapter.isChanged()) {
            // Taken now: the fragment may be detached by the time the task runs.
            final Activity activity = getActivity();
            TaskExecutor.execute(new AsyncTask() {

                @Override
                protected Object doInBackground(Object... params) {
                    CategoryStore.getInstance(activity)
                            .saveCategories(UnitHelper.getInstance(activity).getCategories());
                    return null;
                }
            });
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // Cancels any drag in progress so an item is not left lifted while the dialog is paused.
        dragManager.cancelDrag();

        super.onPause();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        final RefactoredDefaultItemAnimator animator;

        this.list = (RecyclerView) rootView.findViewById(R.id.list);
        this.layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL,
                false);
        this.dragManager = new RecyclerViewDragDropManager();
        // The cast requires material_shadow_z3 to be a nine-patch resource, because the drag
        // manager takes a NinePatchDrawable as the lifted-item shadow.
        this.dragManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat
                .getDrawable(getActivity(), R.drawable.material_shadow_z3));
        // A drag starts only after an item is held for 750 ms and never on a plain move, so short
        // taps still reach onItemClick.
        this.dragManager.setInitiateOnLongPress(true);
        this.dragManager.setInitiateOnMove(false);
        this.dragManager.setLongPressTimeout(750);

        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity());
        categoryAdapter.setListener(new CategoryAdapter.CategoryListener() {
            @Override
            public void onChanged() {
                if (listener != null) {
                    listener.refresh();
                }
            }

            @Override
            public void onItemClick(View v) {
                // The clicked view sits inside the item view, so its parent is what the list can
                // map to an adapter position.
                int position = list.getChildAdapterPosition((View) v.getParent());
                // adapter is the same CategoryAdapter as categoryAdapter, assigned below before
                // any click can arrive.
                String name = adapter.getCategory(position);
                if (listener != null) {
                    listener.setResult(name);
                }
                dismiss();
            }
        });
        // Arguments are only set when a selected name was given
        Bundle arguments = getArguments();
        categoryAdapter.setFilter(arguments != null ? arguments.getString("_selected_name") : null);
        this.adapter = categoryAdapter;
        // The list must use the wrapped adapter, not categoryAdapter, for drag and drop to apply.
        this.wrappedAdapter = dragManager.createWrappedAdapter(categoryAdapter);
        animator = new RefactoredDefaultItemAnimator();

        list.setLayoutManager(layoutManager);
        list.setAdapter(wrappedAdapter);
        list.setItemAnimator(animator);
        dragManager.attachRecyclerView(list);
    }
}
