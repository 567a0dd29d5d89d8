package in.torvenor.sdk.kyc;

/**
 * Result of a KYC session started with {@link TorvenorSession}; implemented by the calling activity.
 */
public interface TorvenorKycResponseListener {

    /**
     * requestId is the one given to startSession.
     */
    void onTorvenorKycSuccess(String requestId, String response);

    /**
     * response is either an error message text or a task response string, depending on where the
     * session failed.
     */
    void onTorvenorKycFailure(String requestId, String response);
}
