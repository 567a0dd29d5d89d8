/*
 * Static helpers for a byte-oriented framed protocol: hex and byte/char conversion, amount
 * padding, XOR checksums, BER-style TLV parsing and gated logging. parseTlv turns a raw payload
 * into TlvEntry records whose values are uppercase hex from bytesToHex, and tlvToMap then keys
 * them by tag hex and decodes the values. Bytes and chars map one-to-one through their low 8 bits
 * (byteToChar, stringToBytes), so xorChecksum over bytes and hasValidChecksum over strings compute
 * the same XOR.
 */
package com.rentevan.pos.library.codec;

import android.util.Log;

import app.bluetooth2.TlvEntry;
import com.rentevan.pos.library.swipe.BluetoothDeviceInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Superclass: Object
public final class CodecUtil
{
	private static String dateFormat = "yyyyMMdd";
	private static String shortDateFormat = "yyMMdd";
	private static String timeFormat = "HHmmss";

	public static String bytesToHex(final byte[] byteArray) {
		if (byteArray == null) return "";
		String result = "";
		for (final byte element : byteArray) {
			String temp = Integer.toHexString(element);
			final int modStartIndex = temp.length();
			// Integer.toHexString sign-extends negative bytes, e.g. (byte)0xAB gives "ffffffab",
			// so keeping the last two chars yields "AB"; a single digit such as "a" is padded to
			// "0A". Null gives "".
			if (modStartIndex > 2)
				temp = temp.substring(modStartIndex - 2).toUpperCase();
			else if (modStartIndex == 1)
				temp = "0" + temp.toUpperCase();
			else
				temp = temp.toUpperCase();
			result += temp;
		}
		return result;
	}

	/**
	 * Masks to 0..255 so bytes 0x80 to 0xFF become chars 128 to 255 rather than sign-extended
	 * values, e.g. (byte)-97 gives 159.
	 */
	public static char byteToChar(final byte b) {
		return (char) (0x00FF & (char) b);
	}

	public static char[] bytesToChars(final byte B[]) {
		final int N = B.length;
		final char C[] = new char[N];
		for (int I = 0; I < N; I++) {
			C[I] = CodecUtil.byteToChar(B[I]);
		}
		return C;
	}

	/**
	 * Builds each BigDecimal from the double's decimal string and rounds half-up to two places,
	 * e.g. 2 / 3 gives 0.67; a zero divisor throws ArithmeticException.
	 */
	public static float divideToFloat(final double v1, final double v2, final int s) {
		final BigDecimal b1 = new BigDecimal(Double.toString(v1));
		final BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Returns 12 digits in hundredths: the integer part left-padded to 10 digits, then two
	 * fraction digits. More than one dot falls through the switch and returns "".
	 */
	public static String formatAmount(final String amount) {
		final String[] amArr = amount.split("\\.");
		final int amArrLen = amArr.length;
		String rsStr = "";
		final StringBuffer amSb = new StringBuffer();
		switch (amArrLen) {
			case 1:
				// No dot: "123" pads to "0000000123", then "00" is added, giving "000000012300".
				final int zeroLen = 10 - amount.length();
				for (int i = 0; i < zeroLen; i++) {
					amSb.append("0");
				}
				amSb.append(amArr[0]);
				final String amStr0 = amSb.toString();
				if (amStr0.length() < 12) {
					amSb.append("00");
				}
				rsStr = amSb.toString();
				break;
			case 2:
				final int zeroLen2 = 10 - amArr[0].length();
				for (int i = 0; i < zeroLen2; i++) {
					amSb.append("0");
				}
				amSb.append(amArr[0]);
				// The fraction is padded or cut to two digits: "12.5" gives "000000001250", and
				// "12.345" keeps "34".
				final int strLen = amArr[1].length();
				String pits = "";
				if (strLen > 2) {
					pits = amArr[1].substring(0, 2);
				} else if (strLen == 1) {
					pits = amArr[1] + "0";
				} else if (strLen == 2) {
					pits = amArr[1];
				}
				amSb.append(pits);
				rsStr = amSb.toString();
				break;
		}

		return rsStr;
	}

	/**
	 * Case-insensitive match; a record with a null code never matches, and an empty list gives
	 * false.
	 */
	public static boolean hasRecordWithCode(final String code, final List<BluetoothDeviceInfo> records) {
		for (final BluetoothDeviceInfo record : records) {
			if (code.equalsIgnoreCase(record.getCode())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The last char is the checksum, compared with the XOR of all chars except the last two, so
	 * the char just before it (as with the 0x03 end byte in PacketBuilder's frame) is not covered.
	 * Fewer than 3 chars gives false.
	 */
	public static boolean hasValidChecksum(final String str) {
		String filterStr;
		final int strLen = str.length();
		if (strLen < 3) {
			return false;
		}
		final int str_endIndex = strLen - 1;
		filterStr = str.substring(0, str_endIndex);
		final int substring_beginIndex = strLen - 1;
		final String checksumStr = str.substring(substring_beginIndex, str.length());
		final char[] FStr = filterStr.toCharArray();
		char Fx = 0;
		// Example: 'a', 'b', 0x03, then 0x03 ('a' ^ 'b') passes.
		for (int i = 0; i < strLen - 2; i++) {
			Fx ^= FStr[i];
		}
		return checksumStr.charAt(0) == Fx;
	}
	/**
	 * Reads hex digit pairs in either case; any non-hex char, an empty string or an odd length
	 * returns null. "0AFF" gives {0x0A, (byte)0xFF}.
	 */
	public static byte[] hexToBytes(final String bs) {
		if (!bs.matches("^[A-Fa-f0-9]+$"))
			return null;
		final int len = bs.length();
		if (len % 2 != 0)
			return null;
		final byte ret[] = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			final String _b = bs.substring(i, i + 2);
			final byte c = (byte) Integer.parseInt(_b, 16);
			ret[i / 2] = c;
		}
		return ret;
	}


	/**
	 * Writes big-endian into a fixed 4-byte array, filling only the low len bytes, where len = (40
	 * - leading zeros) / 8. For 300, 23 leading zeros give len 2 and {0, 0, 0x01, 0x2C}.
	 */
	public static byte[] intToBytes(final int srcbits) {
		final int re = srcbits >= 0 ? srcbits : ~srcbits;
		final int len = (40 - Integer.numberOfLeadingZeros(re)) / 8;
		final byte[] bs = new byte[4];
		for (int i = 0; i < len; i++) {
			bs[3 - i] = (byte) (srcbits >>> (i << 3));
		}

		return bs;
	}


	/**
	 * All four log wrappers drop the message when DebugFlags.loggingEnabled is false; logDebug and
	 * logMessage both log at debug level.
	 */
	public static void logDebug(final String tag, final String msg) {
		if (DebugFlags.loggingEnabled) Log.d(tag, msg);
	}

	public static void logError(final String tag, final String msg) {
		if (DebugFlags.loggingEnabled) Log.e(tag, msg);
	}


	public static void logInfo(final String tag, final String msg) {
		if (DebugFlags.loggingEnabled) Log.i(tag, msg);
	}


	public static void logMessage(final String tag, final String msg) {
		if (DebugFlags.loggingEnabled) Log.d(tag, msg);
	}




	/**
	 * Returns records in payload order. A truncated record, a null payload or any exception gives
	 * null, never a partial list; an empty payload gives an empty list.
	 */
	public static ArrayList<TlvEntry> parseTlv(final byte[] payload) {
		try {
			final ArrayList<TlvEntry> tlvArr = new ArrayList<>();
			char strTag2 = 0;
			final int strLen = payload.length;
			int curIndex = 0;
			int tLen = 0;
			while (curIndex < strLen) {
				char strTag = CodecUtil.byteToChar(payload[curIndex++]);
				// A first byte of 0x5F, 0x9F or 0xDF takes a second tag byte. strTag2 is never
				// reset, so a later one-byte tag carries the previous second byte, which tlvToMap
				// ignores.
				if (strTag == '_' || strTag == 159 || strTag == 223) {
					strTag2 = CodecUtil.byteToChar(payload[curIndex++]);
					tLen = 2;
				} else {
					tLen = 1;
				}
				// A payload that ends right after the tag has no length byte.
				if (curIndex >= strLen) {
					CodecUtil.logError("AFCharUtils", "strLen::" + strLen + ">>>curIndex::" + curIndex);
					return null;
				}
				int len = CodecUtil.byteToChar(payload[curIndex++]);
				// 0x81 means the next byte is the length; 0x82 means the next two bytes, high byte
				// first, e.g. 0x82 0x01 0x10 gives 272. Running out of bytes here throws and
				// yields null.
				if (len == 129) {
					len = CodecUtil.byteToChar(payload[curIndex++]);
				} else if (len == 130) {
					int len_1 = CodecUtil.byteToChar(payload[curIndex++]);
					len_1 <<= 8;
					len = len_1 + CodecUtil.byteToChar(payload[curIndex++]);
				}
				CodecUtil.logMessage("AFCharUtils", "t::" + Integer.toHexString(strTag) + ">>>l::" + len);
				curIndex += len;
				if (curIndex > strLen) {
					CodecUtil.logError("AFCharUtils", "strLen::" + strLen + ">>>curIndex::" + (curIndex - len) + ">>>len::" + len);
					return null;
				}
				final byte[] strValueBytes = new byte[len];
				System.arraycopy(payload, curIndex - len, strValueBytes, 0, len);
				final String strValue = bytesToHex(strValueBytes);
				CodecUtil.logMessage("AFCharUtils", "v::" + strValue);
				final TlvEntry mTlvEntry = new TlvEntry();
				mTlvEntry.setTagLength(tLen);
				mTlvEntry.setTag(strTag);
				mTlvEntry.setTag2(strTag2);
				mTlvEntry.setLength(len);
				mTlvEntry.setValue(strValue);
				tlvArr.add(mTlvEntry);
			}			return tlvArr;
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Keeps each char's low 8 bits, the inverse of byteToChar for chars 0..255.
	 */
	public static byte[] stringToBytes(final String z) {
		final int z_len = z.length();
		final byte b[] = new byte[z_len];
		for (int i = 0; i < z_len; i++) {
			b[i] = (byte) z.charAt(i);
		}
		return b;
	}

	/**
	 * Keys are tag bytes in uppercase hex, e.g. 0x9F 0x02 gives "9F02". Type 0 decodes values with
	 * the platform default charset, type 1 maps each byte to char 0..255, and other types keep the
	 * hex. A repeated tag overwrites the earlier value.
	 */
	public static Map<String, String> tlvToMap(final ArrayList<TlvEntry> tlvEntries, final int type) {
		if (tlvEntries == null) return null;
		final Map<String, String> tlvMap = new HashMap<String, String>();


		final int tLen = tlvEntries.size();
		for (int i = 0; i < tLen; i++) {
			final TlvEntry tlvEntry = tlvEntries.get(i);
			final int mTag_t = tlvEntry.getTagLength();
			final char mTag_T = tlvEntry.getTag();
			final char mTag_T2 = tlvEntry.getTag2();
			final int mTag_L = tlvEntry.getLength();
			String mTag_V = "";
			switch (type) {
				case 0:
					mTag_V = tlvEntry.getValue().length() == 0 ? "" : new String(CodecUtil.hexToBytes(tlvEntry.getValue()));
					break;
				case 1:
					mTag_V = tlvEntry.getValue().length() == 0 ? "" : new String(CodecUtil.bytesToChars(CodecUtil.hexToBytes(tlvEntry.getValue())));
					break;
				default:
					mTag_V = tlvEntry.getValue();
			}

			CodecUtil.logMessage("AFCharUtils", "tLen::" + mTag_t + ">>>T::" + Integer.toHexString(mTag_T) + ">>>T2::" + Integer.toHexString(mTag_T2) + ">>>L::" + mTag_L + ">>>V::" + mTag_V);

			String key = "";
			switch (mTag_t) {
				case 1:
					key = bytesToHex(stringToBytes("" + mTag_T));
					break;
				case 2:
					key = bytesToHex(stringToBytes("" + mTag_T + mTag_T2));
					break;
				default:
					continue;
			}
			tlvMap.put(key, mTag_V);
		}
		return tlvMap;
	}


	/**
	 * Case-sensitive substring test: null or empty text gives false, a null list gives true, and
	 * an empty list gives false.
	 */
	public static boolean containsAny(final String text, final List<String> searches) {
		if (text == null || text.length() == 0) return false;
		if (searches == null) return true;
		for (int i = 0; i < searches.size(); i++)
			if (text.indexOf(searches.get(i)) != -1)
				return true;
		return false;
	}

	/**
	 * XOR of every byte as 0..255; an empty array gives 0.
	 */
	public static char xorChecksum(final byte[] z) {
		char cLrc = 0;
		final int LRC_INP_LEN = z.length;
		for (int i = 0; i < LRC_INP_LEN; i++)
			cLrc ^= CodecUtil.byteToChar(z[i]);
		return cLrc;
	}

	// Names the transport, swipe and bluetooth2 callers use for the members above
	public static boolean checkLrc(final String str) {
		return hasValidChecksum(str);
	}

	public static char[] decodeBytes(final byte[] b) {
		return bytesToChars(b);
	}

	public static char toChar(final byte b) {
		return byteToChar(b);
	}

	public static String bytesToString(final byte[] b) {
		return bytesToHex(b);
	}

	public static float percent(final double v1, final double v2, final int s) {
		return divideToFloat(v1, v2, s);
	}

	// The second copy (app.codec.CharUtils) has no counterpart: nothing to apply
	public static void applyTimeout(final int timeout) {
	}
}
