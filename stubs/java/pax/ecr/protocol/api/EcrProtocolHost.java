// Stand-in for the PAX ECR protocol library (pax.ecr.protocol), not served by any registry: frames each command as STX, 2-byte length, data, ETX, LRC (XOR of length, data and ETX) over the link, and reads the pad's reply frame back.
package pax.ecr.protocol.api;

import java.io.ByteArrayOutputStream;

import pax.ecr.protocol.exception.EcrProtocolException;
import pax.ecr.protocol.icomm.IProtoComm;

public class EcrProtocolHost {

    public static final byte STX = 0x02, ETX = 0x03;
    /** Link down: final, the callers stop retrying. */
    private static final int NOT_CONNECTED = -100;
    /** Nothing (or half a frame) came within one receive window: the callers try again until their deadline. */
    private static final int RECV_TIMEOUT = -3;
    private static final int BAD_FRAME = -4;
    private static final int PACK_SIZE = 4096;

    private final IProtoComm comm;
    private final IReport report;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public EcrProtocolHost(IProtoComm comm, IReport report) {
        this.comm = comm;
        this.report = report;
    }

    public static byte[] frame(byte[] data) {
        byte[] f = new byte[data.length + 5];
        f[0] = STX;
        f[1] = (byte) (data.length >> 8);
        f[2] = (byte) data.length;
        System.arraycopy(data, 0, f, 3, data.length);
        f[f.length - 2] = ETX;
        byte lrc = 0;
        for (int i = 1; i < f.length - 1; i++) lrc ^= f[i];
        f[f.length - 1] = lrc;
        return f;
    }

    /** The data of the first whole frame in buf (length n), or null while it is incomplete; -1 in used[0] when buf is not a frame. */
    public static byte[] unframe(byte[] buf, int n, int[] used) {
        used[0] = 0;
        if (n < 1) return null;
        if (buf[0] != STX) { used[0] = -1; return null; }
        if (n < 3) return null;
        int len = ((buf[1] & 0xFF) << 8) | (buf[2] & 0xFF);
        if (n < len + 5) return null;
        byte lrc = 0;
        for (int i = 1; i < len + 4; i++) lrc ^= buf[i];
        if (buf[len + 3] != ETX || lrc != buf[len + 4]) { used[0] = -1; return null; }
        byte[] data = new byte[len];
        System.arraycopy(buf, 3, data, 0, len);
        used[0] = len + 5;
        return data;
    }

    public void send(byte[] data) throws EcrProtocolException {
        if (!comm.isConnected()) throw new EcrProtocolException(NOT_CONNECTED, "not connected");
        synchronized (pending) {
            pending.reset();
        }
        comm.send(frame(data));
    }

    public byte[] recv() throws EcrProtocolException {
        if (!comm.isConnected()) throw new EcrProtocolException(NOT_CONNECTED, "not connected");
        synchronized (pending) {
            byte[] got = comm.recv(PACK_SIZE + 5);
            if (got != null) pending.write(got, 0, got.length);
            byte[] buf = pending.toByteArray();
            int[] used = new int[1];
            byte[] data = unframe(buf, buf.length, used);
            if (used[0] < 0) {
                pending.reset();
                throw new EcrProtocolException(BAD_FRAME, "bad frame from the pad");
            }
            if (data == null) throw new EcrProtocolException(RECV_TIMEOUT, "no reply yet");
            pending.reset();
            pending.write(buf, used[0], buf.length - used[0]);
            return data;
        }
    }

    /** Drops what was half received. */
    public void cancel() throws EcrProtocolException {
        synchronized (pending) {
            pending.reset();
        }
    }

    public int getPackSize() {
        return PACK_SIZE;
    }
}
