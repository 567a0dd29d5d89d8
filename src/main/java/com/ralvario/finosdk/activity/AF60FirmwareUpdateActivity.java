/*
 * Runs a firmware update on an external device reached through a SwipeController kept on the
 * AF60DeviceManager singleton. One of two controllers is used, and the choice is re-made at each
 * step by calling Utils.isAF60SWatchDataDeviceSelected. setupViews installs a callback and
 * connects one second later. The callbacks turn device events into numbered messages for
 * messageHandler, which updates the shared progressDialog and shows toasts. Device info is stored
 * on the manager and its decoded FIRMWARE_VERSION is compared with the target version constant; on
 * a match the activity offers only to close. The update button re-reads the device info, asks for
 * confirmation and calls updateFirmware; message 1071 then fills the progress bar and 1070
 * finishes the activity.
 */
package com.ralvario.finosdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rentevan.pos.library.swipe.SwipeController;
import com.ralvario.finosdk.R;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.helpers.device.AF60DeviceManager;
import com.ralvario.finosdk.helpers.device.DeviceListener;
import com.ralvario.finosdk.helpers.device.DeviceListener2;
import com.ralvario.finosdk.utils.HexUtils;
import com.ralvario.finosdk.models.DialogAction;
import com.ralvario.finosdk.models.DialogCallback;
import com.ralvario.finosdk.models.prefs.PreferenceStore;

import java.util.Map;

/**
 * Most device steps are written twice, once per controller, so a change to one branch has to be
 * repeated in the other to keep both devices behaving alike.
 */
public class AF60FirmwareUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = AF60FirmwareUpdateActivity.class.getSimpleName();
    private TextView currentVersionView;
    private TextView updateVersionView;
    private Button updateButton;
    /**
     * Set by showUpdateDialog and read later by the confirmation dialog's Yes handler, so it must
     * hold the path resolved for the controller that the dialog was built for.
     */
    private String firmwarePath = "";
    /**
     * Shared by connectDevice, the update confirmation and messageHandler. It is created
     * non-cancelable in setupViews, replaced by a horizontal 0–100 dialog when an update starts,
     * and set to null on message 1070. That is why the handler cases check it for null before
     * touching it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Read from the launching intent's extras "name" and "address"; only the address reaches the
     * controller's connect call.
     */
    String deviceName, deviceAddress;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * activity, the main thread, so all cases below run there whatever thread sends the message.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Senders: 1010, 1011 and 1012 come from the connection callbacks, 1064 and -11121111
            // from onResultMap, 1070 from onReady and 1071 from onProgress.
            switch (msg.what) {
                // device connected: request the device info (it is handed over within the call) and check for it
                case 1010: {
                    // Clearing first means bit 1 can only be seen if it is set again by
                    // onResultMap for this very getDeviceInfo request.
                    AF60DeviceManager.getInstance().eventFlags.clearFlags();
                    if (Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this))
                        AF60DeviceManager.getInstance().watchDataController.getDeviceInfo();
                    else
                        AF60DeviceManager.getInstance().mantraController.getDeviceInfo();

                    int[] returnEvents = new int[1];
                    // Whether the check fails or succeeds, the case ends the same way; the
                    // received info is shown by onResultMap through messages 1064 or -11121111,
                    // not here. Example: returnEvents[0] of 0x1000 gives 0x1000 & 1 = 0, so the
                    // second check breaks.
                    int eventFlags = AF60DeviceManager.getInstance().eventFlags.waitFlags(1, returnEvents, 0);

                    if (eventFlags != 0)
                        break;

                    if ((returnEvents[0] & 1) != 1)
                        break;


                }
                break;
                // device disconnected
                case 1011: {
                    // Dismissed only when showing, since the field may hold a dialog that was
                    // never shown or is already closed.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(AF60FirmwareUpdateActivity.this, "Please Connect Device ", Toast.LENGTH_SHORT).show();
                    break;

                }

                // device connecting
                case 1012: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(AF60FirmwareUpdateActivity.this, "Please Connect Device ", Toast.LENGTH_SHORT).show();
                    break;

                }
                // device info received
                case 1064: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                break;
                // device info without terminal serial
                case -11121111: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(AF60FirmwareUpdateActivity.this, "Failed to get serial number", Toast.LENGTH_SHORT).show();
                    break;
                }
                // the reader reported an error (connecting or updating)
                case 1051: {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // errorMsg is read from the manager when the message is handled, so the toast
                    // shows whatever text the manager holds at that moment.
                    Toast.makeText(AF60FirmwareUpdateActivity.this, "Device error " + AF60DeviceManager.getInstance().errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                }
                // firmware update finished
                case 1070:
                    // This case clears the field, so any 1071 progress message still queued after
                    // it is skipped by the null check in that case.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Log.e(TAG, ">>> onUpdataFirmwareSuccess()");
                    Log.e(TAG, "Finished : successful");
                    Toast.makeText(AF60FirmwareUpdateActivity.this, "Firmware Updated Successfuly..", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // firmware update progress, obj is a Float between 0 and 1
                case 1071:
                    // The callbacks pass the float to obtainMessage, which boxes it as a Float;
                    // this cast unboxes it and throws if obj holds any other type.
                    float process = (float) msg.obj;
                    // Example: (int) (0.427 * 100) truncates 42.7 to 42, and 1.0 gives 100, the
                    // max set on the update dialog.
                    if (progressDialog != null)
                        progressDialog.setProgress((int) (process * 100));
                    Log.e(TAG, ">>> onUpdataFirmwareProcess() " + process);

                    break;
                default:
                    break;
            }
        }
    };

    // region Device Connection
    private void connectDevice(String deviceName, String deviceAddr) {

        // Clears the stored PINPAD_HW_NUMBER and installs a callback on the chosen controller.
        // Unless the device already reports deviceReady, it also shows the progress dialog and
        // starts a connection one second later.
        if (Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this)) {
            PreferenceStore.getInstance(AF60FirmwareUpdateActivity.this).setValue(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
            final WatchDataUpdateCallback callback;
            // This callback gets no handler. setupViews installs a second callback with
            // messageHandler set right after this method returns, and that callback replaces this
            // one on the controller before the delayed connect runs.
            callback = new WatchDataUpdateCallback(this);
            // The controller lives on the manager singleton and outlives the activity, so an
            // existing one is reused and only its callback is swapped.
            if (AF60DeviceManager.getInstance().watchDataController == null) {
                AF60DeviceManager.getInstance().watchDataController = new SwipeController(getApplicationContext(), callback);
            } else {
                AF60DeviceManager.getInstance().watchDataController.callback = callback;
            }

            // An already ready device skips both the dialog and the connect call; setupViews then
            // reads the version from the stored device info.
            if (AF60DeviceManager.getInstance().watchDataController.deviceReady) {

                return;
            }

            // progressDialog must exist here; setupViews creates it just before calling this
            // method.
            progressDialog.setMessage(getString(R.string.connection_af60s));
            progressDialog.show();

            final String address = deviceAddr;
            DebugLog.log("ooo connectDevice()");
            DebugLog.log("   connectionType=" + 0 + " (Pairing)");
            DebugLog.log("   m_deviceAddress=" + address);
            DebugLog.log("   timeout=" + 20);

            // The Handler binds to the calling UI thread's looper, so connectDevice runs there
            // after 1000 ms. It gets connection type 0 (logged as pairing), the address and the
            // value 20 logged as timeout.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    AF60DeviceManager.getInstance().watchDataController.connectDevice(0, address, 20L);
                }
            }, 1000);
        } else {
            // Same steps and order as the branch above, for the other controller.
            PreferenceStore.getInstance(AF60FirmwareUpdateActivity.this).setValue(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
            final MantraUpdateCallback mantraCallback;
            mantraCallback = new MantraUpdateCallback(this);
            if (AF60DeviceManager.getInstance().mantraController == null)
                AF60DeviceManager.getInstance().mantraController = new com.rentevan.pos.library.swipe.SwipeController(getApplicationContext(), mantraCallback);
            else
                AF60DeviceManager.getInstance().mantraController.callback = mantraCallback;
            if (AF60DeviceManager.getInstance().mantraController.deviceReady)
                return;
            progressDialog.setMessage(getString(R.string.connection_af60s));
            progressDialog.show();
            final String address = deviceAddr;
            DebugLog.log("ooo connectDevice()");
            DebugLog.log("   connectionType=" + 0 + " (Pairing)");
            DebugLog.log("   m_deviceAddress=" + address);
            DebugLog.log("   timeout=" + 20);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    AF60DeviceManager.getInstance().mantraController.connectDevice(0, address, 20L);
                }
            }, 1000);
        }
    }
// endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_af60_firmware_update);
        setupViews();
    }

    /**
     * Wires the views, then connects and installs the callback that carries messageHandler. A
     * ready device gets its stored and target versions shown at once; otherwise onResultMap shows
     * them after the connection.
     */
    private void setupViews() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(getString(R.string.str_update_af60));
        setSupportActionBar(myToolbar);

        updateButton = findViewById(R.id.btnUpdateFirmware);
        currentVersionView = findViewById(R.id.txtCurrentFirmwareVersion);
        updateVersionView = findViewById(R.id.txtUpdateFirmwareVersion);

        updateButton.setOnClickListener(this);
        // getExtras() returns null for an intent without extras, so the activity has to be started
        // with the "name" and "address" extras.
        deviceName = getIntent().getExtras().getString("name");
        deviceAddress = getIntent().getExtras().getString("address");
        // Created before connectDevice, which calls setMessage and show on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        connectDevice(deviceName, deviceAddress);

        AF60DeviceManager.init(this);

        if (Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this)) {
            final WatchDataUpdateCallback callback;
            callback = new WatchDataUpdateCallback(this);
            // Unlike the callback built in connectDevice, this one is given messageHandler, and it
            // replaces that one on the controller.
            callback.setHandler(messageHandler);

            if (AF60DeviceManager.getInstance().watchDataController == null)
                AF60DeviceManager.getInstance().watchDataController = new SwipeController(getApplicationContext(), callback);
            else
                AF60DeviceManager.getInstance().watchDataController.callback = callback;


            // No version is known yet when the device isn't ready, so the views stay empty until
            // onResultMap fills them.
            if (!AF60DeviceManager.getInstance().watchDataController.deviceReady)
                return;

            // FIRMWARE_VERSION is stored as a hex string; its bytes are decoded and turned into
            // text with the platform default charset. Example: "312E30" gives bytes 0x31 0x2E 0x30
            // and the text "1.0".
            final String terminalSNHexString = new String(HexUtils.hexStringToBytes(AF60DeviceManager.getInstance().deviceInfo.get("FIRMWARE_VERSION")));

            // Inside this branch the selection check is true, so firmwareVersion is
            // WATCHDATA_FIRMWARE_VERSION here.
            final String firmwareVersion = Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this) ? AppConstants.WATCHDATA_FIRMWARE_VERSION : AppConstants.MANTRA_FIRMWARE_VERSION;

            currentVersionView.setText(terminalSNHexString);
            updateVersionView.setText(firmwareVersion);

            // A case-insensitive match means the device already runs the target version, and the
            // dialog's OK finishes the activity instead of offering an update.
            if (terminalSNHexString.equalsIgnoreCase(firmwareVersion)) {
                Utils.DialogOneButton(AF60FirmwareUpdateActivity.this, new DialogAction() {
                    @Override
                    public void onOkClick(DialogInterface dialog) {

                        dialog.dismiss();
                        AF60FirmwareUpdateActivity.this.finish();
                    }
                }, getString(R.string.dialog_information), getString(R.string.str_firmware_updated), getString(R.string.str_ok), false);
            }
        } else {
            final MantraUpdateCallback mantraCallback;
            mantraCallback = new MantraUpdateCallback(this);
            mantraCallback.setHandler(messageHandler);

            if (AF60DeviceManager.getInstance().mantraController == null)
                AF60DeviceManager.getInstance().mantraController = new com.rentevan.pos.library.swipe.SwipeController(getApplicationContext(), mantraCallback);
            else
                AF60DeviceManager.getInstance().mantraController.callback = mantraCallback;


            if (!AF60DeviceManager.getInstance().mantraController.deviceReady)
                return;

            final String terminalSNHexString = new String(HexUtils.hexStringToBytes(AF60DeviceManager.getInstance().deviceInfo.get("FIRMWARE_VERSION")));

            // Inside this else branch the check is false, so firmwareVersion is
            // MANTRA_FIRMWARE_VERSION here.
            final String firmwareVersion = Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this) ? AppConstants.WATCHDATA_FIRMWARE_VERSION : AppConstants.MANTRA_FIRMWARE_VERSION;

            currentVersionView.setText(terminalSNHexString);
            updateVersionView.setText(firmwareVersion);

            if (terminalSNHexString.equalsIgnoreCase(firmwareVersion)) {
                Utils.DialogOneButton(AF60FirmwareUpdateActivity.this, new DialogAction() {
                    @Override
                    public void onOkClick(DialogInterface dialog) {

                        dialog.dismiss();
                        AF60FirmwareUpdateActivity.this.finish();
                    }
                }, getString(R.string.dialog_information), getString(R.string.str_firmware_updated), getString(R.string.str_ok), false);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only the update button is given this listener, in setupViews.
        if (v.getId() == R.id.btnUpdateFirmware) {
            showUpdateDialog();
        }
    }


    // region Firmware Update
    void showUpdateDialog() {

        if (Utils.isAF60SWatchDataDeviceSelected(this)) {
            boolean connected = AF60DeviceManager.getInstance().watchDataController.deviceReady;
        } else {
            boolean connected = AF60DeviceManager.getInstance().mantraController.deviceReady;
        }
        // Resolves the firmware file for the selected controller; a null or empty path stops here
        // with only a log line, so the user sees no message.
        firmwarePath = AF60DeviceManager.getFirmwareFilePath(this,
                Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this) ?
                        AppConstants.WATCHDATA_FIRMWARE_FILE : AppConstants.MANTRA_FIRMWARE_FILE);

        Log.e(TAG, firmwarePath);

        if (firmwarePath == null || firmwarePath.length() == 0) {
            Log.e(TAG, "invalid path");
            Log.e(TAG, "failed");
            return;
        }

        Log.e(TAG, "path=" + firmwarePath);

        // Clear, request, then check: waitForResult can only see bit 1 if onResultMap sets it for
        // this request.
        AF60DeviceManager.getInstance().eventFlags.clearFlags();
        if (Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this))
            AF60DeviceManager.getInstance().watchDataController.getDeviceInfo();
        else
            AF60DeviceManager.getInstance().mantraController.getDeviceInfo();
        // Any non-zero result (a waitFlags code or -100) returns without telling the user.
        if (0 != waitForResult(1, "getDeviceInfo"))
            return;

        // Read after a successful wait, so it uses the map that onResultMap stored on the manager;
        // it is decoded the same way as in setupViews.
        String terminalSN = new String(HexUtils.hexStringToBytes(AF60DeviceManager.getInstance().deviceInfo.get("FIRMWARE_VERSION")));

        Log.e(TAG, "Device Info :: ");
        if (Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this))
            AF60DeviceManager.getInstance().watchDataController.getDeviceInfo();
        else
            AF60DeviceManager.getInstance().mantraController.getDeviceInfo();

        DialogCallback dialogCallback;

        if (Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this)) {
            dialogCallback = new DialogCallback() {

                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    Log.i(TAG, "ooo updateFirmware() path=" + firmwarePath);
                    AF60DeviceManager.getInstance().watchDataController.updateFirmware(firmwarePath);
                    // Max 100 with horizontal style matches the progress * 100 scaling done in
                    // case 1071.
                    progressDialog = new ProgressDialog(AF60FirmwareUpdateActivity.this);
                    progressDialog.setTitle(getString(R.string.dialog_information));
                    progressDialog.setMessage("updating the firmware...");
                    progressDialog.setMax(100);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    Log.e(TAG, "operator cancel");
                    dialog.dismiss();
                }
            };

            // Shows the decoded current version beside the watchData target; the update starts
            // only on Yes.
            Utils.DialogTwoButton(AF60FirmwareUpdateActivity.this, dialogCallback, getString(R.string.STR_INFO),
                    "Current Firmware Version: " + terminalSN + "\n\nNew Firmware Version: " + AppConstants.WATCHDATA_FIRMWARE_VERSION + "\n\nStill update the firmware ?",
                    "Yes", "No", false);

        } else {
            dialogCallback = new DialogCallback() {

                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    Log.i(TAG, "ooo updateFirmware() path=" + firmwarePath);
                    AF60DeviceManager.getInstance().mantraController.updateFirmware(firmwarePath);
                    progressDialog = new ProgressDialog(AF60FirmwareUpdateActivity.this);
                    progressDialog.setTitle(getString(R.string.dialog_information));
                    progressDialog.setMessage("updating the firmware...");
                    progressDialog.setMax(100);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    Log.e(TAG, "operator cancel");
                    dialog.dismiss();
                }
            };

            // Same dialog for the mantra controller, with MANTRA_FIRMWARE_VERSION as the target.
            Utils.DialogTwoButton(AF60FirmwareUpdateActivity.this, dialogCallback, getString(R.string.STR_INFO),
                    "Current Firmware Version: " + terminalSN + "\n\nNew Firmware Version: " + AppConstants.MANTRA_FIRMWARE_VERSION + "\n\nStill update the firmware ?",
                    "Yes", "No", false);
        }
    }

    /**
     * Returns 0 when every bit of eventID is among the returned events, the waitFlags code when
     * that call returns non-zero, and -100 when the wait ends without all of eventID's bits.
     */
    int waitForResult(int eventID, String api_name) {
        int[] returnEvents = new int[1];
        int ret;
        // the result is set within the device call, on this, the UI thread: check for it (or an error event), don't wait
        ret = AF60DeviceManager.getInstance().eventFlags.waitFlags(eventID | 0x1000 | 0x4000, returnEvents, 0);
        if (ret != 0) {
            Log.e(TAG, "   wait result of " + api_name + "() failed, ret=" + ret);
            return ret;
        }

        // Example: eventID 1 with returnEvents[0] = 0x4000 gives 0x4000 & 1 = 0, so -100;
        // returnEvents[0] = 0x1001 gives 1, so 0.
        if ((returnEvents[0] & eventID) != eventID) {
            Log.e(TAG, "   wait result of " + api_name + "() failed,  return_event=" + returnEvents[0]);
            return -100;
        }
        return 0;
    }
    // endregion

    // region Interface Callback
    class MantraUpdateCallback extends DeviceListener2 {

        /**
         * Forwards DeviceListener2 events for the mantra controller to messageHandler as numbered
         * messages, and handles received device info in place.
         */
        public MantraUpdateCallback(Context context) {
            super(context);
        }

        @Override
        public void onConnected() {

            // Message 1010 makes messageHandler request the device info again.
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1010);
        }

        @Override
        public void onConnecting() {
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1012);
        }

        @Override
        public void onDisconnected() {
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1011);
        }

        @Override
        public void logStatus(final String log) {
            DebugLog.log("123 UILog  : " + log);

        }

        @Override
        public void onResultMap(Map<String, String> deviceInfos) {
            AF60DeviceManager.getInstance().terminalSerial = deviceInfos.get("TERMINALSN");
            // Bit 1 is what waitForResult(1, ...) and case 1010 check for; it is set before any UI
            // work, so a check made after getDeviceInfo returns can find it.
            AF60DeviceManager.getInstance().eventFlags.setFlags(1);

            logStatus("deviceInfos:");
            logStatus("\tTERMINALSN: " + (deviceInfos.get("TERMINALSN")));
            logStatus("\tKSN: " + (deviceInfos.get("KSN")));
            logStatus("\tINIT: " + (deviceInfos.get("INIT")));
            logStatus("\tMPOS: " + (deviceInfos.get("MPOS")));
            logStatus("\tFIRMWARE_VERSION: " + (deviceInfos.get("FIRMWARE_VERSION")));
            logStatus("\tRANDOM: " + (deviceInfos.get("DEVRANDOM")));

            if (messageHandler != null) {

                // The manager's map is replaced only when messageHandler is non-null; otherwise
                // the reads below use the map stored earlier.
                AF60DeviceManager.getInstance().deviceInfo = deviceInfos;

                // A null map or an empty TERMINALSN sends -11121111 (toast) instead of 1064
                // (dismiss); the version comparison below runs in both cases.
                if (deviceInfos == null || TextUtils.isEmpty(deviceInfos.get("TERMINALSN"))) {
                    messageHandler.sendEmptyMessage(-11121111);
                } else {
                    AF60DeviceManager.getInstance().terminalSerial = deviceInfos.get("TERMINALSN");
                    messageHandler.sendEmptyMessage(1064);
                }
            }
            // Same decoding as in setupViews, done inside the device callback and written straight
            // to the views.
            final String terminalSNHexString = new String(HexUtils.hexStringToBytes(AF60DeviceManager.getInstance().deviceInfo.get("FIRMWARE_VERSION")));

            // This check re-reads the selection, so the target version follows whichever device is
            // selected when the info arrives.
            final String firmwareVersion = Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this) ? AppConstants.WATCHDATA_FIRMWARE_VERSION : AppConstants.MANTRA_FIRMWARE_VERSION;

            currentVersionView.setText(terminalSNHexString);
            updateVersionView.setText(firmwareVersion);

            if (terminalSNHexString.equalsIgnoreCase(firmwareVersion))
                Utils.DialogOneButton(AF60FirmwareUpdateActivity.this, new DialogAction() {
                    @Override
                    public void onOkClick(DialogInterface dialog) {

                        dialog.dismiss();
                        AF60FirmwareUpdateActivity.this.finish();
                    }
                }, AF60FirmwareUpdateActivity.this.getString(R.string.dialog_information),
                        AF60FirmwareUpdateActivity.this.getString(R.string.str_firmware_updated),
                        AF60FirmwareUpdateActivity.this.getString(R.string.str_ok), false);
        }

        @Override
        public void onReady() {
            // The base handler runs first, then 1070 closes the dialog, shows the success toast
            // and finishes the activity.
            super.onReady();
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1070);
        }

        @Override
        public void onProgress(float process) {
            super.onProgress(process);
            if (messageHandler != null)
                messageHandler.obtainMessage(1071, process).sendToTarget();

        }


    }

    /**
     * Maps DeviceListener events from the watchData controller to the same message codes as
     * MantraUpdateCallback; its logging hook is log instead of logStatus.
     */
    class WatchDataUpdateCallback extends DeviceListener {

        public WatchDataUpdateCallback(Context context) {
            super(context);
        }

        @Override
        public void onReady() {
            super.onReady();
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1070);
        }

        @Override
        public void onResultMap(Map<String, String> deviceInfos) {
            AF60DeviceManager.getInstance().terminalSerial = deviceInfos.get("TERMINALSN");

            // Sets bit 1, the event that waitForResult and case 1010 look for, before the logging
            // and UI work.
            AF60DeviceManager.getInstance().eventFlags.setFlags(1);

            log("deviceInfos:");
            log("\tTERMINALSN: " + (deviceInfos.get("TERMINALSN")));
            log("\tKSN: " + (deviceInfos.get("KSN")));
            log("\tINIT: " + (deviceInfos.get("INIT")));
            log("\tMPOS: " + (deviceInfos.get("MPOS")));
            log("\tFIRMWARE_VERSION: " + (deviceInfos.get("FIRMWARE_VERSION")));
            log("\tRANDOM: " + (deviceInfos.get("DEVRANDOM")));

            if (messageHandler != null) {

                // Stored only when messageHandler is non-null, the same as in the mantra callback.
                AF60DeviceManager.getInstance().deviceInfo = deviceInfos;

                if (deviceInfos == null || TextUtils.isEmpty(deviceInfos.get("TERMINALSN"))) {
                    messageHandler.sendEmptyMessage(-11121111);
                } else {
                    AF60DeviceManager.getInstance().terminalSerial = deviceInfos.get("TERMINALSN");
                    messageHandler.sendEmptyMessage(1064);
                }
            }

            // Decoded and compared exactly as in MantraUpdateCallback.onResultMap; a match offers
            // only to close the activity.
            final String terminalSNHexString = new String(HexUtils.hexStringToBytes(AF60DeviceManager.getInstance().deviceInfo.get("FIRMWARE_VERSION")));

            final String firmwareVersion = Utils.isAF60SWatchDataDeviceSelected(AF60FirmwareUpdateActivity.this) ? AppConstants.WATCHDATA_FIRMWARE_VERSION : AppConstants.MANTRA_FIRMWARE_VERSION;

            currentVersionView.setText(terminalSNHexString);
            updateVersionView.setText(firmwareVersion);

            if (terminalSNHexString.equalsIgnoreCase(firmwareVersion)) {
                Utils.DialogOneButton(AF60FirmwareUpdateActivity.this, new DialogAction() {
                    @Override
                    public void onOkClick(DialogInterface dialog) {

                        dialog.dismiss();
                        AF60FirmwareUpdateActivity.this.finish();
                    }
                }, AF60FirmwareUpdateActivity.this.getString(R.string.dialog_information),
                        AF60FirmwareUpdateActivity.this.getString(R.string.str_firmware_updated),
                        AF60FirmwareUpdateActivity.this.getString(R.string.str_ok), false);

            }
        }

        @Override
        public void onProgress(float progress) {
            super.onProgress(progress);

            if (messageHandler != null)
                messageHandler.obtainMessage(1071, progress).sendToTarget();
        }

        @Override
        public void onConnected() {

            // Message 1010 makes messageHandler request the device info again.
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1010);
        }

        @Override
        public void onConnecting() {
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1012);
        }

        @Override
        public void onDisconnected() {
            if (messageHandler != null)
                messageHandler.sendEmptyMessage(1011);
        }

        @Override
        public void log(final String log) {
            DebugLog.log("123 UILog  : " + log);
        }

    }
// endregion
}
