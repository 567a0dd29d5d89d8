/*
 * Calls blueManager.getPinBlock with the given mode, params, flag and extra plus the controller's
 * card type, transaction type and amount. controller.busy is set for the call, the reply goes to
 * responseMap, and 1032 routes it to dealPinBlock.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.codec.CodecUtil;

/**
 * Starts a swipe for the selected card type on a background thread.
 */
class StartSwipeTask implements Runnable {

    final SwipeController controller;
    final int mode;
    final int[] params;
    final boolean flag;
    final int extra;

    StartSwipeTask(SwipeController controller, int mode, int[] params, boolean flag, int extra) {
        this.controller = controller;
        this.mode = mode;
        this.params = params;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (controller.blueManager != null) {
            controller.busy = true;
            // The card type is sent as its enum position (ALL_CARD 0 to RF_CARD 3), so reordering
            // CardType changes the value the device receives.
            controller.responseMap = controller.blueManager.getPinBlock(
                    mode,
                    controller.cardType.ordinal(),
                    controller.transType,
                    controller.amount,
                    params,
                    flag,
                    extra);
            controller.busy = false;
            controller.handler.sendEmptyMessage(1032);
        } else {
            CodecUtil.logError("CAFSwipeController", "startCSwiper... mBlueManager is null");
        }
    }
}
