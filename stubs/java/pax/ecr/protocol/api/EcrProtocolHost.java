// Stand-in for the PAX ECR protocol library (pax.ecr.protocol), not served by any registry: PAX's framing is not available, so every exchange fails with code -100 (which the callers treat as final).
package pax.ecr.protocol.api;

import pax.ecr.protocol.exception.EcrProtocolException;
import pax.ecr.protocol.icomm.IProtoComm;

public class EcrProtocolHost {

    private static final int UNAVAILABLE = -100;

    public EcrProtocolHost(IProtoComm comm, IReport report) {
    }

    public void send(byte[] data) throws EcrProtocolException {
        throw new EcrProtocolException(UNAVAILABLE, "PAX ECR protocol library is not part of this build");
    }

    public byte[] recv() throws EcrProtocolException {
        throw new EcrProtocolException(UNAVAILABLE, "PAX ECR protocol library is not part of this build");
    }

    /** Nothing is ever in progress to cancel. */
    public void cancel() throws EcrProtocolException {
    }

    /** Unknown packet size (negative); the callers then choose their own. */
    public int getPackSize() {
        return -1;
    }
}
