/*
 * The callback contract a Camera2-based capture component uses to report camera open and close,
 * errors, and YUV preview planes with their strides. It also reports captured JPEG pictures and
 * when a capture completes.
 */
package in.torvenor.sdk.kyc.camera2;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

import java.io.File;

public interface TorvenorCamera2Listener {

    void onPictureAvailable(byte[] jpeg, File file);

    void onCameraOpened(CameraDevice device, String id, Size previewSize, int displayOrientation, boolean isMirrored);

    void onCameraClosed();

    void onCameraError(Exception exception);

    void onPreview(byte[] yuv, byte[] uv, byte[] u, Size previewSize, int yRowStride, int uRowStride, int uvPixelStride);

    void onCaptureCompleted();
}
