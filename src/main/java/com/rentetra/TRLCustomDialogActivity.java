/*
 * Dialog for accepting or rejecting a top-up request: it shows the amount and order id, and each
 * button sends the entered remarks with a state code to the "TopupRequestAction" web call. The
 * request values come either from the constructor or, when the system recreates the fragment with
 * the empty constructor, from the "topup" argument array. A reply code of "0" refreshes the
 * balance through the host BaseActivity, closes the dialog and notifies the host through
 * DialogClickListener. Any other reply closes the dialog and shows the server message as an error.
 */
package com.rentetra;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;

public class TRLCustomDialogActivity extends DialogFragment {

    TextView tamnt,txtoid;
    /**
     * These fields are filled either by the four-argument constructor or in onCreateView from the
     * arguments.
     */
    String trl_amount,orid,wallet,remarks;

    Button btnAccept,btnReject;
    EditText editRemarks;
    BaseActivity ba;
    TextInputLayout inputlayoutId;
    Context context;

    public TRLCustomDialogActivity() {
    }

    /**
     * The values are kept in fields for immediate use and also stored as one array in amount,
     * order id, wallet order. onCreateView reads them back by index 0, 1 and 2, so this order must
     * not change.
     */
    public TRLCustomDialogActivity(Context context, String trl_amount, String orid,String wallet)
    {
        this.context = context;
        this.trl_amount = trl_amount;
        this.orid = orid;
        this.wallet = wallet;
        Bundle args = new Bundle();
        args.putStringArray("topup", new String[]{trl_amount, orid, wallet});
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // rebuilt by the system (the screen turned): the request comes back from the arguments
            String[] topup = getArguments().getStringArray("topup");
            context = getActivity();
            trl_amount = topup[0];
            orid = topup[1];
            wallet = topup[2];
        }
        // The layout is inflated with a null parent, so the dialog window sizes the view itself.
        View rootView = inflater.inflate(R.layout.trl_customdialoglayout, null,
                false);

        editRemarks = (EditText) rootView.findViewById(R.id.remarks);
        inputlayoutId = (TextInputLayout) rootView.findViewById(R.id.inputlayoutId);
        txtoid = (TextView)rootView.findViewById(R.id.dialog_oid);
        tamnt = (TextView)rootView.findViewById(R.id.topup_amnt);
        btnAccept = (Button) rootView.findViewById(R.id.btnAccept);
        btnReject = (Button) rootView.findViewById(R.id.btnReject);
        // The host activity must be a BaseActivity, because the success path calls BalanceFetch on
        // it.
        ba=(BaseActivity) getActivity();
        inputlayoutId.setHint("Remarks");

        getDialog().setTitle("Topup");
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views and the restored request values are already
        // set here.
        tamnt.setText(trl_amount);
        txtoid.setText(orid);

        btnReject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                remarks = editRemarks.getText().toString();
                // Reject sends state "9" and Accept sends state "1", each with the remarks text as
                // typed, even if it is empty.
                callWebService(trl_amount,orid,remarks,"9");
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                remarks = editRemarks.getText().toString();
                callWebService(trl_amount,orid,remarks,"1");
            }
        });
    }
    /**
     * When there is no connection, nothing is sent and the dialog stays open.
     */
    public void callWebService(String amnt,String orderid,String remarks,String state)
    {
        try {
            if (BaseActivity.isInternetConnected(getActivity())) {
                new AsyncTaskCommon(getActivity(), new callback() {
                    @Override
                    public void run(String result) {

                        // The callback's result string is not used; the outcome is read from the
                        // values held in ResponseString.
                        if (ResponseString.getStcode().equals("0")) {
                            Toast.makeText(context, ResponseString.getStmsg(),Toast.LENGTH_LONG).show();

                            // The balance is refreshed and the dialog closed before the host is
                            // told, and the host must implement DialogClickListener for that cast
                            // to succeed.
                            ba.BalanceFetch();
                            getDialog().dismiss();
                            ((DialogClickListener) getActivity()).onFinishEditDialog();
                        } else {
                            getDialog().dismiss();
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, orderid, amnt, state, wallet, remarks, "", "","").onPreExecute("TopupRequestAction");
            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions thrown while the request is being started are printed and reported to
            // Crashlytics rather than rethrown.
            Crashlytics.logException(ex);
        }
    }
}
