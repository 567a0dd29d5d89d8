/*
 * Lists the downline members in a vertical RecyclerView. On open it starts a GetMemberList request
 * that asks for eight named columns. When the callback runs, it builds the adapter from the list
 * GetList returns, not from the list handed to the callback. Back goes to HomePage with backpage
 * "report".
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterMemberList;

public class MemberList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.lbl_memberlst));
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The layout manager and animator are set before the request, so only the adapter is
        // needed when data arrives.
        final RecyclerView memberList = (RecyclerView) findViewById(R.id.listmLedger);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setItemAnimator(new DefaultItemAnimator());
        // the members with their balances as they are now (GML refreshes the stored list; kept as it was when it fails)
        new AsynctaskMemberList(this, new MemberListCallback() {
            @Override
            public void run(ArrayList<MemebrListGeSe> members) {
                // A new adapter replaces any earlier one each time the callback runs.
                memberList.setAdapter(new AdapterMemberList(MemberList.this, GetList(MemberList.this), R.layout.memberlist_custom_row));
            }
        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
    }

    @Override
    public void onBackPressed() {
        // Passes backpage "report" and finishes this screen instead of leaving it on the stack.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage", "report");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
