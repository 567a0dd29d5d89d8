package in.torvenor.sdk.kyc.mlkit.object_detection;

import android.content.Context;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;
import in.torvenor.sdk.kyc.mlkit.VisionImageProcessor;

/**
 * Object detection on the analysis frames. No object detector is in the build, so each frame is released
 * and the overlay cleared; nothing in the SDK selects this mode.
 */
public class ObjectDetectorProcessor implements VisionImageProcessor {

    private final ObjectDetectorOptions options;

    public ObjectDetectorProcessor(Context context, ObjectDetectorOptions options) {
        this.options = options;
    }

    @Override
    public void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) {
        // graphicOverlay must not be null here, unlike in FaceDetectorProcessor.
        graphicOverlay.clear();
        // Closing the frame keeps CameraX delivering new ones.
        image.close();
    }

    @Override
    public void stop() {
    }
}
