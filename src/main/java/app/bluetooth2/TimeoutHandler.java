package app.bluetooth2;

import app.codec.CharUtils;

import android.os.Handler;
import android.os.Message;

/**
 * 功能描述：超时 Handler 类
 */
public final class TimeoutHandler extends Handler {
    private BlueManager manager; // BlueManager 引用

    /**
     * 功能描述：TimeoutHandler 有参构造方法
     *
     * @param blueManager BlueManager 引用
     */
    public TimeoutHandler(BlueManager blueManager) {
        manager = blueManager;
    }

    /**
     * 功能描述：TimeoutHandler 处理定时器
     *
     * @param message 定时器消息
     */
    @Override
    public final void handleMessage(Message message) {
        // Only message code 1 acts, stopping discovery through the manager. Any other code is
        // ignored.
        if (message.what == 1) { // 达到停止时间
            CharUtils.logDebug("BlueManager", "TIME_OUT_STOP_BTH_DISCOVERY");
            manager.stopDiscovery(); // 调用 stopDiscovery 方法
        }
    }
}
