/*
 * Hosts a camera screen that waits for a face, then records a short low-resolution video and hands
 * the result to a listener. onCreateView reads the launch arguments and sets up the views, then
 * observes the shared camera provider; each provider it receives triggers buildUseCases and then
 * bindImageAnalysis, which binds preview, video capture and face analysis together. Analysis
 * frames go through the face processor, and the shared callbacks instance reports faces back to
 * faceDetected, which reveals the record controls the first time a face appears. toggleRecording
 * starts or stops capture, and onPause/onResume tear down and rebuild the use cases, using
 * wasPaused and faceFound to reset the flow.
 */
package app.video.capture

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetectorOptions

import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks
import `in`.torvenor.sdk.kyc.mlkit.CameraXViewModel
import `in`.torvenor.sdk.kyc.mlkit.FaceDetectorProcessor
import `in`.torvenor.sdk.kyc.mlkit.GraphicOverlay
import `in`.torvenor.sdk.kyc.mlkit.PreferenceUtils
import `in`.torvenor.sdk.kyc.mlkit.VisionImageProcessor
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil
import `in`.torvenor.sdk.kyc.video.mainExecutor

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Registers itself as the face listener in onCreateView. The public listener field is lateinit and
 * is used before any other work, so the host must assign it before the view is created.
 */
class VideoCaptureFragment: Fragment(), TorvenorCallbacks.TorvenorFaceListener {

    private var preview: Preview? = null
    private var cameraSelector: CameraSelector? = null
    private lateinit var outputDirectory : File
    /**
     * Flipped at the end of every toggleRecording call and cleared in onPause. It decides whether
     * the next toggle starts a recording or stops one.
     */
    private var isRecording = false
    /**
     * Set only when onPause tore down a live capture. onResume uses it to rebuild the use cases,
     * and onVideoSaved reports the clip as interrupted while it is set.
     */
    private var wasPaused = false
    private lateinit var graphicOverlay: GraphicOverlay
    private var imageAnalysis: ImageAnalysis? = null
    private var imageProcessor: VisionImageProcessor? = null
    /**
     * Passed unchanged to PreferenceUtils when the face detector options are built.
     */
    private val detectorMode: Int = 1
    /**
     * Set true each time analysis is rebound, so that only the first frame after binding sends its
     * dimensions to the overlay.
     */
    private var needsImageSourceInfo = false
    /**
     * Latches after the first non-empty face list, so the UI switch in faceDetected runs once per
     * session until onPause clears it.
     */
    private var faceFound = false
    /**
     * Read from the "cameraId" argument; Bundle.getInt yields 0 when the key is missing, and 0 is
     * CameraSelector.LENS_FACING_FRONT.
     */
    private var lensFacing = -1
    lateinit var toastLayout : RelativeLayout
    lateinit var toastText : TextView
    lateinit var otpLayout : LinearLayout
    lateinit var errorLayout : LinearLayout
    private lateinit var detectionType : String
    private lateinit var instructionMessage : String
    private lateinit var otp : String
    private lateinit var type : String
    private lateinit var otpTextMessage : String
    private lateinit var otpAudioMessage : String
    private lateinit var preFaceDetectMessageTwo : String
    private lateinit var preFaceDetectMessageOne : String
    /**
     * True for 3000 ms after the first tap on the stop button; a second tap inside that window
     * stops the recording.
     */
    private var stopConfirmPending = false
    private lateinit var subType : String
    /**
     * Seconds shown as the total next to the chronometer. It is overwritten by the "video_length"
     * argument, which becomes 0 if that key is absent.
     */
    internal var videoLength = 10

    private lateinit var previewView : PreviewView
    private lateinit var activity: AppCompatActivity
    private lateinit var cameraProvider : ProcessCameraProvider
    internal var videoCapture: VideoCapture? = null

    lateinit var chronometer : Chronometer
    private lateinit var userInstructionList : ArrayList<String>
    lateinit var recordVideoButton: ImageView
    lateinit var stopVideoButton: ImageView
    lateinit var poweredTorvenorText : TextView
    lateinit var otpTorvenorText : TextView
    lateinit var buttonMessageText : TextView
    lateinit var callOtpText: TextView
    lateinit var userInstructionText: TextView
    lateinit var userInstructionMoreText: TextView
    lateinit var instructionImage: ImageView
    lateinit var instructionImageUp: ImageView
    lateinit var smallInstructionText: TextView
    lateinit var instructionText: TextView
    lateinit var chronometerTotalText: TextView

    lateinit var listener: VideoCaptureListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        activity = (getActivity() as AppCompatActivity?)!!

        val view = inflater.inflate(R.layout.torvenor_video_frag_layout, container, false)

        // Only the missing case is reported. When all permissions are present, the listener
        // receives no onPermissionsCheck call at all.
        if (!TorvenorUtil.permissionsGranted(activity, requiredPermissions)) {
            listener.onPermissionsCheck(false)
        }

        // Arguments
        arguments?.let {
            lensFacing = it.getInt("cameraId")
        }

        // Each lateinit string is assigned only when its key is present. type, otp,
        // instructionMessage, subType and both preFaceDetect messages are all read later, so a
        // missing key throws UninitializedPropertyAccessException.
        arguments?.let {
            it.getString("detection_type")?.let {
                detectionType = it
            }
        }

        arguments?.let {
            it.getString("instruction_message")?.let {
                instructionMessage = it
            }
        }

        arguments?.let {
            it.getString("otp")?.let {
                otp = it
            }
        }

        arguments?.let {
            it.getString("type")?.let {
                type = it
            }
        }

        arguments?.let {
            it.getString("subInstruction")
        }

        arguments?.let {
            it.getString("subType")?.let {
                subType = it
            }
        }

        arguments?.let {
            it.getString("otpTextMessage")?.let {
                otpTextMessage = it
            }
        }

        arguments?.let {
            it.getString("otpAudioMessage")?.let {
                otpAudioMessage = it
            }
        }

        arguments?.let {
            it.getString("preFaceDetectMessageOne")?.let {
                preFaceDetectMessageOne = it
            }
        }

        arguments?.let {
            it.getString("preFaceDetectMessageTwo")?.let {
                preFaceDetectMessageTwo = it
            }
        }

        arguments?.let {
            videoLength = it.getInt("video_length")
        }

        arguments?.let {
            it.getStringArrayList("user_instruction_list")?.let {
                userInstructionList = it
            }
        }

        previewView = view.findViewById(R.id.viewFinder)
        chronometer = view.findViewById(R.id.chronometer)
        chronometerTotalText = view.findViewById(R.id.txt_chronometer_total)
        recordVideoButton = view.findViewById(R.id.fabRecordVideo)
        stopVideoButton = view.findViewById(R.id.fabstopVideo)
        poweredTorvenorText = view.findViewById(R.id.txt_powered_torvenor)
        otpTorvenorText = view.findViewById(R.id.txt_otp_torvenor)
        instructionText = view.findViewById(R.id.txt_instruction)
        buttonMessageText = view.findViewById(R.id.txt_button_msg)
        callOtpText = view.findViewById(R.id.txt_call_otp)
        instructionImage = view.findViewById(R.id.torvenor_instruction_img)
        instructionImageUp = view.findViewById(R.id.torvenor_instruction_img_up)
        userInstructionText = view.findViewById(R.id.torvenor_txt_user_instruction)
        userInstructionMoreText = view.findViewById(R.id.torvenor_txt_user_instruction_more)
        smallInstructionText = view.findViewById(R.id.torvenor_txt_small_instruction)
        graphicOverlay = view.findViewById(R.id.graphic_overlay_video)
        toastLayout = view.findViewById(R.id.torvenor_toast_layout)
        toastText = view.findViewById(R.id.torvenor_txt_toast)
        otpLayout = view.findViewById(R.id.torvenor_lnr_otp)
        errorLayout = view.findViewById(R.id.torvenor_lnr_error)

        // Everything starts in the waiting-for-face state: only the button message and error
        // layout are visible, and the record controls stay hidden until faceDetected runs.
        otpTorvenorText.text = otp
        instructionText.text = instructionMessage
        instructionText.visibility = View.GONE
        buttonMessageText.visibility = View.VISIBLE
        errorLayout.visibility = View.VISIBLE
        otpLayout.visibility = View.GONE
        recordVideoButton.visibility = View.GONE
        stopVideoButton.visibility = View.GONE
        toastLayout.visibility = View.GONE
        poweredTorvenorText.visibility = View.GONE
        instructionImage.visibility = View.GONE
        instructionImageUp.visibility = View.GONE
        userInstructionText.visibility = View.GONE
        userInstructionMoreText.visibility = View.GONE

        TorvenorCallbacks.getInstance().listenFaceDetection(this)

        // Any type other than these three leaves the OTP views as set above. In the text and audio
        // cases, otpLayout stays hidden until a face is found.
        when (type) {
            "otp_none" -> {
                callOtpText.visibility = View.GONE
                otpLayout.visibility = View.GONE
                otpTorvenorText.visibility = View.GONE
            }
            "otp_text" -> {
                otpTorvenorText.visibility = View.VISIBLE
                callOtpText.text = otpTextMessage
            }
            "otp_audio" -> {
                otpTorvenorText.visibility = View.VISIBLE
                callOtpText.text = otpAudioMessage
            }
        }
        setClickListeners()

        // Strips both parentheses, so "(hold still)" is displayed as "hold still".
        preFaceDetectMessageTwo = preFaceDetectMessageTwo.replace("(", "")

        preFaceDetectMessageTwo = preFaceDetectMessageTwo.replace(")", "")

        smallInstructionText.text = preFaceDetectMessageTwo
        buttonMessageText.text = preFaceDetectMessageOne

        // Must come after every view lookup, because the observer's callback builds use cases that
        // read previewView and bind analysis that draws on graphicOverlay.
        observeCameraProvider()

        return view
    }

    override fun onPause() {
        super.onPause()
        // Runs only while a VideoCapture exists, so a second pause without an onResume in between
        // does nothing. Preview and analysis are unbound before stopCapture, which nulls them.
        videoCapture?.let {
            preview?.let { preview ->
                cameraProvider.unbind(preview, it)
                cameraProvider.unbind(preview, imageAnalysis)
                isRecording = false
                // Marks the teardown so that onResume knows to rebuild, and so that the pending
                // onVideoSaved reports this clip as interrupted.
                wasPaused = true
                faceFound = false
                buttonMessageText.visibility = View.VISIBLE
                errorLayout.visibility = View.VISIBLE
                recordVideoButton.visibility = View.GONE
                otpLayout.visibility = View.GONE
                stopVideoButton.visibility = View.GONE
                poweredTorvenorText.visibility = View.GONE
                stopCapture(it)
                chronometer.visibility = View.GONE
                chronometerTotalText.visibility = View.GONE
                chronometer.stop()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds only after a pause that actually tore down capture. The first start is driven
        // by observeCameraProvider instead.
        if (wasPaused) {
            wasPaused = false
            buildUseCases()
            bindImageAnalysis()
        }
    }

    private fun setClickListeners() {
        // The down and up images toggle between the clipped instruction text and the full text.
        // The down image is shown only when showUserInstructions finds more than three lines.
        instructionImage.setOnClickListener {
            instructionImage.visibility = View.GONE
            instructionImageUp.visibility = View.VISIBLE
            TorvenorUtil.expand(instructionImageUp)
            userInstructionText.visibility = View.GONE
            userInstructionMoreText.visibility = View.VISIBLE
        }

        instructionImageUp.setOnClickListener {
            userInstructionMoreText.visibility = View.GONE
            instructionImageUp.visibility = View.GONE
            TorvenorUtil.collapse(instructionImageUp)
            userInstructionText.visibility = View.VISIBLE
            instructionImage.visibility = View.VISIBLE
        }

        recordVideoButton.setOnClickListener {
            // Does nothing before buildUseCases has run or after stopCapture has nulled the
            // capture use case.
            videoCapture?.let { videoCapture -> toggleRecording(videoCapture) }
        }

        // First tap asks for confirmation, a second tap within 3 seconds stops the recording
        stopVideoButton.setOnClickListener {

            // A first tap only shows the toast and arms the 3-second window. The delayed runnable
            // disarms it whether or not a second tap came.
            if (!stopConfirmPending) {
                toastText.text = "Click again to restart recording"
                toastLayout.visibility = View.VISIBLE
                stopConfirmPending = true

                Handler(Looper.getMainLooper()).postDelayed({
                    stopConfirmPending = false
                    toastLayout.visibility = View.GONE
                }, 3000)

            } else {
                toggleRecording(videoCapture!!)
            }

        }

    }


    @SuppressLint("MissingPermission")
    private fun buildUseCases() {
        // Also stores the selector, which bindImageAnalysis later dereferences, so this method
        // must run before binding.
        val curSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        cameraSelector = curSelector

        // Preview
        val curPreview = preview
        // Unbinds the old preview before it is replaced, so that only one preview stays attached
        // to the lifecycle.
        if (curPreview != null) {
            cameraProvider.unbind(curPreview)
        }

        val builtPreview = Preview.Builder().build()
        preview = builtPreview
        // Reads previewView's display for the target rotation, so this must run once the view is
        // attached to a window.
        builtPreview.setSurfaceProvider(previewView.surfaceProvider)

        // Video capture use case
        val videoCaptureBuilder = VideoCapture.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setMaxResolution(Size(426, 240))
            .setCameraSelector(curSelector)
            .setVideoFrameRate(24)
            .setTargetRotation(previewView.display.rotation)

        // The new VideoCapture is not bound here. bindImageAnalysis binds it together with the
        // preview and analysis.
        videoCapture = videoCaptureBuilder.build()
    }

    private fun observeCameraProvider() {
        // The view model is scoped to this fragment but observed with the activity as owner. Every
        // provider it emits replaces cameraProvider and rebuilds and rebinds all use cases.
        val cameraXViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
            .get(CameraXViewModel::class.java)

        cameraXViewModel.processCameraProvider.observe(this.activity) { provider: ProcessCameraProvider ->
            cameraProvider = provider
            buildUseCases()
            bindImageAnalysis()
        }
    }

    private fun showUserInstructions() {

        // Runs only for subType "USER_INSTRUCTION" with a non-empty list. For ["A","B"] the
        // builder holds "* A\n* B\n", and trimming one character drops the final newline.
        if (subType.isNotEmpty()) {
            if (subType == "USER_INSTRUCTION") {

                userInstructionText.visibility = View.VISIBLE

                if (userInstructionList.size > 0) {
                    val userList = StringBuilder()

                    for (instruction in userInstructionList) {
                        userList.append("* ${instruction}${"\n"}")
                    }

                    userList.setLength(userList.length - 1)

                    userInstructionMoreText.text = userList
                    userInstructionText.text = userList




                    // lineCount is valid only after layout, so the check is posted. More than
                    // three lines reveals the expand image.
                    userInstructionText.post {
                        if (userInstructionText.lineCount > 3) {
                            instructionImage.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Used both by onPause and as the stop path of toggleRecording. After it, the preview,
     * analysis and capture references are null, so buildUseCases and bindImageAnalysis must run
     * before another recording. Exceptions are printed and swallowed.
     */
    fun stopCapture(videoCapture : VideoCapture) {
        try {
            videoCapture.stopRecording()
            imageProcessor?.stop()
            imageAnalysis = null
            preview = null
            this.videoCapture = null
            chronometer.visibility = View.GONE
            chronometerTotalText.visibility = View.GONE
            chronometer.stop()
            // Restores the record button that toggleRecording dimmed to half alpha when the
            // recording started.
            recordVideoButton.isEnabled = true
            recordVideoButton.alpha = 1.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun faceDetected(face: MutableList<Face>?) {

        // Callers may pass null or empty lists; both are ignored, and only the first non-empty
        // list after a reset changes the UI.
        if (face?.isNotEmpty() == true) {
            if (!faceFound) {
                faceFound = true
                buttonMessageText.visibility = View.GONE
                recordVideoButton.visibility = View.VISIBLE
                otpLayout.visibility = View.VISIBLE
                poweredTorvenorText.visibility = View.VISIBLE
                errorLayout.visibility = View.GONE
                stopVideoButton.visibility = View.GONE

                showUserInstructions()
            }
        }
    }

    /**
     * Every call creates a new temp file in the cache directory, whose prefix is the formatted
     * time followed by "_" and whose suffix is ".mp4". That includes calls that stop recording.
     * createTempFile adds its own characters between prefix and suffix.
     */
    internal fun toggleRecording(videoCapture: VideoCapture) {
        outputDirectory = try {
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
            val date = sdf.format(Date()) + "_"
            File.createTempFile(date, ".mp4", activity.cacheDir)
        } catch (e: IOException) {
            null!!
        }

        // Starting dims and disables the record button. This prevents a second start, and
        // stopCapture undoes it.
        if (!isRecording) {

            recordVideoButton.isEnabled = false
            recordVideoButton.alpha = 0.5f

            val file = File(outputDirectory.path)
            val outputFileOptions = VideoCapture.OutputFileOptions.Builder(file).build()

            chronometer.visibility = View.VISIBLE
            chronometerTotalText.visibility = View.VISIBLE

            // For the default videoLength of 10, this shows "/00:10" beside the running
            // chronometer.
            chronometerTotalText.text = "/00:${videoLength}"

            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.start()

            // The chronometer base is reset to the current elapsed time just above, so the ticks
            // counted by this listener begin at zero.
            chronometer.onChronometerTickListener = RecordTimerListener(this)

            // Callbacks run on the context's main executor, so onVideoSaved can touch the listener
            // and UI directly.
            videoCapture.startRecording(outputFileOptions,
                requireContext().mainExecutor(),
                object : VideoCapture.OnVideoSavedCallback {
                    override fun onVideoSaved (outputFileResults : VideoCapture.OutputFileResults) {
                        // The interrupted flag is true when the stop came from a confirmed
                        // stop-button tap, which is still inside its 3-second window, or from
                        // onPause. Otherwise it is false.
                        if(stopConfirmPending || wasPaused) {
                            cameraProvider.unbind(preview, videoCapture)
                            cameraProvider.unbind(preview, imageAnalysis)
                            listener.onVideoComplete(outputFileResults, otp, type, true)
                        } else {
                            cameraProvider.unbind(preview, videoCapture)
                            cameraProvider.unbind(preview, imageAnalysis)
                            listener.onVideoComplete(outputFileResults, otp, type, false)
                        }
                    }
                    // Shows a short toast and forwards only the message to the listener. The error
                    // code is not passed on.
                    override fun onError ( videoCaptureError : Int, message : String, cause : Throwable?) {
                        Toast.makeText(requireContext(), "Video capture failed: $message", Toast.LENGTH_SHORT).show()
                        listener.onVideoError(message)
                        cause?.printStackTrace()
                    }
                })
        }  else {
            stopCapture(videoCapture)
        }
        // Toggled after both branches, so a start followed by a stop leaves isRecording false
        // again.
        isRecording = !isRecording
    }

    companion object

    /**
     * Can be called from any thread; the update is posted to the UI thread. The new otp is the
     * value later passed to onVideoComplete.
     */
    public fun updateOtp(otp : String) {
        activity.runOnUiThread {
            this.otp = otp
            otpTorvenorText.text = otp
        }
    }

    // Creating face detection analysis use case
    private fun bindImageAnalysis() {
        // Detaches and stops the previous analyzer and processor before new ones replace them, so
        // that repeated calls from the observer or onResume do not stack analyzers.
        if (imageAnalysis != null) {
            cameraProvider.unbind(imageAnalysis)
        }
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
        // Only "Face_Detection" builds a processor. Any other type logs the failure and returns
        // before bindToLifecycle, which leaves preview and video capture unbound as well.
        imageProcessor =
            try {
                when (detectionType) {
                    "Face_Detection" -> {
                        val faceDetectorOptions: FaceDetectorOptions = PreferenceUtils.getFaceDetectorOptionsForLivePreview(activity, detectorMode)
                        FaceDetectorProcessor(activity, faceDetectorOptions)
                    }
                    else -> throw IllegalStateException("Invalid model name")
                }
            } catch (e: Exception) {
                Log.e("Torvenor", "Can not create image processor: $detectionType", e)
                return
            }
        val builder = ImageAnalysis.Builder()
        // The target resolution is applied only when PreferenceUtils returns a size; otherwise
        // CameraX chooses the resolution.
        val targetAnalysisSize = PreferenceUtils.getCameraXTargetAnalysisSize(activity)
        targetAnalysisSize?.let {
            builder.setTargetResolution(it)
        }
        imageAnalysis = builder.build()
        needsImageSourceInfo = true
        imageAnalysis?.setAnalyzer(
            ContextCompat.getMainExecutor(activity),
            ImageAnalysis.Analyzer { imageProxy: ImageProxy ->

                if (needsImageSourceInfo) {
                    val isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                    // The overlay needs upright dimensions. A 640x480 frame at 90 or 270 degrees
                    // is reported as 480x640, while 0 or 180 keeps 640x480. The front lens marks
                    // the image as mirrored.
                    if (rotationDegrees == 0 || rotationDegrees == 180) {
                        graphicOverlay.setImageSourceInfo(imageProxy.width, imageProxy.height, isImageFlipped)
                    } else {
                        graphicOverlay.setImageSourceInfo(imageProxy.height, imageProxy.width, isImageFlipped)
                    }
                    needsImageSourceInfo = false
                }

                try {
                    // The analyzer runs on the main executor. The processor is expected to deliver
                    // faces to faceDetected through the shared callbacks instance, and only
                    // MlKitException is turned into onVideoError.
                    imageProcessor!!.processImageProxy(imageProxy, graphicOverlay)
                } catch (e: MlKitException) {
                    listener.onVideoError(e.message.toString())
                }
            }
        )
        // Binds all three use cases to the view lifecycle in one call. It depends on the
        // cameraSelector, preview and videoCapture produced by the preceding buildUseCases.
        cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector!!, preview, videoCapture, imageAnalysis)
    }

    /**
     * Checked in onCreateView through TorvenorUtil.permissionsGranted; this fragment only reports
     * the missing case and does not request permissions.
     */
    val requiredPermissions =
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    /**
     * Contract for the hosting screen. onVideoComplete carries the saved output, the current otp
     * and type, and whether the clip ended through a confirmed stop tap or onPause.
     */
    interface VideoCaptureListener {
        fun onPermissionsCheck(boolean : Boolean)
        fun onVideoError(stringMsg : String)
        fun onVideoComplete(outputFileResults : VideoCapture.OutputFileResults, otp : String, otpType : String, interrupted : Boolean)
    }
}
