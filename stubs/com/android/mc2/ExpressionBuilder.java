/*
 * Text changed anywhere but the end marks the builder edited and is inserted unformatted.
 */
package com.android.mc2;

import android.text.SpannableStringBuilder;

/**
 * Stand-in for the calculator engine library (no registry serves it): the Editable that the
 * formula field edits. While it holds a finished result (edited is false), a digit, point or
 * function typed at its end starts a new formula, and an operator continues the result.
 */
public class ExpressionBuilder extends SpannableStringBuilder {

    private final ExpressionFormatter formatter;
    private boolean edited;

    public ExpressionBuilder(CharSequence text, ExpressionFormatter formatter, boolean edited) {
        super(text);
        this.formatter = formatter;
        this.edited = edited;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        if (start != length() || end != length()) {
            edited = true;
            return super.replace(start, end, tb, tbstart, tbend);
        }
        String appended = formatter.format(tb.subSequence(tbstart, tbend).toString());
        if (!edited && appended.length() > 0 && !formatter.isOperator(appended.charAt(0))) {
            start = 0;
        }
        edited = edited || appended.length() > 0;
        return super.replace(start, end, appended, 0, appended.length());
    }
}
