/*
 * Settings menu screen. On creation it installs the crash handler if it is not already in place,
 * and copies the member type and RT level strings from ResponseString into integer fields of
 * Constants. It then builds four menu entries, each with a label from string resources and an icon
 * name, and shows them in a single-column list. Back returns to HomePage with the "profile" marker
 * and finishes this screen.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.rentetra.Beans.listview_data;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.ListviewAdapter;

import java.util.ArrayList;

public class settingList extends BaseActivity {
    String change_mobileno, mydetails,changetheme;
    String smspin,changepwd;
    RecyclerView lv;
    /**
     * Reused as a scratch reference while building entries; each entry is a new object, so the
     * list holds four distinct items.
     */
    listview_data settingList;
    ArrayList<listview_data> settingsArray;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settinglist);

        // The check keeps repeated openings of this screen from replacing an already installed
        // ExceptionHandler.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)){
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        toolbardesign(getResources().getString(R.string.setting));
        ImageView iv = findViewById(R.id.back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // Parsing is skipped when either value is empty. If the member type parses but the RT
            // level does not, only Constants.membertype changes before the exception is logged.
            if (!ResponseString.getMemberType().equalsIgnoreCase("")
                    && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                    Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                    Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }

        smspin=getResources().getString(R.string.txt_changesmspin);
        changepwd=getResources().getString(R.string.txt_changepwd);
        change_mobileno=getResources().getString(R.string.changemobileno);
        changetheme=getResources().getString(R.string.changetheme);
        mydetails=getResources().getString(R.string.mydetails);
        lv = findViewById(R.id.listComplaintStatus);

        settingsArray = new ArrayList<>();

        settingList = new listview_data(0,"");
        settingList.setName(mydetails);
        // The second constructor argument is empty, and setSERVICEID receives the icon resource
        // name for the row.
        settingList.setSERVICEID("ic_profile");
        settingsArray.add(settingList);

        settingList = new listview_data(0,"");
        settingList.setName(change_mobileno);
        settingList.setSERVICEID("ic_mobile");
        settingsArray.add(settingList);

        settingList = new listview_data(0,"");
        settingList.setName(changepwd);
        settingList.setSERVICEID("ic_change_password");
        settingsArray.add(settingList);


        settingList = new listview_data(0,"");
        settingList.setName(smspin);
        settingList.setSERVICEID("ic_smspin");
        settingsArray.add(settingList);
        // The field shares the class name, so settingList.this refers to this activity, not to the
        // list entry.
        ListviewAdapter listviewAdapter = new ListviewAdapter(settingList.this, settingsArray);
        // A grid with a span of one lays the entries out as a single column.
        lv.setLayoutManager(new GridLayoutManager(this,1));
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(listviewAdapter);

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, HomePage.class);
        // CLEAR_TOP reuses an existing HomePage in the task, and finish removes this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","profile");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
