/*
 * Drives a calculator screen made of a formula field and a result field, moving between the
 * DisplayState values INPUT, EVALUATE, RESULT and ERROR. Buttons and the hardware Enter key edit
 * the formula or request evaluation. Every formula edit passes through formulaWatcher, which
 * resets the state to INPUT and sends the text to ExpressionEvaluator; the answer comes back in
 * onEvaluate. onEvaluate chooses a live preview, an error or a final result depending on the
 * state, and setState toggles the host's input and result panels and the text colors. The watcher
 * and editable factory installed by bindViews use the evaluator and formatter that onViewReady
 * creates.
 */
package com.lordavia.calculator.component.ui;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.android.mc2.AnimationCallback;
import com.android.mc2.CalculatorEditText;
import com.android.mc2.ExpressionBuilder;
import com.android.mc2.ExpressionEvaluator;
import com.android.mc2.ExpressionFormatter;
import com.lordavia.calculator.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 基本的计算器fragment
 */

public abstract class BaseCalculatorFragment extends BaseFragment implements
        View.OnLongClickListener, CalculatorEditText.OnTextSizeChangeListener,
        ExpressionEvaluator.EvaluateCallback {

    /**
     * The root last passed to bindViews.
     */
    protected View rootView;
    protected CalculatorEditText formulaView;
    protected CalculatorEditText resultView;
    /**
     * Null until the first setState after bindViews. onSaveInstanceState skips saving while it is
     * null.
     */
    private DisplayState state;
    /**
     * 数据的格式化
     */
    private ExpressionFormatter formatter;
    private ExpressionEvaluator evaluator;

    /**
     * Outside EVALUATE the error text is shown at once and the state is left unchanged. While
     * evaluating, the error color is first animated over the host's progress view. Only when that
     * animation finishes is the state set to ERROR and the text shown, so the panels switch after
     * the animation.
     */
    private void setResultText(final int resourceId) {
        if (state != DisplayState.EVALUATE) {
            resultView.setText(resourceId);
        } else {
            animateResultColor(getCallback().getProgressView(), R.color.calculator_error_color, new AnimationCallback() {
                @Override
                public void onAnimationFinished() {
                    setState(DisplayState.ERROR);
                    resultView.setText(resourceId);
                }
            });
        }
    }

    /**
     * Only INPUT starts an evaluation. Moving to EVALUATE before calling the evaluator matters
     * because onEvaluate takes its final-answer branches only outside INPUT. It also means a
     * second equals press or Enter is ignored until onEvaluate or a formula edit changes the
     * state.
     */
    private void evaluate() {
        if (state == DisplayState.INPUT) {
            setState(DisplayState.EVALUATE);
            evaluator.evaluate(formulaView.getText(), this);
        }
    }

    /**
     * Removes one character from the end, so "12+3" becomes "12+". An empty formula is left as is.
     * The deletion fires formulaWatcher and re-evaluates.
     */
    private void deleteLastDigit() {
        Editable formula = formulaView.getEditableText();
        int formulaLength = formula.length();
        if (formulaLength > 0) {
            formula.delete(formulaLength - 1, formulaLength);
        }
    }

    /**
     * An empty formula has nothing to clear, so only the result is reset through showResult("").
     * Otherwise the accent color animates over the result panel if it is visible, else over the
     * input panel. The text is cleared only afterwards, and that clear fires formulaWatcher, which
     * returns the state to INPUT.
     */
    private void clearFormulaAnimated() {
        if (TextUtils.isEmpty(formulaView.getText())) {
            showResult("");
        } else {
            animateResultColor(getCallback().getResultPanel().getVisibility() == View.VISIBLE ?
                            getCallback().getResultPanel() : getCallback().getInputPanel(),
                    R.color.calculator_accent_color, new AnimationCallback() {
                        @Override
                        public void onAnimationFinished() {
                            formulaView.getEditableText().clear();
                        }
                    });
        }
    }

    /**
     * Called whenever onButtonClick makes a hidden formula view visible again.
     */
    protected abstract void showFormulaView();

    /**
     * setResultText and clearFormulaAnimated do their follow-up work only inside
     * callback.onAnimationFinished, so implementations have to invoke it when done.
     */
    abstract void animateResultColor(View view, @ColorRes final int resColor, AnimationCallback callback);

    /**
     * Receives the final formatted result, or an empty string when clear is pressed on an empty
     * formula.
     */
    abstract void showResult(String text);

    /**
     * Every Editable the formula view creates is an ExpressionBuilder bound to the shared
     * formatter. The edited flag is true only in INPUT or ERROR, and false in EVALUATE, in RESULT
     * and while state is still null.
     */
    private final Editable.Factory editableFactory = new Editable.Factory() {
        @Override
        public Editable newEditable(CharSequence source) {
            boolean edited = (state == DisplayState.INPUT || state == DisplayState.ERROR);
            return new ExpressionBuilder(source, formatter, edited);
        }
    };

    /**
     * Re-evaluates the formula whenever its text changes.
     */
    protected final TextWatcher formulaWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, including clears and deletes, drops back to INPUT, so onEvaluate treats
            // the coming answer as a preview rather than a final result.
            setState(DisplayState.INPUT);
            evaluator.evaluate(s, BaseCalculatorFragment.this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * listen to the enter button on the hardware keyboard.
     */
    protected final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Both the down and up events of Enter are consumed, so the key never reaches the text
            // field as a newline. Every other key returns false and is handled normally.
            boolean consume = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    // only evaluate on up actions so we don't evaluate twice.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        evaluate();
                    }
                    break;
                default:
                    consume = false;
                    break;
            }
            return consume;
        }
    };

    @Override
    protected void onViewReady(@Nullable Bundle savedInstanceState) {
        // Created here because BaseFragment calls onViewReady from onViewCreated, when
        // getContext() is available.
        formatter = new ExpressionFormatter(getContext());
        evaluator = new ExpressionEvaluator(formatter);
    }

    /**
     * The root must contain R.id.formula and R.id.result. The watcher is removed before clearing,
     * so the empty text is not evaluated and a repeated call does not register the watcher twice.
     */
    protected void bindViews(View rootView) {
        this.rootView = rootView;
        formulaView = (CalculatorEditText) rootView.findViewById(R.id.formula);
        resultView = (CalculatorEditText) rootView.findViewById(R.id.result);

        formulaView.removeTextChangedListener(formulaWatcher);
        formulaView.setText("");
        formulaView.setEditableFactory(editableFactory);
        formulaView.addTextChangedListener(formulaWatcher);
        formulaView.setOnKeyListener(keyListener);
        formulaView.setOnTextSizeChangeListener(this);
    }

    @Override
    public void onTextSizeChanged(TextView textView, float newTextSize) {
        // Runs only in INPUT. The text starts at the ratio of the new size to the view's current
        // text size, shifted toward its end and bottom, then animates to scale 1 with no
        // translation. For example, a ratio of 0.75 on a 400 px wide view with 20 px end padding
        // starts translationX at 0.25 × (200 − 20) = 45 px.
        if (state == DisplayState.INPUT) {
            float scalePercent = newTextSize / textView.getTextSize();
            float translationX = (1.0f - scalePercent) * ((textView.getWidth() / 2.0f)
                    - ViewCompat.getPaddingEnd(textView));
            float translationY = (1.0f - scalePercent) *
                    (((textView.getHeight() / 2.0f) - textView.getPaddingBottom()));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(textView, "scaleX", new float[]{scalePercent, 1.0f}),
                    ObjectAnimator.ofFloat(textView, "scaleY", new float[]{scalePercent, 1.0f}),
                    ObjectAnimator.ofFloat(textView, "translationX", new float[]{translationX, 0.0f}),
                    ObjectAnimator.ofFloat(textView, "translationY", new float[]{translationY, 0.0f}));
            animatorSet.setDuration(getResources().getInteger(
                    android.R.integer.config_mediumAnimTime));
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    }

    @Override
    public void onEvaluate(String unformattedResult, String formattedResult, int errorResourceId) {
        if (state == DisplayState.INPUT) {
            // In INPUT the answer is only a live preview. It is shown only when empty or a plain
            // decimal number with an optional sign, such as "-12.5". A value with any other
            // character, such as a grouping separator, leaves the preview unchanged.
            if (TextUtils.isEmpty(formattedResult) || formattedResult.matches("^[-\\+]?\\d+(\\.\\d+)?$")) {
                resultView.setText(formattedResult);
                showPreview(formattedResult);
            }
        } else if (errorResourceId != -1) {
            // Outside INPUT an error takes precedence over a result, and setResultText decides
            // whether to animate it.
            setResultText(errorResourceId);
        } else if (!TextUtils.isEmpty(formattedResult)) {
            // A non-empty answer outside INPUT is final and is handed to the subclass.
            showResult(formattedResult);
        } else if (state == DisplayState.EVALUATE) {
            // The current expression cannot be evaluated -> return to the input state.
            setState(DisplayState.INPUT);
        }
        // Focus returns to the formula after every answer, whichever branch ran.
        formulaView.requestFocus();
    }

    /**
     * Does nothing when the state is unchanged or before bindViews has set both views, which is
     * why state stays null until then. RESULT and ERROR show only the host's result panel, while
     * INPUT and EVALUATE show only the input panel. ERROR also paints both fields in the error
     * color, and every other state restores the normal colors. getCallback() is dereferenced
     * directly, so the host has to implement CalculatorDisplay.
     */
    protected void setState(DisplayState newState) {
        if (state != newState && formulaView != null && resultView != null) {
            state = newState;
            if (state == DisplayState.RESULT || state == DisplayState.ERROR) {
                //只show result panel
                getCallback().getInputPanel().setVisibility(View.GONE);
                getCallback().getResultPanel().setVisibility(View.VISIBLE);
            } else {
                //只show input panel
                getCallback().getInputPanel().setVisibility(View.VISIBLE);
                getCallback().getResultPanel().setVisibility(View.GONE);
            }
            if (state == DisplayState.ERROR) {
                final int errorColor = ResourcesCompat.getColor(getResources(),
                        R.color.calculator_error_color, getContext().getTheme());
                formulaView.setTextColor(errorColor);
                resultView.setTextColor(errorColor);
            } else {
                formulaView.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.display_formula_text_color, getContext().getTheme()));
                resultView.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.display_result_text_color, getContext().getTheme()));
            }
        }

    }

    /**
     * Subclass hook run first in onSaveInstanceState, before the base state is written.
     */
    public abstract void prepareSaveState();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        prepareSaveState();
        super.onSaveInstanceState(outState);
        // State is stored by ordinal(), so the declaration order of DisplayState defines the saved
        // values. The formula is stored in the formatter's normalized form.
        if (state != null) {
            outState.putInt("BaseCalculatorFragment_currentState", state.ordinal());
            outState.putString("BaseCalculatorFragment_currentExpression",
                    formatter.normalize(formulaView.getText().toString()));
        }
    }

    /**
     * Works on the formula view under the given root, which need not be the bound one. Its watcher
     * is removed and not re-added, so later edits there are not evaluated until bindViews runs
     * again.
     */
    protected void resetFormula(View rootView) {
        CalculatorEditText formulaView = (CalculatorEditText) rootView.findViewById(R.id.formula);
        formulaView.removeTextChangedListener(formulaWatcher);
        formulaView.setText("");
    }

    abstract void showPreview(String formattedResult);


    public void onButtonClick(View view) {
        // Ignored until bindViews has set both views. A hidden formula that has text is shown
        // again when equals or one of the four operators is pressed.
        if (formulaView != null && resultView != null) {

            boolean isOperatory = (view.getId() == R.id.op_add || view.getId() == R.id.op_div ||
                    view.getId() == R.id.op_mul || view.getId() == R.id.op_sub);

            if (formulaView.getVisibility() == View.GONE && formulaView.getText().length() > 0 &&
                    (view.getId() == R.id.eq || isOperatory)) {
                formulaView.setVisibility(View.VISIBLE);
                showFormulaView();
            }
            // Dispatch by id: equals evaluates, del removes one character and clr clears with
            // animation. The five function keys append their label plus "(", so "sin" becomes
            // "sin(". Any other button appends its own label.
            if (view.getId() == R.id.eq) {
                evaluate();
            } else if (view.getId() == R.id.del) {
                deleteLastDigit();
            } else if (view.getId() == R.id.clr) {
                clearFormulaAnimated();
            } else if (view.getId() == R.id.fun_cos || view.getId() == R.id.fun_ln ||
                    view.getId() == R.id.fun_log || view.getId() == R.id.fun_sin || view.getId() == R.id.fun_tan) {
                // '(' - 注意左括号
                formulaView.append(((Button) view).getText() + "(");

            } else {
                CharSequence textToAppend = ((Button) view).getText();

                // An operator pressed right after a result, with an empty formula, continues from
                // that result: a result of "42" and "+" give the formula "42+". The earlier
                // visibility check required a non-empty formula, so the formula view is shown
                // again here.
                if (isOperatory && state == DisplayState.RESULT) {
                    Editable result = resultView.getText();
                    if (!TextUtils.isEmpty(result) && TextUtils.isEmpty(formulaView.getText())) {
                        textToAppend = result.toString() + textToAppend;

                        if (formulaView.getVisibility() == View.GONE) {
                            formulaView.setVisibility(View.VISIBLE);
                            showFormulaView();
                        }
                    }
                }
                formulaView.append(textToAppend);
            }
        }


    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.del:
                clearFormulaAnimated();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The position of each constant matters, because onSaveInstanceState stores ordinal().
     */
    protected enum DisplayState {
        INPUT,
        EVALUATE,   // Evaluating an expression.
        RESULT,
        ERROR
    }
}
