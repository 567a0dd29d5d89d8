/*
 * Runs a card transaction on a Bluetooth pin pad for the micro-ATM flow. There are two device
 * paths: the PINPAD_PAX path, which works through the EasyLink SDK manager, and the PINPAD_AF60S
 * path, which works through the two SwipeController instances held by AF60DeviceManager. On view
 * creation the fragment reads the saved Bluetooth address. It then either logs on to fetch working
 * keys (LogOnController, deviceHandler, key loading, saveLogonDate) or, when a logon is already
 * recorded, goes straight to card reading. Device callbacks and SDK results arrive as Handler
 * messages or ResponseModel events, and each handled code starts the next step, so the call order
 * is driven by message codes rather than by direct calls.
 */
package com.ralvario.finosdk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.activity.DeviceSettingActivity;
import com.ralvario.finosdk.activity.MainTransactionActivity;
import com.ralvario.finosdk.controllers.CompletionTask;
import com.ralvario.finosdk.controllers.LogOnController;
import com.ralvario.finosdk.controllers.LogonTask;
import com.ralvario.finosdk.controllers.RegisterTask;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.BluetoothHelper;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.EmvTagIds;
import com.ralvario.finosdk.helpers.FinoApplication;
import com.ralvario.finosdk.helpers.KeyLoader;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.helpers.device.AF60DeviceManager;
import com.ralvario.finosdk.helpers.device.DeviceListener;
import com.ralvario.finosdk.helpers.device.CardFlowListener;
import com.ralvario.finosdk.helpers.device.CidResolver;
import com.ralvario.finosdk.helpers.device.ErrorCodeTable;
import com.ralvario.finosdk.utils.HexUtils;
import com.ralvario.finosdk.helpers.device.DeviceListener2;
import com.ralvario.finosdk.helpers.device.FlowListener;
import com.ralvario.finosdk.helpers.device.TlvEncoder;
import com.ralvario.finosdk.helpers.device.TlvParser;
import com.ralvario.finosdk.helpers.af60s.pda401.PdaAmountDialog;
import com.ralvario.finosdk.helpers.af60s.pda401.PdaDialogListener;
import com.ralvario.finosdk.helpers.bluetooth.BluetoothController;
import com.ralvario.finosdk.helpers.visiontek.BluetoothVisionTek;
import com.ralvario.finosdk.models.CustomerSession;
import com.ralvario.finosdk.models.DialogAction;
import com.ralvario.finosdk.models.ErrorModel;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.ResponseModel;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.prefs.PreferenceStore;
import com.ralvario.finosdk.utils.Callback;
import com.ralvario.finosdk.utils.Log2;
import com.tortebex.easylink.device.DeviceInfo;
import com.tortebex.easylink.model.DataModel;
import com.tortebex.easylink.model.KcvInfo;
import com.tortebex.easylink.model.KeyInfo;
import com.tortebex.easylink.model.TLVDataObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Callback so that KeyLoader, which receives this fragment in deviceHandler, can resume
 * the flow through onDone. Most card and device state lives in the AF60DeviceManager singleton.
 * That state is read and written both by handlers on the main thread and by the worker threads
 * started in eventHandler cases 1014 to 1017 and 1023, so a step that needs a value must run after
 * the case that sets it.
 */
public class MicroAtmDetailsFragment extends Fragment implements Callback {

    static Hashtable<String, String> tagValues = new Hashtable<>();
    /**
     * Holds the keys returned by a successful logon. onCreateView starts it as an empty
     * ErrorModel, and deviceHandler replaces it. loadPinKeys, loadTpkTdk and writeTpkKey all read
     * it, so key loading is only meaningful after deviceHandler has received a success message.
     */
    private ErrorModel keyLoadResult;
    private TextView subtitleView;
    private EmvTagIds tlvTags;
    MicroAtmBean microAtmBean;
    MainTransactionActivity transactionActivity;
    private Context context;
    private LoadingDialog swipeDialog;
    private ProgressDialog progressDialog;
    /**
     * Card results from either reader path. validateCardData and readTrack2AndPin copy them into
     * microAtmBean. On the AF60S path, pinBlock is only written when the device returns a
     * non-empty PIN block.
     */
    private String pinBlock = "";
    private String track2Data = "";
    private String cardNumber = "";
    /**
     * Hex string produced by buildField55. It is assigned only when the chip data lacked at least
     * one listed tag, so it keeps its previous value otherwise. It is read through
     * getOnlineField55.
     */
    private String onlineField55 = "";
    private String rawCardData = "";
    /**
     * 0 means log on first to download keys; 1 means keys are already loaded, so a connected pin
     * pad goes straight to card reading. onCreateView and startPinpadConnection set it. It is read
     * when device info arrives (hardwareEventHandler case 1064) and in startPairingConnection.
     */
    private int connectMode = 0;
    final private int requestCode = 603;
    private int pendingState = -1;
    /**
     * Keeps a second LogOnController from starting while one is pending, on the paths that check
     * it. deviceHandler sets it back to null when the result arrives. hardwareEventHandler and
     * startPairingConnection start a LogOnController without storing it here.
     */
    private LogOnController connectTask = null;
    /**
     * Each of these tasks is assigned only in startLogonOrRegister, behind a null check. Nothing
     * in this class clears them, so each runs at most once per fragment instance.
     */
    private LogonTask logonTask = null;
    private RegisterTask registerTask = null;
    /**
     * Saved pin pad name and address, cached by onCreateView and startPinpadConnection.
     * hardwareEventHandler case 1064 passes them to connectPinpad when connectMode is 1.
     */
    private String btAddress = "";
    private String btName = "";
    /**
     * Five status lines written by the event cases; render only builds styled text and logs it.
     */
    DisplayLines displayLines = new DisplayLines();
    String intentPath = "";
    /**
     * Checked for null at each use. It is dismissed on disconnect, timeout, error and firmware
     * success, and case 1071 advances it.
     */
    ProgressDialog firmwareProgress = null;
    /**
     * Recomputed for every card prompt in cases 1014 to 1016 from transType, needFallback and
     * mayHaveChip. The chosen modes become the cardModes array passed to startPos.
     */
    boolean allowSwipe = true;
    boolean allowInsert = true;
    boolean allowTap = true;
    /**
     * Index 0 is set by prepareAf60sConnection to a label for the transaction type. Index 1 is set
     * only for a purchase with non-zero cashback and stays null otherwise; setLine ignores a null
     * message.
     */
    String[] titleLines = new String[4];
    final String blankText = "";
    /**
     * Passed unchanged to getPinBlock in eventHandler case 1024.
     */
    boolean pinEntryFlag = true;

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            readCardInBackground();
        }
    };

    // Result of the logon / key download task
    Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that startPinpadConnection and the CONNECT_CUST_SUCCESS event can
            // start a new LogOnController once this result is in.
            connectTask = null;
            // arg1 of 0 marks failure, with a message String in obj. Any other value carries an
            // ErrorModel with the downloaded keys in obj.
            if (msg.arg1 == 0) {
                String message = (String) msg.obj;
                // Drops the four-letter prefix so the dialog shows only the reason; for example,
                // "failHSM down" becomes "HSM down". The dialog finishes the activity.
                if (message.startsWith("fail") || message.startsWith("Fail")) {
                    message = message.substring(4);
                }
                Utils.showErrorDialogFinish(getActivity(), getString(R.string.STR_INFO), message, false, true);
            } else {
                keyLoadResult = (ErrorModel) msg.obj;
                // An AF60S pin pad with no KCV in the result goes to KeyLoader, with this fragment
                // as its Callback, and onDone continues at reconnectSavedPinpad. Every other case
                // shows a progress dialog and writes the keys directly through loadPinKeys.
                if (AppConstants.selectedPinpad == AppConstants.PINPAD_AF60S
                        && keyLoadResult.getKcv().equalsIgnoreCase("")) {
                    KeyLoader.getInstance().loadKeys(context, keyLoadResult, MicroAtmDetailsFragment.this);
                } else {
                    // A fresh dialog replaces the one made in onCreateView. loadTpkTdk or
                    // dismissKeyProgress closes it once the key write ends.
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Load Keys Into PinPad Device...");
                    progressDialog.show();
                    loadPinKeys(keyLoadResult.getTpk());
                }
            }
        }
    };

    // Result of the logon / registration request
    Handler logonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 of 0 is a failure. A message without the fail prefix is shown as final and
            // closes the activity. A prefixed message is stored and still goes through
            // CompletionTask(0), so completionHandler reports it.
            if (msg.arg1 == 0) {
                String message = (String) msg.obj;
                if (!message.startsWith("fail") && !message.startsWith("Fail")) {
                    ErrorSingletone.getFreshInstance().setErrorMessage(message);
                    Utils.showErrorDialogFinish(getActivity(), getString(R.string.STR_INFO), message, false, true);
                } else {
                    // For example, "FailHSM Failed" leaves "HSM Failed" after substring(4). That
                    // case clears the stored logon details before the failure is completed.
                    if (message.substring(4).equalsIgnoreCase("HSM Failed")) {
                        Utils.clearLogonDtls(context);
                    }
                    ErrorSingletone.getFreshInstance().setErrorMessage(message.substring(4));
                    new CompletionTask(context, completionHandler).execute(0);
                }
            } else {
                // A successful logon or registration runs CompletionTask(1). Its result comes back
                // through completionHandler.
                new CompletionTask(context, completionHandler).execute(1);
            }
        }
    };

    Handler completionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg2 of 1 means success. The MicroAtmBean singleton is handed to
            // transactionActivity, which is assigned only by setTransactionActivity, so the host
            // must call that method before a completion arrives.
            if (msg.arg2 == 1) {
                microAtmBean = MicroAtmBean.getInstance();
                transactionActivity.completeTransaction(microAtmBean);
            } else {
                // On failure, shows the message that logonHandler stored in ErrorSingletone and
                // finishes the activity.
                Utils.showErrorDialogFinish(getActivity(), getString(R.string.STR_INFO),
                        ErrorSingletone.getInstance().getErrorMessage(), false, true);
            }
        }
    };

    /**
     * Receives pairing and device-info messages from MantraPinPadCallback and AnfuPinPadCallback.
     * It is separate from eventHandler, which serves the card flow after reconnectSavedPinpad
     * installs the flow listeners.
     */
    private Handler hardwareEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the pin pad callbacks when the device info has no TERMINALSN.
                case -11121111:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.showErrorDialog(context,
                            getString(R.string.STR_INFO), "Failed to get serial number", false);
                    break;
                case 1064:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // With connectMode 1, keys already exist, so the pin pad is connected for card
                    // reading. Otherwise the live serial overwrites the stored pin pad number, and
                    // logon runs with it, but only if a number is already stored and does not
                    // contain "0|null".
                    if (connectMode == 1) {
                        connectPinpad(btName, btAddress);
                    } else {
                        String selectedPinpad = PreferenceStore.getInstance(context)
                                .get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
                        if (!TextUtils.isEmpty(selectedPinpad) && !selectedPinpad.contains("0|null")) {
                            String terminalSerial = AF60DeviceManager.getInstance().terminalSerial;
                            PreferenceStore.getInstance(context)
                                    .put(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, terminalSerial);
                            new LogOnController(context, deviceHandler, terminalSerial).execute();
                        } else {
                            showPinpadNotConnected();
                        }
                    }
                    break;
                // Connected: clears the event flags, asks for device info, then blocks for up to
                // 5000 ms until bit 1 is set, which the callbacks' onResultMap sets directly. A
                // failed or mismatched wait just returns; the flow continues through the 1064
                // message that onResultMap sends.
                case 1010: {
                    AF60DeviceManager.getInstance().eventFlags.clearFlags();
                    if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                        AF60DeviceManager.getInstance().anfuController.getDeviceInfo();
                    } else {
                        AF60DeviceManager.getInstance().mantraController.getDeviceInfo();
                    }
                    int[] events = new int[1];
                    if (AF60DeviceManager.getInstance().eventFlags.waitFlags(1, events, 5000) != 0) {
                        return;
                    }
                    if ((events[0] & 1) != 1) {
                        return;
                    }
                    break;
                }
                // 1011 comes from onDisconnected and 1012 from onConnecting. Both close the
                // progress dialog and show a dialog whose only button finishes the activity.
                case 1011:
                case 1012:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Utils.DialogOneButton(context, new DialogAction() {
                        @Override
                        public void onOkClick(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            getActivity().finish();
                        }
                    }, getString(R.string.dialog_information),
                            getString(R.string.af60s_unable_to_connect),
                            getString(R.string.str_ok), false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Card-flow state machine. FlowListener or CardFlowListener post device codes here, and some
     * cases post the next code themselves: 1010 goes to 1017, 1017 to 1014, 1023 to 1024, and 1024
     * or 1025 to 1026. handleFallback posts 1016.
     */
    Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            switch (what) {
                case 1000:
                    DebugLog.log(">>> onDeviceScanning()true");
                    break;

                case 1001:
                    DebugLog.log(">>> onDeviceListRefresh()true");
                    break;

                case 1002:
                    DebugLog.log(">>> onDeviceScanStopped()true");
                    break;

                case 1010:
                    DebugLog.log(">>> onDeviceConnectedtrue");
                    // After a connection, the battery is checked first; case 1017 then starts the
                    // card prompt.
                    eventHandler.sendEmptyMessage(1017);
                    break;

                case 1011:
                    DebugLog.log(">>> onDeviceDisconnected()true");
                    if (firmwareProgress != null) {
                        firmwareProgress.dismiss();
                    }
                    break;

                case 1012:
                    DebugLog.log(">>> onDeviceConnectedFailed()true");
                    if (swipeDialog != null && swipeDialog.isShowing()) {
                        swipeDialog.dismiss();
                    }
                    // Operation 92 is set on every terminating path in this handler: connect
                    // failure, cancel, timeout, error, and PIN entry that needs no online step. 90
                    // marks an approval and 91 a decline.
                    AF60DeviceManager.getInstance().setOperation(92);
                    displayLines.setLine(2, "Connect device failed", true);
                    Utils.DialogOneButton(context, new DialogAction() {
                        @Override
                        public void onOkClick(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            getActivity().finish();
                        }
                    }, getString(R.string.dialog_information),
                            getString(R.string.af60s_unable_to_connect),
                            getString(R.string.str_ok), false);
                    break;

                case 1013:
                    DebugLog.log(">>> onWaitingForDevice()true");
                    break;

                // 1014 is a normal start, 1015 a forced chip start and 1016 a fallback start
                // posted by handleFallback; all three share this body. It runs on a new thread
                // because waitDeviceEvent blocks until case 1083, on this handler's own thread,
                // sets bit 256.
                case 1014:
                case 1015:
                case 1016:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log("Start Transactionfalse");
                            DebugLog.log(what == 1014 ? "Starttrue"
                                    : what == 1015 ? "Force use Chip Cardtrue" : "Fallback to MSRtrue");
                            AF60DeviceManager.getInstance().setOperation(2);
                            int transType = AF60DeviceManager.getInstance().transType;
                            int tradeData;
                            // transType 1 gives trade data 1, transType 3 gives 49, and anything
                            // else gives 0. The value goes to setSwiperParameters with type 2.
                            if (transType == 1) {
                                tradeData = 1;
                            } else if (transType == 3) {
                                tradeData = 49;
                            } else {
                                tradeData = 0;
                            }
                            DebugLog.log("Present Card*** setTradeParam()false");
                            DebugLog.log("    type=" + 2 + false);
                            DebugLog.log("    data=" + tradeData + "true");
                            if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                                AF60DeviceManager.getInstance().anfuController.setSwiperParameters(2, Integer.valueOf(tradeData));
                            } else {
                                AF60DeviceManager.getInstance().mantraController.setSwiperParameters(2, Integer.valueOf(tradeData));
                            }
                            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                            // The quoted parts are literal text, so the result is "9A03", six
                            // digits yyMMdd, "9F2103" and six digits HHmmss. Removing the space
                            // leaves a 22-character string sent through setEMVTlvData.
                            String tlvData = ("" + new SimpleDateFormat("'9A03'yyMMdd '9F2103'HHmmss").format(calendar.getTime())).replace(" ", "");
                            DebugLog.log("*** setEMVTlvData()false");
                            DebugLog.log("    " + tlvData + "true");
                            if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                                AF60DeviceManager.getInstance().anfuController.setEMVTlvData(tlvData);
                            } else {
                                AF60DeviceManager.getInstance().mantraController.setEMVTlvData(tlvData);
                            }
                            // Waits for bit 256, which case 1083 sets. On failure the swipe dialog
                            // closes and no later step is posted.
                            if (waitDeviceEvent(256, "") != 0) {
                                DebugLog.log("Finish failedtrue");
                                dismissSwipeDialog();
                                return;
                            }
                            allowSwipe = true;
                            allowInsert = true;
                            allowTap = true;
                            int type = AF60DeviceManager.getInstance().transType;
                            // transType 1 drops tap, 2 and 3 keep all three modes, and any other
                            // type ends here with no prompt. needFallback then removes insert and
                            // tap, and mayHaveChip removes swipe.
                            if (type == 1) {
                                allowTap = false;
                            } else if (type != 2 && type != 3) {
                                return;
                            }
                            if (AF60DeviceManager.getInstance().needFallback) {
                                allowInsert = false;
                                allowTap = false;
                            }
                            if (AF60DeviceManager.getInstance().mayHaveChip) {
                                allowSwipe = false;
                            }
                            // Array size worked through: with transType 1 and no fallback or chip
                            // hint, only insert and swipe are allowed. modeCount is 1, the array
                            // has 2 slots and becomes {2, 1}. Modes always fill the array in the
                            // order tap (4), insert (2), swipe (1).
                            int modeCount = allowTap ? 1 : 0;
                            if (allowInsert) {
                                modeCount++;
                            }
                            int[] cardModes = new int[allowSwipe ? modeCount + 1 : modeCount];
                            String prompt;
                            int index;
                            if (allowTap) {
                                prompt = "" + "";
                                cardModes[0] = 4;
                                index = 1;
                            } else {
                                prompt = "";
                                index = 0;
                            }
                            if (allowInsert) {
                                prompt = prompt + "insert/";
                                cardModes[index] = 2;
                                index++;
                            }
                            if (allowSwipe) {
                                prompt = prompt + "swipe/";
                                cardModes[index] = 1;
                            }
                            // Removes the trailing slash, so "insert/swipe/" becomes
                            // "insert/swipe".
                            String modes = prompt.length() > 0 ? prompt.substring(0, prompt.length() - 1) : prompt;
                            displayLines.setLine(3, "", false);
                            displayLines.setLine(4, "", false);
                            displayLines.setLine(2, "Please " + modes + " card...", true);
                            // The amount is sent as the float text of amountValue; cashback is
                            // sent only for transType 2 and is "0" otherwise.
                            String amount = "" + AF60DeviceManager.getInstance().amountValue.floatValue();
                            String cashback = AF60DeviceManager.getInstance().transType != 2 ? "0"
                                    : "" + AF60DeviceManager.getInstance().cashbackValue.floatValue();
                            DebugLog.log("*** startPos()false");
                            DebugLog.log("" + amount + "false");
                            DebugLog.log("    cashback_amt=" + cashback + "false");
                            DebugLog.log("    timeout=" + 30 + true);
                            if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                                // Starts card reading with a 30-second timeout and the allowed
                                // modes. The device then reports through codes 1020 to 1023.
                                AF60DeviceManager.getInstance().anfuController.startPos(amount, cashback, 30, cardModes, false);
                            } else {
                                AF60DeviceManager.getInstance().mantraController.startPos(amount, cashback, 30, cardModes, false);
                            }
                        }
                    }).start();
                    break;

                // Battery check. It runs on a worker thread because it waits for bit 32, which
                // case 1065 sets on this handler's thread.
                case 1017:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log("Get Battery Infotrue");
                            AF60DeviceManager.getInstance().eventFlags.clearFlags();
                            DebugLog.log("*** getBatteryInfo()true");
                            if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                                AF60DeviceManager.getInstance().anfuController.getBatteryInfo();
                            } else {
                                AF60DeviceManager.getInstance().mantraController.getBatteryInfo();
                            }
                            int result = waitDeviceEvent(32, "getBatteryInfo");
                            // Every failed wait, including the -100 mismatch, is reported with the
                            // battery message and the wait result.
                            if (result != 0) {
                                DebugLog.log("Finish  , failedtrue");
                                dismissSwipeDialog();
                                showInfoDialog("Device Battery Low : " + result);
                                return;
                            }
                            // While charging, only the status is logged. Otherwise a level of 1 or
                            // less is logged as low, and the flow still continues to 1014.
                            int chargeStatus = AF60DeviceManager.getInstance().batteryInfo
                                    .get("BATTERY_CHARGE_STATUS").intValue();
                            if (chargeStatus == 1) {
                                DebugLog.log("charge status: " + chargeStatus + " charging " + true);
                            } else {
                                DebugLog.log("charge status: " + chargeStatus + " not charging " + true);
                                int batteryLevel = AF60DeviceManager.getInstance().batteryInfo
                                        .get("BATTERY_POWER").intValue();
                                DebugLog.log("battery level = " + batteryLevel + "true");
                                if (batteryLevel <= 1) {
                                    DebugLog.log("Please prompt the operator that battery low !!!true");
                                }
                            }
                            eventHandler.sendEmptyMessage(1014);
                        }
                    }).start();
                    break;

                case 1020:
                    DebugLog.log(">>> onNeedInsertICCard()true");
                    break;

                case 1021:
                    DebugLog.log(">>> onWaitingForCardSwipe()true");
                    // Replaces the current loading dialog with one asking for a swipe; swipeDialog
                    // must already exist here.
                    swipeDialog.dismiss();
                    swipeDialog = new LoadingDialog(context, getString(R.string.str_please_swipe_your_card));
                    swipeDialog.show();
                    break;

                case 1022: {
                    DebugLog.log(">>> onDetectedCard()true");
                    // Only sets the display label. The card data itself arrives with 1023.
                    String cardType = "UNKNOWN";
                    if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                        switch (AF60DeviceManager.getInstance().cardType) {
                            case ALL_CARD:
                                cardType = "ALL";
                                break;
                            case IC_CARD:
                                cardType = "";
                                break;
                            case MAGNETIC_CARD:
                                cardType = "";
                                break;
                            case RF_CARD:
                                cardType = "PICC";
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (AF60DeviceManager.getInstance().cardType) {
                            case ALL_CARD:
                                cardType = "ALL";
                                break;
                            case IC_CARD:
                                cardType = "";
                                break;
                            case MAGNETIC_CARD:
                                cardType = "";
                                break;
                            case RF_CARD:
                                cardType = "PICC";
                                break;
                            default:
                                break;
                        }
                    }
                    DebugLog.log("    cardType: " + cardType + "true");
                    displayLines.setLine(2, "Card Detected (" + cardType + ")", true);
                    break;
                }

                // Card data is ready. This runs on a worker thread because a missing chip tag
                // triggers waitDeviceEvent for bit 128, which case 1082 sets on this handler's
                // thread.
                case 1023:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log(">>> onReturnCardInfo()true");
                            // Each field is read with getCardField, which returns "" if reading
                            // cardInfo throws.
                            AF60DeviceManager.getInstance().cardNumber = getCardField("CARDNUMBER");
                            AF60DeviceManager.getInstance().expiry = getCardField("EXPIRED");
                            AF60DeviceManager.getInstance().track1 = getCardField("TRACK1");
                            AF60DeviceManager.getInstance().track2 = getCardField("TRACK2");
                            AF60DeviceManager.getInstance().track3 = getCardField("TRACK3");
                            AF60DeviceManager.getInstance().iccData = getCardField("ICDATA");
                            AF60DeviceManager.getInstance().panSequence = getCardField("CRDSQN");
                            // A missing or empty PAN sequence number defaults to "00".
                            if (AF60DeviceManager.getInstance().panSequence == null
                                    || AF60DeviceManager.getInstance().panSequence.length() == 0) {
                                AF60DeviceManager.getInstance().panSequence = "00";
                            }

                            // The two outer branches run the same steps against whichever
                            // controller Utils.isAF60SWatchDataDeviceSelected picks.
                            if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                                // Magnetic card: stores the card number, keeps panSequence in
                                // rawCardData, and encrypts track 2, which gives null if
                                // encryption fails.
                                if (AF60DeviceManager.getInstance().cardType == com.rentevan.pos.library.swipe.CardType.MAGNETIC_CARD) {
                                    DebugLog.log("" + AF60DeviceManager.getInstance().cardNumber + "false");
                                    DebugLog.log("    expired: " + AF60DeviceManager.getInstance().expiry + "false");
                                    DebugLog.log("    track1: " + AF60DeviceManager.getInstance().track1 + "false");
                                    DebugLog.log("    track2: ****false");
                                    DebugLog.log("    track3: " + AF60DeviceManager.getInstance().track3 + "false");

                                    cardNumber = AF60DeviceManager.getInstance().cardNumber;
                                    rawCardData = AF60DeviceManager.getInstance().panSequence;
                                    track2Data = encryptTrack2(AF60DeviceManager.getInstance().track2);

                                    // A value of 1 sets mayHaveChip, so the next prompt from cases
                                    // 1014 to 1016 drops swipe. An unparsable value counts as no
                                    // chip.
                                    String needInsertIcc = getCardField("NEEDINSERTICC");
                                    try {
                                        if (needInsertIcc != null && needInsertIcc.length() > 0
                                                && Integer.parseInt(needInsertIcc) == 1) {
                                            Log.i("", "   ** There is chip on card, Please show 'Please insert card'");
                                            AF60DeviceManager.getInstance().mayHaveChip = true;
                                            DebugLog.log("    there maybe chip on cardfalse");
                                        } else {
                                            AF60DeviceManager.getInstance().mayHaveChip = false;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        AF60DeviceManager.getInstance().mayHaveChip = false;
                                    }

                                    DebugLog.log("    need onlinepin for MSRfalse");
                                    // A magnetic-stripe read always goes online with a PIN, so
                                    // 1024 will ask for one.
                                    AF60DeviceManager.getInstance().needOnlinePin = true;
                                    DebugLog.log("    need online for MSRtrue");
                                    AF60DeviceManager.getInstance().needOnline = true;
                                    displayLines.setLine(3, "Need Online (MSR)", true);
                                } else if (AF60DeviceManager.getInstance().cardType == com.rentevan.pos.library.swipe.CardType.IC_CARD
                                        || AF60DeviceManager.getInstance().cardType == com.rentevan.pos.library.swipe.CardType.RF_CARD) {
                                    DebugLog.log("" + AF60DeviceManager.getInstance().cardNumber + "false");
                                    DebugLog.log("    expired: " + AF60DeviceManager.getInstance().expiry + "false");
                                    DebugLog.log("    track2: ****false");
                                    DebugLog.log("" + AF60DeviceManager.getInstance().panSequence + "false");
                                    DebugLog.log("    chipdata: " + AF60DeviceManager.getInstance().iccData + "false");

                                    cardNumber = AF60DeviceManager.getInstance().cardNumber;
                                    rawCardData = AF60DeviceManager.getInstance().panSequence;
                                    track2Data = encryptTrack2(AF60DeviceManager.getInstance().track2);

                                    // The bytes under tag 40710 in iccData become aidValue, and
                                    // its uppercase hex is matched against prefixes in order,
                                    // first match winning. For example, "A0000005241010" matches
                                    // "A000000524" and gives brand 8.
                                    AF60DeviceManager.getInstance().aidValue = TlvParser.findTlv(
                                            HexUtils.hexToBytes(AF60DeviceManager.getInstance().iccData), 0, 40710, true);
                                    if (AF60DeviceManager.getInstance().aidValue != null
                                            && AF60DeviceManager.getInstance().aidValue.length > 0) {
                                        DebugLog.log("" + HexUtils.bytesToHex(AF60DeviceManager.getInstance().aidValue) + "false");

                                        String aid = HexUtils.bytesToHex(AF60DeviceManager.getInstance().aidValue).toUpperCase();
                                        if (aid.startsWith("A000000333")) {
                                            AF60DeviceManager.getInstance().cardBrand = 1;
                                            DebugLog.log("    QPASSfalse");
                                        } else if (aid.startsWith("A0000000031010") || aid.startsWith("A0000000032010")
                                                || aid.startsWith("A0000000033010") || aid.startsWith("A0000000038010")) {
                                            AF60DeviceManager.getInstance().cardBrand = 2;
                                            DebugLog.log("    VISAfalse");
                                        } else if (aid.startsWith("A000000004") || aid.startsWith("B012345678")) {
                                            AF60DeviceManager.getInstance().cardBrand = 3;
                                            DebugLog.log("    MasterCardfalse");
                                        } else if (aid.startsWith("A000000025")) {
                                            AF60DeviceManager.getInstance().cardBrand = 5;
                                            DebugLog.log("    AMEXfalse");
                                        } else if (aid.startsWith("A0000001523010") || aid.startsWith("A0000001524010") || aid.startsWith("A0000003241010")
                                                || aid.startsWith("A0000001525010") || aid.startsWith("A0000003242010")) {
                                            AF60DeviceManager.getInstance().cardBrand = 4;
                                            DebugLog.log("    Discoverfalse");
                                        } else if (aid.startsWith("A000000658")) {
                                            AF60DeviceManager.getInstance().cardBrand = 7;
                                            DebugLog.log("    MIRfalse");
                                        } else if (aid.startsWith("A000000524")) {
                                            AF60DeviceManager.getInstance().cardBrand = 8;
                                            DebugLog.log("    RUPAYfalse");
                                        } else if (aid.startsWith("A000000065")) {
                                            AF60DeviceManager.getInstance().cardBrand = 6;
                                            DebugLog.log("    JCBfalse");
                                        } else if (aid.startsWith("")) {
                                            AF60DeviceManager.getInstance().cardBrand = 9;
                                            DebugLog.log("");
                                        }
                                    }

                                    // Tags that field 55 must carry; the same list is passed to
                                    // buildField55.
                                    int[] tagList = {0x82, 0x95, 0x9A, 0x9C, 0x5F2A, 0x5F34, 0x9F02, 0x9F03, 0x9F10, 0x9F1A, 0x9F26, 0x9F27, 0x9F33, 0x9F34, 0x9F35, 0x9F36, 0x9F37};
                                    TlvParser.parseTlvs("", "          ",
                                            HexUtils.hexToBytes(AF60DeviceManager.getInstance().iccData), 0,
                                            AF60DeviceManager.getInstance().tlvMap, false);

                                    // Collects each tag missing from tlvMap as uppercase hex
                                    // without separators. If 0x9F34 and 0x9F37 are missing, the
                                    // request string is "9F349F37".
                                    StringBuilder expectedTags = new StringBuilder();
                                    for (int i = 0; i < tagList.length; i++) {
                                        if (AF60DeviceManager.getInstance().tlvMap.get(tagList[i]) == null) {
                                            Log.w("", String.format("tag %X not in chipdata", tagList[i]));
                                            expectedTags.append(String.format("%X", tagList[i]));
                                        }
                                    }

                                    Log.d("", "sb_expected_tags=" + expectedTags.toString());

                                    // Only when something is missing does it ask the kernel for
                                    // those tags, merge its answer into tlvMap and rebuild field
                                    // 55.
                                    if (expectedTags.toString().length() > 0) {
                                        DebugLog.log("*** getEMVTlvDataList()false");
                                        DebugLog.log("    " + expectedTags.toString() + "true");

                                        if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                                            AF60DeviceManager.getInstance().anfuController.getEMVTlvDataList(expectedTags.toString());
                                        } else {
                                            AF60DeviceManager.getInstance().mantraController.getEMVTlvDataList(expectedTags.toString());
                                        }

                                        // Waits for bit 128 from case 1082. On failure the thread
                                        // ends without posting 1024.
                                        if (waitDeviceEvent(128, "getEMVTlvDataList") != 0) {
                                            DebugLog.log("Finish failed true");
                                            return;
                                        }
                                        if (AF60DeviceManager.getInstance().emvTlvData != null
                                                && AF60DeviceManager.getInstance().emvTlvData.length() > 0) {
                                            Log.d("", "TLV List from Kernel");
                                            TlvParser.parseTlvs("", "          ",
                                                    HexUtils.hexToBytes(AF60DeviceManager.getInstance().emvTlvData), 0,
                                                    AF60DeviceManager.getInstance().tlvMap, true);
                                        }

                                        DebugLog.log("    " + AF60DeviceManager.getInstance().emvTlvData + "true");

                                        String de55 = buildField55(tagList);

                                        DebugLog.log("false");
                                        DebugLog.log("OnlineReqult.DE55=" + de55 + "true");

                                        onlineField55 = de55;
                                    }

                                    // Reads the tag the logs call 9F27 from iccData; its first
                                    // byte decides between decline, offline approval and online.
                                    byte[] cid = TlvParser.findTlv(
                                            HexUtils.hexToBytes(AF60DeviceManager.getInstance().iccData), 0, 40743, true);
                                    if (cid == null) {
                                        Log.e("", "       9F27=null");
                                        DebugLog.log("    need online (9F27=null)true");

                                        AF60DeviceManager.getInstance().needOnline = true;
                                        displayLines.setLine(3, "Need Online (9F27=null)", true);
                                    } else {
                                        // The top two bits become c. For example, 0x80 gives (0x80
                                        // & 0xC0) >> 6 = 2, 0x40 gives 1, and 0x00 gives 0.
                                        byte c = (byte) ((cid[0] & 0xC0) >> 6);
                                        // c of 0 declines: it sets operation 91, shows a dialog
                                        // and returns without a PIN step.
                                        if (c == 0) {
                                            Log.d("", "" + HexUtils.bytesToHex(cid) + "");
                                            DebugLog.log("    needn't online (9F27=" + HexUtils.bytesToHex(cid) + "");

                                            AF60DeviceManager.getInstance().needOnline = false;
                                            AF60DeviceManager.getInstance().setOperation(91);

                                            displayLines.setLine(2, "DECLINED", true);
                                            dismissSwipeDialog();
                                            showInfoDialog("DECLINED / NOT ACCEPTED");
                                            return;
                                        } else if (c == 1) {
                                            Log.d("", "" + HexUtils.bytesToHex(cid) + "");
                                            DebugLog.log("    needn't online (9F27=" + HexUtils.bytesToHex(cid) + " (TC)true");

                                            AF60DeviceManager.getInstance().needOnline = false;
                                            AF60DeviceManager.getInstance().setOperation(90);

                                            displayLines.setLine(2, "APPROVED (Offline)", true);
                                            return;
                                        } else if (c == 2) {
                                            Log.d("", "" + HexUtils.bytesToHex(cid) + "");
                                            DebugLog.log("    need online (9F27=" + HexUtils.bytesToHex(cid) + "");

                                            AF60DeviceManager.getInstance().needOnline = true;
                                        } else {
                                            Log.e("", "" + HexUtils.bytesToHex(cid) + " (AAR) unsupported !!!");
                                            DebugLog.log("    need online (9F27=" + HexUtils.bytesToHex(cid) + "");

                                            AF60DeviceManager.getInstance().needOnline = true;
                                            displayLines.setLine(3, "Need Online (AAR)", true);
                                        }

                                        // Bit 3 is only logged; for example, 0x88 gives c 2 and an
                                        // advice bit of 1.
                                        byte b4_advice = (byte) ((cid[0] & 0x08) >> 3);

                                        if (b4_advice == 1) {
                                            Log.d("", "       need advice");
                                        }
                                    }

                                    // Defaults to needing a PIN. Only a parsed NEEDPIN other than
                                    // 1 turns it off. A missing or non-numeric value throws, and
                                    // the catch keeps the PIN required.
                                    AF60DeviceManager.getInstance().needOnlinePin = true;
                                    try {
                                        if (Integer.parseInt(AF60DeviceManager.getInstance().cardInfo.get("NEEDPIN")) == 1) {
                                            Log.i("", "     ** Need Online PIN of the CVM checking result");
                                            Log.i("", "     ** Now the ICS didn't support 'Bypass PIN Entry'");

                                            DebugLog.log("    CVM Result: need online pintrue");

                                            AF60DeviceManager.getInstance().needOnlinePin = true;
                                        } else {
                                            DebugLog.log("    CVM Result: needn't online pintrue");

                                            AF60DeviceManager.getInstance().needOnlinePin = false;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        DebugLog.log("    CVM Result: needn't online pin (exception)true");

                                        AF60DeviceManager.getInstance().needOnlinePin = true;
                                    }
                                } else {
                                    // Any other card type ends the thread without moving on to
                                    // 1024.
                                    return;
                                }
                            } else {
                                // Repeats the steps above against mantraController's reads and
                                // requests.
                                if (AF60DeviceManager.getInstance().cardType == com.rentevan.pos.library.swipe.CardType.MAGNETIC_CARD) {
                                    DebugLog.log("" + AF60DeviceManager.getInstance().cardNumber + "false");
                                    DebugLog.log("    expired: " + AF60DeviceManager.getInstance().expiry + "false");
                                    DebugLog.log("    track1: " + AF60DeviceManager.getInstance().track1 + "false");
                                    DebugLog.log("    track2: ****false");
                                    DebugLog.log("    track3: " + AF60DeviceManager.getInstance().track3 + "false");

                                    cardNumber = AF60DeviceManager.getInstance().cardNumber;
                                    rawCardData = AF60DeviceManager.getInstance().panSequence;
                                    track2Data = encryptTrack2(AF60DeviceManager.getInstance().track2);

                                    String needInsertIcc = getCardField("NEEDINSERTICC");
                                    try {
                                        if (needInsertIcc != null && needInsertIcc.length() > 0
                                                && Integer.parseInt(needInsertIcc) == 1) {
                                            Log.i("", "   ** There is chip on card, Please show 'Please insert card'");
                                            AF60DeviceManager.getInstance().mayHaveChip = true;
                                            DebugLog.log("    there maybe chip on cardfalse");
                                        } else {
                                            AF60DeviceManager.getInstance().mayHaveChip = false;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        AF60DeviceManager.getInstance().mayHaveChip = false;
                                    }

                                    DebugLog.log("    need onlinepin for MSRfalse");
                                    AF60DeviceManager.getInstance().needOnlinePin = true;
                                    DebugLog.log("    need online for MSRtrue");
                                    AF60DeviceManager.getInstance().needOnline = true;
                                    displayLines.setLine(3, "Need Online (MSR)", true);
                                } else if (AF60DeviceManager.getInstance().cardType == com.rentevan.pos.library.swipe.CardType.IC_CARD
                                        || AF60DeviceManager.getInstance().cardType == com.rentevan.pos.library.swipe.CardType.RF_CARD) {
                                    DebugLog.log("" + AF60DeviceManager.getInstance().cardNumber + "false");
                                    DebugLog.log("    expired: " + AF60DeviceManager.getInstance().expiry + "false");
                                    DebugLog.log("    track2: ****false");
                                    DebugLog.log("" + AF60DeviceManager.getInstance().panSequence + "false");
                                    DebugLog.log("    chipdata: " + AF60DeviceManager.getInstance().iccData + "false");

                                    cardNumber = AF60DeviceManager.getInstance().cardNumber;
                                    rawCardData = AF60DeviceManager.getInstance().panSequence;
                                    track2Data = encryptTrack2(AF60DeviceManager.getInstance().track2);

                                    AF60DeviceManager.getInstance().aidValue = TlvParser.findTlv(
                                            HexUtils.hexToBytes(AF60DeviceManager.getInstance().iccData), 0, 40710, true);
                                    if (AF60DeviceManager.getInstance().aidValue != null
                                            && AF60DeviceManager.getInstance().aidValue.length > 0) {
                                        DebugLog.log("" + HexUtils.bytesToHex(AF60DeviceManager.getInstance().aidValue) + "false");

                                        String aid = HexUtils.bytesToHex(AF60DeviceManager.getInstance().aidValue).toUpperCase();
                                        if (aid.startsWith("A000000333")) {
                                            AF60DeviceManager.getInstance().cardBrand = 1;
                                            DebugLog.log("    QPASSfalse");
                                        } else if (aid.startsWith("A0000000031010") || aid.startsWith("A0000000032010")
                                                || aid.startsWith("A0000000033010") || aid.startsWith("A0000000038010")) {
                                            AF60DeviceManager.getInstance().cardBrand = 2;
                                            DebugLog.log("    VISAfalse");
                                        } else if (aid.startsWith("A000000004") || aid.startsWith("B012345678")) {
                                            AF60DeviceManager.getInstance().cardBrand = 3;
                                            DebugLog.log("    MasterCardfalse");
                                        } else if (aid.startsWith("A000000025")) {
                                            AF60DeviceManager.getInstance().cardBrand = 5;
                                            DebugLog.log("    AMEXfalse");
                                        } else if (aid.startsWith("A0000001523010") || aid.startsWith("A0000001524010") || aid.startsWith("A0000003241010")
                                                || aid.startsWith("A0000001525010") || aid.startsWith("A0000003242010")) {
                                            AF60DeviceManager.getInstance().cardBrand = 4;
                                            DebugLog.log("    Discoverfalse");
                                        } else if (aid.startsWith("A000000658")) {
                                            AF60DeviceManager.getInstance().cardBrand = 7;
                                            DebugLog.log("    MIRfalse");
                                        } else if (aid.startsWith("A000000524")) {
                                            AF60DeviceManager.getInstance().cardBrand = 8;
                                            DebugLog.log("    RUPAYfalse");
                                        } else if (aid.startsWith("A000000065")) {
                                            AF60DeviceManager.getInstance().cardBrand = 6;
                                            DebugLog.log("    JCBfalse");
                                        } else if (aid.startsWith("")) {
                                            AF60DeviceManager.getInstance().cardBrand = 9;
                                            DebugLog.log("");
                                        }
                                    }

                                    int[] tagList = {0x82, 0x95, 0x9A, 0x9C, 0x5F2A, 0x5F34, 0x9F02, 0x9F03, 0x9F10, 0x9F1A, 0x9F26, 0x9F27, 0x9F33, 0x9F34, 0x9F35, 0x9F36, 0x9F37};
                                    TlvParser.parseTlvs("", "          ",
                                            HexUtils.hexToBytes(AF60DeviceManager.getInstance().iccData), 0,
                                            AF60DeviceManager.getInstance().tlvMap, false);

                                    StringBuilder expectedTags = new StringBuilder();
                                    for (int i = 0; i < tagList.length; i++) {
                                        if (AF60DeviceManager.getInstance().tlvMap.get(tagList[i]) == null) {
                                            Log.w("", String.format("tag %X not in chipdata", tagList[i]));
                                            expectedTags.append(String.format("%X", tagList[i]));
                                        }
                                    }

                                    Log.d("", "sb_expected_tags=" + expectedTags.toString());

                                    if (expectedTags.toString().length() > 0) {
                                        DebugLog.log("*** getEMVTlvDataList()false");
                                        DebugLog.log("    " + expectedTags.toString() + "true");

                                        if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                                            AF60DeviceManager.getInstance().anfuController.getEMVTlvDataList(expectedTags.toString());
                                        } else {
                                            AF60DeviceManager.getInstance().mantraController.getEMVTlvDataList(expectedTags.toString());
                                        }

                                        if (waitDeviceEvent(128, "getEMVTlvDataList") != 0) {
                                            DebugLog.log("Finish failed true");
                                            return;
                                        }
                                        if (AF60DeviceManager.getInstance().emvTlvData != null
                                                && AF60DeviceManager.getInstance().emvTlvData.length() > 0) {
                                            Log.d("", "TLV List from Kernel");
                                            TlvParser.parseTlvs("", "          ",
                                                    HexUtils.hexToBytes(AF60DeviceManager.getInstance().emvTlvData), 0,
                                                    AF60DeviceManager.getInstance().tlvMap, true);
                                        }

                                        DebugLog.log("    " + AF60DeviceManager.getInstance().emvTlvData + "true");

                                        String de55 = buildField55(tagList);

                                        DebugLog.log("false");
                                        DebugLog.log("OnlineReqult.DE55=" + de55 + "true");

                                        onlineField55 = de55;
                                    }

                                    byte[] cid = TlvParser.findTlv(
                                            HexUtils.hexToBytes(AF60DeviceManager.getInstance().iccData), 0, 40743, true);
                                    if (cid == null) {
                                        Log.e("", "       9F27=null");
                                        DebugLog.log("    need online (9F27=null)true");

                                        AF60DeviceManager.getInstance().needOnline = true;
                                        displayLines.setLine(3, "Need Online (9F27=null)", true);
                                    } else {
                                        byte c = (byte) ((cid[0] & 0xC0) >> 6);
                                        if (c == 0) {
                                            Log.d("", "" + HexUtils.bytesToHex(cid) + "");
                                            DebugLog.log("    needn't online (9F27=" + HexUtils.bytesToHex(cid) + "");

                                            AF60DeviceManager.getInstance().needOnline = false;
                                            AF60DeviceManager.getInstance().setOperation(91);

                                            displayLines.setLine(2, "DECLINED", true);
                                            dismissSwipeDialog();
                                            showInfoDialog("DECLINED / NOT ACCEPTED");
                                            return;
                                        } else if (c == 1) {
                                            Log.d("", "" + HexUtils.bytesToHex(cid) + "");
                                            DebugLog.log("    needn't online (9F27=" + HexUtils.bytesToHex(cid) + " (TC)true");

                                            AF60DeviceManager.getInstance().needOnline = false;
                                            AF60DeviceManager.getInstance().setOperation(90);

                                            displayLines.setLine(2, "APPROVED (Offline)", true);
                                            return;
                                        } else if (c == 2) {
                                            Log.d("", "" + HexUtils.bytesToHex(cid) + "");
                                            DebugLog.log("    need online (9F27=" + HexUtils.bytesToHex(cid) + "");

                                            AF60DeviceManager.getInstance().needOnline = true;
                                        } else {
                                            Log.e("", "" + HexUtils.bytesToHex(cid) + " (AAR) unsupported !!!");
                                            DebugLog.log("    need online (9F27=" + HexUtils.bytesToHex(cid) + "");

                                            AF60DeviceManager.getInstance().needOnline = true;
                                            displayLines.setLine(3, "Need Online (AAR)", true);
                                        }

                                        byte b4_advice = (byte) ((cid[0] & 0x08) >> 3);

                                        if (b4_advice == 1) {
                                            Log.d("", "       need advice");
                                        }
                                    }

                                    AF60DeviceManager.getInstance().needOnlinePin = true;
                                    try {
                                        if (Integer.parseInt(AF60DeviceManager.getInstance().cardInfo.get("NEEDPIN")) == 1) {
                                            Log.i("", "     ** Need Online PIN of the CVM checking result");
                                            Log.i("", "     ** Now the ICS didn't support 'Bypass PIN Entry'");

                                            DebugLog.log("    CVM Result: need online pintrue");

                                            AF60DeviceManager.getInstance().needOnlinePin = true;
                                        } else {
                                            DebugLog.log("    CVM Result: needn't online pintrue");

                                            AF60DeviceManager.getInstance().needOnlinePin = false;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        DebugLog.log("    CVM Result: needn't online pin (exception)true");

                                        AF60DeviceManager.getInstance().needOnlinePin = true;
                                    }
                                } else {
                                    return;
                                }
                            }

                            // Reached after a magnetic read, or a chip read that needs online, to
                            // start PIN entry or go online.
                            eventHandler.sendEmptyMessage(1024);
                        }
                    }).start();
                    break;

                case 1024:
                    // PIN entry times out after 30 seconds. The result arrives as 1025, and
                    // operation 20 marks PIN entry in progress.
                    if (AF60DeviceManager.getInstance().needOnlinePin) {
                        int[] pinLengths = {1, 4, 6, 12};
                        DebugLog.log("Enter Online PIN*** getPinBlock()false");
                        DebugLog.log("    timeout=" + 30 + false);
                        String allowedLengths = "";
                        // Element 0 is treated as a flag: non-zero skips it, zero adds "0". With
                        // {1, 4, 6, 12} the log shows "4 6 12 ".
                        for (int i = 0; i < 4; i++) {
                            if (i == 0) {
                                if (pinLengths[0] != 0) {
                                    continue;
                                }
                                allowedLengths = allowedLengths + "0 ";
                            } else {
                                allowedLengths = allowedLengths + pinLengths[i] + " ";
                            }
                        }
                        DebugLog.log("    allowed_pin_len=" + allowedLengths + "true");
                        displayLines.setLine(2, "Please Enter Online PIN", true);
                        AF60DeviceManager.getInstance().setOperation(20);
                        if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                            AF60DeviceManager.getInstance().anfuController.getPinBlock(30, pinLengths, 0, pinEntryFlag, 1);
                        } else {
                            AF60DeviceManager.getInstance().mantraController.getPinBlock(30, pinLengths, 0, pinEntryFlag, 1);
                        }
                        break;
                    }
                    // No PIN needed: operation 21 and straight to the online hand-off in 1026.
                    AF60DeviceManager.getInstance().setOperation(21);
                    eventHandler.sendEmptyMessage(1026);
                    break;

                case 1025:
                    DebugLog.log(">>> onReturnPinBlock()true");
                    // An empty PINBLOCK means ENTER was pressed with no digits. The device
                    // manager's copy is cleared, but this fragment's pinBlock keeps its earlier
                    // value.
                    if (AF60DeviceManager.getInstance().pinInfo.get("PINBLOCK").length() == 0) {
                        AF60DeviceManager.getInstance().pinBlock = "";
                        DebugLog.log("    press ENTER directllytrue");
                    } else {
                        AF60DeviceManager.getInstance().pinBlock = AF60DeviceManager.getInstance().pinInfo.get("PINBLOCK");
                        DebugLog.log("    pinblock=****true");
                        pinBlock = AF60DeviceManager.getInstance().pinBlock;
                    }
                    // Online goes to 1026. A PIN without an online requirement ends the
                    // transaction with operation 92.
                    if (AF60DeviceManager.getInstance().needOnline) {
                        AF60DeviceManager.getInstance().setOperation(21);
                        eventHandler.sendEmptyMessage(1026);
                        break;
                    }
                    AF60DeviceManager.getInstance().setOperation(92);
                    DebugLog.log("TERMINATEwhy needn't online after entering the PIN ???true");
                    displayLines.setLine(2, "TERMINATE", true);
                    break;

                case 1026:
                    DebugLog.log("Online Commtrue");
                    // Closes the swipe dialog and hands control to
                    // MainTransactionActivity.proceedTransaction. The card data stays in this
                    // fragment's fields and in AF60DeviceManager.
                    dismissSwipeDialog();
                    ((MainTransactionActivity) getActivity()).proceedTransaction();
                    break;

                case 1030:
                    DebugLog.log(">>> onPressCancelKey()true");
                    AF60DeviceManager.getInstance().setOperation(92);
                    DebugLog.log("TERMINATEOpeation canceledtrue");
                    displayLines.setLine(2, "Operation Canceled", true);
                    break;

                case 1031:
                    DebugLog.log(">>> onCancelSwiper()true");
                    AF60DeviceManager.getInstance().setOperation(92);
                    DebugLog.log("TERMINATEOpeation canceled(2)true");
                    displayLines.setLine(2, "Operation Canceled(2)", true);
                    break;

                case 1040:
                    DebugLog.log("");
                    DebugLog.log("    result=" + AF60DeviceManager.getInstance().resultCode + "false");
                    DebugLog.log("    chipdata=" + AF60DeviceManager.getInstance().chipData + "false");
                    // The value under tag 57137 in chipData, which the log labels DF31, becomes
                    // issuerScriptResult; without chipData, the earlier value is kept.
                    if (AF60DeviceManager.getInstance().chipData != null) {
                        AF60DeviceManager.getInstance().issuerScriptResult = TlvParser.findTlv(
                                HexUtils.hexToBytes(AF60DeviceManager.getInstance().chipData), 0, 57137, true);
                    }
                    DebugLog.log(AF60DeviceManager.getInstance().issuerScriptResult != null
                            ? "    Issuer Script Result (DF31)="
                            + HexUtils.bytesToHex(AF60DeviceManager.getInstance().issuerScriptResult) + "false"
                            : "    Issuer Script Result (DF31)=nulltrue");
                    ((MainTransactionActivity) getActivity()).cardCompleted(AF60DeviceManager.getInstance().resultCode);
                    // The activity receives resultCode before the display changes. 1 counts as
                    // approved; anything else is declined.
                    if (AF60DeviceManager.getInstance().resultCode == 1) {
                        AF60DeviceManager.getInstance().setOperation(90);
                        DebugLog.log("");
                        displayLines.setLine(2, "APPROVED", false);
                        displayLines.setLine(3, "", true);
                        break;
                    }
                    AF60DeviceManager.getInstance().setOperation(91);
                    DebugLog.log("");
                    displayLines.setLine(2, "DECLINED", false);
                    displayLines.setLine(3, "", true);
                    if (AF60DeviceManager.getInstance().hostResponseCode.equalsIgnoreCase("3030")) {
                        DebugLog.log("host approved, but card rejected.false");
                        DebugLog.log("Need Reversaltrue");
                        displayLines.setLine(3, "Need Reversal", true);
                    }
                    break;

                case 1041: {
                    DebugLog.log("Signaturetrue");
                    int transType = AF60DeviceManager.getInstance().transType;
                    String type;
                    // Only types 1 to 3 get a dialog; any other type breaks out with nothing
                    // shown.
                    if (transType == 1) {
                        type = "Withdrawl";
                    } else if (transType == 2) {
                        type = "Purchase";
                    } else if (transType == 3) {
                        type = "Enquiry";
                    } else {
                        break;
                    }
                    showDisplayDialog(type,
                            AF60DeviceManager.getInstance().amountValue.floatValue(),
                            AF60DeviceManager.getInstance().cashbackValue.floatValue());
                    break;
                }

                case 1050: {
                    DebugLog.log(">>> onTimeout() true");
                    // Sets bit 16384 (0x4000), which waitDeviceEvent always includes, so a worker
                    // thread that is waiting returns early instead of waiting out its 5 seconds.
                    AF60DeviceManager.getInstance().eventFlags.setFlags(16384);
                    if (firmwareProgress != null) {
                        firmwareProgress.dismiss();
                    }
                    AF60DeviceManager.getInstance().setOperation(92);
                    DebugLog.log("TERMINATE Opeation timeout true");

                    displayLines.setLine(4, "", false);
                    displayLines.setLine(2, "Operation timeout", true);

                    int transType = AF60DeviceManager.getInstance().transType;
                    // The reversal note applies only to types 1 and 2, and only when the host
                    // response was "3030".
                    if ((transType == 1 || transType == 2)
                            && AF60DeviceManager.getInstance().hostResponseCode.equalsIgnoreCase("3030")) {
                        DebugLog.log("host approved, but card timeout.false");
                        DebugLog.log("Need Reversaltrue");
                        displayLines.setLine(3, "Need Reversal", true);
                    }
                    break;
                }

                case 1051: {
                    String errorName;
                    // errorType 1 takes names from table 1 of ErrorCodeTable; any other type uses
                    // table 2, with the message logged as well.
                    if (AF60DeviceManager.getInstance().errorType == 1) {
                        DebugLog.log(">>> onError()false");
                        DebugLog.log("    code=" + AF60DeviceManager.getInstance().errorMsg + "false");
                        errorName = ErrorCodeTable.getInstance().getName(AF60DeviceManager.getInstance().errorMsg, 1);
                    } else {
                        DebugLog.log(">>> onEMVErrorCode()false");
                        DebugLog.log("    code=" + AF60DeviceManager.getInstance().errorMsg + "true");
                        DebugLog.log("    " + ErrorCodeTable.getInstance().getMessage(AF60DeviceManager.getInstance().errorMsg, 2) + "false");
                        errorName = ErrorCodeTable.getInstance().getName(AF60DeviceManager.getInstance().errorMsg, 2);
                    }
                    DebugLog.log("    " + errorName + "true");

                    Log.i("", "");

                    if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                        AF60DeviceManager.getInstance().anfuController.getEMVLogs();
                    } else {
                        AF60DeviceManager.getInstance().mantraController.getEMVLogs();
                    }

                    // Sets bit 4096 (0x1000), the other bit always in waitDeviceEvent's mask, so a
                    // waiting worker thread returns early.
                    AF60DeviceManager.getInstance().eventFlags.setFlags(4096);

                    if (firmwareProgress != null) {
                        firmwareProgress.dismiss();
                    }

                    AF60DeviceManager.getInstance().setOperation(92);
                    DebugLog.log("TERMINATE onError true");

                    displayLines.setLine(2, "Error, code=" + AF60DeviceManager.getInstance().errorMsg, true);

                    if (AF60DeviceManager.getInstance().errorType == 1) {
                        displayLines.setLine(4, ErrorCodeTable.getInstance().getName(AF60DeviceManager.getInstance().errorMsg, 1), true);
                    } else {
                        displayLines.setLine(4, ErrorCodeTable.getInstance().getName(AF60DeviceManager.getInstance().errorMsg, 2), true);
                    }

                    int transType = AF60DeviceManager.getInstance().transType;
                    if ((transType == 1 || transType == 2)
                            && AF60DeviceManager.getInstance().hostResponseCode.equalsIgnoreCase("3030")) {
                        DebugLog.log("host approved, but card rejected.false");
                        DebugLog.log("Need Reversal true");
                        displayLines.setLine(3, "Need Reversal", true);
                    }

                    // May restart card reading as a fallback through 1016, depending on the error
                    // code.
                    handleFallback();
                    break;
                }

                case 1060:
                    DebugLog.log(">>> onGetESignatureData()true");
                    break;

                case 1061:
                    DebugLog.log(">>> onGenerateQRCodeSuccess()true");
                    break;

                // These cases turn device callbacks into event-flag bits for waitDeviceEvent: 1062
                // sets 4, 1064 sets 1, 1065 sets 32, 1067 sets 8, 1068 sets 16, 1081 sets 64, 1082
                // sets 128 and 1083 sets 256.
                case 1062:
                    DebugLog.log(">>> onSetDateTimeSuccess()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(4);
                    break;

                case 1063:
                    DebugLog.log(">>> onDeviceCurrentTime()true");
                    break;

                case 1064:
                    DebugLog.log(">>> onReturnDeviceInfo()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(1);
                    break;

                case 1065:
                    DebugLog.log(">>> onDeviceBatteryParam()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(32);
                    break;

                case 1066:
                    DebugLog.log(">>> onModifyDeviceKsnSuccess()true");
                    break;

                case 1067:
                    DebugLog.log(">>> onModifyDeviceTitleNameSuccess()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(8);
                    break;

                case 1068:
                    DebugLog.log(">>> onModifyBluetoothNameSuccess()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(16);
                    break;

                case 1069:
                    DebugLog.log(">>> onReturnDeviceLog()true");
                    break;

                case 1070:
                    if (firmwareProgress != null) {
                        // Cleared after dismissal so later null checks skip it.
                        firmwareProgress.dismiss();
                        firmwareProgress = null;
                    }
                    DebugLog.log(">>> onUpdataFirmwareSuccess()true");
                    DebugLog.log("Finished successfultrue");
                    break;

                case 1071: {
                    // obj is a Float fraction; 0.42 becomes progress 42.
                    float process = (Float) msg.obj;
                    if (firmwareProgress != null) {
                        firmwareProgress.setProgress((int) (100.0F * process));
                    }
                    DebugLog.log(">>> onUpdataFirmwareProcess() " + process + "true");
                    break;
                }

                case 1080:
                    DebugLog.log(">>> onReturnMoney()true");
                    break;

                case 1081:
                    DebugLog.log(">>> onAIDUpdatedSuccess()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(64);
                    break;

                case 1082:
                    DebugLog.log(">>> onGetEMVTlvDataList()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(128);
                    break;

                case 1083:
                    DebugLog.log(">>> onSetEMVTlvDataSuccess()true");
                    AF60DeviceManager.getInstance().eventFlags.setFlags(256);
                    break;

                default:
                    break;
            }
        }
    };

    //region Device INIT

    private int dispatchCardData(ByteArrayOutputStream byteArrayOutputStream) {
        // Looks only at the last byte of the card-type response. A response ending in 1 or 2 reads
        // track 2 and the PIN; any other value reads and completes the transaction result. An
        // empty stream makes the index -1 and throws, which readCardInBackground catches and logs.
        if (byteArrayOutputStream.toByteArray()[byteArrayOutputStream.size() - 1] != 1
                && byteArrayOutputStream.toByteArray()[byteArrayOutputStream.size() - 1] != 2) {
            return completeTransactionResult();
        }
        return readTrack2AndPin();
    }

    /**
     * On the PAX path, if the SDK is not connected it connects first, and CONNECT_CUST_SUCCESS
     * continues the flow. On AF60S, a controller that is not ready goes through pairing. A
     * connected pin pad, or one that is ready, goes to reconnectSavedPinpad, and any other pin pad
     * type does nothing.
     */
    private void connectPinpad(String btName, String btAddress) {
        if (AppConstants.selectedPinpad == AppConstants.PINPAD_PAX) {
            if (!FinoApplication.getEasyLinkSdkManager().isConnected()) {
                connectBluetoothAsync(btName, btAddress);
                return;
            }
        } else {
            if (AppConstants.selectedPinpad != AppConstants.PINPAD_AF60S) {
                return;
            }
            if (Utils.isAF60SWatchDataDeviceSelected(context)
                    ? !AF60DeviceManager.getInstance().anfuController.deviceReady
                    : !AF60DeviceManager.getInstance().mantraController.deviceReady) {
                startPairingConnection(btName, btAddress);
                return;
            }
        }
        reconnectSavedPinpad();
    }

    /**
     * Retry reconnects with the name and address passed in; Cancel finishes the activity. The
     * final setCancelable(false) means back cannot dismiss it.
     */
    private void showReconnectDialog(String message, final String btName, final String btAddress, String buttonMsg) {
        AlertDialog.Builder reconnectDialog = new AlertDialog.Builder(context);
        reconnectDialog.setMessage(message);
        reconnectDialog.setPositiveButton(buttonMsg,
                (new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        connectBluetoothAsync(btName, btAddress);
                    }
                }));

        reconnectDialog.setNegativeButton(getString(R.string.str_cancel),
                (new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }));

        AlertDialog dialog = reconnectDialog.create();
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.str_pair_device));
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Closes the swipe dialog and raises TXN_FAILED with the code; onEventMainThread routes that
     * to handleTxnEvent.
     */
    private void postTxnFailed(int returnCode) {
        if (swipeDialog != null && swipeDialog.isShowing()) {
            swipeDialog.dismiss();
        }
        FinoApplication.getApp().doEvent(new ResponseModel(ResponseModel.TxnEventType.TXN_FAILED, returnCode));
    }

    /**
     * The progress dialog is shown on the caller's thread. The blocking connect, which can take up
     * to 30000 ms, runs through runInBackground.
     */
    private void connectBluetoothAsync(final String btName, final String btAddress) {
        progressDialog.setMessage(getString(R.string.connection_pax));
        progressDialog.show();

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothController.getInstance().setBluetoothEnabled(true);
        }

        FinoApplication.getApp().runInBackground(new Runnable() {
            @Override
            public void run() {
                connectBluetoothDevice(btName, btAddress);
            }
        });
    }

    private void connectBluetoothDevice(String btName, String btAddress) {
        // Waits 3000 ms before connecting. Result 0 raises CONNECT_CUST_SUCCESS; any other result
        // raises CONNECT_CUST_FAILED carrying that code. The progress dialog is closed in both
        // cases.
        BluetoothController.getInstance().pause(3000);
        DeviceInfo btDeviceInfo = new DeviceInfo(DeviceInfo.CommType.BLUETOOTH, btName, btAddress);
        int result = FinoApplication.getEasyLinkSdkManager().connect(btDeviceInfo, 30000);

        dismissKeyProgress();
        if (result == 0) {
            FinoApplication.getApp().doEvent(new ResponseModel(ResponseModel.TxnEventType.CONNECT_CUST_SUCCESS));
        } else {
            FinoApplication.getApp().doEvent(new ResponseModel(ResponseModel.TxnEventType.CONNECT_CUST_FAILED, result));
        }
    }

    /**
     * Offered after a read error. Swipe shows a new loading dialog and reads again; Cancel returns
     * RESULT_OK, adding the stored response message followed by "|" when one exists.
     */
    private void showSwipeCardDialog(String message) {
        AlertDialog.Builder swipeChoiceDialog = new AlertDialog.Builder(context);
        swipeChoiceDialog.setTitle(message);
        swipeChoiceDialog.setMessage(getString(R.string.str_pin_pad_swipe_card));
        swipeChoiceDialog.setPositiveButton(getString(R.string.str_pin_pad_swipe_btn),
                (new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        swipeDialog = new LoadingDialog(context, "Swipe the card...");
                        swipeDialog.show();
                        readCardInBackground();
                    }
                }));
        swipeChoiceDialog.setNegativeButton(getString(R.string.str_cancel),
                (new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        Intent returnIntent = new Intent();
                        if (!CustomerSession.getInstance().getResponseMessage()
                                .equalsIgnoreCase("")) {
                            returnIntent.putExtra("", CustomerSession.getInstance().getResponseMessage() + "|");
                        }

                        ((Activity) context).setResult(Activity.RESULT_OK,
                                returnIntent);
                        ((Activity) context).finish();
                    }
                }));

        AlertDialog dialog = swipeChoiceDialog.create();
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.str_pair_device));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void startPairingConnection(String btName, final String btAddress) {
        // Installs a new pairing callback each time, replacing any callback on an existing
        // controller, so device-info messages go to hardwareEventHandler. A controller that is
        // already ready skips connecting: connectMode 0 logs on with the stored pin pad number,
        // and any other mode goes to connectPinpad.
        if (Utils.isAF60SWatchDataDeviceSelected(context)) {
            String selectedPinpad = PreferenceStore.getInstance(context)
                    .get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
            AnfuPinPadCallback pinPadCallback = new AnfuPinPadCallback(context);
            if (AF60DeviceManager.getInstance().anfuController == null) {
                AF60DeviceManager.getInstance().anfuController =
                        new com.rentevan.pos.library.swipe.SwipeController(context.getApplicationContext(), pinPadCallback);
            } else {
                AF60DeviceManager.getInstance().anfuController.callback = pinPadCallback;
            }
            if (AF60DeviceManager.getInstance().anfuController.deviceReady) {
                if (connectMode == 0) {
                    new LogOnController(context, deviceHandler, selectedPinpad).execute();
                    return;
                }
                connectPinpad(btName, btAddress);
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!adapter.isEnabled()) {
                adapter.enable();
            }

            progressDialog.setMessage(getString(R.string.connection_af60s));
            progressDialog.show();

            DebugLog.log("ooo connectDevice()");
            DebugLog.log("   connectionType=0 (Pairing)");
            DebugLog.log("   m_deviceAddress=" + btAddress);
            DebugLog.log("   timeout=20");

            final Handler handler = new Handler();
            // Connects after a 2000 ms delay with connection type 0 and a timeout of 20. The
            // outcome comes back through the callback's onConnected and onResultMap.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AF60DeviceManager.getInstance().anfuController.connectDevice(0, btAddress, 20L);
                }
            }, 2000L);
        } else {
            // Same steps for mantraController, except that the progress dialog is shown before
            // Bluetooth is enabled.
            String selectedPinpad = PreferenceStore.getInstance(context)
                    .get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
            MantraPinPadCallback pinPadCallback = new MantraPinPadCallback(context);
            if (AF60DeviceManager.getInstance().mantraController == null) {
                AF60DeviceManager.getInstance().mantraController =
                        new com.rentevan.pos.library.swipe.SwipeController(context.getApplicationContext(), pinPadCallback);
            } else {
                AF60DeviceManager.getInstance().mantraController.callback = pinPadCallback;
            }
            if (AF60DeviceManager.getInstance().mantraController.deviceReady) {
                if (connectMode == 0) {
                    new LogOnController(context, deviceHandler, selectedPinpad).execute();
                    return;
                }
                connectPinpad(btName, btAddress);
                return;
            }
            progressDialog.setMessage(getString(R.string.connection_af60s));
            progressDialog.show();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!adapter.isEnabled()) {
                adapter.enable();
            }

            DebugLog.log("ooo connectDevice()");
            DebugLog.log("   connectionType=0 (Pairing)");
            DebugLog.log("   m_deviceAddress=" + btAddress);
            DebugLog.log("   timeout=20");

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AF60DeviceManager.getInstance().mantraController.connectDevice(0, btAddress, 20L);
                }
            }, 2000L);
        }
    }
    //endregion

    //region HSM and Keyloading
    private void loadPinKeys(String tpk) {
        // PAX writes the TPK and chains the TDK write; AF60S imports TPK and TDK together. Any
        // other pin pad type loads nothing.
        if (AppConstants.selectedPinpad == AppConstants.PINPAD_PAX) {
            writeTpkKey(tpk);
        } else if (AppConstants.selectedPinpad == AppConstants.PINPAD_AF60S) {
            loadTpkTdk(tpk, keyLoadResult.getTdk());
        }
    }

    private void loadTpkTdk(final String tpk, final String tdk) {
        try {
            if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                // On a true result from importWorkingKey, the flow continues in saveLogonDate. On
                // false it shows a toast and stops. An exception is only printed and no further
                // step runs.
                if (AF60DeviceManager.getInstance().anfuController.importWorkingKey(tpk, null, tdk, 0, 1)) {
                    progressDialog.dismiss();
                    saveLogonDate();
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(context, "Tpk Tdk Load Failed", Toast.LENGTH_SHORT).show();
            } else {
                if (AF60DeviceManager.getInstance().mantraController.importWorkingKey(tpk, null, tdk, 0, 1)) {
                    progressDialog.dismiss();
                    saveLogonDate();
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(context, "Tpk Tdk Load Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTdkIfBt(String tdk) {
        // Only the PAX path writes a second key.
        if (AppConstants.selectedPinpad == AppConstants.PINPAD_PAX) {
            writeTdkKey(tdk);
        }
    }

    private void writeTpkKey(String tpk) {
        // Key length comes from the hex string; for example, 32 hex characters become 16 bytes and
        // DstKeyLen 16. The key goes to destination index 0x20, type 0x03, under source index
        // 0x1E.
        final byte[] sourceKeyData = HexUtils.hexToBytes(tpk);

        KeyInfo keyInfo = new KeyInfo();
        keyInfo.setSrcKeyIndex((byte) 0x1E);
        keyInfo.setSrcKeyType((byte) 0x02);
        keyInfo.setDstKeyIndex((byte) 0x20);
        keyInfo.setDstKeyLen((byte) (sourceKeyData.length));
        keyInfo.setDstKeyType((byte) 0x03);
        keyInfo.setDstKeyValue(sourceKeyData);

        KcvInfo kcvInfo = new KcvInfo();
        kcvInfo.setCheckMode(0);

        int result = FinoApplication.getEasyLinkSdkManager().writeKey(keyInfo, kcvInfo, 60);
        Log.d("MicroAtm", "testWriteKey_EncryptTPK = " + result);

        // Failure reports TXN_FAILED. Success chains the second write, using the value from
        // keyLoadResult.getTlk().
        if (result != 0) {
            dismissKeyProgress();
            postTxnFailed(result);
        } else {
            loadTdkIfBt(keyLoadResult.getTlk());
        }
    }

    private void writeTdkKey(String tdk) {
        final byte[] sourceKeyData = HexUtils.hexToBytes(tdk);

        KeyInfo keyInfo = new KeyInfo();
        keyInfo.setSrcKeyIndex((byte) 0x1E);
        keyInfo.setSrcKeyType((byte) 0x02);
        // Same layout as writeTpkKey with destination index 0x25 and type 0x05. Success records
        // the logon, which then reconnects for card reading.
        keyInfo.setDstKeyIndex((byte) 0x25);
        keyInfo.setDstKeyLen((byte) (sourceKeyData.length));
        keyInfo.setDstKeyType((byte) 0x05);
        keyInfo.setDstKeyValue(sourceKeyData);

        KcvInfo kcvInfo = new KcvInfo();
        kcvInfo.setCheckMode(0);

        int result = FinoApplication.getEasyLinkSdkManager().writeKey(keyInfo, kcvInfo, 60);
        Log.d("MicroAtm", "testWriteKey_EncryptTDK = " + result);

        if (result != 0) {
            dismissKeyProgress();
            postTxnFailed(result);
        } else {
            saveLogonDate();
        }
    }

    //endregion

    //region Pax Card Reading Flow

    private void readCardInBackground() {
        // Only the PAX path reads here; for AF60S the card flow runs through eventHandler.
        // Exceptions are only logged, with IOException reported as a restart hint.
        if (AppConstants.selectedPinpad == AppConstants.PINPAD_PAX) {
            FinoApplication.getApp().runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        runCardTransaction();
                    } catch (Exception ex) {
                        Log.e("MicroAtm", ex instanceof IOException
                                ? "run: please restart the device" : "run: " + ex);
                    }
                }
            });
        }
    }

    /**
     * Steps in order, each stopping with TXN_FAILED on a non-zero result: configure, reset PIN,
     * start the transaction, read the card type, and dispatch. Only when all succeed does it close
     * the swipe dialog and raise TXN_SUCCESS.
     */
    private void runCardTransaction() {
        int result;
        try {
            // An exception during configuration is treated as result -1.
            result = setTransactionConfig();
        } catch (Exception ex) {
            Log.e("MicroAtm", ex instanceof IOException
                    ? "run: please restart the device" : "run: " + ex);
            result = -1;
        }
        if (result != 0) {
            postTxnFailed(result);
            return;
        }
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        result = FinoApplication.getEasyLinkSdkManager()
                .setDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.pinResetConfig(), response);
        Log2.log("MicroAtm", "start trans: pin reset code:" + result);
        if (result != 0) {
            postTxnFailed(result);
            return;
        }
        result = FinoApplication.getEasyLinkSdkManager().startTransaction();
        Log.i("MicroAtm", "start trans: ret = " + result);
        if (result != 0) {
            postTxnFailed(result);
            return;
        }

        response = new ByteArrayOutputStream();
        result = FinoApplication.getEasyLinkSdkManager()
                .getDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.cardTypeTags(), response);
        Log.i("MicroAtm", "get card type: ret = " + result + "  "
                + Arrays.toString(response.toByteArray()));
        Log2.log("MicroAtm", "get card type: " + HexUtils.bytesToHex(response.toByteArray()));
        if (result != 0) {
            postTxnFailed(result);
            return;
        }
        // dispatchCardData either reads track 2 and the PIN or completes the transaction result.
        result = dispatchCardData(response);
        if (result != 0) {
            postTxnFailed(result);
            return;
        }
        swipeDialog.dismiss();
        FinoApplication.getApp().doEvent(new ResponseModel(ResponseModel.TxnEventType.TXN_SUCCESS));
    }

    private int setTransactionConfig() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // A swipe-enable failure raises TXN_FAILED here and returns its code, so
        // runCardTransaction reports the same code again.
        int result = FinoApplication.getEasyLinkSdkManager()
                .setDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.swipeEnableConfig(), byteArrayOutputStream);
        Log2.log("MicroAtm", "start trans:swipe enabled code:" + result);
        if (result != 0) {
            postTxnFailed(result);
            return result;
        }
        // Transaction settings are collected here, gain a third entry after the key configs
        // succeed, and are sent last as TRANSACTION_DATA.
        ArrayList<TLVDataObject> transConfig = new ArrayList<>();
        transConfig.add(new TLVDataObject(tlvTags.transTypeTag(), new byte[]{(byte) 0}));
        transConfig.add(new TLVDataObject(tlvTags.orgNoTag(),
                new byte[]{(byte) 1, (byte) 1}));
        byteArrayOutputStream = new ByteArrayOutputStream();
        // The first sleep-mode write's result is not checked. The second write, after TPK, is
        // checked.
        FinoApplication.getEasyLinkSdkManager()
                .setDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.sleepModeConfig(), byteArrayOutputStream);
        result = FinoApplication.getEasyLinkSdkManager()
                .setDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.tdkConfig(), byteArrayOutputStream);
        Log.e("MicroAtm", "setData: TDK :" + result);
        if (result != 0) {
            return result;
        }
        ByteArrayOutputStream tpkOutput = new ByteArrayOutputStream();
        int tpkResult = FinoApplication.getEasyLinkSdkManager()
                .setDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.tpkConfig(), tpkOutput);
        Log.e("MicroAtm", "setData: TPK :" + tpkResult);
        if (tpkResult != 0) {
            return tpkResult;
        }
        result = FinoApplication.getEasyLinkSdkManager()
                .setDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.sleepModeConfig(), byteArrayOutputStream);
        if (result != 0) {
            return result;
        }
        Log2.log("MicroAtm", "setData: sleep mode :" + result);
        transConfig.add(new TLVDataObject(tlvTags.transOptionTag(), new byte[]{(byte) 2}));
        byteArrayOutputStream = new ByteArrayOutputStream();

        result = FinoApplication.getEasyLinkSdkManager()
                .setData(DataModel.DataType.TRANSACTION_DATA, transConfig, byteArrayOutputStream);
        return result;
    }

    private int readTrack2AndPin() {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        int result = FinoApplication.getEasyLinkSdkManager()
                .getDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.track2Tags(), response);
        Log.i("MicroAtm", "get track2: ret = " + result);
        if (result != 0) {
            return result;
        }
        // Skips the first 5 bytes of the response. A 24-byte response gives bytes 5 to 23, that is
        // 19 bytes or 38 hex characters of track 2.
        track2Data = HexUtils.bytesToHex(response.toByteArray(), 5,
                response.toByteArray().length - 5);
        Log2.log("MicroAtm", "" + track2Data);
        response = new ByteArrayOutputStream();
        result = FinoApplication.getEasyLinkSdkManager()
                .getDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.panTags(), response);
        StringBuilder saveCardNo = new StringBuilder(HexUtils.bytesToHex(response.toByteArray()));
        if (saveCardNo.toString().contains("")) {
            // substring(10) skips the same 5 bytes in hex form before converting to text; for
            // example, "3132" becomes "12".
            cardNumber = HexUtils.hexToAscii(saveCardNo.toString().substring(10));
        }
        Log2.log("MicroAtm", "get card no: " + cardNumber + "***" +
                HexUtils.bytesToHex(response.toByteArray()));
        // The PAN result is checked only after parsing. On failure, TXN_FAILED is raised here as
        // well as by runCardTransaction.
        if (result != 0) {
            postTxnFailed(result);
            return result;
        }

        // TPK configuration is set again right before the PIN block is requested.
        response = new ByteArrayOutputStream();
        result = FinoApplication.getEasyLinkSdkManager()
                .setDataRaw(DataModel.DataType.CONFIGURATION_DATA, tlvTags.tpkConfig(), response);
        Log2.log("MicroAtm", "setData TPK :" + result);
        if (result != 0) {
            return result;
        }
        ByteArrayOutputStream pinDataOut = new ByteArrayOutputStream();

        ByteArrayOutputStream pinKsn = new ByteArrayOutputStream();

        result = FinoApplication.getEasyLinkSdkManager().getPinBlock(tlvTags.pinBlockParams(), pinDataOut, pinKsn);
        if (result != 0) {
            return result;
        }

        // The PIN block is stored as hex, and track 2, PIN and card number go into microAtmBean;
        // the KSN output is not read.
        pinBlock = HexUtils.bytesToHex(pinDataOut.toByteArray());
        Log.i("MicroAtm", "pin block: received");
        microAtmBean.setTrack2Data(track2Data);
        microAtmBean.setPinData(pinBlock);
        microAtmBean.setCardNumber(cardNumber);
        return result;
    }

    /**
     * Reads the transaction result, runs verifyTransaction, completes on the device and reads the
     * completion tags, returning the first non-zero code.
     */
    private int completeTransactionResult() {
        ByteArrayOutputStream transResult = new ByteArrayOutputStream();
        int ret = FinoApplication.getEasyLinkSdkManager()
                .getDataRaw(DataModel.DataType.TRANSACTION_DATA, tlvTags.transResultTags(), transResult);
        Log.i("MicroAtm", "get trans result: ret = " + ret + "  " + Arrays.toString(transResult.toByteArray()));
        if (ret != 0) {
            return ret;
        }
        ret = verifyTransaction();
        if (ret != 0) {
            return ret;
        }

        ret = FinoApplication.getEasyLinkSdkManager().completeTransaction();
        Log.i("MicroAtm", "complete trans: ret = " + ret);
        if (ret != 0) {
            return ret;
        }
        ByteArrayOutputStream completion = new ByteArrayOutputStream();
        ret = FinoApplication.getEasyLinkSdkManager().getDataRaw(
                DataModel.DataType.TRANSACTION_DATA, tlvTags.completionTags(), completion);
        return ret;
    }

    // No additional verification step is performed before completing the transaction.
    private int verifyTransaction() {
        return 0;
    }

    /**
     * Closes the progress dialog only when it exists and is showing.
     */
    private void dismissKeyProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void saveLogonDate() {
        // Records the logon as a yyyy-MM-dd date and a "userId|pinpadNumber" pair. If no pin pad
        // number is stored, the pair ends in "null". Then it moves on to card reading.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        PreferenceStore.getInstance(context).put(PreferenceStore.MicroAtmKey.LOGON_DATE, "" + dateFormat.format(now));
        PreferenceStore.getInstance(context).put(PreferenceStore.MicroAtmKey.USERID_HW_NUMBER,
                SessionInfo.getInstance().getUserId() +
                        "|" + PreferenceStore.getInstance(context)
                        .get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null));
        dismissKeyProgress();
        reconnectSavedPinpad();
    }

    //endregion

    int waitDeviceEvent(int flags, String name) {
        int[] returned_event = new int[1];

        // The mask always adds 0x1000 and 0x4000, the bits that cases 1051 and 1050 set, so an
        // error or timeout also ends the wait. If the wait itself fails, its code is returned
        // after 5000 ms at most.
        int result = AF60DeviceManager.getInstance().eventFlags.waitFlags(flags | 0x1000 | 0x4000, returned_event, 5000);
        if (result != 0) {
            Log.e("", "   wait result of " + name + "() failed, ret=" + result);
            DebugLog.log("wait result of " + name + "() failed, ret=" + result + "true");

            return result;
        }
        // All requested bits must be present. For example, a wait for 32 ended by an error returns
        // 4096, and 4096 & 32 is 0, so the result is -100.
        if ((returned_event[0] & flags) != flags) {
            Log.e("", "   wait result of " + name + "() failed,  return_event=" + returned_event[0]);
            DebugLog.log("wait result of " + name + "() failed,  return_event=" + returned_event[0] + "true");

            return -100;
        }
        return 0;
    }

    /**
     * Writes each tag with its value into a 1024-byte buffer, using the offset that appendTlv
     * returns as the next write position. Tags with no value are left out. It returns null for a
     * null or empty list, or when nothing was written.
     */
    public String buildField55(int[] tags) {
        byte[] buffer = new byte[1024];
        if (tags != null && tags.length != 0) {
            int offset = 0;
            for (int i = 0; i < tags.length; i++) {
                byte[] value = AF60DeviceManager.getInstance().tlvMap.get(tags[i]);
                Log.d("", "tag:" + Integer.toHexString(tags[i]));
                if (value == null) {
                    // Default values for some missing tags. 40706 and 40707, which are 0x9F02 and
                    // 0x9F03 in the tag list, get six zero bytes. 40756 gets three zero bytes.
                    switch (tags[i]) {
                        case 138:
                            value = new byte[]{89, 49};
                            break;
                        case 40706:
                        case 40707:
                            value = new byte[6];
                            Arrays.fill(value, (byte) 0);
                            break;
                        case 40743: {
                            // Derives the value from byte index 4 of tag 40720 (0x9F10 in the
                            // list); that value needs at least 5 bytes, or the read throws.
                            byte[] iad = AF60DeviceManager.getInstance().tlvMap.get(40720);
                            if (iad != null) {
                                value = new byte[]{new CidResolver().resolve(iad[4])};
                            }
                            break;
                        }
                        case 40756:
                            value = new byte[3];
                            Arrays.fill(value, (byte) 0);
                            break;
                        case 40795:
                            value = AF60DeviceManager.getInstance().tlvMap.get(57137);
                            if (value == null) {
                                Log.w("", "Issuer Script Result: null");
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (value != null) {
                    Log.d("", "DataOut:" + HexUtils.bytesToHex(value, 0, value.length));
                    offset = TlvEncoder.appendTlv((short) tags[i], value, 0, buffer, offset, value.length);
                } else {
                    Log.w("", "DataOut: null");
                }
            }
            if (offset <= 0) {
                return null;
            }
            byte[] field55 = new byte[offset];
            System.arraycopy(buffer, 0, field55, 0, offset);
            Log.d("", "Field55: " + HexUtils.bytesToHex(field55, 0, offset));
            return HexUtils.bytesToHex(field55, 0, offset);
        }
        return null;
    }

    public void reconnectSavedPinpad() {
        // With no saved address, shows the pair dialog. PAX reads the card if connected and
        // connects otherwise. AF60S installs a flow listener that posts to eventHandler and then
        // opens the connection, while any other pin pad type does nothing.
        SharedPreferences prefs = context.getSharedPreferences("BTConnection", 0);
        String btAddress = prefs.getString("BT_NONPIN_ADDRESS", "0");
        String btName = prefs.getString("BT_NONPIN_NAME", "0");

        if (btAddress != null && !(btAddress.trim().equals("")) && !(btAddress.trim().equals("0"))) {
            if (AppConstants.selectedPinpad == AppConstants.PINPAD_PAX) {
                if (FinoApplication.getEasyLinkSdkManager().isConnected()) {
                    swipeDialog = new LoadingDialog(context, "Swipe the card...");
                    swipeDialog.show();
                    readCardInBackground();
                } else {
                    connectBluetoothAsync(btName, btAddress);
                }
            } else if (AppConstants.selectedPinpad == AppConstants.PINPAD_AF60S) {
                if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                    FlowListener flowListener = new FlowListener("MainTransactionActivity", getContext(), swipeDialog);
                    flowListener.setHandler(eventHandler);

                    if (AF60DeviceManager.getInstance().anfuController == null) {
                        AF60DeviceManager.getInstance().anfuController = new com.rentevan.pos.library.swipe.SwipeController(getContext(), flowListener);
                    } else {
                        AF60DeviceManager.getInstance().anfuController.callback = flowListener;
                    }
                } else {
                    CardFlowListener flowListener = new CardFlowListener("MainTransactionActivity", getContext(), swipeDialog);
                    flowListener.setHandler(eventHandler);
                    if (AF60DeviceManager.getInstance().mantraController == null) {
                        AF60DeviceManager.getInstance().mantraController = new com.rentevan.pos.library.swipe.SwipeController(getContext(), flowListener);
                    } else {
                        AF60DeviceManager.getInstance().mantraController.callback = flowListener;
                    }
                }
                openBluetoothPicker();
            }
        } else {
            showPinpadNotConnected();
        }
    }

    public void startPinpadConnection(int mode) {
        // Stores the mode before anything else, because the callbacks read connectMode later.
        // Nothing happens on a device whose name contains the checked string.
        connectMode = mode;
        SharedPreferences prefs = context.getSharedPreferences("BTConnection", 0);
        String selectedPinpad = PreferenceStore.getInstance(context)
                .get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
        String btAddress = prefs.getString("BT_NONPIN_ADDRESS", "0");
        String btName = prefs.getString("BT_NONPIN_NAME", "0");
        if (!Utils.getDeviceName().contains("Weipass")) {
            // Needs both a saved address and a stored pin pad number without "0|null"; otherwise
            // the pair dialog is shown.
            if (btAddress != null && btAddress.length() >= 0 && !btAddress.equalsIgnoreCase("0")
                    && !TextUtils.isEmpty(selectedPinpad) && !selectedPinpad.contains("0|null")) {
                this.btAddress = btAddress;
                this.btName = btName;

                // PAX: connect if needed; once connected, mode 0 starts one logon and mode 1 goes
                // to connectPinpad. AF60S always pairs first. Other pin pad types log on in mode 0
                // or reach connectPinpad, which ignores them.
                if (AppConstants.selectedPinpad == AppConstants.PINPAD_PAX) {
                    if (!FinoApplication.getEasyLinkSdkManager().isConnected()) {
                        connectBluetoothAsync(btName, btAddress);
                        return;
                    }
                    if (connectMode == 0) {
                        if (connectTask == null) {
                            connectTask = new LogOnController(context, deviceHandler, selectedPinpad);
                            connectTask.execute();
                        }
                        return;
                    }
                } else {
                    if (AppConstants.selectedPinpad == AppConstants.PINPAD_AF60S) {
                        startPairingConnection(btName, btAddress);
                        return;
                    }
                    if (connectMode == 0) {
                        if (connectTask == null) {
                            connectTask = new LogOnController(context, deviceHandler, selectedPinpad);
                            connectTask.execute();
                        }
                        return;
                    }
                }
                connectPinpad(btName, btAddress);
            } else {
                showPinpadNotConnected();
            }
        }
    }

    public String getOnlineField55() {
        return onlineField55;
    }

    public void setTransactionActivity(MainTransactionActivity transactionActivity) {
        this.transactionActivity = transactionActivity;
    }

    /**
     * Only TXN_FAILED and CONNECT_CUST_FAILED events reach here, and both carry an Integer code.
     * 4043, 4007 and 4008 offer another swipe; 9002 to 9004 offer a reconnect; everything else
     * gets an info dialog. In all cases the message is then stored in CustomerSession.
     */
    public void handleTxnEvent(ResponseModel response) {
        if (swipeDialog != null && swipeDialog.isShowing()) {
            swipeDialog.dismiss();
        }

        if ((Integer) response.getValue() == 4043
                || (Integer) response.getValue() == 4007
                || (Integer) response.getValue() == 4008) {
            showSwipeCardDialog(getString(R.string.str_pin_pad_swipe_card));
        } else if ((Integer) response.getValue() == 9002
                || (Integer) response.getValue() == 9003
                || (Integer) response.getValue() == 9004) {
            SharedPreferences prefs = context.getSharedPreferences("BTConnection", 0);
            String btAddress = prefs.getString("BT_NONPIN_ADDRESS", "0");
            String btName = prefs.getString("BT_NONPIN_NAME", "0");
            showReconnectDialog(Utils.getResponseMessageForPax(((Integer) response.getValue()).intValue()),
                    btName, btAddress, getString(R.string.str_reconnect));
        } else {
            Utils.showOneBtnDialogActDismiss(context,
                    getString(R.string.STR_INFO),
                    Utils.getResponseMessageForPax((Integer) response.getValue()),
                    false);
        }
        CustomerSession.getInstance().setResponseMessage(
                Utils.getResponseMessageForPax(((Integer) response.getValue()).intValue()));
    }

    /**
     * Posts to the UI thread because worker threads in cases 1017 and 1023 call it.
     */
    public void showInfoDialog(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showOneBtnDialogActDismiss(context, getString(R.string.STR_INFO),
                        msg, false);
            }
        });
    }

    /**
     * Shows the amount dialog, not cancellable by touching outside it; its listener ignores the
     * result.
     */
    public void showDisplayDialog(String type, float amount, float cashback) {
        PdaAmountDialog pdaAmountDialog = new PdaAmountDialog(getContext(), new PdaDialogListener() {
            @Override
            public void onResult(Object data) {
            }
        });
        pdaAmountDialog.setCanceledOnTouchOutside(false);
        pdaAmountDialog.show();
    }

    /**
     * If reading cardInfo throws, it returns "". A missing key returns whatever cardInfo.get
     * gives, and callers such as the panSequence check treat null and empty alike.
     */
    public String getCardField(String tag) {
        try {
            return AF60DeviceManager.getInstance().cardInfo.get(tag);
        } catch (Exception e) {
            return "";
        }
    }

    public boolean validateCardData() {
        // Requires a non-empty PIN block and a track 2 of at least 21 characters that is not
        // "null". For example, a 20-character track 2 fails and shows the compulsory-pin-pad
        // dialog. On success the values go into microAtmBean, which is created if missing.
        String pinBlock = this.pinBlock;
        if (pinBlock != null
                && track2Data != null
                && !pinBlock.equalsIgnoreCase("")
                && !track2Data.trim().equalsIgnoreCase("")
                && !track2Data.trim().equalsIgnoreCase("null")
                && track2Data.trim().length() >= 21) {
            if (microAtmBean == null) {
                microAtmBean = new MicroAtmBean();
            }
            microAtmBean.setPinData(this.pinBlock);
            microAtmBean.setTrack2Data(track2Data);
            microAtmBean.setCardNumber(cardNumber);
            return true;
        }
        Utils.showOneBtnDialogActDismiss(getActivity(), AppConstants.INFO_TITLE,
                getString(R.string.str_no_pinpad_compulsory), false);
        return false;
    }

    public String encryptTrack2(String track2) {
        try {
            // Each "D" becomes "=", and the text is then hex-encoded one byte per character, so
            // "12D3" becomes the hex of "12=3". A null track2 throws here and again at the length
            // check, and both are caught, so the result is null.
            track2 = track2.replace("D", "=");
            track2 = HexUtils.bytesToHex(track2.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String track2_encrypted = null;
        try {
            // pad the hex data to a multiple of 8 bytes
            int f = track2.length() / 2 % 8;
            // For example, 38 hex characters are 19 bytes, and 19 % 8 = 3, so 5 bytes are added,
            // "80" then four "00", giving 24 bytes.
            int pb = f > 0 ? 8 - f : 0;
            for (int j = 0; j < pb; j++) {
                track2 = track2.concat(j == 0 ? "80" : "00");
            }

            Log.d("ttt", "track2_before_enc length=" + track2.length());
            track2_encrypted = Utils.isAF60SWatchDataDeviceSelected(context)
                    ? AF60DeviceManager.getInstance().anfuController.getEncTrack(track2, 0, 0)
                    : AF60DeviceManager.getInstance().mantraController.getEncTrack(track2, 0, 0);
            if (track2_encrypted != null) {
                Log.d("ttt", "FINO encrypted T2 = " + track2_encrypted);
            } else {
                Log.e("ttt", "FINO encrypted T2 failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return track2_encrypted;
    }

    public void startLogonOrRegister() {
        // Service type "157" logs on and "156" registers; any other type returns silently. Each
        // task starts once and only for a non-duplicate client reference. With no network, an
        // error dialog finishes the activity.
        boolean isLogon = SessionInfo.getInstance().getServiceType().equals("157");
        Boolean is_dup = false;
        if (isLogon) {
            if (Utils.isNetworkAvailable(context)) {
                if (!Utils.isClientRefID_Duplicate(context, SessionInfo.getInstance().getClientRefId(), is_dup)) {
                    if (logonTask == null) {
                        logonTask = new LogonTask(context, logonHandler, microAtmBean);
                        logonTask.execute();
                    }
                }
                return;
            }
        } else {
            if (!SessionInfo.getInstance().getServiceType().equals("156")) {
                return;
            }
            if (Utils.isNetworkAvailable(context)) {
                if (!Utils.isClientRefID_Duplicate(context, SessionInfo.getInstance().getClientRefId(), is_dup)
                        && registerTask == null) {
                    registerTask = new RegisterTask(context, logonHandler, microAtmBean);
                    registerTask.execute();
                }
                return;
            }
        }
        Utils.showErrorDialogFinish(getActivity(), AppConstants.ERROR_TITLE, getString(R.string.network_err), false, true);
    }

    public void showPinpadNotConnected() {
        // Pair opens device settings with request 102, handled in onActivityResult; Cancel
        // finishes the activity.
        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(context);
        dlgAlert.setTitle(getString(R.string.STR_INFO));
        dlgAlert.setMessage(getString(R.string.pinpad_not_connected));
        dlgAlert.setPositiveButton("Pair",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        openDeviceSettings();
                    }
                });
        dlgAlert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        androidx.appcompat.app.AlertDialog d = dlgAlert.create();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.show();
    }

    public void openDeviceSettings() {
        Intent deviceSettingPage = new Intent(context,
                DeviceSettingActivity.class);
        startActivityForResult(deviceSettingPage, 102);
    }

    @Override
    public void onDone() {
        reconnectSavedPinpad();
    }

    public void dismissSwipeDialog() {
        // Posted to the UI thread because worker threads in the card flow call it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swipeDialog != null && swipeDialog.isShowing()) {
                    swipeDialog.dismiss();
                }
            }
        });
    }

    public void handleFallback() {
        // verify the error code for fallback
        Log.d("", "Handle_Fallback(), last_error_code=" + AF60DeviceManager.getInstance().errorMsg);
        // Each code is compared as four uppercase hex digits; for example, 26890 formats as
        // "690A". 37635 is only logged and does not set needFallback.
        if (AF60DeviceManager.getInstance().errorMsg.equalsIgnoreCase(String.format("%04X", 26890))) {
            Log.d("", "ICC_CMD_ERR (IC command error), need fallback");
            AF60DeviceManager.getInstance().needFallback = true;
        } else if (AF60DeviceManager.getInstance().errorMsg.equalsIgnoreCase(String.format("%04X", 27265))) {
            Log.d("", "EMV_RSP_ERR (SW_UNSUPPORT), need fallback");
            AF60DeviceManager.getInstance().needFallback = true;
        } else if (AF60DeviceManager.getInstance().errorMsg.equalsIgnoreCase(String.format("%04X", 26884))
                || AF60DeviceManager.getInstance().errorMsg.equalsIgnoreCase(String.format("%04X", 26885))
                || AF60DeviceManager.getInstance().errorMsg.equalsIgnoreCase(String.format("%04X", 26886))) {
            Log.d("", "EMV_RSP_ERR (IC card response error), need fallback");
            AF60DeviceManager.getInstance().needFallback = true;
        } else if (AF60DeviceManager.getInstance().errorMsg.equalsIgnoreCase(String.format("%04X", 26883))) {
            Log.d("ttt", "EMV_NO_APP (No app in card), need fallback");
            AF60DeviceManager.getInstance().needFallback = true;
        } else if (AF60DeviceManager.getInstance().errorMsg.equalsIgnoreCase(String.format("%04X", 37635))) {
            Log.d("", "EMV_APP_BLOCK (Application block)");
        } else {
            Log.d("ttt", "error reason not listed here");
        }

        // This method only ever sets needFallback to true, so an earlier true value also restarts
        // here. Clearing mayHaveChip makes the 1016 prompt offer swipe alone, since needFallback
        // removes insert and tap.
        if (AF60DeviceManager.getInstance().needFallback) {
            AF60DeviceManager.getInstance().mayHaveChip = false;
            eventHandler.sendEmptyMessage(1016);
        }
    }

    public void openBluetoothPicker() {
        String btAddress = context.getSharedPreferences("BTConnection", 0).getString("BT_NONPIN_ADDRESS", "0");
        // With a saved address, it needs an existing controller and otherwise returns silently.
        // The connecting dialog is stored as swipeDialog so later dismissSwipeDialog calls close
        // it.
        if (btAddress != null && !btAddress.trim().equals("") && !btAddress.trim().equals("0")) {
            LoadingDialog connectingDialog;
            if (Utils.isAF60SWatchDataDeviceSelected(context)) {
                if (AF60DeviceManager.getInstance().anfuController == null) {
                    return;
                }
                connectingDialog = new LoadingDialog(context, getString(R.string.connection_af60s));
            } else {
                if (AF60DeviceManager.getInstance().mantraController == null) {
                    return;
                }
                connectingDialog = new LoadingDialog(context, getString(R.string.connection_af60s));
            }
            swipeDialog = connectingDialog;
            connectingDialog.show();
            prepareAf60sConnection();
        } else {
            Intent intent;
            // Without a saved address, type 0 first enables Bluetooth and returns, or opens
            // discovery if it is already on. Type 2 opens the other pairing screen, and any other
            // type reports that no pairing is needed.
            if (AppConstants.bluetoothDeviceType == 0) {
                BluetoothHelper bluetoothHelper = new BluetoothHelper(getActivity());
                if (!bluetoothHelper.isBluetoothEnabled()) {
                    bluetoothHelper.requestEnable();
                    return;
                }
                intent = new Intent(getActivity(), BTDiscoveryFragment.class);
            } else {
                if (AppConstants.bluetoothDeviceType != 2) {
                    Utils.showOneBtnDialog(getActivity(), AppConstants.INFO_TITLE,
                            getString(R.string.str_no_bt_pairing_required), false);
                    return;
                }
                intent = new Intent(getActivity(), BluetoothVisionTek.class);
            }
            startActivity(intent);
        }
    }

    void prepareAf60sConnection() {
        // Sets the transaction type from the intent, defaulting to 3 for service "172" and 1 for
        // "171". For other services the type is left as it was.
        AF60DeviceManager.getInstance().configure(Utils.isAF60SWatchDataDeviceSelected(context));
        Intent intent = getActivity().getIntent();
        if (SessionInfo.getInstance().getServiceType().equals("172")) {
            AF60DeviceManager.getInstance().transType = intent.getIntExtra("transtype", 3);
        } else if (SessionInfo.getInstance().getServiceType().equals("171")) {
            AF60DeviceManager.getInstance().transType = intent.getIntExtra("transtype", 1);
        }
        new DecimalFormat("#####0.00");
        // The session amount must be a whole number; "10.50" throws NumberFormatException. The
        // amount "250" becomes 25000 in hundredths, unless the intent's "amount" extra overrides
        // it.
        int amount = SessionInfo.getInstance().getAmount() != null
                && SessionInfo.getInstance().getAmount().length() != 0
                ? Integer.parseInt(SessionInfo.getInstance().getAmount()) : 0;
        int amountInPaise = new BigDecimal(amount).multiply(new BigDecimal(100)).intValue();
        AF60DeviceManager.getInstance().amount = intent.getIntExtra("amount", amountInPaise);
        AF60DeviceManager.getInstance().cashbackAmount = intent.getIntExtra("cashback_amount", 0);
        // Divides the stored hundredths by 100 exactly, so 25050 gives amountValue 250.5; cashback
        // is handled the same way.
        AF60DeviceManager.getInstance().amountValue = new BigDecimal(AF60DeviceManager.getInstance().amount);
        AF60DeviceManager.getInstance().amountValue = AF60DeviceManager.getInstance().amountValue
                .divide(new BigDecimal(100));
        AF60DeviceManager.getInstance().cashbackValue = new BigDecimal(AF60DeviceManager.getInstance().cashbackAmount);
        AF60DeviceManager.getInstance().cashbackValue = AF60DeviceManager.getInstance().cashbackValue
                .divide(new BigDecimal(100));
        intentPath = intent.getStringExtra("path");
        switch (AF60DeviceManager.getInstance().transType) {
            case 1:
                titleLines[0] = "Withdrawl  $" + AF60DeviceManager.getInstance().amountValue.floatValue();
                break;
            case 2:
                titleLines[0] = "Purchase  $" + AF60DeviceManager.getInstance().amountValue.floatValue();
                if (AF60DeviceManager.getInstance().cashbackValue.floatValue() != 0.0F) {
                    titleLines[1] = "Cashback  $" + AF60DeviceManager.getInstance().cashbackValue.floatValue();
                }
                break;
            case 3:
                titleLines[0] = "Enquiry";
                break;
            case 20:
                titleLines[0] = "Personalize";
                break;
            case 10:
                titleLines[0] = "SignIn";
                break;
            case 11:
                titleLines[0] = "Download EMV Parameters";
                break;
            case 12:
                titleLines[0] = "Update Firmware";
                break;
            // An unknown type sets the title and returns before connecting.
            default:
                titleLines[0] = "Invalid Transaction Type";
                return;
        }
        displayLines.setLine(0, titleLines[0], false);
        displayLines.setLine(1, titleLines[1], false);
        AF60DeviceManager.getInstance().setOperation(1);
        displayLines.setLine(2, "Connnect the device", true);
        SharedPreferences prefs = getContext().getSharedPreferences("BTConnection", 0);
        PreferenceStore.getInstance(getContext())
                .get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
        String btAddress = prefs.getString("BT_NONPIN_ADDRESS", "0");
        prefs.getString("BT_NONPIN_NAME", "0");
        DebugLog.log("ooo connectDevice()");
        DebugLog.log("   connectionType=0 (Pairing)");
        DebugLog.log("   m_deviceAddress=" + btAddress);
        DebugLog.log("   timeout=20");
        // Connects with connection type 0 and timeout 20. The flow listener installed by
        // reconnectSavedPinpad posts the result to eventHandler.
        if (Utils.isAF60SWatchDataDeviceSelected(context)) {
            AF60DeviceManager.getInstance().anfuController.connectDevice(0, btAddress, 20);
        } else {
            AF60DeviceManager.getInstance().mantraController.connectDevice(0, btAddress, 20);
        }
    }

    //region Events and activities

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the device-settings screen (request 102). OK registers for events again before
        // continuing. Cancel returns RESULT_OK with the stored response message followed by "|",
        // or an empty value.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                FinoApplication.getApp().register(this);
                // a newly paired pin pad logs on first, as onCreateView decides for a saved one
                if (Utils.checkLogonUserIdAndHwNumber(context)) {
                    reconnectSavedPinpad();
                } else {
                    startPinpadConnection(0);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Intent returnIntent = new Intent();
                if (!CustomerSession.getInstance().getResponseMessage().equalsIgnoreCase("")) {
                    returnIntent.putExtra("", CustomerSession.getInstance().getResponseMessage() + "|");
                } else {
                    returnIntent.putExtra("", "");
                }
                ((Activity) context).setResult(Activity.RESULT_OK, returnIntent);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Sets up context, dialogs, the key holder and a fresh MicroAtmBean before any connection
     * call, since those calls use them. It picks the pin pad type from preferences, defaulting to
     * PAX. A saved address with a recorded logon reconnects in mode 1; a saved address without one
     * logs on; no address shows the pair dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_microatm_details, container, false);
        subtitleView = v.findViewById(R.id.tv_subtitle);
        subtitleView.setText(((MainTransactionActivity) getActivity()).subtitle);
        context = getActivity();
        tlvTags = new EmvTagIds();
        progressDialog = new ProgressDialog(context);
        keyLoadResult = new ErrorModel();
        microAtmBean = MicroAtmBean.getFreshInstance();

        progressDialog.setCancelable(false);
        AppConstants.selectedPinpad = PreferenceStore.getInstance(context)
                .get(PreferenceStore.MicroAtmKey.SELECTED_PINPAD_DEVICE, AppConstants.PINPAD_PAX).intern();
        SharedPreferences prefs = context.getSharedPreferences("BTConnection", 0);
        String btAddress = prefs.getString("BT_NONPIN_ADDRESS", "0");
        String btName = prefs.getString("BT_NONPIN_NAME", "0");
        if (btAddress != null && btAddress.length() >= 0 && !btAddress.equalsIgnoreCase("0")) {
            this.btAddress = btAddress;
            this.btName = btName;
            if (Utils.checkLogonUserIdAndHwNumber(context)) {
                connectMode = 1;
                reconnectSavedPinpad();
            } else {
                startPinpadConnection(0);
            }
        } else {
            showPinpadNotConnected();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from events so SDK results no longer reach this fragment after its view is
        // gone.
        Log.e("MicroAtm", "onDestroyView: ");
        FinoApplication.getApp().unregister(this);
        super.onDestroyView();
    }

    /**
     * Receives ResponseModel events on the main thread while registered (from onResume until
     * onDestroyView). CONNECT_CUST_SUCCESS reads the card if a logon is recorded and otherwise
     * starts one logon. A failed connect with Bluetooth off turns Bluetooth on, waits 1000 ms and
     * retries.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResponseModel response) {
        switch ((ResponseModel.TxnEventType) response.getEventType()) {
            case CONNECT_CUST_SUCCESS: {
                if (Utils.checkLogonUserIdAndHwNumber(context)) {
                    swipeDialog = new LoadingDialog(context, "Swipe the card...");
                    swipeDialog.show();
                    readCardInBackground();
                    break;
                }
                String selectedPinpad = PreferenceStore.getInstance(context)
                        .get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
                if (connectTask == null) {
                    connectTask = new LogOnController(context, deviceHandler, selectedPinpad);
                    connectTask.execute();
                }
                break;
            }
            case CONNECT_CUST_FAILED:
                Log.e("MicroAtm", "onEventMainThread: " + BluetoothAdapter.getDefaultAdapter().isEnabled());
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    BluetoothController.getInstance().setBluetoothEnabled(true);
                    BluetoothController.getInstance().pause(1000);
                    SharedPreferences prefs = context.getSharedPreferences("BTConnection", 0);
                    String btAddress = prefs.getString("BT_NONPIN_ADDRESS", "0");
                    connectBluetoothAsync(prefs.getString("BT_NONPIN_NAME", "0"), btAddress);
                    break;
                }
                // falls through: report the connection failure
            case TXN_FAILED:
                handleTxnEvent(response);
                break;
            case FAILED:
                Toast.makeText(context, Utils.getResponseMessageForPax(((Integer) response.getValue()).intValue()),
                        Toast.LENGTH_SHORT).show();
                break;
            case TXN_SUCCESS:
                // Clears the session response before handing off to the activity, so a later
                // cancel sends no stale message.
                CustomerSession.reset();
                ((MainTransactionActivity) context).proceedTransaction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume; onDestroyView is the matching unregister.
        FinoApplication.getApp().register(this);
    }

    //endregion

    class DisplayLines {
        /**
         * Five text lines, with index 0 the title, 1 the cashback line, 2 the status, 3 the note
         * and 4 the error. All start empty so render never joins null.
         */
        final int lineCount = 5;
        String[] lines = new String[lineCount];
        int[] lineStarts = new int[lineCount];
        int[] lineEnds = new int[lineCount];

        public DisplayLines() {
            for (int i = 0; i < lines.length; i++) {
                lines[i] = "";
            }
        }

        public void render() {
            StringBuilder sb = new StringBuilder();
            int start_pos = 0;
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    lineStarts[i] = start_pos;
                    sb.append(lines[i]);
                    lineEnds[i] = sb.length();
                } else {
                    lineStarts[i] = start_pos;
                    sb.append("\n" + lines[i]);
                    lineEnds[i] = sb.length();
                }
                start_pos = sb.length();
            }

            final SpannableString ss = new SpannableString(sb.toString());
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    ss.setSpan(new AbsoluteSizeSpan(25, true), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体大小
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colour_blue_vkyc)), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体颜色
                    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体样式
                    Parcel parcel = Parcel.obtain();
                    parcel.writeString("ALIGN_CENTER");
                    parcel.setDataPosition(0);
                    ss.setSpan(new AlignmentSpan.Standard(parcel), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置居中方式
                } else if (i == 1) {
                    ss.setSpan(new AbsoluteSizeSpan(20, true), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体大小
                } else if (i == 2) {
                    ss.setSpan(new AbsoluteSizeSpan(20, true), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体大小
                } else if (i == 3) {
                    ss.setSpan(new AbsoluteSizeSpan(15, true), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体大小
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体颜色
                } else if (i == 4) {
                    ss.setSpan(new AbsoluteSizeSpan(10, true), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体大小
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), lineStarts[i], lineEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//改变字体颜色
                }
            }

            // The styled text is only logged on the UI thread; no view is updated here.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("Af60sSpannableString", ss.toString());
                }
            });
        }

        public void setLine(int idx, String msg, boolean refresh) {
            // An out-of-range index or a null message leaves the lines unchanged, but refresh
            // still renders.
            if (idx >= 0 && idx < lineCount && msg != null) {
                lines[idx] = msg;
            }

            if (refresh) {
                render();
            }
        }
    }

    /**
     * Pairing callback for the controller used when the WatchData check is false. It turns device
     * events into hardwareEventHandler codes: connected is 1010, connecting is 1012, disconnected
     * is 1011, and device info is 1064, or -11121111 without a serial.
     */
    class MantraPinPadCallback extends DeviceListener2 {
        public MantraPinPadCallback(Context context) {
            super(context);
        }

        @Override
        public void logStatus(String message) {
            DebugLog.log("123 UILog  : " + message);
        }

        @Override
        public void onResultMap(Map<String, String> info) {
            // Setting bit 1 directly lets the wait in hardwareEventHandler case 1010 finish.
            AF60DeviceManager.getInstance().terminalSerial = info.get("TERMINALSN");
            AF60DeviceManager.getInstance().eventFlags.setFlags(1);
            logStatus("deviceInfos:");
            logStatus("\tTERMINALSN: " + info.get("TERMINALSN"));
            logStatus("" + info.get(""));
            logStatus("\tINIT: " + info.get("INIT"));
            logStatus("\tMPOS: " + info.get("MPOS"));
            logStatus("\tFIRMWARE_VERSION: " + info.get("FIRMWARE_VERSION"));
            logStatus("\tRANDOM: " + info.get("DEVRANDOM"));
            if (hardwareEventHandler != null) {
                AF60DeviceManager.getInstance().deviceInfo = info;
                // The 1064 message carries no data; the handler reads terminalSerial from the
                // device manager.
                if (info != null && !TextUtils.isEmpty(info.get("TERMINALSN"))) {
                    AF60DeviceManager.getInstance().terminalSerial = info.get("TERMINALSN");
                    hardwareEventHandler.sendEmptyMessage(1064);
                } else {
                    hardwareEventHandler.sendEmptyMessage(-11121111);
                }
            }
        }

        @Override
        public void onConnected() {
            if (hardwareEventHandler != null) {
                hardwareEventHandler.sendEmptyMessage(1010);
            }
        }

        @Override
        public void onConnecting() {
            if (hardwareEventHandler != null) {
                hardwareEventHandler.sendEmptyMessage(1012);
            }
        }

        @Override
        public void onDisconnected() {
            if (hardwareEventHandler != null) {
                hardwareEventHandler.sendEmptyMessage(1011);
            }
        }
    }

    /**
     * Same pairing callback for anfuController. It differs only in its logging hook and in
     * checking the handler, not the map, before reading TERMINALSN.
     */
    class AnfuPinPadCallback extends DeviceListener {
        public AnfuPinPadCallback(Context context) {
            super(context);
        }

        @Override
        public void onResultMap(Map<String, String> info) {
            AF60DeviceManager.getInstance().terminalSerial = info.get("TERMINALSN");
            AF60DeviceManager.getInstance().eventFlags.setFlags(1);
            log("deviceInfos:");
            log("\tTERMINALSN: " + info.get("TERMINALSN"));
            log("" + info.get(""));
            log("\tINIT: " + info.get("INIT"));
            log("\tMPOS: " + info.get("MPOS"));
            log("\tFIRMWARE_VERSION: " + info.get("FIRMWARE_VERSION"));
            log("\tRANDOM: " + info.get("DEVRANDOM"));
            if (hardwareEventHandler != null) {
                AF60DeviceManager.getInstance().deviceInfo = info;
                if (hardwareEventHandler != null && !TextUtils.isEmpty(info.get("TERMINALSN"))) {
                    AF60DeviceManager.getInstance().terminalSerial = info.get("TERMINALSN");
                    hardwareEventHandler.sendEmptyMessage(1064);
                } else {
                    hardwareEventHandler.sendEmptyMessage(-11121111);
                }
            }
        }

        @Override
        public void onConnected() {
            if (hardwareEventHandler != null) {
                hardwareEventHandler.sendEmptyMessage(1010);
            }
        }

        @Override
        public void onConnecting() {
            if (hardwareEventHandler != null) {
                hardwareEventHandler.sendEmptyMessage(1012);
            }
        }

        @Override
        public void onDisconnected() {
            if (hardwareEventHandler != null) {
                hardwareEventHandler.sendEmptyMessage(1011);
            }
        }

        @Override
        public void log(String message) {
            DebugLog.log("123 UILog  : " + message);
        }
    }
}
