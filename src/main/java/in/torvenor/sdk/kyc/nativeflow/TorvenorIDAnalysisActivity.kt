/*
 * Runs an identity-verification screen. It reads flow settings from the launching intent, hosts
 * camera or web fragments in one container, turns document and selfie captures into Base64 JPEG
 * strings, and sends them to the network repository for ID-card analysis or an offline KYC upload.
 * The task type chooses the path: ID_ANALYSIS and SELFIE go to the camera, while other tasks open
 * a KYC download flow, whose zip may be followed by a selfie before upload. Callbacks set shared
 * flags that steer the single upload button, and every exit goes through close(), which reports a
 * result code and URIs, then finishes.
 */
package `in`.torvenor.sdk.kyc.nativeflow

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector

import `in`.torvenor.sdk.kyc.APIs.TorvenorNetworkRepository
import `in`.torvenor.sdk.kyc.TorvenorException.TorvenorKYCErrorCode
import `in`.torvenor.sdk.kyc.OKYC.TorvenorKYCScreen
import `in`.torvenor.sdk.kyc.OKYC.callback.TorvenorKYCConnectorCallbacks
import `in`.torvenor.sdk.kyc.OKYC.new_flow.TorvenorOKYCActivity
import `in`.torvenor.sdk.kyc.OKYC.new_flow.TorvenorOKYCFragment
import `in`.torvenor.sdk.kyc.OKYC.old_flow.TorvenorExternalWebViewFragment2
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks
import `in`.torvenor.sdk.kyc.color_config.TorvenorCustomizeColor
import `in`.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorNetworkUtil
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Arrays

import org.json.JSONException
import org.json.JSONObject

/**
 * Listener for the camera, ML camera, both web KYC fragments, the network repository and the
 * connector's exit events. All of these report back to this one activity, so its flags hold the
 * flow state between steps. Each flow ends in close(), which reports one result code and the
 * front, back and selfie URIs.
 */
@SuppressLint("SetTextI18n")
class TorvenorIDAnalysisActivity : AppCompatActivity(), TorvenorCameraFragment.TorvenorCameraListener,
    TorvenorExternalWebViewFragment2.TorvenorExternalWebViewListener, TorvenorMLCameraFragment.TorvenorMLCameraListener,
    TorvenorNetworkRepository.OnAPIResponseListener, TorvenorOKYCFragment.TorvenorExternalWebViewListener,
    TorvenorKYCConnectorCallbacks.TorvenorEventsExitListener {

    /**
     * Base64 JPEG of the front capture. It stays empty until onImageTaken fills it, and it is sent
     * as-is to the ID-card analysis call.
     */
    private var base64FrontImage: String = ""
    private var base64backImage: String = ""
    /**
     * Base64 JPEG of the selfie, filled by onImageTaken, onMLImageCaptured or doFaceMatch. It is
     * sent with both the ID-card and KYC uploads.
     */
    var base64SelfieImage: String = ""
    /**
     * Second face from doFaceMatch, encoded 100 ms after that call on the main looper.
     */
    var base64SelfieImage2: String = ""

    /**
     * Document types allowed for this session. The first entry's name becomes idType, and
     * setDocumentType shows the list or that name.
     */
    private var cardTypeList: List<TorvenorIDCardType>? = ArrayList()
    /**
     * Base64 of the downloaded KYC zip, set by onPhysicalKycDownloadSuccess and sent by
     * uploadKYCToServer.
     */
    private var zipBase64: String = ""
    var baseUrl: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
    private var environment: String? = null
    var referenceId: String? = null
    /**
     * Request id sent with each upload. It starts equal to uniqueRequestId, regenerateRequestId
     * replaces it on every retake, and close() blanks it.
     */
    var regenerate_uniqueRequestId: String? = null
    var faceMatchPercentage: String? = null
    private var task_type: String? = null
    private var kycScreenType: String? = null
    private var uniqueRequestId: String? = null

    /**
     * Password handed back with the KYC zip, forwarded to the server as the share code.
     */
    private var kycShareCode: String = ""
    private var zipKycFile: File? = null
    private var idType: String? = null
    private var idTypeValidation: Boolean = false
    private var isBackRequired: Boolean = false
    private var isSelfie: Boolean = false
    /**
     * True only while the user is retaking the back side. It is passed to the camera fragments so
     * they open on that side.
     */
    private var isBackRetake: Boolean = false
    private var isLivenessOn: Boolean = false
    private var isFaceDetection: Boolean = false
    /**
     * Detection count from the intent, defaulting to 0. It is passed unchanged to the ML camera
     * fragment.
     */
    private var numberOfDetection: Int = 0
    /**
     * Set by enableRetakeButton, so the next upload-button click restarts capture with a fresh
     * request id instead of uploading.
     */
    private var isRetake: Boolean = false
    private var isBothSide: Boolean = false
    /**
     * Cleared in onDestroy. onBackPressed offers the cancel dialog only while this is true.
     */
    private var isActivityRunning: Boolean = false
    private var logo: String? = null

    lateinit var mActivity: AppCompatActivity
    private var torvenorCameraFragment: TorvenorCameraFragment? = null
    private var torvenorExternalWebViewFragment2: TorvenorExternalWebViewFragment2? = null
    private var torvenorOKYCFragment: TorvenorOKYCFragment? = null
    private var mlCameraFragment: TorvenorMLCameraFragment? = null

    var verify: Boolean = false
    var isFacematch: Boolean = false

    /**
     * True while the network layer shows its own error popup. Back presses are ignored until it is
     * cleared.
     */
    var isErrorPop: Boolean = false
    /**
     * True only between onPostResume and onPause. Fragment commits made with commit() outside that
     * window can fail, so the KYC starters defer their work instead.
     */
    private var isTransactionSafe: Boolean = false
    private var isTransactionSafeNewKYC: Boolean = false
    /**
     * Set when a KYC fragment start was deferred because the activity was not resumed.
     * onPostResume retries it and close() clears it.
     */
    private var isTransactionPending: Boolean = false
    private var isTransactionPendingNewKYC: Boolean = false
    /**
     * Number of retakes in this session, used as the suffix of regenerated request ids and reset
     * by close().
     */
    private var retake_count = 0
    private var front_uri: String? = null
    private var back_uri: String? = null
    private var selife_uri: String? = null

    private val checkForRequiredPermission = arrayOf<String>(Manifest.permission.CAMERA)


    private var torvenor_txt_doc_type: TextView? = null
    private var img_front: ImageView? = null
    private var img_back: ImageView? = null
    private lateinit var torvenor_retake_back: TextView
    private lateinit var torvenor_retake_front: TextView
    private var torvenor_cam_container: FrameLayout? = null
    private var btn_upload: Button? = null
    private var torvenor_txt_back: TextView? = null
    private var torvenor_txt_front: TextView? = null
    private var lnr_layout_back: LinearLayout? = null
    private var lnr_layout_front: LinearLayout? = null
    private var torvenor_layout_loader: RelativeLayout? = null
    private var loader_layout: RelativeLayout? = null
    private var progress_loader: ProgressBar? = null
    private var txt_loading: TextView? = null
    private var torvenor_txt_error: TextView? = null

    /**
     * Set once the KYC zip has arrived and never cleared here. From then on, every upload-button
     * click goes to the selfie-capture branch first.
     */
    private var isXMLDownload: Boolean = false

    /**
     * The order matters: intent data must be read before initView, because initView decides which
     * flow to start from task_type and the flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_torvenor_id_analysis2)
        // Locks the current orientation so a rotation does not recreate the activity and lose the
        // capture state held only in fields.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        isActivityRunning = true
        mActivity = this;
        setBundleData()
        initView()
        // Registers for exit events from the KYC connector, so flows running in other screens can
        // end this one.
        TorvenorKYCConnectorCallbacks.getInstance().registerKYCExitListener(this)
    }

    override fun onDestroy() {
        isActivityRunning = false
        // Dismisses a cancel dialog that may still be showing, so it does not outlive the
        // activity.
        TorvenorUtil.dismissShowCancelDialog()
        super.onDestroy()
    }

    /**
     * Copies launch parameters into fields. It needs a non-null extras bundle, because the boolean
     * reads use !! and throw without one. Missing booleans read as false and missing ints as 0, so
     * for example an absent face_match_percent becomes the string "0".
     */
    private fun setBundleData() {
        environment = intent.getStringExtra("environment")
        kycScreenType = intent.getStringExtra("kycScreenType")
        task_type = intent.getStringExtra("task_type")
        baseUrl = intent.getStringExtra("base_url")
        clientId = intent.getStringExtra("client_id")
        clientSecret = intent.getStringExtra("client_secret")
        isFacematch = intent.extras!!.getBoolean("face_match")
        isFaceDetection = intent.extras!!.getBoolean("enableFaceDetection")
        isBothSide = intent.extras!!.getBoolean("both_side")
        verify = intent.extras!!.getBoolean("verify")
        idTypeValidation = intent.extras!!.getBoolean("ID_TYPE_VALIDATE")
        isLivenessOn = intent.extras!!.getBoolean("liveness_on")
        numberOfDetection = intent.getIntExtra("number_detection", 0)
        faceMatchPercentage = intent.getIntExtra("face_match_percent", 0).toString()

        // Reads the parcelable list again only after a non-null check. An empty list leaves idType
        // null.
        if (intent.getParcelableArrayListExtra<TorvenorIDCardType>("ID_TYPE_LIST") != null) {
            cardTypeList = intent.getParcelableArrayListExtra("ID_TYPE_LIST")
            assert((cardTypeList != null))
            idType = if (cardTypeList!!.size > 0) cardTypeList!!.get(0).name else null
        }
        if (intent.hasExtra("logo")) {
            logo = intent.getStringExtra("logo")
        }
        if (intent.hasExtra("reference_id")) {
            referenceId = intent.getStringExtra("reference_id")
        }

        // The second field keeps this id as the first request id, before any retake changes it.
        if (intent.hasExtra("unique_request_id")) {
            uniqueRequestId = intent.getStringExtra("unique_request_id")
            regenerate_uniqueRequestId = uniqueRequestId
        }
    }

    /**
     * Binds the views and hides the previews, upload button, loader and error text. It then
     * announces SESSION_START and starts the flow chosen from the intent data.
     */
    private fun initView() {
        torvenor_txt_doc_type = findViewById(R.id.torvenor_txt_doc_type)
        img_front = findViewById(R.id.img_front)
        img_back = findViewById(R.id.img_back)
        torvenor_retake_back = findViewById(R.id.torvenor_retake_back)
        torvenor_retake_front = findViewById(R.id.torvenor_retake_front)
        torvenor_cam_container = findViewById(R.id.torvenor_cam_container)
        btn_upload = findViewById(R.id.torvenor_btn_upload)
        torvenor_txt_back = findViewById(R.id.torvenor_txt_back)
        torvenor_txt_front = findViewById(R.id.torvenor_txt_front)
        lnr_layout_back = findViewById(R.id.lnr_layout_back)
        lnr_layout_front = findViewById(R.id.lnr_layout_front)
        torvenor_layout_loader = findViewById(R.id.torvenor_layout_loader)
        loader_layout = findViewById(R.id.loader_layout)
        progress_loader = findViewById(R.id.progress_loader)
        txt_loading = findViewById(R.id.txt_loading)
        torvenor_txt_error = findViewById(R.id.torvenor_txt_error)
        hideImageViews()
        btn_upload!!.visibility = View.GONE
        torvenor_layout_loader!!.visibility = View.GONE
        torvenor_txt_error!!.visibility = View.GONE

        TorvenorUtil.sendBroadcastMessage(this, "SESSION_START")

        initializeOnclick()
        permissionCheckAndExecuteTask()
        setDocumentType()
        updatePrimaryColor()
    }

    /**
     * The upload button has three roles, tested in this order: after a KYC download it starts
     * selfie capture; after a failure it restarts capture; otherwise it uploads, or first takes a
     * selfie when face match is on and none is taken yet. Example: with face match on and only the
     * front captured, isSelfie is false, so the first click opens the camera for a selfie.
     */
    private fun initializeOnclick() {

        btn_upload!!.setOnClickListener {
            if (isXMLDownload) {
                isRetake = false
                // A selfie is captured here only when face match is on. Without it, isSelfie is
                // false and the camera opens as the document camera.
                isSelfie = isFacematch
                regenerate_uniqueRequestId = regenerateRequestId()
                hideUpload()
                chooseCameraType()
            } else if (isRetake) {
                isRetake = false
                regenerate_uniqueRequestId = regenerateRequestId()
                // Restarts the whole flow, including the permission check, so retaking after a
                // failed upload goes through the same path as the first attempt.
                permissionCheckAndExecuteTask()
                hideUpload()
                hideLoader()
            } else {
                if (isSelfie || !isFacematch) uploadData() else {
                    isSelfie = isFacematch
                    hideUpload()
                    chooseCameraType()
                }
            }
        }

        // Retakes the front: isBackRetake false tells the ML camera to capture the front side.
        torvenor_retake_front.setOnClickListener {
            isBackRetake = false
            hideUpload()
            startMLCameraScreen()
        }
        torvenor_retake_back.setOnClickListener {
            isBackRetake = true
            hideUpload()
            startMLCameraScreen()
        }
    }

    /**
     * Checks the camera permission only for flows that need it: face match, the SELFIE task or
     * two-sided capture. Missing permission ends the session with the permission error code.
     * ID_ANALYSIS and SELFIE then go to the camera, and any other task opens the KYC web flow
     * chosen by kycScreenType.
     */
    private fun permissionCheckAndExecuteTask() {
        if (isFacematch || task_type == TorvenorTaskType.SELFIE.name || isBothSide) {
            if (!TorvenorUtil.permissionsGranted(mActivity, checkForRequiredPermission)) {
                close(
                    TorvenorKYCErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                    TorvenorKYCErrorCode.TORVENOR_PERMISSIONS_REQUIRED.getMessage()
                )
                return
            }
        }
        if (task_type == TorvenorTaskType.ID_ANALYSIS.name || task_type == TorvenorTaskType.SELFIE.name) validateCameraSide() else {
            chooseKycFlowToOpen()
        }
    }


    /**
     * Removes the classic camera fragment, then the ML camera fragment. Nulling each field makes
     * the next start build a fresh fragment with the current flags.
     */
    private fun removeFragment() {
        if (torvenorCameraFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(torvenorCameraFragment!!)
            // commitAllowingStateLoss lets removal run even after the state is saved, as can
            // happen when close() runs from a background callback.
            transaction.commitAllowingStateLoss()
            torvenorCameraFragment = null
        }
        removeMLFragment()
    }

    private fun removeKYCFragment() {
        if (torvenorExternalWebViewFragment2 != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(torvenorExternalWebViewFragment2!!)
            transaction.commitAllowingStateLoss()
            torvenorExternalWebViewFragment2 = null
        }
    }

    /**
     * Detaches the newer KYC fragment, then removes it in the same transaction, and drops the
     * reference.
     */
    private fun removeKYCFragmentNew() {
        if (torvenorOKYCFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.detach(torvenorOKYCFragment!!)
            transaction.remove(torvenorOKYCFragment!!)
            transaction.commitAllowingStateLoss()
            torvenorOKYCFragment = null
        }
    }

    private fun removeMLFragment() {
        if (mlCameraFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(mlCameraFragment!!)
            transaction.commitAllowingStateLoss()
            mlCameraFragment = null
        }
    }

    /**
     * super is never called, so back never simply pops the screen. It either asks to cancel, which
     * ends with code -1000, or does nothing while an error popup is shown or the activity is gone.
     */
    override fun onBackPressed() {
        if (!isErrorPop && isActivityRunning) {
            TorvenorUtil.showCancelDialog(mActivity,
                "You have not completed all the required steps. Cancel anyway?", "Do not Cancel", "Cancel", null
            ) { dialog, which ->
                dialog.dismiss()
                TorvenorUtil.sendBroadcastMessage(mActivity, "CANCELLED_BY_USER")
                close(-1000, "User cancelled before completion.")
            }
        }
    }

    /**
     * Sends the front, back and selfie strings to ID-card analysis under response type
     * ID_CARD_ANALYSIS. The repository answers through onIDCardAnalysisSuccess or
     * onIDCardsAnalysisFailure. The back and selfie strings stay empty when they were never
     * captured.
     */
    private fun uploadImageToServer() {
        TorvenorUtil.sendBroadcastMessage(mActivity, "ANALYSIS_STARTED")
        showLoader()
        val networkRepository = TorvenorNetworkRepository(this)
        networkRepository.torvenorIDCardAnalysis(
            base64FrontImage,
            TorvenorNetworkUtil.generateBearerToken(clientId, clientSecret),
            baseUrl.toString(),
            base64backImage,
            "ID_CARD_ANALYSIS",
            base64SelfieImage,
            isFacematch,
            verify,
            referenceId,
            regenerate_uniqueRequestId,
            faceMatchPercentage,
            mActivity
        )
    }

    fun hideImageViews() {
        torvenor_txt_back!!.visibility = View.GONE
        torvenor_txt_front!!.visibility = View.GONE
        lnr_layout_back!!.visibility = View.GONE
        lnr_layout_front!!.visibility = View.GONE
    }

    /**
     * Shows either the expected ID type or the whole allowed list. When validation is on and the
     * list is not empty, only the first type's name is shown; otherwise it is the list in
     * Arrays.toString form, wrapped in brackets. With an empty list the label is hidden.
     */
    fun setDocumentType() {
        val doc_type = if (idTypeValidation && cardTypeList!!.size > 0) idType else Arrays.toString(
            cardTypeList!!.toTypedArray()
        )
        torvenor_txt_doc_type!!.visibility =
            if (cardTypeList!!.size > 0) View.VISIBLE else View.GONE
        torvenor_txt_doc_type!!.text = "You can upload\n $doc_type"
    }

    /**
     * Sets the camera mode before opening it. Two-sided ID analysis asks for the back, one-sided
     * ID analysis does not, and SELFIE forces selfie mode. Any other task, such as offline KYC
     * after its download, takes a selfie only when face match is on.
     */
    private fun validateCameraSide() {
        if (task_type == TorvenorTaskType.ID_ANALYSIS.name && isBothSide) {
            isBackRequired = isBothSide
            isSelfie = false
        } else if (task_type == TorvenorTaskType.ID_ANALYSIS.name) {
            isBackRequired = false
            isSelfie = false
        } else if (task_type == TorvenorTaskType.SELFIE.name) {
            isSelfie = true
        } else {
            isSelfie = isFacematch
        }
        chooseCameraType()
    }

    /**
     * Uploads the KYC zip with the share code and any selfie under response type OFFLINE_KYC. The
     * result comes back through the same success and failure callbacks as ID analysis.
     */
    private fun uploadKYCToServer() {
        showLoader()
        val networkRepository = TorvenorNetworkRepository(this)
        networkRepository.torvenorUploadStatelessKYC(
            zipBase64,
            TorvenorNetworkUtil.generateBearerToken(clientId, clientSecret),
            baseUrl.toString(),
            "OFFLINE_KYC",
            base64SelfieImage,
            isFacematch,
            verify,
            referenceId,
            regenerate_uniqueRequestId,
            kycShareCode,
            faceMatchPercentage,
            mActivity
        )
    }

    /**
     * After a KYC download with face match on, this opens the selfie camera, after a 100 ms loader
     * pause on the main looper. Otherwise it uploads the zip at once.
     */
    private fun checkForKycFaceMatch() {
        if (task_type == TorvenorTaskType.OFFLINE_KYC.name && isFacematch) {
            showLoader()
            Handler(Looper.getMainLooper()).postDelayed({
                hideLoader()
                validateCameraSide()
            } , 100)
        } else {
            uploadKYCToServer()
        }
    }

    /**
     * Every capture goes through the ML camera, whatever the mode.
     */
    fun chooseCameraType() {
        startMLCameraScreen()
    }

    /**
     * Result from the classic camera fragment. It clears the back-side flags, shows and encodes
     * each side that was captured, and keeps each URI string for the final result.
     */
    override fun onImageTaken(frontSide: Uri?, backSide: Uri?, selfie: Uri?) {
        removeFragment()
        isBackRetake = false
        isBackRequired = false
        if (isFacematch) {
            btn_upload!!.text = "Take selfie"
        } else {
            btn_upload!!.text = "Upload"
        }

        if (frontSide != null) {
            showFrontImage()
            img_front!!.setImageURI(frontSide)
            base64FrontImage = uriToBitmap(frontSide)
            front_uri = frontSide.toString()
        }
        if (backSide != null) {
            showBackImage()
            img_back!!.setImageURI(backSide)
            base64backImage = uriToBitmap(backSide)
            back_uri = backSide.toString()
        }
        // A SELFIE task ends here with code 10011. selfie.toString() gives "null" when no selfie
        // URI came back.
        if (task_type == TorvenorTaskType.SELFIE.name) {
            close(10011, selfie.toString())
            return
        }
        // A selfie from the camera uploads at once. The upload button is still shown afterwards,
        // but uploadData has just set it to its disabled Processing state.
        if (selfie != null) {
            base64SelfieImage = uriToBitmap(selfie)
            selife_uri = selfie.toString()
            uploadData()
        }
        showUpload()
    }

    override fun onError(status: Int, message: String) {
        close(status, message)
    }

    /**
     * Reads result_meta from the face-match reply. A mismatch shows the confidence and offers a
     * retake. A match uploads the KYC zip for OFFLINE_KYC, or else ends with code 10011 and the
     * selfie URI. Without result_meta, or if parsing throws, nothing on screen changes.
     */
    override fun onFaceMatchResult(message: String?, responseCode: Int, responseType: String?) {
        try {
            val json = JSONObject(message)
            if (json.has("result_meta")) {
                val jsonObject = json.getJSONObject("result_meta")
                val match_result = jsonObject.getString("match_result")
                val confidence = jsonObject.getString("confidence")
                if (!match_result.equals("MATCHED", ignoreCase = true)) {
                    hideLoader()
                    showErrorMessage("Face not matched. Matched percentage is $confidence%")
                    enableRetakeButton()
                    TorvenorUtil.sendBroadcastMessage(mActivity, "FACE_NOT_MATCHED")
                } else {
                    if (TorvenorTaskType.OFFLINE_KYC.name == task_type) {
                        uploadKYCToServer()
                    } else {
                        hideLoader()
                        close(10011, selife_uri)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes a success reply by response type: ID analysis closes with 1006, and KYC closes with
     * 1001 one second later, after deleting the local zip. A blank or null type ends with 1009.
     * When the response checks fail, the session stays open, because those checks have already
     * shown the error and the retake button.
     */
    override fun onIDCardAnalysisSuccess(message: String?, responseCode: Int, responseType: String?) {
        hideLoader()
        if (responseType != null && responseType != "") {
            if (responseType == "ID_CARD_ANALYSIS") {
                try {
                    if (analysisResponseID(message)) {
                        TorvenorUtil.sendBroadcastMessage(mActivity, "ANALYSIS_SUCCESS")
                        close(1006, message)
                    }
                } catch( e: JSONException) {
                    e.printStackTrace()
                }
            } else if (responseType == "OFFLINE_KYC") {
                try {
                    if (kycAnalysisResponse(message)) {
                        TorvenorUtil.deleteFile(this, zipKycFile)
                        TorvenorUtil.sendBroadcastMessage(mActivity, "OFFLINE_KYC_SUCCESS")
                        Handler(Looper.getMainLooper()).postDelayed({
                            close(1001, message)
                        }, 1000)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else {
            close(1009, "Something went wrong.")
        }
    }

    override fun onIDCardsAnalysisFailure(errorCode: Int, errorMessage: String?, responseType: String?) {
        handleFailureResponse(errorCode, errorMessage, responseType)
    }

    /**
     * HTTP 400 is treated as recoverable: the body's message, if any, is shown and a retake is
     * offered. If the body is not JSON, the exception is caught before the retake button is
     * enabled. Any other code broadcasts a failure for the flow type and ends the session with
     * that code.
     */
    private fun handleFailureResponse(errorCode: Int, errorMessage: String?, responseType: String?) {
        if (errorCode == 400) {
            try {
                val json = JSONObject(errorMessage)
                if (json.has("message")) {
                    showErrorMessage(json.getString("message"))
                }
                enableRetakeButton()
                TorvenorUtil.sendBroadcastMessage(mActivity, "ANALYSIS_FAILURE_RE_TAKE")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            if (responseType == "ID_CARD_ANALYSIS") {
                TorvenorUtil.sendBroadcastMessage(mActivity, "ANALYSIS_FAILURE")
            } else {
                TorvenorUtil.sendBroadcastMessage(mActivity, "OFFLINE_KYC_FAIL")
            }
            hideLoader()
            close(errorCode, errorMessage)
        }
    }

    override fun onOfflineKYCSuccess(response: String) {}
    override fun requestDetailerFailure(responseCode: Int, message: String) {
        close(responseCode, message)
    }

    override fun onExternalWebViewError(errorCode: Int, message: String) {
        isErrorPop = false
        close(errorCode, message)
    }

    /**
     * Records whether the network layer opened its own error popup; onBackPressed checks this.
     */
    override fun onHttpNetworkError(isPopupShown: Boolean) {
        isErrorPop = isPopupShown
    }

    override fun onCaptchaLoad(bitmap: Bitmap) {}
    override fun onCaptchaLoadFailure() {}
    override fun onOTPVerify(response: String, errorCode: Int, message: String) {}
    override fun onZipFileDownloadSuccess(inputStream: InputStream) {}

    /**
     * Single exit for every flow. It clears the pending flags and closes the connector's screen.
     * It then, on the UI thread, resets the retake state, removes all four fragments and reports
     * the code, data and the three URIs, before finishing. When called on the main thread,
     * runOnUiThread runs the block at once, so the result is delivered before finish().
     */
    private fun close(errorCode: Int, data: String?) {
        isTransactionPending = false
        isTransactionPendingNewKYC = false
        TorvenorKYCConnectorCallbacks.getInstance().closeScreen()
        runOnUiThread {
            retake_count = 0
            regenerate_uniqueRequestId = ""
            removeFragment()
            removeKYCFragment()
            removeMLFragment()
            removeKYCFragmentNew()
            TorvenorCallbacks.getInstance().updateAnalysisResult(errorCode, data, selife_uri, front_uri, back_uri)
        }
        mActivity.finish()
    }

    /**
     * Reuses an existing fragment, so flags changed after it was created do not reach it until it
     * has been removed and set to null.
     */
    private fun startCameraScreen() {
        if (torvenorCameraFragment == null) {
            torvenorCameraFragment = TorvenorCameraFragment.newInstance(isSelfie, isBackRequired, isBackRetake)
            torvenorCameraFragment!!.setTorvenorCameraListener(this)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.torvenor_cam_container, torvenorCameraFragment!!, "")
        transaction.commit()
    }

    private fun startMLCameraScreen() {
        // Uses the front lens only for selfies on devices that have one; a device without a front
        // camera takes selfies with the back lens.
        val lensFacing = if (isSelfie && TorvenorUtil.hasFrontCamera(this)) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK
        if (mlCameraFragment == null) {
            mlCameraFragment = TorvenorMLCameraFragment.newInstance(
                lensFacing,
                isLivenessOn,
                numberOfDetection,
                isSelfie,
                isBackRequired,
                isBackRetake,
                isFaceDetection
            )
            mlCameraFragment!!.setTorvenorCameraListener(this)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.torvenor_cam_container, mlCameraFragment!!, "")
        transaction.commit()
    }

    /**
     * Checks an ID-analysis reply. An analysis_response object is required, and without it a
     * JSONException reaches the caller. With validation on, id_type must equal idType ignoring
     * case, or the method returns false at once after asking for a retake. A result_meta block
     * then decides the outcome. Example: a matching id_type with match_result NOT_MATCHED returns
     * false. With neither id_type nor result_meta, it returns false and shows no message.
     */
    private fun analysisResponseID(responseData: String?): Boolean {
        var isSuccess = false
        val json = JSONObject(responseData)
        if (json.has("error_message")) json.getString("error_message")
        val jsonObject = json.getJSONObject("analysis_response")
        if (jsonObject.has("id_type")) {
            if (idTypeValidation && idType != null && idType.equals(jsonObject.getString("id_type"), ignoreCase = true)) {
                isSuccess = true
                jsonObject.getString("id_type")
            } else if (idTypeValidation) {
                enableRetakeButton()
                isSuccess = false
                showErrorMessage("Please upload valid " + idType + " and retry")
                TorvenorUtil.sendBroadcastMessage(mActivity, "ID_CARD_INVALID")
                return false
            } else {
                isSuccess = true
            }
        }

        if (json.has("result_meta")) {
            val jsonObject2 = json.getJSONObject("result_meta")
            val matchResult = jsonObject2.getString("match_result")
            val confidence = jsonObject2.getString("confidence")
            if (!matchResult.equals("MATCHED", ignoreCase = true)) {
                isSuccess = false
                showErrorMessage("Face not matched. Matched percentage is $confidence%")
                enableRetakeButton()
                TorvenorUtil.sendBroadcastMessage(mActivity, "FACE_NOT_MATCHED")
            } else {
                isSuccess = true
            }
        }
        return isSuccess
    }

    /**
     * Unlike the ID check, a KYC reply passes by default and fails only when result_meta reports a
     * face that did not match.
     */
    fun kycAnalysisResponse(jsonData: String?): Boolean {
        var isSuccess = true
        val json = JSONObject(jsonData)
        if (json.has("result_meta")) {
            val jsonObject = json.getJSONObject("result_meta")
            val match_result = jsonObject.getString("match_result")
            val confidence = jsonObject.getString("confidence")
            if (!match_result.equals("MATCHED", ignoreCase = true)) {
                showErrorMessage("Face not matched. Matched percentage is $confidence%")
                enableRetakeButton()
                isSuccess = false
                TorvenorUtil.sendBroadcastMessage(mActivity, "FACE_NOT_MATCHED")
            }
        }
        return isSuccess
    }

    private fun showUpload() {
        btn_upload!!.visibility = View.VISIBLE
        btn_upload!!.isAllCaps = true
    }

    /**
     * Reveals the fragment container for the next capture and hides the button, so it cannot be
     * clicked twice.
     */
    private fun hideUpload() {
        torvenor_cam_container!!.visibility = View.VISIBLE
        btn_upload!!.visibility = View.GONE
    }

    private fun showConfirmationAlert() {
        Handler(Looper.getMainLooper()).post {
            TorvenorUtil.showConfirmAlert(
                this,
                "KYC Completed"
            )
        }
        Handler(Looper.getMainLooper()).postDelayed({ }, 900)
    }

    fun showBackImage() {
        torvenor_txt_back!!.visibility = View.VISIBLE
        lnr_layout_back!!.visibility = View.VISIBLE
    }

    fun showFrontImage() {
        torvenor_layout_loader!!.visibility = View.GONE
        lnr_layout_front!!.visibility = View.VISIBLE
        torvenor_txt_front!!.visibility = View.VISIBLE
    }

    /**
     * Visibility changes run on the UI thread, because network callbacks may call this from
     * elsewhere. The capture previews are hidden while loading.
     */
    fun showLoader() {
        runOnUiThread {
            torvenor_layout_loader!!.visibility = View.VISIBLE
            loader_layout!!.visibility = View.VISIBLE
            torvenor_txt_error!!.visibility = View.GONE
        }
        hideImageViews()
    }

    /**
     * Sets the text to Connecting... at once, then after 120 ms hides the spinner block and sets
     * it to Please wait.... Only the inner loader_layout is hidden, so the outer loader area and
     * any error text stay visible.
     */
    fun hideLoader() {
        Handler(Looper.getMainLooper()).postDelayed({
            loader_layout!!.visibility = View.GONE
            txt_loading!!.text = "Please wait..."
        }, 120)
        Handler(Looper.getMainLooper()).post { txt_loading!!.text = "Connecting..." }
    }

    /**
     * Turns the upload button into Retake and sets isRetake, so the next click takes the retake
     * branch unless a KYC zip was downloaded. isSelfie is cleared so the restart captures the
     * document first.
     */
    fun enableRetakeButton() {
        runOnUiThread {
            btn_upload!!.visibility = View.VISIBLE
            btn_upload!!.text = "Retake"
            btn_upload!!.isClickable = true
            btn_upload!!.alpha = 1f
            btn_upload!!.isAllCaps = true
            isRetake = true
            isSelfie = false
        }
    }

    /**
     * Decodes the image at the URI and returns it as Base64 JPEG. If the URI cannot be opened, the
     * bitmap is null and encodeImage throws at its !!. A null URI throws here, before the try
     * block can catch anything.
     */
    @Synchronized
    fun uriToBitmap(imageUri: Uri?): String {
        var image: Bitmap?
        try {
            val parcelFileDescriptor = this.contentResolver.openInputStream(imageUri!!)
            image = BitmapFactory.decodeStream(parcelFileDescriptor)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            image = null
        }
        return encodeImage(image)
    }

    /**
     * Builds the id for a retake and counts the retake. Example: uniqueRequestId "abc", task
     * ID_ANALYSIS, second retake gives "abc_IDA_2". A null base id appears as "null". For a task
     * outside the three known ones, its name is used, and a null task_type throws.
     */
    fun regenerateRequestId(): String {
        regenerate_uniqueRequestId = ""
        retake_count++
        val flow = if (task_type == TorvenorTaskType.ID_ANALYSIS.name) {
            "IDA"
        } else if (task_type == TorvenorTaskType.OFFLINE_KYC.name) {
            "OKYC"
        } else if (task_type == TorvenorTaskType.SELFIE.name) {
            "selfie"
        } else {
            task_type!!
        }
        return uniqueRequestId + "_" + flow + "_" + retake_count
    }

    override fun requestDetailerResponse(response: String?) {}

    /**
     * Compresses at JPEG quality 100. Base64.DEFAULT breaks the output into lines, and the string
     * is sent in that form.
     */
    fun encodeImage(bm: Bitmap?): String {
        val baos = ByteArrayOutputStream()
        bm!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val b = baos.toByteArray()
        val encImage = Base64.encodeToString(b, Base64.DEFAULT)
        return encImage
    }

    /**
     * face2 becomes the selfie that is reported and uploaded. face1 is encoded into
     * base64SelfieImage2 by a post that is due 100 ms later. DoFaceMatchRunnable is posted after
     * it with the same delay, so its due time is never earlier and the encoding runs first.
     */
    override fun doFaceMatch(face1: Uri, face2: Uri) {
        removeMLFragment()
        showLoader()
        val networkRepository = TorvenorNetworkRepository(this)
        base64SelfieImage = uriToBitmap(face2)
        selife_uri = face2.toString()
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            base64SelfieImage2 = uriToBitmap(face1)
        }, 100)
        Handler(Looper.getMainLooper()).postDelayed(
            DoFaceMatchRunnable(
                networkRepository,this
            ), 100
        )
    }

    override fun onMLError(status: Int, message: String?) {

    }

    /**
     * Shows the error in the loader area with the spinner hidden, on the UI thread, because
     * network callbacks may call it from elsewhere.
     */
    fun showErrorMessage(errorMessage: String?) {
        this@TorvenorIDAnalysisActivity.runOnUiThread {
            loader_layout!!.visibility = View.GONE
            torvenor_layout_loader!!.visibility = View.VISIBLE
            torvenor_txt_error!!.visibility = View.VISIBLE
            torvenor_txt_error!!.text = errorMessage
        }
    }

    /**
     * An ML capture in any task but SELFIE is taken as the selfie and uploaded at once. In a
     * SELFIE task the session ends with 10011 and the URI.
     */
    override fun onMLImageCaptured(uri: Uri) {
        removeMLFragment()
        if (task_type != TorvenorTaskType.SELFIE.name) {
            base64SelfieImage = uriToBitmap(uri)
            selife_uri = uri.toString()
            uploadData()
        } else close(10011, uri.toString())
    }

    override fun onPause() {
        isTransactionSafe = false
        isTransactionSafeNewKYC = false
        super.onPause()
    }

    /**
     * Once resumed, fragment commits are allowed again, so a KYC start deferred while paused is
     * retried here through chooseKycFlowToOpen.
     */
    override fun onPostResume() {
        super.onPostResume()
        isTransactionSafe = true
        isTransactionSafeNewKYC = true
        if (isTransactionPending || isTransactionPendingNewKYC) chooseKycFlowToOpen()
    }

    /**
     * Opens the older KYC web fragment when a commit is allowed. Otherwise it marks the start as
     * pending for onPostResume. The fragment is created once and reused on later calls.
     */
    fun startOFFLineKyc() {
        if (isTransactionSafe) {
            if (torvenorExternalWebViewFragment2 == null) {
                torvenorExternalWebViewFragment2 = TorvenorExternalWebViewFragment2.newInstance(
                    "https://resident.uidai.gov.in/offline-kyc",
                    clientId, clientSecret, "native_session", baseUrl
                )
                torvenorExternalWebViewFragment2!!.setTorvenorExternalWebViewListener(this)
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.torvenor_cam_container, torvenorExternalWebViewFragment2!!, "")
            transaction.commit()
            isTransactionPending = false
        } else {
            isTransactionPending = true
        }
    }

    /**
     * Same deferral rule as startOFFLineKyc, using its own pair of flags for the newer KYC
     * fragment.
     */
    fun startOFFLineKycNewFlow() {
        if (isTransactionSafeNewKYC) {
            if (torvenorOKYCFragment == null) {
                torvenorOKYCFragment = TorvenorOKYCFragment.newInstance(
                    "https://myaadhaar.uidai.gov.in", clientSecret, clientId, "native_session", baseUrl
                )
                torvenorOKYCFragment!!.setTorvenorKycListener(this)
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.torvenor_cam_container, torvenorOKYCFragment!!, "")
            transaction.commit()
            isTransactionPendingNewKYC = false
        } else {
            isTransactionPendingNewKYC = true
        }
    }

    /**
     * Stores the zip, its password and its Base64 form before checkForKycFaceMatch reads them. It
     * then removes both KYC fragments and closes the connector's screen. isXMLDownload routes
     * later button clicks to the selfie step.
     */
    override fun onPhysicalKycDownloadSuccess(zipFile: File, password: String, b64Zip: String) {
        isXMLDownload = true
        zipKycFile = zipFile
        kycShareCode = password
        zipBase64 = b64Zip
        checkForKycFaceMatch()
        removeKYCFragment()
        removeKYCFragmentNew()
        TorvenorKYCConnectorCallbacks.getInstance().closeScreen()
    }

    /**
     * NEW_UIDAI opens a separate activity; any other screen type, null included, uses the embedded
     * fragment.
     */
    private fun chooseKycFlowToOpen() {
        if (kycScreenType == TorvenorKYCScreen.NEW_UIDAI.name) startNewKyc() else startOFFLineKyc()
    }

    /**
     * Starts the newer KYC flow as its own activity. Its result comes back through the connector
     * callbacks, not through this intent.
     */
    private fun startNewKyc() {
        val intent = Intent(this@TorvenorIDAnalysisActivity, TorvenorOKYCActivity::class.java)
        intent.putExtra("url", "https://myaadhaar.uidai.gov.in")
        intent.putExtra("client_secret", clientSecret)
        intent.putExtra("client_id", clientId)
        intent.putExtra("session_type", "native_session")
        intent.putExtra("base_url", baseUrl)
        startActivity(intent)
    }

    /**
     * Disables the button during the request, so a second tap cannot send a duplicate upload.
     * ID_ANALYSIS goes to image analysis and every other task to the KYC upload.
     */
    fun uploadData() {
        btn_upload!!.text = "Processing..."
        btn_upload!!.isClickable = false
        btn_upload!!.alpha = 0.5f
        btn_upload!!.isAllCaps = false
        if (task_type == TorvenorTaskType.ID_ANALYSIS.name) {
            uploadImageToServer()
        } else {
            uploadKYCToServer()
        }
    }

    fun showToast(message: String?) {
        runOnUiThread {
            val toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    /**
     * Applies the configured primary color to the upload button, both retake links and the spinner
     * tint.
     */
    fun updatePrimaryColor() {
        btn_upload!!.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity))
        torvenor_retake_back.setTextColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity))
        torvenor_retake_front.setTextColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity))
        progress_loader!!.indeterminateTintList = ColorStateList.valueOf(
            TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity)
        )
    }

}
