/*
 * Each fit starts again from the size read in the constructor, so the text grows back when it gets
 * shorter. It steps down 2 px at a time, e.g. from 30 px to no less than 10 px. The width is the
 * measure spec's size less horizontal padding.
 */
package com.android.mc2;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Stand-in for the calculator widget library (no registry serves it): an EditText that fits its
 * text to its width by shrinking the text size, down to a third of the size it was laid out with,
 * and reports each change.
 */
public class CalculatorEditText extends EditText {

    private final Paint measurePaint = new Paint();
    private float maximumTextSize;
    private int widthConstraint = -1;
    private OnTextSizeChangeListener listener;

    public CalculatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maximumTextSize = getTextSize();
    }

    public void setOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthConstraint = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        fitText(getText());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(text);
    }

    private void fitText(CharSequence text) {
        // Nothing to fit before the first measure (or while the constructor is still running).
        if (widthConstraint <= 0 || maximumTextSize == 0) {
            return;
        }
        float size = maximumTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        while (size > maximumTextSize / 3 && measurePaint.measureText(text.toString()) > widthConstraint) {
            size = Math.max(maximumTextSize / 3, size - 2);
            measurePaint.setTextSize(size);
        }
        float oldSize = getTextSize();
        if (size != oldSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (listener != null) {
                listener.onTextSizeChanged(this, oldSize);
            }
        }
    }

    public interface OnTextSizeChangeListener {
        /**
         * Called after the size has changed, with the size the text had before.
         */
        void onTextSizeChanged(TextView textView, float oldSize);
    }
}
