/*
 * Shows the user's notifications in a list fetched in the background. onCreate installs the crash
 * handler, sets up the toolbar and back arrow, and, only when a connection is available, starts
 * AsyncNotification with a callback that wraps the returned strings in a NotifacationAdapter for
 * lv1 and then closes the shared progress dialog. Pressing back opens HomePage instead of running
 * the default back behaviour.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncNotification;
import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.crashlytics.android.Crashlytics;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.NotifacationAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

    ListView lv1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // The handler is installed only if the current default is not already an ExceptionHandler,
        // so visiting several screens does not replace one instance with another each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    NotificationList.this));
        }
        toolbardesign(getResources().getString(R.string.notification_txt));
        ImageView imgback = (ImageView) findViewById(R.id.back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv1=(ListView)findViewById(R.id.list_report);
        try {

            // Without a connection no request is started, so the list stays empty and no progress
            // dialog is closed here.
            if (isInternetConnected(NotificationList.this)) {

                new AsyncNotification(NotificationList.this,
                        new NotificationCallback() {
                            @Override
                            public void run(ArrayList<String> notifyarray) {
                                // The callback hands the returned strings to the adapter together
                                // with the newsticker_list_item row layout, then attaches it to
                                // the list.
                                NotifacationAdapter adapter = new NotifacationAdapter(
                                        NotificationList.this, R.layout.newsticker_list_item,
                                        notifyarray);
                                lv1.setAdapter(adapter);

                                BasePage.closeProgressDialog();
                            }
                        }).onPreExecute("GetNotificationsList");


            }
        } catch (Exception ex) {
            // Exceptions thrown while checking the connection or starting the request are printed
            // and also reported to Crashlytics.
            ex.printStackTrace();
            Crashlytics.logException(ex);

        }

    }

    @Override
    public void onBackPressed() {
        // Back always opens HomePage with the extra backpage set to home and a slide-right
        // transition; super.onBackPressed and finish are not called, so this activity is not
        // finished here.
        Intent in  = new Intent(NotificationList.this,HomePage.class);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


}
