// Stand-in for the PAX ECR protocol library (pax.ecr.protocol), not served by any registry: the link the protocol host talks over.
package pax.ecr.protocol.icomm;

public interface IProtoComm {

    boolean isConnected();

    byte[] recv(int length);

    void reset();

    void send(byte[] data);
}
