/*
 * Runs blueManager.startCSwiper with the controller's posMode, amounts, transaction type and
 * swiper mode. controller.busy stays true for the call; the reply then goes to responseMap and
 * 1014 routes it to onOpenDeviceResult.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.codec.CodecUtil;

/**
 * Starts the card reader on a background thread and reports the result to the handler.
 */
class StartCardReadTask implements Runnable {

    final SwipeController controller;
    final long timeout;
    final boolean flag;

    StartCardReadTask(SwipeController controller, long timeout, boolean flag) {
        this.controller = controller;
        this.timeout = timeout;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (controller.blueManager != null) {
            controller.busy = true;
            // The long timeout is narrowed to int; values above Integer.MAX_VALUE do not survive
            // the cast.
            controller.responseMap = controller.blueManager.startCSwiper(
                    controller.posMode,
                    controller.amount,
                    controller.otherAmount,
                    (int) timeout,
                    controller.transType,
                    flag,
                    controller.swiperMode);
            controller.busy = false;
            CodecUtil.logDebug("CAFSwipeController", "startCSwiper end......");
            controller.handler.sendEmptyMessage(1014);
        } else {
            // With no blueManager nothing is sent, so the handler gets no 1014.
            CodecUtil.logError("CAFSwipeController", "startCSwiper... mBlueManager is null");
        }
    }
}
