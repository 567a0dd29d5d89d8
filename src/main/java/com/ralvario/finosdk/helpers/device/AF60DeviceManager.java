package com.ralvario.finosdk.helpers.device;

import android.content.Context;

import com.rentevan.pos.library.swipe.CardType;
import com.rentevan.pos.library.swipe.SwipeController;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * State of the AF60S reader session, shared by the reader callbacks (DeviceListener, DeviceListener2 and the flow
 * listeners), the micro-ATM screen and the firmware update: the controller of each AF60S variant, what the reader
 * last reported, and the card read of the current transaction.
 */
public class AF60DeviceManager {
    private static AF60DeviceManager instance;
    private Context context;

    public SwipeController watchDataController;
    public SwipeController anfuController;
    public SwipeController mantraController;
    public EventFlags eventFlags = new EventFlags("AF60S");

    public Map<String, String> deviceInfo;
    public String terminalSerial;
    public String randomNumber;
    public Map<String, Integer> batteryInfo;
    public ArrayList<String> deviceLogs;
    public String errorMsg;
    public int errorType;

    public CardType cardType;
    public boolean needPin;
    public int pinType;
    public int retriesNumber;
    public Map<String, String> cardInfo;
    public Map<String, String> pinInfo;
    public String pinBlock;
    public String emvTlvData;
    public int resultCode;
    public String chipData;
    public HashMap<Integer, byte[]> tlvMap = new HashMap<>();

    public int operation;
    public int transType;
    public int amount;
    public int cashbackAmount;
    public BigDecimal amountValue = BigDecimal.ZERO;
    public BigDecimal cashbackValue = BigDecimal.ZERO;
    public boolean needFallback;
    public boolean mayHaveChip;
    public boolean needOnline;
    public boolean needOnlinePin;
    public String cardNumber;
    public String expiry;
    public String track1;
    public String track2;
    public String track3;
    public String iccData;
    public String panSequence;
    public byte[] aidValue;
    public int cardBrand;
    public byte[] issuerScriptResult;
    public String hostResponseCode;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity.
        getInstance().context = context.getApplicationContext();
    }

    /**
     * Usable before init, but context stays null until init runs.
     */
    public static AF60DeviceManager getInstance() {
        if (instance == null) instance = new AF60DeviceManager();
        return instance;
    }

    /** Starts a new card read: forgets the previous card, keeps the connected controllers. */
    public void configure(boolean keepFallback) {
        // Fallback survives only if requested and the previous read needed it. configure(true)
        // after a fallback keeps it; configure(false) always clears it.
        boolean fallback = keepFallback && needFallback;
        cardType = null;
        cardInfo = null;
        pinInfo = null;
        // Reset to "" rather than null.
        pinBlock = "";
        emvTlvData = null;
        chipData = null;
        // A new map rather than a cleared one, so holders of the old map keep the previous card's
        // tags.
        tlvMap = new HashMap<>();
        needFallback = fallback;
        mayHaveChip = false;
        needOnline = false;
        needOnlinePin = false;
        cardNumber = expiry = track1 = track2 = track3 = iccData = panSequence = null;
        aidValue = null;
        issuerScriptResult = null;
        hostResponseCode = null;
        // Controllers, amounts, operation, transType and the last reader reports are not reset
        // here.
        cardBrand = 0;
    }

    /** The step the card flow is at (2 reading, 21 online, 90-92 offline approve/decline/terminate). */
    public void setOperation(int operation) {
        this.operation = operation;
    }

    /** The firmware image shipped in the app's files folder, or "" when it is not there. */
    public static String getFirmwareFilePath(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A directory or a missing file gives "".
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
