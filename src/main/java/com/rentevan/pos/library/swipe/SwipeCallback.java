/*
 * Events the app implements for the swipe reader. SwipeMessageHandler calls it for connection,
 * scan, IC card data, error, status and power events. The firmware tasks use onProgress and
 * onReady.
 */
package com.rentevan.pos.library.swipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface SwipeCallback {

    void onReady();

    void onProgress(float progress);

    /**
     * Receives 3001 when the firmware file can't be opened or read in full, and 1001 when the
     * device answers with status "0001".
     */
    void onError(int errorCode);

    void onMessage(int code, String message);

    void onCardDetected(CardType cardType, boolean isSwiped, int result1, int result2);

    void onDataList(ArrayList<String> list);

    /**
     * 蓝牙扫描的设备集合
     */
    void onScanResult(List<BluetoothDeviceInfo> list);

    void onResultMap(Map<String, String> map);

    /**
     * 蓝牙连接成功的回调通知
     */
    void onConnected();

    /**
     * Receives 9001 for message 1071.
     */
    void onStatus(int status);

    void onCommandFailed(String message);

    void onCounters(Map<String, Integer> map);

    void onConnecting();

    void onNameChanged(String name);

    /**
     * 芯片卡相关的回调数据
     */
    void onIcCardData(Map<String, String> map);

    /**
     * 蓝牙连接断开的回调通知
     */
    void onDisconnected();

    void onDeviceFound(String bluetoothDeviceInfo);

    void onSwipeData(Map<String, String> map);

    /**
     * 蓝牙扫描结束的回调通知
     */
    void onScanOver();

    void onScanFailed(String msg);

    void onIdle();

    void onStart();

    void onCardRemoved();

    void onSwipeStart();

    void onSwipeEnd();

    void onTimeout();
    void onUpdateProgress();
    void onPowerOn();
    void onPowerOff();
}
