/*
 * Shows top-up requests in an expandable list whose rows come from the static groupArray in
 * AsynctaskTopupRequestList. The adapter is kept in a static field so the static refereshActivity
 * can redraw the list from elsewhere. When an edit dialog finishes, its outcome is read from the
 * static ResponseString. A status of "0" shows the message in a dialog whose OK refreshes the
 * list, and any other status shows it as an error toast. Back navigation opens HomePage, and
 * permission results are passed on to ImageDownload.
 */
package com.rentetra;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.rentetra.adapter.TRLExpandListAdapter;

public class TopupRequestList extends BaseActivity implements DialogClickListener {
    /**
     * Holds the adapter from the most recent onCreate, so refereshActivity needs onCreate to have
     * run first.
     */
    private static TRLExpandListAdapter ExpAdapter;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequestlist);
        toolbardesign(this.getResources().getString(R.string.topuprequestlist));

        ImageView back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set up our adapter
        ExpandableListView expandedview = (ExpandableListView) findViewById(R.id.exp_list);
        ExpAdapter = new TRLExpandListAdapter(TopupRequestList.this, AsynctaskTopupRequestList.groupArray );

        expandedview.setAdapter(ExpAdapter);

    }
    @Override
    public void onBackPressed() {
        // When user press BACK button

        Intent i;
        i=new Intent(TopupRequestList.this, HomePage.class);
        // The "backpage" extra set to "home" goes to HomePage along with a left-to-right slide
        // animation.
        i.putExtra("backpage","home");
        startActivity(i );
        TopupRequestList.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
    /**
     * Static, so it can be called without a reference to this activity.
     */
    public static void refereshActivity()
    {
        ExpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishEditDialog() {
        // Both branches read the shared static ResponseString, so it must already hold the result
        // of the edit that just finished.
        if(ResponseString.getStcode().equals("0"))
        {
            AlertDialog.Builder builder =new AlertDialog.Builder(TopupRequestList.this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(ResponseString.getStmsg());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The refresh runs through a new adapter from the no-arg constructor, not
                    // through ExpAdapter.
                    TRLExpandListAdapter TRL = new TRLExpandListAdapter();
                    TRL.onReferesh();


                }
            });
            builder.show();
        }
        else
        {
            BasePage.toastValidationMessage(TopupRequestList.this, ResponseString.getStmsg(), R.drawable.error);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImageDownload.permissionAnswered(requestCode, permissions, grantResults);
    }

}
