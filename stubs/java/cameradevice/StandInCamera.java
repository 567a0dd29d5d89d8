// Stand-in for the phone's camera under CameraX (what camera-camera2 and the device give): a back and a front camera that see one picture (show) and hand it to the bound use cases, frames to image analysis and a JPEG to image capture. The manifest names Provider as CameraX's default configuration.
package cameradevice;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ExposureState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ForwardingImageProxy;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.ImageReaderProxyProvider;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.imagecapture.RgbaImageProxy;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class StandInCamera implements CameraInternal {

    /** What every camera sees until show is called: an empty grey frame. */
    static Bitmap scene = grey();
    /** Frames a second that a camera hands to image analysis. */
    static final int FPS = 10;
    static final List<Size> SIZES = Arrays.asList(new Size(640, 480), new Size(320, 240));
    static final Map<Surface, Reader> READERS = Collections.synchronizedMap(new HashMap<>());

    final String id;
    final int lensFacing;
    final Info info = new Info();
    final Control control = new Control();
    final LiveDataObservable<State> state = new LiveDataObservable<>();
    final MutableLiveData<CameraState> publicState = new MutableLiveData<>(CameraState.create(CameraState.Type.CLOSED));
    final Set<UseCase> attached = new LinkedHashSet<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean open;

    StandInCamera(String id, int lensFacing) {
        this.id = id;
        this.lensFacing = lensFacing;
        state.postValue(State.CLOSED);
    }

    /** Points every camera at a picture: the frames and photos they take show it from now on. */
    public static void show(Bitmap picture) {
        scene = picture;
    }

    static Bitmap grey() {
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(128, 128, 128));
        return b;
    }

    /** The reader that a use case's surface belongs to, when the surface is ready. */
    static Reader reader(DeferrableSurface surface) {
        ListenableFuture<Surface> f = surface.getSurface();
        if (!f.isDone()) return null;
        try {
            return READERS.get(f.get());
        } catch (Exception e) {
            return null;
        }
    }

    /** While the camera is open, hands a frame of the scene to every analysis surface, FPS times a second. */
    final Runnable streaming = new Runnable() {
        @Override
        public void run() {
            if (!open) return;
            List<UseCase> useCases;
            synchronized (attached) {
                useCases = new ArrayList<>(attached);
            }
            for (UseCase useCase : useCases) {
                for (DeferrableSurface s : useCase.getSessionConfig().getSurfaces()) {
                    Reader r = reader(s);
                    // Analysis surfaces get a JPEG of the fixed scene. Camera-camera2 delivers
                    // frames from the sensor, and ImageAnalysis takes YUV_420_888 by default.
                    if (r != null && r.format != ImageFormat.JPEG) r.post(JpegImage.of(r.width, r.height));
                }
            }
            handler.postDelayed(this, 1000 / FPS);
        }
    };

    @Override
    public void open() {
        handler.post(() -> {
            if (open) return;
            open = true;
            state.postValue(State.OPEN);
            publicState.setValue(CameraState.create(CameraState.Type.OPEN));
            handler.postDelayed(streaming, 1000 / FPS);
        });
    }

    @Override
    public void close() {
        handler.post(() -> {
            open = false;
            handler.removeCallbacks(streaming);
            state.postValue(State.CLOSED);
            publicState.setValue(CameraState.create(CameraState.Type.CLOSED));
        });
    }

    @Override
    public ListenableFuture<Void> release() {
        close();
        return Futures.immediateFuture(null);
    }

    @Override
    public Observable<State> getCameraState() {
        return state;
    }

    @Override
    public void attachUseCases(Collection<UseCase> useCases) {
        synchronized (attached) {
            attached.addAll(useCases);
        }
        for (UseCase u : useCases) {
            u.onSessionStart();
            u.onCameraControlReady();
        }
        open();
    }

    @Override
    public void detachUseCases(Collection<UseCase> useCases) {
        synchronized (attached) {
            attached.removeAll(useCases);
        }
        for (UseCase u : useCases) u.onSessionStop();
    }

    @Override
    public CameraControlInternal getCameraControlInternal() {
        return control;
    }

    @Override
    public CameraInfoInternal getCameraInfoInternal() {
        return info;
    }

    /**
     * These four callbacks do nothing here, where camera-camera2 updates its capture session when
     * a use case changes state.
     */
    @Override
    public void onUseCaseActive(UseCase useCase) {
    }

    @Override
    public void onUseCaseInactive(UseCase useCase) {
    }

    @Override
    public void onUseCaseUpdated(UseCase useCase) {
    }

    @Override
    public void onUseCaseReset(UseCase useCase) {
    }

    /** What the camera is: its lens, a sensor without rotation, the sizes it takes. */
    class Info implements CameraInfoInternal {
        @Override
        public String getCameraId() {
            return id;
        }

        @Override
        public int getLensFacing() {
            return lensFacing;
        }

        @Override
        public Object getCameraCharacteristics() {
            // Returns null here, where camera-camera2 returns the device's CameraCharacteristics.
            return null;
        }

        @Override
        public Object getPhysicalCameraCharacteristics(String physicalCameraId) {
            return null;
        }

        @Override
        public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) {
        }

        @Override
        public void removeSessionCaptureCallback(CameraCaptureCallback callback) {
        }

        @Override
        public Quirks getCameraQuirks() {
            // Always empty here, with no device quirks applied.
            return new Quirks(new ArrayList<>());
        }

        @Override
        public EncoderProfilesProvider getEncoderProfilesProvider() {
            return EncoderProfilesProvider.EMPTY;
        }

        @Override
        public Timebase getTimebase() {
            return Timebase.UPTIME;
        }

        @Override
        public Set<Integer> getSupportedOutputFormats() {
            return new LinkedHashSet<>(Arrays.asList(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE));
        }

        @Override
        public List<Size> getSupportedResolutions(int format) {
            return SIZES;
        }

        @Override
        public List<Size> getSupportedHighResolutions(int format) {
            return Collections.emptyList();
        }

        @Override
        public Set<DynamicRange> getSupportedDynamicRanges() {
            return Collections.singleton(DynamicRange.SDR);
        }

        @Override
        public boolean isHighSpeedSupported() {
            return false;
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRanges() {
            return Collections.emptySet();
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRangesFor(Size size) {
            return Collections.emptySet();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutions() {
            return Collections.emptyList();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutionsFor(Range<Integer> fpsRange) {
            return Collections.emptyList();
        }

        @Override
        public Rect getSensorRect() {
            // A fixed 640x480 sensor area, not one read from the device.
            return new Rect(0, 0, 640, 480);
        }

        @Override
        public boolean isPreviewStabilizationSupported() {
            return false;
        }

        @Override
        public boolean isVideoStabilizationSupported() {
            return false;
        }

        @Override
        public int getSensorRotationDegrees() {
            // Fixed at 0 whatever rotation is asked for. Camera-camera2 reads the sensor
            // orientation and folds in the requested rotation.
            return 0;
        }

        @Override
        public int getSensorRotationDegrees(int relativeRotation) {
            return 0;
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return new MutableLiveData<>(0);
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            // This LiveData never holds a value here. In camera-camera2 it holds the current zoom
            // ratio and range.
            return new MutableLiveData<>();
        }

        @Override
        public ExposureState getExposureState() {
            // Returns null here, where camera-camera2 returns the device's exposure compensation
            // range and index.
            return null;
        }

        @Override
        public LiveData<CameraState> getCameraState() {
            return publicState;
        }

        @Override
        public String getImplementationType() {
            return IMPLEMENTATION_TYPE_FAKE;
        }

        @Override
        public CameraSelector getCameraSelector() {
            return new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        }
    }

    /** Takes pictures: each still request puts a JPEG of the scene on the request's surfaces. */
    class Control implements CameraControlInternal {
        int flashMode;
        boolean zslDisabled;

        @Override
        public ListenableFuture<List<Void>> submitStillCaptureRequests(List<CaptureConfig> captureConfigs, int captureMode, int flashType) {
            List<Void> done = new ArrayList<>();
            for (CaptureConfig config : captureConfigs) {
                done.add(null);
                handler.post(() -> {
                    for (CameraCaptureCallback c : config.getCameraCaptureCallbacks()) c.onCaptureStarted(config.getId());
                    for (DeferrableSurface s : config.getSurfaces()) {
                        Reader r = reader(s);
                        if (r != null) r.post(JpegImage.of(r.width, r.height));
                    }
                    for (CameraCaptureCallback c : config.getCameraCaptureCallbacks()) {
                        c.onCaptureCompleted(config.getId(), CameraCaptureResult.EmptyCameraCaptureResult.create());
                    }
                });
            }
            return Futures.immediateFuture(done);
        }

        @Override
        public int getFlashMode() {
            return flashMode;
        }

        @Override
        public void setFlashMode(int flashMode) {
            // Only stored; no photo is taken with flash.
            this.flashMode = flashMode;
        }

        @Override
        public void addZslConfig(SessionConfig.Builder sessionConfigBuilder) {
        }

        @Override
        public void clearZslConfig() {
        }

        @Override
        public void setZslDisabledByUserCaseConfig(boolean disabled) {
            zslDisabled = disabled;
        }

        @Override
        public boolean isZslDisabledByByUserCaseConfig() {
            return zslDisabled;
        }

        @Override
        public SessionConfig getSessionConfig() {
            return SessionConfig.defaultEmptySessionConfig();
        }

        @Override
        public void addInteropConfig(Config config) {
        }

        @Override
        public void clearInteropConfig() {
        }

        @Override
        public Config getInteropConfig() {
            return OptionsBundle.emptyBundle();
        }

        /**
         * Torch, zoom and focus requests change nothing here and report success at once.
         */
        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            return Futures.immediateFuture(FocusMeteringResult.emptyInstance());
        }

        @Override
        public ListenableFuture<Void> cancelFocusAndMetering() {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Integer> setExposureCompensationIndex(int value) {
            // Echoes the index back with no range check, where camera-camera2 fails an index
            // outside the device's range.
            return Futures.immediateFuture(value);
        }
    }

    /** A frame or photo as the camera's JPEG encoder hands it over: one plane holding the JPEG bytes. */
    static class JpegImage extends ForwardingImageProxy {
        /** The scene, in the size that a surface takes. */
        static JpegImage of(int width, int height) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The scene is scaled to the reader's size and compressed at a fixed quality of 95,
            // whatever the capture asks for.
            Bitmap.createScaledBitmap(scene, width, height, true).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            return new JpegImage(jpeg.toByteArray(), width, height);
        }

        JpegImage(byte[] jpeg, int width, int height) {
            super(new RgbaImageProxy(ByteBuffer.wrap(jpeg), 1, width, height, new Rect(0, 0, width, height), 0, new Matrix(), 0));
        }

        final ImageInfo info = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, new Matrix(), 0);

        @Override
        public int getFormat() {
            // Every image reports JPEG, including analysis frames, where an image from a YUV
            // reader reports YUV_420_888.
            return ImageFormat.JPEG;
        }

        @Override
        public ImageInfo getImageInfo() {
            // A fixed timestamp, taken when the image is made, with rotation 0 and no tags.
            return info;
        }
    }

    /** The image queue behind a use case's surface, in place of the device's ImageReader. */
    static class Reader implements ImageReaderProxy {
        final int width, height, format, maxImages;
        final Surface surface = new Surface();
        final LinkedList<ImageProxy> images = new LinkedList<>();
        OnImageAvailableListener listener;
        Executor executor;

        Reader(int width, int height, int format, int maxImages) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.maxImages = maxImages;
            READERS.put(surface, this);
        }

        /** A new image from the camera; dropped as a device drops frames when the queue is full. */
        void post(ImageProxy image) {
            OnImageAvailableListener l;
            Executor e;
            synchronized (this) {
                if (listener == null || images.size() >= maxImages) {
                    image.close();
                    return;
                }
                images.add(image);
                l = listener;
                e = executor;
            }
            e.execute(() -> l.onImageAvailable(this));
        }

        @Override
        public synchronized ImageProxy acquireLatestImage() {
            while (images.size() > 1) images.removeFirst().close();
            return images.poll();
        }

        @Override
        public synchronized ImageProxy acquireNextImage() {
            return images.poll();
        }

        @Override
        public synchronized void close() {
            READERS.remove(surface);
            while (!images.isEmpty()) images.removeFirst().close();
            listener = null;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getImageFormat() {
            return format;
        }

        @Override
        public int getMaxImages() {
            return maxImages;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public synchronized void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }

        @Override
        public synchronized void clearOnImageAvailableListener() {
            listener = null;
        }
    }

    /** CameraX's configuration for these cameras, named in the manifest as its default provider. */
    public static class Provider implements CameraXConfig.Provider {
        @Override
        public CameraXConfig getCameraXConfig() {
            Map<String, CameraInternal> cameras = new LinkedHashMap<>();
            cameras.put("0", new StandInCamera("0", CameraSelector.LENS_FACING_BACK));
            cameras.put("1", new StandInCamera("1", CameraSelector.LENS_FACING_FRONT));
            // Each reader is built with a queue depth of at least 2, even when CameraX asks for 1.
            ImageReaderProxyProvider readers = (width, height, format, queueDepth, usage) -> new Reader(width, height, format, Math.max(queueDepth, 2));
            return new CameraXConfig.Builder()
                    .setCameraFactoryProvider((context, threadConfig, limiter, retryTimeout, config, calculator) -> new Factory(cameras))
                    .setDeviceSurfaceManagerProvider((context, cameraManager, ids) -> new Surfaces())
                    .setUseCaseConfigFactoryProvider(context -> (captureType, captureMode) -> {
                        MutableOptionsBundle c = MutableOptionsBundle.create();
                        c.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, new SessionConfig.Builder().build());
                        c.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (SessionConfig.OptionUnpacker) (resolution, useCaseConfig, builder) -> {
                        });
                        c.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, new CaptureConfig.Builder().build());
                        c.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (CaptureConfig.OptionUnpacker) (useCaseConfig, builder) -> {
                        });
                        c.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, readers);
                        c.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, readers);
                        return OptionsBundle.from(c);
                    })
                    .build();
        }
    }

    static class Factory implements CameraFactory, CameraCoordinator {
        final Map<String, CameraInternal> cameras;
        final List<androidx.camera.core.CameraInfo> active = new ArrayList<>();
        int mode = CAMERA_OPERATING_MODE_UNSPECIFIED;

        Factory(Map<String, CameraInternal> cameras) {
            this.cameras = cameras;
        }

        @Override
        public CameraInternal getCamera(String cameraId) {
            return cameras.get(cameraId);
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            return new LinkedHashSet<>(cameras.keySet());
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            return this;
        }

        @Override
        public Object getCameraManager() {
            return null;
        }

        @Override
        public Observable<List<androidx.camera.core.CameraIdentifier>> getCameraPresenceSource() {
            List<androidx.camera.core.CameraIdentifier> ids = new ArrayList<>();
            for (String id : cameras.keySet()) ids.add(androidx.camera.core.CameraIdentifier.create(id));
            return ConstantObservable.withValue(ids);
        }

        @Override
        public void onCameraIdsUpdated(List<String> cameraIds) {
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }

        @Override
        public List<List<CameraSelector>> getConcurrentCameraSelectors() {
            return Collections.emptyList();
        }

        @Override
        public List<androidx.camera.core.CameraInfo> getActiveConcurrentCameraInfos() {
            return active;
        }

        @Override
        public void setActiveConcurrentCameraInfos(List<androidx.camera.core.CameraInfo> cameraInfos) {
            active.clear();
            active.addAll(cameraInfos);
        }

        @Override
        public String getPairedConcurrentCameraId(String cameraId) {
            return null;
        }

        @Override
        public int getCameraOperatingMode() {
            return mode;
        }

        @Override
        public void setCameraOperatingMode(int cameraOperatingMode) {
            mode = cameraOperatingMode;
        }

        @Override
        public void addListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void removeListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void shutdown() {
        }
    }

    /** Gives each use case the largest size it accepts. */
    static class Surfaces implements CameraDeviceSurfaceManager {
        @Override
        public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size, StreamUseCase streamUseCase) {
            // Every stream is classed as VGA whatever its size. Camera-camera2 classifies the size
            // against the device's size limits.
            return SurfaceConfig.create(SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.VGA);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId, List<AttachedSurfaceInfo> existingSurfaces,
                Map<UseCaseConfig<?>, List<Size>> newUseCaseConfigsSupportedSizeMap, boolean isPreviewStabilizationOn,
                boolean hasVideoCapture, boolean isFeatureComboInvocation, boolean findMaxSupportedFrameRate) {
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            for (Map.Entry<UseCaseConfig<?>, List<Size>> e : newUseCaseConfigsSupportedSizeMap.entrySet()) {
                // Takes the first size listed for each use case, or 640x480 when none is listed.
                // This is only the largest size if the list is ordered largest first.
                Size size = e.getValue().isEmpty() ? SIZES.get(0) : e.getValue().get(0);
                specs.put(e.getKey(), StreamSpec.builder(size).build());
            }
            Map<AttachedSurfaceInfo, StreamSpec> attached = new HashMap<>();
            for (AttachedSurfaceInfo a : existingSurfaces) attached.put(a, StreamSpec.builder(a.getSize()).build());
            // The maximum frame rate reported is always FPS, 10, for any combination of streams.
            return new SurfaceStreamSpecQueryResult(specs, attached, FPS);
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }
}
