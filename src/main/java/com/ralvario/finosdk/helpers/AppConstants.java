package com.ralvario.finosdk.helpers;

/**
 * SDK-wide settings. The partner keys are issued by the payments bank per channel and are not in the tree:
 * they are left empty here and must be filled in for a real deployment.
 */
public class AppConstants {
    public static final String CHANNEL_ID = "3";
    public static final boolean IS_ENCRYPT = true;
    public static final boolean ENCRYPTION_ENABLED = true;
    public static boolean useEncryption = true;
    public static String encryptFlag = "1";
    /**
     * Mutable, and read by buildSessionId on every call.
     */
    public static String requestKey = "";
    public static final String RESPONSE_DATA_KEY = "";
    public static String transactionName = "MATM";
    /**
     * Passed as the key argument to buildRequest by the tasks.
     */
    public static final String REQUEST_KEY = "MATM";
    public static final String REQUEST_MODE = "MATM";
    public static final String REQUEST_OPTIONS = "AEPS";
    public static final String SERVICE_NAME = "HSM";
    public static final String GENERIC_ERROR = "Something went wrong, please try again.";
    public static final String ERROR_MESSAGE = "Unable to process the request, please try again.";
    public static final String PARSE_ERROR_MESSAGE = "Unable to read the response.";
    public static final String ERROR_TITLE = "Error";
    public static final String INFO_TITLE = "Info";
    public static final String PINPAD_PAX = "PAX";
    public static final String PINPAD_AF60S = "AF60S";
    /**
     * PAX until DeviceSettingActivity stores a choice; compared against the two constants with
     * equals.
     */
    public static String selectedPinpad = PINPAD_PAX;
    public static int bluetoothDeviceType = 0;
    public static String BLUETOOTH_DEVICE = "";
    public static final String WATCHDATA_FIRMWARE_FILE = "af60s_watchdata.bin";
    public static final String WATCHDATA_FIRMWARE_VERSION = "";
    public static final String MANTRA_FIRMWARE_FILE = "af60s_mantra.bin";
    public static final String MANTRA_FIRMWARE_VERSION = "";
}
