package com.tortebex.easylink.util.tlv;

import com.pax.gl.utils.impl.Convert;
import com.tortebex.easylink.model.DataModel;
import com.tortebex.easylink.model.TLVDataObject;
import com.tortebex.easylink.model.TLVObject;

import java.util.ArrayList;

/** BER-TLV as the pad speaks it: EMV tags (1-3 bytes), lengths short or 81 nn / 82 nn nn. */
public class TLVUtils {

    /**
     * Example: 0x7F gives 7F, 0x80 gives 81 80, and 0x1234 gives 82 12 34. Lengths must be at most
     * 0xFFFF.
     */
    public static byte[] calcLengthLen(int len) {
        if (len < 0x80) return new byte[]{(byte) len};
        if (len <= 0xFF) return new byte[]{(byte) 0x81, (byte) len};
        return new byte[]{(byte) 0x82, (byte) (len >> 8), (byte) len};
    }

    /** Splits a TLV buffer into objects of the given data set; stops at the first malformed entry. */
    public static ArrayList<TLVDataObject> unpackTLVs(DataModel.DataType type, byte[] buf) {
        ArrayList<TLVDataObject> list = new ArrayList<>();
        int i = 0;
        while (buf != null && i < buf.length) {
            int start = i;
            // Low 5 bits all set means more tag bytes follow. Each following byte with the high
            // bit set continues the tag.
            if ((buf[i++] & 0x1F) == 0x1F) {
                while (i < buf.length && (buf[i] & 0x80) != 0) i++;
                // Consumes the last tag byte, the one whose high bit is clear.
                i++;
            }
            // With no room for a length byte, parsing stops; earlier entries are kept.
            if (i >= buf.length) break;
            byte[] tag = new byte[i - start];
            System.arraycopy(buf, start, tag, 0, tag.length);
            int len = buf[i++] & 0xFF;
            if (len == 0x81) {
                if (i >= buf.length) break;
                len = buf[i++] & 0xFF;
            } else if (len == 0x82) {
                if (i + 1 >= buf.length) break;
                len = ((buf[i] & 0xFF) << 8) | (buf[i + 1] & 0xFF);
                i += 2;
            }
            // A value that runs past the end stops parsing. A null buffer gives an empty list.
            if (i + len > buf.length) break;
            byte[] value = new byte[len];
            System.arraycopy(buf, i, value, 0, len);
            i += len;
            list.add(new TLVObject(type, tag, value));
        }
        return list;
    }

    /** One object as hex text: tag, length, value. */
    public static String packTLV(TLVDataObject tlv) {
        byte[] value = tlv.getValue() == null ? new byte[0] : tlv.getValue();
        // The length is the value's byte count in calcLengthLen form, so a null value packs with
        // length 00.
        return Convert.bcdToStr(tlv.getTag()) + Convert.bcdToStr(calcLengthLen(value.length)) + Convert.bcdToStr(value);
    }
}
