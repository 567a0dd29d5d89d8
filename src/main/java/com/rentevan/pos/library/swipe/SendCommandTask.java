/*
 * Passes command and data to dealPBOCStandTransTwo and stores the reply in controller.responseMap.
 * It then sends 1028, so the handler gives the reply to handlePbocTransTwo.
 */
package com.rentevan.pos.library.swipe;

/**
 * Sends a command and hands the response to the handler.
 */
class SendCommandTask implements Runnable {

    final SwipeController controller;
    final int command;
    final String data;

    SendCommandTask(SwipeController controller, int command, String data) {
        this.controller = controller;
        this.command = command;
        this.data = data;
    }

    @Override
    public void run() {
        controller.responseMap = controller.blueManager.dealPBOCStandTransTwo(command, data);
        controller.handler.sendEmptyMessage(1028);
    }
}
