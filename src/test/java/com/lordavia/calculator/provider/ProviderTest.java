/*
 * Checks the text EditableUnit shows for a value set with setValue, and that UnitHelper loads unit
 * data by category name.
 */
package com.lordavia.calculator.provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private static String shown(double value) {
        EditableUnit unit = new EditableUnit();
        unit.setValue(value);
        return unit.getTextValue();
    }

    @Test
    public void rowsShowTwelveDigitsAnExponentOrError() {
        assertEquals("100", shown(100));
        // The expected strings keep at most ten significant digits: 1/3 gives ten 3s, and
        // 0.99999999999, with eleven 9s, rounds up to 1.
        assertEquals("0.3333333333", shown(1.0 / 3));
        assertEquals("328.0839895", shown(328.083989501312));
        assertEquals("1", shown(0.99999999999));
        assertEquals("-2.5", shown(-2.5));
        assertEquals("0.05", shown(0.05));
        // Large and small values switch to an exponent, and 1e-5 keeps the point after its single
        // mantissa digit, as "1.E-5".
        assertEquals("1.5E10", shown(1.5e10));
        assertEquals("1.E-5", shown(1e-5));
        assertEquals("Error", shown(Double.POSITIVE_INFINITY));
        assertEquals("Error", shown(Double.NaN));
    }

    @Test
    public void aCategoryWithoutUnitDataHasNoUnits() throws Exception {
        UnitHelper helper = new UnitHelper(RuntimeEnvironment.getApplication());
        // An unknown category gives null, not an empty list.
        assertNull(helper.getUnits("no_such_category"));
        Unit metre = helper.getUnits("length").get(0);
        assertEquals("Metre", metre.getName());
        assertEquals("m", metre.getSymbol());
    }
}
