package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import app.bluetooth.ConnectManager;
import app.bluetooth.state.BleConnection;
import app.codec.CharUtils;
import app.codec.PackageOrder;
import app.text.StringUtil;
import com.zenrebex.pos.library.swipe.PosCallback;
import com.zenrebex.pos.library.swipe.PosDevice;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BlueManager {
    private static BlueManager instance = null;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    private static WeakReference<Context> contextRef;
    public String address;
    public ConnectManager connectDevice;
    public boolean discovering;
    public BluetoothAdapter adapter;
    public long connectTimeout;
    public List<PosDevice> devices;
    public Handler handler;
    private char sequence;
    private BleConnection transaction;
    private PosCallback callback;
    private PosDevice currentDevice;
    private List<String> deviceAddresses;
    public List<String> deviceNames;
    private boolean isBle;
    private byte[] lastPacket;
    private int maxResponseSize;
    private int sequenceStep;
    private int errorCount;
    private int retryCount;
    private int statusCode;
    private int resultCode;
    private Map<String, String> extraData;
    private BroadcastReceiver bluetoothReceiver;
    private boolean receiverRegistered;

    public BlueManager() {
        this.deviceAddresses = null;
        this.deviceNames = null;
        this.maxResponseSize = 256;
        this.extraData = new HashMap<String, String>();
        this.lastPacket = null;
        this.devices = new ArrayList<PosDevice>();
        this.bluetoothReceiver = new DiscoveryReceiver(this);
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.discovering = false;
        this.sequence = '\0';
        this.isBle = false;
        this.errorCount = 0;
        this.retryCount = 0;
        this.statusCode = 0;
        this.sequenceStep = 1;
        this.resultCode = 0;
        this.handler = new TimeoutHandler(this);
    }

    public static BlueManager getInstance(final Context context, final PosCallback callback) {
        BlueManager.contextRef = new WeakReference<Context>(context);
        if (BlueManager.instance == null) {
            CharUtils.logDebug("BlueManager", "blueManager is null and new instance");
            (BlueManager.instance = new BlueManager()).isBle = false;
            CharUtils.logDebug("BlueManager", StringUtil.newBuilder("isBLE::").append(BlueManager.instance.isBle).toString());
            BlueManager.instance.connectDevice = new ConnectManager();
            final BlueManager instance = BlueManager.instance;
            if (instance.receiverRegistered) {
                instance.unregisterReceiver();
            }
            final BlueManager instance2 = BlueManager.instance;
            CharUtils.logDebug("BlueManager", "regisitBluetoothReceiver...");
            instance2.receiverRegistered = true;
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.device.action.FOUND");
            intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            BlueManager.contextRef.get().registerReceiver(instance2.bluetoothReceiver, intentFilter);
        }
        BlueManager.instance.callback = callback;
        return BlueManager.instance;
    }

    public static PosDevice setCurrentDevice(final BlueManager blueManager, final PosDevice currentDevice) {
        return blueManager.currentDevice = currentDevice;
    }

    public static String buildTlv(final String s, final String s2) {
        final int length = s2.length();
        if (length <= 254) {
            return StringUtil.newBuilder(s).append(CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char) (length / 2)).toString()))).append(s2).toString();
        }
        if (256 <= length && length <= 510) {
            return s + "81" + CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char) (length / 2)).toString())) + s2;
        }
        return s + "82" + CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char) (length / 2 >> 8)).toString())) + CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char) (length / 2 & 0xFF)).toString())) + s2;
    }

    public static WeakReference getContextRef() {
        return BlueManager.contextRef;
    }

    public static boolean isConnected(final BlueManager blueManager) {
        return false;
    }

    private static boolean checkResponse(final byte[] array, final char c, final char c2) {
        if (array != null && array.length >= 6) {
            CharUtils.logDebug("BlueManager", StringUtil.newBuilder("id::").append(CharUtils.bytesToHex(new byte[]{array[1], array[2]})).toString());
            if ((char)((char)array[1] & '\u00ff') == c && (char)((char)array[2] & '\u00ff') == c2) {
                CharUtils.logDebug("BlueManager", StringUtil.newBuilder("id::").append(CharUtils.bytesToHex(new byte[]{array[4], array[5]})).toString());
                if ((char)((char)array[4] & '\u00ff') == '0' && (char)((char)array[5] & '\u00ff') == '0') {
                    return true;
                }
            }
        }
        return false;
    }

    public static ConnectManager getConnectDevice(final BlueManager blueManager) {
        return blueManager.connectDevice;
    }

    private static String buildTlvShort(final String s, final String s2) {
        return StringUtil.newBuilder(s).append(CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)(s2.length() / 2)).toString()))).append(s2).toString();
    }

    private static byte[] unpackResponse(final byte[] array) {
        if (array == null || array.length < 4) {
            return null;
        }
        final int n = (char)((char)array[2] & '\u00ff');
        final int n2 = (char)((char)array[3] & '\u00ff');
        CharUtils.logDebug("BlueManager", StringUtil.newBuilder("lenH::").append(n).append(">>>lenL::").append(n2).toString());
        final int n3 = n2 + (n << 8);
        CharUtils.logDebug("BlueManager", "dataLen::" + n3);
        if (n3 + 6 > array.length) {
            CharUtils.logDebug("BlueManager", "dataLen exceeds response length...");
            return null;
        }
        final byte[] array2 = new byte[n3 + 4];
        System.arraycopy(array, 2, array2, 0, array2.length);
        if (CharUtils.verifyChecksum(new String(CharUtils.bytesToChars(array2)))) {
            final byte[] array3 = new byte[n3];
            System.arraycopy(array, 4, array3, 0, array3.length);
            return array3;
        }
        CharUtils.logDebug("BlueManager", "LRC 校验失败...");
        return null;
    }

    private byte[] sendAndReceive(final byte[] array, int timeout) {
        if (timeout <= 0) {
            timeout = 30;
        }
        if (array != null) {
            StringUtil.appendEncodedAndLog(array, StringUtil.newBuilder("sendBytes::"), "BlueManager");
        }
        else {
            CharUtils.logError("BlueManager", "sendBytes is null...");
        }
        final byte[] sendAndReceive = this.connectDevice.sendAndReceive(array, timeout);
        if (sendAndReceive == null) {
            return null;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            return sendAndReceive;
        }
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("revBytes::"), "BlueManager");
        final byte[] dataBytes = unpackResponse(sendAndReceive);
        StringUtil.appendEncodedAndLog(dataBytes, StringUtil.newBuilder("verifyReVXXX return::"), "BlueManager");
        return dataBytes;
    }

    public static PosDevice getCurrentDevice(final BlueManager blueManager) {
        return blueManager.currentDevice;
    }

    public static PosCallback getCallback(final BlueManager blueManager) {
        return blueManager.callback;
    }

    public static BleConnection getTransaction(final BlueManager blueManager) {
        return blueManager.transaction;
    }

    public static List getDevices(final BlueManager blueManager) {
        return blueManager.devices;
    }

    public static List getDeviceAddresses(final BlueManager blueManager) {
        return blueManager.deviceAddresses;
    }

    public static List getDeviceNames(final BlueManager blueManager) {
        return blueManager.deviceNames;
    }

    public static String getAddress(final BlueManager blueManager) {
        return blueManager.address;
    }

    private void unregisterReceiver() {
        CharUtils.logDebug("BlueManager", StringUtil.newBuilder("unRegistReceive...isRegist::").append(this.receiverRegistered).toString());
        if (this.receiverRegistered) {
            BlueManager.contextRef.get().unregisterReceiver(this.bluetoothReceiver);
        }
        this.receiverRegistered = false;
    }

    public static long getConnectTimeout(final BlueManager blueManager) {
        return blueManager.connectTimeout;
    }

    private void nextSequence() {
        char sequence;
        if (this.sequence == 'ÿ') {
            sequence = '\u0001';
        }
        else {
            sequence = (char)(this.sequence + '\u0002');
        }
        this.sequence = sequence;
    }

    public final Map<String, String> updateFirmwareStart(final int n) {
        CharUtils.logDebug("BlueManager", "updateFirmwareStart...size = " + n);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        final String string = StringUtil.newBuilder(buildTlv("01", "00")).append(buildTlv("02", String.format("%08x", n))).toString();
        this.nextSequence();
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'á', 'ë', this.sequence, CharUtils.hexToBytes(string), '\u0003'), 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            hashMap.put("0000", "0002");
            return hashMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                hashMap.put("0000", "0001");
                return hashMap;
            }
        }
        else {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        hashMap.put("0000", "0000");
        return hashMap;
    }

    public final Map<String, String> getESignatureData(final int n, final int n2) {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "getESignatureData...");
        this.nextSequence();
        final byte[] array = new byte[2];
        final byte[] array2 = new byte[2];
        array[0] = (byte)(n >> 8);
        array[1] = (byte)n;
        array2[0] = (byte)(n2 >> 8);
        array2[1] = (byte)n2;
        final String bytesToHex = CharUtils.bytesToHex(array);
        final String bytesToHex2 = CharUtils.bytesToHex(array2);
        final String string = StringUtil.newBuilder(buildTlv("01", bytesToHex)).append(buildTlv("02", bytesToHex2)).toString();
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u0095', '\u0002', this.sequence, CharUtils.hexToBytes(string), '\u0003');
        StringUtil.appendEncodedAndLog(this.lastPacket, StringUtil.newBuilder("sendMsg::"), "BlueManager");
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48) {
            if (sendAndReceive[1] == 55) {
                logAndCreateMap.put("0000", "0002");
                return logAndCreateMap;
            }
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 56) {
                    logAndCreateMap.put("0000", "0006");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        final byte[] array3 = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array3, 0, array3.length);
        final ArrayList<TlvEntry> entries = CharUtils.parseEntries(array3);
        if (entries == null) {
            return logAndCreateMap;
        }
        final Map<String, String> map = CharUtils.toMap(entries, 2);
        if (map != null) {
            logAndCreateMap.putAll(map);
            return logAndCreateMap;
        }
        return logAndCreateMap;
    }

    public final Map<String, String> getPinBlock(final int n, final int n2, final int n3, final String s, final int[] array, final boolean b, final int n4) {
        CharUtils.logDebug("BlueManager", "getPinBlock...");
        final StringBuffer sb = new StringBuffer();
        for (int i = 1; i < array.length; ++i) {
            final String hexString = Integer.toHexString(array[i]);
            final int length = hexString.length();
            String string;
            if (length == 1) {
                string = StringUtil.concatStrings("0", hexString);
            }
            else if (length > 2) {
                string = hexString.substring(length - 2);
            }
            else {
                string = hexString;
            }
            sb.append(string);
        }
        final Map<String, String> logAndCreateMap = new HashMap<String, String>();
        this.nextSequence();
        int n5;
        if (n2 == 1) {
            n5 = 1;
        }
        else {
            n5 = 0;
        }
        int n6;
        if (n3 == 2 || n3 == 0 || n3 == 1) {
            n6 = 0;
        }
        else {
            n6 = 1;
        }
        String s2;
        if (n6 == 1) {
            s2 = "000000000000";
        }
        else {
            s2 = CharUtils.formatVersion(s);
        }
        int n7;
        if (array[0] != 0) {
            n7 = 1;
        }
        else {
            n7 = 0;
        }
        final String buildTlv = buildTlv("01", CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n).toString())));
        final String buildTlv2 = buildTlv("02", CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n5).toString())));
        final String buildTlv3 = buildTlv("03", CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n6).toString())));
        final String buildTlv4 = buildTlv("04", s2);
        final String buildTlv5 = buildTlv("05", CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n7).toString())));
        final String buildTlv6 = buildTlv("06", sb.toString());
        sb.setLength(0);
        String s3;
        if (b) {
            s3 = "01";
        }
        else {
            s3 = "00";
        }
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001e', '!', this.sequence, CharUtils.hexToBytes(buildTlv + buildTlv2 + buildTlv3 + buildTlv4 + buildTlv5 + buildTlv6 + buildTlv("07", s3) + buildTlv("08", CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n4).toString())))), '\u0003'), 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[1] == 29 && sendAndReceive[2] == 8) {
                if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                    logAndCreateMap.put("0000", "0001");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0007");
                return logAndCreateMap;
            }
            else if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 56) {
                    logAndCreateMap.put("0000", "0006");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        final byte[] array2 = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array2, 0, array2.length);
        final ArrayList<TlvEntry> entries = CharUtils.parseEntries(array2);
        if (entries == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        final Map<String, String> map = CharUtils.toMap(entries, 2);
        if (map != null) {
            logAndCreateMap.putAll(map);
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0001");
        return logAndCreateMap;
    }

    public final Map<String, String> dealPBOCStandTransTwo(final int i, String s) {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "dealPBOCStandTrans_Two...");
        if (s == null || s.equals("")) {
            s = "";
        }
        String s8;
        String s7;
        String s6;
        String s5;
        String s4;
        if (i != 1 && s.compareTo("") != 0) {
            CharUtils.logDebug("BlueManager", "tlvStr::" + s);
            final byte[] hexToBytes = CharUtils.hexToBytes(s);
            if (hexToBytes != null) {
                final ArrayList<TlvEntry> entries = CharUtils.parseEntries(hexToBytes);
                if (entries == null) {
                    logAndCreateMap.put("0000", "0001");
                    return logAndCreateMap;
                }
                final Map<String, String> map = CharUtils.toMap(entries, 2);
                s4 = map.get("8A");
                if (s4 == null || "".equals(s4)) {
                    s4 = "";
                }
                s5 = map.get("89");
                if (s5 == null || "".equals(s5)) {
                    s5 = "";
                }
                s6 = map.get("71");
                if (s6 == null || "".equals(s6)) {
                    s6 = "";
                }
                final String s2 = map.get("72");
                String s3;
                if (s2 == null || "".equals(s2)) {
                    s3 = "";
                }
                else {
                    s3 = s2;
                }
                s7 = map.get("91");
                if (s7 == null || "".equals(s7)) {
                    s7 = "";
                }
                s8 = s3;
            }
            else {
                s8 = (s7 = (s6 = (s5 = (s4 = ""))));
            }
            // the built tags are not used; only the given TLV string is sent
            if (!"".equals(s4)) {
                buildTlv("8A", s4);
            }
            if (!"".equals(s5)) {
                buildTlv("89", s5);
            }
            if (!"".equals(s6)) {
                buildTlv("71", s6);
            }
            if (!"".equals(s8)) {
                buildTlv("72", s8);
            }
            if (!"".equals(s7)) {
                buildTlv("91", s7);
            }
            this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001c', '\u0006', this.sequence, CharUtils.hexToBytes(buildTlv("01", s)), '\u0003');
        }
        else {
            this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001c', '\u0006', this.sequence, null, '\u0003');
        }
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        final byte[] array = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array, 0, array.length);
        final ArrayList<TlvEntry> entries2 = CharUtils.parseEntries(array);
        if (entries2 == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        CharUtils.toMap(entries2, 2);
        final String value = entries2.get(0).value;
        if (value != null && !"".equals(value)) {
            final ArrayList<TlvEntry> entries3 = CharUtils.parseEntries(CharUtils.hexToBytes(value));
            if (entries3 == null) {
                logAndCreateMap.put("0000", "0001");
            }
            else {
                logAndCreateMap.putAll(CharUtils.toMap(entries3, 2));
            }
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0001");
        return logAndCreateMap;
    }

    public final Map<String, String> dealPBOCStandTrans(final int i, final String s, final String s2, final int n) {
        CharUtils.logDebug("BlueManager", "dealPBOCStandTrans...tradeType::" + i + "::money::" + s + "\tTransTypeCase:" + n);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        final String format = BlueManager.dateFormat.format(new Date());
        final String format2 = BlueManager.timeFormat.format(new Date());
        String s3 = "000000000000";
        String s4 = "000000000000";
        String s5 = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";
        String s6;
        if (n == 1) {
            if (i != 4) {
                if (i == 2) {
                    s6 = "01";
                    s4 = CharUtils.formatVersion(s);
                    s3 = CharUtils.formatVersion(s2);
                    CharUtils.logDebug("BlueManager", "dealPBOCStandTrans...v2::" + s4);
                }
                else if (i == 3) {
                    s6 = "20";
                    s4 = CharUtils.formatVersion(s);
                    s3 = CharUtils.formatVersion(s2);
                }
                else {
                    s5 = "";
                    s6 = "";
                    s4 = "";
                }
            }
            else {
                s6 = "31";
            }
        }
        else {
            s6 = String.format("%02d", i);
            CharUtils.logDebug("BlueManager", "transType 02 TAG 9C:" + s6);
            if (i == 0 || i == 1 || i == 9 || i == 20) {
                s4 = CharUtils.formatVersion(s);
                s3 = CharUtils.formatVersion(s2);
            }
            else if (i != 30) {
                s4 = "";
            }
        }
        final StringBuilder sb = new StringBuilder();
        if (format != null && !"".equals(format)) {
            sb.append(buildTlv("9A", format));
        }
        if (format2 != null && !"".equals(format2)) {
            sb.append(buildTlv("9F21", format2));
        }
        if (s4 != null && !"".equals(s4)) {
            sb.append(buildTlv("9F02", s4));
        }
        if (s3 != null && !"".equals(s3)) {
            sb.append(buildTlv("9F03", s3));
        }
        if (s6 != null && !"".equals(s6)) {
            sb.append(buildTlv("9C", s6));
        }
        sb.append(buildTlv("DF7C", "01"));
        sb.append(buildTlv("DF70", "00"));
        sb.append(buildTlv("DF71", "06"));
        sb.append(buildTlv("DF72", "01"));
        sb.append(buildTlv("DF73", "00"));
        if (!"".equals(s5)) {
            sb.append(buildTlv("DF35", s5));
        }
        final String string = sb.toString();
        CharUtils.logDebug("BlueManager", "tlvStr::" + string);
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001c', '\u0005', this.sequence, CharUtils.hexToBytes(buildTlv("01", string)), '\u0003'), 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            hashMap.put("0000", "0002");
            return hashMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    hashMap.put("0000", "0002");
                    return hashMap;
                }
                if (sendAndReceive[4] != 48 || sendAndReceive[5] != 50) {
                    if (sendAndReceive[4] == 48 && sendAndReceive[5] == 54) {
                        hashMap.put("0000", "0003");
                        return hashMap;
                    }
                    hashMap.put("0000", "0001");
                    return hashMap;
                }
                hashMap.put("0000", "0003");
                return hashMap;
            }
        }
        else {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        hashMap.put("0000", "0000");
        final byte[] array = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array, 0, array.length);
        final ArrayList<TlvEntry> entries = CharUtils.parseEntries(array);
        if (entries == null) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        final String value = entries.get(0).value;
        if (value == null || "".equals(value)) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        final Map<String, String> map = CharUtils.toMap(CharUtils.parseEntries(CharUtils.hexToBytes(value)), 2);
        if (map == null || map.size() <= 1) {
            if (map != null && map.containsKey("DF75")) {
                return map;
            }
            hashMap.put("0000", "0001");
            return hashMap;
        }
        else {
            String s7;
            if (map.get("5A") == null) {
                s7 = "";
            }
            else {
                s7 = map.get("5A").substring(0, 6);
            }
            String s8;
            if (map.get("82") == null) {
                s8 = "";
            }
            else {
                s8 = map.get("82");
            }
            String s9;
            if (map.get("84") == null) {
                s9 = "";
            }
            else {
                s9 = map.get("84");
            }
            String s10;
            if (map.get("95") == null) {
                s10 = "";
            }
            else {
                s10 = map.get("95");
            }
            String s11;
            if (map.get("9A") == null) {
                s11 = "";
            }
            else {
                s11 = map.get("9A");
            }
            String s12;
            if (map.get("9C") == null) {
                s12 = "";
            }
            else {
                s12 = map.get("9C");
            }
            String s13;
            if (map.get("5F2A") == null) {
                s13 = "";
            }
            else {
                s13 = map.get("5F2A");
            }
            String s14;
            if (map.get("9F02") == null) {
                s14 = "";
            }
            else {
                s14 = map.get("9F02");
            }
            String s15;
            if (map.get("9F03") == null) {
                s15 = "";
            }
            else {
                s15 = map.get("9F03");
            }
            String s16;
            if (map.get("9F10") == null) {
                s16 = "";
            }
            else {
                s16 = map.get("9F10");
            }
            String s17;
            if (map.get("9F1A") == null) {
                s17 = "";
            }
            else {
                s17 = map.get("9F1A");
            }
            String s18;
            if (map.get("9F26") == null) {
                s18 = "";
            }
            else {
                s18 = map.get("9F26");
            }
            String s19;
            if (map.get("9F27") == null) {
                s19 = "";
            }
            else {
                s19 = map.get("9F27");
            }
            String s20;
            if (map.get("9F33") == null) {
                s20 = "";
            }
            else {
                s20 = map.get("9F33");
            }
            String s21;
            if (map.get("9F34") == null) {
                s21 = "";
            }
            else {
                s21 = map.get("9F34");
            }
            String s22;
            if (map.get("9F36") == null) {
                s22 = "";
            }
            else {
                s22 = map.get("9F36");
            }
            String s23;
            if (map.get("9F37") == null) {
                s23 = "";
            }
            else {
                s23 = map.get("9F37");
            }
            String s24;
            if (map.get("9F35") == null) {
                s24 = "";
            }
            else {
                s24 = map.get("9F35");
            }
            String s25;
            if (map.get("9F41") == null) {
                s25 = "";
            }
            else {
                s25 = map.get("9F41");
            }
            String s26;
            if (map.get("5F24") == null) {
                s26 = "";
            }
            else {
                s26 = map.get("5F24");
            }
            String s27;
            if (map.get("9F06") == null) {
                s27 = "";
            }
            else {
                s27 = map.get("9F06");
            }
            String s28;
            if (map.get("9F07") == null) {
                s28 = "";
            }
            else {
                s28 = map.get("9F07");
            }
            if (map.get("42") != null && !"".equals(map.get("42"))) {
                s7 = map.get("42");
            }
            String s29;
            if (map.get("9F08") == null) {
                s29 = "";
            }
            else {
                s29 = map.get("9F08");
            }
            String s30;
            if (map.get("9F09") == null) {
                s30 = "";
            }
            else {
                s30 = map.get("9F09");
            }
            map.put("55", StringUtil.newBuilder(buildTlvShort("9F33", s20)).append(buildTlvShort("95", s10)).append(buildTlvShort("9F1A", s17)).append(buildTlvShort("9A", s11)).append(buildTlvShort("9F37", s23)).append(buildTlvShort("82", s8)).append(buildTlvShort("9F36", s22)).append(buildTlvShort("9F26", s18)).append(buildTlvShort("9F10", s16)).append(buildTlvShort("9C", s12)).append(buildTlvShort("9F02", s14)).append(buildTlvShort("5F2A", s13)).append(buildTlvShort("9F03", s15)).append(buildTlvShort("9F34", s21)).append(buildTlvShort("9F27", s19)).append(buildTlvShort("84", s9)).append(buildTlvShort("9F35", s24)).append(buildTlvShort("9F41", s25)).append(buildTlvShort("9F06", s27)).append(buildTlvShort("9F07", s28)).append(buildTlvShort("42", s7)).append(buildTlvShort("9F08", s29)).append(buildTlvShort("9F09", s30)).append("9F1E083132333435363738").toString());
            map.put("5F24", s26);
            hashMap.putAll(map);
            return hashMap;
        }
    }

    public final Map<String, String> startCSwiper(final int n, final String s, final String s2, final int n2, int n3, final boolean b, final int n4) {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "startCSwiper...");
        this.nextSequence();
        final String format = BlueManager.dateFormat.format(new Date());
        final String format2 = BlueManager.timeFormat.format(new Date());
        String s3;
        String string;
        String s6;
        if (n4 == 1) {
            if (n3 == 4) {
                s3 = "31";
                string = "000000000000";
                s6 = "000000000000";
            }
            else if (n3 == 2) {
                s6 = CharUtils.formatVersion(s);
                string = CharUtils.formatVersion(s2);
                CharUtils.logDebug("BlueManager", "dealPBOCStandTrans...v2::" + s6);
                s3 = "01";
            }
            else if (n3 == 3) {
                s6 = CharUtils.formatVersion(s);
                string = CharUtils.formatVersion(s2);
                s3 = "20";
            }
            else {
                string = "000000000000";
                s3 = "";
                s6 = "";
            }
        }
        else {
            s3 = String.format("%02d", n3);
            CharUtils.logDebug("BlueManager", "transType 02 TAG 9C:" + s3);
            if (n3 != 0 && n3 != 1 && n3 != 9 && n3 != 20) {
                if (n3 == 30) {
                    string = "000000000000";
                    s6 = "000000000000";
                    n3 = 4;
                }
                else {
                    string = "000000000000";
                    s6 = "";
                }
            }
            else {
                s6 = CharUtils.formatVersion(s);
                string = CharUtils.formatVersion(s2);
                n3 = 2;
            }
        }
        final StringBuilder sb = new StringBuilder();
        if (format != null && !"".equals(format)) {
            sb.append(buildTlv("9A", format));
        }
        if (format2 != null && !"".equals(format2)) {
            sb.append(buildTlv("9F21", format2));
        }
        if (s6 != null && !"".equals(s6)) {
            sb.append(buildTlv("9F02", s6));
        }
        if (string != null && !"".equals(string)) {
            sb.append(buildTlv("9F03", string));
        }
        if (s3 != null && !"".equals(s3)) {
            sb.append(buildTlv("9C", s3));
        }
        final String buildTlv = buildTlv("01", String.format("%02d", n));
        final String hexString = Integer.toHexString(n2);
        final int length = hexString.length();
        String string2;
        if (length == 1) {
            string2 = StringUtil.concatStrings("0", hexString);
        }
        else if (length > 2) {
            string2 = hexString.substring(length - 2);
        }
        else {
            string2 = hexString;
        }
        final byte[] hexToBytes = CharUtils.hexToBytes(buildTlv + buildTlv("02", string2)
                + buildTlv("03", s != null && s.length() != 0 ? CharUtils.formatVersion(s) : "000000000000")
                + buildTlv("04", BlueManager.dateFormat.format(new Date()))
                + buildTlv("05", n3 != 4 ? "00" : "31")
                + buildTlv("06", s2 != null && s2.length() != 0 ? CharUtils.formatVersion(s2) : "000000000000")
                + buildTlv("07", b ? "00" : "01")
                + buildTlv("08", sb.toString()));
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'Ñ', '!', this.sequence, hexToBytes, '\u0003'), n2 + 10);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2) {
            if (sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
                logAndCreateMap.put("0000", "0002");
                return logAndCreateMap;
            }
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[1] == 29 && sendAndReceive[2] == 8) {
                if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                    logAndCreateMap.put("0000", "0001");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0007");
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 48) {
                logAndCreateMap.put("0000", "0000");
                final byte[] array = new byte[sendAndReceive.length - 6];
                System.arraycopy(sendAndReceive, 6, array, 0, array.length);
                final ArrayList<TlvEntry> entries = CharUtils.parseEntries(array);
                if (entries == null) {
                    return logAndCreateMap;
                }
                final Map<String, String> map = CharUtils.toMap(entries, 2);
                if (map == null) {
                    return logAndCreateMap;
                }
                logAndCreateMap.putAll(map);
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                logAndCreateMap.put("0000", "0002");
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 56) {
                logAndCreateMap.put("0000", "0006");
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 54) {
                logAndCreateMap.put("0000", "0006");
                return logAndCreateMap;
            }
            // any other status: the error code comes as TLV data from offset 4
            final byte[] array2 = new byte[sendAndReceive.length - 4];
            System.arraycopy(sendAndReceive, 4, array2, 0, array2.length);
            final ArrayList<TlvEntry> entries2 = CharUtils.parseEntries(array2);
            if (entries2 == null) {
                return logAndCreateMap;
            }
            final Map<String, String> map2 = CharUtils.toMap(entries2, 2);
            if (map2 == null || map2.size() <= 1) {
                if (!map2.containsKey("DF75")) {
                    logAndCreateMap.put("0000", "0001");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", map2.get("DF75"));
                return logAndCreateMap;
            }
        }
        logAndCreateMap.put("0000", "0001");
        return logAndCreateMap;
    }

    public final Map<String, String> setEMVTlvData(final String s) {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "setEMVTlvData...");
        this.nextSequence();
        final String buildTlv = buildTlv("01", s);
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001c', '\u0002', this.sequence, CharUtils.hexToBytes(buildTlv), '\u0003');
        StringUtil.appendEncodedAndLog(this.lastPacket, StringUtil.newBuilder("sendMsg::"), "BlueManager");
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            Label_0204: {
                if (sendAndReceive[4] == 48) {
                    if (sendAndReceive[5] == 48) {
                        break Label_0204;
                    }
                }
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 57) {
                    logAndCreateMap.put("0000", "0005");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        final byte[] array = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array, 0, array.length);
        final Map<String, String> map = CharUtils.toMap(CharUtils.parseEntries(array), 2);
        if (map != null && map.containsKey("01")) {
            logAndCreateMap.putAll(map);
            return logAndCreateMap;
        }
        return null;
    }

    public final Map<String, String> updateFirmwareDown(final boolean b, final int n, final byte[] array) {
        CharUtils.logDebug("BlueManager", "updateFirmwareDown...needResponse = " + true + ", offset = " + n);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        final String buildTlv = buildTlv("01", "01");
        final String buildTlv2 = buildTlv("02", String.format("%08x", n));
        final String bytesToHex = CharUtils.bytesToHex(array);
        final String buildTlv3 = buildTlv("03", bytesToHex);
        this.nextSequence();
        final byte[] hexToBytes = CharUtils.hexToBytes(buildTlv + buildTlv2 + buildTlv3);
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'á', 'ë', this.sequence, hexToBytes, '\u0003');
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            hashMap.put("0000", "0002");
            return hashMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 64) {
            hashMap.put("0000", "0002");
            return hashMap;
        }
        if (sendAndReceive.length <= 5) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        if (sendAndReceive[4] == 48 && sendAndReceive[5] == 48) {
            hashMap.put("0000", "0000");
            return hashMap;
        }
        hashMap.put("0000", "0001");
        return hashMap;
    }

    public final Map<String, String> updateFirmwareHash(final byte[] array) {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "updateFirmwareHash...");
        final String buildTlv = buildTlv("01", "02");
        final String bytesToHex = CharUtils.bytesToHex(array);
        final String buildTlv2 = buildTlv("02", bytesToHex);
        this.nextSequence();
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'á', 'ë', this.sequence, CharUtils.hexToBytes(buildTlv + buildTlv2), '\u0003');
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 64) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length <= 5) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive[4] == 48 && sendAndReceive[5] == 48) {
            logAndCreateMap.put("0000", "0000");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0001");
        return logAndCreateMap;
    }

    public final Map<String, String> getEncTrack(final byte[] array, final int n) {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "getEncTrack...");
        final String bytesToHex = CharUtils.bytesToHex(array);
        final String buildTlv = buildTlv("01", bytesToHex);
        this.nextSequence();
        final String bytesToHex2 = CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n).toString()));
        final String buildTlv2 = buildTlv("02", bytesToHex2);
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001e', '\u0002', this.sequence, CharUtils.hexToBytes(buildTlv + buildTlv2), '\u0003');
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 48) {
                logAndCreateMap.put("0000", "0000");
                final byte[] array2 = new byte[sendAndReceive.length - 6];
                System.arraycopy(sendAndReceive, 6, array2, 0, array2.length);
                logAndCreateMap.putAll(CharUtils.toMap(CharUtils.parseEntries(array2), 2));
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                logAndCreateMap.put("0000", "0002");
                return logAndCreateMap;
            }
        }
        logAndCreateMap.put("0000", "0001");
        return logAndCreateMap;
    }

    public final void startConnect(final String str, final long connectTimeout) {
        this.stopDiscovery();
        CharUtils.logDebug("BlueManager", "startConnect>>>addStr::" + str);
        new Thread(new ConnectTask(this, str, connectTimeout)).start();
    }

    public final boolean sendKeyData(final int n, final byte[] array, final int n2) {
        this.nextSequence();
        final String buildTlv = buildTlv("01", CharUtils.bytesToHex(array));
        final String buildTlv2 = buildTlv("02", String.format("%02d", n2));
        final String bytesToHex = CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n).toString()));
        final String buildTlv3 = buildTlv("03", bytesToHex);
        final byte[] hexToBytes = CharUtils.hexToBytes(buildTlv + buildTlv2 + buildTlv3);
        final byte[] package1 = PackageOrder.buildPackage('A', 'F', '/', '\u001e', '\u0003', this.sequence, hexToBytes, '\u0003');
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket = package1, 0);
        CharUtils.logDebug("BlueManager", StringUtil.newBuilder("sendMsg::").append(CharUtils.bytesToHex(this.lastPacket)).toString());
        StringUtil.appendEncodedAndLog(sendAndReceive, new StringBuilder("receiveRes::"), "BlueManager");
        return checkResponse(sendAndReceive, '\u001e', '\u0003');
    }

    public final boolean sendKeyDataExt(final int n, final byte[] array, final byte[] array2, final byte[] array3, final int n2) {
        this.nextSequence();
        final String buildTlv = buildTlv("01", CharUtils.bytesToHex(array));
        final String buildTlv2 = buildTlv("02", CharUtils.bytesToHex(array2));
        final String buildTlv3 = buildTlv("03", CharUtils.bytesToHex(array3));
        final String buildTlv4 = buildTlv("04", String.format("%02d", n2));
        final String bytesToHex = CharUtils.bytesToHex(CharUtils.stringToBytes(StringUtil.newBuilder("").append((char)n).toString()));
        final String buildTlv5 = buildTlv("05", bytesToHex);
        final byte[] hexToBytes = CharUtils.hexToBytes(buildTlv + buildTlv2 + buildTlv3 + buildTlv4 + buildTlv5);
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001e', '\u0004', this.sequence, hexToBytes, '\u0003');
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        return checkResponse(sendAndReceive, '\u001e', '\u0004');
    }

    public final Map<String, String> dealPBOCStandTransRFCard(final int i, final String s, final String s2, final int n) {
        CharUtils.logDebug("BlueManager", "dealPBOCStandTrans_RFCard...tradeType::" + i + "::money::" + s + "\tTransTypeCase:" + n);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        final String format = BlueManager.dateFormat.format(new Date());
        final String format2 = BlueManager.timeFormat.format(new Date());
        String s3 = "000000000000";
        String s4 = "000000000000";
        String s5 = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";
        String s6;
        if (n == 1) {
            if (i != 4) {
                if (i == 2) {
                    s6 = "01";
                    s4 = CharUtils.formatVersion(s);
                    s3 = CharUtils.formatVersion(s2);
                    CharUtils.logDebug("BlueManager", "dealPBOCStandTrans...v2::" + s4);
                }
                else if (i == 3) {
                    s6 = "20";
                    s4 = CharUtils.formatVersion(s);
                    s3 = CharUtils.formatVersion(s2);
                }
                else {
                    s5 = "";
                    s6 = "";
                    s4 = "";
                }
            }
            else {
                s6 = "31";
            }
        }
        else {
            s6 = String.format("%02d", i);
            CharUtils.logDebug("BlueManager", "transType 02 TAG 9C:" + s6);
            if (i == 0 || i == 1 || i == 9 || i == 20) {
                s4 = CharUtils.formatVersion(s);
                s3 = CharUtils.formatVersion(s2);
            }
            else if (i != 30) {
                s4 = "";
            }
        }
        final StringBuilder sb = new StringBuilder();
        if (format != null && !"".equals(format)) {
            sb.append(buildTlv("9A", format));
        }
        if (format2 != null && !"".equals(format2)) {
            sb.append(buildTlv("9F21", format2));
        }
        if (s4 != null && !"".equals(s4)) {
            sb.append(buildTlv("9F02", s4));
        }
        if (s3 != null && !"".equals(s3)) {
            sb.append(buildTlv("9F03", s3));
        }
        if (s6 != null && !"".equals(s6)) {
            sb.append(buildTlv("9C", s6));
        }
        sb.append(buildTlv("DF7C", "01"));
        sb.append(buildTlv("DF70", "00"));
        sb.append(buildTlv("DF71", "06"));
        sb.append(buildTlv("DF72", "01"));
        sb.append(buildTlv("DF73", "00"));
        if (!"".equals(s5)) {
            sb.append(buildTlv("DF35", s5));
        }
        final String string = sb.toString();
        CharUtils.logDebug("BlueManager", "tlvStr::" + string);
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001c', '\b', this.sequence, CharUtils.hexToBytes(buildTlv("01", string)), '\u0003'), 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            hashMap.put("0000", "0002");
            return hashMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    hashMap.put("0000", "0002");
                    return hashMap;
                }
                if (sendAndReceive[4] != 48 || sendAndReceive[5] != 50) {
                    if (sendAndReceive[4] == 48 && sendAndReceive[5] == 54) {
                        hashMap.put("0000", "0003");
                        return hashMap;
                    }
                    hashMap.put("0000", "0001");
                    return hashMap;
                }
                hashMap.put("0000", "0003");
                return hashMap;
            }
        }
        else {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        hashMap.put("0000", "0000");
        final byte[] array = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array, 0, array.length);
        final ArrayList<TlvEntry> entries = CharUtils.parseEntries(array);
        if (entries == null) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        final String value = entries.get(0).value;
        if (value == null || "".equals(value)) {
            hashMap.put("0000", "0001");
            return hashMap;
        }
        final Map<String, String> map = CharUtils.toMap(CharUtils.parseEntries(CharUtils.hexToBytes(value)), 2);
        if (map != null && map.size() > 1) {
            String s7;
            if (map.get("5A") == null) {
                s7 = "";
            }
            else {
                s7 = map.get("5A").substring(0, 6);
            }
            String s8;
            if (map.get("82") == null) {
                s8 = "";
            }
            else {
                s8 = map.get("82");
            }
            String s9;
            if (map.get("84") == null) {
                s9 = "";
            }
            else {
                s9 = map.get("84");
            }
            String s10;
            if (map.get("95") == null) {
                s10 = "";
            }
            else {
                s10 = map.get("95");
            }
            String s11;
            if (map.get("9A") == null) {
                s11 = "";
            }
            else {
                s11 = map.get("9A");
            }
            String s12;
            if (map.get("9C") == null) {
                s12 = "";
            }
            else {
                s12 = map.get("9C");
            }
            String s13;
            if (map.get("5F2A") == null) {
                s13 = "";
            }
            else {
                s13 = map.get("5F2A");
            }
            String s14;
            if (map.get("9F02") == null) {
                s14 = "";
            }
            else {
                s14 = map.get("9F02");
            }
            String s15;
            if (map.get("9F03") == null) {
                s15 = "";
            }
            else {
                s15 = map.get("9F03");
            }
            String s16;
            if (map.get("9F10") == null) {
                s16 = "";
            }
            else {
                s16 = map.get("9F10");
            }
            String s17;
            if (map.get("9F1A") == null) {
                s17 = "";
            }
            else {
                s17 = map.get("9F1A");
            }
            String s18;
            if (map.get("9F26") == null) {
                s18 = "";
            }
            else {
                s18 = map.get("9F26");
            }
            String s19;
            if (map.get("9F27") == null) {
                s19 = "";
            }
            else {
                s19 = map.get("9F27");
            }
            String s20;
            if (map.get("9F33") == null) {
                s20 = "";
            }
            else {
                s20 = map.get("9F33");
            }
            String s21;
            if (map.get("9F34") == null) {
                s21 = "";
            }
            else {
                s21 = map.get("9F34");
            }
            String s22;
            if (map.get("9F36") == null) {
                s22 = "";
            }
            else {
                s22 = map.get("9F36");
            }
            String s23;
            if (map.get("9F37") == null) {
                s23 = "";
            }
            else {
                s23 = map.get("9F37");
            }
            String s24;
            if (map.get("9F35") == null) {
                s24 = "";
            }
            else {
                s24 = map.get("9F35");
            }
            String s25;
            if (map.get("9F41") == null) {
                s25 = "";
            }
            else {
                s25 = map.get("9F41");
            }
            String s26;
            if (map.get("5F24") == null) {
                s26 = "";
            }
            else {
                s26 = map.get("5F24");
            }
            String s27;
            if (map.get("9F06") == null) {
                s27 = "";
            }
            else {
                s27 = map.get("9F06");
            }
            String s28;
            if (map.get("9F07") == null) {
                s28 = "";
            }
            else {
                s28 = map.get("9F07");
            }
            if (map.get("42") != null && !"".equals(map.get("42"))) {
                s7 = map.get("42");
            }
            String s29;
            if (map.get("9F08") == null) {
                s29 = "";
            }
            else {
                s29 = map.get("9F08");
            }
            String s30;
            if (map.get("9F09") == null) {
                s30 = "";
            }
            else {
                s30 = map.get("9F09");
            }
            map.put("55", StringUtil.newBuilder(buildTlvShort("9F33", s20)).append(buildTlvShort("95", s10)).append(buildTlvShort("9F1A", s17)).append(buildTlvShort("9A", s11)).append(buildTlvShort("9F37", s23)).append(buildTlvShort("82", s8)).append(buildTlvShort("9F36", s22)).append(buildTlvShort("9F26", s18)).append(buildTlvShort("9F10", s16)).append(buildTlvShort("9C", s12)).append(buildTlvShort("9F02", s14)).append(buildTlvShort("5F2A", s13)).append(buildTlvShort("9F03", s15)).append(buildTlvShort("9F34", s21)).append(buildTlvShort("9F27", s19)).append(buildTlvShort("84", s9)).append(buildTlvShort("9F35", s24)).append(buildTlvShort("9F41", s25)).append(buildTlvShort("9F06", s27)).append(buildTlvShort("9F07", s28)).append(buildTlvShort("42", s7)).append(buildTlvShort("9F08", s29)).append(buildTlvShort("9F09", s30)).append("9F1E083132333435363738").toString());
            map.put("5F24", s26);
            hashMap.putAll(map);
            return hashMap;
        }
        hashMap.put("0000", "0001");
        return hashMap;
    }

    public final Map<String, String> getEMVTlvDataList(final String s) {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "getEMVTlvDataList...");
        this.nextSequence();
        final String buildTlv = buildTlv("01", s);
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001c', '\u0001', this.sequence, CharUtils.hexToBytes(buildTlv), '\u0003');
        StringUtil.appendEncodedAndLog(this.lastPacket, StringUtil.newBuilder("sendMsg::"), "BlueManager");
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            Label_0236: {
                if (sendAndReceive[4] == 48) {
                    if (sendAndReceive[5] == 48) {
                        break Label_0236;
                    }
                }
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 57) {
                    logAndCreateMap.put("0000", "0005");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        final byte[] array = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array, 0, array.length);
        final Map<String, String> map = CharUtils.toMap(CharUtils.parseEntries(array), 2);
        if (map != null && map.containsKey("01")) {
            logAndCreateMap.putAll(map);
            return logAndCreateMap;
        }
        return null;
    }

    public final void stopDiscovery() {
        CharUtils.logDebug("BlueManager", "stopDiscovery...");
        if (this.discovering) {
            this.discovering = false;
            CharUtils.logDebug("BlueManager", "\n\n *******************************  stopDiscovery...【1】");
            this.adapter.cancelDiscovery();
        }
    }

    public final Map<String, String> getDeviceInfo() {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "getDeviceInfo...");
        this.nextSequence();
        final String buildTlv = buildTlv("01", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'ñ', '\u0001', this.sequence, CharUtils.hexToBytes(buildTlv), '\u0003');
        StringUtil.appendEncodedAndLog(this.lastPacket, StringUtil.newBuilder("sendMsg::"), "BlueManager");
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        final byte[] array = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array, 0, array.length);
        final Map<String, String> map = CharUtils.toMap(CharUtils.parseEntries(array), 2);
        if (map != null && map.containsKey("01") && map.containsKey("06")) {
            final String replace = map.get("01").replace("FF", "");
            map.put("01", new String(CharUtils.bytesToChars(CharUtils.hexToBytes(replace))));
            final String replace2 = map.get("06").replace("FF", "");
            map.put("06", new String(CharUtils.bytesToChars(CharUtils.hexToBytes(replace2))));
            logAndCreateMap.putAll(map);
            return logAndCreateMap;
        }
        return null;
    }

    public final Map<String, String> getBatteryInfo() {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "getBatteryInfo...");
        this.nextSequence();
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'ñ', '\u0001', this.sequence, null, '\u0003');
        StringUtil.appendEncodedAndLog(this.lastPacket, StringUtil.newBuilder("sendMsg::"), "BlueManager");
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        final byte[] array = new byte[sendAndReceive.length - 6];
        System.arraycopy(sendAndReceive, 6, array, 0, array.length);
        final Map<String, String> map = CharUtils.toMap(CharUtils.parseEntries(array), 2);
        if (map != null && map.containsKey("04") && map.containsKey("05")) {
            logAndCreateMap.put("04", String.valueOf(map.get("04")));
            logAndCreateMap.put("05", String.valueOf(map.get("05")));
            return logAndCreateMap;
        }
        return null;
    }

    public final Map<String, String> getDeviceLog() {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "getDeviceLog...");
        this.nextSequence();
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'Ñ', '\u0002', this.sequence, null, '\u0003');
        CharUtils.logError("BlueManager", StringUtil.newBuilder("sendMsg::").append(CharUtils.bytesToHex(this.lastPacket)).toString());
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        CharUtils.logError("BlueManager", StringUtil.newBuilder("receiveRes::").append(CharUtils.bytesToHex(sendAndReceive)).toString());
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] != 48 || sendAndReceive[5] != 48) {
                if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                    logAndCreateMap.put("0000", "0002");
                    return logAndCreateMap;
                }
                logAndCreateMap.put("0000", "0001");
                return logAndCreateMap;
            }
        }
        else {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        logAndCreateMap.put("0000", "0000");
        String s;
        if (sendAndReceive.length > 6) {
            final byte[] array = new byte[sendAndReceive.length - 6];
            System.arraycopy(sendAndReceive, 6, array, 0, array.length);
            s = CharUtils.bytesToHex(array);
        }
        else {
            s = "";
        }
        logAndCreateMap.put("LOG_DATA", s);
        return logAndCreateMap;
    }

    public final Map<String, String> getCardNumber() {
        final Map<String, String> logAndCreateMap = StringUtil.logAndCreateMap("BlueManager", "getCardNumber...");
        final byte[] hexToBytes = CharUtils.hexToBytes(StringUtil.newBuilder(buildTlv("01", "06")).append(buildTlv("02", "00000000ffffff000000")).append(buildTlv("03", "00")).toString());
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', 'Ñ', '\"', this.sequence, hexToBytes, '\u0003');
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 0);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        if (sendAndReceive == null) {
            logAndCreateMap.put("0000", "0001");
            return logAndCreateMap;
        }
        if (sendAndReceive.length == 2 && sendAndReceive[0] == 48 && sendAndReceive[1] == 55) {
            logAndCreateMap.put("0000", "0002");
            return logAndCreateMap;
        }
        if (sendAndReceive.length > 5) {
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 48) {
                logAndCreateMap.put("0000", "0000");
                final byte[] array = new byte[sendAndReceive.length - 6];
                System.arraycopy(sendAndReceive, 6, array, 0, array.length);
                logAndCreateMap.putAll(CharUtils.toMap(CharUtils.parseEntries(array), 2));
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 55) {
                logAndCreateMap.put("0000", "0002");
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 54) {
                logAndCreateMap.put("0000", "0003");
                return logAndCreateMap;
            }
            if (sendAndReceive[4] == 48 && sendAndReceive[5] == 57) {
                logAndCreateMap.put("0000", "0005");
                return logAndCreateMap;
            }
        }
        logAndCreateMap.put("0000", "0001");
        return logAndCreateMap;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    public final boolean cancelTrans() {
        CharUtils.logDebug("BlueManager", "cancleTrans()");
        this.nextSequence();
        this.lastPacket = PackageOrder.buildPackage('A', 'F', '/', '\u001d', '\b', this.sequence, CharUtils.hexToBytes("00"), '\u0003');
        final byte[] sendAndReceive = this.sendAndReceive(this.lastPacket, 10);
        StringUtil.appendEncodedAndLog(sendAndReceive, StringUtil.newBuilder("receiveRes::"), "BlueManager");
        return checkResponse(sendAndReceive, '\u001d', '\b');
    }

    public final boolean cancelTransOnlySend() {
        this.nextSequence();
        final byte[] package1 = PackageOrder.buildPackage('A', 'F', '/', '\u001d', '\b', this.sequence, CharUtils.hexToBytes("00"), '\u0003');
        this.lastPacket = package1;
        int sendCount;
        if (package1 != null) {
            StringUtil.appendEncodedAndLog(package1, StringUtil.newBuilder("sendOrder_onlySend::endBytes::"), "BlueManager");
        }
        else {
            CharUtils.logError("BlueManager", "sendBytes is null...");
        }
        final ConnectManager connectManager = this.connectDevice;
        connectManager.connected = connectManager.connection.connected;
        if (connectManager.connected && package1 != null) {
            StringUtil.appendEncodedAndLog(package1, StringUtil.newBuilder("orderStr::"), "ConnectDevice");
            sendCount = connectManager.connection.write(package1, 30);
            CharUtils.logDebug("ConnectDevice", "l::" + sendCount);
            // only a fully written packet counts as sent
            if (sendCount != package1.length) {
                sendCount = 0;
            }
        }
        else {
            sendCount = 0;
        }
        CharUtils.logDebug("BlueManager", "cancleTrans_onlySend::sendCount::" + sendCount);
        return sendCount > 0;
    }
}
