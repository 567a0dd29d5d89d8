/*
 * Appends one BER-TLV item (tag, length, value) into a caller-supplied byte array and returns the
 * next write position, so calls can be chained to build a record.
 */
package com.ralvario.finosdk.helpers.device;

public class TlvEncoder {
    /**
     * Writes the low nWriteSize bytes of lNumber in the chosen byte order; returns -1 without
     * writing when the range is invalid.
     */
    private static int writeLongBytes(long lNumber, byte[] aucBuffer, int nBufferStartPos, int nWriteSize, boolean bLittleEndian) {
        int i;
        if (aucBuffer == null || nBufferStartPos < 0 || nWriteSize < 1 || aucBuffer.length < nBufferStartPos + nWriteSize) {
            return -1;
        }
        long j = lNumber;
        if (bLittleEndian) {
            for (i = nBufferStartPos; i < nBufferStartPos + nWriteSize; i++) {
                aucBuffer[i] = (byte) (255 & j);
                j >>= 8;
            }
        } else {
            for (i = (nBufferStartPos + nWriteSize) - 1; i >= nBufferStartPos; i--) {
                aucBuffer[i] = (byte) (255 & j);
                j >>= 8;
            }
        }
        return nBufferStartPos;
    }

    public static int appendTlv(short nTag, byte[] aucValue, int nValueStartPos, byte[] aucBuf, int nBufStartPos, int nValueLen) {
        byte[] aucTagBuf = shortToBytes(nTag);
        int nBufPos = nBufStartPos;
        // Low nibble 0xF in the first byte marks a two-byte tag: 0x9F27 writes 9F 27, while 0x0082
        // writes only 82.
        if ((aucTagBuf[0] & 15) == 15) {
            System.arraycopy(aucTagBuf, 0, aucBuf, nBufPos, 2);
            nBufPos++;
        } else {
            aucBuf[nBufPos] = aucTagBuf[1];
        }
        nBufPos++;
        // length: one byte up to 127, else 0x81 or 0x82 followed by one or two length bytes
        if (nValueLen <= 127) {
            aucBuf[nBufPos] = (byte) (nValueLen & 255);
            nBufPos++;
        } else if (nValueLen <= 255) {
            aucBuf[nBufPos] = (byte) -127;
            nBufPos++;
            aucBuf[nBufPos] = (byte) (nValueLen & 255);
            nBufPos++;
        } else {
            // e.g. 300 becomes 82 01 2C; lengths above 65535 do not fit these two bytes.
            aucBuf[nBufPos] = (byte) -126;
            nBufPos++;
            aucBuf[nBufPos] = (byte) (nValueLen / 256);
            nBufPos++;
            aucBuf[nBufPos] = (byte) (nValueLen % 256);
            nBufPos++;
        }
        // aucBuf must have room for tag, length and value, or arraycopy throws.
        System.arraycopy(aucValue, nValueStartPos, aucBuf, nBufPos, nValueLen);
        return nBufPos + nValueLen;
    }

    private static byte[] shortToBytes(short nNumber) {
        byte[] aucBuf = new byte[2];
        writeLongBytes((long) nNumber, aucBuf, 0, 2, false);
        return aucBuf;
    }
}
