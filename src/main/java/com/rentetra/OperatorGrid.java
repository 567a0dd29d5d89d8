/*
 * Shows the operators for one bill-payment or recharge service as a two-column grid. onCreate maps
 * the TAG extra to a toolbar title, a service id resource and a short service code, clears cached
 * operator images once per stored session flag when storage permission is held, and then asks
 * OperatorList for the operators of that service. An empty result shows the nodata text instead of
 * the grid; otherwise an OprGridViewAdapter gets the list, the service code and, for recharge
 * services, the mobile number and amount passed in. Back returns to HomePage.
 */
package com.rentetra;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.SessionManage;
import com.rentetra.adapter.OprGridViewAdapter;

import java.io.File;
import java.util.ArrayList;

public class OperatorGrid extends BaseActivity {
    /**
     * Raw TAG extra naming the selected service; it is compared case-insensitively with the label
     * resources in onCreate.
     */
    String oprType;
    RecyclerView recyclerView;

    /**
     * ServiceType holds the short service code chosen in onCreate, such as pr or ele; mobileno and
     * amount start empty and are overwritten only in the prepaid, postpaid and fallback branches.
     */
    private String ServiceType = "", prefix = "", mobileno = "", amount = "", backpage = "";

    private String rechargetoolname = "";


    TextView nodata;
    LinearLayout cust;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);
        getSupportActionBar();


        ImageView imgback = (ImageView) findViewById(R.id.back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nodata=(TextView) findViewById(R.id.none);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        cust =(LinearLayout) findViewById(R.id.cust);

        Intent iin = getIntent();




        // Service id taken from a string resource and passed to OperatorList alongside the short
        // code held in the ServiceType field; the two names differ only in case.
        String serviceType =  "";

        // TAG must be present: equalsIgnoreCase is called on it directly, so a null value would
        // throw before any branch runs.
        oprType = iin.getStringExtra("TAG");


        // Branches are tested in order and the first matching label wins; each sets the toolbar
        // title, the service id resource and the short code, e.g. the electricity label yields
        // code ele. Only the prepaid and postpaid branches and the final fallback read the
        // mobileno and amount extras.
        if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_mobilerecharge))) {
            toolbardesign(getResources().getString(R.string.lbl_mobilerecharge));
            serviceType = getResources().getString(R.string.prepaidserviceid);
             // getStringExtra returns null when the extra is absent, so mobileno and amount can
             // become null here rather than staying empty.
             mobileno =iin.getStringExtra("mobileno");
             amount=iin.getStringExtra("amount");
            ServiceType = "pr";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_postpaid))) {
            toolbardesign(getResources().getString(R.string.lbl_postpaid));
            serviceType = getResources().getString(R.string.postpaidserviceid);
            mobileno =iin.getStringExtra("mobileno");
            amount=iin.getStringExtra("amount");
            ServiceType = "po";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.electricity))) {
            toolbardesign(getResources().getString(R.string.electricity));
            serviceType = getResources().getString(R.string.electricityserviceid);
            ServiceType = "ele";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.gas))) {
            toolbardesign(getResources().getString(R.string.gas));
            serviceType = getResources().getString(R.string.gasserviceid);
            ServiceType = "gas";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.emicollection))) {
            toolbardesign(getResources().getString(R.string.emicollection));
            serviceType = getResources().getString(R.string.emiserviceid);
            ServiceType = "emi";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.internet))) {
            toolbardesign(getResources().getString(R.string.internet));
            serviceType = getResources().getString(R.string.internetserviceid);
            ServiceType = "int";
        }else if (oprType.equalsIgnoreCase(getResources().getString(R.string.insurance))) {
            toolbardesign(getResources().getString(R.string.insurance));
            serviceType = getResources().getString(R.string.insuranceserviceid);
            ServiceType = "ins";
        }else if (oprType.equalsIgnoreCase(getResources().getString(R.string.landline))) {
            toolbardesign(getResources().getString(R.string.landline));
            serviceType = getResources().getString(R.string.landserviceid);
            ServiceType = "land";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.water))) {
            toolbardesign(getResources().getString(R.string.water));
            serviceType = getResources().getString(R.string.waterserviceid);
            ServiceType = "wat";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.loan))) {
            toolbardesign(getResources().getString(R.string.loan));
            serviceType = getResources().getString(R.string.loanid);
            ServiceType = "loan";
        }  else if (oprType.equalsIgnoreCase(getResources().getString(R.string.fasttag))) {
            toolbardesign(getResources().getString(R.string.fasttag));
            serviceType = getResources().getString(R.string.fasttagserid);
            ServiceType="fst";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.gpay))) {
            toolbardesign(getResources().getString(R.string.gpay));
            serviceType = getResources().getString(R.string.otherutilityid);
            ServiceType = "gpay";
        }  else if (oprType.equalsIgnoreCase(getResources().getString(R.string.creditcard))) {
            toolbardesign(getResources().getString(R.string.creditcard));
            serviceType = getResources().getString(R.string.creditcardsertype);
            ServiceType = "cc";
        }  else if (oprType.equalsIgnoreCase(getResources().getString(R.string.muncipalcorp))) {
            toolbardesign(getResources().getString(R.string.muncipalcorp));
            serviceType = getResources().getString(R.string.muncipalcorpsertpe);
            ServiceType = "muc";
        }  else if (oprType.equalsIgnoreCase(getResources().getString(R.string.muncipaltax))) {
            toolbardesign(getResources().getString(R.string.muncipaltax));
            serviceType = getResources().getString(R.string.muncipalcorpsertpetxt);
            ServiceType = "mux";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.cylinder))) {
            toolbardesign(getResources().getString(R.string.cylinder));
            // Cylinder reuses the gas service id resource but gets its own short code, cyl.
            serviceType = getResources().getString(R.string.gasserviceid);
            ServiceType = "cyl";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.ottsubscription))) {
            toolbardesign(getResources().getString(R.string.ottsubscription));
            serviceType = getResources().getString(R.string.ottsubscriptiontype);
            ServiceType = "otp";
        }else   {
                // Any TAG that matches none of the labels above is treated as DTH with code d, and
                // this branch also reads the number and amount extras.
                toolbardesign(getResources().getString(R.string.lbl_dth));
                serviceType = getResources().getString(R.string.dthserviceid);
                mobileno =iin.getStringExtra("mobileno");
                amount=iin.getStringExtra("amount");
                ServiceType = "d";
            }

            String[] requiredPermission;
            // From API level 29 only read access is requested; earlier levels ask for write access
            // as well.
            if (Build.VERSION.SDK_INT >= 29) {
                requiredPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            } else {
                requiredPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            // Cached images are cleared only when hasPermissions reports the listed permissions
            // granted; otherwise a request is made with request code 1 and no clean-up happens in
            // this call.
            if (hasPermissions(OperatorGrid.this, requiredPermission)) {

                session = new SessionManage(OperatorGrid.this);
                // The session value under key 0 acts as a once-only flag: an empty value means the
                // images have not been cleared yet, and it is set to 1 after the loop finishes.
                String status = session.getStringper("0");
                if (status.equals("")) {

                    try {
                        File dir = null;
                        ArrayList<OperatorListGeSe> oprList = null;
                        // If getUtilityServices returns null, size() throws a NullPointerException
                        // that is caught below before the flag is set, so the clean-up is tried
                        // again on the next visit.
                        oprList = getUtilityServices(OperatorGrid.this, true);
                        // Remove cached operator images once
                        for (int k = 0; k < oprList.size(); k++) {


                            // The base directory is resolved on each iteration: the public DCIM
                            // folder when checkExternalStorage passes, otherwise the data
                            // directory.
                            if (checkExternalStorage()) {
                                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            } else {
                                dir = Environment.getDataDirectory();
                            }
                            File folder = new File(dir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());

                            if (folder.exists()) {
                                // Each cached image is named after its service id, e.g. an
                                // operator with id 12 maps to the app-name folder under the base
                                // directory and the file 12.jpg.
                                File file = new File(dir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + oprList.get(k).getServiceId() + ".jpg");
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        // Set only after the loop completes, so a caught exception part-way
                        // through leaves the flag empty and the loop runs again next time.
                        session.setString1("0", "1");

                    } catch (IndexOutOfBoundsException | NullPointerException e) {

                        e.printStackTrace();
                    }
                }
            } else {
                ActivityCompat.requestPermissions(OperatorGrid.this, requiredPermission, 1);

            }




        // A result of size zero hides the grid and shows the nodata text; OperatorList must not
        // return null here, since size() is called on it directly.
        if (OperatorList(OperatorGrid.this, serviceType, ServiceType, "OperatorGrid").size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);


        }

        else {
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Prepaid (pr) and DTH (d) rows use the gridview_operator_row_item layout; the other
            // codes set above fall to the else branch with operator_list_item.
            if (ServiceType.equals("pr")||ServiceType.equals("d")|| ServiceType.equals("pO"))
            {
                 ArrayList<OperatorListGeSe> oprList = null;
                // The operator list is fetched again with the same arguments used for the
                // emptiness check above.
                oprList = OperatorList(OperatorGrid.this, serviceType, ServiceType, "OperatorGrid");
                 OprGridViewAdapter adapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row_item, oprList, ServiceType,mobileno,amount);
                 // GridLayoutManager with a span count of 2 places two operators per row.
                 RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(OperatorGrid.this, 2);

                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);

            }
            else {
                ArrayList<OperatorListGeSe> oprList = null;
                oprList = OperatorList(OperatorGrid.this, serviceType, ServiceType, "OperatorGrid");
                OprGridViewAdapter adapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.operator_list_item, oprList, ServiceType,mobileno,amount);
                 RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(OperatorGrid.this, 2);
                recyclerView.setLayoutManager(mLayoutManager);
                 recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);

            }






        }

    }

    @Override
    public void onBackPressed() {

        // Back returns to HomePage with CLEAR_TOP and backpage set to home, then finishes this
        // screen so it is not left on the stack.
        Intent in = new Intent(OperatorGrid.this,HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

        finish();

    }
}
