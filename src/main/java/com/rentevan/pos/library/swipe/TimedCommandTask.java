/*
 * Calls blueManager.connectDevice with the command, the data and the timeout converted from
 * seconds to milliseconds, e.g. 30 becomes 30000. Nothing is stored or reported afterwards.
 */
package com.rentevan.pos.library.swipe;

/**
 * Sends a command with a timeout given in seconds.
 */
class TimedCommandTask implements Runnable {

    final SwipeController controller;
    final int command;
    final String data;
    final long timeoutSec;

    TimedCommandTask(SwipeController controller, int command, String data, long timeoutSec) {
        this.controller = controller;
        this.command = command;
        this.data = data;
        this.timeoutSec = timeoutSec;
    }

    @Override
    public void run() {
        controller.blueManager.connectDevice(command, data, timeoutSec * 1000L);
    }
}
