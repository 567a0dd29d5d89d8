/*
 * Routes numeric message codes from the worker tasks and the Bluetooth listener to SwipeController
 * methods and SwipeCallback, on the thread that owns this handler. Each worker task stores its
 * device reply in controller.responseMap and then sends a code; the matching case reads that map
 * and passes it on. Codes 1021, 1025 and 1069 set controller.transferring and start a worker
 * thread, and most result and error codes clear it again. Scan start and stop also run on new
 * threads but leave transferring alone.
 */
package com.rentevan.pos.library.swipe;

import android.os.Handler;
import android.os.Message;

import com.rentevan.pos.library.codec.CodecUtil;

import java.util.List;

/**
 * Dispatches controller events to the callback; long device calls run on background threads.
 * The {@code transferring} flag marks a running device operation.
 */
class SwipeMessageHandler extends Handler {

    final SwipeController controller;

    SwipeMessageHandler(SwipeController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback is called directly in each case that uses it, so it must be set before any
        // of these codes is sent.
        switch (msg.what) {

            // ------------------------------------------------------------------ //
            // Lifecycle
            // ------------------------------------------------------------------ //
            case 1001: {
                controller.transferring = false;
                controller.callback.onConnected();
                break;
            }
            case 1002: {
                controller.transferring = false;
                controller.callback.onConnecting();
                break;
            }
            case 1003: {
                controller.transferring = false;
                controller.callback.onIdle();
                break;
            }
            case 1004: {
                controller.transferring = false;
                CodecUtil.logDebug("CAFSwipeController", "AFConstant.STATE_DISCONNECTED");
                controller.callback.onDisconnected();
                break;
            }

            // ------------------------------------------------------------------ //
            // Bluetooth scan
            // ------------------------------------------------------------------ //
            case 1063: {
                CodecUtil.logDebug("CAFSwipeController", "AFConstant.STATE_SCAN_SUCCESS");
                // bluetoothDevices goes through a raw List cast; SwipeStateHandler refreshes it
                // just before sending 1063.
                controller.callback.onScanResult((List) controller.bluetoothDevices);
                break;
            }
            case 1064: {
                CodecUtil.logDebug("CAFSwipeController", "AFConstant.STATE_SCAN_OVER");
                controller.callback.onScanOver();
                break;
            }
            case 1065: {
                // Each request starts a new thread; transferring is left as it is.
                new Thread(new ScanStartTask(this)).start();
                break;
            }
            case 1066: {
                new Thread(new ScanStopTask(this)).start();
                break;
            }

            // ------------------------------------------------------------------ //
            // Device responses
            // ------------------------------------------------------------------ //
            case 1014: {
                // 1014 follows StartCardReadTask's startCSwiper call.
                controller.transferring = false;
                SwipeController c = controller;
                c.onOpenDeviceResult(c.responseMap);
                break;
            }
            case 1028: {
                // 1028 follows SendCommandTask.
                controller.transferring = false;
                SwipeController c = controller;
                c.handlePbocTransTwo(c.responseMap);
                break;
            }
            case 1032: {
                // 1032 follows StartSwipeTask's getPinBlock call.
                controller.transferring = false;
                SwipeController c = controller;
                c.dealPinBlock(c.responseMap);
                break;
            }

            // ------------------------------------------------------------------ //
            // ICC
            // ------------------------------------------------------------------ //
            case 1021: {
                // The flag is set before IcCheckTask starts; that task stores getCardNumber's
                // reply and sends 1022, which clears it.
                controller.transferring = true;
                new Thread(new IcCheckTask(this)).start();
                break;
            }
            case 1022: {
                controller.transferring = false;
                SwipeController c = controller;
                // A null parse result means onIcCardData is not called for this reply.
                c.infoMap = c.parseTrackInfo(c.responseMap);
                if (controller.infoMap != null) {
                    controller.callback.onIcCardData(controller.infoMap);
                }
                break;
            }

            // ------------------------------------------------------------------ //
            // PBOC
            // ------------------------------------------------------------------ //
            case 1025: {
                // 1025 starts PbocOfflineTask and 1069 starts PbocOnlineTask; both send 1026, so
                // replies from dealPBOCStandTrans and dealPBOCStandTransRFCard share the parsing
                // below.
                controller.transferring = true;
                new Thread(new PbocOfflineTask(this)).start();
                break;
            }
            case 1026: {
                controller.transferring = false;
                SwipeController c = controller;
                c.infoMap = c.parsePbocTransTlv(c.responseMap);
                if (controller.infoMap != null) {
                    // The key is added to the parsed map before the callback sees it, so
                    // parsePbocTransTlv must return a map that accepts put.
                    controller.infoMap.put("ICCARDFLAG", "01");
                    controller.callback.onIcCardData(controller.infoMap);
                }
                break;
            }
            case 1069: {
                controller.transferring = true;
                new Thread(new PbocOnlineTask(this)).start();
                break;
            }

            // ------------------------------------------------------------------ //
            // Other response maps
            // ------------------------------------------------------------------ //
            case 1068: {
                controller.transferring = false;
                SwipeController c = controller;
                c.readESignature(c.responseMap);
                break;
            }
            case 1073: {
                controller.transferring = false;
                SwipeController c = controller;
                c.dealMoneyBlock(c.responseMap);
                break;
            }
            case 1074: {
                // Calls dealPinBlock like 1032 but leaves transferring as it is.
                SwipeController c = controller;
                c.dealPinBlock(c.responseMap);
                break;
            }
            case 1077: {
                controller.transferring = false;
                SwipeController c = controller;
                c.dealScreenDisplayMsg(c.responseMap);
                break;
            }

            // ------------------------------------------------------------------ //
            // Error / status
            // ------------------------------------------------------------------ //
            case 1070: {
                // Sent by FirmwareUpdateTask when the file can't be opened, is shorter than its
                // header or can't be read in full.
                controller.transferring = false;
                controller.callback.onError(3001);
                break;
            }
            case 1071: {
                controller.transferring = false;
                controller.callback.onStatus(9001);
                break;
            }
            case 1072: {
                // Sent by FirmwareUpdateTask when the device answers with status "0001".
                controller.transferring = false;
                controller.callback.onError(1001);
                break;
            }

            // ------------------------------------------------------------------ //
            // Power events
            // ------------------------------------------------------------------ //
            case 1078: {
                // Power events leave transferring unchanged.
                controller.callback.onPowerOn();
                break;
            }
            case 1079: {
                controller.callback.onPowerOff();
                break;
            }

            // Codes without a case are ignored.
            default:
                break;
        }
    }
}
