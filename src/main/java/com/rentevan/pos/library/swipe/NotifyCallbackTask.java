/*
 * Delivers controller.firmwareProgress to the callback's onProgress and skips silently when no
 * callback is set.
 */
package com.rentevan.pos.library.swipe;

/** Fires callback.onProgress(firmwareProgress). */
class NotifyCallbackTask implements Runnable {

    final SwipeController controller;

    NotifyCallbackTask(SwipeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.callback != null) {
            controller.callback.onProgress(controller.firmwareProgress);
        }
    }
}
