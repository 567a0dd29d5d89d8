/*
 * Receives Firebase Cloud Messaging events, turning each new registration token and each incoming
 * push message into app-side effects. A new token is stored in the session and handed to
 * RegistrationIntentService for sending. A message with a notification part is shown as a
 * high-priority system notification. If its body carries a "(BAL:...)" tag, the balance in it is
 * stored in ResponseString and the home screen is refreshed on the main thread.
 */
package com.rentetra.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rentetra.BaseActivity;
import com.rentetra.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private static final String CHANNEL_ID = "default_channel";
    Pattern p;
    /**
     * The regex matches a literal "(BAL:", an optional whitespace character, a number with
     * optional decimals, an optional "|" and a second number, then ")". For example,
     * "(BAL:150.25|20)" matches and leaves "150.25|20" once the wrapper text is removed.
     */
    static String pattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /**
     * Static, so it is shared by all instances and overwritten by every message that has a
     * notification part.
     */
    static String update_bal = "";


    public MessagingService() {
    }


    @Override
    public void onNewToken(String token) {
        // The token is saved before the service starts, so it stays in the session even if the
        // start below fails.
        SessionManage session = new SessionManage(this);
        session.setToken(token);
        session.setTokenStatus(false);
        Intent ii=new Intent(this, RegistrationIntentService.class);
        try {
            startService(ii);
        } catch (IllegalStateException e) {
            // app in the background (Android 8+): no service may start; the token, kept as not sent, goes at the next login
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            //Calling method to generate notification
            sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
        }

        try{

            if(remoteMessage.getNotification() != null){
                // Extract the updated balance from the "(BAL:...)" part of the message body
                p = Pattern.compile(pattern);
                Matcher b=p.matcher(remoteMessage.getNotification().getBody());
                // Cleared first so a message without a balance tag never reuses the value from an
                // earlier message.
                update_bal = "";
                if(b.find()){
                    // Only the prefix and closing bracket are removed, so both numbers and the "|"
                    // between them are kept in the stored balance.
                    update_bal=b.group().replace("(BAL:","").replace(")","");
                }

                if(update_bal != null && !update_bal.isEmpty()){
                    // Copied to a final local because the handler runs later, and a newer message
                    // could overwrite the static field by then.
                    final String bal = update_bal;
                    // Bound to the main looper so the UI refresh runs on the main thread rather
                    // than on the thread that delivered the message.
                    Handler h = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {

                            if (ResponseString.getDMR() == 2){
                                ResponseString.setBal(bal.trim());
                            }else {
                                ResponseString.setBal(bal.trim());
                            }
                            ResponseString.setBal(bal.trim());
                            // Runs only after the balance is set, so the home screen reads the new
                            // value.
                            BaseActivity.updateHomeUI(getBaseContext());
                        }
                    };
                    // The handler ignores the message code, so the 1 sent here only triggers one
                    // run of handleMessage.
                    h.sendEmptyMessage(1);
                }
                sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
            }


        }catch (IndexOutOfBoundsException e){
            // Only IndexOutOfBoundsException is caught here; any other exception is not handled in
            // this method.
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }

    //This method is only generating push notification
    private void sendNotification(String messageBody,String messageTitle) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later drop notifications that have no channel, so the channel is
            // created on every call before posting.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Notifications", NotificationManager.IMPORTANCE_HIGH));
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
           notification  = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.icon))
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                   .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(soundUri).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.icon))
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .build();
        }
        // The notification ID is always 1, so each new notification replaces the one already
        // shown.
        notificationManager.notify(1, notification);
    }
}
