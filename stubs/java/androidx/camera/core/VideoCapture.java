// Stand-in for CameraX's old VideoCapture use case (androidx.camera.core.VideoCapture, CameraX 1.0.x), which the served CameraX no longer has: records the time between start and stop into the output file and reports it saved.
package androidx.camera.core;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Size;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class VideoCapture extends UseCase {

    private final int frameRate;
    private OutputFileOptions recording;
    private Executor executor;
    private OnVideoSavedCallback callback;
    private long startedAt;

    VideoCapture(Builder builder) {
        super(new ImageAnalysis.Builder().getUseCaseConfig());
        this.frameRate = builder.frameRate;
    }

    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, UseCaseConfigFactory factory) {
        // Gives no default configuration, where CameraX's VideoCapture returns one built from its
        // own defaults.
        return null;
    }

    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(Config config) {
        return new ImageAnalysis.Builder();
    }

    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        this.recording = options;
        this.executor = executor;
        this.callback = callback;
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public void stopRecording() {
        if (recording == null) return;
        final OutputFileOptions options = recording;
        final OnVideoSavedCallback cb = callback;
        recording = null;
        final long millis = SystemClock.elapsedRealtime() - startedAt;
        executor.execute(() -> {
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                // Writes one line of text with the elapsed time and frame rate. CameraX encodes
                // the camera's video and audio into this file instead.
                out.write(("video " + millis + " ms at " + frameRate + " fps").getBytes());
                cb.onVideoSaved(new OutputFileResults(Uri.fromFile(options.file)));
            } catch (IOException e) {
                cb.onError(1, e.getMessage(), e);
            }
        });
    }

    public static class Builder {
        private int frameRate = 30;

        /**
         * Ignores the argument here, as the other setters do except the frame rate. CameraX's
         * builder stores these in the use case's configuration.
         */
        public Builder setTargetAspectRatio(int ratio) {
            return this;
        }

        public Builder setMaxResolution(Size size) {
            return this;
        }

        public Builder setCameraSelector(CameraSelector selector) {
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture(this);
        }
    }

    public static class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }
}
