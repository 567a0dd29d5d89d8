/*
 * Feeds camera analysis frames to an ML Kit face detector. Each ImageProxy is converted to a
 * Bitmap, run through processBitmap, and closed. processBitmap redraws the overlay with one box
 * per face and passes the face list to the TorvenorCallbacks singleton. After stop the detector is
 * closed, and later frames are only released.
 */
package in.torvenor.sdk.kyc.mlkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

import in.torvenor.sdk.kyc.callback.TorvenorCallbacks;

/**
 * Runs face detection on each analysis frame, draws the faces and hands them to {@link TorvenorCallbacks#faceDetected}.
 */
public class FaceDetectorProcessor implements VisionImageProcessor {

    private final FaceDetector detector;
    private boolean stopped;

    public FaceDetectorProcessor(Context context, FaceDetectorOptions options) {
        detector = FaceDetection.getClient(options);
    }

    @Override
    public void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException {
        // The finally block closes the frame on every path, including the early return after stop
        // and a conversion failure, so the camera can deliver the next frame.
        try {
            if (stopped) return;
            Bitmap frame;
            try {
                frame = image.toBitmap();
            } catch (RuntimeException e) {
                // A conversion failure is re-thrown as MlKitException with code UNKNOWN, the only
                // checked exception the interface allows.
                throw new MlKitException("Frame could not be read: " + e.getMessage(), MlKitException.UNKNOWN);
            }
            processBitmap(frame, graphicOverlay);
        } finally {
            image.close();
        }
    }

    /** Detects the faces of one frame, draws them and reports them. */
    public List<Face> processBitmap(Bitmap frame, GraphicOverlay graphicOverlay) {
        List<Face> faces = detector.process(frame);
        if (graphicOverlay != null) {
            // Clearing first replaces the previous frame's boxes instead of adding to them. An
            // empty face list leaves the overlay blank.
            graphicOverlay.clear();
            for (Face face : faces) graphicOverlay.add(new RectF(face.getBoundingBox()));
        }
        // Callbacks are sent even when the overlay is null, so a caller that only wants the faces
        // can pass null.
        TorvenorCallbacks.getInstance().faceDetected(faces);
        return faces;
    }

    @Override
    public void stop() {
        stopped = true;
        detector.close();
    }
}
