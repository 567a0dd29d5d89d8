/*
 * The task shows a non-cancellable LoadingDialog, builds and posts the request in the background,
 * then dismisses the dialog and messages the handler. doInBackground yields "success" or a failure
 * text. That text starts with "fail" (which receivers strip) or comes from
 * Utils.handleFailResponse. The package-private constructor lets RegisterTask reuse the whole flow
 * with its own label and endpoint path.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.network.ApiResponse;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.RequestEnvelope;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;

import org.json.JSONObject;

/** Service 157: sends the card read by the pin pad (track 2, PIN block) to ProcessRequest/CardLogon; arg1 1 = done, 0 = message. */
public class LogonTask extends AsyncTask<Object, Void, String> {
    private final Context context;
    private final Handler handler;
    /**
     * Read in the background for track 2, PIN block and card number, so it must be filled before
     * execute.
     */
    private final MicroAtmBean card;
    private final String label, path;
    private LoadingDialog progressDialog;

    public LogonTask(Context context, Handler handler, MicroAtmBean card) {
        // The public constructor fixes the logon label and the CardLogon path.
        this(context, handler, card, "Terminal Log On...", "CardLogon");
    }

    LogonTask(Context context, Handler handler, MicroAtmBean card, String label, String path) {
        this.context = context;
        this.handler = handler;
        this.card = card;
        this.label = label;
        this.path = path;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the dialog is up for the whole
        // request.
        progressDialog = new LoadingDialog(context, label);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Object... objects) {
        try {
            SessionInfo session = SessionInfo.getInstance();
            JSONObject outer = RequestJsonBuilder.buildRequestJson(context, 3, false);
            outer.put("ClientRefID", session.getClientRefId());
            outer.put("Version", session.getVersion());
            outer.put("MerchantId", session.getMerchantId());
            outer.put("SDKVersion", "1.0.7.6");
            JSONObject inner = new JSONObject();
            // Each request gets a new RRN generated from the merchant id.
            inner.put("RRN", Utils.generateRefID(session.getMerchantId()));
            inner.put("Track_2_data", card.getTrack2Data());
            inner.put("PIN_Data", card.getPinData());
            inner.put("card_Num", card.getCardNumber());
            // The hash fields live on the shared PbsCommon instance, so they are set here, just
            // before this request's envelope is built.
            PbsCommon.getInstance().setHashFields("", "", "0", "", "", "", "", "");
            RequestEnvelope request = PbsCommon.getInstance().buildRequest(2, outer, inner, AppConstants.REQUEST_KEY);
            // Failure texts carry a "fail" prefix, e.g. errorText "Bad key" gives "failBad key",
            // which receivers strip before display.
            if (!request.valid) return "fail" + request.errorText;
            ApiResponse response = PbsCommon.getInstance().parseResponse(HttpClient.post(
                    "https://partner.gateway.example/PartnerAPI/UIService.svc/ProcessRequest/" + path, request.payload.toString().getBytes()));
            if (!PbsCommon.getInstance().isSuccess(response) || response.json == null) return "fail" + response.message;
            // A non-zero code returns handleFailResponse's text; it is not exactly "success", so
            // onPostExecute reports arg1 0.
            if (!"0".equals(response.json.optString("ResponseCode").trim()))
                return Utils.handleFailResponse(context, response.json.optString("ResponseCode"), response.json.optString("DisplayMessage"));
            return "success";
        } catch (Exception e) {
            // Any exception becomes the generic error message with the "fail" prefix.
            return "fail" + AppConstants.ERROR_MESSAGE;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) progressDialog.dismiss();
        Message msg = new Message();
        // Only the exact string "success" gives arg1 1; every other result gives 0, with the text
        // always in obj.
        msg.arg1 = "success".equals(result) ? 1 : 0;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
