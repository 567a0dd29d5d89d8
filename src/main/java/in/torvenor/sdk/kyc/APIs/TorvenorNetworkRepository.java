/*
 * Sends KYC requests through one shared OkHttp client and reports every outcome to the listener
 * given at construction. Backend calls build a JSON body, POST it with the bearer value as the
 * Authorization header, and switch to the activity's UI thread before calling the listener.
 * Analysis-type calls send success to onIDCardAnalysisSuccess or onFaceMatchResult and failure to
 * onIDCardsAnalysisFailure. The zip download and captcha calls use a prepared request or URL and
 * call the listener directly from OkHttp's worker thread. Every call is asynchronous and returns
 * at once.
 */
package in.torvenor.sdk.kyc.APIs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls of the KYC SDK: the Torvenor backend (base_url, Bearer token; the request type goes in the body)
 * and the UIDAI resident site (captcha image, offline e-KYC zip). Results go to the {@link OnAPIResponseListener}.
 */
public class TorvenorNetworkRepository {

    /**
     * Content type of every JSON body; the text is sent as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so all instances share one connection pool and dispatcher. Connect, read and write
     * each time out after 60 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Receives every result; for the download and captcha calls, callbacks arrive on a background
     * thread.
     */
    private final OnAPIResponseListener listener;

    public TorvenorNetworkRepository(OnAPIResponseListener listener) {
        this.listener = listener;
    }

    /** Requester details (consent texts) for the given flow. */
    public void torvenorRequesterDetails(String bearer, String type, String baseUrl, AppCompatActivity activity) {
        // The body holds only the type field.
        JSONObject body = new JSONObject();
        put(body, "type", type);
        post(baseUrl, bearer, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no HTTP status, so it reports code 0; String.valueOf
                // turns a null message into "null".
                activity.runOnUiThread(() -> listener.requestDetailerFailure(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body is read here on the worker thread because string() blocks and consumes
                // the body; the UI lambda only gets the text.
                String text = response.body() == null ? "" : response.body().string();
                activity.runOnUiThread(() -> {
                    // Non-2xx answers still pass on their body text, e.g. a 401 calls
                    // requestDetailerFailure(401, body).
                    if (response.isSuccessful()) listener.requestDetailerResponse(text);
                    else listener.requestDetailerFailure(code, text);
                });
            }
        });
    }

    /**
     * Posts the ID images, selfie and matching options for analysis; success goes to
     * onIDCardAnalysisSuccess.
     */
    public void torvenorIDCardAnalysis(String frontImage, String bearer, String baseUrl, String backImage, String type,
                                       String selfieImage, boolean faceMatch, boolean verify, String referenceId,
                                       String requestId, String faceMatchPercent, AppCompatActivity activity) {
        JSONObject body = new JSONObject();
        put(body, "type", type);
        put(body, "front_part", frontImage);
        put(body, "back_part", backImage);
        put(body, "selfie", selfieImage);
        // The booleans go into the JSON as booleans, not strings.
        put(body, "face_match", faceMatch);
        put(body, "verify", verify);
        put(body, "reference_id", referenceId);
        put(body, "unique_request_id", requestId);
        put(body, "face_match_percent", faceMatchPercent);
        // type is passed along again so each listener callback can tell which request it answers.
        postAnalysis(baseUrl, bearer, body, type, activity);
    }

    /**
     * Same route as the ID analysis, but it sends a base64 zip and a share code instead of card
     * images.
     */
    public void torvenorUploadStatelessKYC(String zipBase64, String bearer, String baseUrl, String type, String selfieImage,
                                           boolean faceMatch, boolean verify, String referenceId, String requestId,
                                           String shareCode, String faceMatchPercent, AppCompatActivity activity) {
        JSONObject body = new JSONObject();
        put(body, "type", type);
        put(body, "zip_file", zipBase64);
        put(body, "share_code", shareCode);
        put(body, "selfie", selfieImage);
        put(body, "face_match", faceMatch);
        put(body, "verify", verify);
        put(body, "reference_id", referenceId);
        put(body, "unique_request_id", requestId);
        put(body, "face_match_percent", faceMatchPercent);
        postAnalysis(baseUrl, bearer, body, type, activity);
    }

    /** Face match of two selfies (liveness capture and the chosen picture); the answer goes to onFaceMatchResult. */
    public void torvenorFaceMatch(String selfieImage, String selfieImage2, String bearer, String baseUrl, String type,
                                  String referenceId, String requestId, String faceMatchPercent, AppCompatActivity activity) {
        JSONObject body = new JSONObject();
        put(body, "type", type);
        put(body, "selfie", selfieImage);
        put(body, "selfie_2", selfieImage2);
        put(body, "reference_id", referenceId);
        put(body, "unique_request_id", requestId);
        put(body, "face_match_percent", faceMatchPercent);
        // The method reference sends success to onFaceMatchResult instead; failures still go to
        // onIDCardsAnalysisFailure.
        postAnalysis(baseUrl, bearer, body, type, activity, listener::onFaceMatchResult);
    }

    /** Offline e-KYC zip from the UIDAI resident site (old flow). */
    public void torvenorDownloadZip(Request request) {
        // There is no UI-thread switch here, so the listener runs on OkHttp's callback thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Download failures report through onOTPVerify, with an empty response and code 0.
                listener.onOTPVerify("", 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    // The body stream is passed on unread and open; the listener reads it and is
                    // left to close it.
                    listener.onZipFileDownloadSuccess(response.body().byteStream());
                } else {
                    // An HTTP error or a missing body reports the status code and reason phrase
                    // through onOTPVerify.
                    listener.onOTPVerify("", response.code(), response.message());
                }
            }
        });
    }

    /** Captcha image of the UIDAI resident site, fetched with the page cookie. */
    public void torvenorLoadCaptcha(String url, String cookie) {
        Request.Builder builder = new Request.Builder().url(url);
        // With a null cookie, no Cookie header is sent.
        if (cookie != null) builder.header("Cookie", cookie);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onCaptchaLoadFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked: decodeStream returns null for anything that is
                // not an image, such as an HTML error page, and that also ends in
                // onCaptchaLoadFailure.
                Bitmap bitmap = response.body() == null ? null : BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap != null) listener.onCaptchaLoad(bitmap);
                else listener.onCaptchaLoadFailure();
            }
        });
    }

    private void postAnalysis(String baseUrl, String bearer, JSONObject body, String type, AppCompatActivity activity) {
        // This overload sends success to onIDCardAnalysisSuccess.
        postAnalysis(baseUrl, bearer, body, type, activity, listener::onIDCardAnalysisSuccess);
    }

    /** Where a successful analysis answer goes: its text, HTTP code and request type. */
    private interface Success {
        /**
         * Has the same shape as the listener's success methods, so either one can be passed as a
         * method reference.
         */
        void accept(String text, int code, String type);
    }

    private void postAnalysis(String baseUrl, String bearer, JSONObject body, String type, AppCompatActivity activity, Success success) {
        post(baseUrl, bearer, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reports code 0 and the exception message, along with the
                // request type.
                activity.runOnUiThread(() -> listener.onIDCardsAnalysisFailure(0, String.valueOf(e.getMessage()), type));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Read before switching threads, as in the requester-details call.
                String text = response.body() == null ? "" : response.body().string();
                activity.runOnUiThread(() -> {
                    if (response.isSuccessful()) success.accept(text, code, type);
                    else listener.onIDCardsAnalysisFailure(code, text, type);
                });
            }
        });
    }

    /**
     * bearer becomes the whole Authorization value, so it has to include any "Bearer " prefix
     * itself.
     */
    private void post(String url, String bearer, JSONObject body, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", bearer)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        // enqueue returns at once, and the callback later runs on OkHttp's dispatcher thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * JSONObject.put throws only for a null key or a non-finite number, neither of which these
     * callers pass. A null value removes the key, so null fields are left out of the body.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Receives all outcomes; where no HTTP response arrived, the code passed is 0.
     */
    public interface OnAPIResponseListener {
        void onFaceMatchResult(String message, int responseCode, String responseType);

        void onIDCardAnalysisSuccess(String message, int responseCode, String responseType);

        void onIDCardsAnalysisFailure(int errorCode, String errorMessage, String responseType);

        void requestDetailerResponse(String response);

        void requestDetailerFailure(int responseCode, String message);

        void onCaptchaLoad(Bitmap bitmap);

        void onCaptchaLoadFailure();

        /**
         * Also receives the zip download failures, with an empty response string.
         */
        void onOTPVerify(String response, int errorCode, String message);

        void onZipFileDownloadSuccess(java.io.InputStream inputStream);

        void onOfflineKYCSuccess(String response);
    }
}
