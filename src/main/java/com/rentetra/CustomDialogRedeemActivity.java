/*
 * Lets the user redeem part of a commission balance in a dialog that reuses a shared layout. Its
 * extra fields are hidden, and one button is relabeled as submit. The amount starts as the stored
 * commission value. On tap it must be above zero and no more than that balance before a balance
 * request is sent. A "0" status from that request dismisses the dialog and tells the host activity
 * through DialogClickListener. Any other status shows the server message. The host activity must
 * implement DialogClickListener, or the cast fails when a redeem succeeds.
 */
package com.rentetra;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;

public class CustomDialogRedeemActivity extends DialogFragment{


    TextView try_id,try_amnt,txtoid;
    Button btnAccept,btnReject;
    BaseActivity ba;
    EditText editAmount;
    TextInputLayout til;
    String  trl_amount,orid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.trl_customdialoglayout,null ,false);

        editAmount = (EditText) rootView.findViewById(R.id.remarks);
        txtoid = (TextView) rootView.findViewById(R.id.dialog_oid);

        try_id=(TextView)rootView.findViewById(R.id.try_id);
        try_amnt=(TextView)rootView.findViewById(R.id.try_amnt);
        btnReject=(Button)rootView.findViewById(R.id.btnReject);
        btnAccept =(Button)rootView.findViewById(R.id.btnAccept);
        til=(TextInputLayout)rootView.findViewById(R.id.inputlayoutId);

        ba= new BaseActivity();
        getDialog().setTitle("Redeem Discount");

        // The ID, amount and Accept views are hidden. The Reject button becomes the single submit
        // action.
        try_id.setVisibility(View.GONE);
        try_amnt.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);
        btnReject.setText(getResources().getString(R.string.btn_submit));
        til.setHint("Amount");
        return  rootView;
    }


    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        // Both views start with the full commission value. The limit check later re-reads it from
        // ResponseString instead of using this text.
        editAmount.setText(ResponseString.getCommision());
        txtoid.setText(ResponseString.getCommision());

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with a stored commission of "150.5", an empty entry parses as 0 and
                // shows the amount prompt. An entry of 200 shows "Amount not more than 150.5". An
                // entry of 100 calls the web service.
                double reqredeam;
                try {
                    reqredeam=Double.parseDouble(editAmount.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or malformed input is treated as no amount
                    reqredeam=0;
                }
                double outstanding=Double.parseDouble(ResponseString.getCommision());

                if (reqredeam <= 0) {
                    til.setErrorEnabled(true);
                    til.setError(getResources().getString(R.string.plsenteramnt));
                    editAmount.requestFocus();
                } else if (reqredeam > outstanding) {

                    til.setErrorEnabled(true);
                    String err="Amount not more than " +outstanding;
                    til.setError(err);
                    editAmount.requestFocus();

                } else {

                    callWebService(reqredeam);
                }

            }
        });

    }

    /**
     * Sends the request only when a connection exists; otherwise the user gets the no-internet
     * message. The callback ignores its result argument and reads the status and message from
     * ResponseString.
     */
    public void callWebService(double amnt) {

        try {
            if (BaseActivity.isInternetConnected(getActivity())) {

                new AsynctaskgetBalance(getActivity(), new callback() {
                    @Override
                    public void run(String result) {
                        if (ResponseString.getStcode().equals("0")) {
                            CustomDialogRedeemActivity.this.getDialog().dismiss();
                            // The success path relies on the host activity implementing
                            // DialogClickListener. The dialog is dismissed first, then the host is
                            // told.
                            DialogClickListener dialogClickListener = (DialogClickListener) getActivity();
                            dialogClickListener.onFinishEditDialog();
                        } else {
                            BasePage.toastValidationMessage(getActivity(),
                                    ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "", amnt, 0, "", "", "BALANCE", "DISCOUNT", true)
                        .onPreExecute("RedeemDiscount");
            } else {
                BasePage.toastValidationMessage(getActivity(), getResources()
                        .getString(R.string.checkinternet), R.drawable.error);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

}
