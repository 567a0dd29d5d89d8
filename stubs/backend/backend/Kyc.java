// Stand-in for the company's backend: digital KYC and the KYC SDK's backend.
package backend;

final class Kyc extends Module {
}
