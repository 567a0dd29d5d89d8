/*
 * Runs one request per launch. onCreate clears the SDK's shared session and error state, copies
 * every intent extra into a JSON request and starts client validation. The validation handler
 * either opens the transaction screen with the same extras or ends with an error. On any error the
 * caller receives RESULT_OK with an ErrorDtls message and the cached client response.
 */
package com.service.finopayment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvario.finosdk.controllers.ClientValidationController;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.FinoApplication;
import com.ralvario.finosdk.models.CustomerSession;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.ResponseCache;

import org.json.JSONObject;

/**
 * Entry activity of the micro-ATM SDK. Takes the host's request extras (partnerId, apiKey, merchantCode,
 * transactionType ATMCW/ATMBE, amount, remarks, mobileNumber, referenceNumber, latitude, longitude,
 * subMerchantId, deviceManufacturerId), validates the client with the service, then runs the SDK's
 * transaction activity and hands its result back to the host unchanged.
 */
public class Hostnew extends AppCompatActivity {
    /**
     * Request code that ties the transaction screen's result back to onActivityResult.
     */
    private static final int REQUEST_TRANSACTION = 1001;
    private static final String TRANSACTION_ACTIVITY = "com.ralvario.finosdk.activity.MainTransactionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the flow is already under way, so validation is not started a second
        // time.
        if (savedInstanceState != null) return;
        FinoApplication.init(this);
        // A missing apiKey becomes an empty string rather than null.
        AppConstants.requestKey = getIntent().getStringExtra("apiKey") == null ? "" : getIntent().getStringExtra("apiKey");
        // Session and error state are shared singletons, reset here so nothing from an earlier run
        // carries into this request.
        CustomerSession.reset();
        ErrorSingletone.getFreshInstance();
        JSONObject request = new JSONObject();
        Bundle extras = getIntent().getExtras();
        try {
            // Every extra is copied under its own key. A put that throws, such as for a non-finite
            // double, ends the activity with that exception's text as the error.
            if (extras != null) for (String key : extras.keySet()) request.put(key, extras.get(key));
        } catch (Exception e) {
            finishWithError(e.toString());
            return;
        }
        // The handler uses the main looper, so the follow-up runs on the UI thread whichever
        // thread the controller replies from.
        new ClientValidationController(this, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // arg1 equal to 1 means validation passed. Any other value sends msg.obj's text
                // back as the error, or the text "null" when obj is null.
                if (msg.arg1 == 1) startTransaction();
                else finishWithError(String.valueOf(msg.obj));
            }
        }, request.toString()).execute();
    }

    private void startTransaction() {
        // The target is named by a class string, so a missing class shows up only when starting
        // it, as ActivityNotFoundException.
        Intent intent = new Intent().setClassName(this, TRANSACTION_ACTIVITY);
        if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        try {
            startActivityForResult(intent, REQUEST_TRANSACTION);
        } catch (ActivityNotFoundException e) {
            finishWithError("Micro ATM transaction screen is not available");
        }
    }

    private void finishWithError(String message) {
        // Exactly four characters are cut from a leading "fail" or "Fail": "fail: bad key" becomes
        // ": bad key".
        if (message.startsWith("fail") || message.startsWith("Fail")) message = message.substring(4);
        Intent data = new Intent();
        data.putExtra("ErrorDtls", message);
        data.putExtra("ClientResponse", ResponseCache.getInstance().getClientResponse());
        // RESULT_OK is used even for errors, so the caller tells success from failure by the
        // ErrorDtls extra.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRANSACTION) {
            // The transaction screen's result code and data are passed back unchanged; other
            // request codes are ignored.
            setResult(resultCode, data);
            finish();
        }
    }
}
