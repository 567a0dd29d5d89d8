/*
 * Drives a Bluetooth card reader through BlueManager and reports every outcome through
 * SwipeCallback. Public methods check the connected and busy flags, then either call the manager
 * synchronously or start a worker task on a new thread. Device replies arrive as string maps keyed
 * by tags, where "0000" carries a status: "0001" becomes error 1001, other codes become code
 * results, timeouts or cancellations, and success lets a handler read the data tags. The private
 * deal and parse methods record card type and mode on the controller, and some also queue handler
 * messages that drive the next step. Static call, get and set wrappers expose these handlers and
 * fields to other classes, and the firmware progress counters are static, so all instances share
 * them.
 */
package com.zenrebex.pos.library.swipe;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.bluetooth2.BlueManager;
import app.codec.CharUtils;
import app.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one reader session: link and busy flags, transaction amounts, the detected
 * card type and mode, and the last device response. Most of this state is public and is also
 * reachable through the static accessors at the end of the class.
 */
public class SwipeController {
  public SwipeCallback callback = null;
  public Context context = null;
  public BluetoothAdapter bluetoothAdapter = null;
  public BlueManager bluetoothManager = null;

  /**
   * Field initializers run before the constructor body, so this listener is already non-null when
   * the constructor passes it to BlueManager.getInstance.
   */
  public PosCallback commListener =
      new CommListener(this);

  /**
   * Receives the empty messages queued by the deal methods and by updateFirmwareToDevice (1021,
   * 1025, 1069, 1070), and runs the progress tasks posted by updateFirmwareProgress.
   */
  public Handler handler =
      new SwipeHandler(this);

  /**
   * Stays null until dealOpenDevice classifies a card, and getPinBlock refuses with 2007 while it
   * is null.
   */
  public AnfuCardType cardType;

  /**
   * Stored by setSwiperParameters even when the value is rejected, and it decides how transType is
   * parsed.
   */
  public int operationType = 0;

  /**
   * A value of 3 makes getPinBlock refuse with 2007.
   */
  public int transType = 0;
  /**
   * startPos replaces a null or empty amount with "0.00", and getPinBlock requires this field to
   * be non-empty.
   */
  public String amount = "";
  public String cashAmount = "";
  /**
   * Holds the last card number with every 'F' removed, written by dealPBOCTransTLV or
   * parseTrackInfo.
   */
  public String cardNumber = "";

  /**
   * Starts at 3, and startPos overwrites it from its emvType argument before each transaction.
   */
  public int emvFlow = 3;

  /**
   * In this class it changes only through setConnected, and most public operations report
   * onNotConnected while it is false.
   */
  public boolean connected = false;
  /**
   * Serializes device access: synchronous calls set it around the BlueManager request, and
   * threaded operations set it before starting their task, so the static setBusy is the only way
   * to clear it.
   */
  public boolean busy = false;
  public boolean ready = false;
  public boolean cardReading = false;
  /**
   * 0 or 1, set by dealOpenDevice: RF cards and IC status codes 9080 to 9083 and 9099 give 1,
   * while magnetic cards and IC status 9000 give 0.
   */
  public int cardMode = 0;
  /**
   * For IC cards, status codes 9080 to 9083 give values 0 to 3, and other cases keep the previous
   * value.
   */
  public int cardSubType = 0;
  /**
   * Set to 1 by IC status codes 9080 to 9083 and to 0 by 9099, and passed unchanged to onCardReady
   * for every other card.
   */
  public int cardFlag = 0;
  /**
   * Overwritten by each chunk read in dealGetESignatureLength, and responseDataMap takes its
   * status from this field.
   */
  public Map<String, String> responseMap = null;

  public Map<String, String> extraMap = null;
  /**
   * Rebuilt from bluetoothManager.devices each time loadDevices runs.
   */
  public List<PosDevice> devices = new ArrayList<PosDevice>();

  public int retryCount = 0;
  public int errorCount = 0;
  public static List<String> pendingMessages = new ArrayList<String>();
  public static List<String> sentMessages = new ArrayList<String>();

  /**
   * Recomputed by each successful getDeviceInfo call from the first four characters of the
   * firmware version.
   */
  public boolean isAfDevice = false;

  /**
   * updateFirmwareProgress only posts a progress task when a new value differs from this one.
   */
  public float firmwareProgress;

  /**
   * Static, so all controllers share it, and updateFirmwareToDevice resets it together with the
   * byte counters.
   */
  public static long firmwareOffset;

  public static long firmwareBytesSent;

  public static long firmwareBytesTotal;

  public static long getFirmwareOffset() {
    return firmwareOffset;
  }

  /**
   * Returns the value it stores, the same pattern as the other static setters.
   */
  public static long setFirmwareOffset(long offset) {
    firmwareOffset = offset;
    return offset;
  }
  /**
   * Passes commListener to BlueManager.getInstance so that the manager can report device events
   * back to this controller.
   */
  public SwipeController(Context context, SwipeCallback callback) {
    this.context = context;
    this.callback = callback;
    this.bluetoothManager = BlueManager.getInstance(context, commListener);
    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  }

  /**
   * mac计算
   */
  private String dealMacTLV(Map<String, String> data) {
    // The status in "0000" decides the outcome: "0001" gives error 1001 and "0002" gives code
    // 9005, both returning null, while any other status, missing included, returns tag "01".
    CharUtils.logDebug("CAFSwipeController", "dealMacTLV...");
    String result = data.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return null;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9005);
      return null;
    }
    return data.get("01");
  }

  /**
   * 一次交易两段式--第二次交互返回数据标签处理
   */
  private void dealPBOCTransTwoTLV(Map<String, String> data) {
    // Handles the second half of a two-step transaction: status "0001", "0002" and "0003" give
    // 1001, code 9010 and 2006, and otherwise tag DF75 picks the callback, with tag "02" as the
    // payload.
    CharUtils.logDebug("CAFSwipeController", "dealPBOCTransTwoTLV...");
    String result = data.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9010);
      return;
    } else if("0003".equals(result)) {
      callback.onError(2006);
      return;
    }

    String field02 = data.get("02");

    // containsKey tells a DF75 key mapped to null, which returns with no callback, apart from a
    // missing DF75, which reports 2008.
    if (data.containsKey("DF75")) {
      String pbocResult = data.get("DF75");
      if (pbocResult == null) {
        return;
      }
      // DF75 "01" and "02" hand tag "02" to onDataResult with kind 1 or 2, "00" reports 2008, "05"
      // reports 1005, and any other text reports 1006.
      if (pbocResult.equals("01")) {
        callback.onDataResult(1, field02);
      }
      else if (pbocResult.equals("02")) {
        callback.onDataResult(2, field02);
      }
      else if (pbocResult.equals("00")) {
        callback.onError(2008);
      }
      else if (pbocResult.equals("05")) {
        callback.onError(1005);
      } else {
        callback.onError(1006);
      }
    } else {
      callback.onError(2008);
    }
  }

  /**
   * 一次交易两段式--第一次交互
   */
  private Map<String, String> dealPBOCTransTLV(Map<String, String> data) {
    // Builds the card data map for the first step; if DF75 is absent, no card tags are read and an
    // empty map is returned.
    Map<String, String> cardInfo = new HashMap<String, String>();
    CharUtils.logDebug("CAFSwipeController", "dealPBOCTransTLV...");
    String result = data.get("0000");
    if ("0001".equals(result)) {
      callback.onError(1001);
      return null;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9011);
      return null;
    } else if("0003".equals(result)) {
      callback.onError(2006);
      return null;
    }
    String errorCode = data.get("DF75");

    if (errorCode != null) {
      int rc = 0;
      try {
        // DF75 is parsed as decimal, so text such as "9A" fails and is passed raw to
        // onErrorMessage.
        rc = Integer.parseInt(errorCode);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        callback.onErrorMessage(errorCode);
        return null;
      }

      // Parsed values 9000, 9099 and 0 are accepted, so "0000" also counts as success because it
      // parses to 0, while any other number, such as 1234, is reported as onError(1234).
      switch (rc) {
        case 9000:
        case 9099:
        case 0:{
          String icData = data.get("55");
          cardInfo.put("ICDATA", icData);

          String track2Data = data.get("57");
          if (track2Data == null ) {
            callback.onError(2002);
            return null;
          }
          // Removes every 'F', not only trailing padding, and the length is taken after removal:
          // "1234D5678F" becomes "1234D5678" with TRACK2LENGTH 9.
          track2Data = track2Data.replaceAll("F","");
          cardInfo.put("TRACK2LENGTH",String.valueOf(track2Data.length()));
          cardInfo.put("TRACK2", track2Data);
          String cardNo = data.get("5A");
          // A missing tag 5A is allowed, but a tag made only of 'F' becomes empty and gives 1002,
          // with cardNumber already set to "".
          if (cardNo != null) {
            cardNo = cardNo.replaceAll("F","");
            this.cardNumber = cardNo;
            if("".equals(cardNo)) {
              callback.onError(1002);
              return null;
            }
            cardInfo.put("CARDNUMBER", cardNo);
          }
          String seqNum = data.get("5F34");
          // A missing or empty sequence number is stored as "00", and an expiry date is handled
          // the same way below.
          if (seqNum == null || "".equals(seqNum)) {
            cardInfo.put("CRDSQN", "00");
          } else {
            cardInfo.put("CRDSQN", seqNum);
          }
          String expDate = data.get("5F24");
          if (expDate == null || "".equals(expDate)) {
            cardInfo.put("EXPIRED", "00");
          } else {
            cardInfo.put("EXPIRED", expDate);
          }
          break;
        }
        default: {
          callback.onError(rc);
          return null;
        }
      }
    }
    // Logs only the key names, not the card values.
    CharUtils.logInfo("CAFSwipeController", StringUtil.newBuilder("cardInfo：").append(cardInfo.keySet().toString()).toString());
    return cardInfo;
  }

  /**
   * pinBlock回调
   */
  private void dealPinBlock(Map<String, String> data) {
    CharUtils.logDebug("CAFSwipeController", "dealPinBlock...");
    // A null map reports 1001, and the status codes "0006" and "0007" are turned into onTimeout
    // and onCancelled.
    if (data == null) {
      callback.onError(1001);
      return;
    }
    HashMap<String, String> pinResult = new HashMap<String, String>();
    String result = data.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return ;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9007);
      return ;
    } else if("0006".equals(result)) {
      callback.onTimeout();
      return ;
    } else if("0007".equals(result)) {
      callback.onCancelled();
      return ;
    }
    String pinBlock = data.get("01");
    if(pinBlock == null) {
      callback.onError(1001);
      return;
    }

    pinResult.put("PINBLOCK", pinBlock);
    callback.onPinBlock(pinResult);
    // In card mode 1, the PIN block is followed by handler message 1025 for cardType ordinal 2 or
    // 1069 for ordinal 3, and only while the controller is not busy.
    if (this.cardMode == 1) {
      switch(this.cardType.ordinal()) {
        case 2: {
          if(!busy) {
            handler.sendEmptyMessage(1025);
          }
          break;
        }
        case 3: {
          if (!this.busy) {
            handler.sendEmptyMessage(1069);
          }
        }
      }
    }
  }

  /**
   * 获取金额块回调
   */
  private void dealMoneyBlock(Map<String, String> data) {
    // Only statuses "0001", "0002" and "0006" are treated as failures, so any other status,
    // missing included, goes on to read tag "01".
    CharUtils.logDebug("CAFSwipeController", "dealMoneyBlock...");
    String result = data.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return ;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9008);
      return;
    } else if("0006".equals(result)) {
      callback.onTimeout();
      return ;
    }

    String moneyBlock = data.get("01");
    if(moneyBlock == null) {
      callback.onError(1001);
      return;
    }
    callback.onMoneyBlock(moneyBlock);
  }

  /**
   * 响应map回调
   */
  private void responseDataMap(Map<String, String> data) {
    CharUtils.logDebug("CAFSwipeController", "responseDataMap...");
    // Takes the status from the responseMap field rather than from data, so the result depends on
    // the map stored there last, for example by setResponseMap.
    String result = responseMap.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return ;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9008);
      return;
    } else if("0006".equals(result)) {
      callback.onTimeout();
      return ;
    }
    callback.onResponseOk();
  }

  /**
   * 获取电子签名长度标签处理
   */
  private void dealGetESignatureLength(Map<String, String> data) {
    // Device tag "01" carries the signature length as one to four hex digits, so at most 0xFFFF,
    // which is 65535, units can be read.
    CharUtils.logDebug("CAFSwipeController", "dealGetESignatureLength...");
    String result = data.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return ;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9008);
      return;
    } else if("0006".equals(result)) {
      callback.onTimeout();
      return ;
    } else if("0007".equals(result)) {
      callback.onCancelled();
      return ;
    }

    String signatureLengthHex = data.get("01");
    if (signatureLengthHex == null || signatureLengthHex.length() == 0 || signatureLengthHex.length() > 4) {
      callback.onError(4001);
      return;
    }

    // parseInt with radix 16 accepts lowercase or uppercase digits, so "01F4" gives 500.
    int iDataLen = Integer.parseInt(signatureLengthHex, 16);
    CharUtils.logDebug("CAFSwipeController", "dealGetESignatureLength...iDataLen = " + iDataLen);
    // the signature is read in chunks of 200 units
    int value = iDataLen / 200;
    // With 500 units, value is 2 and value2 is 100, so the reads are 200 at offset 0, 200 at
    // offset 200, and then 100 at offset 400.
    int value2 = iDataLen % 200;
    int i = 0;
    String signatureData = "";
    while (i < value) {
      if(bluetoothManager == null) {
        CharUtils.logError("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
        return;
      }
      this.responseMap = bluetoothManager.getESignatureData(i*200, 200);
      // Each full chunk must come back with status "0000", and otherwise the whole read ends with
      // 1001 and no partial data is delivered.
      if (!"0000".equals(this.responseMap.get("0000"))) {
        callback.onError(1001);
        return;
      }
      signatureData = StringUtil.newBuilder(signatureData).append(this.responseMap.get("01")).toString();
      i++;
    }
    // Runs at most once: it exits at once when there is no remainder, breaks after one good read,
    // and returns on a failed one.
    while (true) {
      if (value2 <= 0) {
        break;
      }
      if(bluetoothManager == null) {
        CharUtils.logError("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
        return;
      }
      this.responseMap = bluetoothManager.getESignatureData(value*200, value2);
      if("0000".equals(this.responseMap.get("0000"))) {
        signatureData = StringUtil.newBuilder(signatureData).append(this.responseMap.get("01")).toString();
        break;
      }
      callback.onError(1001);
      return;
    }

    // A length of "0" passes the check above but reads nothing, so it ends here with error 1001.
    if(signatureData.length() > 0) {
      callback.onSignatureData(signatureData);
    } else {
      CharUtils.logError("CAFSwipeController", "dealGetESignatureLength... error,signatureData::" + signatureData);
      callback.onError(1001);
    }
  }

  /**
   * Reports only failures, because a successful screen message is logged and no callback is made.
   */
  private void dealScreenDisplayMsgForListener(Map<String, String> data) {
    CharUtils.logDebug("CAFSwipeController", "dealScreenDisplayMsgForListener...");
    if (data == null) {
      callback.onError(1001);
      return;
    }
    String result = data.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return ;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9007);
      return;
    } else if("0006".equals(result)) {
      callback.onTimeout();
      return ;
    } else if("0007".equals(result)) {
      callback.onCancelled();
      return ;
    }
    CharUtils.logDebug("CAFSwipeController", "MSG Success........");
  }

  /**
   * Clears the local list first, so it mirrors the manager's current device list instead of adding
   * to the previous one.
   */
  private void loadDevices() {
    PosDevice device;
    this.devices.clear();
    Iterator<PosDevice> iter = this.bluetoothManager.devices.iterator();
    while (iter.hasNext()) {
      device = iter.next();
      CharUtils.logError("CAFSwipeController", StringUtil.newBuilder("address::").append(device.getAddress()).toString());
      this.devices.add(device);
    }
  }

  /**
   * Follows the pattern of the synchronous commands: it checks the link and busy state, holds busy
   * only for the blocking manager call, and then maps the status tags.
   */
  public void getDeviceInfo() {
    CharUtils.logDebug("CAFSwipeController", "enter getDeviceInfo ...202112201500");
    if (!connected) {
      callback.onNotConnected();
      return;
    }
    if (this.busy) {
      callback.onError(1008);
      return;
    }

    busy = true;
    Map<String, String> resMap = bluetoothManager.getDeviceInfo();
    busy = false;
    if (resMap == null) {
      CharUtils.logDebug("CAFSwipeController", "getDeviceInfo...resMap is null");
      callback.onError(3003);
      return;
    }

    String result = resMap.get("0000");
    if ("0001".equals(result)) {
      callback.onError(1001);
      return;
    } else if ("0002".equals(result)) {
      callback.onCodeResult(9001);
      return;
    }

    Map<String, String> deviceInfo = new HashMap<>();
    // These keys are stored even when the tag is missing, in which case the value is null, while
    // DEVRANDOM is added only when tag "09" is present.
    deviceInfo.put("TERMINALSN", resMap.get("01"));
    deviceInfo.put("INIT", resMap.get("02"));
    deviceInfo.put("KSN", resMap.get("06"));
    deviceInfo.put("MPOS", resMap.get("08"));
    if (resMap.containsKey("09")) {
      deviceInfo.put("DEVRANDOM", resMap.get("09"));
    }
    String firmwareVersion = resMap.get("0C");
    deviceInfo.put("FIRMWARE_VERSION", firmwareVersion);
    // isAfDevice becomes true only when the firmware version begins with "4146", and a missing or
    // empty version gives false.
    if (firmwareVersion == null || firmwareVersion.length() == 0) {
      isAfDevice = false;
    } else if (firmwareVersion.substring(0, 4).equals("4146")) {
      isAfDevice = true;
    } else {
      isAfDevice = false;
    }
    callback.onDeviceInfo(deviceInfo);
  }

  public void getBatteryInfo() {
    CharUtils.logDebug("CAFSwipeController", "enter getBatteryInfo ...");
    if (!connected) {
      callback.onNotConnected();
      return;
    }
    if (busy) {
      callback.onError(1008);
      return;
    }
    busy = true;
    Map<String, String> resMap = bluetoothManager.getBatteryInfo();
    busy = false;
    if (resMap == null) {
      CharUtils.logDebug("CAFSwipeController", "getBatteryInfo...resMap is null");
      callback.onError(4006);
      return;
    }
    String result = resMap.get("0000");
    if ("0001".equals(result)) {
      callback.onError(1001);
      return;
    } else if ("0002".equals(result)) {
      callback.onCodeResult(9001);
      return;
    }

    Map<String, Integer> batteryInfo = new HashMap<>();
    // Both tags must be present, and they are read as decimal integers, so power and charge status
    // come back as numbers.
    if (!resMap.containsKey("04") || !resMap.containsKey("05")) {
      callback.onError(4006);
    } else {
      batteryInfo.put("BATTERY_POWER", Integer.parseInt(resMap.get("04")));
      int status = Integer.parseInt(resMap.get("05"));
      batteryInfo.put("BATTERY_CHARGE_STATUS", status);
      callback.onBatteryInfo(batteryInfo);
    }
  }

  public void getEMVLogs() {
    CharUtils.logError("CAFSwipeController", "enter getEMVLogs ......");
    if (!connected) {
      callback.onNotConnected();
      return;
    }
    if (busy) {
      callback.onError(1008);
      return;
    }

    busy = true;
    Map<String, String> resMap = bluetoothManager.getDeviceLog();
    busy = false;
    if (resMap == null) {
      callback.onError(1001);
      return;
    }
    // Any status other than "0001" and "0002" counts as success, and LOG_DATA is passed to
    // parseLogEntries.
    String result = (String)resMap.get("0000");
    if ("0001".equals(result)) {
      callback.onError(1001);
      CharUtils.logError("CAFSwipeController", "AFErrorCode.AF_ERROR_CODE_FAILED");
      return;
    } else if ("0002".equals(result)) {
      callback.onCodeResult(9013);
      return;
    }

    String logData = resMap.get("LOG_DATA");
    CharUtils.logError("CAFSwipeController", "deviceLogMap:\n" + logData);
    ArrayList<String> logs = parseLogEntries(logData);
    callback.onDeviceLogs(logs);
  }

  public void updateFirmwareToDevice(String filePath) {
    CharUtils.logDebug("CAFSwipeController", StringUtil.newBuilder("enter updateFirmware_toDevice ......")
        .append("filePath = ").append(filePath)
        .toString());
    // The counters are reset before any check, so even a call that is rejected sets the shared
    // progress back to zero.
    setFirmwareOffset(0);
    firmwareBytesSent = 0;
    firmwareBytesTotal = 0;
    firmwareProgress = 0;
    // An empty path is reported through handler message 1070, not through the callback.
    if (TextUtils.isEmpty(filePath) || "".equals(filePath)) {
      handler.sendEmptyMessage(1070);
      return;
    }
    if (!this.connected) {
      // Unlike the other methods, this one tests callback for null before using it.
      if(this.callback != null) {
        this.callback.onNotConnected();
      }
      return;
    }
    if (this.busy) {
      if(this.callback != null) {
        this.callback.onError(1008);
      }
      return;
    }
    new Thread(new FirmwareUpdateTask(this,filePath)).start();
  }

  public boolean isConnected() {
    return this.connected;
  }

  /**
   * Splits the log on "533A" and ignores whatever comes before the first marker, then splits each
   * entry on "523A", labeling part 0 "S:" and part 1 "R:" and dropping any further parts.
   */
  private ArrayList<String> parseLogEntries(String logStr) {
    String[] entries = logStr.split("533A");
    ArrayList<String> logs = new ArrayList<String>();
    logs.clear();
    // "xx533AAA523ABB533ACC" gives "S:AA", "R:BB", "S:CC", and an entry with no "523A" adds only
    // its S line.
    for (int i = 1; i < entries.length; i++) {
      String send2device = entries[i];
      if (send2device.length() > 0) {
        String[] resultStrs = send2device.split("523A");
        for (int j = 0; j < resultStrs.length; j++) {
          switch (j) {
            case 0: {
              logs.add("S:"+resultStrs[j]);
              break;
            }
            case 1: {
              logs.add("R:"+resultStrs[j]);
              break;
            }
          }
        }
      }
    }
    return logs;
  }

  /**
   * A static entry point so that code outside the class can run the private loadDevices.
   */
  public static void refreshDevices(SwipeController swipeController) {
    swipeController.loadDevices();
  }

  private void dealOpenDevice(Map<String, String> data) {
    CharUtils.logDebug("CAFSwipeController", "dealOpenDevice...");
    if (data == null) {
      CharUtils.logDebug("CAFSwipeController", "dealOpenDevice...tMap is null");
      callback.onError(1001);
      return ;
    }
    // Statuses "0001", "0002", "0006" and "0007" become 1001, code 9003, timeout and cancel, and
    // only "0000" goes on to classify the card, while anything else, null included, is passed to
    // onErrorMessage.
    String result = data.get("0000");
    if ("0001".equals(result)) {
      callback.onError(1001);
      return;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9003);
      return;
    } else if("0006".equals(result)) {
      callback.onTimeout();
      return ;
    } else if("0007".equals(result)) {
      callback.onCancelled();
      return ;
    }

    if ("0000".equals(result)) {
      String cardTypeStr = data.get("01");
      if (cardTypeStr != null) {
        int cType = Integer.parseInt(cardTypeStr);
        // Tag "01" picks the card type: 2 is IC, 1 is magnetic and 3 is RF. Any other value
        // reports 1001 but still reaches onCardReady with the card type and mode left from before.
        if (cType == 2) {
          this.cardType = AnfuCardType.IC_CARD;
          String statusStr = data.get("02");
          if (statusStr != null) {
            try {
              int status = Integer.parseInt(statusStr);
              // IC status 9000 selects mode 0, 9080 to 9083 select mode 1 with subtype 0 to 3 and
              // flag 1, 9099 selects mode 1 with flag 0, and unknown codes keep the previous mode.
              switch(status) {
                case 9000:
                  this.cardMode = 0;
                  break;
                case 9080:{
                  this.cardMode = 1;
                  this.cardSubType = 0;
                  this.cardFlag = 1;
                  break;
                }
                case 9081:{
                  this.cardMode = 1;
                  this.cardSubType = 1;
                  this.cardFlag = 1;
                  break;
                }
                case 9082:{
                  this.cardMode = 1;
                  this.cardSubType = 2;
                  this.cardFlag = 1;
                  break;
                }
                case 9083:{
                  this.cardMode = 1;
                  this.cardSubType = 3;
                  this.cardFlag = 1;
                  break;
                }
                case 9099:{
                  this.cardMode = 1;
                  this.cardFlag = 0;
                  break;
                }
                default:
                  break;
              }
            } catch (NumberFormatException e) {
              e.printStackTrace();
              callback.onErrorMessage(statusStr);
            }
          }

        } else if (cType == 1) {
          this.cardType = AnfuCardType.MAGNETIC_CARD;
          this.cardMode = 0;
        } else if (cType == 3) {
          this.cardType = AnfuCardType.RF_CARD;
          this.cardMode = 1;
        } else {
          callback.onError(1001);
        }
        // cardFlag and cardSubType are set only on the IC path, so for magnetic and RF cards
        // onCardReady receives whatever values were last stored.
        callback.onCardReady(this.cardType,this.cardMode == 1,this.cardFlag,this.cardSubType);
        // An IC card in mode 0 queues handler message 1025 and a magnetic card queues 1021, while
        // RF cards and IC cards in mode 1 queue nothing here, and both messages need busy to be
        // false.
        if (this.cardMode == 0 && cType == 2) {
          if (!this.busy) {
            handler.sendEmptyMessage(1025);
          }
        } else {
          if (cType == 1 && !this.busy) {
            handler.sendEmptyMessage(1021);
          }
        }
      }
    } else {
      callback.onErrorMessage(result);
    }
  }

  public void sendHexData(int hexLen, String resultStr) {
    // Accepts null, empty or hex-only text of any length, so "0A1f" passes while "0G" gives 2004.
    if ((resultStr == null || resultStr.length() == 0 || resultStr.matches("^[A-Fa-f0-9]+$"))) {
      new Thread(new HexSendTask(this,hexLen,resultStr)).start();
    } else {
      callback.onError(2004);
    }
  }

  public void connectDevice(int connectType, String deviceInfo, long timeout) {
    CharUtils.logDebug("CAFSwipeController", "enter connectDevice ......");
    // A call made while busy returns with no callback at all.
    if (this.busy) {
      CharUtils.logDebug("CAFSwipeController", "return because isTransfering...");
      return ;
    }
    // busy is set before the adapter check and cleared again only on the disabled path, so after
    // the task starts it stays true until setBusy clears it.
    this.busy = true;
    if (!this.bluetoothAdapter.isEnabled()) {
      callback.onError(1003);
      this.busy = false;
      return ;
    }
    new Thread(new ConnectTask(this,connectType,deviceInfo,timeout)).start();
  }

  public void getPinBlock(int pinLen, int[] pinMax, int pinType, boolean autoEnd, int dataLen) {
    CharUtils.logDebug("CAFSwipeController", "enter getPinBlock ......");
    if (!this.connected) {
      callback.onNotConnected();
      return ;
    }
    if (this.cardType == null) {
      callback.onError(2007);
      return ;
    }
    if (this.transType == 3) {
      callback.onError(2007);
      return ;
    }
    if (this.amount == null || this.amount.length() == 0) {
      callback.onError(2007);
      return ;
    }
    // An empty pinMax gives 4004, and a non-zero first element needs at least two elements: {0}
    // and {4, 6} pass, while {6} is rejected.
    if (pinMax == null || pinMax.length <= 0) {
      callback.onError(4004);
      return ;
    }
    if (pinMax[0] != 0 && pinMax.length <= 1) {
      callback.onError(4004);
      return ;
    }
    // Set here rather than inside PinBlockTask, so a second request is refused as soon as this
    // call returns.
    this.busy = true;
    new Thread(new PinBlockTask(this,pinLen,pinMax,autoEnd,dataLen)).start();
  }

  /**
   * Appends each int in decimal with no separator, so {1, 4} gives "14" and {12, 3} gives "123".
   */
  public static String joinDigits(int[] digits) {
    int j;
    StringBuffer list = new StringBuffer();
    for (j = 0; j < digits.length; j++) {
      list.append(digits[j]);
    }
    return list.toString();
  }

  public String getEncTrack(String data, int keyIndex, int algorithmType) {
    CharUtils.logDebug("CAFSwipeController", "enter getEncTrack ......");
    if (!connected) {
      callback.onNotConnected();
      return null;
    }
    if (busy) {
      callback.onError(1008);
      return null;
    }

    // The data must be a non-empty string of even length before it is converted with hexToBytes,
    // and the result comes from tag "01" through dealMacTLV, or is null on failure.
    if (data == null || data.length() == 0 || data.length() % 2 != 0) {
      callback.onError(1001);
      return null;
    }

    busy = true;
    Map<String, String> dataMap = bluetoothManager.getEncTrack(CharUtils.hexToBytes(data), algorithmType);
    busy = false;
    CharUtils.logDebug("CAFSwipeController", StringUtil.newBuilder("getEncTrackResMap:").append(dataMap.toString()).toString());
    return dealMacTLV(dataMap);
  }

  public boolean importWorkingKey(String pinKey, String macKey, String dataKey, int keyIndex, int algorithmType) {
    byte[] pinKeyBytes = null;
    byte[] macKeyBytes = null;
    byte[] dataKeyBytes = null;
    CharUtils.logDebug("CAFSwipeController", "enter importWorkingKey ......");
    if (!connected) {
      callback.onNotConnected();
      return false;
    }
    if (busy) {
      callback.onError(1008);
      return false;
    }

    // Each key is optional: a null key is skipped, and a key given as an empty string has length
    // 0. A string that hexToBytes cannot decode gives 2004.
    int pinKeyLen = 0;
    if (pinKey != null) {
      pinKeyLen = pinKey.length()/2;
      pinKeyBytes = CharUtils.hexToBytes(pinKey);
      if (pinKeyBytes == null) {
        callback.onError(2004);
        return false;
      }
    }
    int macKeyLen = 0;
    if (macKey != null) {
      macKeyLen = macKey.length()/2;
      macKeyBytes = CharUtils.hexToBytes(macKey);
      if (macKeyBytes == null) {
        callback.onError(2004);
        return false;
      }
    }
    int dataKeyLen = 0;
    if (dataKey != null) {
      dataKeyLen = dataKey.length()/2;
      dataKeyBytes = CharUtils.hexToBytes(dataKey);
      if (dataKeyBytes == null) {
        callback.onError(2004);
        return false;
      }
    }
    // At least one key must be non-empty, otherwise the call reports 2004 and returns false.
    if (pinKeyLen == 0 && macKeyLen == 0 && dataKeyLen == 0) {
      callback.onError(2004);
      return false;
    }
    busy = true;
    boolean result = bluetoothManager.sendKeyDataExt(algorithmType,pinKeyBytes,macKeyBytes,dataKeyBytes,keyIndex);
    busy = false;
    return result;
  }

  public boolean importMainKey(String resultStr, int keyLen, int algorithmType) {
    CharUtils.logDebug("CAFSwipeController", "enter importMainKey ......");
    if (!connected) {
      callback.onNotConnected();
      return false;
    }
    if (busy) {
      callback.onError(1008);
      return false;
    }
    if (resultStr == null || resultStr.length() == 0) {
      callback.onError(2004);
      return false;
    }
    // The buffer holds length/2 bytes, so 32 hex characters give 16 bytes copied from the decoded
    // data, and keyLen is passed to the manager separately without being checked against this
    // size.
    byte[] keyBytes = new byte[(resultStr.length()/2)];
    byte[] keyDataBytes = CharUtils.hexToBytes(resultStr);
    if (keyDataBytes == null) {
      callback.onError(2004);
      return false;
    }
    System.arraycopy(keyDataBytes, 0, keyBytes, 0, keyBytes.length);
    busy = true;
    boolean result = bluetoothManager.sendKeyData(algorithmType,keyBytes,keyLen);
    busy = false;
    return result;
  }

  public void setEMVTlvData(String tlvList) {
    CharUtils.logDebug("CAFSwipeController", "enter setEMVTlvData ...");
    if (!connected) {
      callback.onNotConnected();
      return ;
    }
    if (busy) {
      callback.onError(1008);
      return ;
    }
    busy = true;
    Map<String, String> tMap = bluetoothManager.setEMVTlvData(tlvList);
    busy = false;
    if (tMap == null) {
      CharUtils.logDebug("CAFSwipeController", "setEMVTlvData is null");
      callback.onError(1001);
      return ;
    }
    // Any status other than "0001" and "0002", missing included, is reported as onTlvSet.
    String result = tMap.get("0000");
    if ("0001".equals(result)) {
      callback.onError(1001);
      return ;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9021);
      return;
    }
    callback.onTlvSet();
  }

  public void getEMVTlvDataList(String tlvList) {
    CharUtils.logDebug("CAFSwipeController", "enter getEMVTlvDataList ...");
    if (!connected) {
      callback.onNotConnected();
      return ;
    }
    if (busy) {
      callback.onError(1008);
      CharUtils.logDebug("CAFSwipeController", "ERROR 1008  The device is communicating ...");
      return ;
    }
    busy = true;
    Map<String, String>  tagsMap = bluetoothManager.getEMVTlvDataList(tlvList);
    busy = false;
    if (tagsMap == null) {
      CharUtils.logDebug("CAFSwipeController", "getEMVTlvDataListResMap is null");
      callback.onError(1001);
      return ;
    }
    String result = tagsMap.get("0000");
    if("0001".equals(result)) {
      callback.onError(1001);
      return;
    } else if("0002".equals(result)) {
      callback.onCodeResult(9020);
      return;
    } else if("0005".equals(result)){
      callback.onNoTlvData();
      return;
    }
    String tagsResponse = tagsMap.get("01");
    callback.onTlvData(tagsResponse);
  }

  public void startPos(String amount, String cashAmount, long timeout, int[] emvType, boolean useKek) {
    CharUtils.logDebug("CAFSwipeController", "enter startPos ......");
    if (!connected) {
      callback.onNotConnected();
      return ;
    }
    if (busy) {
      callback.onError(1008);
      return;
    }
    // Null or empty amounts are stored as "0.00", which also satisfies the non-empty check in
    // getPinBlock.
    if (amount == null || "".equals(amount)) {
      this.amount = "0.00";
    } else {
      this.amount = amount;
    }
    if (cashAmount == null || "".equals(cashAmount)) {
      this.cashAmount = "0.00";
    } else {
      this.cashAmount = cashAmount;
    }
    // A single element is used directly as the flow. Two or more are joined into a string, where
    // "14"/"41" give 5, "24"/"42" give 6, "12"/"21" give 7, and any other string gives 3, so {4,
    // 1} gives 5 and {1, 2, 3} gives 3. An empty array gives 3.
    if (emvType.length != 1) {
      if (emvType.length >= 2) {
        String transTypeStr = joinDigits(emvType);
        if ("14".equals(transTypeStr)
            || "41".equals(transTypeStr)) {
          this.emvFlow = 5;
        } else if ("24".equals(transTypeStr)
            || "42".equals(transTypeStr)) {
          this.emvFlow = 6;
        } else if ("12".equals(transTypeStr)
            || "21".equals(transTypeStr)) {
          this.emvFlow = 7;
        } else {
          this.emvFlow = 3;
        }
      } else {
        int length = emvType.length;
        this.emvFlow = 3;
      }
    } else  {
      this.emvFlow = emvType[0];
    }
    // busy is set and onStartPos fires on the calling thread before StartPosTask starts.
    this.busy = true;
    callback.onStartPos();
    new Thread(new StartPosTask(this,timeout,useKek)).start();
  }

  public void disconnectDevice() {
    CharUtils.logDebug("CAFSwipeController", "enter disconnectDevice ......");
    CharUtils.logDebug("CAFSwipeController", "enter disconnectDevice mBlueManager is " + this.bluetoothManager);
    // Cancels any ongoing transfer before disconnecting the link, and leaves the connected and
    // busy flags as they are.
    if (this.bluetoothManager != null) {
      CharUtils.logDebug("CAFSwipeController", "mBlueManager != null");
      this.bluetoothManager.cancelTrans();
      this.bluetoothManager.connectDevice.disconnect();
    }
  }

  public static String getAmount(SwipeController swipeController) {
    return swipeController.amount;
  }

  /**
   * The call wrappers below forward a raw map to the matching private handler, so code that holds
   * a controller can pass device responses to it.
   */
  public static void callDealOpenDevice(SwipeController swipeController, Map map) {
    swipeController.dealOpenDevice(map);
  }

  public static AnfuCardType getCardType(SwipeController swipeController) {
    return swipeController.cardType;
  }

  public static Map callDealPBOCTransTLV(SwipeController swipeController, Map map) {
    return swipeController.dealPBOCTransTLV(map);
  }

  public static void callDealPinBlock(SwipeController swipeController, Map map) {
    swipeController.dealPinBlock(map);
  }

  public static void callDealMoneyBlock(SwipeController swipeController, Map map) {
    swipeController.dealMoneyBlock(map);
  }

  public static void callResponseDataMap(SwipeController swipeController, Map map) {
    swipeController.responseDataMap(map);
  }

  public static String getCashAmount(SwipeController swipeController) {
    return swipeController.cashAmount;
  }

  public static void callDealPBOCTransTwoTLV(SwipeController swipeController, Map map) {
    swipeController.dealPBOCTransTwoTLV(map);
  }

  private Map<String, String> parseTrackInfo(Map<String, String> data) {
    Map<String, String> cardInfo = new HashMap<String, String>();
    CharUtils.logDebug("CAFSwipeController", "getTrackInfoTLV...");
    // Statuses "0001", "0002" and "0003" give 1001, code 9004 and 2005, while "0005" returns at
    // once with only NEEDINSERTICC set to "1".
    String result = data.get("0000");
    if ("0001".equals(result)) {
      callback.onError(1001);
      return null;
    } else if ("0002".equals(result)) {
      callback.onCodeResult(9004);
      return null;
    } else if ("0003".equals(result)) {
      callback.onError(2005);
      return null;
    }
    if ("0005".equals(result)) {
      cardInfo.put("NEEDINSERTICC", "1");
      return cardInfo;
    }

    cardInfo.put("NEEDINSERTICC", "0");
    String errorCode = data.get("01");
    // Tag "01" must be exactly "00", otherwise the read fails with 1002.
    if (errorCode == null || !"00".equals(errorCode)) {
      callback.onError(1002);
      return null;
    }
    String icStatus = data.get("02");
    // Tag "02" set to "00" or "01" gives NEEDINSERTICC "0" or "1", and any other value is only
    // logged, leaving "0".
    if (icStatus != null) {
      if ("00".equals(icStatus)) {
        cardInfo.put("NEEDINSERTICC", "0");
      } else if ("01".equals(icStatus)) {
        cardInfo.put("NEEDINSERTICC", "1");
      } else {
        CharUtils.logError("CAFSwipeController", "ERROR-Abnormal response data");
      }
    }
    // Card number and expiry are required and each gives 1002 when missing, and the number has
    // every 'F' removed before it is stored.
    String cardNo = data.get("05");
    if (cardNo != null) {
      cardNo = cardNo.replaceAll("F","");
      cardInfo.put("CARDNUMBER", cardNo);
      this.cardNumber = cardNo;
    } else {
      callback.onError(1002);
      return null;
    }
    String expDate = data.get("06");
    if (expDate != null) {
      cardInfo.put("EXPIRED", expDate);
    } else {
      callback.onError(1002);
      return null;
    }

    String serviceCode = data.get("08");
    // The service code must be present, non-empty, and neither "00" nor "FF", otherwise the read
    // fails with 2002.
    if (serviceCode == null || serviceCode.length() == 0
        || "00".equals(serviceCode)
        || "FF".equals(serviceCode)) {
      callback.onError(2002);
      return null;
    }
    data.get("09");
    String track2 = data.get("0A");
    // Track 2 is optional and has its 'F' characters removed, while track 3 is kept exactly as
    // received, including any 'F'.
    if (track2 != null && track2.length() > 0) {
      track2 = track2.replaceAll("F","");
      cardInfo.put("TRACK2", track2);
      cardInfo.put("TRACK2LENGTH",String.valueOf(track2.length()));
    }
    String track3 = data.get("0B");
    if (track3 != null) {
      cardInfo.put("TRACK3", track3);
      cardInfo.put("TRACK3LENGTH",String.valueOf(track3.length()));
    }
    CharUtils.logInfo("CAFSwipeController", StringUtil.newBuilder("cardInfo：").append(cardInfo.keySet().toString()).toString());
    return cardInfo;
  }

  public static Map callParseTrackInfo(SwipeController swipeController, Map map) {
    return swipeController.parseTrackInfo(map);
  }

  public void setSwiperParameters(int operationType, Object pramsInfo) {
    CharUtils.logDebug("CAFSwipeController", "enter setSwiperParameters ......");
    this.operationType = operationType;
    // Mode 1 parses the parameter as decimal. Mode 2 turns it into hex text and then parses that
    // as decimal, so 49 gives "31" and then 31, while 26 gives "1a" and parseInt throws
    // NumberFormatException. Any other mode reports 1001.
    switch (operationType) {
      case 1: {
        transType = Integer.parseInt(String.valueOf(pramsInfo));
        break;
      }
      case 2:{
        transType = Integer.parseInt(Integer.toHexString(Integer.parseInt(String.valueOf(pramsInfo))));
        CharUtils.logInfo("CAFSwipeController", StringUtil.newBuilder("mTransType:").append(transType).toString());
        break;
      }
      default:{
        callback.onError(1001);
        break;
      }
    }
  }

  public static int getOperationType(SwipeController swipeController) {
    return swipeController.operationType;
  }

  public static int getEmvFlow(SwipeController swipeController) {
    return swipeController.emvFlow;
  }

  /**
   * Like the other static setters, it returns the value it stored.
   */
  public static boolean setBusy(SwipeController swipeController, boolean value) {
    swipeController.busy = value;
    return value;
  }

  public static boolean setConnected(SwipeController swipeController, boolean value) {
    swipeController.connected = value;
    return value;
  }

  public static Handler getHandler(SwipeController swipeController) {
    return swipeController.handler;
  }

  public static boolean setCardReading(SwipeController swipeController, boolean value) {
    swipeController.cardReading = value;
    return value;
  }

  public static Map setExtraMap(SwipeController swipeController, Map map) {
    swipeController.extraMap = map;
    return map;
  }

  public static void callDealScreenDisplayMsg(SwipeController swipeController, Map map) {
    swipeController.dealScreenDisplayMsgForListener(map);
  }

  public static void callDealGetESignatureLength(SwipeController swipeController, Map map) {
    swipeController.dealGetESignatureLength(map);
  }

  public static Map setResponseMap(SwipeController swipeController, Map map) {
    swipeController.responseMap = map;
    return map;
  }

  public static int getTransType(SwipeController swipeController) {
    return swipeController.transType;
  }

  public static Map getResponseMap(SwipeController swipeController) {
    return swipeController.responseMap;
  }

  public static float getFirmwareProgress(SwipeController mifareController) {
    return mifareController.firmwareProgress;
  }

  /**
   * The comparison is exact, so repeating the same value posts nothing, and each change posts one
   * FirmwareProgressTask to the handler.
   */
  private void updateFirmwareProgress(float v) {
    CharUtils.logDebug("CAFSwipeController", "enter dealUpdateFirmwareProgress ......");
    if (v != this.firmwareProgress) {
      this.firmwareProgress = v;
      handler.post(new FirmwareProgressTask(this));
    }
  }

  /**
   * Static entry point that runs the private progress update, including its change check.
   */
  public static void setFirmwareProgress(SwipeController swipeController, float v) {
    swipeController.updateFirmwareProgress(v);
  }

  public static Map getExtraMap(SwipeController swipeController) {
    return swipeController.extraMap;
  }

  public static SwipeCallback getCallback(SwipeController swipeController) {
    return swipeController.callback;
  }

  public static BlueManager getBlueManager(SwipeController swipeController) {
    return swipeController.bluetoothManager;
  }

  /**
   * Returns the live list and not a copy, so a later loadDevices call changes what callers hold.
   */
  public static List getDeviceList(SwipeController swipeController) {
    return swipeController.devices;
  }
}
