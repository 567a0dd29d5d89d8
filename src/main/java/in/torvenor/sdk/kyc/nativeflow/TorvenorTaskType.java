package in.torvenor.sdk.kyc.nativeflow;

/**
 * Kinds of task the native flow runs (passed as the "task_type" extra by name).
 */
public enum TorvenorTaskType {
    /**
     * The constant names are the values the "task_type" extra carries, so renaming one changes
     * what callers must send.
     */
    ID_ANALYSIS,
    SELFIE,
    OFFLINE_KYC
}
