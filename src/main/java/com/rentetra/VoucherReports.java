/*
 * Shows the voucher summary screen. onCreate sets up a crash handler, a colored action bar title
 * and the list view, and keeps the activity_name extra so leaving the screen returns to the report
 * input with the same value.
 */
package com.rentetra;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.Constants;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterVoucherReport;

public class VoucherReports extends BaseActivity {
	
	ListView lv;
	AdapterVoucherReport madapter;
	String activity_name = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucherreports);
		
	    // Installs ExceptionHandler only when it is not already the default handler, so it is not
	    // replaced on every launch.
	    if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)){
	        Thread.setDefaultUncaughtExceptionHandler(
	            new ExceptionHandler(VoucherReports.this));
	      }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        String strColor = "#FFFFFF";
        actionBar.setTitle(Html.fromHtml("<font color='" + strColor + "'>" + getResources().getString(R.string.txt_vouchersummary) + "</font>"));

		
		activity_name = getIntent().getStringExtra("activity_name");
		lv = (ListView) findViewById(R.id.listVoucher);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Members at or above the rtlevel type get menu_rt; all others get only the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{

            // Unmatched ids fall through and are still reported as handled by returning true.
            switch (item.getItemId())
            {
               case R.id.action_signout:{
                         logout(this);
                         break;
                   }

                case R.id.action_recharge_status:
                    lastRechargeStatus(this);
                    break;
            }
        
          return true;
    }
	


	@Override
	public void onBackPressed() 
	{
		// An open navigation drawer is closed first; only the next back press leaves the screen.
		if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) 
		{
        fullLayout.closeDrawer(Gravity.START);
    }
    else
    {
    		Intent j = new Intent(VoucherReports.this, VoucherReportsInput.class);
    		// Clears activities above an existing VoucherReportsInput, and finish removes this
    		// screen, handing activity_name back.
    		j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			j.putExtra("activity_name", activity_name);
			startActivity(j);
			finish();
    	}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();

    }
}
