// Stand-in for the PAX ECR protocol library (pax.ecr.protocol), not served by any registry: handler of messages the terminal reports on its own.
package pax.ecr.protocol.api;

public interface IReport {

    byte[] handleReport(byte[] data);
}
