package in.torvenor.sdk.kyc;

import in.torvenor.sdk.kyc.nativeflow.TorvenorTaskRequest;

import org.json.JSONObject;

/**
 * Holds the result of an executed task.
 */
public class TorvenorTaskResponse {

    /**
     * The fields are public and mutable, so the getters return whatever was last assigned, not
     * only the constructor values.
     */
    public TorvenorTaskRequest task;

    public JSONObject response;

    public boolean success;

    public TorvenorTaskResponse(TorvenorTaskRequest task, JSONObject response, boolean success) {
        this.task = task;
        this.response = response;
        this.success = success;
    }

    public JSONObject getResponse() {
        return response;
    }

    /**
     * Function which will return the request object.
     */
    public TorvenorTaskRequest getTask() {
        return task;
    }

    /**
     * if the execution is successful then it will return true.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * It will return the complete response
     */
    @Override
    public String toString() {
        // Uses the request's and the JSONObject's toString. Fields that were never set print as
        // "null".
        return "{task :" + task +
                ", response:" + response +
                ", success:" + success
                + "}";
    }
}
