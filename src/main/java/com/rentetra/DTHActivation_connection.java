/*
 * Walks the user through picking an operator, box type, connection type, language, offer pack and
 * number of connections for a DTH activation, then opens the customer-details screen. Each choice
 * is written into static fields on Constants, and the network callbacks and the Next button read
 * those fields. Picking an operator fetches the box, connection and language lists, which rebuild
 * three spinners. Once all three of those ids are set, the offer list is fetched for the fourth
 * spinner. The pair clearAllVariable and refereshAllSpinner resets both the stored state and the
 * spinners.
 */
package com.rentetra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvalia.AsyncLib.AsyncDTHActivationConnection;
import com.norvalia.AsyncLib.AsyncDTHOfferList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
import com.norvalia.InterfaceLib.DTHofferCallback;
import com.rentetra.adapter.SPDTHAdapterRecharge;
import com.rentetra.adapter.SpinnerAdapterDTHBox_Type;
import com.rentetra.adapter.SpinnerAdapterDTHConnection_Type;
import com.rentetra.adapter.SpinnerAdapterDTHLanguange;
import com.rentetra.adapter.SpinnerAdapterDTHOffer;

import java.util.ArrayList;

public class DTHActivation_connection extends BaseActivity {

    /**
     * Request code for the customer screen; onActivityResult compares against it to decide whether
     * to reset the form.
     */
    int dthactivation_cutomer_code=89;

    Button btn_next;
    String[] conections = {"Select", "1", "2", "3", "4", "5"};
    /**
     * Operator rows backing spinnerAdapter; rebuilt by refereshOPRSpinner, so positions in oprlist
     * index straight into this list.
     */
    ArrayList<OperatorListGeSe> DTHList;

    DTHOffer offerDetail;
    /**
     * Last rows picked in the box, connection and language spinners, looked up by spinner position
     * in the matching Constants list.
     */
    ActivationDetails bglDetail, ctlDetail, lglDetail;
    SpinnerAdapterDTHBox_Type btl;
    SpinnerAdapterDTHConnection_Type ctl;
    SpinnerAdapterDTHOffer offerAdapter;
    SpinnerAdapterDTHLanguange lgl;

    SPDTHAdapterRecharge spinnerAdapter;
    LinearLayout offer_layout;

    RadioGroup radionoofconnection;

    TextView offer,oamount,odisc;

    BaseActivity ba;

    Spinner spinnerboxType, spinnerconnectionType, spinnerofferPack, spinnerlanguange,oprlist;

    String dthServiceType;
    /**
     * Passed to the operator-list loader and used as the prefix of the error toast in
     * onRequestPermissionsResult.
     */
    String TAG = "855";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_connection);
        toolbardesign(getResources().getString(R.string.dth_activation));

        ImageView back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        spinnerboxType = (Spinner) findViewById(R.id.boxType);
        spinnerconnectionType = (Spinner) findViewById(R.id.connectionType);
        spinnerofferPack = (Spinner) findViewById(R.id.offerPack);
        spinnerlanguange = (Spinner) findViewById(R.id.languange);
        radionoofconnection=(RadioGroup) findViewById(R.id.noofconnection);
        btn_next = (Button) findViewById(R.id.btn_next);
        offer_layout = (LinearLayout) findViewById(R.id.offer_layout);
        offer = (TextView) findViewById(R.id.offer);
        oamount = (TextView) findViewById(R.id.oamount);
        odisc = (TextView) findViewById(R.id.odisc);
        oprlist = (Spinner) findViewById(R.id.oprList);
        ba=new BaseActivity();

        // Offer details stay hidden until a real offer row is chosen in spinnerofferPack.
        offer_layout.setVisibility(View.GONE);

        dthServiceType = getResources().getString(R.string.dthserviceid);

        // Operator list is loaded only once storage permissions are granted
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 1 matches the case in onRequestPermissionsResult; until permission is
        // granted there, oprlist has no adapter and no operator can be picked.
        if (!hasPermissions(this, permissions)){
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            refereshOPRSpinner();
        }

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row comes from spinnerAdapter by position, so it must be the adapter
                // currently set on oprlist; its SMS code is kept in mOpcode.
                OperatorListGeSe opr =  spinnerAdapter.getItem(i);
                String sms_code = opr.getSMSCode();
                mOpcode = sms_code;
                Constants.dthactivation_serviceid=opr.getServiceId();

                // Only a non-null, non-empty service id starts the fetch; otherwise the dependent
                // spinners keep whatever adapters they already had.
                if (Constants.dthactivation_serviceid != null && !"".equals(Constants.dthactivation_serviceid)) {
                    callConnectionWebService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerboxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes Constants.bglArray directly, which holds because
                // refereshBTLSpinner builds the adapter from that same list; a null row leaves the
                // previous box id in place.
                bglDetail = Constants.bglArray.get(i);
                if(bglDetail!=null)
                {
                    Constants.dthactivation_boxtypeId = bglDetail.getBoxTypeId();
                }
                // The same three-way check appears in the box, connection and language listeners,
                // so whichever selection completes the set triggers the offer fetch. Changing any
                // one of them later fetches again.
                if(!"".equals(Constants.dthactivation_boxtypeId) && !"".equals(Constants.dthactivation_connectionId) && !"".equals(Constants.dthactivation_languangeId))
                {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerconnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same position mapping as the box spinner, against Constants.ctlArray.
                ctlDetail = Constants.ctlArray.get(i);

                if(ctlDetail!=null)
                {
                    Constants.dthactivation_connectionId = ctlDetail.getConnectionId();
                }

                if(!"".equals(Constants.dthactivation_boxtypeId) && !"".equals(Constants.dthactivation_connectionId) && !"".equals(Constants.dthactivation_languangeId))
                {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinnerlanguange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Same position mapping, against Constants.lglArray.
                lglDetail = Constants.lglArray.get(i);

                if(lglDetail!=null)
                {
                    Constants.dthactivation_languangeId = lglDetail.getLanguangeId();
                }

                // The offer request is sent with the service, box and connection ids only; the
                // language id gates the call but is not passed to it.
                if(!"".equals(Constants.dthactivation_boxtypeId) && !"".equals(Constants.dthactivation_connectionId) && !"".equals(Constants.dthactivation_languangeId))
                {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerofferPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Constants.offerArray is set just before refereshOfferSpinner builds this
                // adapter, so positions line up.
                offerDetail=Constants.offerArray.get(i);

                // A row named "Select" in any letter case is treated as a placeholder: the panel
                // is hidden but dthactivation_offerId keeps its earlier value.
                if(offerDetail!=null && !offerDetail.getOfferName().equalsIgnoreCase("Select"))
                {
                    Constants.dthactivation_offerId=offerDetail.getOfferId();
                    offer.setText(offerDetail.getOfferName());
                    oamount.setText(offerDetail.getOfferAmount());
                    odisc.setText(offerDetail.getOfferDisc());
                    offer_layout.setVisibility(View.VISIBLE);
                }else {
                    offer_layout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        radionoofconnection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to a count string from "1" to "5". Any other id, such as
                // the one sent when clearCheck empties the group, matches no case and leaves the
                // stored count unchanged.
                switch (checkedId) {
                    case R.id.one:
                        Constants.dthactivation_totalConnection = "1";
                        break;
                    case R.id.two:
                        Constants.dthactivation_totalConnection = "2";
                        break;
                    case R.id.three:
                        Constants.dthactivation_totalConnection = "3";
                        break;
                    case R.id.four:
                        Constants.dthactivation_totalConnection = "4";
                        break;
                    case R.id.five:
                        Constants.dthactivation_totalConnection = "5";
                        break;
                }
            }
        });



        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field except the connection id must differ from the empty string; the
                // connection id is only required to be non-null. Example: service, box, language
                // and offer set but no radio button checked leaves totalConnection as "" and shows
                // the toast.
                if( !Constants.dthactivation_serviceid.equals("") &&
                        !Constants.dthactivation_offerId.equals("") &&
                        !Constants.dthactivation_boxtypeId.equals("") &&
                        Constants.dthactivation_connectionId!=null &&
                        !Constants.dthactivation_languangeId.equals("") &&
                        !Constants.dthactivation_totalConnection.equals(""))
                {
                    Intent intent = new Intent(DTHActivation_connection.this, DTHActivation_customer.class);
                    // Started for a result so that a RESULT_OK return can wipe the form.
                    startActivityForResult(intent,dthactivation_cutomer_code);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                }else {
                    BasePage.toastValidationMessage(DTHActivation_connection.this, "Please Select All Details", R.drawable.error);
                }
            }
        });



    }

    /**
     * Fetches offers only when a connection is available; offline, nothing happens and no message
     * is shown. On status "0" the loader's static activationArray is copied into
     * Constants.offerArray and the spinner is rebuilt. On any other status, both the offers and
     * the spinner adapter are cleared. Exceptions are only printed.
     */
    private void callOfferService() {
        try {
            if (isInternetConnected(DTHActivation_connection.this)) {
                new AsyncDTHOfferList(DTHActivation_connection.this,new DTHofferCallback() {
                    @Override
                    public void run(ArrayList<DTHOffer> offerArray) {
                        // "0" is the success status read from ResponseString after the request;
                        // the list argument passed to run is not used.
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            Constants.offerArray = AsyncDTHOfferList.activationArray;
                            refereshOfferSpinner();
                        } else {
                            Constants.offerArray = null;
                            spinnerofferPack.setAdapter(null);
                        }
                    }
                }, Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId, Constants.dthactivation_connectionId).onPreExecute("DA_GetOfferList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the box, connection and language lists for the chosen operator's service id. Success
     * copies the loader's three static lists into Constants and rebuilds the three spinners.
     * Failure wipes all selection state, resets the spinners and shows the server's status
     * message.
     */
    private void callConnectionWebService() {
        try {
            if (isInternetConnected(DTHActivation_connection.this)) {
                new AsyncDTHActivationConnection(DTHActivation_connection.this, new DTHConnectionCallback() {
                    @Override
                    public void run(ArrayList<ActivationDetails> ctlArray) {
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {

                            Constants.bglArray = AsyncDTHActivationConnection.bglArray;
                            Constants.ctlArray = AsyncDTHActivationConnection.ctlArray;
                            Constants.lglArray = AsyncDTHActivationConnection.lglArray;


                            refereshBTLSpinner();
                            refereshCTLSpinner();
                            refereshLGLSpinner();


                        } else {
                            // The stored state is cleared before the spinners are reset, so any
                            // listener fired by the reset sees empty ids rather than stale ones.
                            clearAllVariable();
                            refereshAllSpinner();
                            BasePage.toastValidationMessage(DTHActivation_connection.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, Constants.dthactivation_serviceid
                ).onPreExecute("DA_GetBCLList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every piece of static selection state to null lists or empty strings, so the Next
     * check fails until choices are made again. Spinner adapters are left alone, which is why
     * callers follow this with refereshAllSpinner.
     */
    private void clearAllVariable() {
        Constants.bglArray=null;
        Constants.lglArray=null;
        Constants.ctlArray=null;
        Constants.offerArray=null;

        // clearCheck comes before totalConnection is emptied, so the emptied value is what remains
        // afterwards.
        radionoofconnection.clearCheck();

        Constants.dthactivation_serviceid="";
        Constants.dthactivation_boxtypeId="";
        Constants.dthactivation_connectionId="";
        Constants.dthactivation_languangeId="";
        Constants.dthactivation_offerId="";
        Constants.dthactivation_totalConnection="";

        offer_layout.setVisibility(View.GONE);
    }


    /**
     * The operator spinner is moved back to its first row, and the four dependent spinners lose
     * their adapters until new lists arrive.
     */
    private void refereshAllSpinner() {
        oprlist.setSelection(0);

        spinnerboxType.setAdapter(null);
        spinnerconnectionType.setAdapter(null);
        spinnerlanguange.setAdapter(null);
        spinnerofferPack.setAdapter(null);
    }

    /**
     * The old list is cleared before the reference is replaced by a freshly loaded one; "d" is
     * passed to both the loader and the adapter.
     */
    private void refereshOPRSpinner() {
        if (DTHList != null && DTHList.size() > 0) {
            DTHList.clear();
        }

        DTHList = DTHActivationOperatorList(this, dthServiceType, "d", TAG);

        spinnerAdapter = new SPDTHAdapterRecharge(this, R.layout.spinner_item_row, DTHList, "d");
        oprlist.setAdapter(spinnerAdapter);
    }


    /**
     * With a null list the spinner keeps its previous adapter. The adapter is recreated on each
     * call rather than updated in place.
     */
    private void refereshBTLSpinner() {
        if (Constants.bglArray != null) {
            btl = new SpinnerAdapterDTHBox_Type(this, R.layout.listview_raw, Constants.bglArray);
            btl.notifyDataSetChanged();
            spinnerboxType.setAdapter(btl);
        }
    }

    private void refereshCTLSpinner() {
        if (Constants.ctlArray != null) {
            ctl = new SpinnerAdapterDTHConnection_Type(this, R.layout.listview_raw, Constants.ctlArray);
            ctl.notifyDataSetChanged();
            spinnerconnectionType.setAdapter(ctl);
        }
    }

    private void refereshOfferSpinner() {
        if (Constants.offerArray != null) {
            offerAdapter = new SpinnerAdapterDTHOffer(this, R.layout.listview_raw, Constants.offerArray);
            offerAdapter.notifyDataSetChanged();
            spinnerofferPack.setAdapter(offerAdapter);
        }
    }

    private void refereshLGLSpinner() {
        if (Constants.lglArray != null) {
            lgl = new SpinnerAdapterDTHLanguange(this, R.layout.listview_raw, Constants.lglArray);
            lgl.notifyDataSetChanged();
            spinnerlanguange.setAdapter(lgl);
        }
    }



    /**
     * Only a RESULT_OK return for the customer request resets the form. Any other result keeps the
     * selections so the user can go forward again without re-entering them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==dthactivation_cutomer_code)
        {
            if(resultCode== Activity.RESULT_OK)
            {
                clearAllVariable();
                refereshAllSpinner();

            }
        }

    }



    /**
     * Static selections are cleared before leaving, so a later visit starts blank. The home screen
     * is opened with CLEAR_TOP and the backpage extra, and this activity is finished.
     */
    @Override
    public void onBackPressed() {
        clearAllVariable();
        Intent intent = new Intent(DTHActivation_connection.this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by a running request when the activity leaves the
        // foreground.
        closeProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the order
                // requested in onCreate; a failure while loading operators shows a toast prefixed
                // with TAG.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        refereshOPRSpinner();
                    } catch (Exception e) {
                        toastValidationMessage(this, TAG+" - "+getResources().getString(R.string.error_occured),R.drawable.error);
                        e.printStackTrace();
                    }
                }
                else
                {
                    toastValidationMessage(this,"Permission Compulsary for Image Save",R.drawable.error);
                }
        }
    }


}
