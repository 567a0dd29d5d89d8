/*
 * Maps reader result codes to text using two tables. Status words are keyed by four uppercase hex
 * characters and hold a description and a symbolic name. Device error codes are keyed by decimal
 * strings and hold a single text. The constructor fills both maps, and getInstance hands out one
 * shared table that is built on first use. getMessage and getName choose the table by infoType,
 * where 2 means status words and any other value means error codes. Lookups are exact string
 * matches, so case and leading zeros matter, and any miss returns "unknown".
 */
package com.ralvario.finosdk.helpers.device;

import java.util.HashMap;

public class ErrorCodeTable {
    /**
     * Built lazily by getInstance. The constructor is still public, so a separate instance gets
     * its own freshly filled maps.
     */
    private static ErrorCodeTable me = null;

    /**
     * Each value is a two-element array: index 0 holds the description that getMessage returns,
     * and index 1 holds the symbolic name that getName returns.
     */
    private HashMap<String, String[]> statusWords;

    /**
     * Each value is a one-element array, so both lookup methods return the same index 0 text for
     * these keys.
     */
    private HashMap<String, String[]> errorCodes;

    public ErrorCodeTable() {
        statusWords = new HashMap<>();
        errorCodes = new HashMap<>();
        // Both fill steps must finish before any lookup; they only put entries and never remove
        // any.
        initStatusWords();
        initErrorCodes();
    }

    public static ErrorCodeTable getInstance() {
        if (me == null) {
            synchronized (ErrorCodeTable.class) {
                // The null check is repeated inside the lock, so a thread that waited for the lock
                // does not replace an instance another thread has just created.
                if (me == null) {
                    me = new ErrorCodeTable();
                }
            }
        }
        return me;
    }

    private void initStatusWords() {
        // Keys must match exactly, so a lowercase "6a81" or a code with extra spaces finds no
        // entry.
        statusWords.put("9000", new String[]{"正常结束", "SW_OK"});
        statusWords.put("9099", new String[]{"正常结束", "SW_OK_APP"});
        // Only the exact key "6100" matches; a code such as "6110" returns "unknown", and the same
        // holds for the 6C00 and 63C0 keys.
        statusWords.put("6100", new String[]{"返回数据+61XX, 剩余数据长度", "SW_DATA_LEFT"});
        statusWords.put("6C00", new String[]{"返回6CXX，剩余数据长度", "SW_DATA_LEN"});
        statusWords.put("6283", new String[]{"应用锁定或选择文件无效", "SW_INVALID_FILE"});
        statusWords.put("63C0", new String[]{"返回0x63CX, 检验错误, 剩余X次尝试次数", "SW_PIN_CNT"});
        statusWords.put("6481", new String[]{"蓝牙通信失败", "SW_BLUE_FAILED"});
        statusWords.put("6581", new String[]{"操作FLASH失败", "SW_OP_FLASH_FAILED"});
        statusWords.put("6700", new String[]{"数据域错误，包括Lc长度错误，对数据区数据解密结果错误", "SW_LCLE_ERROR"});
        statusWords.put("6981", new String[]{"文件类型不匹配", "SW_FILETYPE_ERROR"});
        statusWords.put("6982", new String[]{"安全状态不满足", "SW_AC_ERROR"});
        statusWords.put("6983", new String[]{"秘钥已经被锁住", "SW_KEY_LOCKED"});
        statusWords.put("6984", new String[]{"未取得随机数", "SW_NEED_RANDOM"});
        statusWords.put("6985", new String[]{"使用条件不满足以及应用临时锁定", "SW_USE_CONDITION_ERROR"});
        statusWords.put("6988", new String[]{"安全报文数据项不正确", "SW_MAC_ERROR"});
        statusWords.put("6989", new String[]{"加解密处理异常", "SW_CRYPT_ERROR"});
        statusWords.put("6A80", new String[]{"数据域参数不正确", "SW_DATA_ERROR"});
        statusWords.put("6A81", new String[]{"功能不支持", "SW_UNSUPPORT"});
        statusWords.put("6A82", new String[]{"没有找到文件", "SW_NO_FILE"});
        statusWords.put("6A83", new String[]{"没有找到记录", "SW_NO_RECORD"});
        statusWords.put("6A84", new String[]{"没有足够的空间", "SW_NO_SPACE"});
        statusWords.put("6A86", new String[]{"P1,P2参数不正确", "SW_PARAM_ERROR"});
        statusWords.put("6D00", new String[]{"不正确的INS", "SW_INS_ERROR"});
        statusWords.put("6E00", new String[]{"不正确的CLA", "SW_CLA_ERROR"});
        statusWords.put("6F00", new String[]{"未定义的错误(包括RSA计算的一些错误以及取响应的FLAG错误)", "SW_UNDEFINED"});

        // These keys fall outside the 6xxx range but are stored in and looked up from the same
        // map.
        statusWords.put("9303", new String[]{"应用永久锁定", "SW_APP_LOCKED"});
        statusWords.put("9403", new String[]{"密钥索引不支持", "SW_NO_KEY"});

        // emv status words
        statusWords.put("6900", new String[]{"不能处理", "SW_CANT_DEAL"});
        // CardFlowListener compares codes 6900 and 6903 from this group to suppress dialogs, and
        // codes 6283 and 6A81 to pick specific dialog texts.
        statusWords.put("6901", new String[]{"当前状态错误,指的是当前状态不符合预期要求", "SW_STATE_ERROR"});
        statusWords.put("6902", new String[]{"关键数据缺失", "SW_DATA_LACK"});
        statusWords.put("6903", new String[]{"终端候选列表为空", "SW_ENPTY_SAL_ERROR"});
        statusWords.put("6904", new String[]{"模板格式错误", "SW_RCD_ERROR"});
        statusWords.put("6905", new String[]{"GPO响应数据异常", "SW_GPO_RSP_ERROR"});
        statusWords.put("6906", new String[]{"GAC响应数据异常", "SW_GAC_RSP_ERROR"});
        statusWords.put("6907", new String[]{"数据缓存溢出", "SW_RDCACHE_ERROR"});
        statusWords.put("6908", new String[]{"数据超出了本身的值域", "SW_DATA_AREA_ERROR"});
        statusWords.put("6909", new String[]{"不允许服务", "SW_NO_SERVICE"});
        statusWords.put("690A", new String[]{"读卡模块传输错误", "SW_TRANS_ERROR"});
        statusWords.put("690B", new String[]{"联机错误", "SW_ONLINE_ERROR"});
        statusWords.put("690C", new String[]{"FCI格式错误", "SW_FCI_ERROR"});
        statusWords.put("690D", new String[]{"模板格式错误", "SW_TL_ERROR"});
        statusWords.put("690E", new String[]{"无相关信息", "SW_LOG_NULL"});

        // Both fields of this entry hold the same string, so getMessage and getName return
        // identical text for it.
        statusWords.put("6910", new String[]{"GAC_AAC", "GAC_AAC"});
    }

    private void initErrorCodes() {
        // The success key is the single character "0", not "0000"; any padded form returns
        // "unknown".
        errorCodes.put("0", new String[]{"AF_ERROR_CODE_OK"});
        errorCodes.put("1001", new String[]{"AF_ERROR_CODE_FAILED"});
        errorCodes.put("1002", new String[]{"AF_ERROR_CODE_READ_CARD_NUMBER"});
        errorCodes.put("1003", new String[]{"AF_ERROR_CODE_BLT_SERVICE_NOTOPEN"});
        errorCodes.put("1004", new String[]{"AF_ERROR_CODE_TRANS_REFUSE"});
        errorCodes.put("1005", new String[]{"AF_ERROR_CODE_TRANS_SERVICE_NOTALLOW"});
        errorCodes.put("1006", new String[]{"AF_ERROR_CODE_TRANS_EXCEPTION"});
        errorCodes.put("1007", new String[]{"AF_ERROR_CODE_SWIPER_IC"});
        errorCodes.put("1008", new String[]{"AF_ERROR_CODE_TRANSMITING"});

        // Keys are grouped by thousands. CardFlowListener suppresses dialogs for 2008 and for
        // 1009, and 1009 has no entry here, so its logged message is "unknown".
        errorCodes.put("2001", new String[]{"AF_ERROR_CODE_READ_TRACK1"});
        errorCodes.put("2002", new String[]{"AF_ERROR_CODE_READ_TRACK2"});
        errorCodes.put("2003", new String[]{"AF_ERROR_CODE_READ_TRACK3"});
        errorCodes.put("2004", new String[]{"AF_ERROR_CODE_PARAM"});
        errorCodes.put("2005", new String[]{"AF_ERROR_CODE_OPERATE_MS_CARD"});
        errorCodes.put("2006", new String[]{"AF_ERROR_CODE_OPERATE_IC_CARD"});
        errorCodes.put("2007", new String[]{"AF_ERROR_CODE_NEED_SWIPER"});
        errorCodes.put("2008", new String[]{"AF_ERROR_CODE_NO_RECEIVE_DATA"});

        errorCodes.put("3001", new String[]{"AF_ERROR_CODE_NO_READ_FIRMWARE_FILE"});
        errorCodes.put("3002", new String[]{"AF_ERROR_CODE_GENERATE_QR_CODE"});
        errorCodes.put("3003", new String[]{"AF_ERROR_CODE_GET_DEVICEINFO"});
        errorCodes.put("3004", new String[]{"AF_ERROR_CODE_KEY_INITIALIZATION"});
        errorCodes.put("3005", new String[]{"AF_ERROR_CODE_KEY_SET_DEVICE_TIME"});
        errorCodes.put("3006", new String[]{"AF_ERROR_CODE_KEY_GET_DATE_TIME"});

        errorCodes.put("4001", new String[]{"AF_ERROR_CODE_RETURN_DATA"});
        // Some entries hold a readable sentence instead of a constant name; getMessage and getName
        // return them unchanged.
        errorCodes.put("4002", new String[]{"new BLE name too long of calling setBluetoothDeviceName(), max 10"});
        errorCodes.put("4003", new String[]{"new device name too long of calling setDeviceTitleName(), max 16"});
        errorCodes.put("4004", new String[]{"AF_ERROR_CODE_PWD_LENGTH_PARAMETER_ERR"});
        errorCodes.put("4005", new String[]{"Device KSN setting too long of calling setDeviceKsn(), max 10"});
        errorCodes.put("4006", new String[]{"AF_ERROR_CODE_GET_DEVICE_BATTERY_PARAM_ERR"});
        errorCodes.put("4007", new String[]{"AF_ERROR_CODE_UPDATE_AID_EXIST"});


        // The 9001 to 9020 group covers timeouts of individual device calls, as the stored names
        // show.
        errorCodes.put("9001", new String[]{"AF_TIMEOUT_CODE_GETDEVICE_INFO"});
        errorCodes.put("9002", new String[]{"AF_TIMEOUT_CODE_GET59FIELD"});
        errorCodes.put("9003", new String[]{"AF_TIMEOUT_CODE_SEARCHCARD"});
        errorCodes.put("9004", new String[]{"AF_TIMEOUT_CODE_GETTRACK"});
        errorCodes.put("9005", new String[]{"AF_TIMEOUT_CODE_GETMAC"});
        errorCodes.put("9006", new String[]{"AF_TIMEOUT_CODE_ENC_PINBLOCK"});
        errorCodes.put("9007", new String[]{"AF_TIMEOUT_CODE_GET_PINBLOCK"});
        errorCodes.put("9008", new String[]{"AF_TIMEOUT_CODE_GET_MONEY"});
        errorCodes.put("9009", new String[]{"AF_TIMEOUT_CODE_SET_DATETIME"});
        errorCodes.put("9010", new String[]{"AF_TIMEOUT_CODE_PBOC_TWO"});
        errorCodes.put("9011", new String[]{"AF_TIMEOUT_CODE_ICCARD"});
        errorCodes.put("9012", new String[]{"AF_TIMEOUT_CODE_KEY_INITIALIZATION"});
        errorCodes.put("9013", new String[]{"AF_TIMEOUT_CODE_GET_DEVICE_LOG"});
        errorCodes.put("9014", new String[]{"AF_TIMEOUT_CODE_SET_BLUETOOTH_DEVICE_NAME"});
        errorCodes.put("9015", new String[]{"AF_TIMEOUT_CODE_SET_DEVICE_TITLE_NAME"});
        errorCodes.put("9016", new String[]{"AF_TIMEOUT_CODE_SET_DEVICE_KSN"});
        errorCodes.put("9017", new String[]{"timout of calling setDateTime()"});
        errorCodes.put("9018", new String[]{"timout of calling getDateTime()"});
        errorCodes.put("9019", new String[]{"AF_TIMEOUT_CODE_AID_UPDATED_DATE_TIME"});
        errorCodes.put("9020", new String[]{"AF_TIMEOUT_CODE_GET_EMV_DATA_LIST"});

    }

    // infoType 2 looks up card status words, any other value the device error codes
    public String getMessage(String code, int infoType) {
        // Example: getMessage("6A81", 2) returns index 0 of that status word entry, while
        // getMessage("6A81", 1) searches the error codes and returns "unknown".
        if (infoType == 2) {
            // No null values are stored, so a null result from get means the key is absent.
            if (statusWords.get(code) != null) {
                return statusWords.get(code)[0];
            }
        } else if (errorCodes.get(code) != null) {
            return errorCodes.get(code)[0];
        }

        return "unknown";
    }

    public String getName(String code, int infoType) {
        if (infoType == 2) {
            // Example: getName("6903", 2) returns index 1, "SW_ENPTY_SAL_ERROR".
            if (statusWords.get(code) != null) {
                return statusWords.get(code)[1];
            }
        } else if (errorCodes.get(code) != null) {
            // Error code arrays have one element, so for types other than 2 this returns the same
            // text as getMessage.
            return errorCodes.get(code)[0];
        }

        return "unknown";
    }
}
