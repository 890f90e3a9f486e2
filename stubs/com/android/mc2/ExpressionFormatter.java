/*
 * The display strings come from app resources; isOperator accepts a plain sign or any character of
 * the four display operator strings.
 */
package com.android.mc2;

import android.content.Context;

import com.lordavia.calculator.R;

/**
 * Stand-in for the calculator engine library (no registry serves it): turns what the keys show
 * into the plain text that exp4j evaluates, and typed plain text back into what the keys show.
 */
public class ExpressionFormatter {

    final Context context;
    private final String add;
    private final String sub;
    private final String mul;
    private final String div;
    private final String ln;
    private final String log;

    public ExpressionFormatter(Context context) {
        this.context = context;
        add = context.getString(R.string.op_add);
        sub = context.getString(R.string.op_sub);
        mul = context.getString(R.string.op_mul);
        div = context.getString(R.string.op_div);
        ln = context.getString(R.string.fun_ln);
        log = context.getString(R.string.fun_log);
    }

    /**
     * Display text to exp4j's text: "log(" is the base-10 log there and "ln(" its natural log.
     */
    public String normalize(String text) {
        return text.replace(add, "+").replace(sub, "-").replace(mul, "*").replace(div, "/")
                .replace(log + "(", "log10(").replace(ln + "(", "log(");
    }

    /**
     * Typed plain text to display text.
     */
    String format(String text) {
        return text.replace("+", add).replace("-", sub).replace("*", mul).replace("/", div);
    }

    boolean isOperator(char c) {
        return "+-*/".indexOf(c) >= 0 || (add + sub + mul + div).indexOf(c) >= 0;
    }
}
