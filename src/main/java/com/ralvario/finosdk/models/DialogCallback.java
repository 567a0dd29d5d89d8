package com.ralvario.finosdk.models;

import android.content.DialogInterface;

/** Buttons of a two-button dialog (Utils.DialogTwoButton). */
public interface DialogCallback {
    /**
     * Both methods receive the dialog whose button was pressed.
     */
    void onPositiveClick(DialogInterface dialog);

    void onNegativeClick(DialogInterface dialog);
}
