/*
 * Builds the base request JSON that the AEPS tasks extend: MethodId from the caller, IsEncrypt
 * from AppConstants.IS_ENCRYPT, and the channel id. ProductCode and Amount are set to explicit
 * JSON nulls, so those keys are present rather than absent.
 */
package com.ralvario.finosdk.tasks;

import android.content.Context;

import com.ralvario.finosdk.helpers.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonBuilder {

    public static JSONObject buildRequestJson(Context context, Integer methodId, boolean shouldEncrypt)  {
        JSONObject json = new JSONObject();
        try {
            json.put("MethodId", methodId);
            boolean flag = AppConstants.IS_ENCRYPT;
            json.put("IsEncrypt", flag ? Boolean.TRUE : Boolean.FALSE);
            json.put("ChannelID", AppConstants.CHANNEL_ID);
            json.put("ProductCode", JSONObject.NULL);
            json.put("Amount", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


}
