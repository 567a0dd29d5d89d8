/*
 * Runs the sign-in screen: onCreate registers shared app settings, restores a remembered user ID,
 * password and theme from the local database, asks for permissions and starts location tracking,
 * then wires the form. A login tap validates the fields, updates the remembered login and builds a
 * request that LoginRequest sends through LoginLib with the current coordinates. Coordinates reach
 * the request only through the ResponseString latitude and longitude values, which getLocation and
 * onLocationChanged write and the login click reads. If no coordinates are held yet, a tap asks
 * for location again instead of logging in. A successful reply refreshes the push token when
 * needed, then opens either the OTP dialog or the home page.
 */
package com.rentetra;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.sRequestClass;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rentetra.CrashingReport.ExceptionHandler;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends AppCompatActivity implements LocationListener {
    /**
     * Passed to LoginLib.callData as its first argument on every login call.
     */
    private static final String TAG = "121";

    EditText txtUserId, et_password;
    BaseActivity baseActivity;
    /**
     * Static cursors that onCreate opens and then closes after reading: c holds the saved login
     * row and c2 the saved theme row.
     */
    public static Cursor c, c2;
    String AndroidVersion, AppVersion, PhoneModel;
    CheckBox chkRem;
    TextView forgot_pwd, footer, loginButton;
    String user, pwd;
    /**
     * Characters the password may not contain: single quote, double quote and space. Both the live
     * text watcher and the login click check against this set.
     */
    char[] chars = new char[]{'\'', '"', ' '};
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long backpresstime;
    String stcode;
    Button SMSButton;
    DatabaseHelper db = null;
    File extBaseDir;
    SessionManage session;
    /**
     * Never assigned here, so the device part of the login request is PhoneModel followed by a
     * dash and this value.
     */
    String imei = "";
    Locale mLocale;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // whether a location can be obtained
    boolean canGetLocation = false;

    /**
     * Last fix read by getLocation. It carries over between calls, so the GPS branch there runs
     * only while this is still null.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude
    /**
     * Accuracy of the last fix that getLocation read. onLocationChanged does not update it.
     */
    double accurcy;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // The handler is installed only once, so recreating this activity does not wrap a second
        // instance around the first.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LoginActivity.this,"LoginActivity"));
        }

        //-----------setting all common settings here-------------//
        CommonSettingGeSe.setDatabaseVersion(25);
        // These shared settings are set before the DatabaseHelper below is built, so the helper
        // and later screens can read them from CommonSettingGeSe.
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://recharge.example/mRechargeWSA/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("1.0");
        CommonSettingGeSe.setApplicationID("com.rentetra");

        db = new DatabaseHelper(this);

        // Old chat rows are pruned with the argument -24 before the user and theme tables are
        // read.
        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);
        c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
        baseActivity = new BaseActivity();
        PhoneModel = android.os.Build.MODEL;
        AndroidVersion = android.os.Build.VERSION.RELEASE;
        AppVersion = "1.0";
        final String[] PERMISSIONS;
        // From API level 33 on, the notification permission is requested together with the
        // location and storage permissions.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            PERMISSIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

        }

        // When any permission is missing, location is not read here, and
        // onRequestPermissionsResult only calls super. Coordinates then stay empty until a login
        // tap reaches the else branch of the click handler and calls getLocation.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getLocation();
        }

        loginButton = findViewById(R.id.btn);

        txtUserId = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        forgot_pwd = findViewById(R.id.forgot_password);
        chkRem = findViewById(R.id.chkRem);


        footer = findViewById(R.id.version_detail);
        footer.setText("Version : "+CommonSettingGeSe.getVersion());

        BaseActivity.required1 = true;
        BaseActivity.required = true;

        session = new SessionManage(this);

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The flag is set when the typed text contains any character from chars, and the
                // warning toast appears on every change while such a character remains.
                Boolean isValid = false;
                String s1 = s.toString();
                for (char c : chars) {
                    if (s1.contains(Character.toString(c))) {
                        isValid = true;
                    }
                }
                if (isValid) {
                    BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.pwd_errormsg),
                            R.drawable.error);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The app folder goes under the public DCIM directory when external storage is usable, and
        // under the data directory otherwise. The folder is named after the app name set above.
        if (baseActivity.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }
        File rootDIR = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());

        if (!rootDIR.exists()) {
            // If the first mkdirs reports failure, the call is repeated once and its result is
            // ignored.
            if (!rootDIR.mkdirs()) {
                rootDIR.mkdirs();
            }
        }

        // A saved login row means Remember me was ticked last time, so the saved user ID and
        // password fill the form and the box is checked again.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            user = c.getString(c.getColumnIndex("UserID"));
            pwd = c.getString(c.getColumnIndex("Password"));
            txtUserId.setText(user);
            et_password.setText(pwd);
            chkRem.setChecked(true);
        }
        c.close();

        // The saved theme name is published through Constants.themeDetail for other screens. It is
        // read only when the cursor has a first row.
        if (c2 != null) {
            if (c2.moveToFirst()) {
                Constants.themeDetail = c2.getString(c2.getColumnIndex("Themename"));
            }

        }

        c2.close();

        et_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts as on the right-hand drawable when its raw x lies within that
                    // icon's width of the field's right edge. While pressed the field uses plain
                    // text input, and on release it switches to input type 129, so the field
                    // changes as the icon is held and let go.
                    if (event.getRawX() >= (et_password.getRight() - et_password.getCompoundDrawables()[2].getBounds().width())) {
                        et_password.setInputType(129);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (et_password.getRight() - et_password.getCompoundDrawables()[2].getBounds().width())) {
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                        return true;
                    }
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login proceeds only when both shared coordinates are non-empty, so a request is
                // never built without a location.
                if (!ResponseString.getLatitude().isEmpty() && !ResponseString.getLongitude().isEmpty()) {

                    // Checks run in a fixed order and stop at the first failure: empty user ID,
                    // empty password, forbidden password character, then a user ID that must hold
                    // only letters or digits. For example, "ab_12" fails the last check because
                    // '_' is neither a letter nor a digit.
                    if (txtUserId.getText().toString().length() == 0) {
                        baseActivity.ToastValidationDialog(LoginActivity.this, getResources().getString(R.string.plsenteruseid));
                        return;
                    }
                    if (et_password.getText().toString().length() == 0) {
                        baseActivity.ToastValidationDialog(LoginActivity.this, getResources().getString(R.string.plsenterpassword));
                        return;
                    }

                    if (et_password.getText().toString().length() > 0) {

                        for (char c : chars) {
                            if (et_password.getText().toString().contains(Character.toString(c))) {
                                baseActivity.ToastValidationDialog(LoginActivity.this, getResources().getString(R.string.pwd_errormsg));
                                return;
                            }
                        }

                    }

                    if (txtUserId.getText().toString().length() != 0) {
                        Boolean isValid = false;
                        for (int i = 0; i < txtUserId.getText().toString().length(); i++) {
                            if (!Character.isLetterOrDigit(txtUserId.getText().toString().charAt(i))) {
                                isValid = true;
                            }
                        }
                        if (isValid) {
                            baseActivity.ToastValidationDialog(LoginActivity.this, getResources().getString(R.string.uid_error));
                            return;
                        }
                    }

                    // The stored login is cleared on every valid attempt and is written back only
                    // when Remember me is ticked.
                    if (chkRem.isChecked()) {
                        db.deleteData(DatabaseHelper.sqtable_UserInfo);
                        db.insertLoginDetail(txtUserId.getText().toString(), et_password.getText().toString());

                    } else {
                        db.deleteData(DatabaseHelper.sqtable_UserInfo);
                    }

                    // These fields are set before LoginRequest runs, because LoginRequest passes
                    // user and pwd from the fields rather than from its arguments.
                    user = txtUserId.getText().toString();
                    pwd = et_password.getText().toString();

                    if (BaseActivity.isInternetConnected(LoginActivity.this)) {
                        Cursor cursor = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", user);
                        String strReq = null;
                        // If the OTP status table already holds a row for this user, the request
                        // carries 0; otherwise it carries 1.
                        if (cursor != null && cursor.getCount() > 0) {
                            strReq = sRequestClass.getLoginRequest(user, pwd, (PhoneModel + "-" + imei), AndroidVersion, AppVersion,0, ResponseString.getLongitude(), ResponseString.getLatitude());
                        } else {
                            strReq = sRequestClass.getLoginRequest(user, pwd, (PhoneModel + "-" + imei), AndroidVersion, AppVersion,1, ResponseString.getLongitude(), ResponseString.getLatitude());
                        }
                        cursor.close();
                        LoginRequest(LoginActivity.this, strReq, "DoLogin");
                    } else {
                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } else {
                    // Without coordinates, missing location permissions are requested and
                    // getLocation is called. The user must tap again once a fix has been
                    // published.
                    final String[] PERMISSIONS12 = {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    if (!BasePage.hasPermissions(LoginActivity.this, PERMISSIONS12)) {
                        ActivityCompat.requestPermissions(LoginActivity.this, PERMISSIONS12, 1);
                    }
                    getLocation();
                }
            }
        });

        forgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This activity finishes before ForgetPwd starts, so returning from that screen
                // does not land back on this instance.
                finish();
                Intent i = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer opens the link held in BaseActivity.footer_url in an outside viewer.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footer_url));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Sends the prepared request through LoginLib with the current user, password and shared
     * coordinates. It handles the reply in a callback where "0", matched without regard to case,
     * means success. The mContext argument is not used. Any exception in the callback is logged to
     * Crashlytics and shown as a generic error toast.
     */
    public void LoginRequest(Context mContext, String sRequest, String Securekey) {

        LoginLib dl = new LoginLib(this);
        dl.callData(TAG, Securekey, user, pwd, sRequest, ResponseString.getLongitude(), ResponseString.getLatitude(), new callback() {
            @Override
            public void run(String result) {
                try {
                    if (result.equalsIgnoreCase("0")) {

                        //code for updating device token
                        if (!session.getTokenStatus()) {
                            session.setToken(FirebaseInstanceId.getInstance().getToken());

                            if (!session.getToken().isEmpty()) {
                                try {
                                    new BasePage().sendTokenToServer(LoginActivity.this, session, false,false);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                    BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured),
                                            R.drawable.error);
                                }
                            }
                        } else if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                            session.setToken(FirebaseInstanceId.getInstance().getToken());

                            if (!session.getToken().isEmpty()) {
                                try {
                                    new BasePage().sendTokenToServer(LoginActivity.this, session, false,false);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                    BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured),
                                            R.drawable.error);
                                }
                            }
                        }

                        // The progress dialog is closed before moving on in both the success and
                        // failure paths.
                        BasePage.closeProgressDialog();
                        // An OTP status of 1 from the server keeps the user here in a dialog that
                        // cannot be dismissed. Any other value goes straight to HomePage with
                        // backpage set to "home".
                        if (ResponseString.getOTPStatus() == 1) {
                            FragmentManager fragmentManager = getFragmentManager();
                            LoginOTP dialogFragment = new LoginOTP();
                            dialogFragment.setCancelable(false);
                            dialogFragment.show(fragmentManager, "dialog");
                        } else {

                            Intent i = new Intent(LoginActivity.this, HomePage.class);
                            i.putExtra("backpage", "home");
                            startActivity(i);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }

                    } else {
                        BasePage.closeProgressDialog();
                        // On failure, the server's own status message is shown.
                        BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                } catch (NullPointerException n) {
                    Crashlytics.logException(n);
                    n.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured),
                         R.drawable.error);
                } catch (ArithmeticException a) {
                    Crashlytics.logException(a);
                    a.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured),
                        R.drawable.error);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured),
                        R.drawable.error);
                }
            }
        });

    }

    /**
     * Click target for the enquiry view, presumably bound from the layout, since no listener is
     * set for it in this file.
     */
    public void openEnquiry(View view) {
        Intent i = new Intent(LoginActivity.this, Enquiry.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen loses focus so it is not left showing behind
        // the next screen.
        BaseActivity.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first sends the user to the home screen. For
        // example, presses at 10000 and 11500 ms exit, because 10000 + 2000 > 11500, while a press
        // at 12500 ms only shows the toast again and restarts the window.
        if (backpresstime + 2000 > System.currentTimeMillis()) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
            backpresstime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Reads a fix and publishes it to ResponseString. The network provider is tried first, then
     * GPS while no fix is held. Both providers ask for updates at most once a minute or every 10
     * meters. The fix may be null. Any exception, including one raised when location permission is
     * missing, is printed and swallowed.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // When the GPS provider is off, only the settings dialog is shown. The network
            // provider is not used in this case, even if it is enabled.
            if (!isGPSEnabled) {
                // GPS provider is not enabled
                showSettingsAlert();
            } else {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isGPSEnabled) {
                    if (isNetworkEnabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accurcy = location.getAccuracy();
                                ResponseString.setLongitude(String.valueOf(longitude));
                                ResponseString.setLatitude(String.valueOf(latitude));
                                ResponseString.setAccuracy(String.valueOf(accurcy));
                            }
                        }
                    }

                    // if GPS Enabled get lat/long using GPS Services
                    if (location == null) {
                        // This toast appears whenever no fix is held at this point, whether or not
                        // permission was the cause.
                        Toast.makeText(this, "Allow Location Permission", Toast.LENGTH_SHORT).show();
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accurcy = location.getAccuracy();
                                ResponseString.setLongitude(String.valueOf(longitude));
                                ResponseString.setLatitude(String.valueOf(latitude));
                                ResponseString.setAccuracy(String.valueOf(accurcy));
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    @Override
    protected void onDestroy() {
        // Location updates are removed before the activity is torn down so the manager no longer
        // calls back into this instance.
        stopUsingGPS();
        super.onDestroy();
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(LoginActivity.this);
        }
    }

    /**
     * If a Location object is held, its latitude is copied into the field and returned; otherwise
     * the field's last value is returned, which is 0.0 when nothing was read.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * True once getLocation has found the GPS provider enabled. It is never set back to false
     * here.
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Offers to open the system location settings. The screen does not re-check GPS on return, so
     * location is read again only on the next getLocation call.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);

        alertDialog.setTitle("GPS settings");

        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open the location source settings
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {

        // The parameter shadows the location field, so the held Location object is not replaced
        // here. Only the coordinate fields and the shared ResponseString values change, which is
        // enough for the next login tap.
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        ResponseString.setLongitude(String.valueOf(longitude));
        ResponseString.setLatitude(String.valueOf(latitude));
    }

    @Override
    public void onLocationChanged(List<Location> locations) {
        // The remaining listener callbacks only delegate to the default interface or superclass
        // behaviour.
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
