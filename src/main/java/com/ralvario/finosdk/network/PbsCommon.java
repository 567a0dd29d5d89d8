/*
 * Builds encrypted request envelopes for a payment backend and decrypts its replies, keeping the
 * session state both directions depend on in one process-wide instance. parseResponse reads a
 * reply's response code and, on code 0 or 1, decrypts a new key and hash sequence with this
 * instance's random uuid, then decrypts the payload with that new key. buildRequest later uses the
 * stored key, sequence, session id and hash fields to encrypt the outer request and attach hashes
 * built by buildHash. So a successful parseResponse must come before any encrypted buildRequest.
 * showErrorDialog turns a failed ApiResponse into a blocking dialog that finishes the calling
 * Activity.
 */
package com.ralvario.finosdk.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.encryption.AES_BC;
import com.ralvario.finosdk.encryption.EncryptionUtils;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.ErrorSingletone;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PbsCommon {
    /**
     * Transaction type codes accepted by buildRequest; type 2 also adds a TxnHash and sets rf to
     * "1".
     */
    public final int typeOne = 1;
    public final int typeTwo = 2;
    public final int DEF_VERSION = typeOne;
    //Singleton Instance
    private static PbsCommon instance = null;
    /**
     * Splits the stored sequence into its type-1 part (index 0) and type-2 part (index 1).
     */
    private final String separator = "~";
    /**
     * Starts empty, so the sessionId body field and hash code "2" use "" until setSessionId is
     * called.
     */
    private String sessionId = "";
    private String errorMessage;
    private ApiResponse lastResponse;
    private RequestEnvelope request;
    private String uuid;
    /**
     * Hash code string taken from the last successful decrypted response; digits in each part pick
     * which fields go into a hash.
     */
    private String sequence;
    /**
     * Current AES key, replaced by each successful response and used to encrypt the next request
     * body.
     */
    private String key;
    private HashFields hashFields = null;

    /**
     * Each new instance gets a fresh uuid, which parseResponse uses as the key for the dynamic key
     * and sequence tags.
     */
    private PbsCommon() {
        generateUuid();
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object and its
     * session state.
     */
    public static PbsCommon getInstance() {
        if (instance == null) {
            instance = new PbsCommon();
        }
        return instance;
    }

    /**
     * Replaces the shared instance with a new one, so the uuid changes and key, sequence, session
     * id and hash fields are all reset to their initial values.
     */
    public static PbsCommon renewInstance() {
        if (instance != null) {
            instance.clearInstance();
        }
        instance = new PbsCommon();
        return instance;
    }

    /**
     * Stores the extra values that hash codes 4 to 8 refer to; buildHash reads them, so they must
     * be set before a hash is built.
     */
    public void setHashFields(String fieldA, String fieldB, String fieldC, String fieldD, String fieldE, String fieldF, String fieldG, String fieldH) {
        this.hashFields = new HashFields(fieldA, fieldB, fieldC, fieldD, fieldE, fieldF, fieldG, fieldH);
    }

    /**
     * Requires both the success flag and a code of 0 or 1; a reply with code 1 but success false
     * still fails.
     */
    public boolean isSuccess(ApiResponse response) {
        return response.success && (response.code == 0 || response.code == 1);
    }

    /**
     * Validates first, and only a valid envelope gets a body. In encryption mode the caller's
     * outer request object is modified in place: IsEncrypt, the raw inner data and, for type 2,
     * TxnHash are added. The whole object is then AES-encrypted with the current key. hashValue is
     * always a type-1 hash built from AppConstants.transactionName, whatever the requested type.
     * Without encryption, JSONObject data is encrypted with AppConstants.requestKey, while String
     * data is sent as is.
     */
    public RequestEnvelope buildRequest(int type, JSONObject request, Object data, String transactionName) {

        this.request = new RequestEnvelope();
        JSONObject body;
        String rf;
        body = new JSONObject();
        try {
            this.request = validateRequest(type, request, data);
            if (this.request.valid) {
                if (AppConstants.useEncryption) {
                    request.put("IsEncrypt", AppConstants.encryptFlag);
                    request.put("RequestData", data.toString());
                    DebugLog.log("PBSCommon RequestData set");
                    if (type == typeTwo) {
                        String TxnHash = buildHash(type, transactionName);
                        request.put("TxnHash", Utils.replaceNewLine(TxnHash));
                        rf = "1";
                    } else
                        rf = "0";
                    body.put("rf", rf);
                    // Uses the key from the last successful parseResponse, so the server-issued
                    // key must already be stored here.
                    body.put("payloadData", Utils.replaceNewLine(AES_BC.getInstance().encryptEncode(request.toString(), PbsCommon.getInstance().getKey())));
                    body.put("hashValue", Utils.replaceNewLine(AES_BC.getInstance().encryptEncode(buildHash(typeOne, AppConstants.transactionName), PbsCommon.getInstance().getKey())));
                    body.put("sessionId", this.sessionId);
                    this.request.body = body;
                } else {
                    if (data instanceof JSONObject) {
                        String dataStr = AES_BC.getInstance().encryptEncode(data.toString(), AppConstants.requestKey);
                        request.put("RequestData", dataStr);
                    } else if (data instanceof String) {
                        String dataStr = data.toString();
                        request.put("RequestData", dataStr);
                    }
                    this.request.body = request;
                }
            }
            // A JSONException from any put leaves the envelope with an error message but keeps
            // whatever valid flag validateRequest returned.
            DebugLog.log("PBSCommon Request: " + this.request.body);
        } catch (JSONException e) {
            this.request.error = "Request not in JSON format.";
        }
        // the callers read the body, its validity and the error under their other names
        this.request.payload = this.request.requestBody = this.request.body;
        this.request.isValid = this.request.success = this.request.valid;
        this.request.errorText = this.request.errorMessage = this.request.error;
        return this.request;
    }

    /**
     * Checks run in order and the first failing one sets the message. A JSONObject inner request
     * only has to be non-empty. Any other data type, a String included, is accepted only once a
     * sequence is stored. For example, type 3 fails with "Transaction type not set" even when the
     * request is null.
     */
    private RequestEnvelope validateRequest(int type, JSONObject request, Object data) {
        RequestEnvelope re = new RequestEnvelope();
        re.valid = true;
        String error;
        if (!(type == typeTwo || type == typeOne)) {
            error = "Transaction type not set";
        } else if (request == null) {
            error = "Request(Outer) can not be Null";
        } else if (request.length() == 0 || TextUtils.isEmpty(request.toString())) {
            error = "Request(Outer) not set";
        } else if (data == null) {
            error = "Request(Inner) can not be Null";
        } else if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            if (jsonObject.length() == 0 || TextUtils.isEmpty(data.toString())) {
                error = "Request(Inner) not set";

            } else
                return re;
        } else {

            if (TextUtils.isEmpty(sequence)) {
                error = "Sequence not set";
            } else
                return re;
        }
        re.error = error;
        re.valid = false;
        return re;
    }

    //For Error Handling without sequence
    private ApiResponse errorResponse(int code) {

        ApiResponse response = new ApiResponse();
        String message = null;
        DebugLog.log("PBSCommon response code :" + code);
        switch (code) {
            case 5000:
            case 5001:
                message = "Session Expired.";
                break;
            case 5002:
                message = "Hash Txn Details not matched";
                break;
            case 5003:
                message = "Security Details not matched";
                break;
            default:
                message = "Service is currently unavailable.";
                break;
        }
        response.message = message;
        response.code = code;
        return response;
    }

    /**
     * Stores the result in lastResponse as well as returning it. In encryption mode a code that is
     * missing or not numeric parses to -1 and goes to errorResponse. A JSONException is only
     * printed, so the returned response may be partly filled.
     */
    public ApiResponse parseResponse(String responseString) {

        lastResponse = new ApiResponse();
        DebugLog.log("PBSCommonServer Response :" + responseString);
        try {
            if (AppConstants.useEncryption) {
                JSONObject jsonResponse = new JSONObject(responseString);
                String payLoadData = jsonResponse.optString(ResponseTags.PAYLOAD_TAG);
                String dynamicData = jsonResponse.optString(ResponseTags.DYNAMIC_TAG);
                String sequnce = jsonResponse.optString(ResponseTags.SEQUENCE_TAG);
                String rcodeString = jsonResponse.optString(ResponseTags.RESPONSE_CODE_TAG);
                lastResponse.code = parseResponseCode(rcodeString);

                // Codes 0 and 1 are the only ones whose payload is decrypted; parseJsonResponse
                // then confirms all four tags are present before any decryption is tried.
                if (lastResponse.code == 0 || lastResponse.code == 1) {
                    lastResponse = parseJsonResponse(lastResponse.code, responseString);
                    if (lastResponse.success) {
                        // The new key and sequence are encrypted with the uuid; the payload with the new key
                        setKey(AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(dynamicData), PbsCommon.getInstance().getUuid()));
                        String sequnceNEW = AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(sequnce), PbsCommon.getInstance().getUuid());
                        String dataStr = AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(payLoadData), PbsCommon.getInstance().getKey());
                        setSequence(sequnceNEW);
                        JSONObject data = new JSONObject(dataStr);
                        DebugLog.log("PBSCommon parseResponse: Decrypted");
                        lastResponse.data = data;
                        ErrorSingletone.getInstance().setEncryptFag(true);
                    }
                } else {
                    lastResponse = errorResponse(parseResponseCode(rcodeString));
                    ErrorSingletone.getInstance().setEncryptFag(false);
                }
            } else {
                JSONObject responseJSONObj = new JSONObject(responseString);
                String responseData = responseJSONObj.optString("ResponseData");
                // Without encryption, only ResponseData is decrypted, with
                // AppConstants.encryptFlag passed as the key, and the whole outer object becomes
                // the data.
                responseData = AES_BC.getInstance().decryptDecode(responseData, AppConstants.encryptFlag);
                responseJSONObj.put("ResponseData", responseData);
                lastResponse.success = true;
                lastResponse.data = responseJSONObj;
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // the callers read the decrypted reply under its other names
        lastResponse.json = lastResponse.responseJson = lastResponse.data;
        return lastResponse;
    }

    /**
     * Gives success true and the passed code only when all four tags are present and not JSON
     * null. Otherwise it names the first missing tag and leaves the code at -1.
     */
    private ApiResponse parseJsonResponse(int code, String json) {

        ApiResponse response = new ApiResponse();
        response.code = -1;
        try {
            response.success = false;
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.isNull(ResponseTags.RESPONSE_CODE_TAG)) {
                response.message = "ResponseCode TAG not found";
            } else if (jsonObject.isNull(ResponseTags.PAYLOAD_TAG)) {
                response.message = "Payload TAG not found";
            } else if (jsonObject.isNull(ResponseTags.DYNAMIC_TAG)) {
                response.message = "Dynamic TAG not found";
            } else if (jsonObject.isNull(ResponseTags.SEQUENCE_TAG)) {
                response.message = "Sequence TAG not found";
            } else {
                response.success = true;
                response.code = code;
            }
        } catch (JSONException ex) {
            response.message = "Response is not in JSON format.";
        }
        return response;
    }

    /**
     * Returns -1 for null, empty or non-numeric input; for example "0" gives 0 and "abc" gives -1.
     */
    public int parseResponseCode(String Rcode) {
        int code = -1;
        try {
            code = Integer.parseInt(Rcode);
            return code;
        } catch (Exception e) {
            return code;
        }
    }

    /**
     * Also stores the result in the errorMessage field. An empty message becomes the generic text.
     * A message starting with "fail" or "Fail" loses its first four characters, for example
     * "failTimeout" becomes "Timeout".
     */
    private String errorMessageOf(ApiResponse response) {
        if (TextUtils.isEmpty(errorMessage = response.message)) {
            errorMessage = "Service is currently unavailable.";
        } else if (response.message.startsWith("fail") || response.message.startsWith("Fail")) {
            errorMessage = response.message.substring(4);
        }
        return errorMessage;
    }

    /**
     * Turns each digit of one sequence part into a value plus "|"; other characters are skipped.
     * For example, "132" gives uuid|key|sessionId|. Digits 4 to 8 read hashFields fields A to E.
     */
    private String buildHashSequence(String seq) {
        StringBuilder hashSequence = new StringBuilder();
        char[] codeArray = seq.toCharArray();
        DebugLog.log("PBSCommon seq: " + seq);
        for (int i = 0; i < codeArray.length; i++) {
            switch (String.valueOf(codeArray[i])) {
                case "1":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("1", uuid + "|"));
                    break;
                case "2":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("2", sessionId + "|"));
                    break;
                case "3":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("3", key + "|"));
                    break;
                case "4":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("4", this.hashFields.fieldA + "|"));
                    break;
                case "5":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("5", this.hashFields.fieldB + "|"));
                    break;
                case "6":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("6", this.hashFields.fieldC + "|"));
                    break;
                case "7":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("7", this.hashFields.fieldD + "|"));
                    break;
                case "8":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("8", this.hashFields.fieldE + "|"));
                    break;
                default:
                    break;
            }
        }//FOR
        return hashSequence.toString();
    }

    /**
     * Same mapping as buildHashSequence for digits 1 to 3. Digits 4 to 8 instead read fields E, C,
     * F, G and H, so the same digits give a different field order.
     */
    private String buildHashSequenceAlt(String seq) {
        StringBuilder hashSequence = new StringBuilder();
        char[] codeArray = seq.toCharArray();
        DebugLog.log("PBSCommon seq: " + seq);
        for (int i = 0; i < codeArray.length; i++) {
            switch (String.valueOf(codeArray[i])) {
                case "1":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("1", uuid + "|"));
                    break;
                case "2":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("2", sessionId + "|"));
                    break;
                case "3":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("3", key + "|"));
                    break;
                case "4":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("4", this.hashFields.fieldE + "|"));
                    break;
                case "5":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("5", this.hashFields.fieldC + "|"));
                    break;
                case "6":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("6", this.hashFields.fieldF + "|"));
                    break;
                case "7":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("7", this.hashFields.fieldG + "|"));
                    break;
                case "8":
                    hashSequence.append(String.valueOf(codeArray[i]).replace("8", this.hashFields.fieldH + "|"));
                    break;
                default:
                    break;
            }
        }//FOR
        return hashSequence.toString();
    }

    /**
     * First build the Hashsequence from the codes provided.
     * Then feed it to the encrypt method
     *
     * @param type            1,2
     * @param transactionName "AEPS" keeps the primary field order for type 2
     * @return hash
     */
    public String buildHash(int type, String transactionName) {
        String hashEncrypted = null;
        // Reads the sequence stored by parseResponse; type 2 needs a second part after the "~"
        // separator.
        String[] HashSeq = Utils.Split(sequence, separator);
        switch (type) {
            case 1:
                hashEncrypted = buildHashSequence(HashSeq[0]);
                break;
            case 2:
                if (!transactionName.equals("AEPS"))
                    hashEncrypted = buildHashSequenceAlt(HashSeq[1]);
                else hashEncrypted = buildHashSequence(HashSeq[1]);
                break;
            default:
                break;
        }
        DebugLog.log("PBSCommon hash sequence built");
        // Removes the final "|" left by the builder so the hashed string ends with the last value.
        hashEncrypted = EncryptionUtils.computeHash(hashEncrypted.substring(0, hashEncrypted.length() - 1));
        hashEncrypted = Utils.replaceNewLine(hashEncrypted);

        DebugLog.log("PBSCommon hashEncrypted after : " + hashEncrypted);
        return hashEncrypted;
    }

    /**
     * The context is cast to Activity when OK is pressed, so it must be one. The dialog cannot be
     * cancelled, which means OK is the only way out and always finishes the Activity.
     */
    public void showErrorDialog(final Context context, final ApiResponse response) {

        DebugLog.log("PBSCommon response code :" + response.code);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both branches take the same steps: the Activity returns RESULT_OK with an
                // ErrorDtls extra. The extra is "message | details" from ErrorSingletone when
                // either part is non-empty, otherwise an empty string.
                switch (response.code) {
                    case 5000:
                    case 5001:
                        Intent intent;
                        intent = new Intent();
                        String slectSubcriptionError = ErrorSingletone.getInstance().getErrorMessage() + " | " + ErrorSingletone.getInstance().getErrorDtlsMessage();
                        if (!ErrorSingletone.getInstance().getErrorMessage().equalsIgnoreCase("") || !ErrorSingletone.getInstance().getErrorDtlsMessage().equalsIgnoreCase("")) {
                            intent.putExtra("ErrorDtls", slectSubcriptionError);
                        } else
                            intent.putExtra("ErrorDtls", "");
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                        break;
                    default:
                        Intent intent1;
                        intent1 = new Intent();
                        String errorDetails = ErrorSingletone.getInstance().getErrorMessage() + " | " + ErrorSingletone.getInstance().getErrorDtlsMessage();
                        if (!ErrorSingletone.getInstance().getErrorMessage().equalsIgnoreCase("") || !ErrorSingletone.getInstance().getErrorDtlsMessage().equalsIgnoreCase("")) {
                            intent1.putExtra("ErrorDtls", errorDetails);
                        } else
                            intent1.putExtra("ErrorDtls", "");
                        ((Activity) context).setResult(Activity.RESULT_OK, intent1);
                        ((Activity) context).finish();
                        break;
                }
            }
        });
        // The shown text comes from errorMessageOf, so an empty message or one starting with
        // fail/Fail is rewritten before display.
        builder.setMessage(errorMessageOf(response));
        AlertDialog dialog = builder.create();
        dialog.setTitle(context.getString(R.string.INFO));
        dialog.setCancelable(false);
        dialog.show();
    }

    public String getUuid() {
        return uuid;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the key it stores so the caller can use it directly.
     */
    public String setKey(String key) {
        this.key = key;
        return key;
    }

    private void generateUuid() {
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Only clears the static reference; this object's fields stay as they were for anyone still
     * holding it.
     */
    public void clearInstance() {
        if (instance != null)
            instance = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Needed before building requests, because the id is sent in the encrypted body and hash code
     * "2" uses it.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
