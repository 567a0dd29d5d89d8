/*
 * Passes the controller's transType, amount, otherAmount and swiperMode to
 * dealPBOCStandTransRFCard. It stores the reply in responseMap and sends 1026, the same code as
 * PbocOfflineTask.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.codec.CodecUtil;

/** Background task: runs the online PBOC transaction step. */
class PbocOnlineTask implements Runnable {

    final SwipeMessageHandler handler;

    PbocOnlineTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        CodecUtil.logDebug("CAFSwipeController",
                "dealPBOCStandTrans before..." + String.valueOf(handler.controller.transType));
        handler.controller.responseMap = handler.controller.blueManager.dealPBOCStandTransRFCard(
                handler.controller.transType,
                handler.controller.amount,
                handler.controller.otherAmount,
                handler.controller.swiperMode);
        // responseMap is set before this send because case 1026 reads it as soon as the message
        // arrives.
        handler.controller.handler.sendEmptyMessage(1026);
    }
}
