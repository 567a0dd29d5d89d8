/*
 * Static helpers for a byte protocol: hex and char conversions, XOR checksums, a tag-length-value
 * parser, device list filters, and logging that writes only when LibConfig.debug is set.
 * parseEntries cuts raw bytes into TlvEntry objects whose values are uppercase hex strings. toMap
 * turns such a list into a map keyed by the hex of each tag, decoding each value as bytes, as one
 * char per byte, or leaving it as hex. Both rely on bytesToHex, hexToBytes and the char
 * conversions defined here.
 */
package app.codec;

import app.bluetooth2.TlvEntry;
import app.text.StringUtil;

import com.zenrebex.pos.library.config.LibConfig;
import com.zenrebex.pos.library.swipe.PosDevice;

import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CharUtils {
    /**
     * Both values go through Double.toString so BigDecimal sees their short decimal form, and the
     * quotient is rounded half-up to two places, so 1 and 3 give 0.33; a zero divisor throws
     * ArithmeticException.
     */
    public static float divideToFloat(double v1, double v2, int scale) {
        BigDecimal a = new BigDecimal(Double.toString(v1));
        BigDecimal b = new BigDecimal(Double.toString(v2));
        return a.divide(b, 2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static Map<String, String> toMap(ArrayList<TlvEntry> list, int type) {
        int listLen;
        Map<String, String> retMap;
        int i;
        TlvEntry obj;
        String vStr;
        String sKey;

        if (list == null) {
            return null;
        }

        retMap = new HashMap();

        listLen = list.size();
        for (i = 0; i < listLen; i++) {
            obj = list.get(i);
            int tLen = obj.type;
            char T = obj.tag;
            char T2 = obj.subTag;
            int L = obj.length;
            String V = obj.value;
            // Empty values become an empty string for types 0 and 1, since hexToBytes returns null
            // for an empty string.
            if (V.length() == 0 && (type == 0 || type == 1)) {
                vStr = "";
            } else if (type == 0) {// 字符
                // Type 0 decodes the bytes with the platform default charset, type 1 maps each
                // byte to the char of the same unsigned value, and any other type keeps the hex
                // text.
                vStr = new String(hexToBytes(V));
            } else if (type == 1) {// ASCII
                vStr = new String(bytesToChars(hexToBytes(V)));
            } else {// 16进制
                vStr = V;
            }
            CharUtils.logDebug("AFCharUtils", "tLen::" + tLen + ">>>T::" + Integer.toHexString(T) + ">>>T2::" + Integer.toHexString(T2) + ">>>L::" + L + ">>>V::" + vStr);

            // The key is the uppercase hex of the tag bytes, so a one-byte tag 0x50 gives 50 and
            // tag 0x9F with subTag 0x26 gives 9F26; entries with any other tag length are skipped.
            if (tLen == 1) {
                sKey = bytesToHex(CharUtils.stringToBytes("" + T));
            } else if (tLen == 2) {
                sKey = bytesToHex(CharUtils.stringToBytes("" + T + T2));
            } else {
                continue;
            }
            retMap.put(sKey, vStr);
        }
        return retMap;
    }

    public static void logDebug(String tag, String content) {
        if (LibConfig.debug) Log.d(tag, content);
    }

    public static byte[] stringToBytes(String src) {
        int length = src.length();
        byte[] b = new byte[length];
        for (int i = 0; i < length; ++i) {
            b[i] = (byte) src.charAt(i);
        }
        return b;
    }

    public static char[] bytesToChars(byte[] src) {
        int length = src.length;
        char[] c = new char[length];
        for (int i = 0; i < length; ++i) {
            // Masking with 0xFF reads each byte as unsigned, so byte -1 becomes char 0xFF.
            c[i] = (char) (((char) src[i]) & 0xff);
        }
        return c;
    }

    public static String bytesToHex(byte[] src) {
        if (src == null) {
            return "";
        }
        String result = "";
        String hex = "";
        for (byte b : src) {
            // toHexString of a negative byte gives eight digits, so only the last two are kept:
            // -128 gives ffffff80 and then 80. A single digit is zero-padded, so 10 gives 0A.
            hex = Integer.toHexString(b);
            int len = hex.length();
            if (len > 2) {
                hex = hex.substring(len - 2);
                hex = hex.toUpperCase();
            } else if (len == 1) {
                hex = "0" + hex.toUpperCase();
            } else
                hex = hex.toUpperCase();
            result = StringUtil.concatStrings(result, hex);
        }
        return result;
    }

    public static boolean containsDeviceAddress(String deviceAddress, List<PosDevice> currentDeviceList) {
        for (final PosDevice device : currentDeviceList) {
            if (deviceAddress.equalsIgnoreCase(device.getAddress()))
                return true;
        }
        return false;
    }

    public static byte[] hexToBytes(String src) {
        // Returns null for any non-hex character, an empty string, or an odd number of digits;
        // otherwise each pair of digits becomes one byte, so 9F01 gives 0x9F, 0x01.
        if (!src.matches("^[A-Fa-f0-9]+$")) {
            return null;
        }
        int sLen = src.length();
        if (sLen % 2 != 0) {
            return null;
        }
        int i;

        byte[] b = new byte[(sLen / 2)];

        for (i = 0; i < sLen; i += 2) {
            String sTemp = src.substring(i, i + 2);// 取2个字符
            byte b1 = (byte) Integer.parseInt(sTemp, 16);
            b[i / 2] = b1;
        }

        return b;
    }

    public static char xorChecksum(byte[] data) {
        char lrc = 0x00;
        for (byte b : data) {
            int i = b;
            // XOR of all bytes as unsigned values, so 0x01 and 0x03 give 0x02 and an empty array
            // gives 0.
            lrc ^= i & 0xFF;
        }
        return lrc;
    }

    public static void logInfo(String tag, String content) {
        if (LibConfig.debug) Log.i(tag, content);
    }

    public static boolean verifyChecksum(String str) {
        int tLen = str.length();
        if (tLen < 3) {
            return false;
        }
        String str1 = str.substring(0, tLen - 1);// 所有数据
        String str2 = str.substring(tLen - 1, tLen);// 校验值C
        char[] datas = str1.toCharArray();
        char c = 0x00;
        // The last char is the expected checksum and the char just before it is left out of the
        // XOR, so for four chars only the first two are combined; strings shorter than three chars
        // are rejected.
        for (int i = 0; i < (tLen - 2); ++i) {// 异或前 tLen - 2 个字符
            c ^= datas[i];
        }
        return str2.charAt(0) == c ? true : false;
    }

    public static boolean containsAny(final String sourceStr, final List<String> deviceNames) {
        if ((sourceStr) == null || (sourceStr.length()) == 0) {
            return false;
        }
        if ((deviceNames) == null) {
            return true;
        }
        for (int i = 0; i < deviceNames.size(); ++i) {
            if (sourceStr.indexOf(deviceNames.get(i)) != -1)
                return true;
        }
        return false;
    }

    public static String formatVersion(String version) {
        String verNumString = "";
        String[] arr = version.split("\\.");// 因为java的split是按照正则表达式实现的,所以需要转义
        int arrLen = arr.length;
        StringBuffer appendVersionSB = new StringBuffer();
        int ljNum = 0;
        switch (arrLen) {
            // With no dot the whole version is left-padded to ten chars and then gets 00 when the
            // result is shorter than twelve, so 3 gives 000000000300.
            case 1:
                // 如果后面没有小数点 后面补0
                ljNum = 10 - version.length();
                for (int i = 0; i < ljNum; i++) {
                    appendVersionSB.append("0");
                }
                appendVersionSB.append(arr[0]);
                String bagStr = appendVersionSB.toString();
                if (bagStr.length() < 12) {
                    appendVersionSB.append("00");
                }
                break;
            // With one dot the integer part is left-padded to ten chars and the fraction is cut or
            // padded to two digits, so 1.5 gives 000000000150 and 2.345 gives 000000000234; any
            // other dot count returns an empty string.
            case 2:
                ljNum = 10 - arr[0].length();
                for (int i = 0; i < ljNum; i++) {
                    appendVersionSB.append("0");
                }
                appendVersionSB.append(arr[0]);
                int passLen = arr[1].length();
                if (passLen > 2) {
                    verNumString = arr[1].substring(0, 2);
                } else if (passLen == 1) {
                    verNumString = arr[1] + "0";
                } else if (passLen == 2) {
                    verNumString = arr[1];
                }
                appendVersionSB.append(verNumString);// 小数部分保留两位
                break;
            default:
                break;
        }
        String veStr = appendVersionSB.toString();
        return veStr;
    }

    public static ArrayList<TlvEntry> parseEntries(byte[] dataPro) {
        ArrayList<TlvEntry> tlvList = null;
        try {
            tlvList = new ArrayList();
            int index = 0; // 当前读取位置
            int strLen = dataPro.length;
            byte[] tempData = null;
            int t = 0;
            int tLen = 1;
            char T2 = '\0';
            int length = 0;
            int strTemp = 0;
            int strTemp1 = 0;
            String tlvItemhex = "";
            while (index < strLen) {
                tLen = 1;
                strTemp = 0xFF & dataPro[index];// 转int
                t = (char) (strTemp);
                ++index;
                // First bytes 0x5F, 0x9F and 0xDF mark a two-byte tag; T2 is not reset for
                // one-byte tags, but toMap ignores subTag when type is 1.
                if (t == 0x5f || t == 0x9f || t == 0xdf) {// 两字节标签
                    strTemp1 = 0xFF & dataPro[index];// 转int
                    T2 = (char) (strTemp1);
                    tLen = 2;
                    ++index;
                }
                if (index >= strLen) {// 缺少长度字节
                    CharUtils.logError("AFCharUtils", "strLen::" + strLen + ">>>curIndex::" + index);
                    return null;
                }

                strTemp = 0xFF & dataPro[index];// 转int
                length = (char) (strTemp);
                ++index;
                // Other length bytes, including those above 0x82, are taken as the length itself;
                // 0x82 reads two bytes high first, so 82 01 04 gives 260.
                if (length == 129) {// 0x81：后跟1字节长度
                    strTemp1 = 0xFF & dataPro[index];
                    length = (char) (strTemp1);
                    ++index;
                } else if (length == 130) {// 0x82：后跟2字节长度
                    strTemp1 = 0xFF & dataPro[index];
                    strTemp1 = (char) (strTemp1);
                    ++index;
                    strTemp = 0xFF & dataPro[index];
                    strTemp = (char) (strTemp);
                    ++index;
                    length = strTemp + (strTemp1 << 8);
                }
                CharUtils.logDebug("AFCharUtils", "t::" + Integer.toHexString(t) + ">>>l::" + length);
                // A length running past the array returns null instead of a partial list, so 9F 26
                // 02 AB CD gives one entry with tag 9F, subTag 26 and value ABCD, but 9F 26 03 AB
                // CD gives null.
                if ((index + length) > strLen) {// 数据长度超出范围
                    CharUtils.logError("AFCharUtils", "strLen::" + strLen + ">>>curIndex::" + index + ">>>len::" + length);
                    return null;
                }
                tempData = new byte[length];// 有效字符串
                System.arraycopy(dataPro, index, tempData, 0, length);
                tlvItemhex = bytesToHex(tempData);
                index += length;
                CharUtils.logDebug("AFCharUtils", "v::" + tlvItemhex);
                TlvEntry tlvItem = new TlvEntry();// 存放一个item
                tlvItem.type = tLen;
                tlvItem.tag = (char) t;
                tlvItem.subTag = T2;
                tlvItem.length = length;
                tlvItem.value = tlvItemhex;
                tlvList.add(tlvItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tlvList;
    }

    public static void logError(String tag, String content) {
        if (LibConfig.debug) Log.e(tag, content);
    }
}
