/*
 * Starts a KYC run in two steps: init stores the calling activity and config, then startSession
 * checks its inputs and asks the backend, through the network repository, for the details of the
 * request. The repository answers on this object. A failure goes straight to the activity's
 * failure callback. A details response is parsed into a task, a result listener is registered on
 * the shared callbacks, and the native ID analysis activity is started with the task's options as
 * intent extras. When that flow reports a result code, the code is wrapped into a task response
 * and passed to the activity as success or failure.
 */
package in.torvenor.sdk.kyc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

import in.torvenor.sdk.kyc.APIs.TorvenorNetworkRepository;
import in.torvenor.sdk.kyc.TorvenorException.TorvenorKYCErrorCode;
import in.torvenor.sdk.kyc.callback.TorvenorCallbacks;
import in.torvenor.sdk.kyc.nativeflow.TorvenorIDCardType;
import in.torvenor.sdk.kyc.nativeflow.TorvenorTaskRequest;
import in.torvenor.sdk.kyc.nativeflow.TorvenorTaskType;
import in.torvenor.sdk.kyc.sdk_utils.TorvenorNetworkUtil;

/**
 * Torvenor KYC session: init with the calling activity (a {@link TorvenorKycResponseListener}) and a config,
 * then start the session for a request: the SDK's backend tells which task the request asks for
 * ("KYC_REQUEST"), the native flow runs it, and the listener gets the task's response.
 */
public class TorvenorSession implements TorvenorNetworkRepository.OnAPIResponseListener {

    static final String PRODUCTION_URL = "https://api.torvenor.example/v1/kyc";
    static final String SANDBOX_URL = "https://sandbox.torvenor.example/v1/kyc";

    /**
     * Set by init; startSession throws INIT_NOT_CALLED while either this or config is null.
     */
    private Activity activity;
    private TorvenorKycConfig config;
    /**
     * Request id and credentials of the current session, kept for the result callbacks and the
     * intent extras; a later startSession overwrites them.
     */
    private String requestId;
    private String identifier;
    private String tokenId;
    private TorvenorKycResponseListener listener;

    public void init(Activity activity, TorvenorKycConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Validates before storing anything: the activity must be both a response listener and an
     * AppCompatActivity, and all three strings must be non-null and non-empty, else INVALID_INPUT
     * is thrown and no request is sent.
     */
    public void startSession(final String requestId, String identifier, String tokenId) throws TorvenorException {
        if (activity == null || config == null) {
            throw new TorvenorException(TorvenorKYCErrorCode.INIT_NOT_CALLED);
        }
        if (!(activity instanceof TorvenorKycResponseListener) || !(activity instanceof AppCompatActivity) || requestId == null
                || requestId.isEmpty() || identifier == null || identifier.isEmpty() || tokenId == null || tokenId.isEmpty()) {
            throw new TorvenorException(TorvenorKYCErrorCode.INVALID_INPUT);
        }
        this.requestId = requestId;
        this.identifier = identifier;
        this.tokenId = tokenId;
        // This cast cannot fail, because the instanceof check above already passed.
        this.listener = (TorvenorKycResponseListener) activity;
        // The bearer token is built from identifier and tokenId; the backend's answer arrives in
        // requestDetailerResponse or requestDetailerFailure.
        new TorvenorNetworkRepository(this).torvenorRequesterDetails(TorvenorNetworkUtil.generateBearerToken(identifier, tokenId),
                "KYC_REQUEST", baseUrl(), (AppCompatActivity) activity);
    }

    /**
     * Only SANDBOX selects the sandbox URL; every other environment value uses the production URL.
     */
    String baseUrl() {
        return config.getEnvironment() == TorvenorEnvironment.SANDBOX ? SANDBOX_URL : PRODUCTION_URL;
    }

    /** The request's details: the task it asks for and the task's options. */
    @Override
    public void requestDetailerResponse(String response) {
        // The response must be a JSON object whose task_type names a TorvenorTaskType constant. A
        // missing key throws JSONException and an unknown name throws IllegalArgumentException,
        // and both end the session with TORVENOR_TASK_INVALID_INPUT before anything is launched.
        final TorvenorTaskRequest task;
        JSONObject json;
        try {
            json = new JSONObject(response);
            task = new TorvenorTaskRequest(TorvenorTaskType.valueOf(json.getString("task_type")));
        } catch (JSONException | IllegalArgumentException e) {
            listener.onTorvenorKycFailure(requestId, TorvenorKYCErrorCode.TORVENOR_TASK_INVALID_INPUT.getMessage());
            return;
        }
        // Registered before the activity starts so that the native flow's result reaches this
        // session; the lambda captures task, so each response names the task it answers.
        TorvenorCallbacks.getInstance().registerResultListener((code, data, selfie, front, back) -> {
            // 10011 selfie/face match done, 1006 ID analysis done, 1001 offline KYC done (TorvenorIDAnalysisActivity.close)
            boolean success = code == 10011 || code == 1006 || code == 1001;
            // Code and data go into one object, passed with the success flag to
            // TorvenorTaskResponse; for example, code 1006 sets success to true and ends in
            // onTorvenorKycSuccess, while any other code such as 1002 goes to
            // onTorvenorKycFailure.
            JSONObject result = new JSONObject();
            try {
                result.put("code", code);
                result.put("data", data);
            } catch (JSONException ignored) {
            }
            String taskResponse = new TorvenorTaskResponse(task, result, success).toString();
            if (success) {
                listener.onTorvenorKycSuccess(requestId, taskResponse);
            } else {
                listener.onTorvenorKycFailure(requestId, taskResponse);
            }
        });
        Intent intent = new Intent().setClassName(activity, "in.torvenor.sdk.kyc.nativeflow.TorvenorIDAnalysisActivity");
        intent.putExtra("environment", config.getEnvironment().name());
        intent.putExtra("kycScreenType", config.getTorvenorKYCScreen().name());
        intent.putExtra("task_type", task.taskType.name());
        intent.putExtra("base_url", baseUrl());
        intent.putExtra("client_id", identifier);
        intent.putExtra("client_secret", tokenId);
        // optBoolean and optInt give false and 0 for missing keys, so any option the backend
        // leaves out is sent as off or zero.
        intent.putExtra("face_match", json.optBoolean("face_match"));
        intent.putExtra("enableFaceDetection", json.optBoolean("face_detection"));
        intent.putExtra("both_side", json.optBoolean("both_side"));
        intent.putExtra("verify", json.optBoolean("verify"));
        intent.putExtra("ID_TYPE_VALIDATE", json.optBoolean("id_type_validate"));
        intent.putExtra("liveness_on", json.optBoolean("liveness"));
        intent.putExtra("number_detection", json.optInt("number_detection"));
        intent.putExtra("face_match_percent", json.optInt("face_match_percent"));
        // id_types is optional. When it is present, every entry must name a TorvenorIDCardType,
        // and one missing or unknown name fails the whole session before the activity is started.
        JSONArray idTypes = json.optJSONArray("id_types");
        if (idTypes != null) {
            ArrayList<TorvenorIDCardType> types = new ArrayList<>();
            try {
                for (int i = 0; i < idTypes.length(); i++) types.add(TorvenorIDCardType.valueOf(idTypes.optString(i)));
            } catch (IllegalArgumentException e) {
                listener.onTorvenorKycFailure(requestId, TorvenorKYCErrorCode.TORVENOR_TASK_INVALID_INPUT.getMessage());
                return;
            }
            intent.putParcelableArrayListExtra("ID_TYPE_LIST", types);
        }
        intent.putExtra("reference_id", identifier);
        intent.putExtra("unique_request_id", requestId);
        // The logo extra is added only when the config has one.
        if (config.getLogo() != null) {
            intent.putExtra("logo", config.getLogo());
        }
        // Started from the calling activity; from here on, the session waits for the result
        // listener registered above.
        activity.startActivity(intent);
    }

    /**
     * Passes the repository's message on unchanged; responseCode is not included.
     */
    @Override
    public void requestDetailerFailure(int responseCode, String message) {
        listener.onTorvenorKycFailure(requestId, message);
    }

    /**
     * The remaining repository callbacks take no action in this class.
     */
    @Override
    public void onFaceMatchResult(String message, int responseCode, String responseType) {
    }

    @Override
    public void onIDCardAnalysisSuccess(String message, int responseCode, String responseType) {
    }

    @Override
    public void onIDCardsAnalysisFailure(int errorCode, String errorMessage, String responseType) {
    }

    @Override
    public void onCaptchaLoad(Bitmap bitmap) {
    }

    @Override
    public void onCaptchaLoadFailure() {
    }

    @Override
    public void onOTPVerify(String response, int errorCode, String message) {
    }

    @Override
    public void onZipFileDownloadSuccess(InputStream inputStream) {
    }

    @Override
    public void onOfflineKYCSuccess(String response) {
    }
}
