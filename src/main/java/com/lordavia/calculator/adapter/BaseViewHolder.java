/*
 * Base holder that finds child views by id and attaches item click and long-click listeners which
 * report the view together with a position fixed at bind time.
 */
package com.lordavia.calculator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Unchecked cast to whatever View type the caller assigns; returns null when the id is not in
     * this row's layout.
     */
    protected <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    /**
     * The position is captured when the listener is created, so each bind must call this again to
     * keep it current; passing null removes the previous listener.
     */
    public void setItemClickListener(final ClickListener listener, final int position) {
        if (listener == null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    public void setItemLongClickListener(final LongClickListener listener, final int position) {
        if (listener == null) {
            itemView.setOnLongClickListener(null);
        } else {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long press is consumed.
                    return listener.onItemLongClick(v, position);
                }
            });
        }
    }

    public interface ClickListener {
        void onItemClick(View v, int position);
    }
    public interface LongClickListener {
        boolean onItemLongClick(View v, int position);
    }
}
