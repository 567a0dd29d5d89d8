package com.rentevan.pos.library.swipe;

/** Stops the Bluetooth scan in the background. */
class ScanStopTask implements Runnable {

    final SwipeMessageHandler handler;

    ScanStopTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Runs on its own thread from message 1066. No result message is sent from here.
        handler.controller.blueManager.stopDiscovery();
    }
}
