/*
 * Shows a dialog asking for complaint text about one transaction and, on Submit, sends it to the
 * server as a single message naming the transaction and customer. Both numbers are kept in fields
 * and in the fragment arguments, so a dialog rebuilt through the no-argument constructor recovers
 * them in onCreateDialog. Empty text and a missing connection are stopped with a toast before any
 * request, and the answer is shown as a toast.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

/** Complaint about one transaction of a report row: the typed text is registered as a complaint (CMP) naming the transaction. */
public class CustomComplaintDialog extends DialogFragment {

    /**
     * Null after the system rebuilds the fragment; onCreateDialog then falls back to the hosting
     * activity.
     */
    Context context;
    String trnNo, customerNo;

    public CustomComplaintDialog() {
    }

    public CustomComplaintDialog(Context context, String trnNo, String customerNo) {
        this.context = context;
        this.trnNo = trnNo;
        this.customerNo = customerNo;
        Bundle args = new Bundle();
        // Order matters: index 0 is read back as the transaction number and index 1 as the
        // customer number.
        args.putStringArray("trn", new String[]{trnNo, customerNo});
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            // rebuilt by the system (the screen turned): the transaction comes back from the arguments
            String[] trn = getArguments().getStringArray("trn");
            context = getActivity();
            trnNo = trn[0];
            customerNo = trn[1];
        }
        final EditText editComplaint = new EditText(context);
        editComplaint.setHint("Complaint");
        return new AlertDialog.Builder(context)
                .setTitle("Trn No : " + trnNo)
                .setMessage("Customer No : " + customerNo)
                .setView(editComplaint)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so text of only spaces counts as empty.
                        String text = editComplaint.getText().toString().trim();
                        if (text.isEmpty()) {
                            BasePage.toastValidationMessage(context, "Please enter complaint", R.drawable.error);
                            return;
                        }
                        if (!BasePage.isInternetConnected(context)) {
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                            return;
                        }
                        // Example: transaction 80001, customer RT1005 and text "not credited" send
                        // "Trn No 80001, Customer No RT1005 : not credited".
                        new AsyncTaskCommon(context, new callback() {
                            @Override
                            public void run(String result) {
                                // Only a result of exactly "0" gets the success icon; the message
                                // text comes from ResponseString in both cases.
                                BasePage.toastValidationMessage(context, ResponseString.getStmsg(), result.equals("0") ? R.drawable.success : R.drawable.error);
                            }
                        }, "0", "Trn No " + trnNo + ", Customer No " + customerNo + " : " + text).onPreExecute("ComplaintRegister");
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
