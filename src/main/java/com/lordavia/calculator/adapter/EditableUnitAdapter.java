/*
 * Single-layout adapter over EditableUnit rows, each showing the unit's current value, its name
 * and, when one exists, its symbol. The row at selectedPosition is marked selected and shows a
 * blinking cursor driven by one shared fade animation; every other row has its cursor stopped, its
 * formula hidden and its cursor alignment reset. Clicks on a row's mask and on its replace button
 * both go to the inherited adapterListener with the clicked view. The replace button shows only
 * while there are fewer items than the visible count.
 */
package com.lordavia.calculator.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavia.calculator.R;
import com.lordavia.calculator.provider.EditableUnit;

import java.util.List;

public class EditableUnitAdapter extends BaseRecyclerAdapter {

    /**
     * One Animation instance is started on whichever cursor belongs to the selected row.
     */
    private Animation cursorAnimation = null;
    protected View.OnClickListener itemClickListener;
    protected View.OnLongClickListener itemLongClickListener;
    private Context context;
    /**
     * With the default of 0, the replace button is always hidden, because 0 <= item count.
     */
    private int maxVisible = 0;
    /**
     * -1 means no row is selected, since no position matches it.
     */
    private int selectedPosition = -1;

    public EditableUnitAdapter(Context context) {
        cursorAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_out_reverse);
        // Shared by the mask and the replace button; the listener tells them apart by the view it
        // receives.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.onItemClick(v);
                }
            }
        };

        itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapterListener != null) {
                    adapterListener.onItemLongClick(v);
                }
                return true;
            }
        };
        this.context = context;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new EditViewHolder(view);
    }

    /**
     * Typed view of the same inherited list; the element type is not checked.
     */
    @Override
    public List<EditableUnit> getItems() {
        return super.getItems();
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        EditViewHolder unitHolder = (EditViewHolder)holder;
        unitHolder.maskView.setOnClickListener(itemClickListener);
        unitHolder.replaceButton.setOnClickListener(itemClickListener);
        // Example: with a visible count of 5, three items show the button, while five or more hide
        // it.
        unitHolder.replaceButton.setVisibility(maxVisible <= getItemCount() ? View.GONE : View.VISIBLE);

        // 设置View
        EditableUnit unit = getItem(position);
        unitHolder.resultView.setText(unit.getTextValue());
        String symbol = unit.getUnit().getSymbol();
        unitHolder.nameView.setText(unit.getUnit().getName(context));
        // A null or empty symbol hides the symbol view while still setting its text.
        unitHolder.symbolView.setVisibility(TextUtils.isEmpty(symbol) ? View.GONE : View.VISIBLE);
        unitHolder.symbolView.setText(symbol);

        boolean focus = position == getSelectedPosition();
        unitHolder.itemView.setSelected(focus);
        unitHolder.cursorView.setVisibility(focus ? View.VISIBLE : View.GONE);

        // Non-selected rows are reset explicitly because a recycled holder may still carry the
        // running animation, formula or cursor rules from a focused row.
        if (focus) {
            unitHolder.cursorView.startAnimation(cursorAnimation);
        } else {
            unitHolder.cursorView.clearAnimation();
            unitHolder.formulaView.setVisibility(View.GONE);

            // reset layout params
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unitHolder.cursorView.getLayoutParams();
            // Aligns the cursor's top and bottom to the result view, so it spans the value's
            // height.
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.result);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.result);
            unitHolder.cursorView.setLayoutParams(params);
        }

        // Set visible on every bind, whatever state a recycled holder had.
        unitHolder.displayView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int[] getLayoutIds() {
        // A single layout means inflateViewHolder uses it for every view type.
        return new int[]{R.layout.item_unit_edit};
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }


    public void setVisibleCount(int count) {
        maxVisible = count;
    }

    /**
     * Does not notify; the old and new rows must be rebound for the cursor to move.
     */
    public void setSelectedPosition(int value) {
        selectedPosition = value;
    }


    final class EditViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView symbolView;
        View maskView;
        TextView formulaView;
        TextView resultView;
        View replaceButton;
        View cursorView;
        View displayView;
        public EditViewHolder(View v) {
            super(v);
            nameView = findView(R.id.unit_name);
            symbolView = findView(R.id.unit_symbol);
            displayView = findView(R.id.display);
            maskView = findView(R.id.mask);
            formulaView = findView(R.id.formula);
            resultView = findView(R.id.result);
            replaceButton = findView(R.id.btn_replace);
            cursorView = findView(R.id.view_cursor);
        }
    }
}
