/*
 * Static helpers for resolving a service intent, framing a payload with a length and an LRC,
 * reading a whole file into memory, and mapping a byte to a UI action type.
 */
package com.tortebex.easylink.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tortebex.easylink.model.UIRespInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ByteUtils {

    /** Explicit intent for the service action, or null when no installed app serves it. */
    public static Intent getServiceIntent(Context context, String action) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(new Intent(action), 0);
        // Both zero matches and several matches give null, so the returned intent names exactly
        // one component.
        if (list == null || list.size() != 1) return null;
        ResolveInfo info = list.get(0);
        return new Intent(action).setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
    }

    /** [len 2 bytes BE][data][LRC = XOR of len and data]. */
    public static byte[] packData(byte[] data) {
        byte[] out = new byte[data.length + 3];
        // The length is two bytes, big-endian, so data longer than 65535 bytes wraps.
        out[0] = (byte) (data.length >> 8);
        out[1] = (byte) data.length;
        System.arraycopy(data, 0, out, 2, data.length);
        // The LRC covers both length bytes and every data byte. For data 01 02: 00^02=02, ^01=03,
        // ^02=01, so the frame is 00 02 01 02 01.
        byte lrc = (byte) (out[0] ^ out[1]);
        for (byte b : data) lrc ^= b;
        out[out.length - 1] = lrc;
        return out;
    }

    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        // The buffer is sized from the file length up front. A missing file has length 0, and then
        // opening it throws, which returns null.
        byte[] buf = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                // If the stream ends before the buffer is full, the result is null rather than a
                // partial array.
                if (n < 0) return null;
                off += n;
            }
            return buf;
        } catch (IOException e) {
            return null;
        }
    }

    public static UIRespInfo.ActionType toActionType(byte b) {
        UIRespInfo.ActionType[] all = UIRespInfo.ActionType.values();
        // Indexes by ordinal, so 0 is NONE, 1 KEY, 2 BUTTON and 3 INPUT; negative or larger bytes
        // give NONE.
        return b >= 0 && b < all.length ? all[b] : UIRespInfo.ActionType.NONE;
    }
}
