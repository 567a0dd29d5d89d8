/*
 * A postpaid bill payment screen: the user picks an operator in a spinner, enters a mobile number
 * (typed or picked from contacts) and an amount, and may need to enter an SMS PIN. Submitting
 * checks these inputs, shows a confirmation dialog, and on confirm hands the request to the
 * inherited paymentOption or RechargesWebServiceCall. The operator code mOpcode comes first from
 * the launching intent and is then replaced by each spinner selection. The submit button's
 * clickable flag blocks double submission; it is switched off on submit and switched back on by
 * the dialog's cancel button, selectCall or onClearControl.
 */
package com.rentetra;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.SPAdapterRecharge;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class Postpaid extends BaseActivity implements clearControl {
    /**
     * builder is reused for the confirmation dialog on every submit, so each submit resets its
     * title, message and buttons before showing it.
     */
    AlertDialog.Builder builder, infoBuilder;
    TextInputLayout smspin_textInputLayout;
    EditText txtCustomerMob, txtAmount, pin;
    Spinner oprlist;
    Button submitButton;

    SPAdapterRecharge spinnerAdapter;
    ArrayList<OperatorListGeSe> PostpaidList;

    int amount;
    /**
     * Operatorid from the intent picks the header image, OperrName from the intent is the header
     * text, and oprName comes from the spinner selection and appears in the confirmation message.
     */
    String Operatorid, oprName, postpaidServiceType, OperrName = "";
    DatabaseHelper db;

    ImageView oprImage, backarrow;
    TextView operatorName;

    JSONObject jsonObject, object;
    Object objectType;
    String TAG = "756";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // The default handler is installed only when one is not already in place, so recreating
        // this activity does not replace an existing ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Postpaid.this));
        }

        getSupportActionBar();
        toolbardesign(getResources().getString(R.string.lbl_postpaid));

        backarrow = findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // position defaults to 0 when the extra is missing; it is later shifted by one because
        // spinner index 0 counts as "no operator chosen".
        int position = intent.getIntExtra("position", 0);
        Operatorid = intent.getStringExtra("oprid");
        String ServiceId = intent.getStringExtra("serid");
        mOpcode = intent.getStringExtra("oprCode");
        OperrName = intent.getStringExtra("serName");


        db = new DatabaseHelper(this);
        postpaidServiceType = getResources().getString(R.string.postpaidserviceid);
        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);
        smspin_textInputLayout = findViewById(R.id.pin);
        oprlist = findViewById(R.id.oprList);
        oprImage = findViewById(R.id.oprImage);
        operatorName = findViewById(R.id.oprName);

        // Hide the operator list for one particular host
        String BaseUrl = "http://api.example/mRechargeWSA/".toLowerCase();
        if (BaseUrl.contains("www.wallet.example")) {
            oprlist.setVisibility(View.GONE);
        }

        builder = new AlertDialog.Builder(Postpaid.this);
        infoBuilder = new AlertDialog.Builder(Postpaid.this);

        try {
            // The member type and RT level are parsed only when both are non-empty; if either is
            // not a number, the exception is logged and Constants keeps its earlier values, which
            // later decide the payment route.
            if ((!ResponseString.getMemberType().equalsIgnoreCase(""))
                    && (!ResponseString.getRTLevel().equalsIgnoreCase(""))) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        PostpaidList = new ArrayList<OperatorListGeSe>();
        // The empty list created on the line above is replaced at once by the list that
        // OperatorList returns for the postpaid service type.
        PostpaidList = OperatorList(Postpaid.this, postpaidServiceType, "po", TAG);

        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        spinnerAdapter = new SPAdapterRecharge(Postpaid.this, R.layout.spinner_item_row, PostpaidList, "po");
        oprlist.setAdapter(spinnerAdapter);

        // The PIN field is shown under the same flag that makes submit check the PIN, so the field
        // is visible exactly when it is required.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        //  For set operator image  on starting Activity
        String drawableName = "po" + Operatorid;
        // The drawable name joins "po" and the operator id, so operator id "12" looks up drawable
        // "po12"; Picasso's placeholder and error image cover a lookup that finds nothing.
        int resId = getResources().getIdentifier(drawableName, "drawable",
                getPackageName());
        Picasso.get().load(resId).placeholder(R.drawable.imagenotavailable).fit().error(R.drawable.imagenotavailable).into(oprImage);
        operatorName.setText(OperrName);

        submitButton = findViewById(R.id.button2);
        // The offset matches the intent position to the spinner, where index 0 is the entry that
        // submit rejects; for example, position 2 selects index 3.
        oprlist.setSelection(position + 1);

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected operator's SMS code becomes the operator code sent with the bill
                // payment, and its service name is shown in the confirmation text.
                OperatorListGeSe operator = spinnerAdapter.getItem(position);
                mOpcode = operator.getSMSCode();
                oprName = operator.getServiceName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // For get contact detail
        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch that ends inside the width of the right-hand drawable (index 2 in
                // left, top, right, bottom order) opens the picker; returning true consumes that
                // touch, and any other touch falls through to normal editing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touch on the right-hand compound drawable opens the contact picker
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[2].getBounds().width())) {

                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is the value that onActivityResult checks to fill in the
                        // mobile number.
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is parsed before the other checks so the later amount <= 0 check sees
                // the current text; a non-integer such as "12.5" sets an error and stops the
                // submit.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        txtAmount.setError(getResources().getString(R.string.plsentercrectamnt));
                        return;
                    }
                }
                // Index 0 is the entry that means no operator is chosen, so an explicit selection
                // is required.
                if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    return;
                }
                if (txtCustomerMob.getText().toString().length() == 0) {
                    txtCustomerMob.setError(getResources().getString(R.string.plsentermobileno));
                    txtCustomerMob.requestFocus();
                    return;
                }
                if (txtAmount.getText().toString().length() == 0) {
                    txtAmount.setError(getResources().getString(R.string.plsenteramnt));
                    txtAmount.requestFocus();
                    return;
                }
                // An input such as "0" parses but is rejected here, so only positive whole amounts
                // reach the dialog.
                if (amount <= 0) {
                    txtAmount.setError(getResources().getString(R.string.plsentercrectamnt));
                    txtAmount.requestFocus();
                    return;
                }
                if (ResponseString.getRequiredSmsPin()) {
                    String vendorPin = pin.getText().toString();
                    if (!(checkSMSPin(Postpaid.this, vendorPin))) {
                        pin.setError(BasePage.ErrorSMSPin);
                        pin.requestFocus();
                        return;
                    }
                }

                // Disabling the button stops a second submit while the dialog is open; the cancel
                // button, selectCall and onClearControl switch it back on.
                submitButton.setClickable(false);
                try {

                    msg = "Operator : " + oprName + "\nMobile No : " + txtCustomerMob.getText().toString()
                            + "\nAmount : " + txtAmount.getText().toString();

                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Crashlytics.logException(npe);
                    BasePage.toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    submitButton.setClickable(true);
                }

                builder.setTitle(R.string.app_name);
                builder.setIcon(R.drawable.confirmation);
                builder.setMessage(msg);
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The confirm button is disabled before the dialog is dismissed, so a fast
                        // second tap cannot start a second payment.
                        Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        b.setClickable(false);
                        dialog.dismiss();

                        // A member type above the RT level sends the payment through the payment
                        // gateway choice when the gateway flag is "1"; otherwise the web service
                        // call is made directly. In both paths the amount text, for example "250",
                        // becomes the double 250.0.
                        if (Constants.membertype > Constants.rtlevel) {
                            if (ResponseString.getPGAvailable().equals("1")) {
                                paymentOption(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()),
                                        "", "PostPaidBillPay", mOpcode);
                            } else {
                                RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                            }
                        } else {
                            RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                        }

                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitButton.setClickable(true);
                        dialog.dismiss();
                    }
                });
                // Because the dialog cannot be cancelled, the user has to press one of its
                // buttons, so the cancel path that re-enables submit cannot be skipped.
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 3) {
            // -1 is the value of Activity.RESULT_OK, so a cancelled pick leaves the mobile field
            // unchanged.
            if (resultCode == -1) {
                String number = getContactData(data);
                txtCustomerMob.setText(number);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings back an OperatorGrid already in the back stack instead of
        // stacking a new one, and the TAG extra carries the postpaid label; finish then removes
        // this screen.
        Intent i = new Intent(this, OperatorGrid.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("TAG", getResources().getString(R.string.lbl_postpaid));
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is closed whenever the screen pauses, so it does not stay attached
        // to an activity that is no longer in front.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int tag) {
        submitButton.setClickable(true);
    }

    @Override
    public void onClearControl() {
        submitButton.setClickable(true);
        updateHomeUI(this);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        pin.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        spinnerAdapter = new SPAdapterRecharge(Postpaid.this, R.layout.spinner_item_row, PostpaidList, "pr");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception e) {
                        toastValidationMessage(Postpaid.this, TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(Postpaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
        }
    }

}
