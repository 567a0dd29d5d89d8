package in.torvenor.sdk.kyc.nativeflow;

import in.torvenor.sdk.kyc.APIs.TorvenorNetworkRepository;
import in.torvenor.sdk.kyc.sdk_utils.TorvenorNetworkUtil;

/**
 * Sends the two selfies the liveness check took (the auto-captured one and the chosen one) for a face match;
 * the answer goes to the activity's onFaceMatchResult.
 */
public class DoFaceMatchRunnable implements Runnable {

    private final TorvenorNetworkRepository networkRepository;
    private final TorvenorIDAnalysisActivity activity;

    public DoFaceMatchRunnable(TorvenorNetworkRepository networkRepository, TorvenorIDAnalysisActivity activity) {
        this.networkRepository = networkRepository;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every value is read from the activity when the runnable runs, not when it is built; the
        // activity is passed as the listener for the result.
        networkRepository.torvenorFaceMatch(activity.getBase64SelfieImage(), activity.getBase64SelfieImage2(),
                TorvenorNetworkUtil.generateBearerToken(activity.getClientId(), activity.getClientSecret()),
                String.valueOf(activity.getBaseUrl()), "FACE_MATCH", activity.getReferenceId(),
                activity.getRegenerate_uniqueRequestId(), activity.getFaceMatchPercentage(), activity);
    }
}
