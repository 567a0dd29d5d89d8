/*
 * A single shared holder that passes face-detection results and image-analysis results from the
 * code that produces them to one registered listener of each kind. Producers call faceDetected or
 * updateAnalysisResult. These forward only while a listener is set, and the call does nothing
 * otherwise. Registering replaces any earlier listener, so there is one consumer of each kind at a
 * time.
 */
package in.torvenor.sdk.kyc.callback;

import com.google.mlkit.vision.face.Face;

import java.util.List;

public class TorvenorCallbacks {
    private static TorvenorCallbacks instance;
    public TorvenorFaceListener torvenorFaceListener;

    public TorvenorResultListener torvenorResultListener;

    private TorvenorCallbacks() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized TorvenorCallbacks getInstance() {
        if (instance == null) {
            instance = new TorvenorCallbacks();
        }
        return instance;
    }

    public void listenFaceDetection(TorvenorFaceListener torvenorFaceListener) {
        this.torvenorFaceListener = torvenorFaceListener;
    }

    public void faceDetected(List<Face> mlResponse) {
        // Results that arrive before listenFaceDetection is called are dropped, not queued.
        if (torvenorFaceListener != null)
            torvenorFaceListener.faceDetected(mlResponse);
    }

    public interface TorvenorFaceListener {
        void faceDetected(List<Face> mlResponse);
    }

    public void registerResultListener(TorvenorResultListener torvenorResultListener) {
        this.torvenorResultListener = torvenorResultListener;
    }

    public interface TorvenorResultListener {
        void onAnalysisResult(int isBlur, String emPrediction, String glassPrediction, String maskPrediction, String qualityPrediction);
    }

    public void updateAnalysisResult(int isBlur, String emPrediction, String glassPrediction, String maskPrediction, String qualityPrediction) {
        if (torvenorResultListener != null)
            torvenorResultListener.onAnalysisResult(isBlur, emPrediction, glassPrediction, maskPrediction, qualityPrediction);
    }
}
