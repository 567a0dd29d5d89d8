package com.rentevan.pos.library.swipe;

/** Background task: reads the IC card data from the device. */
class IcCheckTask implements Runnable {

    final SwipeMessageHandler handler;

    IcCheckTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The result stays in responseMap. Message 1022 makes the handler parse it on its own
        // thread.
        handler.controller.responseMap =
                handler.controller.blueManager.getCardNumber();
        handler.controller.handler.sendEmptyMessage(1022);
    }
}
