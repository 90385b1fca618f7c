/*
 * Computes a volume, mass, solute concentration or dilution volume from three numeric fields, each
 * paired with a unit spinner. The NumberPicker selects the mode, relabels the fields and swaps the
 * spinner adapters. The button listener validates the text, scales each entry with convertMicro,
 * and calls one of four calculate methods. Each of those methods passes its raw result through
 * AdjustValueUnit and stores the shown value and unit index in the shared fields finalResult and
 * unitIndex. The listener then reads those fields to build a result dialog, whose own spinner
 * rescales the displayed number in steps of 1000.
 */
package com.talvilia.mylabapp;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings({"DoubleBraceInitialization", "NullableProblems"})
public class MainActivity extends AppCompatActivity {

    private TextView labelUnitMW, labelTxt0, labelTxt1, labelTxt2;
    // Views are looked up in onCreate. txtMW1 holds the molecular weight in modes 0 to 2 and the
    // stock concentration in dilution mode, so its value is only unit-converted in mode 3.
    private EditText txtMW1, txtEntry1, txtEntry2;
    private Spinner spinnerUnitsEntry0 = null, spinnerUnitsEntry1 = null, spinnerUnitsEntry2 = null;
    private NumberPicker pickerConditions;
    private Button buttonResult;
    // Written by whichever calculate method ran last and read straight afterwards by the result
    // dialog, so a calculate call must come before the dialog is built.
    private float finalResult;
    // The array index equals the picker value, so the order here must match the switch cases 0 to
    // 3 used both for relabelling and for calculating; it also supplies the button text and the
    // dialog title.
    private final String[] dataPicker = new String[]{"Volume", "Mass", "Concentration", "Dilution"};
    // unitIndex is the AdjustValueUnit unit (0 to 3) of the last result. currentUnitDialog is the
    // dialog spinner position that the displayed result text currently reflects.
    private int unitIndex, currentUnitDialog;
    // Kept as a field because the dialog's spinner listener reads its current text back to rescale
    // it.
    private TextView dialogTxtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        labelTxt0 = findViewById(R.id.labelTxt0);
        labelTxt1 = findViewById(R.id.labelTxt1);
        labelTxt2 = findViewById(R.id.labelTxt2);
        labelUnitMW = findViewById(R.id.labelUnitMW1);
        txtMW1 = findViewById(R.id.txtMW1);
        txtEntry1 = findViewById(R.id.txtEntry1);
        txtEntry2 = findViewById(R.id.txtEntry2);

        spinnerUnitsEntry0 = findViewById(R.id.spinnerTxt0);
        spinnerUnitsEntry1 = findViewById(R.id.spinnerTxt1);
        spinnerUnitsEntry2 = findViewById(R.id.spinnerTxt2);

        pickerConditions = findViewById(R.id.pickerCondition);
        buttonResult = findViewById(R.id.buttonCalculate);
        // calculateListener is a field initializer, so it is already assigned before onCreate runs
        // and is not null here.
        buttonResult.setOnClickListener(calculateListener);

        // Must run after the findViewById calls because init sets adapters and visibility on those
        // views.
        init();
    }

    private void init(){
        //Conditions Spinner and element view init

        ArrayAdapter<String> spinnerUnitMicroArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.unitsConcentration));
        spinnerUnitMicroArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Concentration units for field 1 and volume units for field 2 match mode 1 (Mass), the
        // value the picker starts at.
        spinnerUnitsEntry1.setAdapter(spinnerUnitMicroArrayAdapter);

        ArrayAdapter<String> spinnerUnitsVolumeArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.unitsVolume));
        spinnerUnitsVolumeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerUnitsEntry2.setAdapter(spinnerUnitsVolumeArrayAdapter);

        ArrayAdapter<String> spinnerUnitsMassArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.unitsMass));
        spinnerUnitsMassArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerUnitsEntry0.setVisibility(View.GONE);                    //Only initialized visible when dilution is chosen


        //Number Picker - data structure and elements
        pickerConditions.setMinValue(0);
        pickerConditions.setMaxValue(dataPicker.length-1);
        pickerConditions.setDisplayedValues(dataPicker);
        // The change listener is registered only after this call, so no relabelling runs for the
        // starting value.
        pickerConditions.setValue(1);
        pickerConditions.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Every change first restores the labels and hints shared by modes 0 to 2, then
                // the switch overrides what differs. This undoes dilution's relabelling when
                // leaving mode 3.
                buttonResult.setText(getString(R.string.buttonText)+ dataPicker[newVal]);
                labelTxt0.setText(R.string.labelMW1);
                txtMW1.setHint(R.string.hintMW1);
                labelTxt1.setText(R.string.labelConcentration1);
                txtEntry1.setHint(R.string.hintConcentration1);
                labelUnitMW.setText("g/mol");

                switch (newVal) {
                    case 0:                                                         //VOLUME from CONCENTRATION & MASS
                        labelTxt2.setText(R.string.labelMass2);
                        txtEntry2.setHint(R.string.hintMass2);
                        spinnerUnitsEntry0.setVisibility(View.GONE);
                        spinnerUnitsEntry1.setAdapter(spinnerUnitMicroArrayAdapter);
                        spinnerUnitsEntry2.setAdapter(spinnerUnitsMassArrayAdapter);
                        break;
                    case 1:                                                         //MASS from CONCENTRATION & VOLUME
                        labelTxt2.setText(R.string.labelVolume1);
                        txtEntry2.setHint(R.string.hintVolume1);
                        spinnerUnitsEntry0.setVisibility(View.GONE);
                        spinnerUnitsEntry1.setAdapter(spinnerUnitMicroArrayAdapter);
                        spinnerUnitsEntry2.setAdapter(spinnerUnitsVolumeArrayAdapter);
                        break;
                    case 2:                                                         //CONCENTRATION from MASS & VOLUME
                        labelTxt1.setText(R.string.labelMass2);
                        txtEntry1.setHint(R.string.hintMass2);
                        labelTxt2.setText(R.string.labelVolume1);
                        txtEntry2.setHint(R.string.hintVolume1);
                        spinnerUnitsEntry0.setVisibility(View.GONE);
                        spinnerUnitsEntry1.setAdapter(spinnerUnitsMassArrayAdapter);
                        spinnerUnitsEntry2.setAdapter(spinnerUnitsVolumeArrayAdapter);
                        break;
                    case 3:                                                        //DILUTION
                        labelTxt0.setText(R.string.labelStockConc);
                        txtMW1.setHint(R.string.hintStockConc);
                        labelTxt1.setText(R.string.labelDesiredConc);
                        txtEntry1.setHint(R.string.hintDesiredConc);
                        labelTxt2.setText(R.string.labelVolF);
                        txtEntry2.setHint(R.string.hintVolF);
                        labelUnitMW.setText("");
                        spinnerUnitsEntry0.setVisibility(View.VISIBLE);
                        // In dilution mode field 0 is a concentration with its own unit spinner,
                        // so the g/mol label is cleared and the hidden spinner is shown.
                        spinnerUnitsEntry0.setAdapter(spinnerUnitMicroArrayAdapter);
                        spinnerUnitsEntry1.setAdapter(spinnerUnitMicroArrayAdapter);
                        spinnerUnitsEntry2.setAdapter(spinnerUnitsVolumeArrayAdapter);
                        break;
                }
            }
        });
    }

    private final View.OnClickListener calculateListener = new View.OnClickListener(){
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View v) {
            float microMole0, microMole1, microMole2;
            String s0 = txtMW1.getText().toString();
            String s1 = txtEntry1.getText().toString();
            String s2 = txtEntry2.getText().toString();

            //Checks if the texts within text fields are empty before calculating
            if  (s0.equals("")){
                //Error message if the first field is empty
                txtMW1.setHintTextColor(Color.RED);
                // The fields are checked in order 0, 1, 2, and only the first empty one is
                // reported before returning.
                generateErrorMessage(getString(R.string.titleErrorDialog), getString(R.string.messageError) +
                        labelTxt0.getText());
                return;
            }
            if  (s1.equals("")){
                //Error message if the second field is empty
                txtEntry1.setHintTextColor(Color.RED);
                generateErrorMessage(getString(R.string.titleErrorDialog), getString(R.string.messageError) +
                        labelTxt1.getText());
                return;
            }
            if  (s2.equals("")){
                //Error message if the third field is empty
                txtEntry2.setHintTextColor(Color.RED);
                generateErrorMessage(getString(R.string.titleErrorDialog), getString(R.string.messageError) +
                        labelTxt2.getText());
                return;
            }

            float numberS0 = 0, numberS1 = 0, numberS2 = 0;
            try {
                // The dilution check scales both concentrations to the same convertMicro scale
                // before comparing. For example, a stock of 1 at position 2 gives 1000, and a
                // desired 500 at position 1 gives 500, so it passes. A parse failure inside this
                // condition also jumps to the catch block with all three numbers still 0.
                if ((pickerConditions.getValue() == 3) && (
                        convertMicro(Float.parseFloat(s1),spinnerUnitsEntry1.getSelectedItemPosition())) >
                        (convertMicro(Float.parseFloat(s0), spinnerUnitsEntry0.getSelectedItemPosition()))) {
                    generateErrorMessage("Error: impossible calculation",
                            ("The desired concentration is higher than the stock calculation"));
                    return;
                }

                // If s2 fails to parse, numberS0 and numberS1 are already set but numberS2 stays
                // 0, which still triggers the error below.
                numberS0 = Float.parseFloat(s0);
                numberS1 = Float.parseFloat(s1);
                numberS2 = Float.parseFloat(s2);
            } catch (NumberFormatException e) {
                // A field holding no number, such as a lone decimal point, stays 0 and gets the
                // wrong value error below.
            }

            // Rejecting zero keeps the divisions in calculateVolume, calculateMolarity and
            // calculateDilution from dividing by zero; negative values are not rejected.
            if (numberS0 == 0 || numberS1 == 0 || numberS2 == 0) {
                generateErrorMessage("Error: wrong value",( "Make sure you entered a correct value" +
                        " (different than 0)"));
                return;
            }

            // Fields 1 and 2 are always scaled by their spinner's position. Field 0 is passed raw
            // as a molecular weight, except in dilution, where it is a concentration and is scaled
            // too.
            switch (pickerConditions.getValue()) {
                case 0:                                                                 //Calc Vol from Conc & Mass
                    microMole2 = convertMicro(numberS2, spinnerUnitsEntry2.getSelectedItemPosition());
                    microMole1 = convertMicro(numberS1, spinnerUnitsEntry1.getSelectedItemPosition());
                    calculateVolume(microMole2,numberS0,microMole1);
                    break;
                case 1:                                                                 //Calc Mass from Conc & Vol
                    microMole1 = convertMicro(numberS1,spinnerUnitsEntry1.getSelectedItemPosition());
                    microMole2 = convertMicro(numberS2,spinnerUnitsEntry2.getSelectedItemPosition());
                    calculateMass(microMole1,microMole2,numberS0);
                    break;
                case 2:                                                                 //Calc Conc from Mass & Sol
                    microMole1 = convertMicro(numberS1,spinnerUnitsEntry1.getSelectedItemPosition());
                    microMole2 = convertMicro(numberS2,spinnerUnitsEntry2.getSelectedItemPosition());
                    calculateMolarity(microMole1, numberS0, microMole2);
                    break;
                case 3:                                                                 //Calc Dil from ConcS/ConcD/VolF
                    microMole0 = convertMicro(numberS0,spinnerUnitsEntry0.getSelectedItemPosition());
                    microMole1 = convertMicro(numberS1,spinnerUnitsEntry1.getSelectedItemPosition());
                    microMole2 = convertMicro(numberS2,spinnerUnitsEntry2.getSelectedItemPosition());
                    calculateDilution(microMole0,microMole1,microMole2);
                    break;

            }


            //Result alert dialog
            AlertDialog.Builder resultDialog = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_spinner_result, null);
            // The picker value indexes dataPicker, so the title names the quantity just
            // calculated.
            resultDialog.setTitle("The calculated "+dataPicker[pickerConditions.getValue()]+" is");

            //Text field with the result
            dialogTxtResult = dialogView.findViewById(R.id.DialogTxtResult);
            // finalResult is already scaled by AdjustValueUnit, and unitIndex below selects the
            // matching spinner entry.
            dialogTxtResult.setText(Float.toString(finalResult));

            //spinner within the result
            final Spinner dialogSpinner = dialogView.findViewById(R.id.DialogSpinner);
            // This mass-units adapter is only a default; each picker value from 0 to 3 replaces it
            // in the switch.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(MainActivity.this,
                    android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.unitsMass));

            switch (pickerConditions.getValue()) {
                case 1: {                                                               //MASS
                    spinnerArrayAdapter = new ArrayAdapter<>(MainActivity.this,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.unitsMass)) ;
                    break;
                }case 0: case 3: {                                                      //Volume
                    spinnerArrayAdapter = new ArrayAdapter<>(MainActivity.this,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.unitsVolume)) ;
                    break;
                }case 2: {                                                              //Solute Conc
                    spinnerArrayAdapter = new ArrayAdapter<>(MainActivity.this,
                            android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.unitsConcentration)) ;
                    break;
                }
            }

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dialogSpinner.setAdapter(spinnerArrayAdapter);
            // The selection is set before the listener exists. Making currentUnitDialog equal to
            // it means the first onItemSelected callback for this position computes 10^0 and
            // leaves the value unchanged.
            dialogSpinner.setSelection(unitIndex);
            currentUnitDialog = unitIndex;

            resultDialog.setView(dialogView);
            resultDialog.create().show();

            //Spinner (within the dialog) listener to update the result unit
            dialogSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int selectedUnit = dialogSpinner.getSelectedItemPosition();
                    // The number is re-read from the text rather than from finalResult, so
                    // successive spinner changes compound from whatever is currently shown.
                    double valueNew = Float.valueOf(dialogTxtResult.getText().toString());
                    // Each spinner step is a factor of 1000, and a lower position means a smaller
                    // unit. For example, 2.5 shown at position 2 becomes 2500 when position 1 is
                    // chosen, since 10^(3*(2-1)) = 1000.
                    valueNew *= Math.pow(10,3*(currentUnitDialog-selectedUnit));
                    String moleNew = String.valueOf((float) valueNew);
                    dialogTxtResult.setText(moleNew);
                    // Recording the new position makes the next change relative to what is now
                    // displayed.
                    currentUnitDialog = selectedUnit;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    };

    private void calculateMass(float microMole1, float microMole2, float numberS0){
        // Concentration times volume times molecular weight, divided by 1e6. For example,
        // concentration 1 at position 1, volume 1 at position 2 (1000) and MW 100 give
        // 1*1000*100/1e6 = 0.1, which AdjustValueUnit shows as 100 with unit 0.
        float finalMicroMole = microMole1*microMole2*numberS0/1e6f;
        final AdjustValueUnit adjustValueUnit = new AdjustValueUnit(finalMicroMole);
        finalResult = adjustValueUnit.getValueToShow();
        unitIndex = adjustValueUnit.getUnit();
    }

    private void calculateVolume(float microMole2, float numberS0, float microMole1){
        // Mass divided by molecular weight, divided by concentration, times 1e6. For example, mass
        // 10 at position 1, MW 100 and concentration 1 at position 1 give 10/100/1*1e6 = 100000,
        // shown as 100 with unit 2.
        float finalMicroMole = microMole2/numberS0/microMole1*1E6f;
        final AdjustValueUnit adjustValueUnit = new AdjustValueUnit(finalMicroMole);
        finalResult = adjustValueUnit.getValueToShow();
        unitIndex = adjustValueUnit.getUnit();
    }

    private void calculateMolarity(float microMole1, float numberS0, float microMole2){
        // Same shape as calculateVolume, with volume as the divisor. For example, mass 10 at
        // position 1, MW 100 and volume 1000 (1 at position 2) give 10/100/1000*1e6 = 100, shown
        // as 100 with unit 1.
        float finalMicroMole = microMole1 / numberS0 /microMole2*1E6f;
        final AdjustValueUnit adjustValueUnit = new AdjustValueUnit(finalMicroMole);
        finalResult = adjustValueUnit.getValueToShow();
        unitIndex = adjustValueUnit.getUnit();
    }

    private void calculateDilution(float microMole0, float microMole1, float microMole2){
        // Rearranges stock concentration times stock volume equals desired concentration times
        // final volume. For example, stock 1000, desired 10 and final volume 1000 give
        // 1000*10/1000 = 10, shown with unit 1.
        float finalMicroMole = microMole2 * microMole1 / microMole0;
        final AdjustValueUnit adjustValueUnit = new AdjustValueUnit(finalMicroMole);
        finalResult = adjustValueUnit.getValueToShow();
        unitIndex = adjustValueUnit.getUnit();
    }

    private void generateErrorMessage(String errorTitleDialog, String errorMessageDialog){
        AlertDialog alertDialog;
        // The dialog gets no buttons, only the title and message passed in.
        alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle(errorTitleDialog);
        alertDialog.setMessage(errorMessageDialog);
        alertDialog.show();
    }

    // Position 0 divides by 1000, position 1 leaves the number unchanged, and position 2
    // multiplies by 1000. Every other position multiplies by 1e6, including -1, which Spinner
    // returns when nothing is selected. For example, 2.5 at position 2 becomes 2500. These steps
    // of 1000 match the dialog spinner's rescaling.
    private float convertMicro (float number, int position) {
        // Scales the number by the unit selected at the given spinner position

        if (position == 0) {
            number /= 1e3f;
        } else if (position == 1) {
            number /= 1;
        } else if (position == 2) {
            number *= 1e3f;
        } else  {
            number *= 1e6f;
        }

        return number;
    }
}
