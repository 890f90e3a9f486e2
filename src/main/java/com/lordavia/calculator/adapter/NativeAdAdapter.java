/*
 * Base for adapters whose rows all extend NativeAdItem; ad rows get view type 1 and other rows get
 * 0, and bindAd is an empty hook for subclasses.
 */
package com.lordavia.calculator.adapter;

import android.content.Context;

import com.lordavia.calculator.provider.NativeAdItem;

public abstract class NativeAdAdapter extends BaseRecyclerAdapter {

    protected Context context;
    public NativeAdAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getViewType(int position) {
        // 广告项使用类型 1
        return ((NativeAdItem) getItem(position)).isAd() ? 1 : 0;
    }

    protected void bindAd(BaseViewHolder holder, NativeAdItem item) {
    }
}
