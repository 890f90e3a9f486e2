/*
 * View holder that UnitAdapter builds for ad rows; it looks up the ad_container layout once, at
 * construction.
 */
package com.lordavia.calculator.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.lordavia.calculator.R;

public class AdViewHolder extends BaseViewHolder {

        LinearLayout adContainer;
        public AdViewHolder(View view) {
            super(view);
            adContainer = findView(R.id.ad_container);
        }
}
