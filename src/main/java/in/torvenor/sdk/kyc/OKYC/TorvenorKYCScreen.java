package in.torvenor.sdk.kyc.OKYC;

/**
 * Which UIDAI offline e-KYC screen to run: the new myaadhaar site or the old resident site.
 */
public enum TorvenorKYCScreen {
    /**
     * Passed to the flow by name() as the kycScreenType extra, so renaming a constant changes that
     * value.
     */
    NEW_UIDAI,
    OLD_UIDAI
}
