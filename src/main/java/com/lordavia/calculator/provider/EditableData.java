/*
 * Holds one numeric entry as a double, with an id and a pinned flag. Text is produced through
 * TextUtil.formatNumber and parsed back with Double.parseDouble, so a subclass that overrides
 * getTextValue changes only how the value is shown, not what is stored.
 */
package com.lordavia.calculator.provider;

import android.text.TextUtils;

import com.lordavia.calculator.util.TextUtil;

public class EditableData {
    private long swipeDataId;
    private double mValue;
    private double defaultUnitValue = 0; // 单位预设值
    private boolean isHintText;
    private boolean isPinned = false;

    public long getSwipeDataId() {
        return swipeDataId;
    }

    public String getTextValue() {
        return TextUtil.formatNumber(mValue);
    }

    public double getValue() {
        return mValue;
    }

    public boolean isHintText() {
        return isHintText;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public void setSwipeDataId(long id) {
        swipeDataId = id;
    }

    /**
     * Empty or null text stores 0. Any other text must parse as a double, or Double.parseDouble
     * throws NumberFormatException.
     */
    public void setTextValue(String str) {
        if (TextUtils.isEmpty(str)) {
            setValue(0d);
        } else {
            setValue(Double.parseDouble(str));
        }
    }

    public void setValue(double value) {
        mValue = value;
    }

    public EditableData() {
        defaultUnitValue = Unit.DISPLAY_UNIT;
    }


}
