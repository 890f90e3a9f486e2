/*
 * Generic RecyclerView adapter frame that keeps its rows in one untyped list and leaves view
 * types, layout ids, holder creation and binding to subclasses. onCreateViewHolder passes through
 * inflateViewHolder, which picks a layout by view type and hands the inflated view to
 * createViewHolder. onBindViewHolder passes through bindHolder, which runs the subclass bind and
 * then reattaches the click and long-click listeners with the current position. None of the list
 * mutators notify the RecyclerView, so callers must do that after changing items.
 */
package com.lordavia.calculator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有RecyclerView 的基类适配器
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    protected ArrayList items = new ArrayList();
    protected BaseViewHolder.ClickListener clickListener;
    protected BaseViewHolder.LongClickListener longClickListener;
    protected AdapterListener adapterListener;

    /**
     * The cast is unchecked: the element type comes from the caller's assignment, so a mismatch
     * fails only where the result is used, not here.
     */
    public <T> T getItem(int position) {
        return (T) items.get(position);
    }

    public List getItems() {
        return items;
    }

    /**
     * Inserts at the given index, shifting later rows; position must be from 0 to size, or the
     * list throws.
     */
    public void addItem(int position, Object item) {
        items.add(position, item);
    }

    public void setAdapterListener(AdapterListener listener) {
        this.adapterListener = listener;
    }

    /**
     * 设置item点击监听器
     */
    public void setClickListener(BaseViewHolder.ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * bind view holder，用于子类中显示数据
     */
    public abstract void bindViewHolder(BaseViewHolder holder, int position);

    /**
     * Replaces the contents of the same list object rather than keeping the caller's list; a null
     * argument leaves the adapter empty.
     */
    public void setItems(List list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * 责任子类返回视图类型
     */
    public abstract int getViewType(int position);

    /**
     * Listeners are set again on every bind because holders are recycled; a null listener clears
     * the one left from an earlier row. Any exception from bindViewHolder is printed and
     * swallowed, and the listener setup after it is then skipped for that row.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        try {
            bindViewHolder(holder, position);
            holder.setItemClickListener(clickListener, position);
            holder.setItemLongClickListener(longClickListener, position);
        } catch (Exception e) {
            // we'd catch the exception here
            e.printStackTrace();
        }
    }

    /**
     * 每种类型对应的布局ID
     */
    public abstract int[] getLayoutIds();

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // 填充布局
        BaseViewHolder holder = null;
        // A negative view type or a null layout array leaves holder null, and that null is
        // returned to RecyclerView.
        if (viewType >= 0 && getLayoutIds() != null) {
            int[] layouts = getLayoutIds();
            if (layouts.length >= 1) {
                // With one layout, every view type uses it; with more, the view type is the array
                // index. For example, UnitAdapter maps type 0 to its first layout and type 1 to
                // its second. A type at or past the length throws.
                int layoutId = layouts.length == 1 ? layouts[0] : layouts[viewType];
                // attachToRoot is false because RecyclerView attaches the row view itself; the
                // parent is passed only so the layout params resolve.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(layoutId, parent, false);
                holder = createViewHolder(v, viewType);
            }
        }
        return holder;
    }

    public abstract BaseViewHolder createViewHolder(View view, int viewType);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface AdapterListener {
        void onItemClick(View v);
        void onItemLongClick(View v);
    }

}
