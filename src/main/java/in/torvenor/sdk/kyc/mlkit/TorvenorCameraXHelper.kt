/*
 * Runs a CameraX preview, a frame-analysis stream and still capture, optionally running face or
 * object detection on live frames and drawing the results on a GraphicOverlay. A Builder collects
 * the settings, and construction records the live-viewport preference. startCamera binds the
 * preview first because that creates the CameraSelector the analysis binding needs, so the order
 * cannot be swapped. Binding to a lifecycle is left to the CameraListener, which also receives
 * errors and the Uri of each capture. takePhoto saves a capture, overwrites it with the current
 * preview frame, compresses it and unbinds preview and analysis.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.compressor.TorvenorCompressor
import `in`.torvenor.sdk.kyc.mlkit.object_detection.ObjectDetectorProcessor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Created only through Builder.build. context, cameraId and graphicOverlay are required: if any is
 * missing, the non-null assertions below throw NullPointerException during construction.
 */
class TorvenorCameraXHelper private constructor(builder: Builder) {
    var context: Context = builder.context!!
    var mActivity: AppCompatActivity? = builder.mActivity
    var detectiotypen: String? = builder.detectiotypen
    /**
     * Holds a file, not a directory: the latest capture target. takePhoto sets it to a fresh temp
     * file, and it is replaced by the compressed file once compression succeeds.
     */
    private var outputDirectory: File? = null
    /**
     * Used as a CameraX lens-facing value. It is passed to requireLensFacing and compared with the
     * front-facing value 0 to decide whether frames and captures are mirrored.
     */
    var cameraId: Int = builder.cameraId!!
    /**
     * Stays null before the first analysis bind and whenever detectiotypen is NOT_REQUIRED.
     */
    private var imageProcessor: VisionImageProcessor? = null
    /**
     * Set to true on every analysis bind and cleared after the first frame, so overlay geometry is
     * sent once per binding rather than once per frame.
     */
    private var needUpdateGraphicOverlayImageSourceInfo = false
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    var graphicOverlay: GraphicOverlay = builder.graphicOverlay!!
    var previewView: PreviewView? = builder.previewView
    var landmark: Int? = builder.landmark
    var contourMode: Int? = builder.contourMode
    var classificationMode: Int? = builder.classificationMode
    var performanceMode: Int? = builder.performanceMode
    /**
     * When this is null, both bind methods return without binding anything.
     */
    var cameraProvider: ProcessCameraProvider? = builder.cameraProvider
    private var imageCapture: ImageCapture? = null
    private var cameraSelector: CameraSelector? = null
    var cameraListener: CameraListener? = builder.cameraListener

    /**
     * Each setter returns the same builder for chaining. isCameraLivePort is not kept on the
     * helper; init only writes it into preferences.
     */
    data class Builder(
        var context: Context? = null,
        var detectiotypen: String? = null,
        var cameraId: Int? = null,
        var graphicOverlay: GraphicOverlay? = null,
        var previewView: PreviewView? = null,
        var landmark: Int? = null,
        var contourMode: Int? = null,
        var classificationMode: Int? = null,
        var performanceMode: Int? = null,
        var cameraProvider: ProcessCameraProvider? = null,
        var mActivity: AppCompatActivity? = null,
        var cameraListener: CameraListener? = null,
        var isCameraLivePort: Boolean? = null
    ) {
        fun withContext(context: Context) = apply { this.context = context }
        fun setDetectionType(detectiotypen: String) = apply { this.detectiotypen = detectiotypen }
        fun setCameraId(cameraId: Int) = apply { this.cameraId = cameraId }
        fun setOverlay(graphicOverlay: GraphicOverlay) = apply { this.graphicOverlay = graphicOverlay }
        fun setPreview(previewView: PreviewView) = apply { this.previewView = previewView }
        fun setLandMarkMode(landmark: Int) = apply { this.landmark = landmark }
        fun setContourMode(contourMode: Int) = apply { this.contourMode = contourMode }
        fun setClassificationMode(classificationMode: Int) = apply { this.classificationMode = classificationMode }
        fun setPerformanceMode(performanceMode: Int) = apply { this.performanceMode = performanceMode }
        fun setCameraListener(cameraListener: CameraListener) = apply { this.cameraListener = cameraListener }
        fun setCameraLivePort(isCameraLivePort: Boolean) = apply { this.isCameraLivePort = isCameraLivePort }
        fun setCameraProvider(cameraProvider: ProcessCameraProvider) = apply { this.cameraProvider = cameraProvider }

        fun build(): TorvenorCameraXHelper = TorvenorCameraXHelper(this)
    }

    /**
     * Runs once per helper, before any camera binding, so the preference is in place when the
     * camera starts.
     */
    init {
        PreferenceUtils.setCameraLiveportEnabled(
            context,
            builder.isCameraLivePort,
            R.string.pref_key_camera_live_viewport
        )
    }

    /**
     * Replaces any earlier analysis setup. It unbinds the old analysis and capture use cases and
     * stops the old processor before creating new ones, so a repeated startCamera does not leave
     * two analyzers running.
     */
    private fun bindAnalysisUseCase() {
        if (cameraProvider == null) {
            return
        }
        if (analysisUseCase != null) {
            cameraProvider!!.unbind(analysisUseCase)
        }
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
        if (imageCapture != null) {
            cameraProvider!!.unbind(imageCapture)
        }
        try {
            // Only FACE_DETECTION, OBJECT_DETECTION and NOT_REQUIRED are accepted. Any other
            // value, BARCODE_SCANNING included, reaches the else branch and throws.
            imageProcessor = when (detectiotypen) {
                FACE_DETECTION -> FaceDetectorProcessor(
                    context,
                    PreferenceUtils.getFaceDetectorOptionsForLivePreview(
                        context,
                        classificationMode
                    )
                )
                OBJECT_DETECTION -> ObjectDetectorProcessor(
                    context,
                    ObjectDetectorOptions.Builder()
                            .setDetectorMode(ObjectDetectorOptions.STREAM_MODE)
                            .enableClassification().build())
                NOT_REQUIRED -> {
                    Log.e("Torvenor", "Not_Required")
                    null
                }

                else -> throw IllegalStateException("Invalid model name")
            }
        } catch (e: Exception) {
            // Returning here skips creating capture and analysis, so after a failed rebuild
            // nothing new is bound and the earlier use cases stay unbound.
            Log.e("Torvenor", "Can not create image processor: $detectiotypen", e)
            return
        }
        // A new capture use case is built on every bind and tuned for low latency rather than
        // quality.
        imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()

        val builder = ImageAnalysis.Builder()
        // When no size is stored, CameraX chooses the analysis resolution itself.
        val targetAnalysisSize = PreferenceUtils.getCameraXTargetAnalysisSize(context)
        if (targetAnalysisSize != null) {
            builder.setTargetResolution(targetAnalysisSize)
        }
        analysisUseCase = builder.build()

        needUpdateGraphicOverlayImageSourceInfo = true
        // The analyzer runs on the main executor, so detection work and overlay updates share the
        // UI thread.
        analysisUseCase!!.setAnalyzer(ContextCompat.getMainExecutor(context)) { imageProxy: ImageProxy ->
            if (needUpdateGraphicOverlayImageSourceInfo) {
                val isImageFlipped = cameraId == CameraSelector.LENS_FACING_FRONT
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                // The overlay needs upright dimensions. A 640x480 frame at 90 degrees is reported
                // as 480x640, while at 0 or 180 degrees it stays 640x480.
                if (rotationDegrees == 0 || rotationDegrees == 180) {
                    graphicOverlay.setImageSourceInfo(
                        imageProxy.width,
                        imageProxy.height,
                        isImageFlipped
                    )
                } else {
                    graphicOverlay.setImageSourceInfo(
                        imageProxy.height,
                        imageProxy.width,
                        isImageFlipped
                    )
                }
                needUpdateGraphicOverlayImageSourceInfo = false
            }
            try {
                // With NOT_REQUIRED the processor is null, and this guard keeps the assertion
                // below from throwing.
                if (!detectiotypen.equals(NOT_REQUIRED))
                    imageProcessor!!.processImageProxy(imageProxy, graphicOverlay)
            } catch (e: MlKitException) {
                // Only MlKitException is forwarded to the listener; other exceptions from
                // processing propagate out of the analyzer.
                cameraListener!!.onCameraError(e.localizedMessage)
            }
        }

        // The listener binds capture and analysis together. cameraSelector must already be set by
        // bindPreviewUseCase or this assertion throws.
        cameraListener!!.bindToLifecycleAnalysis(
            cameraProvider!!,
            cameraSelector!!,
            imageCapture!!,
            analysisUseCase!!
        )
    }

    private fun bindPreviewUseCase() {
        // Set before the provider check, so the selector exists even when no provider was
        // supplied.
        cameraSelector = CameraSelector.Builder().requireLensFacing(cameraId).build()
        if (cameraProvider == null) {
            return
        }
        if (previewUseCase != null) {
            cameraProvider!!.unbind(previewUseCase)
        }

        val builder = Preview.Builder()
        previewUseCase = builder.build()
        // previewView is required here, although the builder treats it as optional.
        previewUseCase!!.setSurfaceProvider(previewView!!.surfaceProvider)
        try {
            cameraListener!!.bindToLifecyclePreview(cameraProvider!!, cameraSelector!!, previewUseCase!!)

        }catch (e: Exception){
            // Rethrown as a plain Throwable that carries only the message, so callers lose the
            // original exception type and stack.
            throw Throwable(e.localizedMessage)
        }
    }

    /**
     * Creates an empty file in the app cache dir named JPEG_<timestamp>_<random digits>.JPEG.
     * createTempFile adds the random part, so two captures in the same second do not collide.
     * Returns null if creation fails.
     */
    private fun getOutputMediaFile(): File? {
        var fileImage: File? = null
        try {
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir: File = context.cacheDir
            fileImage = File.createTempFile(
                imageFileName,
                ".JPEG",
                storageDir
            )
        } catch (e: IOException) {
            // No file could be created; null is returned
        }
        return fileImage
    }

    /**
     * Writes the bitmap as a JPEG at full quality into the current capture file, replacing its
     * contents. Write and close errors are only printed.
     */
    fun saveBitmap(bitmap: Bitmap) {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(outputDirectory)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The order is required: bindAnalysisUseCase reads the cameraSelector that bindPreviewUseCase
     * creates.
     */
    fun startCamera() {
        bindPreviewUseCase()
        bindAnalysisUseCase()
    }

    /**
     * Stops detection only; the camera use cases stay bound.
     */
    fun stopVisionProcessor() {
        imageProcessor?.stop()
    }


    /**
     * Does nothing if analysis binding never created a capture use case.
     */
    fun takePhoto() {
        outputDirectory = getOutputMediaFile()
        val imageCapture = imageCapture ?: return
        val metadata = ImageCapture.Metadata()

        // Front-camera captures are saved mirrored to match what the preview shows.
        metadata.isReversedHorizontal = cameraId == LENS_FACING_FRONT
        val outputOptions = outputDirectory?.let {
            ImageCapture.OutputFileOptions
                .Builder(it).setMetadata(metadata)
                .build()
        }
        // If getOutputMediaFile returned null, outputOptions is null and this assertion throws
        // before any capture starts.
        imageCapture.takePicture(
            outputOptions!!, ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("Torvenor", "Photo capture failed: ${exc.message}", exc)
                    cameraListener!!.onCameraError(exc.message)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // The saved capture is overwritten with the current preview frame
                    val b: Bitmap = previewView?.bitmap!!
                    saveBitmap(b)
                    try {
                        // If compression throws, outputDirectory keeps the uncompressed file, and
                        // the Uri below points to that file instead.
                        val compressedImageFile = context.let { TorvenorCompressor(it).compressToFile(outputDirectory) }
                        outputDirectory = compressedImageFile
                    } catch (e: Exception) {
                        Log.e("Image_error", "compression not done")
                    }
                    val savedUri = Uri.fromFile(outputDirectory)
                    // The capture use case stays bound. Preview and analysis resume only after
                    // startCamera is called again.
                    cameraProvider!!.unbind(previewUseCase, analysisUseCase)
                    cameraListener!!.onImageCaptured(savedUri)

                }
            }
        )
    }

    /**
     * Lets the host own lifecycle binding and receive results. Both bind callbacks get use cases
     * this class has already configured.
     */
    interface CameraListener {
        fun onImageCaptured(bitmap: Uri)
        fun onCameraError(localizedMessage: String?)
        fun bindToLifecyclePreview(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
            previewUseCase: Preview
        )

        fun bindToLifecycleAnalysis(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
            imageCapture: ImageCapture,
            analysisUseCase: ImageAnalysis
        )


    }


    /**
     * LENS_FACING_FRONT and LENS_FACING_BACK match CameraSelector's values 0 and 1, so either set
     * can be passed as cameraId. The mode constants are the values expected by the builder's mode
     * setters.
     */
    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val OBJECT_DETECTION = "Object_Detection"
        const val FACE_DETECTION = "Face_Detection"
        const val BARCODE_SCANNING = "Barcode Scanning"
        const val LANDMARK_MODE_NONE = 1
        const val LANDMARK_MODE_ALL = 2
        const val CONTOUR_MODE_NONE = 1
        const val CONTOUR_MODE_ALL = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
        const val NOT_REQUIRED="NOT_REQUIRED"
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }




}
