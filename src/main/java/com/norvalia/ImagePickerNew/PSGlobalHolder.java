/*
 * Eagerly created singleton with one slot for the current picker manager, so PSTempActivity can
 * fetch the manager that was set before it started; each set replaces the previous one.
 */
package com.norvalia.ImagePickerNew;

public class PSGlobalHolder {
    private static PSGlobalHolder ourInstance = new PSGlobalHolder();
    private PSPickerManager pickerManager;

    public static PSGlobalHolder getInstance() {
        return ourInstance;
    }

    private PSGlobalHolder() {
    }

    public PSPickerManager getPickerManager() {
        return pickerManager;
    }

    public void setPickerManager(PSPickerManager pickerManager) {
        this.pickerManager = pickerManager;
    }
}
