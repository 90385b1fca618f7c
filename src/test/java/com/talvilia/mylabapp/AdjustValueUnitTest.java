/*
 * Checks that AdjustValueUnit picks a unit index and a scaled value to show, stepping at each
 * power of a thousand.
 */
package com.talvilia.mylabapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdjustValueUnitTest {

    @Test
    public void picksTheUnitByPowersOfThousandWithTheLowerBoundInclusive() {
        // Each row holds the input, the unit index and the shown value; 1000 gives unit 2 while
        // 999 stays on unit 1.
        float[][] cases = {{1E6f, 3, 1}, {999999f, 2, 999.999f}, {1000f, 2, 1}, {999f, 1, 999}, {1f, 1, 1},
                {0.5f, 0, 500}};
        for (float[] c : cases) {
            AdjustValueUnit adjusted = new AdjustValueUnit(c[0]);
            assertEquals("unit of " + c[0], (int) c[1], adjusted.getUnit());
            assertEquals("value of " + c[0], c[2], adjusted.getValueToShow(), 1E-3f);
        }
    }
}
