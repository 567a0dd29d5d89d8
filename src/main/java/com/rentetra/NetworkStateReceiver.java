/*
 * Reacts to connectivity broadcasts. When the device is connected and the session holds a token
 * not yet marked as sent, it sends a local "token_send" broadcast that turns off both the success
 * dialog and the progress indicator. The actual sending is left to whatever listens for that
 * broadcast. getInstance hands out one lazily created shared receiver.
 */
package com.rentetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NetworkStateReceiver _instance;
    SessionManage sessionMng;

    public static NetworkStateReceiver getInstance() {
        if (_instance == null) {
            _instance = new NetworkStateReceiver();
        }
        return _instance;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts that carry no extras are ignored.
        if (intent.getExtras() != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

                // Only the CONNECTED state counts. A missing active network or any other state
                // falls through to the no-connectivity check.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                    // A new SessionManage is built for each broadcast from the context that
                    // delivered it.
                    sessionMng = new SessionManage(context);
                    // A non-empty token whose status is still false means it has not been sent
                    // yet. Any exception raised here is caught below.
                    if ((!sessionMng.getToken().isEmpty()) && (!sessionMng.getTokenStatus())) {
                            //Connected with a token not yet sent: ask for it to be sent
                        Intent sendIntent = new Intent("token_send");
                            //no success dialog and no progress indicator
                            sendIntent.putExtra("success_dialog", false);
                            sendIntent.putExtra("progressNeed", false);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
                        }
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    // Only logs; nothing else is done when connectivity is lost.
                    Log.d(TAG, "There's no network connectivity");

                }
            }catch (NullPointerException e){
                // Failures are printed and reported to Crashlytics, and never rethrown out of
                // onReceive.
                e.printStackTrace();
                Crashlytics.logException(e);
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}
