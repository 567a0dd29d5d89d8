/*
 * Streams a firmware image to the device through blueManager and reports the outcome through
 * controller.handler. run() opens the file at path and drops its first 45056 bytes. It loads the
 * rest into one buffer, announces its length with updateFirmwareStart, then sends it with
 * updateFirmwareDown as 800-byte blocks plus one shorter block, and finally sends the SHA-256
 * digest of the buffer with updateFirmwareHash. controller.transferring is true while it runs and
 * is cleared before each return. File failures send 1070, a device status of "0001" sends 1072,
 * "0002" sends 1075, and success posts UpdateSuccessTask.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.codec.CodecUtil;
import com.rentevan.pos.library.codec.Hasher;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Background task: reads a firmware file from {@code path}, skips its 45056-byte header,
 * sends the rest in 800-byte blocks and finally sends the SHA-256 digest of the data.
 */
class FirmwareUpdateTask implements Runnable {

    /**
     * Also read by UpdateSuccessTask to reach the callback.
     */
    final SwipeController controller;
    final String path;

    FirmwareUpdateTask(SwipeController controller, String path) {
        this.controller = controller;
        this.path = path;
    }

    @Override
    public void run() {
        // Start time for the whole-seconds duration logged at the end.
        long now = System.currentTimeMillis();
        controller.transferring = true;

        // ---- Open firmware file ----
        FileInputStream fis;
        try {
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            controller.handler.sendEmptyMessage(1070);
            controller.transferring = false;
            return;
        }

        // ---- Read and validate file ----
        byte[] buffer;
        int len;
        try {
            // Taken before the skip, so total still counts the header bytes.
            int total = fis.available();
            long skipped = fis.skip(45056L);
            // A file shorter than the header, or a skip that falls short, ends with 1070; a file
            // of exactly 45056 bytes passes with an empty buffer and a length of 0.
            if (skipped != 45056L || total < 45056) {
                controller.handler.sendEmptyMessage(1070);
                controller.transferring = false;
                return;
            }
            buffer = new byte[total - 45056];
            // A single read must fill the buffer: a short read, or -1 at end of file, fails the
            // check below and sends 1070; e.g. total 47056 gives a 2000-byte buffer, and len must
            // be 2000.
            len = fis.read(buffer);
            if (len != total - skipped) {
                controller.handler.sendEmptyMessage(1070);
                controller.transferring = false;
                return;
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            controller.handler.sendEmptyMessage(1070);
            controller.transferring = false;
            return;
        }

        // ---- Compute block counts ----
        int blockSize = 800;
        // Example: len 2000 gives cycle 2 and last 400, so full blocks go at offsets 0 and 800 and
        // the last 400 bytes at 1600.
        int cycle = len / blockSize;
        int last  = len % blockSize;

        CodecUtil.logDebug("CAFSwipeController", "updateFirmware block = " + blockSize);
        CodecUtil.logDebug("CAFSwipeController", "updateFirmware fileSize = " + len);
        CodecUtil.logDebug("CAFSwipeController", "updateFirmware cycle = " + cycle);
        CodecUtil.logDebug("CAFSwipeController", "updateFirmware last = " + last);

        // ---- Write total firmware length ----
        Map<String, String> result = controller.blueManager.updateFirmwareStart(len);
        // The status is taken from key "0000" of the reply; any other value, including null when
        // the key is absent, lets the transfer go on.
        String status = result.get("0000");
        if ("0001".equals(status)) {
            controller.handler.sendEmptyMessage(1072);
            controller.transferring = false;
            return;
        } else if ("0002".equals(status)) {
            controller.handler.sendEmptyMessage(1075);
            controller.transferring = false;
            return;
        }

        // ---- Send full blocks ----
        byte[] block = new byte[blockSize];
        double progress;
        int i;
        // i is declared outside the loop so that afterwards it equals cycle and locates the final
        // partial block.
        for (i = 0; i < cycle; i++) {
            CodecUtil.logDebug("CAFSwipeController", "updateFirmware cycle_block i = " + i);
            int offset = i * blockSize;
            CodecUtil.logDebug("CAFSwipeController", "updateFirmware cycle_block offset = " + offset);
            System.arraycopy(buffer, offset, block, 0, blockSize);
            CodecUtil.logDebug("CAFSwipeController", "updateFirmware needResponse = " + true);
            long t1 = System.currentTimeMillis();
            Map<String, String> r = controller.blueManager.updateFirmwareDown(true, offset, block);
            // Stores how many milliseconds this block's call took in the static field, replacing
            // the previous block's value.
            SwipeController.transferredBytes = System.currentTimeMillis() - t1;
            CodecUtil.logDebug("CAFSwipeController",
                    "updateFirmware (updatefirmware_response_time) = "
                            + SwipeController.transferredBytes);
            String s = r.get("0000");
            if ("0001".equals(s)) {
                controller.handler.sendEmptyMessage(1072);
                controller.transferring = false;
                return;
            } else if ("0002".equals(s)) {
                controller.handler.sendEmptyMessage(1075);
                controller.transferring = false;
                return;
            }
            // The debug log uses offset plus last, while the progress call gets offset alone; both
            // are measured against len + 256, so with len 2000 the second block reports 800 of
            // 2256.
            int sent = offset + last;
            progress = sent;
            double total = len + 256;
            CodecUtil.logDebug("CAFSwipeController",
                    "level version 2 :" + CodecUtil.percent(progress, total, 2));
            SwipeController.updateFirmwareProgress(
                    controller, CodecUtil.percent(offset, total, 2));
        }

        // ---- Send last (partial) block ----
        if (last > 0) {
            // i equals cycle here, so offset is where the full blocks stopped, e.g. 1600.
            int offset = i * blockSize;
            CodecUtil.logDebug("CAFSwipeController", "updateFirmware last_block offset = " + (offset + last));
            byte[] lastBlock = new byte[last];
            System.arraycopy(buffer, offset, lastBlock, 0, last);
            // The final block is its own array of exactly last bytes, not the 800-byte block.
            Map<String, String> r = controller.blueManager.updateFirmwareDown(true, offset, lastBlock);
            String s = r.get("0000");
            if ("0001".equals(s)) {
                controller.handler.sendEmptyMessage(1072);
                controller.transferring = false;
                return;
            } else if ("0002".equals(s)) {
                controller.handler.sendEmptyMessage(1075);
                controller.transferring = false;
                return;
            }
        }
        // Equals len after both steps, e.g. 2000 against 2256.
        double total = i * blockSize + last;
        double totalWithHeader = len + 256;
        CodecUtil.logDebug("CAFSwipeController",
                "level version 2 :" + CodecUtil.percent(total, totalWithHeader, 2));

        // ---- SHA-256 verify ----
        byte[] sha = Hasher.digest(buffer, "SHA-256");
        Map<String, String> shaResult = controller.blueManager.updateFirmwareHash(sha);
        String shaStatus = shaResult.get("0000");
        if ("0001".equals(shaStatus)) {
            controller.handler.sendEmptyMessage(1072);
            controller.transferring = false;
            return;
        } else if ("0002".equals(shaStatus)) {
            controller.handler.sendEmptyMessage(1075);
            controller.transferring = false;
            return;
        }

        CodecUtil.logDebug("CAFSwipeController",
                "level version 3 :" + CodecUtil.percent(total, totalWithHeader, 2));
        // The final progress call is made only after the device accepted the hash.
        SwipeController.updateFirmwareProgress(
                controller, CodecUtil.percent(total, totalWithHeader, 2));

        // Integer division, so the logged time is rounded down to whole seconds.
        long elapsed = (System.currentTimeMillis() - now) / 1000L;
        CodecUtil.logDebug("CAFSwipeController", "升级总时长为:" + elapsed + "S");

        // onReady runs later on the handler's thread, as UpdateSuccessTask is queued with post.
        controller.handler.post(new UpdateSuccessTask(this));
        controller.transferring = false;
    }
}
