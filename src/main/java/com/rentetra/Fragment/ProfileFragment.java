/*
 * Shows the signed-in user's profile screen: it fills the name, mobile number and outstanding
 * balance from the static ResponseString getters, and the version from CommonSettingGeSe. It then
 * lists a fixed menu of five rows through AdapterReportList. Taps are wired in three ways: the
 * version label opens footer_url in an outside viewer, logout delegates to BaseActivity.logout,
 * and the edit label goes through this fragment's own onClick to open EditProfile. Everything is
 * built in onCreateView, so each view recreation rebuilds the menu from scratch.
 */
package com.rentetra.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.rentetra.BaseActivity;
import com.rentetra.Beans.listview_data;
import com.rentetra.EditProfile;
import com.rentetra.R;
import com.rentetra.adapter.AdapterReportList;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileFragment extends Fragment implements View.OnClickListener{

    /**
     * Menu rows in display order; the adapter renders them top to bottom in the order they are
     * added.
     */
    ArrayList<listview_data > reportArray;
    RecyclerView reportList;
    ImageView profile_pic;
    TextView edit;
    TextView logout,version;
    TextView proname,promob,prooutsnd;
    String kyc,settings,selfbank;
    boolean kycuplod=false;
    /**
     * A standalone BaseActivity instance, used here only to reach its logout method with the
     * fragment's context.
     */
    BaseActivity basePage=new BaseActivity();
    /**
     * Static address opened when the version label is tapped.
     */
    static String footer_url="http://www.footer-site.example/";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.profile_fregment,container,false);
        ((AppCompatActivity)requireActivity()).getSupportActionBar();

        reportList=(RecyclerView)rootView.findViewById(R.id.manu_list);
        profile_pic = (ImageView) rootView.findViewById(R.id.profile_pic);
        edit = (TextView) rootView.findViewById(R.id.nav_header_edit_profile);
        logout = (TextView) rootView.findViewById(R.id.logout);

        proname = (TextView) rootView.findViewById(R.id.nav_header_name);
        promob = (TextView) rootView.findViewById(R.id.nav_header_mobile);
        prooutsnd = (TextView) rootView.findViewById(R.id.outstandingValue);
        version = (TextView) rootView.findViewById(R.id.footer_login);

        // Label reads "Version: " followed by the app version exactly as CommonSettingGeSe returns
        // it.
        version.setText("Version: " + CommonSettingGeSe.getVersion());

        proname.setText(ResponseString.getFirm());
        promob.setText(ResponseString.getMobno());
        // The outstanding amount is concatenated as returned, with no number formatting, so the
        // screen shows whatever text ResponseString holds after the rupee prefix.
        prooutsnd.setText("O/S: ₹ " + ResponseString.getOutstanding());

        // A fresh list each time the view is created, so rows never pile up when the fragment's
        // view is rebuilt.
        reportArray=new ArrayList<>();


        version.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // ACTION_VIEW with a parsed URI lets the system pick the app that handles it;
                   // the cast below needs the fragment's context to be an Activity.
                   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(footer_url));
                   startActivity(intent);
                   ((Activity) getContext()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               }
           });

        // Loads a bundled drawable with both caches disabled, so the profile picture is always
        // this fixed image rather than a downloaded user photo.
        Picasso.get().load(R.drawable.profileimagenotavailable)
                .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                .fit()
                .placeholder(R.drawable.profileimagenotavailable)
                .into(profile_pic);

        // Routed to onClick below, which dispatches on the view id.
        edit.setOnClickListener(this);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                basePage.logout(getContext());

            }
        });

        // The kyc, settings and selfbank fields keep these labels on the fragment, while the rows
        // below read some of the same strings through locals.
        kyc=getResources().getString(R.string.kyc_upload);
        settings=getResources().getString(R.string.setting);
        selfbank=getResources().getString(R.string.selfbamk);
        String panverification=getResources().getString(R.string.kyc_upload);
        String setting=getResources().getString(R.string.setting);

        // Each row starts as (0, "") and then gets its label and icon; the final order is KYC
        // upload, digital KYC, settings, self bank, settlement bank.
        listview_data kycreport = new listview_data(0,"");
        kycreport.setName(panverification);
        kycreport.setPhoto(R.drawable.ic_kycupload);
        reportArray.add(kycreport);

        listview_data digitalkyc = new listview_data(0,"");
        digitalkyc.setName(getResources().getString(R.string.torvenor_kyc));
        digitalkyc.setPhoto(R.drawable.icnp_kyc);
        reportArray.add(digitalkyc);

        listview_data movies = new listview_data(0,"");
        movies.setName(setting);
        movies.setPhoto(R.drawable.ic_setting);
        reportArray.add(movies);


        listview_data selfbank_report = new listview_data(0,"");
        selfbank_report.setName(selfbank);
        selfbank_report.setPhoto(R.drawable.ic_selfbank);
        reportArray.add(selfbank_report);

        // Shares the self-bank icon with the row above; only the label tells them apart.
        listview_data settlement_bank = new listview_data(0,"");
        settlement_bank.setName(getResources().getString(R.string.aeps_settlement));
        settlement_bank.setPhoto(R.drawable.ic_selfbank);
        reportArray.add(settlement_bank);




        // The adapter is built after the list is complete, so all five rows show on first layout.
        AdapterReportList myAdapter=new AdapterReportList(getContext(),reportArray);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        reportList.setLayoutManager(linearLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(myAdapter);




        return rootView;

    }



    /**
     * Shared click handler; only the edit-profile id is acted on, and any other view id falls
     * through with no effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.nav_header_edit_profile:
                Intent intent=new Intent(requireActivity(), EditProfile.class);
                getContext().startActivity(intent);
                // The slide transition is applied right after the launch so it animates the switch
                // to EditProfile.
                requireActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
        }

    }
}
