package in.torvenor.sdk.kyc.nativeflow;

/**
 * A task asked of the SDK; kept in {@link in.torvenor.sdk.kyc.TorvenorTaskResponse} with its result.
 */
public class TorvenorTaskRequest {

    public TorvenorTaskType taskType;

    public TorvenorTaskRequest(TorvenorTaskType taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        // Prints the enum name, e.g. {taskType:SELFIE}.
        return "{taskType:" + taskType + "}";
    }
}
