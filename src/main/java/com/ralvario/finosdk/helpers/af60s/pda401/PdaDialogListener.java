/*
 * Result callback for the pin-pad dialogs; PdaAmountDialog passes a Boolean.
 */
package com.ralvario.finosdk.helpers.af60s.pda401;

public interface PdaDialogListener {
    void onResult(Object data);
}
