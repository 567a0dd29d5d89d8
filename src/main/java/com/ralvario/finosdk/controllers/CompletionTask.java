/*
 * Works off the main thread. It builds the outer request with RequestJsonBuilder type 4 plus
 * session fields, wraps a status body in a PbsCommon envelope and posts it with HttpClient. Fields
 * of the reply are copied into the shared MicroAtmBean singleton. The caller learns the outcome
 * only from arg2 of a message sent to the handler given at construction; arg1 and obj are left
 * unset.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.network.ApiResponse;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.RequestEnvelope;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;

import org.json.JSONObject;

/**
 * Reports the outcome of a terminal logon/registration (execute(1) done, execute(0) failed) to
 * ProcessRequest/CardTransactionComplete and fills MicroAtmBean from the reply; arg2 1 = recorded.
 */
public class CompletionTask extends AsyncTask<Integer, Void, Integer> {
    private final Context context;
    private final Handler handler;

    public CompletionTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Integer... status) {
        try {
            SessionInfo session = SessionInfo.getInstance();
            JSONObject outer = RequestJsonBuilder.buildRequestJson(context, 4, false);
            outer.put("ClientRefID", session.getClientRefId());
            outer.put("Version", session.getVersion());
            outer.put("MerchantId", session.getMerchantId());
            outer.put("SDKVersion", "1.0.7.6");
            JSONObject inner = new JSONObject();
            inner.put("X_CORRELATION_ID", session.getClientRefId());
            inner.put("Status", status[0] == 1 ? "S" : "F");
            inner.put("Remarks", status[0] == 1 ? "" : ErrorSingletone.getInstance().getErrorMessage());
            RequestEnvelope request = PbsCommon.getInstance().buildRequest(1, outer, inner, AppConstants.REQUEST_KEY);
            // An envelope that failed to build ends the task with 0 before any network call.
            if (!request.valid) return 0;
            ApiResponse response = PbsCommon.getInstance().parseResponse(HttpClient.post(
                    "https://partner.gateway.example/PartnerAPI/UIService.svc/ProcessRequest/CardTransactionComplete",
                    request.payload.toString().getBytes()));
            // Reports 0 when the transport fails or the reply has no JSON body. It also reports 0
            // when the trimmed ResponseCode is not exactly "0": " 0 " passes, "00" does not.
            if (!PbsCommon.getInstance().isSuccess(response) || response.json == null
                    || !"0".equals(response.json.optString("ResponseCode").trim())) return 0;
            // ResponseData is a JSON string inside the reply and is parsed a second time. It is
            // parsed before the bean is touched, so a bad value leaves the bean unchanged.
            JSONObject data = new JSONObject(response.json.optString("ResponseData"));
            MicroAtmBean bean = MicroAtmBean.getInstance();
            bean.setStatus(data.optString("Status"));
            bean.setTransactionRefID(data.optString("RRN"));
            bean.setTxnDateTime(data.optString("Localdate"));
            bean.setTransactionType(session.getServiceType());
            bean.setClientRes(response.json.optString("ClientRes"));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer recorded) {
        // onPostExecute runs on the main thread, so the handler receives the result there.
        Message msg = new Message();
        msg.arg2 = recorded;
        handler.sendMessage(msg);
    }
}
