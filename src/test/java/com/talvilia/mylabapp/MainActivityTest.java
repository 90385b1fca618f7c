package com.talvilia.mylabapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void opensInTheMassCase() {
        assertEquals(1, ((NumberPicker) activity.findViewById(R.id.pickerCondition)).getValue());
        assertEquals("Calculate Mass", text(R.id.buttonCalculate));
        assertLabels("Molecular weight", "Concentration", "Volume", "g/mol");
        assertEquals(View.GONE, activity.findViewById(R.id.spinnerTxt0).getVisibility());
        assertUnits(R.id.spinnerTxt1, "mM");
        assertUnits(R.id.spinnerTxt2, "mL");
    }

    private void assertLabels(String label0, String label1, String label2, String unit0) {
        assertEquals(label0, text(R.id.labelTxt0));
        assertEquals(label1, text(R.id.labelTxt1));
        assertEquals(label2, text(R.id.labelTxt2));
        assertEquals(unit0, text(R.id.labelUnitMW1));
    }

    private void assertUnits(int spinner, String milliUnit) {
        assertEquals(milliUnit, ((Spinner) activity.findViewById(spinner)).getAdapter().getItem(2));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
