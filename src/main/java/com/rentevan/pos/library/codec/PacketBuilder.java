/*
 * Frames a body for sending as: the head "AF", a two-byte BCD length, '/', three type chars, the
 * body, an end byte 0x03 and an XOR checksum. The length counts the separator, the type chars and
 * the body. The checksum is xorChecksum over everything from the length through the body, so it
 * leaves out the head and the end byte. Each char becomes a byte through CodecUtil.stringToBytes,
 * keeping its low 8 bits.
 */
package com.rentevan.pos.library.codec;

// Superclass: Object
public final class PacketBuilder
{

	public static byte[] buildPackage(final char prefix, final char s_sep, final char s_tycd, final char tycd1, final char tycd2, final char tycd3, final byte[] bodyBytes, final char suffix) {
		// The 4 covers '/' and the three type chars; a null body adds nothing.
		int _len = 4;
		if (bodyBytes != null) {
			_len += bodyBytes.length;
		}
		String sLen = "" + _len;
		// Left-pads the decimal count to four digits, which hexToBytes then reads as BCD: a
		// 12-byte body gives 16, then "0016", then bytes 0x00 0x16.
		for (int lLen = sLen.length(), i = lLen; i < 4; ++i) {
			sLen = "0" + sLen;
		}
		final byte[] bLen = CodecUtil.hexToBytes(sLen);
		final char[] cLen = CodecUtil.bytesToChars(bLen);
		final StringBuilder sb = new StringBuilder();
		sb.append(cLen[0]);
		sb.append(cLen[1]);
		sb.append("/");
		sb.append(tycd1);
		sb.append(tycd2);
		sb.append(tycd3);
		final String prefixStr = sb.toString();
		final byte[] bPrefixBytes = CodecUtil.stringToBytes(prefixStr);
		final int bPrefixBytesLen = bPrefixBytes.length;
		int bodyBytesLen = 0;
		if (bodyBytes != null) {
			bodyBytesLen = bodyBytes.length;
		}
		final byte[] packetBytes = new byte[bPrefixBytesLen + bodyBytesLen];
		System.arraycopy(bPrefixBytes, 0, packetBytes, 0, bPrefixBytesLen);
		if (bodyBytes != null) {
			System.arraycopy(bodyBytes, 0, packetBytes, bPrefixBytesLen, bodyBytesLen);
		}
		// Computed over the length, separator, type chars and body before the head and footer are
		// added.
		char cLrc = CodecUtil.xorChecksum(packetBytes);
		CodecUtil.logDebug("AFPackageOrder", "cLrc::" + cLrc + ">>>(int) cLrc::" + (int) cLrc);
		final char head = 'A';
		final char foot = 'F';
		final String headStr = "" + head + foot;
		final byte[] headStrBytes = CodecUtil.stringToBytes(headStr);
		final int headStrBytesLen = headStrBytes.length;
		final char end = 3;
		final String footStr = "" + end + cLrc;
		final byte[] footStrBytes = CodecUtil.stringToBytes(footStr);
		final int footStrBytesLen = footStrBytes.length;
		final int PACKET_BYTES_LEN = headStrBytesLen + bPrefixBytesLen + bodyBytesLen + footStrBytesLen;
		final byte[] order = new byte[PACKET_BYTES_LEN];
		System.arraycopy(headStrBytes, 0, order, 0, headStrBytesLen);
		System.arraycopy(bPrefixBytes, 0, order, headStrBytesLen, bPrefixBytesLen);
		if (bodyBytes != null) {
			System.arraycopy(bodyBytes, 0, order, headStrBytesLen + bPrefixBytesLen, bodyBytesLen);
		}
		System.arraycopy(footStrBytes, 0, order, headStrBytesLen + bPrefixBytesLen + bodyBytesLen, footStrBytesLen);
		return order;
	}

	/**
	 * Produces exactly the same frame as buildPackage.
	 */
	public static byte[] build(final char prefix, final char s_sep, final char s_tycd, final char tycd1, final char tycd2, final char tycd3, final byte[] bodyBytes, final char suffix) {
		return buildPackage(prefix, s_sep, s_tycd, tycd1, tycd2, tycd3, bodyBytes, suffix);
	}
}
