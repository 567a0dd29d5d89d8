/*
 * Runs a camera screen that captures either a selfie, with optional random liveness challenges, or
 * the front and then the back of an ID card. A factory packs options into arguments, and
 * onCreateView reads them, builds the views and asks a view model for the camera provider. When
 * the provider arrives, TorvenorCameraXHelper starts the camera, and the first layout pass adds a
 * round mask whose bounds later frame checks against. Face detections flow through faceDetected
 * into detectLiveness and enableCapture, which share the liveness flags and the mask bounds.
 * Captures come back through onImageCaptured, and the chosen image goes to the listener or through
 * a crop activity whose result picks the next side.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.mlkit.vision.face.Face
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks
import `in`.torvenor.sdk.kyc.color_config.TorvenorCustomizeColor
import `in`.torvenor.sdk.kyc.cropper.CropImage
import `in`.torvenor.sdk.kyc.cropper.CropImageView
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil
import `in`.torvenor.sdk.kyc.shape.TorvenorRoundBorderView
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * The fragment is its own callback target in several roles: face results arrive only after it
 * registers for selfies, layout and shape callbacks size the mask, and camera callbacks ask it to
 * bind use cases and report captures.
 */
class TorvenorMLCameraFragment : Fragment(), TorvenorCallbacks.TorvenorFaceListener, ViewTreeObserver.OnGlobalLayoutListener,
    TorvenorCameraXHelper.CameraListener, TorvenorRoundBorderView.ShapeListener {
    private lateinit var previewView: PreviewView
    private lateinit var graphicOverlay: GraphicOverlay
    private lateinit var capture_button: FloatingActionButton
    private lateinit var btn_retake: Button
    private lateinit var btn_use_this: Button
    /**
     * Stays null until the camera provider is delivered, so every use is guarded by a null check.
     */
    private var torvenorCameraXHelper: TorvenorCameraXHelper? = null
    private lateinit var lnr_retake_layout: LinearLayout
    private lateinit var listener: TorvenorMLCameraListener
    private lateinit var mActivity: AppCompatActivity
    private lateinit var capture_instruction_msg: String
    private lateinit var cameraProvider: ProcessCameraProvider
    private lateinit var img_temp: ImageView
    /**
     * Keeps -1 when no arguments exist and is passed to the helper builder unchanged.
     */
    private var cameraID = -1
    private lateinit var torvenor_direction_icon: ImageView
    private lateinit var torvenor_direction_left: ImageView
    private lateinit var torvenor_lnr_direction_layout: LinearLayout
    private lateinit var torvenor_txt_message: TextView
    private lateinit var torvenor_txt_capture: TextView
    private lateinit var torvenor_progress_direction: ProgressBar
    private lateinit var torvenor_lnr_error: LinearLayout
    private lateinit var torvenor_txt_message1: TextView
    private lateinit var torvenor_txt_message2: TextView
    /**
     * Forced to true by bundleData when liveness is on, and cleared by capturePicture so that only
     * one automatic shot is taken per attempt.
     */
    var isAutoCapture: Boolean = false

    private var isLiveDetectionON = false
    /**
     * Marks the next onImageCaptured call as the automatic liveness shot rather than a manual one.
     */
    private var isAutoCaptureSaved = false

    /**
     * Each of these five flags is true while its challenge is still pending and is set to false
     * once detectLiveness sees the matching pose.
     */
    private var isLookedLeft = true
    private var isLookedRight = true
    private var isSmileFace = true
    private var isLookedDown = true
    private var isLookedUP = true
    /**
     * Inverted compared with the flags above: false means the blink is still pending, and true
     * means a blink has been seen.
     */
    private var isEyesOpen = false
    /**
     * Guards findCenterFaceAndcapture so that it posts only one click until resetLiveness clears
     * it.
     */
    var isClicked = false
    /**
     * Number of challenges to draw from the pool for a selfie; it reads as 0 when the argument is
     * absent.
     */
    private var numberOfDetection = 0
    /**
     * Last message applied by updateMessage, used to skip posting an identical message again.
     */
    var tempMessage = ""

    private var description: String? = null
    private var preFaceDetectMessageOne: String? = null
    private var preFaceDetectMessageTwo: String? = null
    private var isSelfie = false
    /**
     * Set after a manual capture, because enableRetakeUI removes the mask view; reTake and
     * onResume then call onGlobalLayout to add it back.
     */
    private var reDrawMask = false
    /**
     * True while the crop activity is open, so onResume and onPause leave the camera and the
     * capture UI alone.
     */
    private var isCropping = false

    /**
     * Becomes true after the front crop when a back side is required, which switches labels and
     * crop results to the back side.
     */
    private var takeBackSide: Boolean = false
    private var isbackRequired: Boolean = false
    /**
     * When true, the first crop is stored and labelled as the back side.
     */
    private var isRetakeBack: Boolean = false
    private var isFaceDetection: Boolean= false
    /**
     * Set only for ID cards in cropImage, locking the crop box to ratioX:ratioY.
     */
    private var fixRatio = false;

    private lateinit var torvenor_txt_description: TextView
    private lateinit var torvenor_close_screen: ImageView
    private lateinit var torvenor_img_preview: ImageView
    /**
     * Set by onShapeCreated; detectFace and detectLiveness read it, so being lateinit it must be
     * set before the first face frame is checked.
     */
    lateinit var shapeBoundingBox: RectF

    lateinit var faceBoundingBox: Rect
    /**
     * Derived by onShapeCreated as the mask bottom divided by 1.8, and used as the lower limit for
     * a face box.
     */
    var shapeBottom: Int = 0
    var shapeRight: Int = 0

    /**
     * Challenges chosen for this selfie session; an empty list sends faceDetected straight to its
     * final branch.
     */
    var selectedLiveness: ArrayList<DetectionType> = ArrayList()

    /**
     * Holds the latest manual capture, which the use-this button sends on or crops.
     */
    private lateinit var imageUri: Uri
    private var backBitmap: Uri? = null
    private var frontBitmap: Uri? = null

    /**
     * Holds the automatic liveness shot; the use-this button checks that it is initialized before
     * asking for a face match.
     */
    private lateinit var autoCapturedUri: Uri

    private var torvenorRoundBorderView: TorvenorRoundBorderView? = null

    /**
     * A 1:1 ratio by default; cropImage switches it to 4:2.5 for ID cards.
     */
    private var ratioX = 1.0f
    private var ratioY = 1.0f

    /**
     * Registered as the fragment is constructed, since the Activity Result API needs registration
     * before the fragment is created. The result carries no request code, so the callback passes
     * on the one stored by cropImage.
     */
    var launchTorvenorActivityForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            receivedOnActivityResult(requestCode, result.resultCode, result.data)
            // Cleared so that a later result not started by cropImage does not match 203.
            requestCode = -1;
        }

    /**
     * Declared after the launcher, but the launcher lambda reads it only when a result arrives, by
     * which time it has been initialized.
     */
    private var requestCode: Int = -1

    /**
     * Must be called before any capture is used, because the lateinit listener is read on use-this
     * and crop results.
     */
    fun setTorvenorCameraListener(listener: TorvenorMLCameraListener) {
        this.listener = listener
    }

    /**
     * Reads the factory arguments into fields under the same keys newInstance writes. Missing
     * boolean and int keys come back as false and 0, and missing or null strings leave the fields
     * null.
     */
    private fun bundleData() {

        if (arguments != null) {
            cameraID = requireArguments().getInt("cameraId")
        }
        if (arguments != null) {
            isLiveDetectionON = requireArguments().getBoolean("liveness")
        }
        if (arguments != null) {
            numberOfDetection = requireArguments().getInt("detectionNumber")
        }
        if (arguments != null && requireArguments().containsKey("description")) {
            if (arguments != null) {
                val desc = requireArguments().getString("description")
                if (desc != null) description = desc
            }
        }
        if (arguments != null && requireArguments().containsKey("preFaceDetectMessageOne")) {
            if (arguments != null) {
                val message = requireArguments().getString("preFaceDetectMessageOne")
                if (message != null) preFaceDetectMessageOne = message
            }
        }
        if (arguments != null && requireArguments().containsKey("preFaceDetectMessageTwo")) {
            if (arguments != null) {
                val message = requireArguments().getString("preFaceDetectMessageTwo")
                if (message != null) preFaceDetectMessageTwo = message
            }
        }
        if (arguments != null && requireArguments().containsKey("isSelfie")) {
            if (arguments != null) {
                isSelfie = requireArguments().getBoolean("isSelfie")
            }
        }
        if (arguments != null && requireArguments().containsKey("isbackRequired")) {
            if (arguments != null) {
                isbackRequired = requireArguments().getBoolean("isbackRequired")
            }
        }

        if (arguments != null && requireArguments().containsKey("isRetake")) {
            if (arguments != null) {
                isRetakeBack = requireArguments().getBoolean("isRetake")
            }
        }

        if (arguments != null && requireArguments().containsKey("isFaceDetection")) {
            if (arguments != null) {
                isFaceDetection = requireArguments().getBoolean("isFaceDetection")
            }
        }

        // Liveness always captures automatically, so it turns auto capture on.
        if (isLiveDetectionON) {
            isAutoCapture = true
        }

    }

    /**
     * Returns from the preview or retake state to live capture: it hides the retake buttons,
     * clears the direction cues and message cache, and lets enableCapture(null) restore the button
     * and instruction text.
     */
    private fun disableRetakeUI() {
        lnr_retake_layout.visibility = View.GONE
        torvenor_lnr_direction_layout.visibility = View.VISIBLE
        torvenor_txt_message.text = ""
        torvenor_direction_icon.visibility = View.GONE
        torvenor_direction_left.visibility = View.GONE
        // Clearing the cache lets updateMessage post the first challenge prompt again.
        tempMessage = ""

        torvenor_img_preview.visibility = View.GONE

        // Called with no faces, so the capture UI falls back to its selfie or ID default until
        // detection updates it.
        enableCapture(null)
    }

    /**
     * Switches to the review state after a manual capture by hiding the capture button, showing
     * Retake and Use this, removing the mask, and clearing challenge progress for the next
     * attempt.
     */
    private fun enableRetakeUI() {
        // The hide is posted to the main looper, so it runs after the current callback returns.
        Handler(Looper.getMainLooper()).post {
            capture_button.hide()
        }

        lnr_retake_layout.visibility = View.VISIBLE
        (previewView.parent as RelativeLayout).removeView(torvenorRoundBorderView)

        // Challenges restart from the beginning if the user retakes.
        resetLiveness()
    }

    /**
     * Gets the camera provider from an activity-scoped factory view model and starts the camera
     * whenever the provider LiveData emits.
     */
    private fun initViewModelProvider() {
        val cameraXViewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.application)
            )
                .get(
                    CameraXViewModel::class.java
                )
        // Observed with the activity as lifecycle owner; each emission replaces the provider and
        // builds a new helper through initializeCamera.
        cameraXViewModel.processCameraProvider.observe(
            mActivity
        ) { provider ->
            cameraProvider = provider
            this.initializeCamera()
        }
    }

    /**
     * Looks up all views and wires listeners. It depends on the isSelfie and message fields, so
     * bundleData must run first.
     */
    private fun initView(view: View) {

        previewView = view.findViewById(R.id.preview_view)
        graphicOverlay = view.findViewById(R.id.graphic_overlay)
        capture_button = view.findViewById(R.id.capture_button)
        lnr_retake_layout = view.findViewById(R.id.lnr_retake_layout)
        btn_retake = view.findViewById(R.id.btn_retake)
        btn_use_this = view.findViewById(R.id.btn_use_this)
        torvenor_close_screen = view.findViewById(R.id.torvenor_close_screen)

        torvenor_lnr_direction_layout = view.findViewById(R.id.torvenor_lnr_direction_layout)
        torvenor_direction_icon = view.findViewById(R.id.torvenor_direction_icon)
        torvenor_direction_left = view.findViewById(R.id.torvenor_direction_left)
        torvenor_txt_message = view.findViewById(R.id.torvenor_txt_message)
        torvenor_txt_capture = view.findViewById(R.id.torvenor_txt_capture)
        torvenor_progress_direction = view.findViewById(R.id.torvenor_progress_direction)
        torvenor_img_preview = view.findViewById(R.id.torvenor_img_preview)
        img_temp = view.findViewById(R.id.img_temp)
        torvenor_txt_description = view.findViewById(R.id.torvenor_txt_description)
        torvenor_lnr_error = view.findViewById(R.id.torvenor_lnr_error)
        torvenor_txt_message1 = view.findViewById(R.id.torvenor_txt_message1)
        torvenor_txt_message2 = view.findViewById(R.id.torvenor_txt_message2)


        // The mask is added only after the first layout pass, once the preview has a measured
        // size.
        previewView.viewTreeObserver.addOnGlobalLayoutListener(this)

        // Created here but attached to the layout later, in onGlobalLayout.
        torvenorRoundBorderView = TorvenorRoundBorderView(mActivity, this)

        capture_button.hide()
        torvenor_img_preview.visibility = View.GONE

        // enableCapture reads the border view with !!, so this call has to follow its creation
        // above.
        enableCapture(null)
        updatePrimaryColor()
        initializeOnClick()

        torvenor_txt_description.visibility = View.GONE
        torvenor_lnr_error.visibility = View.GONE

        // Shows the pre-detection instructions when the first message is non-blank.
        setInstructions()

        // Only selfies register for face callbacks and pick liveness challenges.
        if (isSelfie) {
            TorvenorCallbacks.getInstance().listenFaceDetection(this)
            capture_instruction_msg = "Position your face in the circle"
            addDetectionType()

            enableCapture(null)
            // For example, a count of 2 picks 2 distinct types out of the 6 in the pool, a count
            // of 6 or more keeps the whole pool, and 0 gives an empty list.
            selectedLiveness = selectRandomElements(liveDetectionList, numberOfDetection)
        }
    }

    /**
     * UNKNOWN is passed once no challenge is pending, so detectLiveness only checks for a frontal
     * pose before capturing.
     */
    enum class DetectionType {
        LOOK_RIGHT, LOOK_LEFT, LOOK_UP, LOOK_DOWN, SMILE, EYE_BLINK, UNKNOWN
    }

    /**
     * Builds the CameraX helper from the parsed options and starts it, with the fragment receiving
     * bind requests and captures.
     */
    private fun initializeCamera() {
        // Passed to the helper as the classification mode: 2 with liveness on and 1 otherwise.
        val mode = if (isLiveDetectionON) 2 else 1

        // Face detection is requested only for a selfie whose isFaceDetection option is set; every
        // other case gets NOT_REQUIRED.
        val detection =
            if (isSelfie) if(isFaceDetection) "Face_Detection" else "NOT_REQUIRED" else "NOT_REQUIRED"
        // create instance of helper class
        torvenorCameraXHelper =
            TorvenorCameraXHelper.Builder().withContext(mActivity)
                .setCameraId(cameraID)
                .setOverlay(graphicOverlay)
                .setPreview(previewView)
                .setDetectionType(detection)
                .setCameraProvider(cameraProvider)
                .setCameraListener(this)
                .setCameraLivePort(isLiveDetectionON)
                .setClassificationMode(mode)
                .build()

        // Safe to assert because the helper was assigned on the line before.
        torvenorCameraXHelper!!.startCamera()
    }

    /**
     * The use-this button branches on mode. A liveness selfie sends the auto shot and the manual
     * shot for face matching, or retakes when no auto shot exists; a plain selfie goes straight to
     * the listener; an ID image goes to cropping.
     */
    private fun initializeOnClick() {
        btn_use_this.setOnClickListener {
            if (isSelfie) {
                if (isLiveDetectionON) {
                    if (::autoCapturedUri.isInitialized) {
                        listener.doFaceMatch(autoCapturedUri, imageUri)
                    } else {
                        reTake()
                    }
                } else {
                    listener.onMLImageCaptured(imageUri)
                }
            } else {
                cropImage(imageUri)
            }
        }
        btn_retake.setOnClickListener {
            reTake()
        }
        capture_button.setOnClickListener {
            // A manual shot whose result arrives in onImageCaptured; isAutoCaptureSaved is false
            // here unless an auto shot is still pending.
            if (torvenorCameraXHelper != null) torvenorCameraXHelper!!.takePhoto()
        }
        torvenor_close_screen.setOnClickListener {
            // Closing hands back navigation to the host activity.
            mActivity.onBackPressed()
        }
    }

    /**
     * Restores live capture: it adds the mask back if a manual capture removed it, restarts the
     * camera and resets the UI.
     */
    private fun reTake() {
        if (reDrawMask) {
            onGlobalLayout()
        }
        if (torvenorCameraXHelper != null) torvenorCameraXHelper!!.startCamera()
        disableRetakeUI()
    }

    /**
     * Paints both buttons and the capture button tint with the configured primary color.
     */
    private fun updatePrimaryColor() {
        btn_use_this.setBackgroundColor(
            TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity)
        )
        btn_retake.setBackgroundColor(
            TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity)
        )
        capture_button.backgroundTintList =
            ColorStateList.valueOf(
                TorvenorCustomizeColor.getInstance().getPrimaryColor(
                    mActivity
                )
            )
    }

    /**
     * Binds the preview with the fragment as lifecycle owner, so CameraX stops and restarts it
     * with the fragment.
     */
    override fun bindToLifecyclePreview(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        preview: Preview,
    ) {
        cameraProvider.bindToLifecycle(this, cameraSelector, preview)
    }

    /**
     * Binds capture and analysis together with the fragment lifecycle, which is the path that
     * feeds frames to face detection.
     */
    override fun bindToLifecycleAnalysis(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        imageCapture: ImageCapture,
        analysis: ImageAnalysis
    ) {
        cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, analysis)
    }

    /**
     * Runs once from the layout listener, and again from reTake and onResume when reDrawMask is
     * set. It pins the preview to its measured size, stacks the mask view over it with the same
     * layout params, and sets the radius to half the shorter side.
     */
    override fun onGlobalLayout() {
        // Cleared first because the mask is about to be added back.
        reDrawMask = false
        // Removing the listener stops later layout passes from adding a second mask view.
        previewView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val lp = previewView.layoutParams
        lp.width = previewView.width
        lp.height = previewView.height
        previewView.layoutParams = lp
        val parent = previewView.parent as RelativeLayout

        parent.addView(torvenorRoundBorderView, previewView.layoutParams)

        val widthY = previewView.width
        val heightX = previewView.height
        // The *100 and /100 cancel out, so a 1080x1920 preview gives min 1080, then 1080*100/2/100
        // = 540.
        val radiusInPercent: Int = Math.min(widthY, heightX) * 100 / 2 / 100
        torvenorRoundBorderView!!.radius = radiusInPercent
        torvenorRoundBorderView!!.setMaskColor(0x77000000)
        torvenorRoundBorderView!!.setDrawRectangle(isSelfie)

        // A selfie without face detection shows the ready-state blue frame from the start; other
        // modes start white until a face is in place.
        if (isSelfie && !isFaceDetection) {
            torvenorRoundBorderView!!.setFrameColor(Color.parseColor("#0060AB"))
        }else{
            torvenorRoundBorderView!!.setFrameColor(Color.WHITE)
        }

        // Builds the shape, which reports its bounds back through onShapeCreated.
        torvenorRoundBorderView!!.turnRound()
    }

    /**
     * Stores the mask bounds and derives the bottom and right limits that faces must stay inside.
     */
    override fun onShapeCreated(rect: RectF) {
        shapeBoundingBox = rect

        // For example, a bottom of 1440 gives 1440 / 1.8 = 800.
        shapeBottom = (shapeBoundingBox.bottom / 1.8).roundToInt()

        // For example, a right edge of 900 gives 900 / 1.8 = 500.
        shapeRight = (shapeBoundingBox.right / 1.8).roundToInt()
    }

    /**
     * With liveness on and a face present, it tests pending challenges in a fixed order: blink,
     * smile, right, up, down, then left. Each frame prompts and checks only the first one that is
     * pending and selected. When none is left, it either lets detectLiveness capture on a frontal
     * pose or, after auto capture, switches to manual capture with a position check.
     */
    override fun faceDetected(face: MutableList<Face>) {
        if (face.size > 0 && isLiveDetectionON) {
            // isEyesOpen false means the blink has not been seen yet.
            if (!isEyesOpen && selectedLiveness.contains(DetectionType.EYE_BLINK)) {
                updateMessage(
                    torvenor_txt_message,
                    "Blink your eyes",
                    null
                )
                detectLiveness(face, DetectionType.EYE_BLINK)
            } else if (isSmileFace && selectedLiveness.contains(DetectionType.SMILE)) {
                updateMessage(
                    torvenor_txt_message,
                    "Smile please",
                    null
                )
                detectLiveness(face, DetectionType.SMILE)
            } else if (isLookedRight && selectedLiveness.contains(DetectionType.LOOK_RIGHT)) {
                updateMessage(
                    torvenor_txt_message,
                    "Look over right shoulder",
                    torvenor_direction_icon
                )
                detectLiveness(face, DetectionType.LOOK_RIGHT)
            } else if (isLookedUP && selectedLiveness.contains(DetectionType.LOOK_UP)) {
                updateMessage(
                    torvenor_txt_message,
                    "Look up side",
                    null
                )
                detectLiveness(face, DetectionType.LOOK_UP)
            } else if (isLookedDown && selectedLiveness.contains(DetectionType.LOOK_DOWN)) {
                updateMessage(
                    torvenor_txt_message,
                    "Look down Side",
                    null
                )
                detectLiveness(face, DetectionType.LOOK_DOWN)
            } else if (isLookedLeft && selectedLiveness.contains(DetectionType.LOOK_LEFT)) {
                updateMessage(
                    torvenor_txt_message,
                    "Look left Side",
                    torvenor_direction_left
                )
                detectLiveness(face, DetectionType.LOOK_LEFT)
            } else {
                // isAutoCapture is still true until capturePicture fires, so after the auto shot
                // this branch drops to manual capture.
                if (isAutoCapture) {
                    detectLiveness(face, DetectionType.UNKNOWN)
                } else {
                    torvenor_lnr_direction_layout.visibility = View.GONE
                    torvenor_direction_icon.visibility = View.GONE
                    torvenor_direction_left.visibility = View.GONE

                    capture_button.show()

                    if (detectFace(face)) {
                        enableCapture(face)
                    } else {
                        enableCapture(null)
                    }
                }
            }
        } else {
            // Runs with no faces or with liveness off, so only the position check drives the
            // capture UI.
            torvenor_lnr_direction_layout.visibility = View.GONE

            if (detectFace(face)) {
                enableCapture(face)
            } else {
                enableCapture(null)
            }
        }
    }

    /**
     * Returns true if any face box lies inside the mask limits: left edge right of the mask left,
     * top above the mask top but below 100 px, bottom above shapeBottom and right edge left of
     * shapeRight. For example, a box from (300,150) to (480,700) passes against a mask left of
     * 200, top of 400, shapeBottom of 800 and shapeRight of 500.
     */
    fun detectFace(faces: MutableList<Face>): Boolean {
        var isPositionOK = false
        for (face in faces) {

            if (face.boundingBox.left > shapeBoundingBox.left && (face.boundingBox.top < shapeBoundingBox.top && face.boundingBox.top > 100) && shapeBottom > face.boundingBox.bottom &&
                face.boundingBox.right < shapeRight
            ) {
                isPositionOK = true
            }
        }
        return isPositionOK
    }

    /**
     * For each face inside the same limits used by detectFace, it clears the flag of the requested
     * challenge when the pose passes its threshold, vibrates, and auto captures once any challenge
     * is done and the head faces forward. A face outside the limits resets the capture UI instead.
     * The return value is true on every path.
     */
    @SuppressLint("SetTextI18n")
    fun detectLiveness(faces: MutableList<Face>, livenessType: DetectionType): Boolean {
        for (face in faces) {

            // Kept in a field so the last checked box is available outside this loop.
            faceBoundingBox = face.boundingBox
            if (faceBoundingBox.left > shapeBoundingBox.left && (faceBoundingBox.top < shapeBoundingBox.top && faceBoundingBox.top > 100) && shapeBottom > faceBoundingBox.bottom &&
                faceBoundingBox.right < shapeRight
            ) {

                torvenor_txt_capture.visibility = View.GONE
                torvenor_lnr_direction_layout.visibility = View.VISIBLE
                torvenorRoundBorderView!!.setFrameColor(Color.parseColor("#0060AB"))

                // Yaw of at least +25 degrees counts as looking left and -25 or less as looking
                // right, while pitch of +8 or more counts as up and -8 or less as down.
                if (face.headEulerAngleY >= 25 && livenessType == DetectionType.LOOK_LEFT) {
                    torvenor_progress_direction.visibility = View.GONE
                    torvenor_direction_left.visibility = View.GONE
                    isLookedLeft = false
                    TorvenorUtil.doVibration(mActivity)
                } else if (face.headEulerAngleY <= -25 && livenessType == DetectionType.LOOK_RIGHT) {
                    isLookedRight = false
                    torvenor_direction_icon.visibility = View.GONE
                    TorvenorUtil.doVibration(mActivity)
                } else if (face.headEulerAngleX >= 8 && livenessType == DetectionType.LOOK_UP) {
                    isLookedUP = false
                    TorvenorUtil.doVibration(mActivity)
                } else if (face.headEulerAngleX <= -8 && livenessType == DetectionType.LOOK_DOWN) {
                    isLookedDown = false
                    TorvenorUtil.doVibration(mActivity)
                } else {
                    // Smile is reached only when no head-turn branch matched, and it needs a
                    // probability of at least 0.7.
                    if (face.smilingProbability != null) {
                        if ((face.smilingProbability!! >= 0.7) && livenessType == DetectionType.SMILE) {
                            isSmileFace = false
                            TorvenorUtil.doVibration(mActivity)
                        }
                    }
                }

                // The blink check is separate from the chain above and needs both eye-open
                // probabilities at 0.4 or below, so a frame with one eye at 0.5 does not count.
                if (livenessType == DetectionType.EYE_BLINK && face.rightEyeOpenProbability != null && face.leftEyeOpenProbability != null &&
                    face.rightEyeOpenProbability!! <= 0.4 && face.leftEyeOpenProbability!! <= 0.4
                ) {

                    isEyesOpen = true
                    TorvenorUtil.doVibration(mActivity)
                }
                // capture once a liveness step is done and the head faces the camera
                if (!(isSmileFace && isLookedDown && isLookedUP && isLookedLeft && isLookedRight && !isEyesOpen) && ((face.headEulerAngleY > -10 && face.headEulerAngleY < 15) &&
                            (face.headEulerAngleX > -10 && face.headEulerAngleX < 15))
                ) {
                    // Reached when at least one flag shows a finished challenge and both yaw and
                    // pitch lie strictly between -10 and 15. For example, after a blink with yaw 3
                    // and pitch 2 it captures, and because capturePicture clears isAutoCapture
                    // this fires only once.
                    if (isAutoCapture) {
                        capturePicture()
                    }
                }

            } else {
                // A face outside the mask hides the direction row and returns the capture UI to
                // its no-face state.
                torvenor_lnr_direction_layout.visibility = View.GONE
                enableCapture(null)
            }
        }

        return true
    }

    /**
     * Clears first so that repeated calls do not duplicate entries; this order is only the pool
     * for random selection, not the order in which challenges run.
     */
    fun addDetectionType() {
        liveDetectionList.clear()
        liveDetectionList.add(DetectionType.EYE_BLINK)
        liveDetectionList.add(DetectionType.LOOK_DOWN)
        liveDetectionList.add(DetectionType.LOOK_LEFT)
        liveDetectionList.add(DetectionType.LOOK_RIGHT)
        liveDetectionList.add(DetectionType.LOOK_UP)
        liveDetectionList.add(DetectionType.SMILE)
    }

    /**
     * Filled only by addDetectionType, which only selfie setup calls.
     */
    private var liveDetectionList = ArrayList<DetectionType>()

    /**
     * Sets isAutoCaptureSaved before taking the photo so that onImageCaptured routes the result as
     * the auto shot, and clears isAutoCapture so later frames do not capture again.
     */
    fun capturePicture() {
        if (torvenorCameraXHelper != null) {
            isAutoCaptureSaved = true
            isAutoCapture = false
            torvenorCameraXHelper!!.takePhoto()
        }
    }

    /**
     * Draws random indices and keeps only unseen types until count distinct ones are collected. A
     * count at or above the list size returns the passed list itself, not a copy, and a count of 0
     * or less returns an empty list because the loop never runs.
     */
    fun selectRandomElements(list: ArrayList<DetectionType>, count: Int): ArrayList<DetectionType> {
        // If the count is greater than or equal to the size of the list, return the entire list
        if (count >= list.size) {
            return list
        }

        val selectedElements = ArrayList<DetectionType>()
        val random = Random.Default
        val listSize = list.size
        while (selectedElements.size < count) {
            val randomIndex = random.nextInt(listSize)
            val element = list[randomIndex]
            if (!selectedElements.contains(element)) {
                selectedElements.add(element)
            }
        }
        return selectedElements
    }

    /**
     * Sets one of three UI states. With faces present, it enables selfie capture. With no face in
     * a face-detection selfie, it disables and hides the button and shows instructions. Otherwise
     * it enables capture with the selfie or front/back card prompt.
     */
    @SuppressLint("SetTextI18n")
    fun enableCapture(face: MutableList<Face>?) {
        torvenor_txt_capture.visibility = View.VISIBLE

        // Callers pass the face list only after a position check succeeds, so a non-empty list
        // here means a face is in place.
        if (face != null && face.size > 0) {
            capture_button.alpha = 1f
            capture_button.isEnabled = true
            torvenorRoundBorderView!!.setFrameColor(Color.parseColor("#0060AB"))
            capture_instruction_msg = "Capture Selfie"
            torvenor_txt_capture.text = "Capture Selfie"
            capture_button.show()
            setDescription()
        } else {

            if (isSelfie) {

                // Face detection gates capture, so without a positioned face the button stays
                // hidden and the frame turns light grey.
                if (isFaceDetection) {
                    capture_button.alpha = 0.5f
                    capture_button.isEnabled = false
                    capture_instruction_msg = "Position your face in the circle"
                    torvenor_txt_capture.text = "Position your face in the circle"
                    torvenorRoundBorderView!!.setFrameColor(Color.parseColor("#F5F5F5"))
                    capture_button.hide()
                    setInstructions()
                } else {
                    capture_button.alpha = 1f
                    capture_button.isEnabled = true
                    torvenorRoundBorderView!!.setFrameColor(Color.parseColor("#0060AB"))
                    capture_instruction_msg =
                        "Position your face in the circle\n& capture Selfie"
                    torvenor_txt_capture.text = "Position your face in the circle\n& capture Selfie"
                    capture_button.show()
                    setDescription()
                }
            } else {
                capture_button.alpha = 1f
                capture_button.isEnabled = true
                // Shows Front Side until the back is needed, either after the front crop or when
                // the screen starts on a back-side retake.
                capture_instruction_msg = if (!takeBackSide && !isRetakeBack) "Front Side" else "Back Side"
                torvenor_txt_capture.textSize = 18F;
                torvenor_txt_capture.isAllCaps = true
                torvenor_txt_capture.text = capture_instruction_msg
                capture_button.show()
                setDescription()
            }
        }
    }

    /**
     * Applies a new prompt after 1500 ms on the main thread and picks the direction arrow from the
     * hint view's id. A message equal to the cached tempMessage is not posted again.
     */
    fun updateMessage(view: TextView, message: String, msgView: View?) {
        if (message != tempMessage) {
            val handler = Handler(Looper.getMainLooper())

            val delay = 1500L // delay in millisecond

            handler.postDelayed({
                // This block of code will be executed after the delay
                tempMessage = message
                view.text = message

                // A null hint view has no id, so it falls to else and hides both arrows.
                when (msgView?.id) {
                    R.id.torvenor_direction_icon -> {
                        torvenor_direction_icon.visibility = View.VISIBLE
                        torvenor_direction_left.visibility = View.GONE
                    }

                    R.id.torvenor_direction_left -> {
                        torvenor_direction_left.visibility = View.VISIBLE
                        torvenor_direction_icon.visibility = View.GONE
                    }

                    else -> {
                        torvenor_direction_left.visibility = View.GONE
                        torvenor_direction_icon.visibility = View.GONE
                    }
                }

            }, delay)
        }
    }

    /**
     * Shows the description, replacing the instruction panel, only when it is non-blank; the
     * change is posted to the main thread.
     */
    fun setDescription() {
        if (description != null && description!!.trim().length > 0) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                torvenor_lnr_error.visibility = View.GONE
                torvenor_txt_description.visibility = View.VISIBLE
                torvenor_txt_description.text = description
            }
        }
    }

    /**
     * Shows both pre-detection messages only when the first one is non-blank, hides the
     * description and logs the pair.
     */
    fun setInstructions() {
        if (preFaceDetectMessageOne != null && preFaceDetectMessageOne!!.trim().length > 0) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                torvenor_txt_description.visibility = View.GONE
                torvenor_lnr_error.visibility = View.VISIBLE
                torvenor_txt_message1.text = preFaceDetectMessageOne
                torvenor_txt_message2.text = preFaceDetectMessageTwo

                TorvenorUtil.showLog(
                    "Torvenor_Instruction",
                    "preFaceDetectMessageOne " + preFaceDetectMessageOne
                            + "\npreFaceDetectMessageTwo " + preFaceDetectMessageTwo
                )

            }
        }


    }

    /**
     * Marks head and smile challenges as pending again and allows another centre-face click.
     * isEyesOpen is not changed here, so a blink already seen stays counted.
     */
    fun resetLiveness() {

        isLookedLeft = true
        isLookedRight = true
        isSmileFace = true
        isLookedDown = true
        isLookedUP = true
        isClicked = false
    }

    override fun onStart() {
        super.onStart()

    }

    /**
     * An auto liveness shot is stored and the camera restarts for a manual selfie. Any other shot
     * becomes imageUri and is shown for review with the retake controls.
     */
    override fun onImageCaptured(uri: Uri) {
        if (isAutoCaptureSaved) {
            isAutoCaptureSaved = false
            autoCapturedUri = uri
            // Restarting lets the user take the second image that use-this later pairs with the
            // auto shot for face matching.
            reTake()
        } else {
            this.imageUri = uri
            // The mask is removed by enableRetakeUI below, so it must be added back on retake or
            // resume.
            reDrawMask = true
            torvenor_txt_capture.visibility = View.GONE
            torvenor_img_preview.visibility = View.VISIBLE
            torvenor_img_preview.setImageURI(this.imageUri)
            enableRetakeUI()
        }
    }

    /**
     * Camera errors are only logged; the listener's onMLError is not called here.
     */
    override fun onCameraError(error: String?) {
        Log.e("Torvenor", "ML_Camera $error")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters: the activity reference comes first, the arguments are read before views are
     * set up, and the view model is hooked before initView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the host is not an AppCompatActivity.
        mActivity = activity as AppCompatActivity
        val view = inflater.inflate(R.layout.fragment_torvenor_camera_x, container, false)
        bundleData()
        initViewModelProvider()
        initView(view)




        return view

    }

    /**
     * Handles the crop result with request code 203 exactly as receivedOnActivityResult does, for
     * results delivered through the legacy path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == AppCompatActivity.RESULT_OK) {
                val resultUri = result.uri
                if (takeBackSide || isRetakeBack) {
                    backBitmap = resultUri;
                    TorvenorUtil.sendBroadcastMessage(mActivity, "BACK_SIDE_ID_CAPTURED")
                } else {
                    frontBitmap = resultUri;
                    TorvenorUtil.sendBroadcastMessage(mActivity, "FRONT_SIDE_ID_CAPTURED")
                }
                // After the front crop of a card that needs a back, it switches to back capture;
                // otherwise it reports both URIs, one possibly null, with no selfie.
                if (isbackRequired && !takeBackSide && !isSelfie) {
                    takeBackSide = true
                    isCropping = false
                    disableRetakeUI()
                } else {
                    listener.onImageTaken(frontBitmap, backBitmap, null)
                }
            }
        }
    }

    /**
     * Handles crop results forwarded by the launcher. On RESULT_OK it stores the cropped URI as
     * the back or front side and broadcasts which side was captured, then either moves on to the
     * back side or reports to the listener. For example, with a back side required, the first crop
     * sets frontBitmap and takeBackSide, and the second sets backBitmap and calls
     * onImageTaken(front, back, null).
     */
    fun receivedOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == AppCompatActivity.RESULT_OK) {
                val resultUri = result.uri
                if (takeBackSide || isRetakeBack) {
                    backBitmap = resultUri;
                    TorvenorUtil.sendBroadcastMessage(mActivity, "BACK_SIDE_ID_CAPTURED")
                } else {
                    frontBitmap = resultUri;
                    TorvenorUtil.sendBroadcastMessage(mActivity, "FRONT_SIDE_ID_CAPTURED")
                }
                // Only a card flow in which the back has not yet been requested moves on;
                // disableRetakeUI brings back live capture with the Back Side prompt.
                if (isbackRequired && !takeBackSide && !isSelfie) {
                    takeBackSide = true
                    isCropping = false
                    disableRetakeUI()
                } else {
                    listener.onImageTaken(frontBitmap, backBitmap, null)
                }
            }
        }
    }


    /**
     * Opens the cropper on the current imageUri with guidelines on. ID cards get a fixed 4:2.5
     * box, while selfies keep a free 1:1 starting ratio.
     */
    fun cropImage(uri: Uri) {
        if (!isSelfie) {
            ratioX = 4f
            ratioY = 2.5f
            fixRatio = true;
        }
        // Stored so the launcher callback can pass it to receivedOnActivityResult, which only acts
        // on 203.
        requestCode = 203;
        // Set before launching so onPause and onResume leave the camera alone while the crop
        // screen is in front.
        isCropping = true;

        val cropImageOptions = CropImage.activity(imageUri).setAspectRatio(ratioX, ratioY)
            .setFixAspectRatio(fixRatio)
            .setGuidelines(CropImageView.Guidelines.ON)

        // Starts the crop activity through the registered launcher, so the result comes back in
        // the launcher callback.
        cropImageOptions.start(launchTorvenorActivityForResult, mActivity, this)
    }

    /**
     * Outside cropping, it adds the mask back if needed, restarts the camera once the helper
     * exists and resets the capture UI.
     */
    override fun onResume() {
        super.onResume()
        if (!isCropping) {
            if (reDrawMask) {
                onGlobalLayout()
            }

            if (torvenorCameraXHelper != null) {
                torvenorCameraXHelper!!.startCamera()
                disableRetakeUI()
            }
        }


    }

    /**
     * Stops detection and clears challenge progress; the capture UI is reset only when the pause
     * is not caused by cropping.
     */
    override fun onPause() {
        super.onPause()
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper!!.stopVisionProcessor()
            resetLiveness()
            if (!isCropping) {
                enableCapture(null)
            }
        }


    }


    /**
     * Stops the vision processor if the camera was ever built.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper!!.stopVisionProcessor()
        }
    }

    /**
     * Posts one click on the capture button when a face has both eyes open with probability 0.9 or
     * more and no click is pending.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun findCenterFaceAndcapture(faces: MutableList<Face>) {
        for (i in faces.indices) {
            val face = faces[i]
            if (face.rightEyeOpenProbability != null && face.rightEyeOpenProbability!! >= 0.9 &&
                face.leftEyeOpenProbability != null && face.leftEyeOpenProbability!! >= 0.9 &&
                !isClicked
            ) {
                isClicked = true
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    capture_button.performClick()
                }
            }
        }
    }

    /**
     * Callbacks to the host: a single selfie, a pair of images for face matching, the final card
     * sides, and errors.
     */
    interface TorvenorMLCameraListener {
        fun onMLImageCaptured(uri: Uri)
        fun doFaceMatch(face1: Uri, face2: Uri)
        fun onImageTaken(frontSide: Uri?, backSide: Uri?, selfie: Uri?)
        fun onMLError(status: Int, message: String?)
    }

    /**
     * Three factories write the argument keys that bundleData reads. The second one writes no
     * isFaceDetection key, so that flag stays false, and the third also writes title and
     * subActionDescriptionList.
     */
    companion object {

        fun newInstance(
            cameraId: Int,
            livenessOn: Boolean,
            numberOflinessDetection: Int,
            isSelfie: Boolean,
            isbackRequired: Boolean,
            isRetake: Boolean,
            isFaceDetection: Boolean
        ): TorvenorMLCameraFragment {
            val fragment = TorvenorMLCameraFragment()
            val args = Bundle()
            args.putInt("cameraId", cameraId)
            args.putBoolean("liveness", livenessOn)
            args.putInt("detectionNumber", numberOflinessDetection)
            args.putBoolean("isSelfie", isSelfie)
            args.putBoolean("isbackRequired", isbackRequired)
            args.putBoolean("isRetake", isRetake)
            args.putBoolean("isFaceDetection", isFaceDetection)

            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            cameraId: Int,
            livenessOn: Boolean,
            numberOflinessDetection: Int,
            description: String,
            preFaceDetectMessageOne: String,
            preFaceDetectMessageTwo: String,
            isSelfie: Boolean,
            isbackRequired: Boolean,
            isRetake: Boolean
        ): TorvenorMLCameraFragment {
            val fragment = TorvenorMLCameraFragment()
            val args = Bundle()
            args.putInt("cameraId", cameraId)
            args.putBoolean("liveness", livenessOn)
            args.putInt("detectionNumber", numberOflinessDetection)
            args.putString("description", description)
            args.putString("preFaceDetectMessageOne", preFaceDetectMessageOne)
            args.putString("preFaceDetectMessageTwo", preFaceDetectMessageTwo)
            args.putBoolean("isSelfie", isSelfie)
            args.putBoolean("isbackRequired", isbackRequired)
            args.putBoolean("isRetake", isRetake)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            cameraId: Int,
            isSelfie: Boolean,
            isbackRequired: Boolean,
            isRetake: Boolean,
            title: String?,
            description: String?,
            subActionDescriptionList: ArrayList<String>?,
            numberOflinessDetection: Int,
            livenessOn: Boolean,
            preFaceDetectMessageOne: String?,
            preFaceDetectMessageTwo: String?,
            isFaceDetection: Boolean
        ): TorvenorMLCameraFragment {
            val fragment = TorvenorMLCameraFragment()
            val args = Bundle()

            args.putInt("cameraId", cameraId)
            args.putBoolean("liveness", livenessOn)
            args.putBoolean("isSelfie", isSelfie)
            args.putBoolean("isbackRequired", isbackRequired)
            args.putBoolean("isRetake", isRetake)
            args.putBoolean("isFaceDetection", isFaceDetection)
            args.putString("title", title)
            args.putString("description", description)
            args.putInt("detectionNumber", numberOflinessDetection)
            args.putStringArrayList("subActionDescriptionList", subActionDescriptionList)
            args.putString("preFaceDetectMessageOne", preFaceDetectMessageOne)
            args.putString("preFaceDetectMessageTwo", preFaceDetectMessageTwo)

            fragment.arguments = args

            return fragment
        }
    }


}
