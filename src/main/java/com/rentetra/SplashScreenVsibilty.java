/*
 * Chooses which screen follows app launch from the stored splash setting. It configures the
 * database name and version, opens the helper and reads the splash table. If the table has rows,
 * only a first-row SplashScreen value of "1" starts SplashActivity. If the cursor is null or
 * empty, it starts SplashScreenSlider instead.
 */
package com.rentetra;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;

public class SplashScreenVsibilty extends AppCompatActivity  {

    SessionManage session;
    DatabaseHelper db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The version and name are set before the DatabaseHelper is built.
        CommonSettingGeSe.setDatabaseVersion(25);
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        db = new DatabaseHelper(this);
        Cursor c = db.getRecordList(DatabaseHelper.sqtable_Splashscreen);

        // A null cursor is handled like an empty table.
        if (c!= null && c.getCount() > 0) {
            c.moveToFirst();

            // Only the first row is read; any other rows are ignored.
            String retailer_status = (c.getString(c.getColumnIndex("SplashScreen")));

            if (retailer_status.equals("1")) {
                Intent intent = new Intent(SplashScreenVsibilty.this, SplashActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                finish();
            }
        }
        else {
            Intent intent = new Intent(SplashScreenVsibilty.this, SplashScreenSlider.class);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
            finish();

        }
        // The cursor is closed on every path, including when a value other than "1" starts no
        // activity.
        if (c != null) {
            c.close();
        }


    }
}
