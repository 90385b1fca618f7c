package com.talvilia.mylabapp;

/**
 * Picks one of four display units a factor of 1000 apart; for example 2500 becomes unit 2 with
 * value 2.5.
 */
public class AdjustValueUnit {

    private final int unit;
    private final float valueToShow;

    public AdjustValueUnit(float finalMicroMole){
        if (finalMicroMole >= 1E6){
            //values of at least 1E6 are scaled down by 1E6
            unit = 3;
            valueToShow = finalMicroMole/1E6f;
        }else if (1000<=finalMicroMole && finalMicroMole<1E6){
            //values between 1000 and 1E6 are scaled down by 1000
            unit = 2;
            valueToShow = finalMicroMole/1000;
        }else if (1<=finalMicroMole && finalMicroMole<1000){
            //values between 1 and 1000 are kept as they are
            unit = 1;
            valueToShow = finalMicroMole/1;
        }else {
            //smaller values are scaled up by 1000
            unit = 0;
            // Anything below 1, including zero and negatives, lands here.
            valueToShow = finalMicroMole*1000;
        }
    }

    public int getUnit(){
        return unit;
    }

    public float getValueToShow(){
        return valueToShow;
    }
}
