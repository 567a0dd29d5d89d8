/*
 * Sends one command frame through an ECR protocol host and waits for a single reply, retrying
 * sends and polling receives until a shared deadline passes. The deadline, a cancel flag and the
 * last error code are static volatile fields, so another thread can call cancel or extendTimeout
 * while sendAndReceive runs, to stop or lengthen the wait. A reply comes back as a CommandMessage
 * holding the received bytes; on failure the message holds the last recorded error code instead.
 */
package com.tortebex.easylink.client;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.utils.impl.Convert;
import com.tortebex.easylink.command.CommandMessage;
import com.tortebex.easylink.dispatch.Logger;

import pax.ecr.protocol.api.EcrProtocolHost;
import pax.ecr.protocol.exception.EcrProtocolException;

public class BftTransceiver {

    /**
     * Absolute wall-clock deadline in milliseconds, reset at the start of each sendAndReceive and
     * read on every loop pass, so an extension made mid-call takes effect at once.
     */
    private static volatile long deadlineMillis = 0;
    private static volatile boolean cancelRequested = false;
    /**
     * Starts at -1 and keeps the code of the latest failure across calls; a failed exchange
     * reports this value.
     */
    private static volatile int lastErrorCode = -1;

    /**
     * @param iComm           communication manager
     * @param ecrProtocolHost protocol host used to send and receive
     * @param commandMsg      command message
     * @param timeoutInMs     overall timeout in milliseconds
     * @return the response message, or null on invalid arguments
     */
    public static CommandMessage sendAndReceive(final IComm iComm, final EcrProtocolHost ecrProtocolHost, final CommandMessage commandMsg, final int timeoutInMs) {
        if (ecrProtocolHost == null || commandMsg == null || iComm == null)
            return null;//exception

        final byte[] cmd = commandMsg.getData();
        if (cmd == null) {
            return null;
        }

        Logger.info("BFTManager,sendValue:" + Convert.bcdToStr(cmd));
        Logger.info("BFTManager,send cmd timeoutMs:" + timeoutInMs);
        deadlineMillis = System.currentTimeMillis() + (long) timeoutInMs;
        cancelRequested = false;

        iComm.setSendTimeout(timeoutInMs);
        iComm.setRecvTimeout(500);
        boolean isSendSucc = false;

        // Sends are retried back to back until the deadline; cancel is not checked here, only in
        // the receive loop.
        while (System.currentTimeMillis() <= deadlineMillis) {
            try {
                ecrProtocolHost.send(cmd);
                isSendSucc = true;
                break;
            } catch (EcrProtocolException e) {
                Logger.error(" send cmd failed: error code:" + e.getExceptionCode() + "\n" +
                        " message:" + e.getMessage() + "\n" +
                        " cause:" + e.getCause());
                // A code of -100 ends the loop at once without being recorded in lastErrorCode.
                if(e.getExceptionCode() == -100) {
                    break;
                }
                lastErrorCode = e.getExceptionCode();
            }
        }
        Logger.debug("send cmd isSendSucc=" + isSendSucc);
        final CommandMessage commandMessage = new CommandMessage();
        if (isSendSucc) {
            Logger.info("timeoutMs:" + timeoutInMs + ", timeoutTmp:" + deadlineMillis);
            iComm.setRecvTimeout(200);
            while (System.currentTimeMillis() <= BftTransceiver.deadlineMillis && !cancelRequested) {
                Logger.debug("currentTime:" + System.currentTimeMillis() + ", timeoutTmp:" + BftTransceiver.deadlineMillis);
                try {
                    byte[] recvdata = ecrProtocolHost.recv();
                    if (recvdata != null) {
                        Logger.info("BFTManager,recvValue:" + Convert.bcdToStr(recvdata));
                    }
                    // Any recv that returns without throwing ends the exchange, even a null
                    // result, which gives a message with null data.
                    commandMessage.setData(recvdata);
                    return commandMessage;
                } catch (EcrProtocolException e) {
                    Logger.error("recv data failed: error code:" + e.getExceptionCode() + "\n" +
                            " message:" + e.getMessage() + "\n" +
                            " cause:" + e.getCause());
                    if(e.getExceptionCode() == -100) {
                        break;
                    }
                    lastErrorCode = e.getExceptionCode();
                    // After a cancel the recorded code becomes -110, and the loop condition then
                    // exits.
                    if (cancelRequested)
                        lastErrorCode = -110;
                }
            }
        }
        //send failed or receive failed
        commandMessage.setErrorCode(lastErrorCode);
        return commandMessage;
    }

    public static void cancel() {
        cancelRequested = true;
    }

    /**
     * extraTime is in seconds, so extendTimeout(30) moves the deadline 30000 ms later; it matters
     * only while a call runs, since each call resets the deadline.
     */
    public static void extendTimeout(int extraTime) {
        Logger.debug("update timeout...final timeout :" + deadlineMillis + ",extraTime:" + extraTime * 1000);
        deadlineMillis += extraTime * 1000;
    }
}
