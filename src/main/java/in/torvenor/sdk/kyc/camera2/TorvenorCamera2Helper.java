/*
 * Opens one Camera2 device on a background handler thread, streams its preview into a TextureView
 * and captures full-size JPEGs that are written to the cache directory. The Builder collects the
 * camera id, view, rotation and listener. start looks up the sensor's sizes, prepares an
 * ImageReader and opens the device; once the device is open, it builds a capture session with both
 * the preview surface and the reader. captureImage works only after that session exists, and each
 * captured frame comes back through the reader's callback, which saves it and notifies the
 * listener. stop tears everything down in order, and the camera callbacks all run on the handler
 * thread.
 */
package in.torvenor.sdk.kyc.camera2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 preview on a TextureView and JPEG capture to a file, reported to a {@link TorvenorCamera2Listener}.
 */
public class TorvenorCamera2Helper {

    private final TorvenorCamera2Listener listener;
    private final String cameraId;
    private final Context context;
    private final boolean isMirror;
    private final TextureView textureView;
    private final Point previewViewSize;
    private final int rotation;

    /**
     * Created by start and ended by stop; the device, session and image reader callbacks all run
     * on its looper.
     */
    private HandlerThread thread;
    private Handler handler;
    /**
     * Set in onOpened and cleared on disconnect, error or stop; start returns early while it is
     * non-null.
     */
    private CameraDevice device;
    private CameraCaptureSession session;
    private ImageReader imageReader;
    /**
     * Kept so that setFocusArea and reSetCamera can change settings and rebuild the repeating
     * preview request with the same target surface.
     */
    private CaptureRequest.Builder previewRequest;
    private Size previewSize;
    /**
     * Sensor active array in pixels; setFocusArea maps touch points into it.
     */
    private Rect sensorArea;

    private TorvenorCamera2Helper(Builder b) {
        listener = b.listener;
        cameraId = b.cameraId;
        context = b.context;
        isMirror = b.isMirror;
        textureView = b.textureView;
        previewViewSize = b.previewViewSize;
        rotation = b.rotation;
    }

    @SuppressLint("MissingPermission")
    public synchronized void start() {
        if (device != null) return;
        thread = new HandlerThread("TorvenorCamera2");
        thread.start();
        handler = new Handler(thread.getLooper());
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics c = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            sensorArea = c.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // The JPEG reader uses the largest output size, and the preview uses the size whose
            // width is nearest the view's; a missing configuration map makes both fall back to
            // their defaults.
            Size jpeg = largest(map == null ? null : map.getOutputSizes(ImageFormat.JPEG));
            previewSize = closest(map == null ? null : map.getOutputSizes(SurfaceTexture.class));
            // With maxImages 2, at most two captured images can be held at once; savePicture
            // closes each one so the reader can take the next.
            imageReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(this::savePicture, handler);
            Integer orientation = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Offset between sensor and display, with rotation counted in quarter turns. For
            // example, sensor 90 and rotation 1 give (90 - 90 + 360) % 360 = 0, and sensor 270
            // with rotation 0 gives 270; adding 360 keeps the result non-negative.
            final int displayOrientation = ((orientation == null ? 0 : orientation) - rotation * 90 + 360) % 360;
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    // The listener is told first and then the preview starts; session is only set
                    // later, in onConfigured, so captures are ignored until then.
                    listener.onCameraOpened(camera, cameraId, previewSize, displayOrientation, isMirror);
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Closing the device and clearing the field lets a later start open the camera
                    // again.
                    camera.close();
                    device = null;
                    listener.onCameraClosed();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    device = null;
                    listener.onCameraError(new IllegalStateException("Camera error " + error));
                }
            }, handler);
        } catch (Exception e) {
            // Errors from the lookup or from openCamera, such as a missing permission or an
            // unknown camera id, are reported to the listener rather than thrown; this call runs
            // on the caller's thread.
            listener.onCameraError(e);
        }
    }

    private void startPreview() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // When the view has no texture yet, a new SurfaceTexture is used so the session can
            // still be created.
            if (texture == null) texture = new SurfaceTexture(0);
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequest = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequest.addTarget(surface);
            // Every output surface must be declared when the session is created; a still capture
            // can target the reader only because its surface is in this list.
            device.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    session = s;
                    try {
                        // The preview repeats until setFocusArea, reSetCamera or stop replaces or
                        // ends it.
                        s.setRepeatingRequest(previewRequest.build(), null, handler);
                    } catch (CameraAccessException e) {
                        listener.onCameraError(e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    listener.onCameraError(new IllegalStateException("Camera session could not be configured"));
                }
            }, handler);
        } catch (CameraAccessException e) {
            listener.onCameraError(e);
        }
    }

    public void captureImage() {
        // Does nothing until onConfigured has set the session; the image arrives later in
        // savePicture rather than as a return value.
        if (device == null || session == null) return;
        try {
            CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(imageReader.getSurface());
            session.capture(request.build(), new CameraCaptureSession.CaptureCallback() {
            }, handler);
        } catch (CameraAccessException e) {
            listener.onCameraError(e);
        }
    }

    private void savePicture(ImageReader reader) {
        // try-with-resources closes the Image even on failure, freeing its slot in the reader.
        try (Image image = reader.acquireNextImage()) {
            // A JPEG image carries the whole compressed file in its single plane, so the bytes are
            // written out as they are.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            // Each capture gets a new, uniquely named file in the cache directory.
            File file = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            }
            // The listener receives the bytes and the file, then onCaptureCompleted, all on the
            // handler thread.
            listener.onPictureAvailable(jpeg, file);
            listener.onCaptureCompleted();
        } catch (IOException | RuntimeException e) {
            listener.onCameraError(e);
        }
    }

    /** Focus and metering on the touched point of the preview. */
    public void setFocusArea(int x, int y, int previewWidth) throws CameraAccessException {
        // Returns before the session exists, without sensor data, or for a preview width of zero,
        // which the scale divides by.
        if (session == null || sensorArea == null || previewWidth == 0) return;
        // Both axes are scaled by the width ratio. With sensor width 4000 and preview width 1000
        // the scale is 4, so a touch at (250, 100) maps to (1000, 400); half is 4000 / 20 = 200,
        // and the region is 400 by 400 starting at (800, 200).
        float scale = (float) sensorArea.width() / previewWidth;
        int cx = (int) (x * scale), cy = (int) (y * scale), half = sensorArea.width() / 20;
        MeteringRectangle area = new MeteringRectangle(Math.max(0, cx - half), Math.max(0, cy - half), half * 2, half * 2,
                MeteringRectangle.METERING_WEIGHT_MAX);
        previewRequest.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{area});
        previewRequest.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{area});
        // The trigger is sent once in a single capture and then set back to idle for the repeating
        // request, so autofocus is not restarted on every frame.
        previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        session.capture(previewRequest.build(), null, handler);
        previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        session.setRepeatingRequest(previewRequest.build(), null, handler);
    }

    /** Back to the preview after a capture. */
    public void reSetCamera() {
        // Returns while no session exists; otherwise the repeating preview restarts with the
        // autofocus trigger idle.
        if (session == null) return;
        try {
            previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            session.setRepeatingRequest(previewRequest.build(), null, handler);
        } catch (CameraAccessException e) {
            listener.onCameraError(e);
        }
    }

    /**
     * Closes the session first, then the device, reader and thread; each field is nulled so a
     * second stop does nothing and start can run again.
     */
    public synchronized void stop() {
        if (session != null) session.close();
        session = null;
        if (device != null) {
            device.close();
            // onCameraClosed is reported only when a device was open.
            listener.onCameraClosed();
        }
        device = null;
        if (imageReader != null) imageReader.close();
        imageReader = null;
        if (thread != null) thread.quitSafely();
        thread = null;
    }

    public void release() {
        stop();
    }

    /**
     * Starts from 1280x720 and keeps whichever size has the larger pixel area; for example,
     * 4000x3000 (12,000,000) beats 1920x1080 (2,073,600). With no sizes it returns 1280x720.
     */
    private static Size largest(Size[] sizes) {
        Size best = new Size(1280, 720);
        if (sizes == null) return best;
        for (Size s : sizes) if (s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight()) best = s;
        return best;
    }

    /**
     * The target is the view size, or 1280x720 for dimensions that are not set, and only widths
     * are compared, with the earlier size winning a tie. For example, view width 1080 with sizes
     * 1920, 1280 and 960 picks 960, which is 120 away against 200 and 840.
     */
    private Size closest(Size[] sizes) {
        Size best = new Size(previewViewSize.x > 0 ? previewViewSize.x : 1280, previewViewSize.y > 0 ? previewViewSize.y : 720);
        if (sizes == null || sizes.length == 0) return best;
        Size pick = sizes[0];
        for (Size s : sizes) {
            if (Math.abs(s.getWidth() - best.getWidth()) < Math.abs(pick.getWidth() - best.getWidth())) pick = s;
        }
        return pick;
    }

    /**
     * Defaults are camera id "0", no mirroring, rotation 0 and an empty Point, which makes closest
     * fall back to 1280x720; context, listener and textureView have no default and must be set
     * before start.
     */
    public static class Builder {
        private TorvenorCamera2Listener listener;
        private String cameraId = "0";
        private Context context;
        private boolean isMirror;
        private TextureView textureView;
        private Point previewViewSize = new Point();
        private int rotation;

        public Builder cameraListener(TorvenorCamera2Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder specificCameraId(String cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder isMirror(boolean isMirror) {
            this.isMirror = isMirror;
            return this;
        }

        public Builder previewOn(TextureView textureView) {
            this.textureView = textureView;
            return this;
        }

        public Builder previewViewSize(Point previewViewSize) {
            this.previewViewSize = previewViewSize;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public TorvenorCamera2Helper build() {
            return new TorvenorCamera2Helper(this);
        }
    }
}
