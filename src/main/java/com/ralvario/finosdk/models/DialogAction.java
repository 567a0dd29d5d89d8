package com.ralvario.finosdk.models;

import android.content.DialogInterface;

/** OK button of a one-button dialog (Utils.DialogOneButton). */
public interface DialogAction {
    /**
     * Called from the button's click listener with the clicked dialog.
     */
    void onOkClick(DialogInterface dialog);
}
