/*
 * The plain Handler constructor binds to the looper of the creating thread. Message code 1 goes to
 * manager.stopDiscovery, and every other code is ignored.
 */
package com.rentevan.pos.library.bluetooth2;

import android.os.Handler;
import android.os.Message;

import com.rentevan.pos.library.codec.CodecUtil;

/** Stops a running discovery when its time is up (msg 1); ≈ app.bluetooth2.TimeoutHandler. */
final class MessageHandler extends Handler {
    private final BlueManager manager;

    MessageHandler(BlueManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            CodecUtil.logDebug("BlueManager", "TIME_OUT_STOP_BTH_DISCOVERY");
            manager.stopDiscovery();
        }
    }
}
