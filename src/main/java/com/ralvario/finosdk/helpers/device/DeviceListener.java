/*
 * Receives the card reader's callbacks, writes each one to the Android log and forwards it to the
 * UI as a Handler message with a fixed integer code. Callbacks that carry data first store it in
 * fields of the AF60DeviceManager singleton and then send an empty message, so the receiver reads
 * the data from the singleton rather than from the message; onProgress is the one that puts its
 * value in the message itself. Until setHandler is called, callbacks only log, apart from a few
 * singleton fields written in onResultMap and onScanFailed. Chip data arriving as hex is decoded
 * and walked with TlvParser to log every tag and to pick out the cryptogram type in 9F27 and the
 * script result in DF31.
 */
package com.ralvario.finosdk.helpers.device;

import com.ralvario.finosdk.utils.HexUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvario.finosdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The integer codes sent here are the contract with whatever Handler is passed to setHandler, so
 * changing a number here needs the same change in that handler's handleMessage.
 */
public class DeviceListener implements com.rentevan.pos.library.swipe.SwipeCallback {

    /**
     * reportError logs under the literal "ttt" instead of this constant, so changing TAG alone
     * leaves error lines under the old tag.
     */
    private static final String TAG = "ttt";

    // keys of the maps the reader returns
    private static final String TERMINALSN = "TERMINALSN";
    private static final String KSN = "KSN";
    private static final String INIT = "INIT";
    private static final String MPOS = "MPOS";
    private static final String FIRMWARE_VERSION = "FIRMWARE_VERSION";
    private static final String DEVRANDOM = "DEVRANDOM";
    private static final String BATTERY_CHARGE_STATUS = "BATTERY_CHARGE_STATUS";
    private static final String BATTERY_POWER = "BATTERY_POWER";
    private static final String ICCARDFLAG = "ICCARDFLAG";
    private static final String CARDNUMBER = "CARDNUMBER";
    private static final String EXPIRED = "EXPIRED";
    private static final String CRDSQN = "CRDSQN";
    private static final String TRACK1LENGTH = "TRACK1LENGTH";
    private static final String TRACK1 = "TRACK1";
    private static final String TRACK2LENGTH = "TRACK2LENGTH";
    private static final String TRACK2 = "TRACK2";
    private static final String TRACK3LENGTH = "TRACK3LENGTH";
    private static final String TRACK3 = "TRACK3";
    private static final String ICDATA = "ICDATA";
    private static final String NEEDPIN = "NEEDPIN";
    private static final String PINBLOCK = "PINBLOCK";
    private static final String ENCTRACK = "ENCTRACK";
    /**
     * Each key is read with Map.get, so a key the reader leaves out yields null, which the log
     * lines print as "null".
     */
    private static final String NEEDINSERTICC = "NEEDINSERTICC";

    // cryptogram type from the top two bits of 9F27
    private static final int IS_GAC_AAC = 0;
    private static final int IS_GAC_TC = 1;
    /**
     * Two bits give four values; 3 has no constant and falls into the unsupported branch of
     * onIcCardData.
     */
    private static final int IS_GAC_ARQC = 2;

    /**
     * Used only to read string resources in the connect, connect-fail and disconnect callbacks; it
     * must be non-null there or getResources() throws.
     */
    Context context;
    /**
     * Last list passed to onScanResult, kept by reference; null until the first scan result
     * arrives.
     */
    List<com.rentevan.pos.library.swipe.BluetoothDeviceInfo> devices = null;
    public DeviceListener(Context context) {
        this.context = context;
    }
    /**
     * Null until setHandler; every callback checks it before sending, and events that arrive
     * before it is set are not queued for later.
     */
    Handler handler;

    // PIN blocks are never written to the log in clear; only their length is shown
    private static String maskPinBlock(String pinBlock) {
        // Keeps only the length, e.g. a 16-character value logs as "<16 chars hidden>"; null stays
        // null so absent keys still log as null. Also used for card number, expiry and tracks in
        // onIcCardData.
        return pinBlock == null ? null : "<" + pinBlock.length() + " chars hidden>";
    }

    /**
     * Stores the error in the singleton before sending 1051, since the message carries no data;
     * the text lookup and Log.e run even with no handler. errorType tells the sources apart: 1
     * from onError, 2 from onCommandFailed.
     */
    private void reportError(final String s, int errorType)
    {
        if(handler != null)
        {
            AF60DeviceManager.getInstance().errorMsg = s;
            AF60DeviceManager.getInstance().errorType = errorType;
            handler.sendEmptyMessage(1051);
        }
        String text = ErrorCodeTable.getInstance().getMessage(s, errorType);
        Log.e("ttt", "   ** " + text);
    }
    @Override
    public void onScanOver() {
        Log.i(TAG, ">>> onDeviceScanStopped....");
        log("onDeviceScanStopped....");
        // Sends 1002 when scanning ends; the found devices arrive separately through onScanResult
        // with code 1001.
        if(handler != null)
        {
            handler.sendEmptyMessage(1002);
        }
    }

    @Override
    public void onProgress(float progress) {
        Log.i(TAG, ">>> onUpdataFirmwareProcess....");
        Log.i(TAG, "   process="+progress);
        if(handler != null)
        {
            // obtainMessage takes a Message from the pool; obj holds the float boxed as Float, so
            // the receiver must cast it back.
            Message message = handler.obtainMessage(1071);
            message.obj = progress;
            handler.sendMessage(message);
        }
        log("process : " + progress + "\n");
    }

    /**
     * The status argument is neither logged nor forwarded; the receiver only learns that code 1050
     * occurred.
     */
    @Override
    public void onStatus(int i) {
        Log.i(TAG, ">>> onTimeout....");
        if(handler != null)
        {
            handler.sendEmptyMessage(1050);
        }
    }

    @Override
    public void onMessage(int i, String s) {
        Log.i(TAG, ">>> onPBOCTwo....");
        // Only 1 is logged as approved; every other value, negatives included, is logged as
        // declined, while the raw value is still passed on unchanged in resultCode.
        if(i==1)
        {
            Log.i(TAG, "   result="+i+" (Approved)");
        }
        else
        {
            Log.i(TAG, "   result="+i+" (Declined)");
        }
        if(handler != null)
        {
            // Result and chip data are stored before 1040 is sent so the receiver finds both;
            // without a handler neither is stored.
            AF60DeviceManager.getInstance().resultCode = i;
            AF60DeviceManager.getInstance().chipData = s;
            handler.sendEmptyMessage(1040);
        }

        Log.i(TAG, "   chipdata=" + s);
        // dump every TLV of the chip data
        if(s!=null)
        {
            TlvParser.parseTlvs(TAG, "          ", HexUtils.hexToBytes(s), 0, null, true);
        }

        // 发卡行脚本验证结果 (DF31)
        if(s!=null)
        {
            // DF31 is searched as a two-byte tag in the same decoded chip data; a null result is
            // logged as "null" rather than treated as an error.
            int tag = 0xdf31;
            byte[] data = TlvParser.findTlv(HexUtils.hexToBytes(s), 0, tag, true);
            if(data!=null)
            {
                Log.i(TAG, "   ** Issuer Script Result (DF31): " + HexUtils.bytesToHex(data));
            }
            else
            {
                Log.i(TAG, "   ** Issuer Script Result (DF31): null");
            }
        }



    }



    /**
     * Call before the reader starts calling back; a later call only affects events after it, and
     * passing null stops all messages and the singleton writes guarded by the null check.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCardDetected(com.rentevan.pos.library.swipe.CardType cardType, boolean needPinResult, int pinType, int retriesNumber) {
        Log.i(TAG, ">>> onDetectedCard....");
        Log.i(TAG, "    cardType="+cardType);
        Log.i(TAG, "    needPinResult="+needPinResult);
        Log.i(TAG, "    pinType="+pinType);
        Log.i(TAG, "    retriesNumber="+retriesNumber);

        // Logging only, the enum value itself is stored below; a null cardType would throw
        // NullPointerException at this switch.
        switch(cardType)
        {
            case ALL_CARD:
                Log.i(TAG, "   cardType="+cardType+" (ALL_CARD)");
                break;
            case IC_CARD:
                Log.i(TAG, "   cardType="+cardType+" (IC_CARD)");
                break;
            case MAGNETIC_CARD:
                Log.i(TAG, "   cardType="+cardType+" (MAGNETIC_CARD)");
                break;
            case RF_CARD:
                Log.i(TAG, "   cardType="+cardType+" (RF_CARD)");
                break;
            default:
                Log.i(TAG, "   cardType="+cardType+" (unknown)");
                break;
        }

        log("Card detected:" + cardType.toString());

        if(handler != null)
        {
            AF60DeviceManager.getInstance().cardType = cardType;
            // PIN need, PIN type and retries are stored only for IC_CARD; for magnetic or RF cards
            // those fields keep whatever an earlier IC card left, so the receiver should read them
            // only when cardType is IC_CARD.
            if(AF60DeviceManager.getInstance().cardType==com.rentevan.pos.library.swipe.CardType.IC_CARD)
            {
                AF60DeviceManager.getInstance().needPin = needPinResult;
                AF60DeviceManager.getInstance().pinType = pinType;
                AF60DeviceManager.getInstance().retriesNumber = retriesNumber;
            }
            handler.sendEmptyMessage(1022);
        }
    }

    @Override
    public void onCommandFailed(String errorCode) {
        Log.i(TAG, ">>> onEMVErrorCode....");
        Log.i(TAG, "   errorMsg="+errorCode);
        // The try keeps a failure inside reportError, such as in the error-table lookup, from
        // propagating back into the reader library; the stack trace is printed and logging goes
        // on.
        try {
            reportError(errorCode, 2);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        log("onError...." + errorCode);
    }

    @Override
    public void onDataList(final ArrayList<String> listLog) {

        // The list is stored by reference before 1069 is sent; a null or empty list is still
        // forwarded and only logged as "null".
        if(handler != null)
        {
            AF60DeviceManager.getInstance().deviceLogs = listLog;
            handler.sendEmptyMessage(1069);
        }

        Log.i(TAG, ">>> onReturnDeviceLog....");
        String text;
        if(listLog==null || listLog.size()==0)
        {
            text = "   device log: null";
        }
        else
        {
            for(int i=0; i<listLog.size(); i++)
            {
                Log.i(TAG, "   #"+i+": "+listLog.get(i));
            }
            text = "   device log: finished";
        }
        Log.i(TAG, text);
    }

    @Override
    public void onScanResult(final List<com.rentevan.pos.library.swipe.BluetoothDeviceInfo> list) {
        Log.i(TAG, ">>> onDeviceListRefresh....");
        // list must be non-null, since both loops call size() on it.
        for(int i = 0;i<list.size();i++)
        {
            Log.i(TAG, "   #"+i+"  Name="+list.get(i).getName()+ " Mac="+list.get(i).getAddress()+ " Rssi="+list.get(i).getCode());
        }
        log("onDeviceListRefresh....");
        if(handler != null)
        {
            handler.sendEmptyMessage(1001);
        }
        // Stored after 1001 is queued and kept by reference, so later edits by the library to the
        // same list show up here.
        devices = list;

        for(int i = 0;i<list.size();i++){
            log("[devicename: " + list.get(i).getName() + "]\n" + "[deviceaddress: " + list.get(i).getAddress() + "]");

        }

    }

    @Override
    public void onResultMap(Map<String, String> deviceInfos) {
        Log.i(TAG, ">>> onReturnDeviceInfo....");
        if(handler != null)
        {
            // deviceInfo is stored only with a handler, but terminalSerial and randomNumber below
            // are set either way; deviceInfos itself must be non-null.
            AF60DeviceManager.getInstance().deviceInfo = deviceInfos;
            handler.sendEmptyMessage(1064);
        }
        AF60DeviceManager.getInstance().terminalSerial = deviceInfos.get(TERMINALSN);
        Log.i(TAG, "   TERMINALSN: " + AF60DeviceManager.getInstance().terminalSerial);
        Log.i(TAG, "   KSN: " + deviceInfos.get(KSN));
        Log.i(TAG, "   INIT: " + deviceInfos.get(INIT));
        Log.i(TAG, "   MPOS: " + deviceInfos.get(MPOS));
        // FIRMWARE_VERSION arrives hex-encoded and is shown as text by decoding the bytes with the
        // default charset, e.g. hex 312E30 logs as 1.0.
        Log.i(TAG, "   FIRMWARE_VERSION: " + new String(HexUtils.hexToBytes(deviceInfos.get(FIRMWARE_VERSION))));
        AF60DeviceManager.getInstance().randomNumber = deviceInfos.get(DEVRANDOM);
        Log.i(TAG, "   RANDOM: " + AF60DeviceManager.getInstance().randomNumber);
        Log.i(TAG, "   deviceInfos");
        // Dumps every entry, including keys that none of the constants above name.
        Iterator<String> iterator = deviceInfos.keySet().iterator();
        while(iterator.hasNext())
        {
            String key = iterator.next();
            String value = deviceInfos.get(key);
            Log.i(TAG, "      key="+key+" value="+value);
        }
        // raise event flag 1 for the device info
        AF60DeviceManager.getInstance().eventFlags.setFlags(1);


        // These copies go only to log(), which discards them.
        String terminalsn = deviceInfos.get(TERMINALSN);
        String ksn = deviceInfos.get(KSN);
        String init = deviceInfos.get(INIT);
        String mpos = deviceInfos.get(MPOS);
        String firmware_version = deviceInfos.get(FIRMWARE_VERSION);
        String random = deviceInfos.get(DEVRANDOM);
        log("deviceInfos:");
        log("\tTERMINALSN: " + terminalsn);
        log("\tKSN: " + ksn);
        log("\tINIT: " + init);
        log("\tMPOS: " + mpos);
        log("\tFIRMWARE_VERSION: " + firmware_version);
        log("\tRANDOM: " + random);

    }

    @Override
    public void onConnected() {
        Log.i(TAG, ">>> onDeviceConnected....");
        log(context.getResources().getString(R.string.listener_connect_device_success));
        if (handler!=null) {
            handler.sendEmptyMessage(1010);
        }
    }

    @Override
    public void onError(int arg0) {
        Log.i(TAG, ">>> onError....");
        Log.i(TAG, "   errorCode="+arg0);
        // The integer code is turned into a string so it goes through the same ErrorCodeTable
        // lookup as onCommandFailed, marked with type 1; there is no try here, so an exception
        // from reportError reaches the caller.
        reportError("" + arg0, 1);
        log("onError...." + arg0);
    }

    /**
     * The amount is logged but neither stored nor sent; the receiver only sees code 1080.
     */
    @Override
    public void onNameChanged(final String money) {
        Log.i(TAG, ">>> onReturnMoney....");
        Log.i(TAG, "   money="+money);
        if(handler != null)
        {
            handler.sendEmptyMessage(1080);
        }
        log("money : "+money+"\n");
    }

    @Override
    public void onCounters(Map<String, Integer> batteryParams) {
        Log.i(TAG, ">>> onDeviceBatteryParam....");
        log("onDeviceBatteryParam....");
        if(handler != null)
        {
            AF60DeviceManager.getInstance().batteryInfo = batteryParams;
            handler.sendEmptyMessage(1065);
        }

        // The map must contain BATTERY_CHARGE_STATUS: unboxing a missing value throws
        // NullPointerException here, after the map has already been stored and 1065 sent. A status
        // of 1 logs as charging, any other value as not charging.
        int status = batteryParams.get(BATTERY_CHARGE_STATUS);
        if(status==1)
        {
            Log.i(TAG, "   charge status: "+status+" charging");
        }
        else
        {
            Log.i(TAG, "   charge status: "+status+" not charging");
        }
        Log.i(TAG, "   power: "+batteryParams.get(BATTERY_POWER)+"  level:=[0,1,2,3]");
        Log.i(TAG, "   DeviceBatteryParam");
        Iterator<String> iterator = batteryParams.keySet().iterator();
        while(iterator.hasNext())
        {
            String key = iterator.next();
            // Each value is unboxed to int, so a null value for any key throws.
            int value = batteryParams.get(key);
            Log.i(TAG, "      key="+key+" value="+value);
        }
    }

    @Override
    public void onConnecting() {
        Log.i(TAG, ">>> onDeviceConnectedFailed....");
        log(context.getResources().getString(R.string.listener_connect_device_fail));
        // 1012 is the connect-failure code, next to 1010 for success and 1011 for disconnect.
        if (handler!=null){
            handler.sendEmptyMessage(1012);
        }
    }

    @Override
    public void onDeviceFound(final String data) {
        Log.i(TAG, ">>> onGetESignatureData....");
        Log.i(TAG, "   data="+data);
        if(handler != null)
        {
            // The data is only logged; 1060 carries nothing and nothing is stored in the
            // singleton.
            handler.sendEmptyMessage(1060);
        }
        log("data : ");
        log(data+"\n");
    }

    // log output is switched off
    public void log(String value){
    }

    @Override
    public void onIcCardData(Map<String, String> cardInfo) {
        Log.i(TAG, ">>> onReturnCardInfo....");
        if(handler != null)
        {
            // cardInfo must be non-null, since every log line below calls get on it.
            AF60DeviceManager.getInstance().cardInfo = cardInfo;
            handler.sendEmptyMessage(1023);
        }
        Log.i(TAG, "   isIC="+cardInfo.get(ICCARDFLAG));
        Log.i(TAG, "   CardNumber: "+maskPinBlock(cardInfo.get(CARDNUMBER)));
        Log.i(TAG, "   expired: "+maskPinBlock(cardInfo.get(EXPIRED)));
        Log.i(TAG, "   CRDSQN: "+cardInfo.get(CRDSQN));
        Log.i(TAG, "   track1length: "+cardInfo.get(TRACK1LENGTH));
        Log.i(TAG, "   track1: "+maskPinBlock(cardInfo.get(TRACK1)));
        Log.i(TAG, "   track2length: "+cardInfo.get(TRACK2LENGTH));
        Log.i(TAG, "   track2: "+maskPinBlock(cardInfo.get(TRACK2)));
        Log.i(TAG, "   track3length: "+cardInfo.get(TRACK3LENGTH));
        Log.i(TAG, "   track3: "+maskPinBlock(cardInfo.get(TRACK3)));
        String icData = cardInfo.get(ICDATA);
        Log.i(TAG, "   icdata: "+icData);
        if(icData!=null)
        {
            TlvParser.parseTlvs(TAG, "          ", HexUtils.hexToBytes(icData), 0, null, true);
        }

        // ICCARDFLAG must be numeric here: this parse is not inside a try, so a non-numeric flag
        // throws out of the callback, while the later NEEDPIN and NEEDINSERTICC checks catch their
        // parse errors.
        if(cardInfo.get(ICCARDFLAG)!=null)
        {
            // 是否IC卡
            if(Integer.parseInt(cardInfo.get(ICCARDFLAG))==1)
            {
                // 9F27
                Log.i(TAG, "     ** Please get the GAC1 result (ARQC/AAC/TC) by checking the 9F27 value in icdata");
                // searching 9F27
                byte[] data = TlvParser.findTlv(HexUtils.hexToBytes(icData), 0, 0x9f27, true);
                if(data==null)
                {
                    Log.e(TAG, "       9F27=null");
                }
                else
                {
                    // The & widens the byte to int before the shift, so no sign bits leak in: 0x80
                    // gives 2 (ARQC), 0x40 gives 1 (TC), 0x00 gives 0 (AAC), and 0xC0 gives 3, the
                    // unsupported case.
                    byte result = (byte) ((data[0] & 0xC0) >> 6);
                    if(result==IS_GAC_AAC)
                    {
                        Log.d(TAG, "       9F27=" + HexUtils.bytesToHex(data) + " (AAC)");
                    }
                    else if(result==IS_GAC_TC)
                    {
                        Log.d(TAG, "       9F27=" + HexUtils.bytesToHex(data) + " (TC)");
                    }
                    else if(result==IS_GAC_ARQC)
                    {
                        Log.d(TAG, "       9F27=" + HexUtils.bytesToHex(data) + " (ARQC)");
                    }
                    else
                    {
                        Log.e(TAG, "       9F27=" + HexUtils.bytesToHex(data) + " (AAR) unsupported !!!");
                    }
                    // Bit 0x08 is tested on its own: e.g. 0x88 gives ARQC above and 1 here, so
                    // "need advice" is logged as well.
                    result = (byte)((data[0] & 0x08) >> 3);
                    if(result==1)
                    {
                        // Additional terminal actions may be needed, such as asking the card invoke an advice method.
                        Log.d(TAG, "       need advice");
                    }
                }
            }
        }
        Log.i(TAG, "   needpin: "+cardInfo.get(NEEDPIN));
        try
        {
            if(cardInfo.get(ICCARDFLAG)!=null)
            {
                if(Integer.parseInt(cardInfo.get(ICCARDFLAG))==1)
                {
                    // parseInt(null) throws NumberFormatException when NEEDPIN is absent; the
                    // catch prints it and the callback continues.
                    if(Integer.parseInt(cardInfo.get(NEEDPIN))==1)
                    {
                        Log.i(TAG, "     ** Need Online PIN of the CVM checking result");
                        Log.i(TAG, "     ** Now the ICS didn't support 'Bypass PIN Entry'");
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.i(TAG, "   pinblock: "+maskPinBlock(cardInfo.get(PINBLOCK)));
        Log.i(TAG, "   ENCTRACK: "+cardInfo.get(ENCTRACK));

        Log.i(TAG, "   NEEDINSERTICC: "+cardInfo.get(NEEDINSERTICC));
        try
        {
            if(cardInfo.get(NEEDINSERTICC)!=null)
            {
                // Checked whatever ICCARDFLAG says, so magnetic reads can report it too.
                if(Integer.parseInt(cardInfo.get(NEEDINSERTICC))==1)
                {
                    Log.i(TAG, "   ** There is chip on card, Please use MSR data for fallback, or show 'Please insert card'");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.i(TAG, "   cardInfos");
        Iterator<String> iterator = cardInfo.keySet().iterator();
        while(iterator.hasNext())
        {
            String key = iterator.next();
            String value = cardInfo.get(key);
            // The same fields masked above are masked again, so the full dump does not reprint
            // them in clear; ICDATA and ENCTRACK are printed as received.
            if(PINBLOCK.equals(key) || CARDNUMBER.equals(key) || EXPIRED.equals(key)
                    || TRACK1.equals(key) || TRACK2.equals(key) || TRACK3.equals(key))
            {
                value = maskPinBlock(value);
            }
            Log.i(TAG, "      key="+key+" value="+value);
        }
        log("onReturnCardInfo....");
        String icFlag = cardInfo.get(ICCARDFLAG);
        // The flag is compared as the string "01" here while the checks above parse it, so "1"
        // counts as IC above but takes the else branch here; both branches only call log(), which
        // discards them.
        if(icFlag!=null && icFlag.equals("01"))
        {
            log("CardNumber: "+cardInfo.get(CARDNUMBER));
            log("track2length: "+cardInfo.get(TRACK2LENGTH));
            log("track2: "+cardInfo.get(TRACK2));
            log("track3length: "+cardInfo.get(TRACK3LENGTH));
            log("track3: "+cardInfo.get(TRACK3));
            log("needpin: "+cardInfo.get(NEEDPIN));
            log("icdata: "+cardInfo.get(ICDATA));
            log("CRDSQN: "+cardInfo.get(CRDSQN));
            log("expired: "+cardInfo.get(EXPIRED));
            log("pinblock: " + cardInfo.get(PINBLOCK));
        }
        else
        {
            log("CardNumber: "+cardInfo.get(CARDNUMBER));
            log("track2length: "+cardInfo.get(TRACK2LENGTH));
            log("track2: "+cardInfo.get(TRACK2));
            log("track3length: "+cardInfo.get(TRACK3LENGTH));
            log("track3: "+cardInfo.get(TRACK3));
            log("needpin: "+cardInfo.get(NEEDPIN));
            log("expired: "+cardInfo.get(EXPIRED));
            log("pinblock: " + cardInfo.get(PINBLOCK));
        }
        log("onReturnCardInfo..end.");
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, ">>> onDeviceDisconnected....");
        log(context.getResources().getString(R.string.listener_disconnected));
        if(handler!=null) {
            handler.sendEmptyMessage(1011);
        }
    }

    @Override
    public void onScanFailed(String tlvData) {
        Log.i(TAG, ">>> onGetEMVTlvDataList....");
        Log.i(TAG, "   s="+tlvData);
        if(tlvData!=null)
        {
            // A null tlvData leaves the previous emvTlvData in place; the value is stored even
            // when there is no handler.
            AF60DeviceManager.getInstance().emvTlvData = new String(tlvData);
        }
        if(handler != null)
        {
            handler.sendEmptyMessage(1082);
        }
    }

    @Override
    public void onSwipeData(Map<String, String> pinInfo) {
        Log.i(TAG, ">>> onReturnPinBlock....");
        Log.i(TAG, "   pinBlock: "+maskPinBlock(pinInfo.get(PINBLOCK)));
        if(handler != null)
        {
            AF60DeviceManager.getInstance().pinInfo = pinInfo;
            handler.sendEmptyMessage(1025);
        }
        // PINBLOCK must be present: length() on a missing value throws NullPointerException after
        // 1025 has already been sent. An empty block is logged as ENTER pressed without digits.
        String pinblock = pinInfo.get(PINBLOCK);
        if(pinblock.length()==0)
        {
            Log.i(TAG, "   *** Pressed ENTER directlly ***");
        }
        log("pinBlock: "+pinInfo.get(PINBLOCK));
        Log.i(TAG, "   pinInfo");
        Iterator<String> iterator = pinInfo.keySet().iterator();
        while(iterator.hasNext())
        {
            String key = iterator.next();
            String value = pinInfo.get(key);
            if(PINBLOCK.equals(key))
            {
                value = maskPinBlock(value);
            }
            Log.i(TAG, "      key="+key+" value="+value);
        }
    }

    @Override
    public void onIdle() {
        Log.i(TAG, ">>> onWaitingForDevice....");
        log("onWaitingForDevice....");
        if(handler != null)
        {
            // Same code 1021 as onStart, so the receiver cannot tell the two events apart.
            handler.sendEmptyMessage(1021);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, ">>> onWaitingForCardSwipe....");
        if(handler!=null) {
            handler.sendEmptyMessage(1021);
        }
        log("WaitingForCardSwipe....");
    }

    @Override
    public void onCardRemoved() {
        Log.i(TAG, ">>> onNeedInsertICCard....");
        if(handler!=null) {
            handler.sendEmptyMessage(1020);
        }
        log("Need to read IC card, please insert card");

    }

    @Override
    public void onSwipeStart() {
        Log.i(TAG, ">>> onCancleSwipe....");
        if(handler!=null)
        {
            // 1031 and 1030 are separate codes for the two cancel events logged in this callback
            // and the next.
            handler.sendEmptyMessage(1031);
        }
        log("onCancleSwipe");
    }

    @Override
    public void onSwipeEnd() {
        Log.i(TAG, ">>> onPressCancelKey....");
        if(handler!=null) {
            handler.sendEmptyMessage(1030);
        }
        log("User clicks cancel button");

    }

    @Override
    public void onReady() {
        Log.i(TAG, ">>> onUpdataFirmwareSuccess....");
        if(handler != null)
        {
            // Code 1070 pairs with 1071, sent with each progress value from onProgress.
            handler.sendEmptyMessage(1070);
        }
    }

    @Override
    public void onTimeout() {
        Log.i(TAG, ">>> onGenerateQRCodeSuccess....");
        if(handler != null)
        {
            handler.sendEmptyMessage(1061);
        }
        log("QR code generated successfully!");
    }

    @Override
    public void onUpdateProgress() {
        Log.i(TAG, ">>> onSetEMVTlvDataSuccess....");
        if(handler != null)
        {
            handler.sendEmptyMessage(1083);
        }
    }

    @Override
    public void onPowerOn() {
        Log.i(TAG, ">>> onLoadParameterSuccess....");
        if(handler != null)
        {
            handler.sendEmptyMessage(1084);
        }
    }

    @Override
    public void onPowerOff() {
        Log.i(TAG, ">>> onLoadParameterFail....");
        if(handler != null)
        {
            // 1084 and 1085 form a success and failure pair for the step named in the two log
            // lines.
            handler.sendEmptyMessage(1085);
        }
    }
}
