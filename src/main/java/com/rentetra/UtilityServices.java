/*
 * Lists the billers for one utility service type in a two-column grid and opens OSerDynamicDetail
 * for the one tapped. The list comes from OperatorList using the src extra. The adapter reports a
 * tap as a service name and id, and the callback looks that id up in the same list to read its
 * plan link and SMS code. The TAG extra titles the toolbar and is passed on as both TAG and pre.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.InterfaceLib.SelectedOperator;
import com.norvalia.OSerDynamicDetail;
import com.rentetra.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

/* billers of one utility service type (extras TAG = label, src = service type id) → OSerDynamicDetail */
public class UtilityServices extends BaseActivity {

    /**
     * Read again in the tap callback, so it must stay the same list the adapter was built from.
     */
    ArrayList<OperatorListGeSe> oprList;
    String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilityservices_fragment);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        TAG = getIntent().getStringExtra("TAG");
        toolbardesign(TAG);
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        oprList = OperatorList(this, getIntent().getStringExtra("src"), "0", "UtilityServices");
        RecyclerView serviceList = (RecyclerView) findViewById(R.id.utilityservice_list);
        // Two columns per row.
        serviceList.setLayoutManager(new GridLayoutManager(this, 2));
        serviceList.setItemAnimator(new DefaultItemAnimator());
        serviceList.setAdapter(new SPAdapterUtility(this, R.layout.spinner_item_row, oprList, "0", new SelectedOperator() {
            @Override
            public void callMethod(String serName, String serId, String extra) {
                // A linear search by service id: the first match wins and break stops the loop,
                // while an id not in the list does nothing.
                for (OperatorListGeSe opr : oprList) {
                    if (opr.getServiceId().equals(serId)) {
                        Intent intent = new Intent(UtilityServices.this, OSerDynamicDetail.class);
                        intent.putExtra("TAG", TAG);
                        intent.putExtra("pre", TAG);
                        intent.putExtra("serid", serId);
                        intent.putExtra("sernm", serName);
                        intent.putExtra("planlink", opr.getPlansLink());
                        intent.putExtra("opcode", opr.getSMSCode());
                        // position is the matched biller's index in oprList.
                        intent.putExtra("position", oprList.indexOf(opr));
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        // This screen finishes once the detail screen starts.
                        finish();
                        break;
                    }
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, HomePage.class);
        // Back goes to HomePage with backpage "home" and finishes this screen.
        backIntent.putExtra("backpage", "home");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
