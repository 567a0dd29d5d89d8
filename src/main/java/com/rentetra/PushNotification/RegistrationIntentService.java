/*
 * Worker-thread service started by MessagingService after a token refresh. It sends a local
 * "token_send" broadcast with the "success_dialog" and "progressNeed" extras both set to false. If
 * sending fails, it logs the error to Crashlytics and keeps the session's token status false.
 */
package com.rentetra.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    SessionManage session;
    public RegistrationIntentService() {
        super(TAG);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        session = new SessionManage(getApplicationContext());
        try{

       Intent registrationComplete = new Intent("token_send");
            registrationComplete.putExtra("success_dialog",false);
            registrationComplete.putExtra("progressNeed",false);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);

        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            session.setTokenStatus(false);
        }
    }



}
