package com.rentevan.pos.library.swipe;

/** Starts a Bluetooth scan in the background. */
class ScanStartTask implements Runnable {

    final SwipeMessageHandler handler;

    ScanStartTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Runs on its own thread from message 1065. No result message is sent from here.
        handler.controller.blueManager.startScan();
    }
}
