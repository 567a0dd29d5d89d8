/*
 * Contract for frame processors: processImageProxy handles one camera frame together with an
 * overlay, and stop shuts the processor down.
 */
package in.torvenor.sdk.kyc.mlkit;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;

/** Processes the camera's analysis frames. */
public interface VisionImageProcessor {

    void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException;

    void stop();
}
