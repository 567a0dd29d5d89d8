/*
 * Runs a screen for prepaid mobile recharge and postpaid bill payment, and picks one of two input
 * layouts from the mode named in the launching intent or from the mode radio buttons. onCreate
 * wires every view. Tapping recharge or pay bill checks the fields, locks that button and opens a
 * confirmation dialog. The dialog's OK button passes the number, amount and message type to
 * paymentOption or RechargesWebServiceCall, chosen by the shared Constants member levels and the
 * ResponseString payment-gateway flag. Helper flows post SOAP envelopes to a recharge service, cut
 * the JSON out of the reply and show offers, bill details, a circle list or an HTML plan. Contact
 * picks return through onActivityResult, and the clearControl callbacks unlock the buttons and
 * reset the form.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.RofferGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AdapterRofferPlan;
import com.rentetra.adapter.MplanCircleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements clearControl so that any holder of this activity as that interface can unlock the
 * submit buttons through selectCall, or unlock them and reset the whole form through
 * onClearControl.
 */
public class Prepaid extends BaseActivity implements clearControl {

    /**
     * Operator ids checked against the oprid extra by checkArray in onCreate. When ATS status is
     * on, a match hides the topup/scheme radio group and forces every prepaid recharge to be sent
     * as topup with msgtype "0".
     */
    public static String[] restrictedOprId = {"1", "4", "3", "5", "6", "9", "17", "18"};

    DatabaseHelper db;
    /**
     * Filled from the launching intent. ServiceID is sent as SERID in every service request and
     * must be non-empty before a prepaid recharge. OperrName and PostOperrName label the two
     * operator rows and appear in the confirmation text.
     */
    String OperrName = "",ServiceID = "",Operatorid = "",PostOperrName = "";
    /**
     * circlename stays empty until a row is picked in viewplan_dialog. The view-plan button
     * refuses to call getSimplePlan while it is empty.
     */
    String smobileno = "",samount = "",circlename = "";
    EditText txtCustomerMob,txtAmount,pin;
    EditText postpaid_txtCustomerMob,postpaid_txtAmount,postpaid_pin;
    RadioButton radioTopup,radioScheme,rb_prepaid,rb_postpaid;
    RadioGroup rtypeLayout,radiogroup;
    Button btnRecharge,btn_paybill;
    TextView btnRoffer,prepaid_opername,postpaid_opername,prepaid_statename,verifybill;
    ImageView backarrow;
    TextInputLayout smspin_textInputLayout,postpaid_smspin_textInputLayout;
    RadioGroup radioGroupType;
    /**
     * msgtype is set just before the prepaid confirmation dialog opens ("0" topup, "1" scheme) and
     * is read when that dialog's OK button fires. operback holds the mode extra that chooses which
     * layout onCreate and onClearControl show.
     */
    String msgtype = "",oprPlanLink = "",operback = "";
    Button viewPlans,prepaidbtnviewplan;
    RelativeLayout operator_layout,postpaid_operator_layout,state_selectlayout;
    /**
     * True when the launched operator id is in restrictedOprId. The recharge handler then sends
     * topup whatever the hidden radio buttons say.
     */
    boolean tSelect;
    LinearLayout layout_prepaid,layout_postpaid;
    /**
     * Adapter of the most recently opened circle dialog. It is kept in a field so the dialog's
     * item listener can read the picked row from it.
     */
    MplanCircleAdapter MPSAdapter;

    /**
     * Parsed prepaid amount. It is reassigned only when the amount field is non-empty and numeric.
     * The empty-field check that follows in the handler stops an older value from being used when
     * the field is blank.
     */
    int amount;
    /**
     * Parsed postpaid amount, set by Paybill under the same rule as the prepaid amount.
     */
    int postpaid_amount;


    /**
     * Log tag used by the AndroidNetworking error callbacks of the three service requests.
     */
    String TAG = "555";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);

        // Installs ExceptionHandler as the process-wide default handler only when one is not
        // already in place. Later recreations of the activity therefore keep the existing handler
        // instead of installing another instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();

        backarrow=(ImageView)findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        db = new DatabaseHelper(this);

        radioTopup = (RadioButton) findViewById(R.id.radio0);
        radioScheme = (RadioButton) findViewById(R.id.radio1);

        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);

        postpaid_txtCustomerMob = (EditText) findViewById(R.id.postpaid_Customermobile);

        txtAmount = (EditText) findViewById(R.id.pAmount);

        postpaid_txtAmount= (EditText)findViewById(R.id.postpaid_Amount);

        viewPlans = (Button) findViewById(R.id.viewPlans);

        btnRoffer = (TextView) findViewById(R.id.btnRoffer);

        verifybill = (TextView)findViewById(R.id.postpaid_verifybill);

        prepaidbtnviewplan = (Button) findViewById(R.id.btnviewplan);

        btn_paybill = (Button) findViewById(R.id.btn_paybill);

        pin = (EditText)findViewById(R.id.pPin);

        postpaid_pin = (EditText)findViewById(R.id.postpaid_Pin);

        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.pin);

        postpaid_smspin_textInputLayout = (TextInputLayout)findViewById(R.id.postpaid_pin);

        rtypeLayout = (RadioGroup) findViewById(R.id.radioGroup1);

        radiogroup = (RadioGroup)findViewById(R.id.radiogroup);
        rb_postpaid = (RadioButton)findViewById(R.id.rb_postpaid);
        rb_prepaid = (RadioButton)findViewById(R.id.rb_prepaid);
        layout_prepaid = (LinearLayout)findViewById(R.id.layout_prepaid);
        layout_postpaid = (LinearLayout)findViewById(R.id.layout_postpaid);
        prepaid_opername = (TextView)findViewById(R.id.tv_oprname);
        postpaid_opername = (TextView)findViewById(R.id.postpaid_tv_opr);
        operator_layout = (RelativeLayout) findViewById(R.id.operator_layout);
        state_selectlayout = (RelativeLayout)findViewById(R.id.circle_layout);
        prepaid_statename = (TextView) findViewById(R.id.tv_circle);
        postpaid_operator_layout = (RelativeLayout)findViewById(R.id.postpaid_operator_layout);
        // Prepaid is the default choice when the intent names neither mode. The branches below may
        // override it.
        rb_prepaid.setChecked(true);

        Intent intent = getIntent();
        smobileno = intent.getStringExtra("mobileno");
        samount = intent.getStringExtra("amount");
        ServiceID = intent.getStringExtra("serid");
        mOpcode = intent.getStringExtra("oprCode");
        OperrName = intent.getStringExtra("serName");
        Operatorid = intent.getStringExtra("oprid");
        oprPlanLink = intent.getStringExtra("planLink");
        PostOperrName = intent.getStringExtra("postserName");
        operback = intent.getStringExtra("postpaid");

        // Operator names are shown exactly as passed. The recharge and pay-bill checks reject an
        // empty label or the selectopr placeholder, so submission stays blocked until a usable
        // operator name is present.
        prepaid_opername.setText(OperrName);
        postpaid_opername.setText(PostOperrName);
        txtCustomerMob.setText(smobileno);
        txtAmount.setText(samount);

        // The postpaid layout is prefilled with the same number and amount as the prepaid one, so
        // switching modes keeps what was passed in.
        postpaid_txtCustomerMob.setText(smobileno);
        postpaid_txtAmount.setText(samount);

        // The mode extra is compared with the postpaid and mobile-recharge labels. Either match
        // locks the screen to one layout and hides both mode radio buttons. Any other value leaves
        // both buttons visible with prepaid checked, so the user can switch.
        if (operback.equals(getResources().getString(R.string.lbl_postpaid)))
        {
            toolbardesign(getResources().getString(R.string.lbl_postpaid));
            rb_postpaid.setChecked(true);
            rb_prepaid.setVisibility(View.GONE);
            rb_postpaid.setVisibility(View.GONE);
            layout_prepaid.setVisibility(View.GONE);
            layout_postpaid.setVisibility(View.VISIBLE);
        } else if (operback.equals(getResources().getString(R.string.lbl_mobilerecharge)))
        {
            toolbardesign(getResources().getString(R.string.lbl_mobilerecharge));
            rb_prepaid.setChecked(true);
            rb_prepaid.setVisibility(View.GONE);
            rb_postpaid.setVisibility(View.GONE);
            layout_prepaid.setVisibility(View.VISIBLE);
            layout_postpaid.setVisibility(View.GONE);
        }

        // Clicking a mode button swaps the toolbar title and the visible layout. The text colours
        // are handled separately by the group listener below.
        rb_prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbardesign(getResources().getString(R.string.lbl_mobilerecharge));
                layout_postpaid.setVisibility(View.GONE);
                layout_prepaid.setVisibility(View.VISIBLE);

            }
        });


        // Recolours the mode buttons whenever the checked button changes. The checked one gets the
        // highlight colour and the other returns to black.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(rb_prepaid.isChecked())
                {
                    rb_prepaid.setTextColor(Color.parseColor("#0D47A1"));
                    rb_postpaid.setTextColor(Color.BLACK);
                }

                if(rb_postpaid.isChecked())
                {
                    rb_postpaid.setTextColor(Color.parseColor("#0D47A1"));
                    rb_prepaid.setTextColor(Color.BLACK);
                }
            }
        });

        // Applies the same highlight rule to the topup and scheme buttons whose checked state
        // decides msgtype.
        rtypeLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(radioTopup.isChecked())
                {
                    radioTopup.setTextColor(Color.parseColor("#0D47A1"));
                    radioScheme.setTextColor(Color.BLACK);
                }

                if(radioScheme.isChecked())
                {
                    radioScheme.setTextColor(Color.parseColor("#0D47A1"));
                    radioTopup.setTextColor(Color.BLACK);
                }
            }
        });



        rb_postpaid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                toolbardesign(getResources().getString(R.string.lbl_postpaid));
                layout_postpaid.setVisibility(View.VISIBLE);
                layout_prepaid.setVisibility(View.GONE);
            }
        });



            // Opens the operator grid in prepaid mode. The currently typed number and amount
            // travel under the same extra keys that onCreate reads.
            operator_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Prepaid.this,OperatorGrid.class);
                    intent.putExtra("TAG",getResources().getString(R.string.lbl_mobilerecharge));
                    intent.putExtra("mobileno",txtCustomerMob.getText().toString());
                    intent.putExtra("amount",txtAmount.getText().toString());
                    startActivity(intent);
                }
            });

                // Postpaid counterpart: it tags the request with the postpaid label and passes the
                // postpaid number and amount.
                postpaid_operator_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Prepaid.this,OperatorGrid.class);
                        intent.putExtra("TAG",getResources().getString(R.string.lbl_postpaid));
                        intent.putExtra("mobileno",postpaid_txtCustomerMob.getText().toString());
                        intent.putExtra("amount",postpaid_txtAmount.getText().toString());
                        startActivity(intent);

                    }
                });



        // Plans need a circle. Because circlename is set only by picking a row in viewplan_dialog,
        // this shows a validation toast until a circle has been chosen.
        prepaidbtnviewplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circlename.equals(""))
                {
                    toastValidationMessage(Prepaid.this,"Please Select Circle",R.drawable.error);
                }
                else {
                    getSimplePlan(circlename);
                }
            }
        });

        try {
            // Both values are parsed only when both strings are non-empty. If either is empty, or
            // a NumberFormatException is thrown, Constants.membertype and Constants.rtlevel keep
            // their previous values. The confirmation dialogs compare them later to choose the
            // payment path.
            if(!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // With ATS status off, the type radio group is left as the layout declares and recharges
        // are always sent as topup. With it on, restricted operators hide the group. Example:
        // oprid "4" is listed, so tSelect is true and the group is hidden; oprid "2" is not
        // listed, so the user chooses.
        if (ResponseString.getATSStatus()) {

            if(checkArray(restrictedOprId,Operatorid)) {
                tSelect = true;
                rtypeLayout.setVisibility(View.GONE);
            } else {
                tSelect = false;
                rtypeLayout.setVisibility(View.VISIBLE);
            }
        }

        // Turns a tap on the field's right-hand icon into a contact pick. Touches that do not
        // qualify return false, so normal editing and cursor placement go on.
        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Fires only on ACTION_UP and only when the raw x lies within the width of the
                    // right compound drawable, measured back from the field's right edge.
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[2].getBounds().width())) {

                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 routes the picked contact to the prepaid number field in
                        // onActivityResult.
                        startActivityForResult(intent, 3);

                        return true;
                    }
                }
                return false;
            }
        });


        postpaid_txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (postpaid_txtCustomerMob.getRight() - postpaid_txtCustomerMob.getCompoundDrawables()[2].getBounds().width())) {

                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 344 routes the picked contact to the postpaid number field
                        // in onActivityResult.
                        startActivityForResult(intent, 344);

                        return true;
                    }
                }
                return false;
            }
        });


        // The circle row and the viewPlans button both start the same circle-list request. Either
        // one can set circlename.
        state_selectlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMplanCircleList();
            }
        });

        // Only an empty number is rejected here. VerifybrowseROffer applies the full mobile-number
        // format and operator checks before sending anything.
        verifybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (postpaid_txtCustomerMob.getText().toString().length() == 0) {
                    ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno));
                } else {
                    if (isInternetConnected(Prepaid.this)) {
                        VerifybrowseROffer();
                    }
                }
            }
        });

        viewPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GetMplanCircleList();

            }
        });


        // The SMS PIN inputs of both layouts are shown only when the account requires a PIN. The
        // recharge and pay-bill handlers check the PIN under the same flag.
        if(ResponseString.getRequiredSmsPin())
        {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        if(ResponseString.getRequiredSmsPin())
        {
            postpaid_smspin_textInputLayout.setVisibility(View.VISIBLE);
            postpaid_pin.setVisibility(View.VISIBLE);
        } else {
            postpaid_smspin_textInputLayout.setVisibility(View.GONE);
            postpaid_pin.setVisibility(View.GONE);
        }



        btnRecharge = (Button) findViewById(R.id.button4);
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty amount skips parsing and is rejected further down. A non-numeric one
                // such as "12a" aborts at once with the correct-amount message, before any other
                // check.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentercrectamnt));
                        return;
                    }
                }
                // Checks run in this order: service id, number present, exactly ten characters,
                // operator label, amount present, amount above zero. The first failure shows its
                // message and nothing is sent; for example, a nine-digit number stops at the
                // ten-digit message.
                if (ServiceID.equals("") || ServiceID == null) {
                    ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption));
                } else {

                    if (txtCustomerMob.getText().toString().length() == 0) {
                        ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno));
                    } else if (txtCustomerMob.getText().toString().length() != 10) {
                        ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsenterdigitmobno));
                    } else {

                        // The operator label holds the selectopr placeholder until an operator is
                        // chosen, so a label equal to it counts as no operator.
                        if (prepaid_opername.getText().toString().length() == 0 || prepaid_opername.getText().toString().equals(getResources().getString(R.string.selectopr))) {
                            ToastValidationDialog(Prepaid.this, getResources().getString(R.string.selectopr));
                        } else if (txtAmount.getText().toString().length() == 0) {
                            ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsenteramnt));
                        } else if (amount <= 0) {
                            ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentercrectamnt));
                        } else {

                            // A failing PIN marks the field with ErrorSMSPin and returns before
                            // the button is locked, so the user can correct it and tap again.
                            if (ResponseString.getRequiredSmsPin()) {
                                String sms_pin = pin.getText().toString();
                                if (!checkSMSPin(Prepaid.this, sms_pin)) {
                                    pin.setError(ErrorSMSPin);
                                    pin.requestFocus(0);
                                    return;
                                }
                            }
                            String typeLabel = null;
                            // Locked here so repeated taps cannot open several confirmations. It
                            // is unlocked by Cancel in toastdialog, by the exception branch below,
                            // or by selectCall and onClearControl; pressing OK leaves it locked.
                            btnRecharge.setClickable(false);
                            // With ATS on and an unrestricted operator, the checked radio decides.
                            // For example, scheme checked gives msgtype "1" and the scheme label
                            // in the confirmation text. With ATS off, topup "0" is always used.
                            if (ResponseString.getATSStatus()) {
                                if (tSelect) {
                                    msgtype = "0";
                                    typeLabel = getResources().getString(R.string.lbl_topup);
                                } else {
                                    if (radioTopup.isChecked()) {
                                        msgtype = "0";
                                        typeLabel = getResources().getString(R.string.lbl_topup);
                                    }
                                    if (radioScheme.isChecked()) {
                                        msgtype = "1";
                                        typeLabel = getResources().getString(R.string.lbl_scheme);
                                    }
                                }

                            } else {
                                msgtype = "0";
                                typeLabel = getResources().getString(R.string.lbl_topup);
                            }
                            try {
                                // msg is the confirmation text. The amount appears as typed and is
                                // parsed again, as a double, when OK is pressed.
                                msg = "Operator : " + OperrName + "\nType : "
                                        + typeLabel + "\nMobile No : "
                                        + txtCustomerMob.getText().toString() + "\nAmount : "
                                        + txtAmount.getText().toString();

                                toastdialog(Prepaid.this, msg, R.drawable.confirmation);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                btnRecharge.setClickable(true);
                            }
                        }
                    }
                }
            }
        });


        // Offer browsing goes through BrowsePlanClickListener, which needs a number before calling
        // browseROffer.
        btnRoffer.setOnClickListener(new BrowsePlanClickListener());


        btn_paybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Paybill();

            }
        });

    }  private void Paybill()
    {
        // Postpaid counterpart of the recharge handler. It runs the same parse-then-validate steps
        // on the postpaid fields, but has no service id check, no ten-digit length check and no
        // topup/scheme type.
        if (postpaid_txtAmount.getText().toString().length() != 0) {
            try {
                postpaid_amount = Integer.parseInt(postpaid_txtAmount.getText().toString());
            } catch (NumberFormatException e) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentercrectamnt));
                return;
            }
        }

        if (postpaid_txtCustomerMob.getText().toString().length() == 0) {
            ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno));
        }


        else {

            // Same placeholder rule as the prepaid operator label: an empty label or the selectopr
            // text blocks payment.
            if (postpaid_opername.getText().toString().length() == 0 || postpaid_opername.getText().toString().equals(getResources().getString(R.string.selectopr))) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.selectopr));
            } else if (postpaid_txtAmount.getText().toString().length() == 0) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsenteramnt));
            } else if (postpaid_amount <= 0) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentercrectamnt));
            } else {

                // Same PIN rule as the prepaid flow. A failure returns before btn_paybill is
                // locked.
                if (ResponseString.getRequiredSmsPin()) {
                    String sms_pin = postpaid_pin.getText().toString();
                    if (!checkSMSPin(Prepaid.this, sms_pin)) {
                        postpaid_pin.setError(ErrorSMSPin);
                        postpaid_pin.requestFocus();
                        return;
                    }
                }
                // Stays unclickable until Cancel in postpaidtoastdialog, the exception branch
                // below, selectCall or onClearControl.
                btn_paybill.setClickable(false);

                try {
                        msg = "Operator : " + PostOperrName + "\nMobile No : "
                                + postpaid_txtCustomerMob.getText().toString() + "\nAmount : "
                                + postpaid_txtAmount.getText().toString();

                        postpaidtoastdialog(Prepaid.this, msg, R.drawable.confirmation);
                    } catch(NullPointerException e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        btn_paybill.setClickable(true);
                    }
                }
            }
        }



    /**
     * Overrides the inherited confirmation dialog. OK starts the prepaid recharge with the current
     * field values and msgtype, and Cancel unlocks btnRecharge. The dialog is not cancelable, so
     * one of these two buttons has to close it.
     */
    @Override
    public void toastdialog(final Context context, String strmsg, int errImage) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_logout_back);

            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_back_errormsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView imgbackErr = dialog_main_submenu.findViewById(R.id.error_icon);
            imgbackErr.setBackgroundResource(errImage);
            txt_back_errormsg.setText(strmsg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // Chooses the payment route. When membertype exceeds rtlevel and the gateway
                    // flag is "1", paymentOption is used; every other case calls
                    // RechargesWebServiceCall directly. Example: membertype 5, rtlevel 3, flag "1"
                    // goes to paymentOption; membertype 3, rtlevel 3 goes straight to the web
                    // service.
                    if (Constants.membertype > Constants.rtlevel) {
                        if (ResponseString.getPGAvailable().equals("1")) {
                              // Number and amount are read from the fields again at this point
                              // rather than from the int amount member, and the amount is parsed
                              // as a double.
                              paymentOption(context, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                        } else {
                            RechargesWebServiceCall(context, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                        }

                    } else {
                        RechargesWebServiceCall(context, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    btnRecharge.setClickable(true);

                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        }catch(ClassCastException e){
            e.printStackTrace();
            toastValidationMessage(context,context.getResources().getString(R.string.error_occured),R.drawable.error);
        }
    }

    /**
     * Bill-payment counterpart of toastdialog. OK sends the postpaid number and amount with an
     * empty message type and the PostPaidBillPay label; Cancel unlocks btn_paybill.
     */
    public void postpaidtoastdialog(final Context context, String strmsg, int errImage) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_logout_back);

            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_back_errormsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView imgbackErr = dialog_main_submenu.findViewById(R.id.error_icon);
            imgbackErr.setBackgroundResource(errImage);
            txt_back_errormsg.setText(strmsg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // Same membertype, rtlevel and gateway-flag rule as the prepaid dialog decides
                    // between paymentOption and the direct web service call.
                    if (Constants.membertype > Constants.rtlevel) {
                        if (ResponseString.getPGAvailable().equals("1")) {
                              paymentOption(context, postpaid_txtCustomerMob.getText().toString(), Double.parseDouble(postpaid_txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                        } else {
                            RechargesWebServiceCall(context, postpaid_txtCustomerMob.getText().toString(), Double.parseDouble(postpaid_txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                        }

                    } else {
                        RechargesWebServiceCall(context, postpaid_txtCustomerMob.getText().toString(), Double.parseDouble(postpaid_txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    btn_paybill.setClickable(true);

                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        }catch(ClassCastException e){
            e.printStackTrace();
            toastValidationMessage(context,context.getResources().getString(R.string.error_occured),R.drawable.error);
        }
    }

    /**
     * Fetches the current postpaid bill for the typed number and fills the bill amount field from
     * the reply. It validates first, then posts a GPBI request wrapped for the GetPostpaidBillInfo
     * method and handles the reply in the networking callbacks.
     */
    private void VerifybrowseROffer() {
        try {
            // Accepts only ten digits that start with 6 to 9. For example, "9876543210" passes,
            // while "5876543210" and "987654321" fail.
            if (postpaid_txtCustomerMob.getText().toString().length() == 0 || !postpaid_txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno));
            } else if (postpaid_opername.getText().toString().length() == 0 || postpaid_opername.getText().toString().equals(getResources().getString(R.string.selectopr))) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.selectopr));
            } else {
                if (isInternetConnected(this)) {
                    showProgressDialog(Prepaid.this);
                    final String reqType2 = "GPBI";
                    // The request body is an MRREQ XML carrying the logged-in mobile number and
                    // SMS password from ResponseString, the operator service id and the customer
                    // number. soapRequestdata wraps it for the named web method.
                    String strMSG1 = "<MRREQ><REQTYPE>" + reqType2 + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><MOBILE>" + postpaid_txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";

                    String soapRequestData1 = soapRequestdata(strMSG1, "GetPostpaidBillInfo");
                    String url = "https://recharge-service.example/mRechargeWSA/OtherService.asmx";
                    AndroidNetworking.post(url)
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequestData1.getBytes())
                            .setTag("GetPostpaidBillInfo")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {
                                        try {

                                            // The reply carries JSON inside the SOAP envelope.
                                            // Cutting from the first '{' to the last '}' keeps
                                            // just that JSON. A reply without braces makes
                                            // substring throw, and the catch turns that into the
                                            // generic error toast.
                                            String dataRefined = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(dataRefined).getJSONObject("MRRESP");
                                            int stCode = jsonObject.getInt("STCODE");

                                            // STCODE 0 means STMSG is an object with bill fields.
                                            // Any other code means STMSG is a text message, which
                                            // is shown as an error.
                                            if (stCode == 0) {
                                                String str = null;
                                                JSONObject object = jsonObject.getJSONObject("STMSG");

                                                str = object.getString("BILLNO") + '\n' +
                                                        object.getString("CNM") + '\n' +
                                                        object.getString("BILLDATE") + '\n' +
                                                        object.getString("DUEDATE") + '\n' +
                                                        "Bill Amount : " + object.getString("AMT");
                                                // Prefills the amount with AMT, so Pay Bill sends
                                                // the billed figure unless the user edits it.
                                                postpaid_txtAmount.setText(object.getString("AMT"));

                                                toastValidationMessage(Prepaid.this, str, R.drawable.success);

                                            } else {
                                                String msg = jsonObject.getString("STMSG");
                                                toastValidationMessage(Prepaid.this, msg, R.drawable.error);
                                            }
                                            // The progress dialog is closed on the success branch,
                                            // the failure branch and in the catch, so no parsed
                                            // outcome leaves it open.
                                            closeProgressDialog();

                                        } catch (Exception e) {
                                            closeProgressDialog();
                                            e.printStackTrace();
                                            toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // When the error code is 0 only the detail is logged. Other
                                    // codes also log the code and the error body.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, anError.getErrorDetail());
                                    }
                                    closeProgressDialog();
                                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                } else {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up prepaid offers for the typed number. It uses the same validation and envelope
     * pattern as the bill query, but with request type GPROD and method GetPrepaidROffer_Dynamic,
     * and a successful reply opens roofer_dialog.
     */
    private void browseROffer() {
        try {
            if (txtCustomerMob.getText().toString().length() == 0 || !txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno));
            } else if (prepaid_opername.getText().toString().length() == 0 || prepaid_opername.getText().toString().equals(getResources().getString(R.string.selectopr))) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.selectopr));
            } else {
                if (isInternetConnected(this)) {
                    showProgressDialog(Prepaid.this);
                    final String reqType2 = "GPROD";
                    String strMSG1 = "<MRREQ><REQTYPE>" + reqType2 + "</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><SERID>" + ServiceID + "</SERID> <MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";

                    String soapRequestData1 = soapRequestdata(strMSG1, "GetPrepaidROffer_Dynamic");
                    String url = "https://recharge-service.example/mRechargeWSA/OtherService.asmx";
                    AndroidNetworking.post(url)
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequestData1.getBytes())
                            .setTag("GetPrepaidROffer_Dynamic")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {
                                        try {

                                            String dataRefined = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(dataRefined).getJSONObject("MRRESP");
                                            int stCode = jsonObject.getInt("STCODE");
                                            // Reading STMSG as a string works for both reply
                                            // shapes. It is the text shown by the error branch.
                                            String stMsg = jsonObject.getString("STMSG");

                                            if (stCode == 0) {
                                                Object jsonResObj = jsonObject.get("STMSG");
                                                ArrayList<RofferGeSe> strOffer = new ArrayList<RofferGeSe>();

                                                // STMSG is an array when there are several offers
                                                // and a single object when there is one. Both become
                                                // a list of RofferGeSe with RS as the amount and
                                                // DESC as the description; for example, a single
                                                // object yields a one-item list.
                                                if (jsonResObj instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject object = jsonArray.getJSONObject(i);
                                                        RofferGeSe beansRofferPlan = new RofferGeSe();
                                                        beansRofferPlan.setAmount(object.getString("RS"));
                                                        beansRofferPlan.setDescription(object.getString("DESC"));
                                                        strOffer.add(beansRofferPlan);
                                                    }
                                                } else {
                                                    JSONObject object = jsonObject.getJSONObject("STMSG");
                                                    RofferGeSe beansRofferPlan = new RofferGeSe();
                                                    beansRofferPlan.setAmount(object.getString("RS"));
                                                    beansRofferPlan.setDescription(object.getString("DESC"));
                                                    strOffer.add(beansRofferPlan);

                                                }
                                                // Opened with the complete parsed list. The progress
                                                // dialog is closed right after.
                                                roofer_dialog(strOffer);
                                            } else {
                                                toastValidationMessage(Prepaid.this, stMsg, R.drawable.error);
                                            }
                                            closeProgressDialog();

                                        } catch (Exception e) {
                                            closeProgressDialog();
                                            e.printStackTrace();
                                            toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, anError.getErrorDetail());
                                    }
                                    closeProgressDialog();
                                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                } else {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the offers in a cancelable sliding list. Picking row n copies that offer's amount into
     * the prepaid amount field and closes the dialog.
     */
    void roofer_dialog(final ArrayList<RofferGeSe> strOffer) {
        final Dialog dialog_operator = new Dialog(this, R.style.DialogSlideAnim);

       // Both branches set a transparent window background. The newer-API branch also fails fast
       // with a NullPointerException if the dialog has no window.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);

        ListView listView = (ListView) dialog_operator.findViewById(R.id.product_listview);
        listView.setDividerHeight(1);
        AdapterRofferPlan adapter = new AdapterRofferPlan(Prepaid.this, R.layout.roffer_plan_row, strOffer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes strOffer directly, because the adapter is built from that same
                // list.
                txtAmount.setText(strOffer.get(position).getAmount());
                dialog_operator.dismiss();
            }
        });
        listView.setTextFilterEnabled(true);


        dialog_operator.show();
    }


    /**
     * Back always returns to HomePage, clearing the activities above it and passing backpage as
     * home. It then plays a slide animation and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        Prepaid.this.finish();
    }

    /**
     * Closes any progress dialog a pending request left open while the screen goes into the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();

    }

    /**
     * Matches the request codes used by the two picker touch listeners. A pick that does not
     * return RESULT_OK leaves the fields unchanged. Otherwise the value getContactData returns for
     * the picked contact replaces the field text.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 3 && resultCode == RESULT_OK) {
            String contact=getContactData(data);
            txtCustomerMob.setText(contact);
        }
        if (reqCode == 344 && resultCode == RESULT_OK) {
            String contact=getContactData(data);
            postpaid_txtCustomerMob.setText(contact);
        }

    }
    /**
     * clearControl callback that only unlocks both submit buttons and leaves the entered values in
     * place.
     */
    @Override
    public void selectCall(int pos) {
        btnRecharge.setClickable(true);
        btn_paybill.setClickable(true);
     }

    /**
     * clearControl callback that unlocks both buttons, calls updateHomeUI and empties the number,
     * amount and PIN fields of both layouts. It then resets the operator and circle labels to
     * their placeholders, which the validations treat as not chosen.
     */
    @Override
    public void onClearControl() {
        btnRecharge.setClickable(true);
        btn_paybill.setClickable(true);
        updateHomeUI(Prepaid.this);
        txtCustomerMob.requestFocus();
        txtCustomerMob.setText("");
        txtAmount.setText("");
        pin.setText("");



        postpaid_txtCustomerMob.setText("");
        postpaid_txtAmount.setText("");
        postpaid_pin.setText("");

        // In postpaid mode, re-selects the postpaid layout and title after the reset.
        if (operback.equals(getResources().getString(R.string.lbl_postpaid))) {
        toolbardesign(getResources().getString(R.string.lbl_postpaid));
        rb_postpaid.setChecked(true);
        layout_prepaid.setVisibility(View.GONE);
        layout_postpaid.setVisibility(View.VISIBLE);
        }
        prepaid_opername.setText(getResources().getText(R.string.selectopr));
        postpaid_opername.setText(getResources().getText(R.string.selectopr));
        prepaid_statename.setText(getResources().getText(R.string.circle));



    }

    /**
     * Exact, case-sensitive membership test using String.equals. For example,
     * checkArray(restrictedOprId, "17") is true and checkArray(restrictedOprId, "2") is false.
     */
    public static boolean checkArray( String[] cArray, String cValue){
        return Arrays.asList(cArray).contains(cValue);
    }

    /**
     * Handles request code 1 only. A denied or empty result shows a toast; other codes get nothing
     * beyond the superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    toastValidationMessage(this, "Permission Compulsary for Image Save", R.drawable.error);
                }
            return;
        }
    }


    /**
     * Loads the circle list and opens viewplan_dialog to pick one. Unlike the other requests, it
     * goes through Volley's shared queue. It uses the base URL from CommonSettingGeSe, a GCRL
     * proof built by sRequestClass, and a retry policy built on connectTimeout.
     */
    public void GetMplanCircleList() {
        try {
            showProgressDialog(Prepaid.this);

            final String reqType = "GCRL";

            String strMSG = sRequestClass.getProof(reqType);
            String soapRequestData = soapRequestdata(strMSG, "GetMplanCircleList");

            final String url = CommonSettingGeSe.getURL() + "OtherService.asmx";
            StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    String dataRefined;
                    
                    JSONObject jsonObject;

                    if (response != null && !response.isEmpty()) {
                        try {
                            // Same JSON extraction as the other requests. A reply with no braces
                            // throws, and the catch only closes the progress dialog.
                            dataRefined = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            jsonObject = new JSONObject(dataRefined);
                            Log.d("jsonObject  group2", "" + jsonObject);

                            jsonObject = (JSONObject) jsonObject.getJSONObject("MRRESP");
                            String stcode = jsonObject.getString("STCODE");

                            // STCODE is read as a string and stored in the shared ResponseString
                            // holder before the branch on its value.
                            ResponseString.setStcode(stcode);
                            Object jsonResObj = jsonObject.get("STMSG");

                            if (stcode.equals("0")) {
                                closeProgressDialog();
                                ArrayList<CircleListGeSe> circleList = new ArrayList<CircleListGeSe>();

                                // A single circle comes back as an object and several as an array.
                                // Either way the list is filled from CIRNM, one CircleListGeSe per
                                // circle.
                                if (jsonResObj instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);

                                        CircleListGeSe beans = new CircleListGeSe();
                                        beans.setCircleName(jsonObject.getString("CIRNM"));

                                        circleList.add(beans);
                                    }
                                } else if (jsonResObj instanceof JSONObject) {
                                    jsonObject = jsonObject.getJSONObject("STMSG");

                                    CircleListGeSe beans = new CircleListGeSe();
                                    beans.setCircleName(jsonObject.getString("CIRNM"));

                                    circleList.add(beans);
                                }
                                viewplan_dialog(circleList);
                                closeProgressDialog();

                            } else {
                                // Non-zero codes also save STMSG to ResponseString and show it in
                                // a long toast with the request's code prefix.
                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                Toast.makeText(Prepaid.this, "571 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                closeProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeProgressDialog();
                        }
                    }
                }

                
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are logged, reported to Crashlytics and turned into a message by
                    // BasePage.ErrorChecking, which is shown with the same code prefix.
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    closeProgressDialog();
                    String message = BasePage.ErrorChecking(Prepaid.this, "571", error);
                    Toast.makeText(Prepaid.this, "571 " + message, Toast.LENGTH_LONG).show();

                }
            }) {

                // Replaces Volley's default body with the SOAP envelope bytes and sets a matching
                // content type. This lets a plain StringRequest carry the POST.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapRequestData.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // The timeout comes from the inherited connectTimeout. Retries and backoff keep
            // Volley's defaults.
            strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(strReq, "CircleList_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the circles. A pick updates both the visible circle label and circlename, which the
     * view-plan button requires. The close icon dismisses the dialog without changing either.
     */
    void viewplan_dialog(final ArrayList<CircleListGeSe> circleList) {

        final Dialog dialog_viewplan = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.product_fragment_layout);
        dialog_viewplan.setCancelable(true);

        ListView viewplanlistView = (ListView) dialog_viewplan.findViewById(R.id.product_listview);
        ImageView strclose = (ImageView) dialog_viewplan.findViewById(R.id.image_close);

        viewplanlistView.setDividerHeight(1);
        MPSAdapter = new MplanCircleAdapter(Prepaid.this, R.layout.listview_raw, circleList);
        viewplanlistView.setAdapter(MPSAdapter);
        viewplanlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row is read from MPSAdapter, which was built from circleList just above, so
                // position maps straight to the shown circle.
                CircleListGeSe store = MPSAdapter.getItem(position);
                prepaid_statename.setText(store.getCircleName());
                circlename = store.getCircleName();


                dialog_viewplan.dismiss();
            }
        });
        strclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_viewplan.dismiss();
            }
        });
        viewplanlistView.setTextFilterEnabled(true);


        dialog_viewplan.show();
    }

    /**
     * Fetches the plan sheet for the chosen circle. It sends GSPLAN with the service id and circle
     * name; on STCODE 0 it decodes STMSG from base64 into UTF-8 text that viewplanwaeb_dialog
     * renders.
     */
    public void getSimplePlan(final String circleName) {
        try {

            showProgressDialog(Prepaid.this);
            // The circle name is inserted into the XML as picked, alongside the trimmed login
            // mobile number and SMS password.
            String strMSG = "<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><CIRCLE>" + circleName + "</CIRCLE></MRREQ>";
            String soapRequestData = soapRequestdata(strMSG, "GetSimplePlan");

            String url = "https://recharge-service.example/mRechargeWSA/OtherService.asmx";
            AndroidNetworking.post(url)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestData.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {

                                    String dataRefined = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(dataRefined).getJSONObject("MRRESP");
                                    int stCode = jsonObject.getInt("STCODE");
                                    if (stCode == 0) {
                                        String plan = jsonObject.getString("STMSG");
                                        // Base64.DEFAULT tolerates line breaks in the encoded
                                        // plan. Malformed input throws into the catch, which
                                        // closes the progress dialog and shows the generic error.
                                        byte[] decodedString = Base64.decode(plan, Base64.DEFAULT);
                                        String decodedPlan = new String(decodedString, "UTF-8");
                                        viewplanwaeb_dialog(decodedPlan);
                                    } else {
                                        String msg = jsonObject.getString("STMSG");
                                        toastValidationMessage(Prepaid.this, msg, R.drawable.error);
                                    }
                                    closeProgressDialog();

                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the decoded plan HTML in a cancelable sliding dialog.
     */
    void viewplanwaeb_dialog(String decodedPlan) {

        final Dialog dialog_viewplan = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.view_plans_layout);
        dialog_viewplan.setCancelable(true);

        WebView webView = (WebView) dialog_viewplan.findViewById(R.id.webview);
        // WebView.loadData with the base64 encoding expects encoded content. The decoded text is
        // therefore encoded again, without padding, before it is loaded as HTML.
        webView.loadData(Base64.encodeToString(decodedPlan.getBytes(), Base64.NO_PADDING), "text/html", "base64");

        dialog_viewplan.show();
    }

    /**
     * Click handler for the offers link. An empty number shows a validation dialog. Otherwise
     * browseROffer runs when isInternetConnected reports a connection, and it applies the full
     * number and operator checks itself.
     */
    class BrowsePlanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (txtCustomerMob.getText().toString().length() == 0) {
                ToastValidationDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno));
            } else {
                if (isInternetConnected(Prepaid.this)) {
                    browseROffer();
                }
            }
        }
    }

}
