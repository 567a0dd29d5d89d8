/*
 * Drives a card-reading terminal over one of several links. connect() opens a USB, TCP or
 * Bluetooth channel through the comm helper library, or hands off to an IPC client, and records
 * the DeviceInfo only when that link and a connect command succeed. Each public command method
 * checks isConnected(), packs a byte request, looks up its code and mode in CommandTable and
 * passes it to transceive(), then parses the reply payload into caller-supplied objects and
 * returns the reply's result code. Reports the terminal sends on its own arrive in the report
 * handler built by initProtocolHost() and go to whichever report listener was set last. A
 * broadcast receiver clears the shared comm, ecrHost and deviceInfo state when the tracked
 * Bluetooth or USB device goes away, and most command methods are synchronized on the instance.
 */
package com.tortebex.easylink.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pax.gl.commhelper.IBtScanner;
import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.gl.utils.impl.Convert;
import com.tortebex.easylink.api.ResponseCode;
import com.tortebex.easylink.command.CommandMessage;
import com.tortebex.easylink.command.CommandTable;
import com.tortebex.easylink.client.BftTransceiver;
import com.tortebex.easylink.client.EasyLinkClient;
import com.tortebex.easylink.dispatch.ByteUtils;
import com.tortebex.easylink.dispatch.DataEncoder;
import com.tortebex.easylink.dispatch.Logger;
import com.tortebex.easylink.dispatch.ReportDispatcher;
import com.tortebex.easylink.device.DeviceInfo;
import com.tortebex.easylink.listener.FileDownloadListener;
import com.tortebex.easylink.listener.IDeviceStateChangeListener;
import com.tortebex.easylink.listener.IReportListener;
import com.tortebex.easylink.listener.IReportStatusListener;
import com.tortebex.easylink.listener.SearchDeviceListener;
import com.tortebex.easylink.model.DataModel;
import com.tortebex.easylink.model.EncryptedSessionKey;
import com.tortebex.easylink.model.KcvInfo;
import com.tortebex.easylink.model.KeyInfo;
import com.tortebex.easylink.model.ShowPageInfo;
import com.tortebex.easylink.model.TLVDataObject;
import com.tortebex.easylink.model.UIRespInfo;
import com.tortebex.easylink.model.icc.ApduReq;
import com.tortebex.easylink.model.icc.ApduResp;
import com.tortebex.easylink.model.mag.TrackData;
import com.tortebex.easylink.model.picc.EDetectMode;
import com.tortebex.easylink.model.picc.ELedStatus;
import com.tortebex.easylink.model.picc.EM1KeyType;
import com.tortebex.easylink.model.picc.EM1OperateType;
import com.tortebex.easylink.model.picc.EPiccRemoveMode;
import com.tortebex.easylink.model.picc.PiccApduRecv;
import com.tortebex.easylink.model.picc.PiccApduSend;
import com.tortebex.easylink.model.picc.PiccCardInfo;
import com.tortebex.easylink.util.tlv.TLVUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pax.ecr.protocol.api.EcrProtocolHost;
import pax.ecr.protocol.api.IReport;
import pax.ecr.protocol.exception.EcrProtocolException;
import pax.ecr.protocol.icomm.IProtoComm;

/**
 * Holds at most one active link at a time. deviceInfo is stored only after a successful connect()
 * and is cleared by clearConnectionState(). Every command method tests it through isConnected()
 * before sending anything.
 */
public class PosConnection {
    /**
     * Log tag passed to Log.i in setDataRaw() and to Logger.trace in cancelRequest(); all other
     * logging goes through Logger without it.
     */
    private static final String TAG = "ContentValues";

    /**
     * Used to register the link-loss receiver and to obtain the comm helper and IPC client
     * singletons; registerBtReceiver() and registerUsbReceiver() skip registration when it is
     * null.
     */
    private Context context = null;

    /**
     * Device of the current link. connect() sets it only when the result is 0 or 1001, and
     * clearConnectionState() nulls it. While it is null, isConnected() is false, so command
     * methods return 9004 and never reach transceive().
     */
    private DeviceInfo deviceInfo;
    /**
     * Physical channel for USB, TCP and Bluetooth links; the IPC path never reads it. Each connect
     * helper replaces it, and resetConnection() and clearConnectionState() null it.
     */
    private IComm comm;
    /**
     * Protocol host built by initProtocolHost(). Its IProtoComm adapter reads the comm field on
     * every call, so the host always talks over whichever channel is current. sendConnectCommand()
     * builds a fresh one before each connect command.
     */
    private EcrProtocolHost ecrHost;

    /**
     * reportListener and reportStatusListener are never both set, because each setter clears the
     * other.
     */
    private IReportListener reportListener;
    private IReportStatusListener reportStatusListener;
    /**
     * Called with onDisconnect() by stateReceiver after a matching Bluetooth or USB device drops
     * and the connection state has been cleared.
     */
    private IDeviceStateChangeListener stateListener;
    /**
     * Scanner from the last startBtSearch(), kept so that stopBtScan() can stop it.
     */
    private IBtScanner btScanner;

    /**
     * Fills the CommandTable and ResponseCode tables that the command methods read, then builds an
     * initial ecrHost. comm is still null at this point; the host's adapter reads comm only when
     * it is called.
     */
    public PosConnection(Context context) {
        this.context = context;
        CommandTable.init();
        ResponseCode.initRespCodeTable();
        initProtocolHost();
    }

    /**
     * Routes a command by link type: IPC goes to the EasyLinkClient singleton, every other type
     * goes to BftTransceiver over comm and ecrHost. It reads deviceInfo without a null check, so
     * callers check isConnected() first, as each public caller here does.
     */
    private CommandMessage transceive(CommandMessage cmd, int timeoutMs){
        CommandMessage result;
        if(deviceInfo.getCommType() == DeviceInfo.CommType.IPC){
            result = EasyLinkClient.getInstance(context).sendCommand(cmd, timeoutMs);
        }else{
            result = BftTransceiver.sendAndReceive(comm, ecrHost, cmd, timeoutMs);
        }
        return result;
    }

    /**
     * Length check applied to lengths read out of reply payloads. It is true only when buf is
     * non-null and the range from offset to offset + len lies inside it. Writing the last test as
     * len <= buf.length - offset avoids int overflow in offset + len. Example: for a 10-byte
     * buffer, offset 4 with len 6 passes and len 7 fails. Negative lengths, such as a length byte
     * above 127 read as signed, fail too.
     */
    private static boolean hasBytes(byte[] buf, int offset, int len) {
        return buf != null && offset >= 0 && len >= 0 && offset <= buf.length && len <= buf.length - offset;
    }

    /**
     * Lets retryConnect() resend the connect command once. retryConnect() clears it and
     * sendConnectCommand() sets it again.
     */
    boolean canRetry = true;
    /**
     * Lets connectTcp() re-enter connect() once after a physical connect failure. It is set back
     * to true when the second attempt also fails. After a retry that succeeds it stays false, so
     * the next physical failure returns 9002 at once and re-arms it.
     */
    boolean wifiRetry = true;

    /**
     * Connects over Bluetooth, using the identifier as the address to connect to. If the same
     * Bluetooth device is already connected, it keeps comm and only resends the connect command.
     * Otherwise it drops the old channel, opens a new one and sends the connect command, retrying
     * it once if the reply is non-zero. The deviceInfo parameter shadows the field, which holds
     * the previous link.
     */
    private int connectBt(DeviceInfo deviceInfo, int timeoutMs) {
        //check input parameters
        if (TextUtils.isEmpty(deviceInfo.getIdentifier())) {
            return 9001;
        }

        // Logs both the current link (the field) and the requested identifier (the parameter).
        Logger.info("BT sdk isConnected =" + isConnected() + ",connectedDevice=" + this.deviceInfo + ",getIdentifier=" + deviceInfo.getIdentifier());
        // The comparison is between the parameter and the field: same link type and same
        // identifier while connected counts as a match, and the live channel is reused.
        if (isConnected() && this.deviceInfo != null && deviceInfo.getCommType() == this.deviceInfo.getCommType() && TextUtils.equals(deviceInfo.getIdentifier(), this.deviceInfo.getIdentifier())) {
            Logger.info("BT sdk isConnected but pos may not connect, so send connect cmd as well,use the original mIComm");
            return sendConnectCommand();
        }
        // Drops the previous channel before a new one is created. this.deviceInfo is left as it
        // was; connect() replaces it only on success.
        resetConnection();
        comm = PaxGLComm.getInstance(context).createBt(deviceInfo.getIdentifier());
        // Bounds only the physical connect. The connect command that follows uses its own fixed 20
        // s timeout.
        comm.setConnectTimeout(timeoutMs);

        try {
            //connect physical channel
            comm.connect();

            //send connect package, and init protocol host
            int ret = sendConnectCommand();
            //retry once if the connect command failed
            if (ret != 0) {
                // sendConnectCommand() has just set canRetry, so this always makes one more
                // attempt with the same ecrHost.
                ret = retryConnect();
                // Codes 0 and 1001, the two that connect() accepts, leave the new channel open;
                // any other code closes it. comm is then null, and the field deviceInfo still
                // names the previous link.
                if (ret != 0 && ret != 1001) {
                    resetConnection();
                }
                return ret;
            } else {
                return ret;
            }
        } catch (CommException e) {
            // A physical failure is logged with the library's error message before the one-retry
            // logic below.
            Logger.error("bt physical connect error:" + e.getErrMsg());
            Logger.info(" physical bt connection failed,retry");
            // Re-enters connect() with the same arguments, which calls disconnectIpc() and
            // connectBt() again. btRetry limits this to one nested attempt. Java monitors are
            // reentrant, so the synchronized connect() does not block itself.
            if (btRetry) {
                btRetry = false;
                return connect(deviceInfo, timeoutMs);
            } else {
                btRetry = true;
                return 9002;
            }
        }
    }

    /**
     * Connects over TCP to the ip and port stored in deviceInfo. The identifier must still be
     * non-empty, although the address is read from other fields. Unlike connectBt(), it never
     * reuses an existing channel and never resends the connect command.
     */
    private int connectTcp(DeviceInfo deviceInfo, int timeoutMs) {
        //check input parameters
        if (TextUtils.isEmpty(deviceInfo.getIdentifier())) {
            return 9001;
        }

        String ip = deviceInfo.getIp();
        int port = deviceInfo.getPort();

        // Accepts ports from 1024 to 65535 only; for example, 80 returns 9001 and 8080 passes.
        if (port < 1024 || port > 65535) {
            return 9001;
        }

        //reset connection when connect pos by wifi
        resetConnection();

        // Creates a new TCP client object on each call; the previous comm has already been
        // released by resetConnection().
        comm = PaxGLComm.getInstance(context).createTcpClient(ip, port);
        comm.setConnectTimeout(timeoutMs);

        try {
            comm.connect();
            Logger.trace("tcp physical connect success");
            // The connect command's result code is returned as it is; this path has no
            // retryConnect() step.
            return sendConnectCommand();
        } catch (CommException e) {
            Logger.error("wifi physical connect error:" + e.getErrMsg());
            // Same one-retry pattern as connectBt(), guarded by wifiRetry, re-entering connect()
            // after a physical failure.
            if (wifiRetry) {
                wifiRetry = false;
                return connect(deviceInfo, timeoutMs);
            } else {
                wifiRetry = true;
                return 9002;
            }
        }
    }

    /**
     * Closes the IPC client only when the current link is IPC. connect() calls this before a USB,
     * TCP or Bluetooth connect, so an open IPC link is closed first. deviceInfo is left set, and
     * connect() replaces it only on success.
     */
    private void disconnectIpc(){
        if(!isConnected()){
            Logger.trace("disconnectIPC, not connect");
            return;
        }
        // The isConnected() test above has already shown that deviceInfo is non-null; this also
        // limits the call to IPC links.
        if(this.deviceInfo != null && this.deviceInfo.getCommType() == DeviceInfo.CommType.IPC){
            EasyLinkClient.getInstance(context).disconnect();
        }
    }

    /**
     * One-retry guards for connectBt() and connectUsb(), with the same arming rules as wifiRetry.
     */
    private boolean btRetry = true;
    private boolean usbRetry = true;

    /**
     * Opens the USB link by one of two routes, chosen by which device nodes exist. Without
     * /dev/ttyUSB_A0 it acts as USB host and picks the attached device whose id matches the
     * identifier. With that node present it opens a serial port instead, preferring /dev/ttyUSB_A1
     * when that node also exists. Both routes then share the physical connect, the connect command
     * and the one-retry logic.
     */
    private int connectUsb(DeviceInfo deviceInfo, int timeoutMs) {
        //check input param
        if (TextUtils.isEmpty(deviceInfo.getIdentifier())) {
            return 9001;
        }

        Logger.trace("type:" + deviceInfo.getCommType() + ", id:" + deviceInfo.getIdentifier() + ",name:" + deviceInfo.getDeviceName());

        // Only the existence of these two nodes is tested; nothing is read from them here.
        File file = new File("/dev/ttyUSB_A0");
        File appFile = new File("/dev/ttyUSB_A1");
        Logger.trace("is sysfile:" + file.getName() + ", isExist :" + file.exists());
        Logger.trace("is appfile:" + appFile.getName() + ", isExist :" + appFile.exists());
        // The absence of the first node selects the USB host route.
        if (!file.exists()) {
            Logger.trace("usb host");
            // Built on the application context, as listUsbDevices() also does.
            ICommUsbHost usbHost = PaxGLComm.getInstance(context.getApplicationContext()).createUsbHost();
            UsbDevice usbDevice = null;
            // An empty or null peer list returns 9002 straight away. No CommException is thrown on
            // this route, so the usbRetry path is not taken.
            ArrayList<ICommUsbHost.IUsbDeviceInfo> list = usbHost.getPeerDevice();
            if (list == null || list.isEmpty()) {
                return 9002;
            }
            for (ICommUsbHost.IUsbDeviceInfo i : list) {
                UsbDevice candidate = i.getDevice();
                // Matches by UsbDevice.getDeviceId() written as a decimal string, the form that
                // listUsbDevices() stores in the identifier. For example, device id 1003 matches
                // identifier "1003". Only devices for which isPaxDevice() is true are considered,
                // and the first match wins.
                if (candidate != null && i.isPaxDevice() && TextUtils.equals(deviceInfo.getIdentifier(), String.valueOf(candidate.getDeviceId()))) {
                    usbDevice = candidate;
                    break;
                }
            }
            // No matching device also returns 9002 without a retry.
            if (usbDevice == null) {
                return 9002;
            }

            usbHost.setUsbDevice(usbDevice,null,0);
            Logger.trace("connectUSB: start paxDevice = ");
            // The USB host object itself becomes comm, so later sends and receives go through the
            // device chosen above.
            comm = usbHost;
        } else {
            Logger.trace("is Serial Port, Build.Model:" + Build.MODEL);

            // On the serial route the identifier is checked only for being non-empty; the node
            // opened does not depend on it. Both nodes use the same line settings string.
            if (appFile.exists()) {
                comm = PaxGLComm.getInstance(context).createSerialPort("/dev/ttyUSB_A1", "115200,8,e,1");
                Logger.trace("is multi channel");
            } else {
                Logger.trace("not multi channel");
                comm = PaxGLComm.getInstance(context).createSerialPort("/dev/ttyUSB_A0", "115200,8,e,1");
            }
            Logger.trace("serial Port");
        }
        // The connect timeout is applied to whichever channel was chosen above.
        comm.setConnectTimeout(timeoutMs);

        try {
            //connect physical channel
            Logger.trace("connectUSB: connect = ");
            comm.connect();

            // Same connect command as the other link types; its result code is returned without
            // retryConnect().
            return sendConnectCommand();

        } catch (CommException e) {
            Logger.error("usb physical connect error:" + e.getErrMsg());
            // Re-enters connect() once on a physical failure, guarded by usbRetry.
            if (usbRetry) {
                usbRetry = false;
                return connect(deviceInfo, timeoutMs);
            } else {
                usbRetry = true;
                return 9002;
            }
        }
    }

    /**
     * Builds a payload-less request from the CMD_COMM_CONNECT table entry. Both
     * sendConnectCommand() and retryConnect() use it.
     */
    private CommandMessage buildConnectRequest(){
        CommandTable sign = CommandTable.getTable().get(CommandTable.CommandId.CMD_COMM_CONNECT);
        return new CommandMessage(sign.getCode(), sign.getMode());
    }

    /**
     * Builds a new EcrProtocolHost from two pieces: an IProtoComm adapter that forwards to the
     * comm field, and an IReport handler that forwards to the report listeners. The adapter reads
     * comm at call time instead of capturing it, so one host follows the channel through later
     * reconnects.
     */
    private void initProtocolHost() {
        IProtoComm protoComm = new IProtoComm() {
            @Override
            public boolean isConnected() {
                // Reports connected only when the current comm says CONNECTED.
                return comm.getConnectStatus() == IComm.EConnectStatus.CONNECTED;
            }

            @Override
            public byte[] recv(int timeoutMs) {
                // A receive error is turned into an empty array instead of an exception, so the
                // protocol host gets zero bytes back from a failed read.
                try {
                    return comm.recv(timeoutMs);
                } catch (CommException e) {
                    return new byte[0];
                }
            }

            @Override
            public void reset() {
                comm.reset();
            }

            @Override
            public void send(byte[] data) {
                // A send error is caught and dropped, so send() returns normally either way.
                try {
                    comm.send(data);
                } catch (CommException e) {
                }
            }
        };

        // Handles reports the terminal sends on its own. The bytes returned are what the protocol
        // host gets back from handleReport().
        IReport report = new IReport() {
            @Override
            public byte[] handleReport(byte[] data) {
                if(data != null)
                    Logger.info("pos reported:" + new String(data));

                // reportListener takes precedence over reportStatusListener, though the setters
                // never leave both set. With neither set, an empty array is returned.
                if(reportListener != null){
                    return reportListener.onReport(data);
                }else if(reportStatusListener != null){
                    return ReportDispatcher.dispatchReport(reportStatusListener, data);
                }else {
                    return new byte[0];
                }
            }
        };

        // Assigned to the field, replacing the host that a concurrent call may be using.
        ecrHost = new EcrProtocolHost(protoComm, report);
    }

    /**
     * Rebuilds ecrHost, then sends the connect command straight through BftTransceiver with a 20 s
     * timeout. transceive() is not used because the field deviceInfo may still be null or describe
     * the previous link. Afterwards it re-arms canRetry, so a retryConnect() that follows always
     * makes one attempt.
     */
    private int sendConnectCommand(){
        initProtocolHost();
        //send connect package, and init protocol host
        CommandMessage cmdConnect = buildConnectRequest();
        CommandMessage respConnect = BftTransceiver.sendAndReceive(comm, ecrHost, cmdConnect, 20000);

        //allow one retry on the next failure
        canRetry = true;
        // A null reply from sendAndReceive would throw here; every other command method also reads
        // the result code unchecked.
        return respConnect.getResultCode();
    }

    /**
     * Resends the connect command on the existing ecrHost without rebuilding it. When canRetry is
     * already false it returns 9002 without sending anything.
     */
    private int retryConnect(){
        if(canRetry) {
            canRetry = false;
            CommandMessage cmdConnect = buildConnectRequest();
            CommandMessage respConnect = BftTransceiver.sendAndReceive(comm, ecrHost, cmdConnect, 20000);

            int ret = respConnect.getResultCode();
            return ret;
        }else{
            return 9002;
        }
    }

    /**
     * Tears down the connection when a link-loss broadcast names the device tracked in deviceInfo.
     * registerBtReceiver() or registerUsbReceiver() registers it after a successful connect().
     * Broadcasts about other devices return without any change.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(" state changed,action: >>> " + action);

            // The ACL-connected branch does nothing, and the USB-attached branch at the end only
            // logs.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // nothing to do on connect
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Reads the device from the broadcast; its name and address are logged before the
                // match check.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.debug("device:" + device.getName() + ", addr:" + device.getAddress() + " has disconnected");
                // Bluetooth matches by MAC address against the identifier, which connectBt() uses
                // as the address it connects to.
                if (deviceInfo == null || deviceInfo.getIdentifier() == null || !deviceInfo.getIdentifier().equals(device.getAddress())) {
                    return;
                }
                //when disconnect, close comm channel and release the connected device
                clearConnectionState();

                // The listener runs after the state is cleared, so isConnected() already returns
                // false inside onDisconnect().
                if (stateListener == null) {
                    return;
                } else
                    stateListener.onDisconnect();

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // A detach broadcast without a device is ignored.
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null) return;

                Logger.debug("vid=" + device.getVendorId() + ", pid=" + device.getProductId());
                // The name is the product name on Android 5.0 and later when it is present, and
                // the device node name otherwise. listUsbDevices() uses the same rule to fill
                // deviceName, so a device chosen from that list compares equal here.
                String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(device.getProductName()) ?
                        device.getProductName() : device.getDeviceName();

                if(deviceInfo != null){
                    Logger.debug("connectedDevice, name=" + name +",vid:" + deviceInfo.getVendorId() + ", pid:" + deviceInfo.getProductId());
                }
                // The name, vendor id and product id must all match the stored device; a link
                // opened without these fields set is not matched.
                if (deviceInfo == null || !name.equals(deviceInfo.getDeviceName()) ||
                        device.getVendorId() != deviceInfo.getVendorId() ||
                        device.getProductId() != deviceInfo.getProductId()) {
                    return;
                }
                Logger.debug(">>>usb disconnect");
                //when disconnect, close comm channel and release the connected device
                clearConnectionState();

                // Same notification order as the Bluetooth branch: clear first, then notify.
                if (stateListener == null) {
                    return;
                } else {
                    stateListener.onDisconnect();
                }

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // An attach is only logged; it does not trigger a connect.
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null) return;
                Logger.debug("vid=" + device.getVendorId() + ", pid=" + device.getProductId());
            }
        }
    };

    /**
     * Registers the shared receiver for ACL disconnects only. It logs deviceInfo's identifier, so
     * it relies on connect() having stored deviceInfo just before calling registerReceivers().
     */
    private void registerBtReceiver(){
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        if (context != null) {
            Logger.info("start register:" + deviceInfo.getIdentifier());
            // Registration is skipped when context is null.
            context.registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * Chooses the receiver by link type. TCP, serial-port and IPC links get none, so this class
     * calls stateListener.onDisconnect() only for Bluetooth and USB.
     */
    private void registerReceivers() {
        if(deviceInfo == null)
            return;

        // Every accepted connect() calls this, so a reconnect registers the same receiver object
        // again.
        switch (deviceInfo.getCommType()){
            case USB: registerUsbReceiver(); break;
            case BLUETOOTH: registerBtReceiver(); break;
        }
    }

    /**
     * Registers the shared receiver for USB detach events only.
     */
    private void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (context != null) {
            context.registerReceiver(stateReceiver, filter);
        }
    }


    /**
     * Full teardown after a lost or closed link. It resets the channel, cancels any pending
     * receive and disconnects, then nulls comm and deviceInfo and cancels BftTransceiver. With
     * deviceInfo cleared, the command methods return 9004 (cancelRequest() returns 1003) until the
     * next connect.
     */
    private void clearConnectionState(){
        Logger.info("finally reset connection");
        // If reset or cancelRecv throws, the later calls in the try are skipped, but the nulling
        // below still runs.
        if (comm != null) {
            try {
                comm.reset();
                comm.cancelRecv();
                comm.disconnect();

            } catch (CommException e) {
                Logger.trace("", e);
            }
        }
        // These run after the try whether or not it threw, so the state is always cleared.
        comm = null;
        deviceInfo = null;
        // Cancels whatever BftTransceiver has in progress, which ends a command blocked on the old
        // channel.
        BftTransceiver.cancel();
    }

    /**
     * Lighter teardown used before opening a new channel. It closes comm in the order disconnect,
     * cancelRecv, reset and nulls it, but keeps deviceInfo and leaves BftTransceiver alone. If
     * disconnect() throws, the other two calls are skipped, yet comm is still nulled.
     */
    private void resetConnection(){
        Logger.info("resetConnection");
        if (comm != null) {
            try {
                comm.disconnect();
                comm.cancelRecv();
                comm.reset();
            } catch (CommException e) {
                Logger.error("resetConnection error:" + e);
            }
        }
        // Nulled even after an error, so the next connect helper always creates a fresh channel.
        comm = null;
    }


    /**
     * Sends the transaction-complete command with no payload and a 130 s timeout, much longer than
     * the 20 s used by most commands.
     */
    public synchronized int completeTransaction() {
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_TRANS_COMPLETE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        // Synchronized like startTransaction(), so the two cannot run at once on one instance.
        CommandMessage rspMessage = transceive(cmdMessage, 130000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the slot as a one-byte request. openIcc(), detectIcc(), initIcc() and
     * exchangeIccApdu() apply the same rule that the slot must not exceed 7.
     */
    public int closeIcc(byte slot) {
        if (!isConnected()) {
            return 9004;
        }

        // slot is a signed byte, so this is the only bound checked here.
        if (slot > 7) {
            return 9001;
        }

        byte[] reqData = new byte[1];
        reqData[0] = slot;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_ICC_CLOSE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Opens the card in a slot. Voltage must be 0 to 2, protocol, fDDTU and needExeInternalAuth
     * must each be 0 or 1, and the caller must supply an atr buffer of at least 34 bytes. The five
     * values are sent in argument order as a 5-byte request.
     */
    public int initIcc(byte slot, byte voltage, byte protocol, byte fDDTU, byte needExeInternalAuth, byte[] atr) {
        if (!isConnected()) {
            return 9004;
        }

        if (slot > 7) {
            return 9001;
        }

        if (voltage < 0 || voltage > 2) {
            return 9001;
        }

        if (protocol < 0 || protocol > 1) {
            return 9001;
        }

        if (fDDTU < 0 || fDDTU > 1) {
            return 9001;
        }

        if (needExeInternalAuth < 0 || needExeInternalAuth > 1) {
            return 9001;
        }

        // The atr buffer is filled from the reply, so it must exist before the call and be at
        // least 34 bytes long.
        if (atr == null || atr.length < 34) {
            return 9001;
        }

        byte[] reqData = new byte[5];
        reqData[0] = slot;
        reqData[1] = voltage;
        reqData[2] = protocol;
        reqData[3] = fDDTU;
        reqData[4] = needExeInternalAuth;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_ICC_INIT);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        // The payload is parsed only when it is present and the result code is 0; otherwise atr is
        // left untouched.
        if (rspMessage.getPayload() != null && rspMessage.getResultCode() == 0) {
            // The first payload byte is the ATR length. An empty payload gives -1, and a length
            // byte above 127 reads as negative; hasBytes rejects both.
            int atrLen = rspMessage.getPayload().length > 0 ? rspMessage.getPayload()[0] : -1;
            // The length must fit both the payload after the length byte and the caller's atr,
            // else 9006. Example: payload 05 3B 02 14 50 01 passes and copies the five bytes after
            // the length into atr[0..4].
            if (!hasBytes(rspMessage.getPayload(), 1, atrLen) || atrLen > atr.length) {
                return 9006;
            }
            System.arraycopy(rspMessage.getPayload(), 1, atr, 0, atrLen);  //atr len 1 byte
        }

        return rspMessage.getResultCode();
    }

    /**
     * Exchanges one APDU with the card in the slot. Only slot is checked, so apduReq must be
     * non-null and carry a command of at least 4 bytes and non-null data.
     */
    public int exchangeIccApdu(byte slot, byte channelNo, ApduReq apduReq, ApduResp apduResp) {
        if (!isConnected()) {
            return 9004;
        }

        if (slot > 7) {
            return 9001;
        }

        // The request is slot, channel, 4 command bytes, Lc as a 4-byte big-endian int, the data
        // bytes, then the data length as another 4-byte big-endian int. Example: 3 data bytes give
        // 1+1+4+4+3+4 = 17 bytes, with the data at offset 10 and the trailing length at 13.
        byte[] reqData = new byte[1 + 1 + 4 + 4 + apduReq.getData().length + 4];
        reqData[0] = slot;
        reqData[1] = channelNo;
        System.arraycopy(apduReq.getCmd(), 0, reqData, 2, 4);
        // Lc comes from apduReq.getLc() and is independent of the actual data length written at
        // the end.
        Convert.intToByteArray(apduReq.getLc(), reqData, 6, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(apduReq.getData(), 0, reqData, 10, apduReq.getData().length);
        Convert.intToByteArray(apduReq.getData().length, reqData, 10 + apduReq.getData().length, Convert.EEndian.BIG_ENDIAN);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_ICC_EXCHANGE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        // The reply is a 4-byte big-endian data length, the data, then the two status bytes SWA
        // and SWB. It is parsed only when the payload is present and the result code is 0.
        if (rspMessage.getPayload() != null && rspMessage.getResultCode() == 0) {
            Logger.trace("iccCmdExchange resp data:" + Convert.bcdToStr(rspMessage.getPayload()));
            Logger.trace("iccCmdExchange resp data len :" + rspMessage.getPayload().length);

            int recvDataLen = 0;
            byte[] lenBuf = new byte[4];
            // A payload too short to hold the length field gives 9006 before anything is read.
            if (rspMessage.getPayload().length < 4) {
                return 9006;
            }
            System.arraycopy(rspMessage.getPayload(), 0, lenBuf, 0, 4);
            recvDataLen = Convert.intFromByteArray(lenBuf, 0, Convert.EEndian.BIG_ENDIAN);
            Logger.info("recvDataLen:" + recvDataLen);
            // Checking recvDataLen + 2 bytes covers the data and both status bytes. For example, a
            // length of 2 needs at least 8 payload bytes.
            if (recvDataLen < 0 || !hasBytes(rspMessage.getPayload(), 4, recvDataLen + 2)) {
                return 9006;
            }

            apduResp.setLen(recvDataLen);
            byte[] dataBuf = new byte[recvDataLen];
            System.arraycopy(rspMessage.getPayload(), 4, dataBuf, 0, recvDataLen);
            apduResp.setData(dataBuf);
            // The status bytes sit directly after the data, at offsets 4 + recvDataLen and the one
            // after it.
            apduResp.setSwa(rspMessage.getPayload()[4 + recvDataLen]);
            apduResp.setSwb(rspMessage.getPayload()[4 + recvDataLen + 1]);

        }

        return rspMessage.getResultCode();
    }

    /**
     * Writes a key in the form passed by the caller. keyIndex must be 1 to 40, keyType 0 or 1,
     * kcvSeed exactly 10 bytes and timeoutMs non-negative. kcvInfo is not null-checked before it
     * is encoded. timeoutMs is multiplied by 1000 before transceive(), so it is passed in seconds.
     */
    public synchronized int writeEncryptedTik(byte keyIndex, byte keyType, byte[] encryptedKey,
                                              byte[] kcvSeed, KcvInfo kcvInfo, int timeoutMs) {
        if (!isConnected()) {
            return 9004;
        }

        if ((keyType != 0 && keyType != 1)
                || encryptedKey == null
                || kcvSeed == null || kcvSeed.length != 10
                || (keyIndex < 1 || keyIndex > 40) || timeoutMs < 0) {
            return 9001;
        }

        //pack data
        byte[] kcvBuf = DataEncoder.encode(kcvInfo);
        // The layout is index, type, one key-length byte, the key bytes, the 10-byte seed, then
        // the encoded KcvInfo. Example: a 16-byte key with a 4-byte KcvInfo encoding gives 3 + 16
        // + 10 + 4 = 33 bytes.
        byte[] reqData = new byte[3 + encryptedKey.length + 10 + kcvBuf.length];

        reqData[0] = keyIndex;
        reqData[1] = keyType;
        // The length is cast to one byte, so it reflects the key length only while that is 255 or
        // less.
        reqData[2] = (byte) encryptedKey.length;

        System.arraycopy(encryptedKey, 0, reqData, 3, encryptedKey.length);
        System.arraycopy(kcvSeed, 0, reqData, 3 + encryptedKey.length, 10);
        System.arraycopy(kcvBuf, 0, reqData, 3 + encryptedKey.length + 10, kcvBuf.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_WRITE_ENCRYPTED_TIK);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);

        Logger.trace("write enc tik, len:" + reqData.length);

        //exchange data
        CommandMessage rspMessage = transceive(cmdMessage, timeoutMs * 1000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends two bytes: the red value as given and the green status taken from the enum. Only the
     * enum is null-checked.
     */
    public int setPiccLight(byte piccRedLight, ELedStatus piccGreenLight) {
        if (!isConnected()) {
            return 9004;
        }

        if (piccGreenLight == null) {
            return 9001;
        }

        byte[] reqData = new byte[2];
        reqData[0] = piccRedLight;
        reqData[1] = piccGreenLight.getLedStatus();

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_LIGHT);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Reads a block from the card into blockData, which must already exist and be at least 16
     * bytes long. startBlockNo is sent unchecked.
     */
    public int readM1Block(byte startBlockNo, byte[] blockData) {
        if (!isConnected()) {
            return 9004;
        }

        if (blockData == null || blockData.length < 16) {
            return 9001;
        }

        byte[] reqData = new byte[1];
        reqData[0] = startBlockNo;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_M1_READBLOCK);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        // A payload shorter than 16 bytes is skipped, and the result code is returned without
        // touching blockData. The result code itself is not checked before parsing.
        if (rspMessage.getPayload() != null && rspMessage.getPayload().length >= 16) {
            // A payload whose length minus its length byte exceeds blockData returns 9505. For
            // example, 17 payload bytes fit a 16-byte buffer, but 18 do not.
            if (rspMessage.getPayload().length - 1 > blockData.length) {
                return 9505;
            }
            Logger.info("piccM1ReadBlock, recv len:" + rspMessage.getPayload()[0]);
            // The first byte gives the number of data bytes after it; if that overruns the
            // payload, the result is 9505.
            if (!hasBytes(rspMessage.getPayload(), 1, rspMessage.getPayload()[0])) {
                return 9505;
            }
            // Copies the declared count from offset 1. With a 17-byte payload whose first byte is
            // 16, exactly 16 bytes land in blockData.
            System.arraycopy(rspMessage.getPayload(), 1, blockData, 0, rspMessage.getPayload()[0]);
        }

        return rspMessage.getResultCode();
    }

    /**
     * Asks the terminal for a session key. keyIndex must be at most 4 and not 3; keyType, keyUsage
     * and timeoutMs must be positive; sessionKey must be non-null. keyAlg is not checked, and
     * keyLen is cast to one byte. timeoutMs is multiplied by 1000 before transceive(), as in
     * writeEncryptedTik().
     */
    public synchronized int getSessionKey(int keyIndex, byte keyAlg, byte keyType, byte keyUsage,
                                          int keyLen, int timeoutMs, EncryptedSessionKey sessionKey) {
        if (!isConnected()) {
            return 9004;
        }

        if (keyIndex > 4 || keyIndex == 3
                || keyType <= 0 || keyUsage <= 0
                || timeoutMs <= 0 || sessionKey == null) {
            return 9001;
        }

        // Five one-byte fields in argument order: index, algorithm, type, usage and length.
        byte[] reqData = new byte[1 + 1 + 1 + 1 + 1];
        reqData[0] = (byte) keyIndex;
        reqData[1] = keyAlg;
        reqData[2] = keyType;
        reqData[3] = keyUsage;
        reqData[4] = (byte) keyLen;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_GET_RANDOM_SESSION_KEY);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);

        Logger.trace("get session key:" + Convert.bcdToStr(reqData));

        //exchange data
        CommandMessage rspMessage = transceive(cmdMessage, timeoutMs * 1000);
        // A non-zero result is returned before the payload is read, so sessionKey is not touched.
        if (rspMessage.getResultCode() != 0) {
            return rspMessage.getResultCode();
        }

        byte[] respData = rspMessage.getPayload();
        // A success with a missing or 1-byte payload still returns 0, leaving sessionKey as it
        // was.
        if (respData == null || respData.length < 2) {
            return 0;
        }

        byte[] keyLenBuf = new byte[2];
        System.arraycopy(respData, 0, keyLenBuf, 0, 2);

        // The reply starts with a 2-byte big-endian key length. Read as a signed short, values
        // above 32767 turn negative and fail the check below with 9006.
        short keyLenRecv = Convert.shortFromByteArray(keyLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        if (!hasBytes(respData, 2, keyLenRecv)) {
            return 9006;
        }

        byte[] keyBuf = new byte[keyLenRecv];
        System.arraycopy(respData, 2, keyBuf, 0, keyLenRecv);
        sessionKey.setSessionKey(keyBuf);

        // A KCV follows only if bytes remain after the key: one length byte, then the KCV.
        // Example: 00 10, 16 key bytes, 03 and 3 KCV bytes make 22 bytes, with the KCV length at
        // offset 18 and the KCV at 19 to 21.
        if (respData.length > keyLenRecv + 2) {
            // The KCV length is one signed byte, so a value above 127 reads as negative and
            // hasBytes rejects it.
            byte kcvLen = respData[2 + keyLenRecv];
            if (!hasBytes(respData, 2 + keyLenRecv + 1, kcvLen)) {
                return 9006;
            }

            byte[] kcvBuf = new byte[kcvLen];
            System.arraycopy(respData, 2 + keyLenRecv + 1, kcvBuf, 0, kcvLen);
            sessionKey.setKcv(kcvBuf);

            //optional ksn after the kcv
            if (respData.length > keyLenRecv + 2 + 1 + kcvLen) {
                // A KSN is read the same way, a length byte and then the KSN, but only if bytes
                // remain after the KCV. A reply without it leaves the KSN in sessionKey untouched.
                byte ksnLen = respData[keyLenRecv + 2 + 1 + kcvLen];
                if (!hasBytes(respData, 2 + keyLenRecv + 1 + kcvLen + 1, ksnLen)) {
                    return 9006;
                }

                byte[] ksnBuf = new byte[ksnLen];
                System.arraycopy(respData, 2 + keyLenRecv + 1 + kcvLen + 1, ksnBuf, 0, ksnLen);
                sessionKey.setKsn(ksnBuf);
            }
        }

        return 0;
    }

    /**
     * Entry point for every link type. USB, TCP and Bluetooth first close any IPC link, then hand
     * off to their connect helper. SERIAL_PORT returns 6007 without connecting. The connect
     * helpers re-enter this method on a physical failure.
     */
    public synchronized int connect(DeviceInfo deviceInfo, int timeoutMs) {
        // A null device or a non-positive timeout is rejected before any existing link is touched.
        if (deviceInfo == null || timeoutMs <= 0) {
            return 9001;
        }

        DeviceInfo.CommType commType = deviceInfo.getCommType();
        int ret ;
        // commType must be non-null here: a switch on a null enum throws NullPointerException.
        switch (commType) {
            case USB: disconnectIpc(); ret = connectUsb(deviceInfo, timeoutMs); break;
            case TCP:disconnectIpc(); ret = connectTcp(deviceInfo, timeoutMs); break;
            case BLUETOOTH:disconnectIpc(); ret = connectBt(deviceInfo, timeoutMs); break;
            // Nothing is opened for this type, and 6007 is not one of the codes accepted below, so
            // the current state stays as it is.
            case SERIAL_PORT:ret = 6007; break;
            case IPC:
                // An IPC link that is already up returns 1001 at once, without replacing
                // deviceInfo or registering anything. Identifiers are not compared for IPC.
                if(isConnected() && this.deviceInfo != null && deviceInfo.getCommType() == this.deviceInfo.getCommType()){
                    return 1001;
                }else{
                    disconnect();
                }
                // Any other current link was disconnected just above, and the IPC client then
                // connects with the same timeout.
                ret =  EasyLinkClient.getInstance(context).connect(timeoutMs); break;
            default: return 9001;
        }

        // Only results 0 and 1001 store the new device and register its link-loss receiver. Any
        // other result leaves this.deviceInfo as it was before the call.
        if (ret == 0 || ret == 1001) {
            this.deviceInfo = deviceInfo;
            registerReceivers();
        }

        return ret;
    }

    /**
     * Scans for Bluetooth devices and reports each one through listener. The scan is stopped later
     * by stopBtScan() or when the scanner finishes.
     */
    public int startBtSearch(final SearchDeviceListener listener, long timeoutMs) {
        if (listener == null || timeoutMs <= 0) {
            return 9001;
        }

        // Any earlier scan is stopped before the adapter check, so it stops even when this call
        // then returns 9009.
        stopBtScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Logger.info("is bt enabled:" + (adapter == null ? "bt not supported" : adapter.isEnabled()));
        // A device without Bluetooth (null adapter) and a disabled adapter both return 9009.
        if (adapter != null && adapter.isEnabled()) {
            IBtScanner.IBtScannerListener scannerListener = new IBtScanner.IBtScannerListener() {
                @Override
                public void onDiscovered(IBtScanner.IBtDevice device) {
                    // Builds a Bluetooth DeviceInfo from the scanner's name and identifier;
                    // connect() can take it as it is.
                    DeviceInfo deviceInfo = new DeviceInfo(DeviceInfo.CommType.BLUETOOTH, device.getName(), device.getIdentifier());

                    listener.discoverOneDevice(deviceInfo);
                }

                @Override
                public void onFinished() {
                    listener.discoverComplete();
                }
            };

            btScanner = PaxGLComm.getInstance(context).getBtScanner();
            // The timeout is converted to whole seconds by integer division, so 2500 ms scans for
            // 2 s and anything under 1000 ms becomes 0.
            btScanner.start(scannerListener, (int) (timeoutMs / 1000));

        } else {
            return 9009;
        }
        return 0;
    }

    /**
     * Packs the TLV objects as tag, encoded length and value into one buffer. It then sends the
     * data type, a 2-byte big-endian total length and those bytes, and appends any reply payload
     * to retTlv.
     */
    public synchronized int setData(DataModel.DataType dataType, List<TLVDataObject> tlvList, ByteArrayOutputStream retTlv) {
        if (!isConnected()) {
            return 9004;
        }

        if (dataType == null || tlvList == null || retTlv == null) {
            return 9001;
        }

        // An empty list is rejected; a list whose entries are all skipped below is still sent,
        // with a zero length.
        int tlvNum = tlvList.size();
        if (tlvNum == 0) {
            return 9001;
        }

        // The buffer size comes from the host's pack size. A negative value becomes 4096, anything
        // up to 2048 becomes 1024, and larger values are capped at 4096. For example, 3000 stays
        // 3000 and 8192 becomes 4096.
        int packSize = ecrHost.getPackSize();
        Logger.trace("ecrProtocolHost.getPackSize()=" + packSize);
        if (packSize < 0) {
            packSize = 4096;
        } else {
            if (packSize <= 2048) {
                packSize = 1024;
            } else {
                packSize = Math.min(packSize, 4096);
            }
        }

        Logger.info("packSize:" + packSize);

        // The packed TLVs must fit this buffer. Overrunning it throws inside the loop, and the
        // catch turns that into 9001.
        byte[] dateBuf = new byte[packSize];
        int dateLen = 0;
        for (int i = 0; i < tlvNum; i++) {
            try {
                TLVDataObject tlv = tlvList.get(i);
                // An entry that is null or has a null or empty tag is skipped silently.
                if (tlv == null || tlv.getTag() == null || tlv.getTag().length == 0) {
                    continue;
                }

                byte[] tag = tlv.getTag();
                System.arraycopy(tag, 0, dateBuf, dateLen, tag.length);
                dateLen += tag.length;

                Logger.trace("tag.length=" + tag.length);

                byte[] value = tlv.getValue();
                // A null value fails the whole call with 9001, even though its tag has already
                // been copied; nothing is sent.
                if (value == null) {
                    return 9001;
                }
                // The bytes from TLVUtils.calcLengthLen() are used as the length field between tag
                // and value.
                byte[] len = TLVUtils.calcLengthLen(value.length);
                Logger.trace("len.length=" + len.length);
                System.arraycopy(len, 0, dateBuf, dateLen, len.length);
                dateLen += len.length;

                System.arraycopy(value, 0, dateBuf, dateLen, value.length);
                dateLen += value.length;

                Logger.trace("value.length=" + value.length);

            } catch (Exception e) {
                Logger.trace(e);
                return 9001;
            }
        }
        Logger.trace("dateLen=" + dateLen);

        // Trims the working buffer to the bytes actually written.
        byte[] dataBuf = new byte[dateLen];
        System.arraycopy(dateBuf, 0, dataBuf, 0, dateLen);

        // The request is the data-type byte, a 2-byte big-endian length, then the TLV bytes.
        // Example: two TLVs totalling 12 bytes give a 15-byte request.
        byte[] paramBuf = new byte[1 + 2 + dateLen];

        paramBuf[0] = (byte) dataType.toValue();

        byte[] dataLenBuf = new byte[2];
        // The length is cast to a short, which holds every size this buffer, at most 4096 bytes,
        // can produce.
        Convert.shortToByteArray((short) dateLen, dataLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(dataLenBuf, 0, paramBuf, 1, 2);
        System.arraycopy(dataBuf, 0, paramBuf, 3, dateLen);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PARAM_SET_DATA);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), paramBuf);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);
        // Any reply payload is appended to retTlv whatever the result code, and the result code is
        // returned as it is.
        byte[] respData = rspMessage.getPayload();
        if (respData != null && respData.length > 0) {
            try {
                retTlv.write(respData);
            } catch (IOException e) {
                Logger.trace("", e);
            }
        }

        return rspMessage.getResultCode();
    }

    /**
     * Requests values for a list of tags. It sends the data type, a 2-byte big-endian length and
     * the tags joined together, then unpacks the reply into retTlvList.
     */
    public synchronized int getData(DataModel.DataType dataType, List<byte[]> tlvTagList, List<TLVDataObject> retTlvList) {
        if (!isConnected()) {
            return 9004;
        }

        if (dataType == null || tlvTagList == null || tlvTagList.isEmpty() || retTlvList == null) {
            return 9001;
        }

        // The joined tags must fit in 1024 bytes.
        byte[] dateBuf = new byte[1024];
        int dateLen = 0;
        for (byte[] tag : tlvTagList) {
            // One null or empty tag fails the whole call with 9001 before anything is sent.
            if (tag == null || tag.length == 0) {
                return 9001;
            }
            byte[] data = tag;
            System.arraycopy(data, 0, dateBuf, dateLen, data.length);
            dateLen += data.length;
        }

        byte[] dataBuf = new byte[dateLen];
        System.arraycopy(dateBuf, 0, dataBuf, 0, dateLen);

        byte[] paramBuf = new byte[1 + 2 + dateLen];
        paramBuf[0] = (byte) dataType.toValue();

        byte[] dataLenBuf = new byte[2];
        Convert.shortToByteArray((short) dateLen, dataLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(dataLenBuf, 0, paramBuf, 1, 2);

        System.arraycopy(dataBuf, 0, paramBuf, 3, dateLen);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PARAM_GET_DATA);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), paramBuf);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        // A missing or empty payload returns the result code with nothing added to retTlvList.
        byte[] respData = rspMessage.getPayload();
        if (respData == null || respData.length == 0) {
            return rspMessage.getResultCode();
        }

        Logger.info("getData rsp:" + Convert.bcdToStr(respData));
        // A 1-byte payload is too short for the 2-byte prefix and gives 9006.
        if (respData.length < 2) {
            return 9006;
        }

        // The first two payload bytes are skipped, and the rest is unpacked for the requested data
        // type and appended. This happens without checking the result code.
        byte[] retTlvBuf = new byte[respData.length - 2];
        System.arraycopy(respData, 2, retTlvBuf, 0, respData.length - 2);
        retTlvList.addAll(TLVUtils.unpackTLVs(dataType, retTlvBuf));

        return rspMessage.getResultCode();
    }

    /**
     * Same request as getData(), but with the tags already joined by the caller. The raw reply
     * payload, including the two leading bytes that getData() skips, is appended to retTlv.
     */
    public synchronized int getDataRaw(DataModel.DataType dataType, byte[] tlvTagList, ByteArrayOutputStream retTlv) {
        if (!isConnected()) {
            return 9004;
        }

        if (dataType == null || tlvTagList == null || tlvTagList.length == 0 || retTlv == null) {
            return 9001;
        }

        // There is no 1024-byte limit here; the request is sized to the caller's bytes.
        byte[] paramBuf = new byte[1 + 2 + tlvTagList.length];
        paramBuf[0] = (byte) dataType.toValue();

        byte[] dataLenBuf = new byte[2];
        Convert.shortToByteArray((short) tlvTagList.length, dataLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(dataLenBuf, 0, paramBuf, 1, 2);

        System.arraycopy(tlvTagList, 0, paramBuf, 3, tlvTagList.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PARAM_GET_DATA);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), paramBuf);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);
        // As in setData(), the payload is written whatever the result code.
        byte[] respData = rspMessage.getPayload();
        if (respData != null && respData.length > 0) {
            try {
                retTlv.write(respData);
            } catch (IOException e) {
                Logger.trace("", e);
            }
        }

        return rspMessage.getResultCode();
    }

    /**
     * Sends the protocol type's value as a single byte and returns only the result code.
     */
    public synchronized int switchCommMode(DataModel.ProtocolType protocolType) {
        if (!isConnected()) {
            return 9004;
        }

        if (protocolType == null) {
            return 9001;
        }

        byte[] reqData = new byte[1];
        reqData[0] = (byte) protocolType.toValue();

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_SWITCH_COMM_MODE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the encoded KeyInfo followed directly by the encoded KcvInfo, with no length field
     * between them. The terminal therefore needs to know where one ends from the encodings
     * themselves.
     */
    public synchronized int writeKey(KeyInfo keyInfo, KcvInfo kcvInfo, int timeout) {
        if (!isConnected()) {
            return 9004;
        }

        if (keyInfo == null || kcvInfo == null || timeout < 0) {
            return 9001;
        }

        byte[] keyBuf = DataEncoder.encode(keyInfo);
        byte[] kcvBuf = DataEncoder.encode(kcvInfo);
        byte[] reqData = new byte[keyBuf.length + kcvBuf.length];
        System.arraycopy(keyBuf, 0, reqData, 0, keyBuf.length);
        System.arraycopy(kcvBuf, 0, reqData, keyBuf.length, kcvBuf.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_WRITE_KEY);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        // timeout is multiplied by 1000, so it is in seconds; 0 passes the check above.
        CommandMessage rspMessage = transceive(cmdMessage, timeout * 1000);

        return rspMessage.getResultCode();
    }

    /**
     * Reads three magnetic tracks into the caller's TrackData objects, which must all be non-null.
     */
    public int readMagTrack(TrackData trackData1, TrackData trackData2, TrackData trackData3) {
        if (!isConnected()) {
            return 9004;
        }

        if (trackData1 == null || trackData2 == null || trackData3 == null) {
            return 9001;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_MAG_READ);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        // The payload is parsed only when it is present and the result is 0. Each track record is
        // a status byte, a one-byte length and that many data bytes.
        if (rspMessage.getPayload() != null && rspMessage.getResultCode() == 0) {
            // The status and length bytes of track 1 must both be present.
            if (!hasBytes(rspMessage.getPayload(), 0, 2)) {
                return 9006;
            }
            byte ret1 = rspMessage.getPayload()[0];
            trackData1.setStatus(ret1);

            // pos walks the payload record by record.
            int pos = 1;
            int trackLen = rspMessage.getPayload()[pos];
            pos += 1;
            // Before copying, this checks that track 1's data fits and that track 2's two header
            // bytes follow it. That keeps the two reads at pos below inside the payload. Track
            // lengths above 127 read as negative and give 9006.
            if (!hasBytes(rspMessage.getPayload(), pos, trackLen) || !hasBytes(rspMessage.getPayload(), pos + trackLen, 2)) {
                return 9006;
            }
            byte[] trackBuf1 = new byte[trackLen];
            System.arraycopy(rspMessage.getPayload(), pos, trackBuf1, 0, trackLen);
            pos += trackLen;
            trackData1.setTrackData(trackBuf1);

            // Track 2 is parsed like track 1, with the same check for the next record's header.
            trackData2.setStatus(rspMessage.getPayload()[pos]);
            pos += 1;
            trackLen = rspMessage.getPayload()[pos];
            Logger.info("track" + 2 + "Len:" + trackLen);
            pos += 1;
            if (!hasBytes(rspMessage.getPayload(), pos, trackLen) || !hasBytes(rspMessage.getPayload(), pos + trackLen, 2)) {
                return 9006;
            }
            byte[] trackBuf2 = new byte[trackLen];
            System.arraycopy(rspMessage.getPayload(), pos, trackBuf2, 0, trackLen);
            pos += trackLen;
            trackData2.setTrackData(trackBuf2);

            trackData3.setStatus(rspMessage.getPayload()[pos]);
            pos += 1;
            trackLen = rspMessage.getPayload()[pos];
            pos += 1;
            // Track 3 is last, so only its own data is checked. Example: payload 00 02 AA BB 00 00
            // 01 01 CC gives track 1 = AA BB, an empty track 2, and track 3 = CC with status 1.
            if (!hasBytes(rspMessage.getPayload(), pos, trackLen)) {
                return 9006;
            }
            byte[] trackBuf3 = new byte[trackLen];
            System.arraycopy(rspMessage.getPayload(), pos, trackBuf3, 0, trackLen);
            trackData3.setTrackData(trackBuf3);
        }

        return rspMessage.getResultCode();
    }

    /**
     * Sends the detect mode as one byte and decodes the reply into piccCardInfo.
     */
    public int detectPicc(EDetectMode detectMode, PiccCardInfo piccCardInfo) {
        if (!isConnected()) {
            return 9004;
        }

        if (detectMode == null || piccCardInfo == null) {
            return 9001;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_DETECT);
        byte[] reqData = new byte[1];
        reqData[0] = detectMode.getDetectMode();
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        // Payloads of 3 bytes or fewer leave piccCardInfo unchanged. Longer ones are decoded
        // whatever the result code.
        if (rspMessage.getPayload() != null && rspMessage.getPayload().length > 3) {
            DataEncoder.decodePiccCard(rspMessage.getPayload(), piccCardInfo);
        }

        return rspMessage.getResultCode();
    }

    /**
     * Authenticates a block with the given key, and rejects a null type or a null or empty key or
     * card number.
     */
    public int authM1(EM1KeyType m1KeyType, byte authBlockNo, byte[] authKey,
                      byte[] cardNo) {
        if (!isConnected()) {
            return 9004;
        }

        if (m1KeyType == null || authKey == null || authKey.length == 0 || cardNo == null || cardNo.length == 0) {
            return 9001;
        }

        // The layout is key type, block number, key-length byte, key, card-number-length byte,
        // card number. Example: a 6-byte key and a 4-byte card number make 14 bytes, with the card
        // length at offset 9 and the card number at 10.
        byte[] reqData = new byte[1 + 1 + 1 + authKey.length + 1 + cardNo.length];
        reqData[0] = m1KeyType.getM1KeyType();
        reqData[1] = authBlockNo;
        reqData[2] = (byte) authKey.length;
        System.arraycopy(authKey, 0, reqData, 3, authKey.length);
        reqData[3 + authKey.length] = (byte) cardNo.length;
        System.arraycopy(cardNo, 0, reqData, 4 + authKey.length, cardNo.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_M1_AUTHORITY);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Runs one operation on a block; operateData must be non-empty.
     */
    public int operateM1(EM1OperateType m1OperateType, byte operateBlockNo, byte[] operateData,
                         byte toBlock) {
        if (!isConnected()) {
            return 9004;
        }

        if (m1OperateType == null || operateData == null || operateData.length == 0) {
            return 9001;
        }

        // The layout is operation type, block, data-length byte, data, and the target block last.
        // Example: 4 data bytes make 8 bytes, with toBlock at offset 7.
        byte[] reqData = new byte[1 + 1 + 1 + operateData.length + 1];
        reqData[0] = m1OperateType.getOperateType();
        reqData[1] = operateBlockNo;
        reqData[2] = (byte) operateData.length;
        System.arraycopy(operateData, 0, reqData, 3, operateData.length);
        reqData[3 + operateData.length] = toBlock;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_M1_OPERATE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the remove mode and retTime as two bytes; retTime is not checked.
     */
    public int removePicc(EPiccRemoveMode removeMode, byte retTime) {
        if (!isConnected()) {
            return 9004;
        }

        if (removeMode == null) {
            return 9001;
        }

        byte[] reqData = new byte[1 + 1];
        reqData[0] = removeMode.getRemoveMode();
        reqData[1] = retTime;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_REMOVE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Exchanges an APDU with a contactless card. piccApduRecv must already hold a receive array,
     * because the reply is copied into that existing array.
     */
    public int exchangePiccApdu(PiccApduSend piccApduSend, PiccApduRecv piccApduRecv) {
        if (!isConnected()) {
            return 9004;
        }

        if (piccApduSend == null || piccApduSend.getSendLen() == 0 || piccApduRecv == null) {
            return 9001;
        }

        // The request is a 4-byte big-endian send length followed by the first getSendLen() bytes
        // of the send data. Example: a send length of 5 gives a 9-byte request.
        byte[] reqData = new byte[4 + piccApduSend.getSendLen()];
        byte[] apduLenBuf = Convert.intToByteArray(piccApduSend.getSendLen(), Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(apduLenBuf, 0, reqData, 0, 4);
        byte[] apduDataBuf = piccApduSend.getSendData();
        System.arraycopy(apduDataBuf, 0, reqData, 4, piccApduSend.getSendLen());

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_CMD_EXCHANGE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        // Payloads shorter than 4 bytes are skipped; parsing does not depend on the result code.
        if (rspMessage.getPayload() != null && rspMessage.getPayload().length >= 4) {
            byte[] lenBuf = new byte[4];
            System.arraycopy(rspMessage.getPayload(), 0, lenBuf, 0, 4);

            int recvDataLen = Convert.intFromByteArray(lenBuf, 0, Convert.EEndian.BIG_ENDIAN);
            Logger.info("recvDataLen:" + recvDataLen);
            // The reply's 4-byte big-endian length must be non-negative, must fit the caller's
            // receive array and must fit the payload; otherwise the result is 9505.
            if (recvDataLen < 0 || recvDataLen > piccApduRecv.getRecvData().length
                    || !hasBytes(rspMessage.getPayload(), 4, recvDataLen)) {
                return 9505;
            }
            // Sets the length and fills the start of the caller's array; bytes beyond recvDataLen
            // keep their previous contents.
            piccApduRecv.setRecvLen(recvDataLen);
            System.arraycopy(rspMessage.getPayload(), 4, piccApduRecv.getRecvData(), 0, recvDataLen);
        }

        return rspMessage.getResultCode();
    }

    /**
     * Shows a page of labelled items on the terminal and waits for it to finish. title must be
     * non-empty, timeoutS must be positive, and showItemList must be non-null.
     */
    public synchronized int showPage(String title, int timeoutS, List<ShowPageInfo> showItemList) {
        if (!isConnected()) {
            return 9004;
        }

        if (TextUtils.isEmpty(title) || timeoutS <= 0) {
            return 9001;
        }

        // Text lengths are byte counts from getBytes() in the platform default charset, not
        // character counts.
        int reqLen = 4 + 1 + title.getBytes().length + 2;  //4byte extra length + 1 byte title length + title value + 2byte timeout
        int itemListSize = showItemList.size();
        // An empty item list reserves two bytes, written as zeros further down.
        if (itemListSize == 0) {
            reqLen += 2;
        }

        // First pass only sizes the request. Each item adds a length byte and bytes for its widget
        // name, then a length byte and bytes for its text. Null or empty strings count as 0 bytes.
        for (int i = 0; i < itemListSize; i++) {
            ShowPageInfo item = showItemList.get(i);
            int widgetNameLen = TextUtils.isEmpty(item.getWidgetName()) ?
                    0 : item.getWidgetName().getBytes().length;
            int textLen = TextUtils.isEmpty(item.getText()) ?
                    0 : item.getText().getBytes().length;
            reqLen += widgetNameLen + 1 + textLen + 1;
        }

        //1.title
        byte[] reqData = new byte[reqLen];

        byte[] lenBuf = new byte[4];
        // The first four bytes carry the length of everything after them. Example: title "Hi" and
        // one item named "a" with empty text give 4+1+2+2 = 9 plus 1+1+1 = 12 bytes, so 8 goes
        // into this field.
        Convert.intToByteArray(reqLen - 4, lenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(lenBuf, 0, reqData, 0, 4);
        reqData[4] = (byte) title.getBytes().length;
        System.arraycopy(title.getBytes(), 0, reqData, 5, title.getBytes().length);

        //2.timeout
        int offset = 5 + title.getBytes().length;
        byte[] timeoutBuf = new byte[4];
        Convert.intToByteArray(timeoutS, timeoutBuf, 0, Convert.EEndian.BIG_ENDIAN);
        // Copies bytes 2 and 3 of the big-endian int, which are its low 16 bits. For example, 60 s
        // goes out as 00 3C.
        System.arraycopy(timeoutBuf, 2, reqData, offset, 2);
        offset += 2;

        // These two zero bytes stand where an item's name length and text length would go.
        if (itemListSize == 0) {
            reqData[offset] = 0;
            offset += 1;
            reqData[offset] = 0;
            offset += 1;
        }

        //3.reqData
        for (int i = 0; i < itemListSize; i++) {
            // Second pass writes each item exactly as the first pass sized it, keeping offset
            // equal to reqLen at the end.
            ShowPageInfo item = showItemList.get(i);
            int widgetNameLen = TextUtils.isEmpty(item.getWidgetName()) ?
                    0 : item.getWidgetName().getBytes().length;
            int textLen = TextUtils.isEmpty(item.getText()) ?
                    0 : item.getText().getBytes().length;

            // Length bytes are cast from the byte counts, so a name or text is described correctly
            // only while its byte count fits in one byte.
            reqData[offset] = (byte) widgetNameLen;
            offset += 1;

            if (widgetNameLen > 0) {
                System.arraycopy(item.getWidgetName().getBytes(), 0, reqData, offset, widgetNameLen);
                offset += widgetNameLen;
            }

            reqData[offset] = (byte) textLen;
            offset += 1;

            if (textLen > 0) {
                System.arraycopy(item.getText().getBytes(), 0, reqData, offset, textLen);
                offset += textLen;
            }
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_UI_SHOW_PAGE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        // Waits 5 s longer than the page timeout; for example, 30 s becomes 35000 ms.
        CommandMessage rspMessage = transceive(cmdMessage, (timeoutS + 5) * 1000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the same request as showPage(), but accepts a timeoutS of 0 and reports the user's
     * response. respInfo must be non-null, and showItemList must be non-null as in showPage().
     */
    public synchronized int showPageWithResponse(String title, int timeoutS, List<ShowPageInfo> showItemList, UIRespInfo respInfo) {
        Logger.trace("showPage: isConnected:" + isConnected());
        if (!isConnected()) {
            return 9004;
        }

        // Unlike showPage(), this check lets a timeoutS of 0 through, with the transceive timeout
        // then 5000 ms.
        if (TextUtils.isEmpty(title) || timeoutS < 0 || respInfo == null) {
            return 9001;
        }

        int reqLen = 4 + 1 + title.getBytes().length + 2;  //4byte extra length + 1 byte title length + title value + 2byte timeout
        int itemListSize = showItemList.size();
        if (itemListSize == 0) {
            reqLen += 2;
        }

        for (int i = 0; i < itemListSize; i++) {
            ShowPageInfo item = showItemList.get(i);
            int widgetNameLen = TextUtils.isEmpty(item.getWidgetName()) ?
                    0 : item.getWidgetName().getBytes().length;
            int textLen = TextUtils.isEmpty(item.getText()) ?
                    0 : item.getText().getBytes().length;
            reqLen += widgetNameLen + 1 + textLen + 1;
        }

        //1.title
        byte[] reqData = new byte[reqLen];

        byte[] lenBuf = new byte[4];
        Convert.intToByteArray(reqLen - 4, lenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(lenBuf, 0, reqData, 0, 4);
        reqData[4] = (byte) title.getBytes().length;
        System.arraycopy(title.getBytes(), 0, reqData, 5, title.getBytes().length);

        //2.timeout
        int offset = 5 + title.getBytes().length;
        byte[] timeoutBuf = new byte[4];
        Convert.intToByteArray(timeoutS, timeoutBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(timeoutBuf, 2, reqData, offset, 2);
        offset += 2;

        if (itemListSize == 0) {
            reqData[offset] = 0;
            offset += 1;
            reqData[offset] = 0;
            offset += 1;
        }

        //3.reqData
        for (int i = 0; i < itemListSize; i++) {
            ShowPageInfo item = showItemList.get(i);
            int widgetNameLen = TextUtils.isEmpty(item.getWidgetName()) ?
                    0 : item.getWidgetName().getBytes().length;
            int textLen = TextUtils.isEmpty(item.getText()) ?
                    0 : item.getText().getBytes().length;

            reqData[offset] = (byte) widgetNameLen;
            offset += 1;

            if (widgetNameLen > 0) {
                System.arraycopy(item.getWidgetName().getBytes(), 0, reqData, offset, widgetNameLen);
                offset += widgetNameLen;
            }

            reqData[offset] = (byte) textLen;
            offset += 1;

            if (textLen > 0) {
                System.arraycopy(item.getText().getBytes(), 0, reqData, offset, textLen);
                offset += textLen;
            }
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_UI_SHOW_PAGE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, (timeoutS + 5) * 1000);
        Logger.trace("showPage: dataRecv:" + rspMessage.getResultCode());
        // A non-zero result is returned before the reply is read, and respInfo is left unchanged.
        if (rspMessage.getResultCode() != 0) {
            return rspMessage.getResultCode();
        }

        // A reply shorter than 3 bytes still returns 0, with respInfo unchanged.
        byte[] respData = rspMessage.getPayload();
        if (respData == null || respData.length < 3) {
            return 0;
        }

        // Byte 0 gives the action type, and bytes 1 and 2 are skipped.
        respInfo.setType(ByteUtils.toActionType(respData[0]));

        // Everything from offset 3 becomes the action data; a 3-byte reply gives an empty array.
        // Example: reply 01 00 02 41 42 sets the action data to 41 42.
        byte[] actionData = new byte[respData.length - 3];
        System.arraycopy(respData, 3, actionData, 0, respData.length - 3);
        respInfo.setActionData(actionData);

        return 0;
    }

    /**
     * Sends a local file to the terminal in chunks, one command per chunk, and reports progress to
     * the listener. The whole file is read into memory first.
     */
    public synchronized int downloadFile(String path, FileDownloadListener fileDownloadListener) {
        if (!isConnected()) {
            return 9004;
        }

        if (TextUtils.isEmpty(path) || fileDownloadListener == null) {
            return 9001;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return 9001;
        }
        // A path with no separator returns 9001, even if the file exists relative to the working
        // directory.
        int pos = path.lastIndexOf(File.separator);
        if (pos < 0) {
            return 9001;
        }
        // The name sent is the part after the last separator.
        String fileName = path.substring(pos + 1);
        // Longer names keep their last 32 characters; for example, a 40-character name drops its
        // first 8.
        if (fileName.length() > 32) {
            fileName = fileName.substring(fileName.length() - 32);
        }
        byte[] fileBuf = ByteUtils.readFileBytes(path);

        // An empty file returns 9007 without sending anything.
        if (fileBuf.length == 0) {
            return 9007;
        }
        int totalSize = fileBuf.length;
        // The chunk size comes from the host's pack size. Up to 2048 gives 1024, and up to 8192 is
        // capped at 4096. Above 8192 it is min(packSize, 16384) minus 16 and the name length; for
        // example, 20000 with a 10-character name gives 16384 - 26 = 16358.
        int packSize = ecrHost.getPackSize();
        Logger.trace("ecrProtocolHost.getPackSize()=" + packSize);

        if (packSize <= 2048) {
            packSize = 1024;
        } else if (packSize <= 8192) {
            packSize = Math.min(packSize, 4096);
        } else {
            packSize = Math.min(packSize, 1024 * 16) - 2 - 2 - fileName.length() - 4 - 4 - 4;
        }

        int startPos = 0;
        int endPos;
        while (true) {
            boolean sendFileDataFinished = false;
            // The last chunk is the one that reaches totalSize. Example: a 2500-byte file with
            // chunk size 1024 goes out at offsets 0, 1024 and 2048, in chunks of 1024, 1024 and
            // 452 bytes.
            endPos = startPos + packSize;

            if (endPos >= totalSize) {
                endPos = totalSize;
                sendFileDataFinished = true;
            }

            int curSendSize = endPos - startPos;
            if (packSize <= curSendSize) {
                curSendSize = packSize;
            }

            // Each request is a 2-byte big-endian name length, the name, a 4-byte total size, a
            // 4-byte start offset, a 4-byte chunk size, then the chunk bytes. All integers are
            // big-endian.
            byte[] reqBuf = new byte[2 + fileName.length() + 4 + 4 + 4 + curSendSize];

            byte[] lenBuf = new byte[2];
            Convert.shortToByteArray((short) fileName.length(), lenBuf, 0, Convert.EEndian.BIG_ENDIAN);
            System.arraycopy(lenBuf, 0, reqBuf, 0, 2);

            //fileName
            System.arraycopy(fileName.getBytes(), 0, reqBuf, 2, fileName.length());

            // Progress is reported with the chunk's start offset before it is sent, so the last
            // value the listener sees is the start of the final chunk.
            fileDownloadListener.onDownloadProgress(startPos, totalSize);

            byte[] totalSizeBuf = new byte[4];
            Convert.intToByteArray(totalSize, totalSizeBuf, 0, Convert.EEndian.BIG_ENDIAN);
            System.arraycopy(totalSizeBuf, 0, reqBuf, 2 + fileName.length(), 4);

            byte[] startPosBuf = new byte[4];
            Convert.intToByteArray(startPos, startPosBuf, 0, Convert.EEndian.BIG_ENDIAN);
            System.arraycopy(startPosBuf, 0, reqBuf, 2 + fileName.length() + 4, 4);

            byte[] curSendSizeBuf = new byte[4];
            Convert.intToByteArray(curSendSize, curSendSizeBuf, 0, Convert.EEndian.BIG_ENDIAN);
            System.arraycopy(curSendSizeBuf, 0, reqBuf, 2 + fileName.length() + 4 + 4, 4);

            System.arraycopy(fileBuf, startPos, reqBuf, 2 + fileName.length() + 4 + 4 + 4, curSendSize);
            // startPos advances before the send; if the send fails, the method returns and
            // startPos is not used again.
            startPos = endPos;

            CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_TMS_DOWNLOAD_FILE);
            CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqBuf);
            // Each chunk gets its own 65 s timeout, and any non-zero result stops the transfer
            // with that code.
            CommandMessage rspMessage = transceive(cmdMessage, 65000);
            if (rspMessage.getResultCode() != 0) {
                return rspMessage.getResultCode();
            }

            // After the final chunk succeeds, the loop ends and the method returns 0.
            if (sendFileDataFinished) {
                break;
            }

            // Cancellation is polled only between chunks that succeeded, and returns 2008 with the
            // transfer part-done.
            if (fileDownloadListener.cancelDownload()) {
                return 2008;
            }
        }

        return 0;
    }

    /**
     * Requests a PIN block and KSN from the terminal and appends them to the caller's two streams,
     * which must be non-null.
     */
    public synchronized int getPinBlock(String pinKey, ByteArrayOutputStream pinBlock, ByteArrayOutputStream ksn) {
        if (!isConnected()) {
            return 9004;
        }

        byte lenKey;
        byte[] reqData;

        // A null or empty key sends a single zero byte, and a non-empty key is sent after its
        // length byte. Example: "abcd" sends 04 followed by its four bytes.
        if (TextUtils.isEmpty(pinKey)) {
            lenKey = 0;
            reqData = new byte[1];
        } else {
            lenKey = (byte) pinKey.length();
            reqData = new byte[1 + pinKey.length()];
            reqData[0] = lenKey;
            System.arraycopy(pinKey.getBytes(), 0, reqData, 1, pinKey.length());
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_GET_PIN_BLOCK);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        // Waits up to 260 s, the longest timeout in this class.
        CommandMessage rspMessage = transceive(cmdMessage, 240000 + 20000);//exchange data
        if (rspMessage.getResultCode() != 0) {
            return rspMessage.getResultCode();
        }

        byte[] respData = rspMessage.getPayload();
        // A reply under 8 bytes gives 9006, and nothing is written to either stream.
        if (respData == null || respData.length < 8) {
            return 9006;
        }

        byte[] pinBlockBuf = new byte[8];
        byte[] ksnBuf = new byte[10];

        System.arraycopy(respData, 0, pinBlockBuf, 0, 8);

        // The KSN is taken only when the payload is exactly 18 bytes. Otherwise ten zero bytes are
        // written to ksn.
        if (respData.length == 8 + 10) {
            System.arraycopy(respData, 8, ksnBuf, 0, 10);
        }

        // A write failure is only logged, and the method still returns 0.
        try {
            pinBlock.write(pinBlockBuf);
        } catch (Exception e) {
            Logger.trace("", e);
        }

        try {
            ksn.write(ksnBuf);
        } catch (Exception e) {
            Logger.trace("", e);
        }

        return 0;
    }

    /**
     * Asks the terminal to start an app by package name and main-class name, then returns the
     * app's reply in appRet, which must be non-null. timeoutS is multiplied by 1000.
     */
    public synchronized int runThirdPartyApp(String appPackageName, String appMainName,
                                             int timeoutS, ByteArrayOutputStream appRet) {
        if (!isConnected()) {
            return 9004;
        }

        if (TextUtils.isEmpty(appPackageName)) {
            return 9001;
        }

        if (TextUtils.isEmpty(appMainName)) {
            return 9001;
        }

        // The package name's length goes in 2 bytes and the main-class name's length in 4 bytes,
        // both big-endian and both taken from String.length().
        byte[] appPackageLenBuf = new byte[2];
        Convert.shortToByteArray((short) appPackageName.length(), appPackageLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        byte[] appPackageBuf = appPackageName.getBytes();

        byte[] appMainNameLenBuf = new byte[4];
        Convert.intToByteArray(appMainName.length(), appMainNameLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        byte[] appMainNameBuf = appMainName.getBytes();

        byte[] reqData = new byte[2 + appPackageBuf.length + 4 + appMainNameBuf.length];

        System.arraycopy(appPackageLenBuf, 0, reqData, 0, 2);
        System.arraycopy(appPackageBuf, 0, reqData, 2, appPackageBuf.length);
        System.arraycopy(appMainNameLenBuf, 0, reqData, 2 + appPackageBuf.length, 4);
        System.arraycopy(appMainNameBuf, 0, reqData, 2 + appPackageBuf.length + 4, appMainNameBuf.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_RUN_THIRD_PARTY_APP_EVENT);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        // The whole request layout is 2 + package bytes + 4 + main-name bytes. For example, names
        // of 10 and 4 bytes give a 20-byte request.
        CommandMessage rspMessage = transceive(cmdMessage, timeoutS * 1000); //exchange data

        // The payload is written whatever the result code. A null payload makes write() throw
        // NullPointerException, which is caught and logged.
        try {
            appRet.write(rspMessage.getPayload());
        } catch (Exception e) {
            Logger.trace(e);
        }

        return rspMessage.getResultCode();  //return result code
    }

    /**
     * Checks that both paths are non-empty, but only tmpPath is passed on to downloadFile(), whose
     * checks then apply; filePath is not used further.
     */
    @Deprecated
    public synchronized int downloadFileCompat(String filePath, String tmpPath, FileDownloadListener fileDownloadListener) {
        if (!isConnected()) {
            return 9004;
        }

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tmpPath) || fileDownloadListener == null) {
            return 9001;
        }

        return downloadFile(tmpPath, fileDownloadListener);
    }

    /**
     * Asks the terminal to compute a MAC over data and appends any reply payload to calculateRet,
     * whatever the result code.
     */
    public synchronized int calculateMac(byte[] data, ByteArrayOutputStream calculateRet) {
        if (!isConnected()) {
            return 9004;
        }

        if (data == null || calculateRet == null) {
            return 9001;
        }

        // The request is a 2-byte big-endian length followed by the data. For example, 8 data
        // bytes give a 10-byte request that starts 00 08.
        byte[] reqBuf = new byte[2 + data.length];
        byte[] lenBuf = new byte[2];
        Convert.shortToByteArray((short) data.length, lenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(lenBuf, 0, reqBuf, 0, 2);
        System.arraycopy(data, 0, reqBuf, 2, data.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_CALCULATE_MAC);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqBuf);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        byte[] respData = rspMessage.getPayload();
        if (respData != null && respData.length > 0) {
            try {
                calculateRet.write(respData);
            } catch (IOException e) {
                Logger.trace("", e);
            }
        }

        return rspMessage.getResultCode();
    }

    /**
     * The listener is called from stateReceiver after a tracked device drops; null disables the
     * notification.
     */
    public void setStateListener(IDeviceStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Setting either kind of report listener clears the other, so handleReport() and
     * startTransaction() see at most one.
     */
    public void setReportListener(IReportListener listener) {
        this.reportListener = listener;
        this.reportStatusListener = null;
    }

    public void setReportStatusListener(IReportStatusListener listener){
        this.reportListener = null;
        this.reportStatusListener = listener;
    }

    /**
     * True only when the current link is of commType and is live. commType must match deviceInfo's
     * type, so asking about any other type returns false.
     */
    public boolean isTypeConnected(DeviceInfo.CommType commType) {
        if (commType == null || deviceInfo == null || deviceInfo.getCommType() != commType) {
            return false;
        }

        boolean ret = false;

        // USB, TCP, Bluetooth and serial-port links are all judged by the comm channel's status.
        switch (commType) {
            case USB:
            case TCP:
            case BLUETOOTH:
            case SERIAL_PORT:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // The adapter is dereferenced only for Bluetooth, because of the short-circuit;
                // other types ignore it. A Bluetooth link counts as down when the adapter has been
                // switched off, even if comm still reports CONNECTED.
                ret = comm != null && (commType != DeviceInfo.CommType.BLUETOOTH || adapter.isEnabled()) && comm.getConnectStatus() == IComm.EConnectStatus.CONNECTED;
                break;

            // IPC liveness is whatever the IPC client reports; comm is not consulted.
            case IPC: return EasyLinkClient.getInstance(context).isConnected();
        }

        return ret;
    }

    /**
     * Closes the current link. For an IPC link it only asks the client to disconnect, leaving comm
     * and deviceInfo set. For other links it sends the disconnect command with a 10 s timeout,
     * then always clears the connection state. It returns the reply code, or -1 when an exception
     * was caught.
     */
    public synchronized int disconnect() {
        if (!isConnected()) {
            Logger.trace("disconnect, not connect");
            return 9004;
        }
        // The IPC path returns before the channel teardown below.
        if(this.deviceInfo != null && this.deviceInfo.getCommType() == DeviceInfo.CommType.IPC){
            return EasyLinkClient.getInstance(context).disconnect();
        }

        if (comm == null) {
            return 0;
        }
        int ret = -1;
        try {
            CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_COMM_DISCONNECT);
            CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode());
            // Sent through BftTransceiver directly, like the connect command.
            CommandMessage rspMessage = BftTransceiver.sendAndReceive(comm, ecrHost, cmdMessage, 10000);
            ret = rspMessage.getResultCode();
        } catch (Exception e) {
            Logger.trace("", e);
        } finally {
            Logger.info("finally reset connection");

            // Runs even when the send throws, so comm, deviceInfo and any pending BftTransceiver
            // work are always cleared.
            clearConnectionState();
        }

        return ret;
    }

    /**
     * Sends the slot, limited to 7 or less as in closeIcc(), as a one-byte request, and returns
     * only the result code.
     */
    public int detectIcc(byte slot) {
        if (!isConnected()) {
            return 9004;
        }

        if (slot > 7) {
            return 9001;
        }

        byte[] reqData = new byte[1];
        reqData[0] = slot;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_ICC_DETECT);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Same checks and request layout as writeEncryptedTik(), with key in place of encryptedKey and
     * the CMD_WRITE_TIK command. timeoutMs is also multiplied by 1000.
     */
    public synchronized int writeTik(byte keyIndex, byte keyType, byte[] key, byte[] kcvSeed, KcvInfo kcvInfo, int timeoutMs) {
        if (!isConnected()) {
            return 9004;
        }

        if ((keyType != 0 && keyType != 1)
                || key == null
                || kcvSeed == null || kcvSeed.length != 10
                || (keyIndex < 1 || keyIndex > 40) || timeoutMs < 0) {
            return 9001;
        }

        //pack data
        byte[] kcvBuf = DataEncoder.encode(kcvInfo);
        // Example: a 16-byte key and a 4-byte KcvInfo encoding give 3 + 16 + 10 + 4 = 33 bytes.
        byte[] reqData = new byte[3 + key.length + 10 + kcvBuf.length];
        reqData[0] = keyIndex;
        reqData[1] = keyType;
        reqData[2] = (byte) key.length;

        System.arraycopy(key, 0, reqData, 3, key.length);
        System.arraycopy(kcvSeed, 0, reqData, 3 + key.length, 10);
        System.arraycopy(kcvBuf, 0, reqData, 3 + key.length + 10, kcvBuf.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_WRITE_TIK);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);

        //exchange data
        CommandMessage rspMessage = transceive(cmdMessage, timeoutMs * 1000);
        return rspMessage.getResultCode();
    }

    /**
     * Writes blockData to the card starting at startBlockNo.
     */
    public int writeM1Block(byte startBlockNo, byte[] blockData) {
        if (!isConnected()) {
            return 9004;
        }

        // Block numbers must be 0 to 63, and blockData must hold at least 16 bytes.
        if (startBlockNo < 0 || startBlockNo > 63 || blockData == null || blockData.length < 16) {
            return 9001;
        }

        // The whole array is sent with its length in one byte; for example, 16 bytes give an
        // 18-byte request.
        byte[] reqData = new byte[2 + blockData.length];
        reqData[0] = startBlockNo;
        reqData[1] = (byte) blockData.length;
        System.arraycopy(blockData, 0, reqData, 2, blockData.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_M1_WRITEBLOCK);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }
    /**
     * Raw form of setData(). The caller's TLV bytes are sent unchanged after the data-type byte
     * and a 2-byte big-endian length, with no pack-size buffer involved. Any reply payload is
     * appended to retTlv.
     */
    public synchronized int setDataRaw(DataModel.DataType dataType, byte[] tlv, ByteArrayOutputStream retTlv) {
        if (!isConnected()) {
            // This method logs through Log with TAG instead of Logger.
            Log.i(TAG, "setData, sdk return not connected ");

            return 9004;
        }

        if (dataType == null || tlv == null || tlv.length == 0 || retTlv == null) {
            return 9001;
        }

        // Sized directly from the caller's bytes; for example, a 20-byte TLV gives a 23-byte
        // request.
        byte[] paramBuf = new byte[1 + 2 + tlv.length];

        paramBuf[0] = (byte) dataType.toValue();

        byte[] dataLenBuf = new byte[2];
        Convert.shortToByteArray((short) tlv.length, dataLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(dataLenBuf, 0, paramBuf, 1, 2);
        System.arraycopy(tlv, 0, paramBuf, 3, tlv.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PARAM_SET_DATA);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), paramBuf);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        byte[] respData = rspMessage.getPayload();
        if (respData != null && respData.length > 0) {
            try {
                retTlv.write(respData);
            } catch (IOException e) {
                Logger.trace("", e);
            }
        }

        Log.i(TAG, "setData, sdk return : " + rspMessage.getResultCode());
        return rspMessage.getResultCode();
    }

    /**
     * Sends a 2-byte big-endian length followed by the data, and appends any reply payload to
     * retData whatever the result code.
     */
    public synchronized int encryptData(byte[] data, ByteArrayOutputStream retData) {
        if (!isConnected()) {
            return 9004;
        }

        if (data == null || retData == null) {
            return 9001;
        }

        byte[] reqData = new byte[2 + data.length];

        byte[] dataLenBuf = new byte[2];
        Convert.shortToByteArray((short) data.length, dataLenBuf, 0, Convert.EEndian.BIG_ENDIAN);
        System.arraycopy(dataLenBuf, 0, reqData, 0, 2);
        System.arraycopy(data, 0, reqData, 2, data.length);

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_ENCRYPT_DATA);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        byte[] respData = rspMessage.getPayload();
        if (respData != null && respData.length > 0) {
            try {
                retData.write(respData);
            } catch (IOException e) {
                Logger.trace("", e);
            }
        }

        return rspMessage.getResultCode();
    }

    /**
     * Sends the slot, limited to 7 or less as in closeIcc(), as a one-byte request, and returns
     * only the result code.
     */
    public int openIcc(byte slot) {
        if (!isConnected()) {
            return 9004;
        }

        if (slot > 7) {
            return 9001;
        }

        byte[] reqData = new byte[1];
        reqData[0] = slot;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_ICC_OPEN);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the group index as one byte with no range check and returns only the result code.
     */
    public synchronized int increaseKsn(byte dukptGroupIndex) {
        if (!isConnected()) {
            return 9004;
        }

        byte[] reqData = new byte[1];
        reqData[0] = dukptGroupIndex;

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_INCREASE_KSN);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), reqData);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Returns null whenever isConnected() is false, even if deviceInfo is still set.
     */
    public DeviceInfo getConnectedDevice() {
        return isConnected() ? deviceInfo : null;
    }

    /**
     * Lists attached USB devices for which isPaxDevice() is true. Each entry is a USB DeviceInfo
     * whose identifier is the decimal device id that connectUsb() matches against.
     */
    public List<DeviceInfo> listUsbDevices() {
        ICommUsbHost usbHost = PaxGLComm.getInstance(context.getApplicationContext()).createUsbHost();
        List<ICommUsbHost.IUsbDeviceInfo> list = usbHost.getPeerDevice();
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        // A null peer list gives an empty result rather than null.
        if (null != list) {
            for (ICommUsbHost.IUsbDeviceInfo i : list) {
                UsbDevice usbDevice = i.getDevice();
                // Entries without a UsbDevice are skipped.
                if (usbDevice != null  && i.isPaxDevice()) {
                    DeviceInfo deviceInfo = new DeviceInfo(DeviceInfo.CommType.USB);

                    deviceInfo.setProductId(usbDevice.getProductId());
                    deviceInfo.setVendorId(usbDevice.getVendorId());
                    Logger.info("productName:" +usbDevice.getProductName());
                    deviceInfo.setDeviceName(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(usbDevice.getProductName()) ?
                            usbDevice.getProductName() : usbDevice.getDeviceName());

                    // Example: device id 1003 becomes identifier "1003".
                    deviceInfo.setIdentifier(String.valueOf(usbDevice.getDeviceId()));
                    Logger.info("Device Name:" + deviceInfo.getDeviceName() + ", PID:" + deviceInfo.getProductId() +", VID:" + deviceInfo.getVendorId());

                    deviceInfoList.add(deviceInfo);
                }
            }
        }

        return deviceInfoList;
    }

    /**
     * The gate used by every command method and by connect(). It is false whenever deviceInfo is
     * null, and otherwise delegates to isTypeConnected() with the current type.
     */
    public boolean isConnected() {
        return deviceInfo != null && isTypeConnected(deviceInfo.getCommType());
    }

    /**
     * closeMag(), openMag(), resetMag() and swipedMag() below, like closePicc() and openPicc(),
     * send no payload, use a 20 s timeout and return only the result code.
     */
    public int closeMag() {
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_MAG_CLOSE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the mag open command with no payload.
     */
    public int openMag() {
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_MAG_OPEN);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the mag reset command with no payload.
     */
    public int resetMag() {
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_MAG_RESET);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the mag swiped command with no payload; only the result code comes back.
     */
    public int swipedMag() {
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_MAG_SWIPED);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the contactless close command with no payload.
     */
    public int closePicc() {
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_CLOSE);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Sends the contactless open command with no payload.
     */
    public int openPicc() {
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_PICC_OPEN);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        CommandMessage rspMessage = transceive(cmdMessage, 20000);

        return rspMessage.getResultCode();
    }

    /**
     * Asks the protocol host to cancel the exchange in progress. It is not synchronized, so it can
     * run while another thread is blocked inside a synchronized command on this instance. When not
     * connected it returns 1003, not 9004.
     */
    public int cancelRequest(){
        if (!isConnected()) {
            return 1003;
        }

        // IPC links are cancelled through ecrHost as well; the IPC client is not called here.
        if(ecrHost != null){
            try {
                ecrHost.cancel();
                Logger.debug("send cancel cmd");
                return 0;
            }catch (EcrProtocolException epe){
                Logger.trace(TAG, epe);
                // A failed cancel returns the host's exception code instead of 0.
                return epe.getExceptionCode();
            }
        }
        return 0;
    }

    /**
     * Starts a transaction with a 132 s timeout. On channel links, reports during the transaction
     * arrive through the handler that initProtocolHost() built.
     */
    public synchronized int startTransaction(){
        if (!isConnected()) {
            return 9004;
        }

        CommandTable cmdSign = CommandTable.getTable().get(CommandTable.CommandId.CMD_TRANS_START);
        CommandMessage cmdMessage = new CommandMessage(cmdSign.getCode(), cmdSign.getMode(), null);
        DeviceInfo.CommType commType = this.deviceInfo.getCommType();
        //IPC connections hand the report listener over to the client
        if(commType == DeviceInfo.CommType.IPC) {
            // The status listener takes precedence over the plain one, although the setters never
            // leave both set.
            if (reportStatusListener != null) {
                EasyLinkClient.getInstance(context).setReportStatusListener(reportStatusListener);
            } else if(reportListener != null){
                EasyLinkClient.getInstance(context).setReportListener(reportListener);
            }
        }

        // Blocks this synchronized method, and with it the other synchronized commands, until the
        // reply or the timeout.
        CommandMessage rspMessage = transceive(cmdMessage, 132000);

        // The IPC client's registerReportCallback() is called only after the transaction reply has
        // arrived.
        if(commType == DeviceInfo.CommType.IPC) {
            EasyLinkClient.getInstance(context).registerReportCallback();
        }

        return rspMessage.getResultCode();
    }

    /**
     * Stops the scanner from the last startBtSearch(). The reference is kept afterwards, so a
     * second call invokes stop() again.
     */
    public void stopBtScan() {
        if (btScanner != null) {
            btScanner.stop();
        }
    }

}
