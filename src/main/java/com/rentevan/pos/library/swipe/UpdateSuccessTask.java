package com.rentevan.pos.library.swipe;

/**
 * Posted after the firmware update completes successfully.
 * Fires callback.onReady().
 */
class UpdateSuccessTask implements Runnable {

    final FirmwareUpdateTask task;

    UpdateSuccessTask(FirmwareUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs on the handler thread through post. With no callback set, a successful update goes
        // unreported.
        if (task.controller.callback != null) {
            task.controller.callback.onReady();
        }
    }
}
