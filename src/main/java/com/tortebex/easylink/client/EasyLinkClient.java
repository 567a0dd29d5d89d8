/*
 * Binds to a remote service, waits for the binding callback to hand over the service interface,
 * then opens a session by sending a connect command. Each command runs on one background thread
 * with a time limit. The response is unwrapped from a length-prefixed, LRC-checked frame. Reports
 * pushed by the remote side come in through a callback stub and go to whichever of the two
 * listener kinds was set last. The remoteService field is shared: ServiceLink writes it from the
 * binding callbacks, and connect, sendCommand, isConnected and the callback methods read it.
 */
package com.tortebex.easylink.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pax.gl.utils.impl.Convert;
import com.tortebex.easylink.aidl.ClientInfo;
import com.tortebex.easylink.aidl.IEasyService;
import com.tortebex.easylink.aidl.ReportCallbackStub;
import com.tortebex.easylink.command.CommandTable;
import com.tortebex.easylink.command.CommandMessage;
import com.tortebex.easylink.dispatch.ByteUtils;
import com.tortebex.easylink.dispatch.Logger;
import com.tortebex.easylink.dispatch.ReportDispatcher;
import com.tortebex.easylink.listener.IReportListener;
import com.tortebex.easylink.listener.IReportStatusListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class EasyLinkClient {
    /**
     * With a single thread, exchanges run one at a time in submission order, so a slow one delays
     * those queued behind it.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static EasyLinkClient instance;
    private IReportListener reportListener;
    private IReportStatusListener reportStatusListener;
    private ServiceConnection serviceConnection;
    private ClientInfo clientInfo;
    private IEasyService remoteService;
    private Context context;

    private EasyLinkClient(Context context) {
        this.context = context;
        clientInfo = new ClientInfo();
        clientInfo.setPackageName(context.getPackageName());
        clientInfo.setClientName(context.getPackageName());
    }


    /**
     * Checks for null without a lock, then createInstance checks again under the class lock; the
     * Context from the first call is kept, and later ones are ignored.
     */
    public static EasyLinkClient getInstance(Context context) {
        if (instance == null)
            createInstance(context);
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null)
            instance = new EasyLinkClient(context);
    }

    /**
     * A plain report listener takes precedence over a status listener; with neither set, an empty
     * array is returned to the remote side.
     */
    ReportCallbackStub reportCallback = new ReportCallbackStub.ReportCallbackBase() {
        @Override
        public byte[] handleReport(byte[] report) {
            if (report != null) {
                Logger.info("pos reported:" + new String(report));
            }

            if (reportListener != null) {
                return reportListener.onReport(report);
            } else if (reportStatusListener != null) {
                return ReportDispatcher.dispatchReport(reportStatusListener, report);
            } else {
                return new byte[0];
            }
        }
    };

    /**
     * Returns 9002 when the service intent cannot be resolved or when binding and waiting use up
     * the timeout, 9006 on a null command result, and otherwise the connect command's error code.
     * Time spent binding and waiting is taken from the timeout: with 10000 ms, a bind that
     * succeeds after 2000 ms and a service that arrives 1500 ms later leave 6500 ms for the
     * connect command.
     */
    public int connect(int timeout) {
        int ret = 9002;
        Intent remoteIntent = ByteUtils.getServiceIntent(context, "com.pax.easylinkserver.EasyService");
        if (remoteIntent == null) {
            return ret;
        }
        Intent activityIntent = new Intent();
        activityIntent.setClassName("com.pax.easylinkserver", "com.pax.easylinkserver.service.ServiceActivity");
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
        serviceConnection = new ServiceLink();
        long t1 = 0;
        long t2 = 0;
        boolean r = false;
        t1 = System.currentTimeMillis();
        // Retries bindService once a second until it returns true or more than timeout ms have
        // passed; if it never succeeds, r stays false and the wait below ends with 9002.
        do {
            r = context.bindService(remoteIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            t2 = System.currentTimeMillis();
            if (r) {
                break;
            }
            if ((t2 - t1) > timeout) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                Logger.logError("", e);
                continue;
            }
        } while (true);

        timeout -= (t2 - t1);
        long t3 = System.currentTimeMillis();
        // Polls every 500 ms for remoteService, which ServiceLink sets when the binding completes.
        do {
            long t4 = System.currentTimeMillis() - t3;
            if (t4 > timeout) {
                return 9002;
            }
            if (remoteService == null) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    Logger.error(e.toString());
                    continue;
                }
            } else {
                timeout -= t4;
                if (timeout < 0) {
                    return 9002;
                }
                break;
            }
        } while (true);
        if (r && remoteService != null) {
            CommandTable connectCommand = CommandTable.getTable().get(CommandTable.CommandId.CMD_COMM_CONNECT);
            CommandMessage commandMsg = sendCommand(new CommandMessage(connectCommand.getCode(), connectCommand.getMode()), timeout);
            if (commandMsg == null) {
                return 9006;
            }
            ret = commandMsg.getErrorCode();
            // On 1005 the session is torn down again, but 1005 is still returned to the caller.
            if (ret == 1005) {
                disconnect();
            }
        }
        return ret;
    }

    /**
     * Returns 9004 without a live binder and 9001 for a null message. Otherwise it runs exchange
     * on the executor and waits timeout plus 150000 ms, so 5000 waits up to 155000 ms. On
     * interruption, failure or timeout the task is cancelled with interruption and 3007 is
     * returned. No path returns null.
     */
    public CommandMessage sendCommand(CommandMessage sendMsg, final long timeout){
        CommandMessage commandMessage = new CommandMessage();
        int errCode = -1;
        if (remoteService == null || !remoteService.asBinder().isBinderAlive()) {
            errCode = 9004;
        } else if (sendMsg==null){
            errCode = 9001;
        }else {
            final CommandMessage msg = sendMsg;
            FutureTask<CommandMessage> futureTask = new FutureTask<>(new Callable<CommandMessage>() {
                @Override
                public CommandMessage call() {
                    return exchange(msg);
                }
            });
            executor.execute(futureTask);
            try {
                commandMessage = futureTask.get(timeout + 150000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                Logger.error(e.toString());
                futureTask.cancel(true);
                commandMessage = new CommandMessage();
                commandMessage.setErrorCode(3007);
            }
            return commandMessage;
        }
        commandMessage.setErrorCode(errCode);
        return commandMessage;
    }

    /**
     * Packs the command with ByteUtils.packData and transmits it. Any RemoteException, reply of 3
     * bytes or fewer, length mismatch or LRC mismatch yields a message with no data. For example,
     * the reply 00 02 A B L is accepted only when the header value 2 equals 5 minus 3 and L equals
     * 00 XOR 02 XOR A XOR B.
     */
    private CommandMessage exchange(CommandMessage commandMessage) {
        CommandMessage returncommand = new CommandMessage();
        byte[] data = null;
        byte[] valueRecv = null;
        data = commandMessage.getData();
        if (data != null && data.length > 0){
            Logger.info(Convert.bcdToStr(data));
            byte[] valueSend = ByteUtils.packData(data);
            try {
                 valueRecv = remoteService.transmit(clientInfo, valueSend);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Response layout: 2-byte big-endian length, payload, 1-byte LRC
            if(valueRecv != null && valueRecv.length > 3) {
                byte[] header = new byte[2];
                System.arraycopy(valueRecv, 0, header, 0, 2);
                short HEADER = Convert.shortFromByteArray(header, 0, Convert.EEndian.BIG_ENDIAN);
                int length = valueRecv.length - 3;
                byte[] valueout = new byte[length];
                System.arraycopy(valueRecv, 2, valueout, 0, valueRecv.length-3);
                byte lrc = (byte) (header[0] ^ header[1]);
                for (int i = 0; i < length; i++) {
                    lrc ^= valueout[i];
                }
                if (HEADER == length && lrc == valueRecv[valueRecv.length-1]) {
                    Logger.info(Convert.bcdToStr(valueout));
                    returncommand.setData(valueout);
                }
            }
        }
        return returncommand;
    }

    /**
     * Setting one listener kind clears the other and unregisters the callback from the service, so
     * registerReportCallback must be called again to keep receiving reports.
     */
    public void setReportListener(IReportListener reportListener) {
        this.reportListener = reportListener;
        this.reportStatusListener = null;
        unregisterReportCallback();
    }

    public void setReportStatusListener(IReportStatusListener reportStatusListener) {
        this.reportListener = null;
        this.reportStatusListener = reportStatusListener;
        unregisterReportCallback();
    }

    /**
     * When not connected it only unbinds and returns 9004; otherwise it sends the disconnect
     * command with 5000 ms and unbinds whatever the result.
     */
    public int disconnect() {

        if (!isConnected()) {
            unbind();
            return 9004;
        }

        CommandTable disconnectCommand = CommandTable.getTable().get(CommandTable.CommandId.CMD_COMM_DISCONNECT);
        CommandMessage commandMessage = sendCommand(new CommandMessage(disconnectCommand.getCode(), disconnectCommand.getMode()), 5000);
        unbind();
        return commandMessage.getErrorCode();
    }

    /**
     * Errors from unbindService, such as a connection that is no longer bound, are logged.
     * remoteService is cleared so later commands report 9004.
     */
    private void unbind() {
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger.logException(e);
            }
            serviceConnection = null;
        }
        remoteService = null;
    }

    /**
     * True only if the binder is alive and the remote side reports this client as connected; a
     * failed remote call counts as false.
     */
    public boolean isConnected() {
        boolean isConnect = false;
        if (remoteService != null && remoteService.asBinder().isBinderAlive()) {

            try {
                isConnect = remoteService.isConnected(clientInfo);
            } catch (Exception e) {
                Logger.logError("", e);
            }

        }
        return isConnect;
    }

    public void registerReportCallback() {
        if (remoteService != null && remoteService.asBinder().isBinderAlive()) {
            try {
                remoteService.registerCallback(reportCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterReportCallback() {
        if (remoteService != null && remoteService.asBinder().isBinderAlive()) {
            try {
                remoteService.unregisterCallback(reportCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onServiceDisconnected clears remoteService, so commands fail with 9004 until a new binding
     * delivers the interface again.
     */
    private class ServiceLink implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            remoteService = IEasyService.EasyServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            remoteService = null;
        }
    }
}
