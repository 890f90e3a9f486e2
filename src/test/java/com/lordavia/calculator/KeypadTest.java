package com.lordavia.calculator;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordavia.calculator.component.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.lordavia.calculator.AppDriver.category;
import static com.lordavia.calculator.AppDriver.idle;
import static com.lordavia.calculator.AppDriver.launch;
import static com.lordavia.calculator.AppDriver.press;
import static com.lordavia.calculator.AppDriver.row;
import static com.lordavia.calculator.AppDriver.text;
import static com.lordavia.calculator.AppDriver.value;
import static com.lordavia.calculator.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The keypad types into the selected row of Length (Metre, Centimetre, Kilometre, Millimetre,
 * Inch), and the other rows follow.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = launch().get();
        category(activity, "length", "Metre");
    }

    private String formula() {
        return text(activity, 0, formula);
    }

    private void clearByLongPress() {
        assertTrue(activity.findViewById(del).performLongClick());
        idle();
    }

    @Test
    public void digitsAndThePointConvertEveryOtherRow() {
        press(activity, digit_2, digit_5);
        assertEquals("25", formula());
        assertEquals("25", text(activity, 0, result));
        assertEquals(2500, value(activity, 1), 1e-9);
        assertEquals(0.025, value(activity, 2), 1e-12);

        press(activity, dec_point, digit_5);
        assertEquals("25.5", formula());
        assertEquals(2550, value(activity, 1), 1e-9);
    }

    @Test
    public void expressionsAndFunctionsAreEvaluatedLive() {
        press(activity, digit_1, digit_2, op_add);
        assertEquals("12", text(activity, 0, result));
        press(activity, digit_3);
        assertEquals("12+3", formula());
        assertEquals("15", text(activity, 0, result));
        assertEquals(1500, value(activity, 1), 1e-9);

        clearByLongPress();
        press(activity, fun_ln, digit_1, right_paren);
        assertEquals("ln(1)", formula());
        assertEquals("0", text(activity, 0, result));

        clearByLongPress();
        press(activity, fun_log, digit_1, digit_0, digit_0, right_paren);
        assertEquals("2", text(activity, 0, result));
        assertEquals(0.002, value(activity, 2), 1e-12);

        clearByLongPress();
        press(activity, digit_2, op_mul, fun_cos, digit_0, right_paren, op_sub, fun_sin, digit_0,
                right_paren, op_div, fun_tan, digit_1, right_paren);
        assertEquals("2", text(activity, 0, result));
    }

    @Test
    public void equalsPutsTheResultIntoTheFormula() {
        press(activity, digit_1, digit_2, op_add, digit_3, eq);
        assertEquals("15", formula());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(formula).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(clr).getVisibility());
        assertEquals(View.GONE, activity.findViewById(del).getVisibility());

        press(activity, op_mul, digit_2);
        assertEquals("15×2", formula());
        assertEquals("30", text(activity, 0, result));

        press(activity, eq, digit_7);
        assertEquals("7", formula());
        assertEquals(700, value(activity, 1), 1e-9);
    }

    @Test
    public void errorsShowTheErrorStringAndLeaveTheOtherRows() {
        int errorColor = activity.getResources().getColor(R.color.calculator_accent_color);
        press(activity, digit_5, op_div, digit_0);
        assertEquals("5", text(activity, 0, result));
        press(activity, eq);
        TextView resultView = row(activity, 0).findViewById(result);
        assertEquals(activity.getString(R.string.error_nan), resultView.getText().toString());
        assertEquals(errorColor, resultView.getCurrentTextColor());
        assertEquals(500, value(activity, 1), 1e-9);

        press(activity, clr, digit_5, op_mul, left_paren, eq);
        assertEquals(activity.getString(R.string.error_syntax), text(activity, 0, result));
        assertEquals(500, value(activity, 1), 1e-9);
    }

    @Test
    public void theEnterKeyActsAsEquals() {
        press(activity, digit_5, op_mul, digit_2);
        View formulaView = row(activity, 0).findViewById(formula);
        assertTrue(formulaView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals("5×2", formula());
        assertTrue(formulaView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        idle();
        assertEquals("10", formula());
        assertEquals(View.VISIBLE, activity.findViewById(clr).getVisibility());
    }

    @Test
    public void delRemovesTheLastCharacterAndClearingRestoresOneHundred() {
        press(activity, digit_1, digit_2, digit_3, del);
        assertEquals("12", formula());
        assertEquals(1200, value(activity, 1), 1e-9);

        clearByLongPress();
        assertEquals("", formula());
        assertEquals(10000, value(activity, 1), 1e-9);

        press(activity, digit_4, op_add, digit_1, eq, clr);
        assertEquals("", formula());
        assertEquals(10000, value(activity, 1), 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(del).getVisibility());
    }

    @Test
    public void tappingAnotherRowSelectsItAndTypingConvertsFromIt() {
        assertTrue(row(activity, 2).findViewById(mask).performClick());
        idle();
        assertTrue(row(activity, 2).isSelected());
        assertFalse(row(activity, 0).isSelected());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(view_cursor).getVisibility());
        assertEquals(View.GONE, row(activity, 0).findViewById(view_cursor).getVisibility());
        assertEquals(0.1, value(activity, 2), 1e-12);

        press(activity, digit_5);
        assertEquals("5", text(activity, 2, formula));
        assertEquals(5000, value(activity, 0), 1e-9);
        assertEquals(500000, value(activity, 1), 1e-6);
    }

    @Test
    public void temperatureAndFuelConsumptionConvertByTheirOwnRules() throws Exception {
        category(activity, "temperature", "Celsius");
        assertEquals("100", text(activity, 0, result));
        assertEquals(212, value(activity, 1), 1e-9);
        assertEquals(373.15, value(activity, 2), 1e-9);

        category(activity, "fuel_consumption", "Litre per 100 kilometres");
        assertEquals(1, value(activity, 1), 1e-12);
        assertTrue(row(activity, 1).findViewById(mask).performClick());
        idle();
        press(activity, digit_2, digit_0);
        assertEquals(5, value(activity, 0), 1e-12);
        assertEquals(47.0429166666, value(activity, 2), 1e-6);
    }

    @Test
    public void anInverseUnitOfZeroShowsErrorInTheDirectUnits() throws Exception {
        category(activity, "fuel_consumption", "Litre per 100 kilometres");
        assertTrue(row(activity, 1).findViewById(mask).performClick());
        idle();
        press(activity, digit_0);
        assertEquals("Error", text(activity, 0, result));
        assertEquals("0", text(activity, 1, result));
        assertEquals("0", text(activity, 2, result));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFormulaShrinksToFitAsItGrows() {
        TextView formulaView = row(activity, 0).findViewById(formula);
        press(activity, digit_1, op_add);
        float fullSize = formulaView.getTextSize();
        for (int i = 0; i < 30 && formulaView.getTextSize() == fullSize; i++) {
            press(activity, digit_9);
        }
        assertTrue(formulaView.getTextSize() < fullSize);
        // The fragment animates from the old size: the text starts scaled up towards it.
        assertTrue(formulaView.getScaleX() > 1);
    }
}
