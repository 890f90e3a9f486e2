/*
 * Lists units together with interleaved ad rows. View type 1 creates an AdViewHolder from the
 * second layout and passes binding to bindAd; type 0 creates a UnitViewHolder that shows the
 * unit's name and, if present, its symbol.
 */
package com.lordavia.calculator.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordavia.calculator.R;
import com.lordavia.calculator.provider.Unit;

public class UnitAdapter extends NativeAdAdapter {

    public UnitAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        // The holder kind follows the view type from NativeAdAdapter.getViewType, which is 1 for
        // ad items.
        return viewType == 1 ? new AdViewHolder(view) : new UnitViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        Unit unit = getItem(position);
        // The ad check repeats the view-type test, so the cast to UnitViewHolder below only runs
        // for type 0 rows.
        if (unit.isAd()) {
            bindAd(holder, unit);
        } else {
            UnitViewHolder unitHolder = (UnitViewHolder) holder;
            String symbol = unit.getSymbol();
            boolean noSymbol = TextUtils.isEmpty(symbol);
            unitHolder.nameView.setText(unit.getName(context));
            unitHolder.symbolView.setText(symbol);
            unitHolder.symbolView.setVisibility(noSymbol ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int[] getLayoutIds() {
        // The order matters: index 0 is the unit layout and index 1 the ad layout, matching view
        // types 0 and 1.
        return new int[]{R.layout.item_unit, R.layout.item_native_ad};
    }

    final class UnitViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView symbolView;

        public UnitViewHolder(View v) {
            super(v);
            nameView = findView(R.id.unit_name);
            symbolView = findView(R.id.unit_symbol);
        }
    }
}
