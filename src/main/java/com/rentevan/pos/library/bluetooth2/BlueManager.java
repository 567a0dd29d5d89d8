package com.rentevan.pos.library.bluetooth2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import app.bluetooth2.TlvEntry;
import com.rentevan.pos.library.bluetooth.BluetoothConnector;
import com.rentevan.pos.library.bluetooth4.BleManager;
import com.rentevan.pos.library.codec.CodecUtil;
import com.rentevan.pos.library.codec.PacketBuilder;
import com.rentevan.pos.library.swipe.BluetoothDeviceInfo;
import com.rentevan.pos.library.swipe.StateListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BlueManager {

    private static BlueManager instance;
    static WeakReference<Context> contextRef;
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    String address = null;
    long timeout;
    List<String> names = null;
    List<String> labels = null;
    private boolean isBle = false;
    List<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>();
    StateListener listener;
    private boolean receiverRegistered;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private boolean discovering = false;

    private char sequence = 0;
    private byte[] lastPacket = null;
    private int frameSize = 256;
    private int mode = 1;
    private int sendCount = 0;
    private int receiveCount = 0;
    private int errorCount = 0;
    BluetoothDeviceInfo device;
    private int lastStatus = 0;

    private Map<String, String> resultMap = new HashMap<String, String>();
    private BroadcastReceiver receiver = new BluetoothReceiver(this);
    private Handler handler = new MessageHandler(this);

    BleManager bleManager;
    BluetoothConnector commChannel;

    private BlueManager() {

    }

    public static BlueManager getInstance(Context context, StateListener listener) {
        contextRef = new WeakReference<Context>(context);

        boolean isBLE = false;
        if (instance == null) {
            CodecUtil.logDebug("BlueManager", "blueManager is null and new instance");
            instance = new BlueManager();
            instance.isBle = isBLE;
            CodecUtil.logDebug("BlueManager", "isBLE::" + isBLE);
            instance.commChannel = new BluetoothConnector();
            if (instance.receiverRegistered) {
                instance.unregisterReceiver();
            }

            instance.regisitBluetoothReceiver(context);
        }
        instance.listener = listener;

        return instance;
    }

    private static boolean matchesStatus(byte[] response, char expected1, char expected2) {
        if (response == null || response.length < 6) {
            return false;
        }
        CodecUtil.logDebug("BlueManager", "id::" + CodecUtil.bytesToHex(new byte[]{response[1], response[2]}));
        if (CodecUtil.byteToChar(response[1]) != expected1 || CodecUtil.byteToChar(response[2]) != expected2) {
            return false;
        }

        CodecUtil.logDebug("BlueManager", "id::" + CodecUtil.bytesToHex(new byte[]{response[4], response[5]}));
        return CodecUtil.byteToChar(response[4]) == '0' && CodecUtil.byteToChar(response[5]) == '0';
    }

    private static byte[] unpackFrame(byte[] raw) {
        if (raw == null || raw.length < 4) {
            return null;
        }
        byte highLen = raw[2];
        byte lowLen = raw[3];
        CodecUtil.logDebug("BlueManager", "lenH::" + (int) CodecUtil.byteToChar(highLen) + ">>>lenL::" + (int) CodecUtil.byteToChar(lowLen));
        int payloadLen = (CodecUtil.byteToChar(highLen) << 8) + CodecUtil.byteToChar(lowLen);
        CodecUtil.logDebug("BlueManager", "dataLen::" + payloadLen);
        if (raw.length < payloadLen + 6) {
            return null;
        }
        byte[] lrcData = new byte[payloadLen + 4];
        System.arraycopy(raw, 2, lrcData, 0, lrcData.length);
        if (!CodecUtil.checkLrc(new String(CodecUtil.decodeBytes(lrcData)))) {
            CodecUtil.logDebug("BlueManager", "LRC 校验失败...");
            return null;
        }
        byte[] body = new byte[payloadLen];
        System.arraycopy(raw, 4, body, 0, body.length);
        return body;
    }

    private static String prefixLength(String key, String value) {
        int length = value.length();
        return key + CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) (length / 2))))+ value;
    }

    public static String buildTlvField(String tag, String value) {
        int length = value.length();
        StringBuilder builder = new StringBuilder();
        if (length > 254) {
            if (256 <= length && length <= 510) {
                builder.append(tag);
                builder.append("81");
                builder.append(CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) (length / 2)))));
            } else {
                builder.append(tag);
                builder.append("82");
                builder.append(CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) ((length / 2) >> 8)))));
                builder.append(CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) ((length / 2) & 255)))));
                builder.append(value);
                return builder.toString();
            }
        } else {
            builder.append(tag);
            builder.append(CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) (length / 2)))));
        }
        builder.append(value);
        return builder.toString();
    }

    private void regisitBluetoothReceiver(Context context) {
        CodecUtil.logDebug("BlueManager", "regisitBluetoothReceiver...");
        receiverRegistered = true;

        IntentFilter filter = new IntentFilter();

        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");

        contextRef.get().registerReceiver(receiver, filter);
    }

    private byte[] sendAndReceive(byte[] request, int timeoutSeconds) {
        byte[] response;
        if (timeoutSeconds <= 0) {
            timeoutSeconds = 30;
        }

        if (request != null) {
            CodecUtil.logDebug("BlueManager", "sendBytes::" + CodecUtil.bytesToHex(request));
        } else {
            CodecUtil.logError("BlueManager", "sendBytes is null...");
        }
        byte[] responseRaw = commChannel.sendAndReceive(request, timeoutSeconds);
        if (responseRaw == null) {
            return null;
        }

        if (responseRaw.length == 2 && responseRaw[0] == '0' && responseRaw[1] == '7') {
            return responseRaw;
        }

        CodecUtil.logDebug("BlueManager", "revBytes::" + CodecUtil.bytesToHex(responseRaw));
        response = unpackFrame(responseRaw);
        CodecUtil.logDebug("BlueManager", "verifyReVXXX return::" + CodecUtil.bytesToHex(response));
        return response;
    }

    /**
     * 取消注册广播
     */
    @SuppressLint("NewApi")
    private void unregisterReceiver() {
        CodecUtil.logDebug("BlueManager", "unRegistReceive...isRegist::" + receiverRegistered);

        if (receiverRegistered) {
            contextRef.get().unregisterReceiver(receiver);
        }
        receiverRegistered = false;
    }

    private void incrementSequence() {
        char current = sequence;
        sequence = current == 255 ? (char) 1 : (char) (current + 2);
    }

    public final Map<String, String> updateFirmwareStart(int k) {
        CodecUtil.logDebug("BlueManager", "updateFirmwareStart...size = " + k);
        Map<String, String> result = new HashMap<String, String>();
        String _Data = buildTlvField("01", "00");
        _Data += buildTlvField("02", String.format("%08x", k));
        byte[] sendBytes = CodecUtil.hexToBytes(_Data);
        incrementSequence();
        char sec = this.sequence;

        lastPacket = PacketBuilder.build(
                'A',
                'F',
                '/',
                '\u00E1',
                '\u00EB', // UPDATE FIRMWARE
                sec, // SEC
                sendBytes, // DATA
                '\u0003' // ETX
        );

        byte[] resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte statuH = resData[4];
                byte statuL = resData[5];
                if (statuH == '0' && statuL == '0') {
                    result.put("0000", "0000");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> getESignatureData(int k, int l) {
        CodecUtil.logDebug("BlueManager", "getESignatureData...");
        Map<String, String> result;
        result = new HashMap<String, String>();
        incrementSequence();
        byte[] sb = new byte[2];
        byte[] sendBytes;
        byte[] resData;
        byte[] sb2 = new byte[2];
        sb[0] = (byte) (k >> 8);
        sb[1] = (byte) k;
        sb2[0] = (byte) (l >> 8);
        sb2[1] = (byte) l;
        String str = CodecUtil.bytesToHex(sb);
        String str2 = CodecUtil.bytesToHex(sb2);
        // 构建TLV
        String _Data = buildTlvField("01", str);
        _Data += buildTlvField("02", str2);
        sendBytes = CodecUtil.hexToBytes(_Data);
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u0095', '\u0002', sequence, sendBytes, '\u0003');
        CodecUtil.logDebug("BlueManager", "sendMsg::" + CodecUtil.bytesToHex(lastPacket));
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte statuH = resData[4];
                byte statuL = resData[5];
                if (statuH == '0' && statuL == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    if (tlvs == null) {
                        return result;
                    }
                    Map<String, String> tlvMap = CodecUtil.tlvToMap(tlvs, 2);
                    if (tlvMap == null) {
                        return result;
                    }
                    result.putAll(tlvMap);
                } else if (statuH == '0' && statuL == '7') {
                    result.put("0000", "0002");
                } else if (statuH == '0' && statuL == '8') {
                    result.put("0000", "0006");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> getPinBlock(int amountType, int currencyCode, int transType, String transAmount, int[] pinList, boolean isSound, int padding) {
        CodecUtil.logDebug("BlueManager", "getPinBlock...");
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < pinList.length; i++) {
            String hexTemp = Integer.toHexString(pinList[i]);
            if (hexTemp.length() == 1) {
                hexTemp = "0" + hexTemp;
            } else if (hexTemp.length() > 2) {
                hexTemp = hexTemp.substring(hexTemp.length() - 2);
            }
            sb.append(hexTemp);
        }

        Map<String, String> result = new HashMap<String, String>();

        incrementSequence();

        int curCode = 0;
        if (currencyCode == 1) {
            curCode = 1;
        }

        boolean isGoods = false;
        if (transType == 2 || transType == 0 || transType == 1) {
            isGoods = false;
        } else {
            isGoods = true;
        }

        if (isGoods == true) {
            transAmount = "000000000000";
        } else {
            transAmount = CodecUtil.formatAmount(transAmount);
        }

        int isOnline = 0;
        if (pinList[0] == 0) {
            isOnline = 0;
        } else {
            isOnline = 1;
        }

        String _Amout = buildTlvField("01", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) amountType))));
        String _curCode = buildTlvField("02", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) curCode))));
        String _Amou = buildTlvField("03", transAmount);
        String _GoodsTranType = buildTlvField("04", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) (isGoods == false ? 0 : 1)))));
        String _isOnline = buildTlvField("05", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) isOnline))));
        String _PIN = buildTlvField("06", sb.toString());
        sb.setLength(0);
        String _isSound = buildTlvField("07", isSound == false ? "00" : "01");
        String _Padding = buildTlvField("08", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) padding))));

        _Amout += _curCode;
        _Amout += _Amou;
        _Amout += _GoodsTranType;
        _Amout += _isOnline;
        _Amout += _PIN;
        _Amout += _isSound;
        _Amout += _Padding;

        byte[] resData;
        byte[] sendBytes = CodecUtil.hexToBytes(_Amout);
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001e', '!', sequence, sendBytes, '\u0003');
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[1];
                byte id0L = resData[2];
                byte statuH = resData[4];
                byte statuL = resData[5];
                if (id0H == 0x1d && id0L == 0x08) {
                    if (statuH == '0' && statuL == '0') {
                        result.put("0000", "0007");
                    } else {
                        result.put("0000", "0001");
                    }
                    return result;
                }
                if (statuH == '0' && statuL == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    if (tlvs == null) {
                        result.put("0000", "0001");
                        return result;
                    }
                    Map<String, String> tlvMap = CodecUtil.tlvToMap(tlvs, 2);
                    if (tlvMap == null) {
                        result.put("0000", "0001");
                        return result;
                    }
                    result.putAll(tlvMap);
                    return result;
                } else if (statuH == '0' && statuL == '7') {
                    result.put("0000", "0002");
                    return result;
                } else if (statuH == '0' && statuL == '8') {
                    result.put("0000", "0006");
                    return result;
                }
            }
        }
        result.put("0000", "0001");
        return result;
    }

    public final Map<String, String> dealPBOCStandTransTwo(int timeout, String rid) {
        CodecUtil.logDebug("BlueManager", "dealPBOCStandTrans_Two...");
        Map<String, String> result = new HashMap<String, String>();
        if (rid == null || rid.equals("")) {
            rid = "";
        }
        if (timeout != 1 && rid.compareTo("") != 0) {
            byte[] tlvIn = null;
            CodecUtil.logDebug("BlueManager", "tlvStr::" + rid);
            tlvIn = CodecUtil.hexToBytes(rid);
            CodecUtil.applyTimeout(timeout);
            String tag = "";
            String data = "";
            String tag1 = "";
            String data1 = "";
            String tag2 = "";
            String data2 = "";
            String tag3 = "";
            String data3 = "";
            String tag4 = "";
            String data4 = "";

            String _Data = "";
            if (tlvIn != null) {
                ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(tlvIn);
                if (tlvs == null) {
                    result.put("0000", "0001");
                    return result;
                }
                Map<String, String> tlvMap = CodecUtil.tlvToMap(tlvs, 2);

                tag = "8A";
                data = tlvMap.get(tag);
                if (data == null || "".equals(data)) {
                    data = "";
                }
                tag1 = "89";
                data1 = tlvMap.get(tag1);
                if (data1 == null || "".equals(data1)) {
                    data1 = "";
                }
                tag2 = "71";
                data2 = tlvMap.get(tag2);
                if (data2 == null || "".equals(data2)) {
                    data2 = "";
                }
                tag3 = "72";
                data3 = tlvMap.get(tag3);
                if (data3 == null || "".equals(data3)) {
                    data3 = "";
                }
                tag4 = "91";
                data4 = tlvMap.get(tag4);
                if (data4 == null || "".equals(data4)) {
                    data4 = "";
                }
            }
            if (data != null && !"".equals(data)) {
                _Data += buildTlvField(tag, data);
            }
            if (data1 != null && !"".equals(data1)) {
                _Data += buildTlvField(tag1, data1);
            }
            if (data2 != null && !"".equals(data2)) {
                _Data += buildTlvField(tag2, data2);
            }
            if (data3 != null && !"".equals(data3)) {
                _Data += buildTlvField(tag3, data3);
            }
            if (data4 != null && !"".equals(data4)) {
                _Data += buildTlvField(tag4, data4);
            }

            _Data = buildTlvField("01", rid);
            byte[] sendBytes = CodecUtil.hexToBytes(_Data);
            lastPacket = PacketBuilder.build('A', 'F', '/', '\u001c', '\u0006', sequence, sendBytes, '\u0003');
        } else {
            lastPacket = PacketBuilder.build('A', 'F', '/', '\u001c', '\u0006', sequence, null, '\u0003');
        }

        byte[] resData;
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
        } else {
            if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
                result.put("0000", "0002");
            } else {
                if (resData.length > 5) {
                    byte statuH = resData[4];
                    byte statuL = resData[5];
                    if (statuH == '0' && statuL == '0') {
                        result.put("0000", "0000");
                        byte[] newBytes = new byte[resData.length - 6];
                        System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                        ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                        if (tlvs == null) {
                            result.put("0000", "0001");
                        } else {
                            CodecUtil.tlvToMap(tlvs, 2);
                            TlvEntry tlvEntry = tlvs.get(0);
                            String tlvValue = tlvEntry.getValue();
                            if (tlvValue == null || "".equals(tlvValue)) {
                                result.put("0000", "0001");
                                return result;
                            }
                            byte[] subBytes = CodecUtil.hexToBytes(tlvValue);
                            ArrayList<TlvEntry> tlvs1 = CodecUtil.parseTlv(subBytes);
                            if (tlvs1 == null) {
                                result.put("0000", "0001");
                            } else {
                                Map<String, String> tlvMap2 = CodecUtil.tlvToMap(tlvs1, 2);
                                result.putAll(tlvMap2);
                            }
                        }
                    } else if (statuH == '0' && statuL == '7') {
                        result.put("0000", "0002");
                    } else {
                        result.put("0000", "0001");
                    }
                } else {
                    result.put("0000", "0001");
                }
            }
        }
        return result;
    }

    public final Map<String, String> dealPBOCStandTrans(int transType, String transAmount, String cashAmount, int transprocType) {
        CodecUtil.logDebug("BlueManager", "dealPBOCStandTrans...tradeType::" + transType + "::money::" + transAmount + "\tTransTypeCase:" + transprocType);

        Map<String, String> result;

        String _Data;
        byte[] sendBytes;
        byte[] resData;

        result = new HashMap<String, String>();

        String _Start_Date = dateFormat.format(new Date());
        String _Start_Time = timeFormat.format(new Date());
        String _TransAmout = "000000000000";
        String _OtherAmt = "000000000000";
        String _TransType = "";
        String PBOCTrans = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";

        if (transprocType == 1) {
            if (transType == 4) {
                _TransAmout = "000000000000";
                _OtherAmt = "000000000000";
                _TransType = "31";
            } else if (transType == 2) {
                _TransAmout = CodecUtil.formatAmount(transAmount);
                _OtherAmt = CodecUtil.formatAmount(cashAmount);
                CodecUtil.logDebug("BlueManager", "dealPBOCStandTrans...v2::" + _TransAmout);
                _TransType = "01";
            } else if (transType == 3) {
                _TransAmout = CodecUtil.formatAmount(transAmount);
                _OtherAmt = CodecUtil.formatAmount(cashAmount);
                _TransType = "20";
            } else {
                _TransAmout = "";
                PBOCTrans = "";
            }
        } else {
            _TransType = String.format("%02d", transType);
            CodecUtil.logDebug("BlueManager", "transType 02 TAG 9C:" + _TransType);

            if (transType == 0 || transType == 1 || transType == 9 || transType == 20) {
                _TransAmout = CodecUtil.formatAmount(transAmount);
                _OtherAmt = CodecUtil.formatAmount(cashAmount);
            } else if (transType == 30) {
                _TransAmout = "000000000000";
                _OtherAmt = "000000000000";
            } else {
                _TransAmout = "";
            }
        }

        String _tlvStr = "";
        if (_Start_Date != null && !"".equals(_Start_Date)) {
            _tlvStr += buildTlvField("9A", _Start_Date);
        }
        if (_Start_Time != null && !"".equals(_Start_Time)) {
            _tlvStr += buildTlvField("9F21", _Start_Time);
        }
        if (_TransAmout != null && !"".equals(_TransAmout)) {
            _tlvStr += buildTlvField("9F02", _TransAmout);
        }
        if (_OtherAmt != null && !"".equals(_OtherAmt)) {
            _tlvStr += buildTlvField("9F03", _OtherAmt);
        }
        if (_TransType != null && !"".equals(_TransType)) {
            _tlvStr += buildTlvField("9C", _TransType);
        }

        _tlvStr += buildTlvField("DF7C", "01");
        _tlvStr += buildTlvField("DF70", "00");
        _tlvStr += buildTlvField("DF71", "06");
        _tlvStr += buildTlvField("DF72", "01");
        _tlvStr += buildTlvField("DF73", "00");

        if (!"".equals(PBOCTrans)) {
            _tlvStr += buildTlvField("DF35", PBOCTrans);
        }

        CodecUtil.logDebug("BlueManager", "tlvStr::" + _tlvStr);

        _Data = buildTlvField("01", _tlvStr);
        sendBytes = CodecUtil.hexToBytes(_Data);

        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001c', '\u0005', sequence, sendBytes, '\u0003');
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    if (tlvs == null) {
                        result.put("0000", "0001");
                        return result;
                    }

                    TlvEntry tlvTrans = tlvs.get(0);
                    String tranData = tlvTrans.getValue();
                    if ((tranData != null) && !"".equals(tranData)) {

                        byte[] tlvByte = CodecUtil.hexToBytes(tranData);
                        ArrayList<TlvEntry> tlvList = CodecUtil.parseTlv(tlvByte);

                        Map<String, String> m = CodecUtil.tlvToMap(tlvList, 2);

                        if (m == null || m.size() <= 1) {
                            if (m != null && m.containsKey("DF75")) {
                                return m;
                            }
                            result.put("0000", "0001");
                            return result;
                        }

                        String AccNo = "";
                        String Aip = "";
                        String Adf = "";
                        String Tvr = "";
                        String TSI = "";
                        String tradeType = "";
                        String CurCode = "";
                        String tradeAmout = "";
                        String othAmt = "";
                        String iAD = "";
                        String TCity = "";
                        String ARQC = "";
                        String CID = "";
                        String tConfig = "";
                        String CVMR = "";
                        String ATC = "";
                        String UN = "";
                        String EX = "";
                        String ITFV = "";
                        String CER = "";
                        String addTermtradeNo = "";
                        String AppVersionNo = "";
                        String TermVersionNo = "";
                        String v9F08 = "";
                        String v9F09 = "";

                        AccNo = m.get("5A") == null ? "" : m.get("5A").substring(0, 6);
                        Aip = m.get("82") == null ? "" : m.get("82");
                        Adf = m.get("84") == null ? "" : m.get("84");
                        Tvr = m.get("95") == null ? "" : m.get("95");
                        TSI = m.get("9A") == null ? "" : m.get("9A");
                        tradeType = m.get("9C") == null ? "" : m.get("9C");
                        CurCode = m.get("5F2A") == null ? "" : m.get("5F2A");
                        tradeAmout = m.get("9F02") == null ? "" : m.get("9F02");
                        othAmt = m.get("9F03") == null ? "" : m.get("9F03");
                        iAD = m.get("9F10") == null ? "" : m.get("9F10");
                        TCity = m.get("9F1A") == null ? "" : m.get("9F1A");
                        ARQC = m.get("9F26") == null ? "" : m.get("9F26");
                        CID = m.get("9F27") == null ? "" : m.get("9F27");
                        tConfig = m.get("9F33") == null ? "" : m.get("9F33");
                        CVMR = m.get("9F34") == null ? "" : m.get("9F34");
                        ATC = m.get("9F36") == null ? "" : m.get("9F36");
                        UN = m.get("9F37") == null ? "" : m.get("9F37");
                        EX = m.get("9F35") == null ? "" : m.get("9F35");
                        ITFV = m.get("9F41") == null ? "" : m.get("9F41");
                        CER = m.get("5F24") == null ? "" : m.get("5F24");

                        addTermtradeNo = m.get("9F06") == null ? "" : m.get("9F06");
                        AppVersionNo = m.get("9F07") == null ? "" : m.get("9F07");
                        TermVersionNo = m.get("42") == null || "".equals(m.get("42")) ? AccNo : m.get("42");
                        v9F08 = m.get("9F08") == null ? "" : m.get("9F08");
                        v9F09 = m.get("9F09") == null ? "" : m.get("9F09");

                        String v9F1E = "9F1E" + "08" + "31" + "32" + "33" + "34" + "35" + "36" + "37" + "38";
                        String v55 = prefixLength("9F33", tConfig) + prefixLength("95", Tvr) + prefixLength("9F1A", TCity) + prefixLength("9A", TSI)

                                + prefixLength("9F37", UN) + prefixLength("82", Aip) + prefixLength("9F36", ATC) + prefixLength("9F26", ARQC) + prefixLength("9F10", iAD)

                                + prefixLength("9C", tradeType) + prefixLength("9F02", tradeAmout) + prefixLength("5F2A", CurCode) + prefixLength("9F03", othAmt)

                                + prefixLength("9F34", CVMR) + prefixLength("9F27", CID) + prefixLength("84", Adf)

                                + prefixLength("9F35", EX) + prefixLength("9F41", ITFV) + prefixLength("9F06", addTermtradeNo)

                                + prefixLength("9F07", AppVersionNo) + prefixLength("42", TermVersionNo)

                                + prefixLength("9F08", v9F08) + prefixLength("9F09", v9F09)

                                + v9F1E;
                        m.put("55", v55);
                        m.put("5F24", CER);
                        result.putAll(m);
                        return result;
                    } else {
                        result.put("0000", "0001");
                        return result;
                    }
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                    return result;
                } else if ((id0H == '0' && id0L == '2') || (id0H == '0' && id0L == '6')) {
                    result.put("0000", "0003");
                    return result;
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> startCSwiper(int cardEntryMode, String transAmount, String cashAmount, int timeout, int transType,
                                                  boolean isPBOC, int transprocType) {
        CodecUtil.logDebug("BlueManager", "startCSwiper...");

        String _Data;
        byte[] sendBytes;
        byte[] resData;

        Map result = new HashMap();

        incrementSequence();

        String _Start_Date = dateFormat.format(new Date());
        String _Start_Time = timeFormat.format(new Date());
        String _TransType = "";
        String _TransAmout = "000000000000";
        String _OtherAmt = "000000000000";

        if (transprocType == 1) {
            if (transType == 4) {
                _TransAmout = "000000000000";
                _OtherAmt = "000000000000";
                _TransType = "31";
            } else if (transType == 2) {
                _TransAmout = CodecUtil.formatAmount(transAmount);
                _OtherAmt = CodecUtil.formatAmount(cashAmount);
                CodecUtil.logDebug("BlueManager", "dealPBOCStandTrans...v2::" + _TransAmout);
                _TransType = "01";
            } else if (transType == 3) {
                _TransAmout = CodecUtil.formatAmount(transAmount);
                _OtherAmt = CodecUtil.formatAmount(cashAmount);
                _TransType = "20";
            } else {
                _TransAmout = "";
            }

        } else {
            _TransType = String.format("%02d", transType);
            CodecUtil.logDebug("BlueManager", "transType 02 TAG 9C:" + _TransType);

            if (transType == 0 || transType == 1 || transType == 9 || transType == 20) {
                _TransAmout = CodecUtil.formatAmount(transAmount);
                _OtherAmt = CodecUtil.formatAmount(cashAmount);
                transType = 2;
            } else if (transType == 30) {
                _TransAmout = "000000000000";
                _OtherAmt = "000000000000";
                transType = 4;
            } else {
                _TransAmout = "";
            }
        }

        String _tlvStr = "";
        if (_Start_Date != null && !"".equals(_Start_Date)) {
            _tlvStr += buildTlvField("9A", _Start_Date);
        }
        if (_Start_Time != null && !"".equals(_Start_Time)) {
            _tlvStr += buildTlvField("9F21", _Start_Time);
        }
        if (_TransAmout != null && !"".equals(_TransAmout)) {
            _tlvStr += buildTlvField("9F02", _TransAmout);
        }
        if (_OtherAmt != null && !"".equals(_OtherAmt)) {
            _tlvStr += buildTlvField("9F03", _OtherAmt);
        }

        if (_TransType != null && !"".equals(_TransType)) {
            _tlvStr += buildTlvField("9C", _TransType);
        }

        _Data = "";
        _Data += buildTlvField("01", String.format("%02d", cardEntryMode));
        String _noDeviceForDialog = Integer.toHexString(timeout);
        if (_noDeviceForDialog.length() == 1) {
            _noDeviceForDialog = "0" + _noDeviceForDialog;
        } else if (_noDeviceForDialog.length() > 2) {
            _noDeviceForDialog = _noDeviceForDialog.substring(_noDeviceForDialog.length() - 2);
        }

        _Data += buildTlvField("02", _noDeviceForDialog);
        _Data += buildTlvField("03", transAmount == null || transAmount.length() == 0 ? "000000000000" : CodecUtil.formatAmount(transAmount));
        _Data += buildTlvField("04", dateFormat.format(new Date()));
        _Data += buildTlvField("05", transType == 4 ? "31" : "00");
        _Data += buildTlvField("06", cashAmount == null || cashAmount.length() == 0 ? "000000000000" : CodecUtil.formatAmount(cashAmount));
        _Data += buildTlvField("07", isPBOC ? "00" : "01");
        _Data += buildTlvField("08", _tlvStr);

        sendBytes = CodecUtil.hexToBytes(_Data);
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u00D1', '!', sequence, sendBytes, '\u0003');
        resData = sendAndReceive(lastPacket, timeout + 10);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[1];
                byte id0L = resData[2];
                byte id02H = resData[4];
                byte id02L = resData[5];
                if (id0H == 0x1d && id0L == 0x08) {
                    if ((id02H == '0' && id02L == '0')) {
                        result.put("0000", "0007");
                    } else {
                        result.put("0000", "0001");
                    }
                    return result;
                }
                if (id02H == '0' && id02L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);

                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    if (tlvs == null) {
                        return result;
                    }
                    Map<String, String> m = CodecUtil.tlvToMap(tlvs, 2);
                    if (m == null) {
                        return result;
                    }
                    result.putAll(m);
                    return result;
                } else if (id02H == '0' && id02L == '7') {
                    result.put("0000", "0002");
                    return result;
                } else if (id02H == '0' && id02L == '8') {
                    result.put("0000", "0006");
                    return result;
                } else if (id02H == '0' && id02L == '6') {
                    result.put("0000", "0006");
                    return result;
                } else {
                    byte[] newBytes = new byte[resData.length - 4];
                    System.arraycopy(resData, 4, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    if (tlvs == null) {
                        return result;
                    }
                    Map<String, String> m = CodecUtil.tlvToMap(tlvs, 2);
                    if (m == null || m.size() <= 1) {
                        if (m == null || !m.containsKey("DF75")) {
                            result.put("0000", "0001");
                            return result;
                        }
                        String errorCode = (String) m.get("DF75");
                        result.put("0000", errorCode);
                        return result;
                    }
                    result.put("0000", "0001");
                    return result;
                }
            } else {
                result.put("0000", "0001");
                return result;
            }
        }
    }

    public final Map<String, String> setEMVTlvData(String tlv) {
        CodecUtil.logDebug("BlueManager", "setEMVTlvData...");

        String _Data;

        byte[] sendBytes;
        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();
        incrementSequence();

        _Data = buildTlvField("01", tlv);

        sendBytes = CodecUtil.hexToBytes(_Data);

        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001c', '\u0002', sequence, sendBytes, '\u0003');
        CodecUtil.logDebug("BlueManager", "sendMsg::" + CodecUtil.bytesToHex(lastPacket));
        resData = sendAndReceive(lastPacket, 0);

        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);

                    Map<String, String> m = CodecUtil.tlvToMap(tlvs, 2);
                    if (m != null && m.containsKey("01")) {
                        result.putAll(m);
                    } else {
                        return null;
                    }
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                } else if (id0H == '0' && id0L == '9') {
                    result.put("0000", "0005");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> updateFirmwareDown(boolean z, int k, byte[] mdata) {
        CodecUtil.logDebug("BlueManager", "updateFirmwareDown...needResponse = true, offset = " + k);

        String _Data;
        byte[] sendBytes;
        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();
        _Data = buildTlvField("01", "01");
        _Data += buildTlvField("02", String.format("%08x", k));
        _Data += buildTlvField("03", CodecUtil.bytesToHex(mdata));
        sendBytes = CodecUtil.hexToBytes(_Data);

        incrementSequence();
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u00E1', '\u00EB', sequence, sendBytes, '\u0003');

        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else if (resData.length == 2 && resData[0] == '0' && resData[1] == '\u0040') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> updateFirmwareHash(byte[] hash) {
        CodecUtil.logDebug("BlueManager", "updateFirmwareHash...");

        String _Data;
        byte[] sendBytes;
        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();
        _Data = buildTlvField("01", "02");
        _Data += buildTlvField("02", CodecUtil.bytesToHex(hash));
        sendBytes = CodecUtil.hexToBytes(_Data);

        incrementSequence();
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u00E1', '\u00EB', sequence, sendBytes, '\u0003');

        resData = sendAndReceive(lastPacket, 0);
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else if (resData.length == 2 && resData[0] == '0' && resData[1] == '\u0040') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> getEncTrack(byte[] data, int isSound) {
        CodecUtil.logDebug("BlueManager", "getEncTrack...");

        String _Data;
        byte[] sendBytes;
        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();
        String trd = CodecUtil.bytesToHex(data);
        incrementSequence();

        _Data = buildTlvField("01", trd);
        _Data += buildTlvField("02", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) isSound))));

        sendBytes = CodecUtil.hexToBytes(_Data);

        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001e', '\u0002', sequence, sendBytes, '\u0003');
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    result.putAll(CodecUtil.tlvToMap(tlvs, 2));
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }

        return result;
    }

    public final void startScan() {
        CodecUtil.logDebug("BlueManager", "startDiscovery...");
        devices.clear();
        discovering = true;
        bluetoothAdapter.startDiscovery();
    }

    public final void stopDiscovery() {
        CodecUtil.logDebug("BlueManager", "stopDiscovery...");
        if (discovering) {
            discovering = false;
            CodecUtil.logDebug("BlueManager", "\n\n *******************************  stopDiscovery...【1】");
            bluetoothAdapter.cancelDiscovery();
        }
    }

    public final void connectDevice(int deviceType, String deviceAddr, long waitTime) {
        BluetoothDevice remoteDevice;
        this.address = deviceAddr;
        this.timeout = waitTime;
        if (deviceType != 0) {
            try {
                if (deviceType == 1) {
                    startConnect(deviceAddr, waitTime);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddr);
            try {
                if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    Method localMethod = BluetoothDevice.class.getMethod("createBond");
                    CodecUtil.logInfo("BlueManager", "开始配对");
                    localMethod.invoke(remoteDevice);
                } else if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    startConnect(deviceAddr, waitTime);
                    CodecUtil.logInfo("BlueManager", "设备已配对");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void startConnect(String addrName, long millis) {
        stopDiscovery();
        CodecUtil.logDebug("BlueManager", "startConnect>>>addStr::" + addrName);
        new Thread(new ConnectTask(this, addrName, millis)).start();
    }

    public final boolean sendKeyInfo(int pinType, byte[] pinData, int format) {
        boolean result;
        result = false;
        String _Data = "";
        byte[] sendBytes;
        byte[] resData;

        incrementSequence();

        _Data = buildTlvField("01", CodecUtil.bytesToHex(pinData));
        _Data += buildTlvField("02", String.format("%02d", format));
        _Data += buildTlvField("03", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) pinType))));

        sendBytes = CodecUtil.hexToBytes(_Data);

        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001e', '\u0003', sequence, sendBytes, '\u0003');
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "sendMsg::" + CodecUtil.bytesToHex(lastPacket));
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        result = matchesStatus(resData, '\u001E', '\u0003');

        return result;
    }

    public final boolean sendWorkKeyInfo(int paramType, byte[] KEYT1, byte[] PAN, byte[] CheckData, int format) {

        boolean result;
        result = false;
        String _Data = "";
        byte[] sendBytes;
        byte[] resData;

        incrementSequence();
        _Data = buildTlvField("01", CodecUtil.bytesToHex(KEYT1));
        _Data += buildTlvField("02", CodecUtil.bytesToHex(PAN));
        _Data += buildTlvField("03", CodecUtil.bytesToHex(CheckData));
        _Data += buildTlvField("04", String.format("%02d", format));
        _Data += buildTlvField("05", CodecUtil.bytesToHex(CodecUtil.stringToBytes("" + ((char) paramType))));

        sendBytes = CodecUtil.hexToBytes(_Data);
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001E', '\u0004', sequence, sendBytes, '\u0003');

        resData = sendAndReceive(lastPacket, 0);

        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        result = matchesStatus(resData, '\u001E', '\u0004');

        return result;
    }

    public final Map<String, String> getDeviceInfo() {
        CodecUtil.logDebug("BlueManager", "getDeviceInfo...");
        byte[] sendBytes;
        byte[] resData;
        Map<String, String> result = new HashMap<String, String>();
        incrementSequence();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String bys = sdf.format(new Date());
        String _Data = buildTlvField("01", bys);
        sendBytes = CodecUtil.hexToBytes(_Data);
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u00F1', '\u0001', sequence, sendBytes, '\u0003');
        CodecUtil.logDebug("BlueManager", "sendMsg::" + CodecUtil.bytesToHex(lastPacket));
        resData = sendAndReceive(lastPacket, 0);

        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);

                    Map<String, String> tlvMap = CodecUtil.tlvToMap(tlvs, 2);
                    if (tlvMap != null && tlvMap.containsKey("01") && tlvMap.containsKey("06")) {
                        String strNumber = tlvMap.get("01").replace("FF", "");
                        strNumber = new String(CodecUtil.decodeBytes(CodecUtil.hexToBytes(strNumber)));
                        tlvMap.put("01", strNumber);
                        String btLable = tlvMap.get("06").replace("FF", "");
                        btLable = new String(CodecUtil.decodeBytes(CodecUtil.hexToBytes(btLable)));
                        tlvMap.put("06", btLable);
                        result.putAll(tlvMap);
                    } else {
                        return null;
                    }
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> dealPBOCStandTransRFCard(int OprationType, String s, String strMoney, int currencyCode) {
        CodecUtil.logDebug("BlueManager", "dealPBOCStandTrans_RFCard...tradeType::" + OprationType + "::money::" + s + "\tTransTypeCase:" + currencyCode);
        byte[] sendBytes;
        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();

        String _Start_Date = dateFormat.format(new Date());
        String _Start_Time = timeFormat.format(new Date());
        String _TransAmout = "000000000000";
        String _OtherAmt = "000000000000";
        String _TransType = "";
        String PBOCTrans = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";

        if (currencyCode == 1) {
            if (OprationType == 4) {
                _TransAmout = "000000000000";
                _OtherAmt = "000000000000";
                _TransType = "31";
            } else if (OprationType == 2) {
                _TransAmout = CodecUtil.formatAmount(s);
                _OtherAmt = CodecUtil.formatAmount(strMoney);
                CodecUtil.logDebug("BlueManager", "dealPBOCStandTrans...v2::" + _TransAmout);
                _TransType = "01";
            } else if (OprationType == 3) {
                _TransAmout = CodecUtil.formatAmount(s);
                _OtherAmt = CodecUtil.formatAmount(strMoney);
                _TransType = "20";
            } else {
                _TransAmout = "";
                PBOCTrans = "";
            }
        } else {
            _TransType = String.format("%02d", OprationType);
            CodecUtil.logDebug("BlueManager", "transType 02 TAG 9C:" + _TransType);

            if (OprationType == 0 || OprationType == 1 || OprationType == 9 || OprationType == 20) {
                _TransAmout = CodecUtil.formatAmount(s);
                _OtherAmt = CodecUtil.formatAmount(strMoney);
            } else if (OprationType == 30) {
                _TransAmout = "000000000000";
                _OtherAmt = "000000000000";
            } else {
                _TransAmout = "";
            }
        }

        String _tlvStr = "";
        if (_Start_Date != null && !"".equals(_Start_Date)) {
            _tlvStr += buildTlvField("9A", _Start_Date);
        }
        if (_Start_Time != null && !"".equals(_Start_Time)) {
            _tlvStr += buildTlvField("9F21", _Start_Time);
        }
        if (_TransAmout != null && !"".equals(_TransAmout)) {
            _tlvStr += buildTlvField("9F02", _TransAmout);
        }
        if (_OtherAmt != null && !"".equals(_OtherAmt)) {
            _tlvStr += buildTlvField("9F03", _OtherAmt);
        }
        if (_TransType != null && !"".equals(_TransType)) {
            _tlvStr += buildTlvField("9C", _TransType);
        }

        _tlvStr += buildTlvField("DF7C", "01");
        _tlvStr += buildTlvField("DF70", "00");
        _tlvStr += buildTlvField("DF71", "06");
        _tlvStr += buildTlvField("DF72", "01");
        _tlvStr += buildTlvField("DF73", "00");

        if (!"".equals(PBOCTrans)) {
            _tlvStr += buildTlvField("DF35", PBOCTrans);
        }

        CodecUtil.logDebug("BlueManager", "tlvStr::" + _tlvStr);

        String _Data = buildTlvField("01", _tlvStr);
        sendBytes = CodecUtil.hexToBytes(_Data);

        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001c', '\b', sequence, sendBytes, '\u0003');
        resData = sendAndReceive(lastPacket, 0);

        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    if (tlvs == null) {
                        result.put("0000", "0001");
                        return result;
                    }
                    TlvEntry tlvTrans = tlvs.get(0);
                    String tranData = tlvTrans.getValue();
                    if ((tranData != null) && !"".equals(tranData)) {

                        byte[] tlvByte = CodecUtil.hexToBytes(tranData);
                        ArrayList<TlvEntry> tlvList = CodecUtil.parseTlv(tlvByte);
                        Map<String, String> m = CodecUtil.tlvToMap(tlvList, 2);

                        if (m == null || m.size() <= 1) {
                            result.put("0000", "0001");
                            return result;
                        }

                        String AccNo = "";
                        String Aip = "";
                        String Adf = "";
                        String Tvr = "";
                        String TSI = "";
                        String tradeType = "";
                        String CurCode = "";
                        String tradeAmout = "";
                        String othAmt = "";
                        String iAD = "";
                        String TCity = "";
                        String ARQC = "";
                        String CID = "";
                        String tConfig = "";
                        String CVMR = "";
                        String ATC = "";
                        String UN = "";
                        String EX = "";
                        String ITFV = "";
                        String CER = "";
                        String addTermtradeNo = "";
                        String AppVersionNo = "";
                        String TermVersionNo = "";
                        String v9F08 = "";
                        String v9F09 = "";

                        AccNo = m.get("5A") == null ? "" : m.get("5A").substring(0, 6);
                        Aip = m.get("82") == null ? "" : m.get("82");
                        Adf = m.get("84") == null ? "" : m.get("84");
                        Tvr = m.get("95") == null ? "" : m.get("95");
                        TSI = m.get("9A") == null ? "" : m.get("9A");
                        tradeType = m.get("9C") == null ? "" : m.get("9C");
                        CurCode = m.get("5F2A") == null ? "" : m.get("5F2A");
                        tradeAmout = m.get("9F02") == null ? "" : m.get("9F02");
                        othAmt = m.get("9F03") == null ? "" : m.get("9F03");
                        iAD = m.get("9F10") == null ? "" : m.get("9F10");
                        TCity = m.get("9F1A") == null ? "" : m.get("9F1A");
                        ARQC = m.get("9F26") == null ? "" : m.get("9F26");
                        CID = m.get("9F27") == null ? "" : m.get("9F27");
                        tConfig = m.get("9F33") == null ? "" : m.get("9F33");
                        CVMR = m.get("9F34") == null ? "" : m.get("9F34");
                        ATC = m.get("9F36") == null ? "" : m.get("9F36");
                        UN = m.get("9F37") == null ? "" : m.get("9F37");
                        EX = m.get("9F35") == null ? "" : m.get("9F35");
                        ITFV = m.get("9F41") == null ? "" : m.get("9F41");
                        CER = m.get("5F24") == null ? "" : m.get("5F24");

                        addTermtradeNo = m.get("9F06") == null ? "" : m.get("9F06");
                        AppVersionNo = m.get("9F07") == null ? "" : m.get("9F07");
                        TermVersionNo = m.get("42") == null || "".equals(m.get("42")) ? AccNo : m.get("42");
                        v9F08 = m.get("9F08") == null ? "" : m.get("9F08");
                        v9F09 = m.get("9F09") == null ? "" : m.get("9F09");

                        String v9F1E = "9F1E" + "08" + "31" + "32" + "33" + "34" + "35" + "36" + "37" + "38";
                        String v55 = prefixLength("9F33", tConfig) +
                                prefixLength("95", Tvr) +
                                prefixLength("9F1A", TCity) +
                                prefixLength("9A", TSI) +
                                prefixLength("9F37", UN) +
                                prefixLength("82", Aip) +
                                prefixLength("9F36", ATC) +
                                prefixLength("9F26", ARQC) +
                                prefixLength("9F10", iAD) +
                                prefixLength("9C", tradeType) +
                                prefixLength("9F02", tradeAmout) +
                                prefixLength("5F2A", CurCode) +
                                prefixLength("9F03", othAmt) +
                                prefixLength("9F34", CVMR) +
                                prefixLength("9F27", CID) +
                                prefixLength("84", Adf) +
                                prefixLength("9F35", EX) +
                                prefixLength("9F41", ITFV) +
                                prefixLength("9F06", addTermtradeNo) +
                                prefixLength("9F07", AppVersionNo) +
                                prefixLength("42", TermVersionNo) +
                                prefixLength("9F08", v9F08) +
                                prefixLength("9F09", v9F09) +
                                v9F1E;
                        m.put("55", v55);
                        m.put("5F24", CER);
                        result.putAll(m);
                        return result;
                    } else {
                        result.put("0000", "0001");
                        return result;
                    }

                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                    return result;
                } else if ((id0H == '0' && id0L == '2') || (id0H == '0' && id0L == '6')) {
                    result.put("0000", "0003");
                    return result;
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> getEMVTlvDataList(String tlv) {
        CodecUtil.logDebug("BlueManager", "getEMVTlvDataList...");

        String _Data;
        byte[] sendBytes;
        byte[] resData;
        Map<String, String> result = new HashMap<String, String>();
        incrementSequence();

        _Data = buildTlvField("01", tlv);
        sendBytes = CodecUtil.hexToBytes(_Data);
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001c', '\u0001', sequence, sendBytes, '\u0003');

        CodecUtil.logDebug("BlueManager", "sendMsg::" + CodecUtil.bytesToHex(lastPacket));
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    Map<String, String> m = CodecUtil.tlvToMap(tlvs, 2);
                    if (m != null && m.containsKey("01")) {
                        result.putAll(m);
                    } else {
                        return null;
                    }
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                } else if (id0H == '0' && id0L == '9') {
                    result.put("0000", "0005");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> getBatteryInfo() {
        CodecUtil.logDebug("BlueManager", "getBatteryInfo...");

        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();
        incrementSequence();

        lastPacket = PacketBuilder.build('A', 'F', '/', '\u00F1', '\u0001', sequence, null, '\u0003');

        CodecUtil.logDebug("BlueManager", "sendMsg::" + CodecUtil.bytesToHex(lastPacket));
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    Map<String, String> tlvMap = CodecUtil.tlvToMap(tlvs, 2);
                    if (tlvMap != null && tlvMap.containsKey("04") && tlvMap.containsKey("05")) {
                        result.put("04", String.valueOf(tlvMap.get("04")));
                        result.put("05", String.valueOf(tlvMap.get("05")));
                    } else {
                        return null;
                    }
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }

        return result;
    }

    public final Map<String, String> getDeviceLog() {
        CodecUtil.logDebug("BlueManager", "getDeviceLog...");
        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();
        incrementSequence();
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u00D1', '\u0002', sequence, null, '\u0003');

        CodecUtil.logError("BlueManager", "sendMsg::" + CodecUtil.bytesToHex(lastPacket));
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logError("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");

                    String result1 = "";
                    if (resData.length > 6) {
                        byte[] newBytes = new byte[resData.length - 6];
                        System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                        result1 = CodecUtil.bytesToHex(newBytes);
                    }
                    result.put("LOG_DATA", result1);
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final Map<String, String> getCardNumber() {
        CodecUtil.logDebug("BlueManager", "getCardNumber...");

        String _Data;
        byte[] sendBytes;
        byte[] resData;

        Map<String, String> result = new HashMap<String, String>();

        _Data = buildTlvField("01", "06");
        _Data += buildTlvField("02", "00000000ffffff000000");
        _Data += buildTlvField("03", "00");

        sendBytes = CodecUtil.hexToBytes(_Data);

        lastPacket = PacketBuilder.build('A', 'F', '/', '\u00D1', '\"', sequence, sendBytes, '\u0003');
        resData = sendAndReceive(lastPacket, 0);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        if (resData == null) {
            result.put("0000", "0001");
            return result;
        }
        if (resData.length == 2 && resData[0] == '0' && resData[1] == '7') {
            result.put("0000", "0002");
            return result;
        } else {
            if (resData.length > 5) {
                byte id0H = resData[4];
                byte id0L = resData[5];
                if (id0H == '0' && id0L == '0') {
                    result.put("0000", "0000");
                    byte[] newBytes = new byte[resData.length - 6];
                    System.arraycopy(resData, 6, newBytes, 0, newBytes.length);
                    ArrayList<TlvEntry> tlvs = CodecUtil.parseTlv(newBytes);
                    result.putAll(CodecUtil.tlvToMap(tlvs, 2));
                } else if (id0H == '0' && id0L == '7') {
                    result.put("0000", "0002");
                } else if (id0H == '0' && id0L == '6') {
                    result.put("0000", "0003");
                } else if (id0H == '0' && id0L == '9') {
                    result.put("0000", "0005");
                } else {
                    result.put("0000", "0001");
                }
            } else {
                result.put("0000", "0001");
            }
        }
        return result;
    }

    public final boolean cancelTrans() {
        CodecUtil.logDebug("BlueManager", "cancleTrans()");

        byte[] sendBytes;
        byte[] resData;

        incrementSequence();
        sendBytes = CodecUtil.hexToBytes("00");
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001d', '\b', sequence, sendBytes, '\u0003');

        resData = sendAndReceive(lastPacket, 10);
        CodecUtil.logDebug("BlueManager", "receiveRes::" + CodecUtil.bytesToHex(resData));
        return matchesStatus(resData, '\u001D', '\b');
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    public final boolean cancelTransOnlySend() {

        byte[] sendBytes;

        incrementSequence();
        sendBytes = CodecUtil.hexToBytes("00");
        lastPacket = PacketBuilder.build('A', 'F', '/', '\u001d', '\b', sequence, sendBytes, '\u0003');

        int j = 0;

        if (lastPacket != null) {
            CodecUtil.logDebug("BlueManager", "sendOrder_onlySend::endBytes::" + CodecUtil.bytesToHex(lastPacket));
        } else {
            CodecUtil.logError("BlueManager", "sendBytes is null...");
        }
        j = commChannel.sendCommand(lastPacket, 30);

        CodecUtil.logDebug("BlueManager", "cancleTrans_onlySend::sendCount::" + j);

        return j > 0;
    }

    public final boolean disconnect() {
        boolean ds = false;
        ds = commChannel.disconnect();
        return ds;
    }

    public final List<BluetoothDeviceInfo> getDevices() {
        return devices;
    }
}
