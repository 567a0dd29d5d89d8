/*
 * Maps EasyLink numeric result codes to readable messages; initRespCodeTable fills the shared
 * static table once, and getMessage looks codes up in it.
 */
package com.tortebex.easylink.api;

import java.util.HashMap;
import java.util.Map;

/** EasyLink result codes and their meaning. */
public class ResponseCode {
    private static final Map<Integer, String> table = new HashMap<>();

    public static void initRespCodeTable() {
        // A non-empty table means it is already filled, so repeated calls do nothing.
        if (!table.isEmpty()) return;
        table.put(0, "Success");
        table.put(9001, "Invalid parameter");
        table.put(9002, "Service not available");
        table.put(9003, "Connect failed");
        table.put(9004, "Not connected");
        table.put(9005, "Send failed");
        table.put(9006, "Receive failed or timed out");
        table.put(6007, "Communication type not supported");
    }

    public static String getMessage(int code) {
        String msg = table.get(code);
        // Unknown codes, or any code before initRespCodeTable has run, give generic text, e.g.
        // 9001 on an empty table gives "Error 9001".
        return msg != null ? msg : "Error " + code;
    }
}
