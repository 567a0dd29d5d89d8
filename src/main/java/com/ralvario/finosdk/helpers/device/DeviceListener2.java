/*
 * Receives the card library's swipe-reader callbacks, logs each one under the "ttt" tag and
 * forwards it to an Android Handler as a numbered message. Payloads such as card data, device
 * info, battery counters, PIN data and chip results are written into fields of the
 * AF60DeviceManager singleton just before the matching message is sent, because the messages
 * themselves carry no data apart from the progress value. Nothing is posted until setHandler
 * supplies a handler. Until then most callbacks only log, but terminalSerial, randomNumber,
 * emvTlvData, the event flag and the devices list are still updated. Hex chip data is decoded and
 * walked with TlvParser for logging.
 */
package com.ralvario.finosdk.helpers.device;

import com.ralvario.finosdk.utils.HexUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvario.finosdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceListener2 implements com.rentevan.pos.library.swipe.SwipeCallback {

    /**
     * Receives every outgoing event message. It is null until setHandler is called, and every send
     * checks it first, so callbacks that arrive earlier are only logged.
     */
    Handler h;
    /**
     * Holds the list most recently delivered by onScanResult. It is the library's own list object,
     * and each new scan result replaces it.
     */
    List<com.rentevan.pos.library.swipe.BluetoothDeviceInfo> devices = null;
    /**
     * Used only to resolve the connect, connect-failed and disconnect status strings from
     * resources, so it must be a Context that can still reach the app's resources.
     */
    Context context;

    public DeviceListener2(Context context) {
        this.context = context;
    }

    /**
     * Shared by onError (type 1, the numeric code as text) and onCommandFailed (type 2, the
     * library's string). It stores the message and type on the manager before posting 1051 so the
     * receiver can read both. It always logs the text that ErrorCodeTable gives for the pair, even
     * when no handler is set.
     */
    private void showError(String msg, int errtype) {
        if(h != null) {
            AF60DeviceManager.getInstance().errorMsg = msg;
            AF60DeviceManager.getInstance().errorType = errtype;
            h.sendEmptyMessage(1051);
        }
        Log.e("ttt", "   ** " + ErrorCodeTable.getInstance().getMessage(msg, errtype));
    }

    @Override
    public void onReady() {
        Log.i("ttt", ">>> onUpdataFirmwareSuccess....");
        if(h != null){
            h.sendEmptyMessage(1070);
        }
    }

    @Override
    public void onProgress(float v) {
        Log.i("ttt", ">>> onUpdataFirmwareProcess....");
        Log.i("ttt", "   process=" + v);
        if(h != null){
            // obtainMessage takes a Message from the pool. The float progress is autoboxed into
            // obj, so the receiver gets a Float object rather than a primitive.
            Message msgs = h.obtainMessage(1071);
            msgs.obj = v;
            h.sendMessage(msgs);
        }
        logStatus("process : " + v + "\n");
    }

    @Override
    public void onError(int i2) {
        Log.i("ttt", ">>> onError....");
        Log.i("ttt", "   errorCode=" + i2);
        // The integer code is turned into a string so both error paths can share the same
        // ErrorCodeTable lookup; for example 12 becomes "12" with type 1.
        showError("" + i2, 1);
        logStatus("onError...." + i2);

    }

    /**
     * A result of 1 is logged as approved and any other value as declined. Both the code and the
     * raw hex chip data are stored on the manager before 1040 is posted.
     */
    @Override
    public void onMessage(int i, String s) {
        Log.i("ttt", ">>> onPBOCTwo....");
        Log.i("ttt", "   result="+i+(i==1?" (Approved)":" (Declined)"));
        if(h != null) {
            AF60DeviceManager.getInstance().resultCode = i;
            AF60DeviceManager.getInstance().chipData = s;
            h.sendEmptyMessage(1040);
        }
        Log.i("ttt", "   chipdata=" + s);
        // The hex text is converted to bytes and every TLV is logged with the given indent. The
        // null check skips this when the device sent no chip data.
        if (s != null) TlvParser.parseTlvs("ttt", "          ", HexUtils.hexToBytes(s), 0, null, true);

        if (s != null) {
            // Decodes the hex again and searches for tag DF31 from offset 0. A null return means
            // the tag is absent, and the log line says so.
            byte[] issuerScriptResult = TlvParser.findTlv(HexUtils.hexToBytes(s), 0, 0xDF31, true);
            Log.i("ttt", issuerScriptResult != null ? ("   ** Issuer Script Result (DF31): " + HexUtils.bytesToHex(issuerScriptResult)) : "   ** Issuer Script Result (DF31): null");
        }
    }

    /**
     * Must be called before the device starts reporting if any message is to reach the receiver.
     * Passing null stops all forwarding again, because every send is guarded.
     */
    public void setHandler(Handler h) {
        this.h = h;
    }

    @Override
    public void onCardDetected(com.rentevan.pos.library.swipe.CardType cardType, boolean b, int i1, int i2) {
        Log.i("ttt", ">>> onDetectedCard....");
        Log.i("ttt", "    cardType=" + cardType);
        Log.i("ttt", "    needPinResult=" + b);
        Log.i("ttt", "    pinType=" + i1);
        Log.i("ttt", "    retriesNumber=" + i2);
        switch(cardType) {
            case MAGNETIC_CARD: Log.i("ttt", "   cardType="+cardType+" (MAGNETIC_CARD)"); break;
            case IC_CARD:       Log.i("ttt", "   cardType="+cardType+" (IC_CARD)"); break;
            case RF_CARD:       Log.i("ttt", "   cardType="+cardType+" (RF_CARD)"); break;
            case ALL_CARD:      Log.i("ttt", "   cardType="+cardType+" (ALL_CARD)"); break;
            default:            Log.i("ttt", "   cardType="+cardType+" (unknown)"); break;
        }
        logStatus("Card detected:"+cardType.toString());
        // cardType is always overwritten. needPin, pinType and retriesNumber are refreshed only
        // for IC_CARD, so after a magnetic or RF read they still hold the values from the last
        // chip card. All of this happens only when a handler is set.
        if(h != null) {
            AF60DeviceManager.getInstance().cardType = cardType;
            if(AF60DeviceManager.getInstance().cardType  == com.rentevan.pos.library.swipe.CardType.IC_CARD) {
                AF60DeviceManager.getInstance().needPin = b;
                AF60DeviceManager.getInstance().pinType = i1;
                AF60DeviceManager.getInstance().retriesNumber = i2;
            }
            h.sendEmptyMessage(1022);
        }
    }

    public void logStatus(String message){

    }

    @Override
    public void onDataList(ArrayList<String> list) {
        // The list is stored before 1069 is posted. A null or empty list is still stored and
        // forwarded; only the log text differs.
        if(h != null) {
            AF60DeviceManager.getInstance().deviceLogs = list;
            h.sendEmptyMessage(1069);
        }
        Log.i("ttt", ">>> onReturnDeviceLog....");
        if(list == null || list.size() == 0) {
            Log.i("ttt", "   device log: null");
        } else {
            for (int k=0; k<list.size(); k++) {
                Log.i("ttt", "   #"+k+": "+list.get(k));
            }
            Log.i("ttt", "   device log: finished");
        }
    }

    @Override
    public void onScanResult(List<com.rentevan.pos.library.swipe.BluetoothDeviceInfo> bluetoothDeviceInfos) {

        Log.i("ttt", ">>> onDeviceListRefresh....");
        for (int j=0; j<bluetoothDeviceInfos.size(); j++){
            Log.i("ttt", "   #"+j+"  "+"Name="+bluetoothDeviceInfos.get(j).getName()+" Mac="+bluetoothDeviceInfos.get(j).getAddress()+" Rssi="+bluetoothDeviceInfos.get(j).getCode());
        }
        logStatus("onDeviceListRefresh....");
        if(h != null) {
            h.sendEmptyMessage(1001);
        }
        // devices is assigned after 1001 has already been queued. The message carries no payload,
        // and the previous list is dropped here.
        devices = bluetoothDeviceInfos;
        for (int i = 0; i < bluetoothDeviceInfos.size(); i++) {
            String deviceName = bluetoothDeviceInfos.get(i).getName();
            String deviceAddress = bluetoothDeviceInfos.get(i).getAddress();
            logStatus("[devicename: " + deviceName + "]\n" + "[deviceaddress: " + deviceAddress + "]");
        }
    }

    @Override
    public void onResultMap(Map<String, String> map) {
        Log.i("ttt", ">>> onReturnDeviceInfo....");

        if(h != null) {
            // deviceInfo is stored only when a handler is set. terminalSerial and randomNumber
            // below are written from the map in every case, and so is the event flag.
            AF60DeviceManager.getInstance().deviceInfo = map;
            h.sendEmptyMessage(1064);
        }
        AF60DeviceManager.getInstance().terminalSerial = map.get("TERMINALSN");
        Log.i("ttt", "   TERMINALSN: "+AF60DeviceManager.getInstance().terminalSerial );
        Log.i("ttt", "   KSN: "+map.get("KSN") );
        Log.i("ttt", "   INIT: "+map.get("INIT") );
        Log.i("ttt", "   MPOS: "+map.get("MPOS") );
        // FIRMWARE_VERSION arrives as hex text. hexToBytes turns each pair of digits into one
        // byte, and new String decodes those bytes with the platform default charset; for example
        // "3132" gives "12".
        Log.i("ttt", "   FIRMWARE_VERSION: "+new String( HexUtils.hexToBytes(map.get("FIRMWARE_VERSION")) ));
        AF60DeviceManager.getInstance().randomNumber = map.get("DEVRANDOM");
        Log.i("ttt", "   RANDOM: "+AF60DeviceManager.getInstance().randomNumber );
        Log.i("ttt", "   deviceInfos");
        for (Map.Entry<String,String> entry : map.entrySet()) {
            Log.i("ttt", "      key="+entry.getKey()+" value="+entry.getValue());
        }
        // mark the device info event as received
        AF60DeviceManager.getInstance().eventFlags.setFlags(1);
        logStatus("deviceInfos:");
        logStatus("\tTERMINALSN: " + map.get("TERMINALSN"));
        logStatus("\tKSN: " + map.get("KSN"));
        logStatus("\tINIT: " + map.get("INIT"));
        logStatus("\tMPOS: " + map.get("MPOS"));
        logStatus("\tFIRMWARE_VERSION: " + map.get("FIRMWARE_VERSION"));
        logStatus("\tRANDOM: " + map.get("DEVRANDOM"));
    }

    @Override
    public void onConnected() {
        Log.i("ttt", ">>> onDeviceConnected....");
        logStatus(context.getResources().getString(R.string.listener_connect_device_success));
        if(h != null) {
            h.sendEmptyMessage(1010);
        }
    }

    /**
     * The status value i is ignored, and every call posts the same message, 1050.
     */
    @Override
    public void onStatus(int i) {
        Log.i("ttt", ">>> onTimeout....");
        if(h != null) {
            h.sendEmptyMessage(1050);
        }
    }

    @Override
    public void onCommandFailed(String s) {
        Log.i("ttt", ">>> onEMVErrorCode....");
        Log.i("ttt", "   errorMsg="+s);
        // An exception thrown while reporting the failure is caught and printed, so it does not
        // propagate back into the library's callback, and the status log line still runs
        // afterwards.
        try {
            showError(s, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logStatus("onError...." + s);
    }

    @Override
    public void onCounters(Map<String, Integer> map) {
        Log.i("ttt", ">>> onDeviceBatteryParam....");
        logStatus("onDeviceBatteryParam....");
        if(h != null) {
            // batteryInfo is stored only when a handler is set, but the charge lookup below runs
            // either way.
            AF60DeviceManager.getInstance().batteryInfo = map;
            h.sendEmptyMessage(1065);
        }
        // The map's Integer is unboxed to int. A value of 1 is logged as charging and any other
        // value as not charging.
        int charge = map.get("BATTERY_CHARGE_STATUS");
        Log.i("ttt", "   charge status: "+charge+(charge==1?" charging":" not charging"));
        Log.i("ttt", "   power: "+map.get("BATTERY_POWER") + "  level:=[0,1,2,3]");
        Log.i("ttt", "   DeviceBatteryParam");
        for (Map.Entry<String,Integer> entry : map.entrySet()) {
            Log.i("ttt", "      key="+entry.getKey()+" value="+entry.getValue());
        }

    }

    @Override
    public void onConnecting() {
        Log.i("ttt", ">>> onDeviceConnectedFailed....");
        logStatus(context.getResources().getString(R.string.listener_connect_device_fail));
        if(h != null) {
            h.sendEmptyMessage(1012);
        }
    }

    @Override
    public void onNameChanged(String s) {
        Log.i("ttt", ">>> onReturnMoney....");
        Log.i("ttt", "   money="+s );
        // The string argument is only logged; 1080 is posted without it.
        if(h != null) {
            h.sendEmptyMessage(1080);
        }
        logStatus("money : " + s + "\n");
    }

    @Override
    public void onIcCardData(Map<String, String> map) {
        Log.i("ttt", ">>> onReturnCardInfo....");

        if(h != null) {
            // The whole card map is stored before 1023 is posted. Card number, expiry and track
            // contents are logged only as "<masked>", while lengths and CRDSQN are logged as they
            // are.
            AF60DeviceManager.getInstance().cardInfo = map;
            h.sendEmptyMessage(1023);
        }
        Log.i("ttt", "   isIC="+ map.get("ICCARDFLAG"));
        Log.i("ttt", "   CardNumber: <masked>" );
        Log.i("ttt", "   expired: <masked>");
        Log.i("ttt", "   CRDSQN: "+map.get("CRDSQN"));
        Log.i("ttt", "   track1length: "+map.get("TRACK1LENGTH") );
        Log.i("ttt", "   track1: <masked>" );
        Log.i("ttt", "   track2length: "+map.get("TRACK2LENGTH") );
        Log.i("ttt", "   track2: <masked>" );
        Log.i("ttt", "   track3length: "+map.get("TRACK3LENGTH") );
        Log.i("ttt", "   track3: <masked>" );
        // Parse icdata
        String icdata = map.get("ICDATA");
        Log.i("ttt", "   icdata: "+icdata );
        // ICDATA is hex text. When present it is decoded and every TLV in it is logged.
        if (icdata != null) {
            TlvParser.parseTlvs("ttt", "          ", HexUtils.hexToBytes(icdata), 0, null, true);
        }
        // ICCARDFLAG is compared as a number here, so "1" and "01" both pass. Tag 9F27, the EMV
        // cryptogram information data from the first GENERATE AC, is then looked up in the chip
        // data.
        if(map.get("ICCARDFLAG") != null && Integer.parseInt(map.get("ICCARDFLAG")) == 1) {
            Log.i("ttt", "     ** Please get the GAC1 result (ARQC/AAC/TC) by checking the 9F27 value in icdata");
            byte[] gacResult = TlvParser.findTlv(HexUtils.hexToBytes(icdata), 0, 0x9F27, true);
            if(gacResult == null)
                Log.e("ttt", "       9F27=null");
            else {
                // The top two bits of the first 9F27 byte select the cryptogram type. Masking with
                // 0xC0 and shifting right by 6 gives 0 for AAC, 2 for ARQC, 1 for TC and 3 for the
                // unsupported case; for example 0x80 gives 0x80>>6 = 2, which is ARQC.
                if((byte)((gacResult[0]&0xc0)>>6)==0)
                    Log.d("ttt", "       9F27="+HexUtils.bytesToHex(gacResult)+" (AAC)");
                else if((byte)((gacResult[0]&0xc0)>>6)==2)
                    Log.d("ttt", "       9F27="+HexUtils.bytesToHex(gacResult)+" (ARQC)");
                else if((byte)((gacResult[0]&0xc0)>>6)==1)
                    Log.d("ttt", "       9F27="+HexUtils.bytesToHex(gacResult)+" (TC)");
                else
                    Log.e("ttt", "       9F27="+HexUtils.bytesToHex(gacResult)+" (AAR) unsupported !!!");
                // Bit 3 of the same byte (mask 0x08) flags that an advice is needed; for example
                // 0x88 gives (0x88&0x08)>>3 = 1.
                if((byte)((gacResult[0]&0x08)>>3) == 1)
                    Log.d("ttt", "       need advice");
            }
        }
        Log.i("ttt", "   needpin: "+ map.get("NEEDPIN"));
        try {
            // Both parses sit inside the try, so a missing or non-numeric NEEDPIN throws
            // NumberFormatException, which is printed rather than ending the callback. The NEEDPIN
            // check runs only for chip cards, because it is nested under the ICCARDFLAG test.
            if(map.get("ICCARDFLAG") != null && Integer.parseInt(map.get("ICCARDFLAG")) == 1)
            if(Integer.parseInt(map.get("NEEDPIN")) == 1) {
                Log.i("ttt", "     ** Need Online PIN of the CVM checking result");
                Log.i("ttt", "     ** Now the ICS didn't support 'Bypass PIN Entry'");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.i("ttt", "   pinblock: <masked>");
        Log.i("ttt", "   ENCTRACK: "+ map.get("ENCTRACK"));
        Log.i("ttt", "   NEEDINSERTICC: "+ map.get("NEEDINSERTICC"));
        try {
            // A missing NEEDINSERTICC is screened out before parsing, and a non-numeric value is
            // caught below.
            if(map.get("NEEDINSERTICC") != null && Integer.parseInt(map.get("NEEDINSERTICC"))==1) {
                Log.i("ttt", "   ** There is chip on card, Please use MSR data for fallback, or show 'Please insert card'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("ttt", "   cardInfos");

        // Only the keys are logged here, so the card values themselves stay out of this list.
        for (Map.Entry<String,String> entry : map.entrySet()) {
            Log.i("ttt", "      key="+entry.getKey());
        }

        logStatus("onReturnCardInfo....");
        String ICFlag = map.get("ICCARDFLAG");
        // This test compares text, so only the exact string "01" picks the chip branch, which logs
        // icdata and CRDSQN on top of the other fields. A flag of "1" passes the numeric checks
        // above but lands in the first branch here.
        if (ICFlag == null || !ICFlag.equals("01")) {
            logStatus("CardNumber: " + map.get("CARDNUMBER"));
            logStatus("track2length: " + map.get("TRACK2LENGTH"));
            logStatus("track2: " + map.get("TRACK2"));
            logStatus("track3length: " + map.get("TRACK3LENGTH"));
            logStatus("track3: " + map.get("TRACK3"));
            logStatus("needpin: " + map.get("NEEDPIN"));
            logStatus("expired: " + map.get("EXPIRED"));
            logStatus("pinblock: " + map.get("PINBLOCK"));
        } else {
            logStatus("CardNumber: " + map.get("CARDNUMBER"));
            logStatus("track2length: " + map.get("TRACK2LENGTH"));
            logStatus("track2: " + map.get("TRACK2"));
            logStatus("track3length: " + map.get("TRACK3LENGTH"));
            logStatus("track3: " + map.get("TRACK3"));
            logStatus("needpin: " + map.get("NEEDPIN"));
            logStatus("icdata: " + map.get("ICDATA"));
            logStatus("CRDSQN: " + map.get("CRDSQN"));
            logStatus("expired: " + map.get("EXPIRED"));
            logStatus("pinblock: " + map.get("PINBLOCK"));
        }
        logStatus("onReturnCardInfo..end.");
    }

    @Override
    public void onDisconnected() {
        Log.i("ttt", ">>> onDeviceDisconnected....");
        logStatus(context.getResources().getString(R.string.listener_disconnected));
        if(h != null) {
            h.sendEmptyMessage(1011);
        }
    }

    @Override
    public void onDeviceFound(String s) {
        Log.i("ttt", ">>> onGetESignatureData....");
        Log.i("ttt", "   data="+s );
        // The data string is only logged; 1060 is posted without it.
        if(h != null) {
            h.sendEmptyMessage(1060);
        }
        logStatus("data : ");
        logStatus(s + "\n");
    }

    @Override
    public void onSwipeData(Map<String, String> map) {
        Log.i("ttt", ">>> onReturnPinBlock....");
        Log.i("ttt", "   pinBlock: <masked>");
        if(h != null) {
            // pinInfo is stored before 1025 is posted. An empty PINBLOCK value is logged as ENTER
            // pressed with no digits.
            AF60DeviceManager.getInstance().pinInfo = map;
            h.sendEmptyMessage(1025);
        }
        if(map.get("PINBLOCK").length()==0)
            Log.i("ttt", "   *** Pressed ENTER directlly ***");
        logStatus("pinBlock: " + map.get("PINBLOCK"));

        Log.i("ttt", "   pinInfo");
        for (Map.Entry<String,String> entry : map.entrySet()) {
            Log.i("ttt", "      key="+entry.getKey());
        }

    }

    @Override
    public void onScanOver() {
        Log.i("ttt", ">>> onDeviceScanStopped....");
        logStatus("onDeviceScanStopped....");
        if(h != null) {
            h.sendEmptyMessage(1002);
        }
    }

    @Override
    public void onScanFailed(String s) {
        Log.i("ttt", ">>> onGetEMVTlvDataList....");
        Log.i("ttt", "   s="+s );
        // A null s leaves the previous emvTlvData in place, while 1082 is still posted. new String
        // stores a separate String object holding the same text.
        if(s != null) {
            AF60DeviceManager.getInstance().emvTlvData = new String(s);
        }
        if(h != null) {
            h.sendEmptyMessage(1082);
        }
    }

    @Override
    public void onIdle() {
        Log.i("ttt", ">>> onWaitingForDevice....");
        logStatus("onWaitingForDevice....");
        // onIdle and onStart both post 1021, so the receiver cannot tell them apart by message
        // code.
        if(h != null) {
            h.sendEmptyMessage(1021);
        }
    }

    @Override
    public void onStart() {
        Log.i("ttt", ">>> onWaitingForCardSwipe....");
        if(h != null) {
            h.sendEmptyMessage(1021);
        }
        logStatus("WaitingForCardSwipe....");
    }

    @Override
    public void onCardRemoved() {
        Log.i("ttt", ">>> onNeedInsertICCard....");
        if(h != null) {
            h.sendEmptyMessage(1020);
        }
        logStatus("Need to read IC card, please insert card");
    }

    @Override
    public void onSwipeStart() {
        Log.i("ttt", ">>> onCancleSwipe....");
        if(h != null) {
            h.sendEmptyMessage(1031);
        }
        logStatus("onCancleSwipe");
    }

    @Override
    public void onSwipeEnd() {
        Log.i("ttt", ">>> onPressCancelKey....");
        if(h != null) {
            h.sendEmptyMessage(1030);
        }
        logStatus("User clicks cancel button");
    }

    @Override
    public void onTimeout() {
        Log.i("ttt", ">>> onGenerateQRCodeSuccess....");
        if(h != null) {
            h.sendEmptyMessage(1061);
        }
        logStatus("QR code generated successfully!");
    }

    @Override
    public void onUpdateProgress() {
        Log.i("ttt", ">>> onSetEMVTlvDataSuccess....");
        if(h != null) {
            h.sendEmptyMessage(1083        );
        }
    }

    @Override
    public void onPowerOn() {
        Log.i("ttt", ">>> onLoadParameterSuccess....");
        if(h != null) {
            h.sendEmptyMessage(1084);
        }
    }

    @Override
    public void onPowerOff() {
        Log.i("ttt", ">>> onLoadParameterFail....");
        if(h != null) {
            h.sendEmptyMessage(1085);
        }
    }

}
