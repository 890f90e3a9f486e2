/*
 * Adapter for a reorderable list of category keys that it loads from UnitHelper; each row shows
 * the category's name and thumbnail from CategoryResources. The key equal to the current filter is
 * drawn in the selected state. When the drag library reports a move, onMoveItem reorders the
 * shared list, either by moving one item or by swapping two depending on sortMode, then notifies
 * the view, calls CategoryListener.onChanged and raises the changed flag. Row clicks go through
 * one shared listener to CategoryListener.onItemClick.
 */
package com.lordavia.calculator.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.lordavia.calculator.R;
import com.lordavia.calculator.util.CategoryResources;
import com.lordavia.calculator.provider.UnitHelper;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter
        implements DraggableItemAdapter {

    /**
     * Reset to -1 after every reorder; -1 means no drag is in progress.
     */
    private int draggingPosition = -1;
    private List<String> categories;
    private Context context;
    /**
     * 0 - 拖放模式，1 - 交换模式
     */
    private int sortMode = SORT_BY_DRAG;
    /**
     * A null filter selects no row, because category.equals(null) is false.
     */
    private String filter = null;
    private CategoryListener listener;
    private View.OnClickListener itemClickListener = null;
    /**
     * Becomes true after the first move that changes order and is never reset in this class.
     */
    private boolean changed = false;

    public CategoryAdapter(Context context) {
        this.context = context;
        // Stable ids come from getItemId, which derives them from the category key.
        setHasStableIds(true);
        // Moves reorder this list object in place.
        categories = UnitHelper.getInstance(context).getCategories();

        // setup listener
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        };
    }


    /**
     * Remove-then-insert shifts the rows in between. For example, moving 0 to 2 in [A,B,C,D]
     * removes A to give [B,C,D], then inserts it at 2 to give [B,C,A,D].
     */
    private void moveCategory(int from, int to) {
        if (from != to) {
            String item = categories.remove(from);
            categories.add(to, item);
            draggingPosition = -1;
        }
    }

    /**
     * Only the two rows trade places. For example, 0 and 2 in [A,B,C,D] give [C,B,A,D].
     */
    private void swapCategories(int from, int to) {
        if (from != to) {
            Collections.swap(categories, to, from);
            draggingPosition = -1;
        }
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_unit_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public String getCategory(int position) {
        return categories.get(position);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        String category = categories.get(position);
        String name = CategoryResources.getName(context, category);
        holder.nameView.setText(name);
        // Highlighting uses the view's selected state, so the row's styling must react to that
        // state.
        holder.nameView.setSelected(category.equals(filter));

        Drawable thumbnail = CategoryResources.getThumbnail(context, category);
        holder.thumbnailView.setImageDrawable(thumbnail);

        holder.container.setOnClickListener(itemClickListener);
    }

    public void setFilter(String category) {
        filter = category;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        return getDraggableRange((CategoryViewHolder) holder, position);
    }

    public ItemDraggableRange getDraggableRange(CategoryViewHolder holder, int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the key string, so a row keeps its id as it moves.
        return categories.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        return canStartDrag((CategoryViewHolder) holder, position, x, y);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public boolean canStartDrag(CategoryViewHolder holder, int position, int x, int y){
        // Every row can start a drag from any touch point.
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A move onto the same position changes nothing, so no listener call is made and the
        // changed flag is not raised.
        if (fromPosition != toPosition) {
            if (sortMode == SORT_BY_DRAG) {
                moveCategory(fromPosition, toPosition);
                // A single move fits notifyItemMoved. A swap alters two separate positions, so
                // that branch refreshes the whole list instead.
                notifyItemMoved(fromPosition, toPosition);
            } else {
                swapCategories(fromPosition, toPosition);
                notifyDataSetChanged();
            }

            if (listener != null) {
                listener.onChanged();
            }
            // Set after the listener runs, so inside onChanged isChanged still returns the
            // previous value.
            changed = true;
        }
    }

    /**
     * Extends the drag library's holder base so rows can be dragged; the container receives the
     * click listener.
     */
    static class CategoryViewHolder extends AbstractDraggableItemViewHolder {
        public View container;
        public TextView nameView;
        public ImageView thumbnailView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = (TextView) itemView.findViewById(android.R.id.text1);
            thumbnailView = (ImageView)itemView.findViewById(R.id.thumbnail);
        }
    }

    public interface CategoryListener {
        void onChanged();
        void onItemClick(View v);
    }


    /**
     * Compared with sortMode in onMoveItem to choose move over swap.
     */
    final static int SORT_BY_DRAG = 0;
}
