/*
 * Tests the keypad on Length. It covers live evaluation of digits, operators and functions, and
 * what equals and the enter key do to the formula. It also covers the error messages, delete and
 * clear, selecting another row, and the conversion rules of temperature and fuel consumption. The
 * last test checks that a long formula shrinks its text to fit. Converted values are compared as
 * doubles with a small tolerance.
 */
package com.lordavia.calculator;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static com.lordavia.calculator.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The keypad types into the selected row of Length (Metre, Centimetre, Kilometre, Millimetre,
 * Inch), and the other rows follow.
 */
public class KeypadTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts on Length, with Metre as row 0.
        category("length", "Metre");
    }

    private String formula() {
        // Reads the formula of row 0, the row selected at start.
        return text(0, formula);
    }

    private void clearByLongPress() {
        // MainActivity hands the del key's long click to the calculator, which clears the formula.
        assertTrue(activity.findViewById(del).performLongClick());
        idle();
    }

    @Test
    public void digitsAndThePointConvertEveryOtherRow() {
        press(digit_2, digit_5);
        assertEquals("25", formula());
        assertEquals("25", text(0, result));
        // 25 m is 2500 cm and 0.025 km.
        assertEquals(2500, value(1), 1e-9);
        assertEquals(0.025, value(2), 1e-12);

        press(dec_point, digit_5);
        assertEquals("25.5", formula());
        // 25.5 m gives 2550 cm.
        assertEquals(2550, value(1), 1e-9);
    }

    @Test
    public void expressionsAndFunctionsAreEvaluatedLive() {
        press(digit_1, digit_2, op_add);
        // A trailing operator is left out of the live result, so "12+" still shows 12.
        assertEquals("12", text(0, result));
        press(digit_3);
        assertEquals("12+3", formula());
        assertEquals("15", text(0, result));
        assertEquals(1500, value(1), 1e-9);

        clearByLongPress();
        // ln(1) = 0.
        press(fun_ln, digit_1, right_paren);
        assertEquals("ln(1)", formula());
        assertEquals("0", text(0, result));

        clearByLongPress();
        press(fun_log, digit_1, digit_0, digit_0, right_paren);
        // log is base 10: log(100) = 2 m, which row 2 shows as 0.002 km.
        assertEquals("2", text(0, result));
        assertEquals(0.002, value(2), 1e-12);

        clearByLongPress();
        // With cos 0 = 1 and sin 0 = 0, 2×cos(0) − sin(0)÷tan(1) is 2 whatever the angle unit.
        press(digit_2, op_mul, fun_cos, digit_0, right_paren, op_sub, fun_sin, digit_0,
                right_paren, op_div, fun_tan, digit_1, right_paren);
        assertEquals("2", text(0, result));
    }

    @Test
    public void equalsPutsTheResultIntoTheFormula() {
        press(digit_1, digit_2, op_add, digit_3, eq);
        // Equals replaces the formula with its result.
        assertEquals("15", formula());
        assertEquals(View.VISIBLE, row(0).findViewById(formula).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(clr).getVisibility());
        // After equals, the clear key takes the place of delete.
        assertEquals(View.GONE, activity.findViewById(del).getVisibility());

        press(op_mul, digit_2);
        // An operator right after equals continues from the result.
        assertEquals("15×2", formula());
        assertEquals("30", text(0, result));

        press(eq, digit_7);
        // A digit right after equals starts a new formula: 7 m, which is 700 cm.
        assertEquals("7", formula());
        assertEquals(700, value(1), 1e-9);
    }

    @Test
    public void errorsShowTheErrorStringAndLeaveTheOtherRows() {
        int errorColor = activity.getResources().getColor(R.color.calculator_error_color);
        press(digit_5, op_div, digit_0);
        // While 5÷0 is being typed, the live result keeps the last valid value, 5.
        assertEquals("5", text(0, result));
        press(eq);
        TextView resultView = row(0).findViewById(result);
        assertEquals(activity.getString(R.string.error_nan), resultView.getText().toString());
        // Equals on a division by zero shows the not-a-number message in the error colour.
        assertEquals(errorColor, resultView.getCurrentTextColor());
        // The other rows keep converting the last valid 5 m.
        assertEquals(500, value(1), 1e-9);

        // clr wipes the formula, and then 5×( is incomplete, so equals gives the syntax message.
        press(clr, digit_5, op_mul, left_paren, eq);
        assertEquals(activity.getString(R.string.error_syntax), text(0, result));
        assertEquals(500, value(1), 1e-9);
    }

    @Test
    public void theEnterKeyActsAsEquals() {
        press(digit_5, op_mul, digit_2);
        View formulaView = row(0).findViewById(formula);
        // Key down alone does not evaluate.
        assertTrue(formulaView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals("5×2", formula());
        // Evaluation happens on key up, turning 5×2 into 10.
        assertTrue(formulaView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        idle();
        assertEquals("10", formula());
        assertEquals(View.VISIBLE, activity.findViewById(clr).getVisibility());
    }

    @Test
    public void delRemovesTheLastCharacterAndClearingRestoresOneHundred() {
        press(digit_1, digit_2, digit_3, del);
        // del drops the 3.
        assertEquals("12", formula());
        assertEquals(1200, value(1), 1e-9);

        clearByLongPress();
        assertEquals("", formula());
        // An empty formula converts as 100 m, so row 1 shows 10000 cm.
        assertEquals(10000, value(1), 1e-9);

        // clr after a result empties the formula and brings del back.
        press(digit_4, op_add, digit_1, eq, clr);
        assertEquals("", formula());
        assertEquals(10000, value(1), 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(del).getVisibility());
    }

    @Test
    public void tappingAnotherRowSelectsItAndTypingConvertsFromIt() {
        // The mask view takes the tap for the whole row.
        assertTrue(row(2).findViewById(mask).performClick());
        idle();
        assertTrue(row(2).isSelected());
        assertFalse(row(0).isSelected());
        assertEquals(View.VISIBLE, row(2).findViewById(view_cursor).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(view_cursor).getVisibility());
        // The Kilometre row shows 100 m as 0.1 km.
        assertEquals(0.1, value(2), 1e-12);

        press(digit_5);
        assertEquals("5", text(2, formula));
        // 5 km is 5000 m and 500000 cm; the looser tolerance suits the larger number.
        assertEquals(5000, value(0), 1e-9);
        assertEquals(500000, value(1), 1e-6);
    }

    @Test
    public void temperatureAndFuelConsumptionConvertByTheirOwnRules() throws Exception {
        category("temperature", "Celsius");
        // 100 °C shows as 212 °F and 373.15 K, which needs offsets as well as a factor.
        assertEquals("100", text(0, result));
        assertEquals(212, value(1), 1e-9);
        assertEquals(373.15, value(2), 1e-9);

        category("fuel_consumption", "Litre per 100 kilometres");
        // Row 1 reads 1 while row 0 holds 100.
        assertEquals(1, value(1), 1e-12);
        assertTrue(row(1).findViewById(mask).performClick());
        idle();
        press(digit_2, digit_0);
        // Typing 20 in row 1 gives 100 ÷ 20 = 5 in row 0, an inverse rather than a multiple.
        assertEquals(5, value(0), 1e-12);
        assertEquals(47.0429166666, value(2), 1e-6);
    }

    @Test
    public void anInverseUnitOfZeroShowsErrorInTheDirectUnits() throws Exception {
        category("fuel_consumption", "Litre per 100 kilometres");
        assertTrue(row(1).findViewById(mask).performClick());
        idle();
        press(digit_0);
        // Row 0 would divide by the zero and shows Error, while rows 1 and 2 read 0.
        assertEquals("Error", text(0, result));
        assertEquals("0", text(1, result));
        assertEquals("0", text(2, result));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFormulaShrinksToFitAsItGrows() {
        TextView formulaView = row(0).findViewById(formula);
        press(digit_1, op_add);
        float fullSize = formulaView.getTextSize();
        // Types up to 30 nines, stopping at the first drop in size.
        for (int i = 0; i < 30 && formulaView.getTextSize() == fullSize; i++) {
            press(digit_9);
        }
        assertTrue(formulaView.getTextSize() < fullSize);
        // The fragment animates from the old size: the text starts scaled up towards it.
        assertTrue(formulaView.getScaleX() > 1);
    }
}
