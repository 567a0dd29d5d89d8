/*
 * An AlertDialog whose OK and Cancel buttons report the customer's answer to a PdaDialogListener
 * as Boolean true or false, boxed into the Object parameter.
 */
package com.ralvario.finosdk.helpers.af60s.pda401;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks the customer to confirm the transaction amount shown; the listener gets true (confirmed) or false. */
public class PdaAmountDialog extends AlertDialog {

    public PdaAmountDialog(Context context, final PdaDialogListener listener) {
        super(context);
        setTitle("Confirm");
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener must cast data back to Boolean; AlertDialog closes itself after
                // either button.
                listener.onResult(true);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(false);
            }
        });
    }
}
