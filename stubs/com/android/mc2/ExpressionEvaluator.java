/*
 * Trailing operators are dropped, and an empty formula gives an empty result. Results pass error
 * id −1; NaN, infinity or ArithmeticException give error_nan, and other runtime failures give
 * error_syntax.
 */
package com.android.mc2;

import com.lordavia.calculator.R;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Stand-in for the calculator engine library (no registry serves it): evaluates the formula with
 * exp4j and hands back a plain decimal of at most 12 significant digits, or an error.
 */
public class ExpressionEvaluator {

    private final ExpressionFormatter formatter;

    public ExpressionEvaluator(ExpressionFormatter formatter) {
        this.formatter = formatter;
    }

    public void evaluate(CharSequence text, EvaluateCallback callback) {
        String expression = formatter.normalize(text.toString());
        // Operators typed at the end wait for their operand and are left out.
        while (expression.length() > 0 && formatter.isOperator(expression.charAt(expression.length() - 1))) {
            expression = expression.substring(0, expression.length() - 1);
        }
        if (expression.isEmpty()) {
            callback.onEvaluate(expression, "", -1);
            return;
        }
        int error;
        try {
            double value = new net.objecthunter.exp4j.ExpressionBuilder(expression).build().evaluate();
            if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                String result = new BigDecimal(value).round(new MathContext(12))
                        .stripTrailingZeros().toPlainString();
                callback.onEvaluate(expression, result, -1);
                return;
            }
            error = R.string.error_nan;
        } catch (ArithmeticException e) {
            error = R.string.error_nan;
        } catch (RuntimeException e) {
            error = R.string.error_syntax;
        }
        callback.onEvaluate(expression, formatter.context.getString(error), error);
    }

    public interface EvaluateCallback {
        void onEvaluate(String expression, String result, int errorResourceId);
    }
}
