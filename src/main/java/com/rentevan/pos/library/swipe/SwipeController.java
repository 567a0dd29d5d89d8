/*
 * Drives a Bluetooth card reader for a point-of-sale app: public methods take requests from the
 * app, call into BlueManager, and report outcomes mainly through the SwipeCallback. Most public
 * operations first check deviceReady and the transferring flag, which acts as a one-at-a-time
 * guard. Some then call BlueManager on the caller's thread, while connectDevice, getPinBlock,
 * startPos, sendCommand and updateFirmware hand work to task objects on new threads. The
 * package-private deal and parse methods read response maps whose "0000" entry holds a status and
 * whose other keys hold tag values, then fire callbacks or post message codes to the handler to
 * start the next step. Card state recorded by onOpenDeviceResult, and amount and posMode set by
 * startPos, are read by later steps such as dealPinBlock and getPinBlock.
 */
package com.rentevan.pos.library.swipe;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.rentevan.pos.library.bluetooth2.BlueManager;
import com.rentevan.pos.library.codec.CodecUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipeController {
    /**
     * Static, so the count is shared by every controller instance; updateFirmware resets it to 0
     * before a new update starts.
     */
    static long transferredBytes;
    /**
     * Static like transferredBytes and reset together with it at the start of updateFirmware.
     */
    private static long totalBytes;
    private static long lastProgressBytes;
    private static List<String> sentCommands
            = new ArrayList<>();
    private static List<String> receivedResponses
            = new ArrayList<>();
    /**
     * Last progress value reported; updateFirmwareProgress compares against it so that an
     * unchanged value posts no callback.
     */
    float firmwareProgress;

    /**
     * Set only by onOpenDeviceResult and null until a card has been reported; getPinBlock rejects
     * the call with 2007 while it is null, and dealPinBlock switches on it to pick the follow-up
     * message.
     */
    CardType cardType;
    private Context context = null;

    public SwipeCallback callback = null;

    BlueManager blueManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    List<BluetoothDeviceInfo> bluetoothDevices = new ArrayList<>();
    /**
     * Overwritten with each page response while readESignature collects signature data.
     */
    Map<String, String> responseMap = null;
    Map<String, String> infoMap = null;
    /**
     * Written by setSwiperParameters; getPinBlock refuses to run when it equals 3.
     */
    int transType = 0;
    /**
     * Starts empty, so getPinBlock fails with 2007 until startPos has stored an amount ("0.00"
     * when none was given).
     */
    String amount = "";
    String otherAmount = "";
    private String cardNumber = "";
    /**
     * 1 means the card needs a further step: dealPinBlock only sends a follow-up message when this
     * is 1, and onOpenDeviceResult only sends its IC follow-up when it is 0.
     */
    private int cardStatus = 0;
    /**
     * Only some IC status codes write this and cardFlag; other codes leave the values from an
     * earlier card in place.
     */
    private int pinStatus = 0;
    private int cardFlag = 0;
    /**
     * Busy guard: synchronous calls set it true just before the BlueManager call and false right
     * after, and most public methods answer 1008 while it is set. On the threaded paths it is set
     * before the thread starts and is still set when the method returns.
     */
    boolean transferring = false;
    private boolean isInitialized = false;
    boolean busy = false;
    /**
     * Recomputed by getDeviceInfo from the first four characters of the firmware version entry.
     */
    private boolean isAfFirmware = false;
    /**
     * When false, most public operations do nothing but call onIdle.
     */
    public boolean deviceReady = false;

    /**
     * Given to BlueManager in the constructor; it is built with this controller so Bluetooth state
     * events come back here.
     */
    private StateListener bluetoothListener = new SwipeStateHandler(this);
    /**
     * Receives the message codes this class sends (1021, 1025, 1069, 1070) and the
     * NotifyCallbackTask posts that report firmware progress.
     */
    Handler handler = new SwipeMessageHandler(this);
    private int retries = 0;
    int swiperMode = 0;
    /**
     * Defaults to 3, the same value startPos falls back to when the transaction types match no
     * known pair.
     */
    int posMode = 3;
    private int errorCount = 0;

    /**
     * The BlueManager is fetched once here with this controller's listener, so every later
     * operation goes through that same manager.
     */
    public SwipeController(Context context, SwipeCallback swipeCallback) {
        this.context = context;
        this.callback = swipeCallback;
        blueManager = BlueManager.getInstance(this.context, bluetoothListener);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Concatenates the decimal values with no separator, e.g. {1, 4} gives "14" and {1, 2, 4}
     * gives "124"; startPos matches these strings to choose posMode.
     */
    public static String joinInts(int[] array) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; i++)
            result.append(array[i]);
        return result.toString();
    }

    /**
     * Static entry point so other classes in the package can drive the private progress update on
     * a given controller.
     */
    static void updateFirmwareProgress(SwipeController controller, float fprogress) {
        controller.updateFirmwareProgress(fprogress);
    }

    /**
     * Only a changed value is stored and posted; posting a NotifyCallbackTask runs the
     * notification on the handler's thread instead of the caller's.
     */
    private void updateFirmwareProgress(float fprogress) {
        CodecUtil.logDebug("CAFSwipeController", "enter dealUpdateFirmwareProgress ......");
        if (fprogress != firmwareProgress) {
            firmwareProgress = fprogress;
            handler.post(new NotifyCallbackTask(this));
        }
    }

    /**
     * Interprets the card-detection response: "0000" is the status, "01" the card type and, for
     * type 2, "02" a status code. Example: status "0000", type "2", code "9081" gives IC_CARD with
     * cardStatus 1, pinStatus 1, cardFlag 1 and no follow-up message; type "1" gives MAGNETIC_CARD
     * with cardStatus 0 and message 1021.
     */
    void onOpenDeviceResult(Map<String, String> resData) {
        CodecUtil.logDebug("CAFSwipeController", "dealOpenDevice...");
        if (resData == null) {
            CodecUtil.logDebug("CAFSwipeController", "dealOpenDevice...tMap is null");
            callback.onError(1001);
            return;
        } else {
            String resp = resData.get("0000");
            if ("0001".equals(resp)) {
                callback.onError(1001);
                return;
            }
            if ("0002".equals(resp)) {
                callback.onStatus(9003);
                return;
            }
            if ("0006".equals(resp)) {
                callback.onSwipeEnd();
                return;
            }
            if ("0007".equals(resp)) {
                callback.onSwipeStart();
                return;
            }
            // Any status other than the ones checked above, including a missing one, goes to
            // onCommandFailed with the raw status.
            if ("0000".equals(resp)) {
                String tempCardType = resData.get("01");
                if (tempCardType != null) {
                    // This parse sits outside the try block, so a non-numeric card type is not
                    // caught here and leaves the method as a NumberFormatException.
                    int temp = Integer.parseInt(tempCardType);
                    if (temp == 2) {
                        cardType = CardType.IC_CARD;
                        String tempCardStatus = resData.get("02");
                        if (tempCardStatus != null) {
                            try {
                                // Example: "9000" marks the card ready with cardStatus 0, while
                                // 9080 to 9083 set pinStatus 0 to 3 with cardFlag 1; an unlisted
                                // code changes none of the three fields.
                                switch (Integer.parseInt(tempCardStatus)) {
                                    case 9000:
                                        cardStatus = 0;
                                        break;
                                    case 9099:
                                        cardStatus = 1;
                                        cardFlag = 0;
                                        break;
                                    case 9080:
                                        cardStatus = 1;
                                        pinStatus = 0;
                                        cardFlag = 1;
                                        break;
                                    case 9081:
                                        cardStatus = 1;
                                        pinStatus = 1;
                                        cardFlag = 1;
                                        break;
                                    case 9082:
                                        cardStatus = 1;
                                        pinStatus = 2;
                                        cardFlag = 1;
                                        break;
                                    case 9083:
                                        cardStatus = 1;
                                        pinStatus = 3;
                                        cardFlag = 1;
                                        break;
                                    default:
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                // The unparsable code is passed back raw and execution continues,
                                // so onCardDetected below still fires with the earlier card status
                                // values.
                                callback.onCommandFailed(tempCardStatus);
                            }
                        }
                    } else if (temp == 1) {
                        cardType = CardType.MAGNETIC_CARD;
                        cardStatus = 0;
                    } else if (temp == 3) {
                        cardType = CardType.RF_CARD;
                        cardStatus = 1;
                    } else {
                        // Execution continues after this, so onCardDetected still runs with
                        // whatever cardType was stored earlier, or null if none.
                        callback.onError(1001);
                    }
                    callback.onCardDetected(cardType, cardStatus == 1, cardFlag, pinStatus);
                    // Only an IC card with cardStatus 0 (message 1025) or a magnetic card (message
                    // 1021) triggers a follow-up step, and neither is sent while a transfer is in
                    // progress.
                    if (cardStatus == 0 && temp == 2) {
                        if (!transferring)
                            handler.sendEmptyMessage(1025);
                    } else {
                        if (temp == 1) {
                            if (!transferring)
                                handler.sendEmptyMessage(1021);
                        }
                    }
                }
            } else {
                callback.onCommandFailed(resp);
            }
        }
    }

    /**
     * Returns null after reporting through the callback on any failure, a map holding only
     * NEEDINSERTICC "1" for status "0005", and otherwise a map with card number, expiry and any
     * track data. Example: "01"="00", "05"="622848FF", "06" present, "08"="01" gives CARDNUMBER
     * "622848" and EXPIRED set.
     */
    Map<String, String> parseTrackInfo(Map<String, String> scannedCard) {
        Map<String, String> cardInfo = new HashMap<>();
        CodecUtil.logDebug("CAFSwipeController", "getTrackInfoTLV...");

        String resp = scannedCard.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return null;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9004);
            return null;
        }
        if ("0003".equals(resp)) {
            callback.onError(2005);
            return null;
        }
        if ("0005".equals(resp)) {
            cardInfo.put("NEEDINSERTICC", "1");
            return cardInfo;
        }

        // Default for the success path; the "02" entry below can switch it to "1".
        cardInfo.put("NEEDINSERTICC", "0");

        String trackResult = scannedCard.get("01");
        if (trackResult != null) {
            // Any track result other than "00" is treated as a failed read and stops parsing.
            if (!"00".equals(trackResult)) {
                callback.onError(1002);
                return null;
            }
            String trackIccMark = scannedCard.get("02");
            if (trackIccMark != null) {
                if ("00".equals(trackIccMark)) {
                    cardInfo.put("NEEDINSERTICC", "0");
                } else if ("01".equals(trackIccMark)) {
                    cardInfo.put("NEEDINSERTICC", "1");
                } else {
                    CodecUtil.logError("CAFSwipeController",
                            "ERROR-Abnormal response data");
                }
            }
            String encTrackData = scannedCard.get("05");
            if (encTrackData != null) {
                // replaceAll removes every uppercase F anywhere in the string, not just trailing
                // padding, e.g. "1234FF" becomes "1234".
                cardNumber = encTrackData.replaceAll("F", "");
                cardInfo.put("CARDNUMBER", cardNumber);

                String trackValidDate = scannedCard.get("06");
                if (trackValidDate != null) {
                    cardInfo.put("EXPIRED", trackValidDate);
                } else {
                    callback.onError(1002);
                    return null;
                }

                // The "08" entry must be non-empty and neither "00" nor "FF" for the read to
                // succeed; otherwise the card data gathered so far is dropped and 2002 is
                // reported.
                String trackDataAbnormalTable = scannedCard.get("08");
                if (trackDataAbnormalTable != null &&
                        trackDataAbnormalTable.length() != 0 &&
                        !"00".equals(trackDataAbnormalTable) &&
                        !"FF".equals(trackDataAbnormalTable)) {
                    String trackInfoQuantity = scannedCard.get("09");
                    String encTrackData2 = scannedCard.get("0A");
                    if (encTrackData2 != null && encTrackData2.length() > 0) {
                        encTrackData2 = encTrackData2.replaceAll("F", "");
                        cardInfo.put("TRACK2", encTrackData2);
                        // The length is taken after the F characters are removed, e.g.
                        // "1234D5678FF" stores TRACK2 "1234D5678" and TRACK2LENGTH "9".
                        cardInfo.put("TRACK2LENGTH",
                                String.valueOf(encTrackData2.length()));
                    }
                    String encTrackData3 = scannedCard.get("0B");
                    if (encTrackData3 != null) {
                        // Unlike track 2, track 3 keeps its F characters and its length counts
                        // them.
                        cardInfo.put("TRACK3", encTrackData3);
                        cardInfo.put("TRACK3LENGTH",
                                String.valueOf(encTrackData3.length()));
                    }
                    CodecUtil.logInfo("CAFSwipeController",
                            "cardInfo：" + cardInfo.keySet().toString());
                    return cardInfo;
                } else {
                    callback.onError(2002);
                    return null;
                }
            } else {
                callback.onError(1002);
                return null;
            }
        } else {
            callback.onError(1002);
            return null;
        }
    }

    /**
     * Returns the "01" value for any status other than "0001" and "0002", including a missing
     * status, so the result can still be null when "01" is absent.
     */
    private String parseMacResult(Map<String, String> bt) {
        CodecUtil.logDebug("CAFSwipeController", "dealMacTLV...");
        String resp = bt.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return null;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9005);
            return null;
        }
        String sResult = bt.get("01");
        return sResult;
    }

    // Splits the log into "S:" (sent) and "R:" (received) entries
    private ArrayList<String> parseSegments(String reqstatus) {
        // Text before the first marker is dropped because the loop starts at index 1; each later
        // segment is split on the second marker and only its first two pieces are kept. Example:
        // "xx533AAA523ABB533ACC" gives ["S:AA", "R:BB", "S:CC"]; empty segments produce nothing.
        String regex = "533A";
        String[] data = reqstatus.split(regex);
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        for (int i = 1; i < data.length; i++) {
            if (data[i].length() > 0) {
                regex = "523A";
                String[] recies = data[i].split(regex);
                for (int j = 0; j < recies.length; j++) {
                    if (0 == j) {
                        list.add("S:" + recies[j]);
                    } else if (1 == j) {
                        list.add("R:" + recies[j]);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Only failure and swipe start/end statuses reach the callback; any other status is just
     * logged.
     */
    void dealScreenDisplayMsg(Map<String, String> screenInfo) {
        CodecUtil.logDebug("CAFSwipeController", "dealScreenDisplayMsgForListener...");
        if (screenInfo == null) {
            callback.onError(1001);
            return;
        }

        String resp = screenInfo.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9007);
            return;
        }
        if ("0006".equals(resp)) {
            callback.onSwipeEnd();
            return;
        }
        if ("0007".equals(resp)) {
            callback.onSwipeStart();
            return;
        }
        CodecUtil.logDebug("CAFSwipeController", "MSG Success........");
    }

    /**
     * Sends the "01" value to onSwipeData under the key PINBLOCK, then, for a card with cardStatus
     * 1, moves to the next step: message 1069 for an RF card, 1025 for an IC card, nothing for a
     * magnetic card.
     */
    final void dealPinBlock(Map<String, String> bt) {
        CodecUtil.logDebug("CAFSwipeController", "dealPinBlock...");
        if (null == bt) {
            callback.onError(1001);
            return;
        }
        Map<String, String> info = new HashMap<String, String>();

        String resp = bt.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9007);
            return;
        }
        if ("0006".equals(resp)) {
            callback.onSwipeEnd();
            return;
        }
        if ("0007".equals(resp)) {
            callback.onSwipeStart();
            return;
        }

        String pinBlock = bt.get("01");
        if (pinBlock == null) {
            callback.onError(1001);
            return;
        }
        info.put("PINBLOCK", pinBlock);
        callback.onSwipeData(info);
        // The switch reads cardType set earlier by onOpenDeviceResult, so this step relies on card
        // detection having run first.
        if (cardStatus == 1) {
            switch (cardType) {
                case RF_CARD:
                    if (!transferring)
                        handler.sendEmptyMessage(1069);
                    break;
                case IC_CARD:
                    if (!transferring)
                        handler.sendEmptyMessage(1025);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles fewer statuses than dealPinBlock: "0007" is not checked, so such a response
     * continues to the "01" lookup. The "01" value goes to onNameChanged.
     */
    final void dealMoneyBlock(Map<String, String> bt) {
        CodecUtil.logDebug("CAFSwipeController", "dealMoneyBlock...");
        String resp = bt.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9008);
            return;
        }
        if ("0006".equals(resp)) {
            callback.onSwipeEnd();
            return;
        }

        String encMoney = bt.get("01");
        if (encMoney == null) {
            callback.onError(1001);
            return;
        }
        callback.onNameChanged(encMoney);
    }

    final void refreshBluetoothDevices() {

        // Clearing first means the list holds only what BlueManager reports now, with no stale
        // devices from earlier scans.
        bluetoothDevices.clear();

        for (BluetoothDeviceInfo BluetoothDeviceInfo : blueManager.getDevices()) {
            CodecUtil.logError("CAFSwipeController", "address::" + BluetoothDeviceInfo.getAddress());
            bluetoothDevices.add(BluetoothDeviceInfo);
        }
    }

    /**
     * Any status other than "0001", "0002" and "0006", including "0000", ends in onTimeout.
     */
    final void dealResponseData(Map<String, String> bt) {
        CodecUtil.logDebug("CAFSwipeController", "responseDataMap...");
        String resp = bt.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9008);
            return;
        }
        if ("0006".equals(resp)) {
            callback.onSwipeEnd();
            return;
        }
        callback.onTimeout();
    }

    /**
     * Reads the signature length from "01" as up to four hex digits (at most 0xFFFF, 65535), then
     * fetches the data in pages and hands the joined text to onDeviceFound. Any failed page
     * reports 1001 and drops everything collected so far.
     */
    final void readESignature(Map<String, String> bt) {
        CodecUtil.logDebug("CAFSwipeController", "dealGetESignatureLength...");
        String resp = bt.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9008);
            return;
        }
        if ("0006".equals(resp)) {
            callback.onSwipeEnd();
            return;
        }
        if ("0007".equals(resp)) {
            callback.onSwipeStart();
            return;
        }

        String eSignatureLength = bt.get("01");

        // The four-character limit keeps the hex value within int range for the parse below.
        if (eSignatureLength == null || eSignatureLength.length() == 0 || eSignatureLength.length() > 4) {
            callback.onError(4001);
            return;
        }

        int dataLength = Integer.parseInt(eSignatureLength, 16);
        CodecUtil.logDebug("CAFSwipeController", "dealGetESignatureLength...iDataLen = " + dataLength);
        String tmp = "";
        // The signature data is read in pages of 200
        int pageSize = dataLength / 200;
        // Example: length "01F4" is 500, giving two full pages at offsets 0 and 200 and a final
        // read of 100 at offset 400.
        int lastIndex = dataLength % 200;
        for (int i = 0; i < pageSize; i++) {
            if (null == blueManager) {
                CodecUtil.logError("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
                return;
            }

            responseMap = blueManager.getESignatureData(i * 200, 200);

            // Each page must come back with status "0000"; one bad page aborts the whole read.
            if (!"0000".equals(responseMap.get("0000"))) {
                callback.onError(1001);
                return;
            }

            tmp += responseMap.get("01");
        }
        if (lastIndex > 0) {
            if (null == blueManager) {
                CodecUtil.logError("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
                return;
            }

            responseMap = blueManager.getESignatureData(pageSize * 200, lastIndex);

            if (!"0000".equals(responseMap.get("0000"))) {
                callback.onError(1001);
                return;
            }

            tmp += responseMap.get("01");
        }
        if (tmp.length() <= 0) {
            CodecUtil.logError("CAFSwipeController", "dealGetESignatureLength... error,signatureData::" + tmp);
            callback.onError(1001);
        } else {
            callback.onDeviceFound(tmp);
        }
    }

    /**
     * Uses the "DF75" stage value: "01" and "02" pass the "02" data to onMessage with that stage
     * number, "05" reports 1005, any other non-"00" value reports 1006. A "00" stage or a missing
     * "DF75" falls through to error 2008.
     */
    final void handlePbocTransTwo(Map<String, String> bt) {
        CodecUtil.logDebug("CAFSwipeController", "dealPBOCTransTwoTLV...");
        String resp = bt.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9010);
            return;
        }
        if ("0003".equals(resp)) {
            callback.onError(2006);
            return;
        }
        String resultData = bt.get("02");
        if (bt.containsKey("DF75")) {
            String transFlowStage = bt.get("DF75");
            if (transFlowStage == null)
                return;
            if (transFlowStage.equals("01")) {
                callback.onMessage(1, resultData);
                return;
            }
            if (transFlowStage.equals("02")) {
                callback.onMessage(2, resultData);
                return;
            }
            if (!transFlowStage.equals("00")) {
                if (transFlowStage.equals("05"))
                    callback.onError(1005);
                else
                    callback.onError(1006);
                return;
            }
        }
        callback.onError(2008);
    }

    /**
     * Returns null after reporting on any failure, an empty map when "DF75" is absent, and
     * otherwise a map built from EMV tags. Example: "DF75"="9000", "57"="6222D2512FF" gives TRACK2
     * "6222D2512", TRACK2LENGTH "9", and CRDSQN and EXPIRED "00" when their tags are missing.
     */
    final Map<String, String> parsePbocTransTlv(Map<String, String> bt) {
        CodecUtil.logDebug("CAFSwipeController", "dealPBOCTransTLV...");
        Map<String, String> info = new HashMap<String, String>();
        String resp = bt.get("0000");
        if ("0001".equals(resp)) {
            callback.onError(1001);
            return null;
        }
        if ("0002".equals(resp)) {
            callback.onStatus(9011);
            return null;
        }
        if ("0003".equals(resp)) {
            callback.onError(2006);
            return null;
        }
        String isResult = bt.get("DF75");
        if (isResult != null) {
            int code;
            try {
                // Parsed as decimal, so "0000" gives 0 and counts as success below along with 9000
                // and 9099.
                code = Integer.parseInt(isResult);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                callback.onCommandFailed(isResult);
                return null;
            }
            if ((code == 9000) || (code == 9099) || (code == 0)) {
                String arpc = bt.get("55");
                info.put("ICDATA", arpc);
                String encTrackData = bt.get("57");
                if (encTrackData == null) {
                    callback.onError(2002);
                    return null;
                }
                // Every uppercase F is stripped before the length is taken, so the stored length
                // matches the stored track.
                encTrackData = encTrackData.replaceAll("F", "");
                info.put("TRACK2LENGTH", String.valueOf(encTrackData.length()));
                info.put("TRACK2", encTrackData);
                String cardNo = bt.get("5A");
                if (null != cardNo) {
                    cardNumber = cardNo.replaceAll("F", "");
                    // A card number made only of F characters becomes empty after stripping and is
                    // rejected with 1002; a missing "5A" tag is allowed and simply leaves
                    // CARDNUMBER out.
                    if ("".equals(cardNumber)) {
                        callback.onError(1002);
                        return null;
                    } else {
                        info.put("CARDNUMBER", cardNumber);
                    }
                }
                String cardSeqNo = bt.get("5F34");
                if (null != cardSeqNo && !"".equals(cardSeqNo))
                    info.put("CRDSQN", cardSeqNo);
                else
                    info.put("CRDSQN", "00");
                String cardExpiringDate = bt.get("5F24");
                if (null != cardExpiringDate && !"".equals(cardExpiringDate))
                    info.put("EXPIRED", cardExpiringDate);
                else
                    info.put("EXPIRED", "00");
            } else {
                // The numeric DF75 value itself is passed as the error code.
                callback.onError(code);
                return null;
            }
        }
        CodecUtil.logInfo("CAFSwipeController", "cardInfo：" + info.keySet().toString());
        return info;
    }

    public void disconnectDevice() {
        CodecUtil.logDebug("CAFSwipeController", "enter disconnectDevice ......");
        CodecUtil.logDebug("CAFSwipeController", "enter disconnectDevice mBlueManager is " + blueManager);
        if (blueManager != null) {
            CodecUtil.logDebug("CAFSwipeController", "mBlueManager != null");
            // The current transaction is cancelled before the link is dropped; the transferring
            // flag is not changed here.
            blueManager.cancelTrans();
            blueManager.disconnect();
        }
    }

    /**
     * Mode 1 stores the value as decimal; mode 2 converts it to hex text and reads that text back
     * as decimal, e.g. 20 becomes "14" and then 14, while 10 becomes "a" and throws
     * NumberFormatException. swiperMode is stored even for a rejected mode.
     */
    public void setSwiperParameters(int setMode, Object value) {
        CodecUtil.logDebug("CAFSwipeController", "enter setSwiperParameters ......");
        swiperMode = setMode;
        switch (setMode) {
            case 1:
                transType = Integer.parseInt(String.valueOf(value));
                break;
            case 2:
                transType = Integer.parseInt(Integer.toHexString(Integer.parseInt(String.valueOf(value))));
                CodecUtil.logInfo("CAFSwipeController", "mTransType:" + transType);
                break;
            default:
                callback.onError(1001);
                break;
        }
    }

    public void sendCommand(int commandID, String value) {
        // Null, empty or hex-only values are accepted; anything else reports 2004 without starting
        // a thread. No deviceReady or transferring check is made here.
        if (value == null || value.length() == 0 || value.matches("^[A-Fa-f0-9]+$")) {
            new Thread(new SendCommandTask(this, commandID, value)).start();
        } else {
            callback.onError(2004);
        }
    }

    public void connectDevice(int time, String blueAddress, long id) {
        CodecUtil.logDebug("CAFSwipeController", "enter connectDevice ......");
        if (transferring) {
            CodecUtil.logDebug("CAFSwipeController", "return because isTransfering...");
        } else {
            // The flag is taken before the adapter check and given back on the disabled path, so a
            // second call while the connect thread runs returns without doing anything.
            transferring = true;
            if (!bluetoothAdapter.isEnabled()) {
                callback.onError(1003);
                transferring = false;
            } else {
                new Thread(new TimedCommandTask(this, time, blueAddress, id)).start();
            }
        }
    }

    public void getPinBlock(int time, int[] apduResponse, int cardPinInputMode, boolean isCommunicate, int waitingTimeToInputPIN) {
        CodecUtil.logDebug("CAFSwipeController", "enter getPinBlock ......");
        // Checks run in order: readiness, a detected card, transType not 3, an amount from
        // startPos, then a usable APDU array.
        if (!deviceReady) {
            callback.onIdle();
        } else if (cardType == null) {
            callback.onError(2007);
        } else if (transType == 3) {
            callback.onError(2007);
        } else if (amount == null || amount.length() == 0) {
            callback.onError(2007);
        } else if (apduResponse == null || apduResponse.length <= 0) {
            callback.onError(4004);
        } else if (apduResponse[0] == 0 || apduResponse.length > 1) {
            transferring = true;
            new Thread(new StartSwipeTask(this, time, apduResponse, isCommunicate, waitingTimeToInputPIN)).start();
        } else {
            callback.onError(4004);
        }
    }

    public void setEMVTlvData(String tagData) {
        CodecUtil.logDebug("CAFSwipeController", "enter setEMVTlvData ...");
        if (!deviceReady) {
            callback.onIdle();
        } else if (transferring) {
            callback.onError(1008);
        } else {
            transferring = true;
            Map<String, String> setEMVTlvDataResMap = blueManager.setEMVTlvData(tagData);
            transferring = false;
            if (setEMVTlvDataResMap == null) {
                CodecUtil.logDebug("CAFSwipeController", "setEMVTlvData is null");
                callback.onError(1001);
                return;
            }
            String resp = setEMVTlvDataResMap.get("0000");
            if ("0001".equals(resp)) {
                callback.onError(1001);
            } else if ("0002".equals(resp)) {
                callback.onStatus(9021);
            } else {
                // Any status other than "0001" and "0002" counts as success and is reported
                // through onUpdateProgress.
                callback.onUpdateProgress();
            }
        }
    }

    public void startPos(String amount, String otherAmount, long time, int[] transTypes, boolean DetectCard) {
        CodecUtil.logDebug("CAFSwipeController", "enter startPos ......");
        if (!deviceReady) {
            callback.onIdle();
        } else if (transferring) {
            callback.onError(1008);
        } else {
            // Empty amounts become "0.00" so getPinBlock's amount check passes after startPos.
            if (amount == null || "".equals(amount)) {
                amount = "0.00";
            }
            this.amount = amount;
            if (otherAmount == null || "".equals(otherAmount)) {
                otherAmount = "0.00";
            }
            this.otherAmount = otherAmount;
            // One type is used directly; two or more are joined and matched as unordered pairs,
            // e.g. {4, 1} gives "41" and posMode 5, {2, 4} gives 6, {1, 2} gives 7, and {1, 2, 4}
            // gives "124" and falls back to 3. An empty array also gives 3.
            if (transTypes.length == 1) {
                this.posMode = transTypes[0];
            } else if (transTypes.length >= 2) {
                String strTemp = joinInts(transTypes);
                if ("14".equals(strTemp) || "41".equals(strTemp)) {
                    this.posMode = 5;
                } else if ("24".equals(strTemp) || "42".equals(strTemp)) {
                    this.posMode = 6;
                } else if ("12".equals(strTemp) || "21".equals(strTemp)) {
                    this.posMode = 7;
                } else {
                    this.posMode = 3;
                }
            } else {
                this.posMode = 3;
            }
            transferring = true;
            // onStart fires before the card-read thread exists, and transferring stays set when
            // this method returns.
            callback.onStart();
            new Thread(new StartCardReadTask(this, time, DetectCard)).start();
        }
    }

    public boolean importMainKey(String keyValue, int keyIndex, int nextMode) {
        CodecUtil.logDebug("CAFSwipeController", "enter importMainKey ......");
        if (!deviceReady) {
            callback.onIdle();
            return false;
        } else if (transferring) {
            callback.onError(1008);
            return false;
        } else if (keyValue == null || keyValue.length() == 0 ) {
            callback.onError(2004);
            return false;
        }else {

            // The byte count is half the string length rounded down, e.g. 32 hex characters give
            // 16 bytes; the copy keeps only that many bytes of the converted key.
            byte[] tDataByte = new byte[keyValue.length() / 2];
            byte[] tmpDataByte = CodecUtil.hexToBytes(keyValue);
            if (tmpDataByte == null) {
                callback.onError(2004);
                return false;
            }
            System.arraycopy(tmpDataByte, 0, tDataByte, 0, tDataByte.length);
            transferring = true;
            // Blocks the caller until BlueManager returns; the method's return value is that
            // call's result.
            boolean mainKeyResult = blueManager.sendKeyInfo(nextMode, tDataByte, keyIndex);
            transferring = false;
            return mainKeyResult;
        }
    }

    /**
     * Any of the three keys may be null and is then sent as null; the call is refused with 2004
     * when a key is not valid hex or when all three computed lengths are 0.
     */
    public boolean importWorkingKey(String pinKey, String macKey, String trackKey, int zoneIndex, int nextMode) {
        CodecUtil.logDebug("CAFSwipeController", "enter importWorkingKey ......");
        if (!deviceReady) {
            callback.onIdle();
            return false;
        } else if (transferring) {
            callback.onError(1008);
            return false;
        }  else {
            byte[] pinKeyByte = null;
            byte[] macKeyByte = null;
            byte[] trackKeyByte = null;
            int tmpLength1 = 0;
            int tmpLength2 = 0;
            int tmpLength3 = 0;
            if (pinKey != null) {
                tmpLength1 = pinKey.length() / 2;
                pinKeyByte = CodecUtil.hexToBytes(pinKey);
                if (pinKeyByte == null) {
                    callback.onError(2004);
                    return false;
                }
            }

            if (macKey != null) {
                tmpLength2 = macKey.length() / 2;
                macKeyByte = CodecUtil.hexToBytes(macKey);
                if (macKeyByte == null) {
                    callback.onError(2004);
                    return false;
                }
            }

            if (trackKey != null) {
                tmpLength3 = trackKey.length() / 2;
                trackKeyByte = CodecUtil.hexToBytes(trackKey);
                if (trackKeyByte == null) {
                    callback.onError(2004);
                    return false;
                }
            }
            // The check uses string length divided by two, so an empty string or a single hex
            // character counts as length 0 just like null.
            if (tmpLength3 == 0 && tmpLength1 == 0 && tmpLength2 == 0) {
                callback.onError(2004);
                return false;
            } else {
                transferring = true;
                boolean workingKeyResult = blueManager.sendWorkKeyInfo(nextMode,
                        pinKeyByte, macKeyByte, trackKeyByte, zoneIndex);
                transferring = false;
                return workingKeyResult;
            }
        }
    }

    public String getEncTrack(String encTraceString, int mode, int extended) {
        CodecUtil.logDebug("CAFSwipeController", "enter getEncTrack ......");
        if (!deviceReady) {
            callback.onIdle();
            return null;
        } else if (transferring) {
            callback.onError(1008);
            return null;
        } else if (encTraceString == null || encTraceString.length() == 0 || encTraceString.length() % 2 != 0) {
            callback.onError(1001);
            return null;
        } else {
            transferring = true;
            Map<String, String> getEncTrackResMap =
                    blueManager.getEncTrack(CodecUtil.hexToBytes(encTraceString), extended);
            transferring = false;
            CodecUtil.logDebug("CAFSwipeController", "getEncTrackResMap:" + getEncTrackResMap.toString());
            // Status handling and extraction of "01" are shared with parseMacResult, so a status
            // failure is reported there and null is returned.
            return parseMacResult(getEncTrackResMap);
        }
    }

    public void getEMVTlvDataList(String tagData) {
        CodecUtil.logDebug("CAFSwipeController", "enter getEMVTlvDataList ...");
        if (!deviceReady) {
            callback.onIdle();
        } else if (transferring) {
            callback.onError(1008);
            CodecUtil.logDebug("CAFSwipeController", "ERROR 1008  The device is communicating ...");
        } else {
            transferring = true;

            Map<String, String> getEMVTlvDataListResMap = blueManager.getEMVTlvDataList(tagData);

            transferring = false;
            if (getEMVTlvDataListResMap == null) {
                CodecUtil.logDebug("CAFSwipeController", "getEMVTlvDataListResMap is null");
                callback.onError(1001);
                return;
            }
            String resp = getEMVTlvDataListResMap.get("0000");
            if ("0001".equals(resp)) {
                callback.onError(1001);
            } else if ("0002".equals(resp)) {
                callback.onStatus(9020);
            } else if ("0005".equals(resp)) {
                callback.onCardRemoved();
            } else {
                String tlvData = getEMVTlvDataListResMap.get("01");
                // Every remaining status passes the "01" TLV text to onScanFailed.
                callback.onScanFailed(tlvData);
            }
        }
    }

    public boolean isDeviceReady() {
        return deviceReady;
    }

    public void getDeviceInfo() {
        CodecUtil.logDebug("CAFSwipeController", "enter getDeviceInfo ...202201251716");
        if (!deviceReady) {
            callback.onIdle();
        } else if (transferring) {
            callback.onError(1008);
        } else {
            transferring = true;
            Map<String, String> getDeviceInfoResMap = blueManager.getDeviceInfo();
            transferring = false;
            if (getDeviceInfoResMap == null) {
                CodecUtil.logDebug("CAFSwipeController", "getDeviceInfo...resMap is null");
                callback.onError(3003);
                return;
            }
            String resp = getDeviceInfoResMap.get("0000");
            if ("0001".equals(resp)) {
                callback.onError(1001);
            } else if ("0002".equals(resp)) {
                callback.onStatus(9001);
            } else {
                Map<String, String> deviceInfo = new HashMap<String, String>();
                // Response tags are renamed to fixed keys; tags missing from the reply are stored
                // as null values, except DEVRANDOM, which is only added when "09" exists.
                deviceInfo.put("TERMINALSN", getDeviceInfoResMap.get("01"));
                deviceInfo.put("INIT", getDeviceInfoResMap.get("02"));
                deviceInfo.put("KSN", getDeviceInfoResMap.get("06"));
                deviceInfo.put("MPOS", getDeviceInfoResMap.get("08"));
                if (getDeviceInfoResMap.containsKey("09")) {
                    deviceInfo.put("DEVRANDOM", getDeviceInfoResMap.get("09"));
                }
                String mFirmDetail = getDeviceInfoResMap.get("0C");
                deviceInfo.put("FIRMWARE_VERSION", mFirmDetail);
                // isAfFirmware is true only when the version text starts with "4146"; a null or
                // empty version gives false.
                if (mFirmDetail == null || mFirmDetail.length() == 0 ||
                        !mFirmDetail.substring(0, 4).equals("4146")) {
                    isAfFirmware = false;
                } else {
                    isAfFirmware = true;
                }
                callback.onResultMap(deviceInfo);
            }
        }
    }

    public void updateFirmware(String filePath) {
        CodecUtil.logDebug("CAFSwipeController", "enter updateFirmware_toDevice ......filePath = " + filePath);
        // Progress counters are reset before any check, so they are zeroed even when the update is
        // refused.
        transferredBytes = 0;
        totalBytes = 0;
        lastProgressBytes = 0;
        firmwareProgress = 0;
        // An empty or null path is reported by sending message 1070 to the handler instead of a
        // callback.
        if (TextUtils.isEmpty(filePath) || "".equals(filePath)) {
            handler.sendEmptyMessage(1070);
        } else {
            if (!deviceReady) {
                if (null != callback)
                    callback.onIdle();
            } else if (transferring) {
                if (null != callback)
                    callback.onError(1008);
            } else {
                // The transferring flag is not set here before the update thread starts.
                new Thread(new FirmwareUpdateTask(this, filePath)).start();
            }
        }
    }

    public void getBatteryInfo() {
        CodecUtil.logDebug("CAFSwipeController", "enter getBatteryInfo ...");
        if (!deviceReady) {
            callback.onIdle();
        } else if (transferring) {
            callback.onError(1008);
        } else {
            transferring = true;
            Map<String, String> batteryInfoResMap = blueManager.getBatteryInfo();
            transferring = false;
            if (batteryInfoResMap == null) {
                CodecUtil.logDebug("CAFSwipeController", "getBatteryInfo...resMap is null");
                callback.onError(4006);
                return;
            }
            String resp = batteryInfoResMap.get("0000");
            if ("0001".equals(resp)) {
                callback.onError(1001);
            } else if ("0002".equals(resp)) {
                callback.onStatus(9001);
            } else {
                Map<String, Integer> deviceCounters = new HashMap<String, Integer>();
                // Both "04" and "05" must be present; each is parsed as a decimal integer, and a
                // missing entry reports 4006.
                if (batteryInfoResMap.containsKey("04") && batteryInfoResMap.containsKey("05")) {
                    deviceCounters.put("BATTERY_POWER", Integer.parseInt(batteryInfoResMap.get("04")));
                    deviceCounters.put("BATTERY_CHARGE_STATUS", Integer.parseInt(batteryInfoResMap.get("05")));
                    callback.onCounters(deviceCounters);
                } else {
                    callback.onError(4006);
                }
            }
        }
    }

    public void getEMVLogs() {
        CodecUtil.logError("CAFSwipeController", "enter getEMVLogs ......");
        if (!deviceReady) {
            callback.onIdle();
        } else if (transferring) {
            callback.onError(1008);
        } else {
            transferring = true;
            Map<String, String> deviceLogMap = blueManager.getDeviceLog();
            transferring = false;
            // Any status other than "0001" and "0002" takes the success path below.
            String resp = deviceLogMap.get("0000");
            if ("0001".equals(resp)) {
                callback.onError(1001);
                CodecUtil.logError("CAFSwipeController", "AFErrorCode.AF_ERROR_CODE_FAILED");
            } else if ("0002".equals(resp)) {
                callback.onStatus(9013);
            } else {
                String logData = deviceLogMap.get("LOG_DATA");
                CodecUtil.logError("CAFSwipeController", "deviceLogMap:\n" + logData);
                // The raw log is split into alternating sent and received entries before being
                // handed to onDataList.
                ArrayList<String> dataList = parseSegments(logData);
                callback.onDataList(dataList);
            }
        }
    }
}
