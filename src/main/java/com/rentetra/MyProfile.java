/*
 * Shows the signed-in member's details, read from ResponseString's static getters, which must
 * already be filled before this screen opens; nothing is fetched here. Each value is copied into a
 * String field and then set on its TextView. The edit button opens EditProfile, and back returns
 * to settingList with clear-top.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyProfile extends BaseActivity {

    /**
     * Read once in onCreate; nothing here reads them again while the activity lives.
     */
    String pro_mid,pro_mcode,pro_firm,pro_name,pro_mobile,pro_email,pro_bal,pro_commision,
            pro_parent,pro_dpattern,pro_bdate,pro_firmaddress,pro_city;

    TextView promid,promcode,profirm,proname,promobile,proemail,probal,procommision,prodpattern,probdate,proaddress,procity,proparent;
    Button edit_btn;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        toolbardesign(getResources().getString(R.string.mydetails));

        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        promid=(TextView)findViewById(R.id.pro_mid);
        promcode=(TextView)findViewById(R.id.pro_mcode);
        profirm=(TextView)findViewById(R.id.pro_firm);
        proname=(TextView)findViewById(R.id.pro_name);
        probdate=(TextView)findViewById(R.id.pro_bdate);
        promobile=(TextView)findViewById(R.id.pro_mobile);
        proemail=(TextView)findViewById(R.id.pro_email);
        proaddress = (TextView) findViewById(R.id.pro_address);
        procity = (TextView) findViewById(R.id.pro_city);
        probal=(TextView)findViewById(R.id.pro_bal);
        procommision =(TextView)findViewById(R.id.pro_commision);
        prodpattern=(TextView)findViewById(R.id.pro_dpattern);
        proparent=(TextView)findViewById(R.id.pro_parent);
        edit_btn=(Button)findViewById(R.id.btn_myprofile);

        pro_mid=ResponseString.getMemberId();
        pro_mcode=ResponseString.getMemberCode();
        pro_firm=ResponseString.getFirm();
        // First and last names are joined with no separator, so "A" and "B" show as "AB".
        pro_name=ResponseString.getFirstName()+ ResponseString.getLastName();
        pro_bdate = ResponseString.getBirthDate();
        pro_mobile=ResponseString.getMobno();
        pro_email=ResponseString.getFirmEmail();
        pro_firmaddress =ResponseString.getFirmAddress();
        pro_city = ResponseString.getFirmCity();
        pro_bal=ResponseString.getBal();
        pro_dpattern=ResponseString.getPattern();
        pro_commision=ResponseString.getCommision();
        pro_parent=ResponseString.getParentFirm();

        promid.setText(pro_mid);
        promcode.setText(pro_mcode);
        profirm.setText(pro_firm);
        proname.setText(pro_name);
        promobile.setText(pro_mobile);
        proemail.setText(pro_email);
        probal.setText(pro_bal);
        procommision.setText(pro_commision);
        prodpattern.setText(pro_dpattern);
        probdate.setText(pro_bdate);
        proaddress.setText(pro_firmaddress);
        procity.setText(pro_city);
        proparent.setText(pro_parent);
        // The layout's floating button is hidden on this screen; editing goes through edit_btn.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homePageActivity = new Intent(MyProfile.this, EditProfile.class);
                startActivity(homePageActivity);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing settingList forward and finishes the
        // activities above it, this one included.
        Intent backIntent = new Intent(this, settingList.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by BaseActivity helpers when the screen is paused.
        closeProgressDialog();

    }
}
