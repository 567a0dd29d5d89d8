package in.torvenor.sdk.kyc;

import android.app.Activity;
import android.content.Intent;

import in.torvenor.sdk.kyc.TorvenorException.TorvenorKYCErrorCode;
import in.torvenor.sdk.kyc.callback.TorvenorCallbacks;

/**
 * Torvenor KYC session: init with the calling activity (a {@link TorvenorKycResponseListener}) and a config,
 * then start the offline KYC flow for a request.
 */
public class TorvenorSession {

    private Activity activity;
    private TorvenorKycConfig config;

    public void init(Activity activity, TorvenorKycConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void startSession(final String requestId, String identifier, String tokenId) throws TorvenorException {
        if (activity == null || config == null) {
            throw new TorvenorException(TorvenorKYCErrorCode.INIT_NOT_CALLED);
        }
        if (!(activity instanceof TorvenorKycResponseListener) || requestId == null || requestId.isEmpty()
                || identifier == null || identifier.isEmpty() || tokenId == null || tokenId.isEmpty()) {
            throw new TorvenorException(TorvenorKYCErrorCode.INVALID_INPUT);
        }
        final TorvenorKycResponseListener listener = (TorvenorKycResponseListener) activity;
        TorvenorCallbacks.getInstance().registerResultListener((code, data, selfie, front, back) -> {
            // 10011 selfie/face match done, 1006 ID analysis done, 1001 offline KYC done (TorvenorIDAnalysisActivity.close)
            if (code == 10011 || code == 1006 || code == 1001) {
                listener.onTorvenorKycSuccess(requestId, data);
            } else {
                listener.onTorvenorKycFailure(requestId, data);
            }
        });
        Intent intent = new Intent().setClassName(activity, "in.torvenor.sdk.kyc.nativeflow.TorvenorIDAnalysisActivity");
        intent.putExtra("environment", config.getEnvironment().name());
        intent.putExtra("kycScreenType", config.getTorvenorKYCScreen().name());
        intent.putExtra("task_type", "OFFLINE_KYC");
        intent.putExtra("client_id", identifier);
        intent.putExtra("client_secret", tokenId);
        intent.putExtra("reference_id", identifier);
        intent.putExtra("unique_request_id", requestId);
        if (config.getLogo() != null) {
            intent.putExtra("logo", config.getLogo());
        }
        activity.startActivity(intent);
    }
}
