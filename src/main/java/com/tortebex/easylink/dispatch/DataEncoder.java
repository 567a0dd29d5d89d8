/*
 * Serializes key and KCV records into the byte layouts sent to the pad, and parses a contactless
 * card record into a PiccCardInfo. Null arrays in the inputs encode as empty.
 */
package com.tortebex.easylink.dispatch;

import com.tortebex.easylink.model.KcvInfo;
import com.tortebex.easylink.model.KeyInfo;
import com.tortebex.easylink.model.picc.PiccCardInfo;

/** Byte layouts of the key, KCV and contactless-card records exchanged with the pad. */
public class DataEncoder {

    /** [srcIndex][srcType][dstIndex][dstType][dstLen][key value]. */
    public static byte[] encode(KeyInfo keyInfo) {
        // A null value writes no key bytes, while dstKeyLen is still written as given, so that
        // byte need not match what follows.
        byte[] key = keyInfo.getDstKeyValue() == null ? new byte[0] : keyInfo.getDstKeyValue();
        byte[] out = new byte[5 + key.length];
        out[0] = keyInfo.getSrcKeyIndex();
        out[1] = keyInfo.getSrcKeyType();
        out[2] = keyInfo.getDstKeyIndex();
        out[3] = keyInfo.getDstKeyType();
        // Truncated to one byte, e.g. 16 gives 0x10 and 256 gives 0x00.
        out[4] = (byte) keyInfo.getDstKeyLen();
        System.arraycopy(key, 0, out, 5, key.length);
        return out;
    }

    /** [mode][len][check data]. */
    public static byte[] encode(KcvInfo kcvInfo) {
        byte[] check = kcvInfo.getCheckBuf() == null ? new byte[0] : kcvInfo.getCheckBuf();
        byte[] out = new byte[2 + check.length];
        out[0] = kcvInfo.getCheckMode();
        // Unlike the key record, this length comes from the buffer itself; buffers over 255 bytes
        // wrap.
        out[1] = (byte) check.length;
        System.arraycopy(check, 0, out, 2, check.length);
        return out;
    }

    /** [type][serial len][serial][cid][other...]. */
    public static void decodePiccCard(byte[] data, PiccCardInfo info) {
        // The data must hold at least two bytes, or the array index throws.
        info.setCardType(data[0]);
        int len = data[1] & 0xFF;
        // If the declared serial length runs past the end, everything except the card type is left
        // unset.
        if (2 + len > data.length) return;
        byte[] serial = new byte[len];
        System.arraycopy(data, 2, serial, 0, len);
        info.setSerialInfo(serial);
        // For example, data 01 02 AA BB 05 07 gives serial AA BB, cid 05 and other 07.
        if (2 + len < data.length) info.setCid(data[2 + len]);
        if (3 + len < data.length) {
            byte[] other = new byte[data.length - 3 - len];
            System.arraycopy(data, 3 + len, other, 0, other.length);
            info.setOther(other);
        }
    }
}
