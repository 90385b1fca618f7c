/*
 * Drives MainActivity under Robolectric the way a user would: pick moves the mode picker, and
 * enter fills the three fields and two unit spinners and then clicks calculate. The assert helpers
 * then read the labels, hints, spinner lists or the dialog that the click opened. Picker values
 * map to modes as 0 volume, 1 mass, 2 concentration and 3 dilution. Each test starts from a fresh
 * activity in mass mode. Repeated calls to enter reuse that activity, so the mode and the stock
 * spinner's choice carry over.
 */
package com.talvilia.mylabapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any test touches them.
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

    @Test
    public void massFromConcentrationAndVolume() {
        // 180 g/mol × 10 mM × 500 mL is 180 × 0.01 mol/L × 0.5 L = 0.9 g, shown as 900 mg.
        enter("180", "10", 2, "500", 2);
        assertResult("The calculated Mass is", "900.0", "mg");
    }

    @Test
    public void volumeFromConcentrationAndMass() {
        pick(0);
        assertLabels("Molecular weight", "Concentration", "Mass", "g/mol");
        assertEquals(activity.getString(R.string.hintMass2), hint(R.id.txtEntry2));
        assertUnits(R.id.spinnerTxt2, "mg");
        // 5 mg at 100 g/mol is 0.05 mmol, and 0.05 mmol at 10 mM fills 5 mL.
        enter("100", "10", 2, "5", 2);
        assertResult("The calculated Volume is", "5.0", "mL");
    }

    @Test
    public void concentrationFromMassAndVolume() {
        pick(2);
        assertLabels("Molecular weight", "Mass", "Volume", "g/mol");
        assertEquals(activity.getString(R.string.hintMass2), hint(R.id.txtEntry1));
        assertUnits(R.id.spinnerTxt1, "mg");
        assertUnits(R.id.spinnerTxt2, "mL");
        // 10 mg at 50 g/mol is 0.2 mmol, and 0.2 mmol in 2 mL is 100 mM.
        enter("50", "10", 2, "2", 2);
        assertResult("The calculated Concentration is", "100.0", "mM");
    }

    @Test
    public void dilutionFromStockDesiredAndFinalVolume() {
        pick(3);
        assertLabels("Stock concentration", "Desired concentration", "Final volume", "");
        assertEquals(activity.getString(R.string.hintStockConc), hint(R.id.txtMW1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinnerTxt0).getVisibility());
        assertUnits(R.id.spinnerTxt0, "mM");
        ((Spinner) activity.findViewById(R.id.spinnerTxt0)).setSelection(3);
        enter("1", "100", 2, "50", 2);
        assertResult("The calculated Dilution is", "5.0", "mL");
    }

    @Test
    public void leavingDilutionRestoresTheMolecularWeight() {
        // Going through dilution and back must undo its changes: the hidden stock spinner, the
        // molecular weight label and hint, and the button text.
        pick(3);
        pick(0);
        assertEquals("Calculate Volume", text(R.id.buttonCalculate));
        assertEquals(View.GONE, activity.findViewById(R.id.spinnerTxt0).getVisibility());
        assertLabels("Molecular weight", "Concentration", "Mass", "g/mol");
        assertEquals(activity.getString(R.string.hintMW1), hint(R.id.txtMW1));
        pick(3);
        assertEquals("Calculate Dilution", text(R.id.buttonCalculate));
    }

    @Test
    public void resultUnitSpinnerRescalesFromTheLastShownUnit() {
        enter("180", "10", 2, "500", 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner units = dialog.findViewById(R.id.DialogSpinner);
        // From 900 mg, position 3 shows 0.9; moving from there to position 1 is two steps down, so
        // 0.9 × 1000 × 1000 = 900000.
        units.setSelection(3);
        idle();
        assertEquals("0.9", text(dialog, R.id.DialogTxtResult));
        units.setSelection(1);
        idle();
        assertEquals("900000.0", text(dialog, R.id.DialogTxtResult));
    }

    @Test
    public void unitPositionsScaleByPowersOfThousand() {
        // 1000 nM is 1 µM, 1000 µL stays 1000 µL: 1 µM × 1000 µL × 1000 g/mol = 1 µg
        enter("1000", "1000", 0, "1000", 1);
        assertResult("The calculated Mass is", "1.0", "µg");
    }

    @Test
    public void anEmptyFieldIsNamedInDisplayOrderAndItsHintTurnsRed() {
        int[] fields = {R.id.txtMW1, R.id.txtEntry1, R.id.txtEntry2};
        String[] labels = {"Molecular weight", "Concentration", "Volume"};
        for (int i = 0; i < fields.length; i++) {
            // Row i fills only the fields before i, so i = 1 leaves both Concentration and Volume
            // empty and expects only Concentration to be named.
            enter(i > 0 ? "1" : "", i > 1 ? "1" : "", 1, "", 1);
            assertError("Error: empty field", activity.getString(R.string.messageError) + labels[i]);
            assertEquals(Color.RED, ((EditText) activity.findViewById(fields[i])).getCurrentHintTextColor());
        }
    }

    @Test
    public void aZeroOrALonePointInAnyFieldIsRefused() {
        // Each row puts a zero or a lone point in one field and valid ones in the other two.
        String[][] entries = {{"0", "1", "1"}, {"1", "0", "1"}, {"1", "1", "0"}, {"1", "1", "."}};
        for (String[] entry : entries) {
            enter(entry[0], entry[1], 1, entry[2], 1);
            assertError("Error: wrong value", "Make sure you entered a correct value (different than 0)");
        }
    }

    @Test
    public void dilutionRefusesADesiredConcentrationAboveTheStockAfterUnits() {
        pick(3);
        Spinner stockUnits = activity.findViewById(R.id.spinnerTxt0);
        stockUnits.setSelection(2);
        // Stock 1000 mM equals 1 at position 3, so a desired 2 at position 3 is higher after units
        // are applied.
        enter("1000", "2", 3, "1", 1);
        assertError("Error: impossible calculation", "The desired concentration is higher than the stock calculation");
        enter(".", "1", 1, "1", 1);
        assertError("Error: wrong value", "Make sure you entered a correct value (different than 0)");
        // 1000 at position 1 equals the 1 mM stock, so equal concentrations pass, and the final
        // volume of 1 at position 1 comes back as 1 µL.
        enter("1", "1000", 1, "1", 1);
        assertResult("The calculated Dilution is", "1.0", "µL");
    }

    private void pick(int mode) {
        NumberPicker picker = activity.findViewById(R.id.pickerCondition);
        int old = picker.getValue();
        picker.setValue(mode);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old and new values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, mode);
    }

    private void enter(String s0, String s1, int unit1, String s2, int unit2) {
        // Clears the dialogs left by earlier calls, so the latest dialog and the shown count refer
        // to this click only.
        ShadowDialog.reset();
        ((EditText) activity.findViewById(R.id.txtMW1)).setText(s0);
        ((EditText) activity.findViewById(R.id.txtEntry1)).setText(s1);
        ((EditText) activity.findViewById(R.id.txtEntry2)).setText(s2);
        ((Spinner) activity.findViewById(R.id.spinnerTxt1)).setSelection(unit1);
        ((Spinner) activity.findViewById(R.id.spinnerTxt2)).setSelection(unit2);
        activity.findViewById(R.id.buttonCalculate).performClick();
        // Runs the tasks queued on the main looper, so the dialog is shown before the asserts read
        // it.
        idle();
    }

    private void assertResult(String title, String value, String unit) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title lives in the appcompat alert layout's alertTitle view, not in the dialog's own
        // layout.
        assertEquals(title, text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals(value, text(dialog, R.id.DialogTxtResult));
        assertEquals(unit, ((Spinner) dialog.findViewById(R.id.DialogSpinner)).getSelectedItem());
    }

    private void assertError(String title, String message) {
        // After the reset in enter, a single shown dialog means the click raised exactly one
        // error.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals(message, text(dialog, android.R.id.message));
    }

    private void assertLabels(String label0, String label1, String label2, String unit0) {
        assertEquals(label0, text(R.id.labelTxt0));
        assertEquals(label1, text(R.id.labelTxt1));
        assertEquals(label2, text(R.id.labelTxt2));
        assertEquals(unit0, text(R.id.labelUnitMW1));
    }

    private void assertUnits(int spinner, String milliUnit) {
        // Position 2 holds the milli unit in each list, so that one item tells which unit list the
        // spinner currently holds.
        assertEquals(milliUnit, ((Spinner) activity.findViewById(spinner)).getAdapter().getItem(2));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String hint(int id) {
        return ((TextView) activity.findViewById(id)).getHint().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's main looper does not run posted work by itself; idle runs everything queued so
     * far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
