/*
 * Callback contract with one method to clear controls and one taking an int selection.
 */
package com.rentetra.Interfaces;

public interface aepsclearControl {
    public void onClearControl();

    public void selectCall(int p);
}
