/*
 * Fetches the discount matrix through GetDiscountMatrix and lists each returned row as service
 * name, discount and discount type in a ListView. The request goes out only when online. Back
 * returns to HomePage's report tab.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.DiscountAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/* discount matrix of the logged-in member; extra "type": 0 recharge & bill payment, 1 money transfer, 2 AePS */
public class DiscountMatrix extends BaseActivity {

    ListView lv;

    /**
     * Row holder with getters only. onOk below fills its package-private fields directly, which
     * the enclosing class is allowed to do.
     */
    public static class discountMatrixGeSe {
        String serviceName, discount, discountType;

        public String getServiceName() {
            return serviceName;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountType() {
            return discountType;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // Set only when another handler is installed, keeping an ExceptionHandler already in
        // place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.discount_matrix));
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv = (ListView) findViewById(R.id.list_report);

        if (isInternetConnected(this)) {
            // getStringExtra yields null when the opener gave no type, and that null is passed on
            // unchanged; GDM and 0 are fixed arguments.
            getDiscountMatrix(sRequestClass.getDiscMatrix("GDM", 0, getIntent().getStringExtra("type")));
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    private void getDiscountMatrix(String request) {
        soapPost(this, CommonSettingGeSe.getURL() + "service.asmx", "GetDiscountMatrix", request, new SoapResult() {
            @Override
            public void onOk(JSONObject jsonobject) throws JSONException {
                ArrayList<discountMatrixGeSe> list = new ArrayList<discountMatrixGeSe>();
                JSONArray rows = rows(jsonobject);
                // Every row needs SERNAME, DISC and DISCTYPE. A missing key throws JSONException,
                // and then no adapter is set.
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    discountMatrixGeSe item = new discountMatrixGeSe();
                    item.serviceName = row.getString("SERNAME");
                    item.discount = row.getString("DISC");
                    item.discountType = row.getString("DISCTYPE");
                    list.add(item);
                }
                // A new adapter replaces the list content on each reply; zero rows give an empty
                // list.
                lv.setAdapter(new DiscountAdapter(DiscountMatrix.this, R.layout.discount_custom_row, list));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // HomePage opens its report tab from this backpage value, and finish drops this screen.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage", "report");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes BaseActivity's progress dialog when the screen is paused.
        closeProgressDialog();
    }
}
