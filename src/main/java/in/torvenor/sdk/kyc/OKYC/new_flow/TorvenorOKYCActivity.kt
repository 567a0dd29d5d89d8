/*
 * Runs the UIDAI offline eKYC website inside a WebView and steps through it for the user. It loads
 * the URL from the intent, clicks through pages with injected JavaScript, and fills in the Aadhaar
 * number, captcha and OTP that the native screen supplies. It reads the captcha image, error text
 * and toast text back through the UIDAIListener bridge. The downloaded file arrives as a base64
 * data URL, which is written to a file and reported. All traffic with the native fragment goes
 * through the connector callbacks singleton, and boolean flags decide which scripts run and which
 * page events matter. Every fatal path ends in closeAndRevertError, which reports a code and
 * finishes.
 */
package `in`.torvenor.sdk.kyc.OKYC.new_flow

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import `in`.torvenor.sdk.kyc.APIs.TorvenorNetworkRepository
import `in`.torvenor.sdk.kyc.OKYC.callback.TorvenorKYCConnectorCallbacks
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorNetworkUtil
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil

import org.json.JSONObject

import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream

/**
 * The activity is the API listener for the requester-details call. It is also registered with the
 * connector singleton to receive inject and close events, so the native screen can drive the page
 * without holding a WebView reference.
 */
@SuppressLint("SetJavaScriptEnabled")
class TorvenorOKYCActivity : AppCompatActivity(),
    TorvenorNetworkRepository.OnAPIResponseListener, TorvenorKYCConnectorCallbacks.TorvenorEventsToInjectWebviewListener, TorvenorKYCConnectorCallbacks.TorvenorEventToCloseScreenListener {
    /**
     * Set by loginAadhaar when the OTP submit button is clicked and cleared by showAadhaarEvent.
     * While it is true, a return to the login page runs the pre-element error check, and requests
     * to the myaadhaar host trigger toast reads.
     */
    private var isAadhaarAgreeProceedClicked: Boolean=false
    lateinit var webView: WebView
    /**
     * Records a fragment commit that was requested while state saving made it unsafe, so
     * onPostResume can replay it.
     */
    private var isTransactionPendingNewKYC: Boolean = false
    /**
     * True from the download click until a toast arrives, the download succeeds, the offline-ekyc
     * page finishes loading, or the activity is destroyed. It keeps the toast polling loop going
     * and the 60 s countdown alive.
     */
    private var isDownloadKYCPressed: Boolean = false
    /**
     * True only between onPostResume and onPause, which is the window in which startOKYC may
     * commit a fragment transaction.
     */
    private var isTransactionSafeNewKYC: Boolean = false

    /**
     * Set once a page under the auth path finishes loading. Together with full progress on the
     * home page, it triggers the service-card click.
     */
    private var isCardListLoaded: Boolean = false
    /**
     * Set when the login page finishes loading and cleared on session expiry. "OTP Generation
     * Successful" is acted on only while this is true.
     */
    private var isLoginPageLoaded: Boolean = false
    /**
     * Set when the OTP generation request is seen. A later blank error message consumes it to
     * schedule exactly one more error read.
     */
    var isOTPGenerateCalled: Boolean = false
    /**
     * Gates most script injections and HTML reads. It is set by initWebView and cleared in
     * onDestroy, so delayed work that checks it does nothing after teardown.
     */
    private var isWebviewRunning: Boolean = false
    /**
     * Parent layout; onDestroy removes the WebView from it before destroying the WebView.
     */
    lateinit var dg_main_layout:FrameLayout
    private var torvenorOKYCFragment: TorvenorOKYCScreen? = null

    /**
     * Intent extras read once in getBundleData; any missing key stays null.
     */
    private var url: String? = null
    private var clientSecret: String? = null
    private var clientId: String? = null
    private var baseurl: String? = null
    private var sessionType: String? = null
    lateinit var mActivity: AppCompatActivity
    /**
     * Prevents stacking retry dialogs: a second connection error arriving while one dialog is up
     * is ignored until a button resets the flag.
     */
    var isShowCancelVisible: Boolean = false
    /**
     * Latest share code typed into the page; it is passed along with the downloaded file.
     */
    private var shareCode: String? = null
    /**
     * Order matters here: extras must be read before checkSessionFlow uses url and sessionType.
     * Listeners are registered before the page loads so that early inject events reach this
     * activity. startOKYC here normally only marks the fragment as pending, because
     * isTransactionSafeNewKYC is still false until onPostResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.okyc_layout_bottomsheet)
        mActivity = this
        // Fixes the requested orientation to the current one.
        requestedOrientation = resources.configuration.orientation
        getBundleData()
        webView = findViewById(R.id.dg_fl_webview)
        dg_main_layout=findViewById(R.id.dg_main_layout)
        TorvenorKYCConnectorCallbacks.getInstance().registerWebviewListener(this)
        TorvenorKYCConnectorCallbacks.getInstance().registerEventToClose(this)
        checkSessionFlow()
        startOKYC()
    }
    /**
     * With a network, the page load starts and, for a "native_session", the requester-details call
     * runs alongside it. Without a network, the flow is closed with 1004 before the toast is
     * shown.
     */
    fun checkSessionFlow(){
        if (TorvenorNetworkUtil.isNetworkAvailable(this)) {
            initWebView(getString(R.string.dg_aadhaar_loading_msg))
            if (sessionType == "native_session") {
                callRequesterDetails()
            }
        } else {
            closeAndRevertError(1004, "Network not available")
            TorvenorUtil.showToast(
                this,
                "Please check your internet"
            )
        }
    }

    /**
     * The bearer token is built from the client id and secret; the !! throws if the token builder
     * returns null. The result arrives in requestDetailerResponse or requestDetailerFailure.
     */
    private fun callRequesterDetails() {
        TorvenorNetworkRepository(this).torvenorRequesterDetails(
            TorvenorNetworkUtil.generateBearerToken(
                clientId,
                clientSecret
            )!!, "AADHAAR_OFFLINE_KYC", baseurl.toString(), mActivity
        )
    }

    /**
     * The extras!! throws if the activity was started without any extras.
     */
    fun getBundleData() {
        url = intent.extras!!.getString("url")
        clientSecret = intent.extras!!.getString("client_secret")
        clientId = intent.extras!!.getString("client_id")
        sessionType = intent.extras!!.getString("session_type")
        baseurl = intent.extras!!.getString("base_url")
    }

    fun initWebView(message: String) {
        showProgress(message)
        isWebviewRunning = true
        webView.clearFormData()
        webView.clearCache(true)
        webView.clearHistory()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        WebView.setWebContentsDebuggingEnabled(false)

        webView.addJavascriptInterface(this, "UIDAIListener")

        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // On API 21 and above, HTTP subresources are allowed on HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.requestFocus(View.FOCUS_DOWN)
        webView.webChromeClient = TorvenorWebChromeClient()
        webView.webViewClient = TorvenorViewClient()
        // The offline eKYC file arrives as a base64 data URL
        webView.setDownloadListener { downloadUrl, _, _, _, _ ->
            handleDownloadedResponse(downloadUrl)
        }
        loadUrl()
    }

    /**
     * Progress is not drawn here; it is forwarded to the native screen through the singleton.
     */
    fun showProgress(message: String) {
        TorvenorKYCConnectorCallbacks.getInstance().showProgressBarEvent(true, message)
    }

    fun hideProgress() {
        TorvenorKYCConnectorCallbacks.getInstance().showProgressBarEvent(false, "")
    }

    fun loadUrl() {
        webView.loadUrl(url.toString())
    }

    /**
     * Returning to the app fetches a new captcha, because the site may have replaced the old one
     * meanwhile.
     */
    override fun onResume() {
        super.onResume()
        refreshCaptcha()
    }

    /**
     * reLoadCaptcha always runs immediately. Once the login page has loaded, it runs a second time
     * 200 ms later.
     */
    private fun refreshCaptcha() {
        if (isLoginPageLoaded) {
            Handler(Looper.getMainLooper()).postDelayed({
                reLoadCaptcha()
            }, 200)
        }
        reLoadCaptcha()
    }


    /**
     * Called by the native screen; it refreshes only when a network is available and otherwise
     * shows a toast.
     */
    override fun refreshCaptcha(loadCaptcha: Boolean) {
        if (TorvenorNetworkUtil.isNetworkAvailable(this)) {
            refreshCaptcha()
        } else {
            TorvenorUtil.showToast(
                this,
                getString(R.string.network_error)
            )
        }
    }

    /**
     * Clicks the first refresh icon on the page, then reads the new image. readCaptcha checks
     * isWebviewRunning on its own.
     */
    fun reLoadCaptcha() {
        if (isWebviewRunning)
            webView.loadUrl("javascript:window.onload = (function(){var finalCaptcha = document.querySelectorAll('button[class=\"fa fa-refresh icon-style\"]')[0].click();}) ();")
        readCaptcha()
    }

    /**
     * The 1000 ms delay gives the new image time to load before its src is read and sent back
     * through setCaptcha.
     */
    fun readCaptcha() {
        if (isWebviewRunning)
            Handler(Looper.getMainLooper()).postDelayed({
                webView.loadUrl("javascript:window.onload = (function(){var finalCaptcha = document.getElementById('captcha_block').firstChild.getAttribute('src');if(UIDAIListener){UIDAIListener.setCaptcha(finalCaptcha);}}) ();")
            }, 1000)
    }


    /**
     * Called from page JavaScript. It splits off the JPEG data-URL prefix and decodes index 1, so
     * "data:image/jpeg;base64,QUJD" yields ["", "QUJD"]. A src without that prefix gives a
     * one-element array, and indexing 1 throws. The decoded Bitmap goes to the native screen.
     */
    @JavascriptInterface
    fun setCaptcha(elem: String) {
        val sliptdata = elem.split("data:image/jpeg;base64,").toTypedArray()
        val result = Base64.decode(sliptdata[1], Base64.DEFAULT)
        val decodedByte = BitmapFactory.decodeByteArray(result, 0, result.size)
        TorvenorKYCConnectorCallbacks.getInstance().updateCaptchaEvent(decodedByte)
    }


    /**
     * Both fields are filled via main-looper posts. One second later, the send-OTP button is
     * clicked and a broadcast is sent, so the values are in place before submission.
     */
    override fun injectAadhaarCaptcha(aadhaarNumber: String?, captcha: String?) {
        if (isWebviewRunning) {
            injectAadhaar(aadhaarNumber.toString())
            injectCaptcha(captcha.toString())
            Handler(Looper.getMainLooper()).postDelayed({
                TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_OTP_GENERATED_CLICKED")
                triggerSendOTP()
            }, 1000)
        }
    }


    /**
     * JSONObject.quote turns the value into a quoted, escaped JavaScript string literal, so ab"c
     * becomes "ab\"c" and cannot end the literal early.
     */
    private fun injectAadhaar(aadhaarId: String) {
        Handler(Looper.getMainLooper()).post {
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('uid');if(inputElement){inputElement.value = " + JSONObject.quote(aadhaarId) + ";}}) ();")
        }
    }

    private fun injectCaptcha(captchaCode: String) {
        Handler(Looper.getMainLooper()).post {
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('captcha');if(inputElement){inputElement.value = " + JSONObject.quote(captchaCode) + ";}}) ();")
        }
    }

    override fun injectOTP(otp: String?) {
        injectAadhaarOTP(otp.toString())
    }


    /**
     * Sets the OTP field and fires a keyup with key ENTER. loginAadhaar then clicks submit and
     * starts reading the result toast.
     */
    fun injectAadhaarOTP(otp: String) {
        if (isWebviewRunning) {
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('otp');if(inputElement){inputElement.value = " + JSONObject.quote(otp) + ";}inputElement.dispatchEvent(new KeyboardEvent('keyup',{'key':'ENTER'}));}) ();")
            loginAadhaar()
        }
    }

    /**
     * Back does not finish the activity directly; it always goes through the confirm dialog.
     */
    override fun onBackPressed() {
        showCancelDialog()
    }

    /**
     * "Do not Cancel" only closes the dialog. "Cancel" broadcasts and then ends the flow with
     * -1000.
     */
    private fun showCancelDialog() {
        Handler(Looper.getMainLooper()).post {
            AlertDialog.Builder(this, R.style.TorvenorAlertDialogTheme)
                .setMessage("You have not completed all the required KYC steps. Cancel anyway?")
                .setPositiveButton("Do not Cancel") { _, _ -> }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                    TorvenorUtil.sendBroadcastMessage(this, "CANCELLED_BY_USER")
                    closeAndRevertError(-1000, "User cancelled before completion.")
                }
                .show()
        }
    }

    /**
     * Retry dialog for connection failures; the shown text is the description followed by the
     * error code. Retry clears the network-error state, returns the native screen to the Aadhaar
     * step, and reloads the WebView. Cancel ends the flow with 10017.
     */
    private fun showCancelDialog(message: String, code: Int) {
        try {
            if (!isShowCancelVisible) {
                isShowCancelVisible = true
                Handler(Looper.getMainLooper()).post {
                    TorvenorUtil.showCancelDialog(mActivity, "$message $code",
                        "Retry",
                        "Cancel",

                        { dialog, _ ->
                            dialog.dismiss()
                            isShowCancelVisible = false
                            closeHttpError(false)
                            TorvenorUtil.sendBroadcastMessage(
                                mActivity,
                                "RETRY_CLICKED_TO_LOAD_UIDAI"
                            )
                            showAadhaarEvent(getString(R.string.dg_aadhaar_loading_msg), false)
                            initWebView(getString(R.string.dg_aadhaar_loading_msg))
                        },
                        { dialog, _ ->

                            dialog.dismiss()
                            isShowCancelVisible = false
                            TorvenorUtil.sendBroadcastMessage(
                                mActivity,
                                "CANCELLED_BY_USER_UIDAI_NOT_LOADED"
                            )
                            closeAndRevertError(10017, "$message cancelled by user")
                        }
                    )
                }
                // Runs right after posting the dialog, so the native screen learns about the
                // network error before the dialog appears.
                closeHttpError(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes page-finished events by exact or prefix URL matches; more than one branch can fire
     * for the same URL.
     */
    inner class TorvenorViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String) {
            if (url.startsWith("https://myaadhaar.uidai.gov.in/auth/")) {
                isCardListLoaded = true
            }
            // Landing on the myaadhaar home page clicks its login button.
            if (url.equals(
                    "https://myaadhaar.uidai.gov.in/",
                    true
                )
            ) {
                clickLoginUIDAI()
            }
            if (url.equals(
                    "https://tathya.uidai.gov.in/login",
                    true
                )
            ) {
                // The login page is the first page the user acts on, so the spinner is hidden and
                // a fresh captcha is fetched.
                hideProgress()
                isLoginPageLoaded = true
                refreshCaptcha()
            }

            // Pages under the access path are checked for error text in a pre element.
            if (url.startsWith("https://tathya.uidai.gov.in/access")) {
                evaluateErrorInHtmlAndProceed()
            }
            if (url.equals(
                    "https://tathya.uidai.gov.in/invalidsession",
                    true
                )
            ) {
                readInvalidSessionTag()
            }
            // Reaching the login page after OTP submission runs the same error check.
            if (url.equals("https://tathya.uidai.gov.in/login",true) && isAadhaarAgreeProceedClicked){
                evaluateErrorInHtmlAndProceed()
            }
        }

        /**
         * Only https URLs whose host is exactly one of the two UIDAI hosts load in the WebView.
         * Returning true for everything else means nothing loads.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            if (isAllowedUidaiUri(request?.url)) {
                return false
            }
            return true
        }

        /**
         * Requests are only observed here; returning the super result lets every one go through
         * unchanged. This callback runs off the UI thread, which is why the methods it calls post
         * their WebView work.
         */
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest
        ): WebResourceResponse? {
            // The OTP generation request is flagged so that a blank error read can trigger a
            // second attempt.
            if (request.url.toString() == "https://tathya.uidai.gov.in/generateOTPForOAuth") {
                showUIDAIError()
                isOTPGenerateCalled = true
            } else if (request.url.toString() == "https://tathya.uidai.gov.in/generateCaptcha") {
                showUIDAIError()
            }
            // A statusDetail request schedules the service-card click.
            if (request.url.toString().contains("statusDetail")) {
                clickCardForOfflineXML()
            }
            // A manifest.json request or, after OTP submission, any myaadhaar request schedules a
            // toast read.
            if (request.url.toString().contains("manifest.json")) {
                readToastMessage()
            }
            if (request.url.toString().contains("https://myaadhaar.uidai.gov.in/")) {
                if (isAadhaarAgreeProceedClicked) {
                    readToastMessage()
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        /**
         * Subresource errors are ignored. Connect, host-lookup and timeout errors on the main
         * frame offer a retry; any other main-frame error ends the flow with 404.
         */
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            if (request?.isForMainFrame != true) return
            when (error.errorCode) {
                ERROR_CONNECT, ERROR_HOST_LOOKUP, ERROR_TIMEOUT -> {
                    TorvenorUtil.sendBroadcastMessage(
                        mActivity,
                        "ERROR_CONNECTION_REST_POPUP_UIDAI"
                    )
                    showCancelDialog(error.description.toString(), error.errorCode)
                }
                else -> {
                    TorvenorUtil.sendBroadcastMessage(
                        mActivity,
                        "UIDAI_LOADING_ERROR"
                    )
                    closeAndRevertError(404, "UIDAI Website could not be loaded")
                }

            }
        }
    }

    /**
     * Page permission requests, such as camera, are granted only when the origin passes the same
     * host check as navigation.
     */
    inner class TorvenorWebChromeClient : WebChromeClient() {
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (request != null) {
                if (isAllowedUidaiUri(request.origin)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }

        /**
         * "> 99" means fully loaded. When the offline-ekyc page completes, the spinner is hidden,
         * the header is disabled, and the native share code screen is shown.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (view.url != null) {
                if (view.url == "https://myaadhaar.uidai.gov.in/offline-ekyc" && newProgress > 99) {
                    hideProgress()
                    disableClick()
                    isDownloadKYCPressed = false
                    TorvenorKYCConnectorCallbacks.getInstance().showShareCodeScreen(true)
                }
            }
            if (view.url != null) {
                // The home page reaching 100% after the card list has been seen clicks the service
                // card.
                if (view.url == "https://myaadhaar.uidai.gov.in/" && isCardListLoaded && newProgress > 99) {
                    clickCardForOfflineXML()
                }
            }
            if (view.url != null) {
                if (view.url!!.startsWith("https://tathya.uidai.gov.in/login") && newProgress > 99) {
                }
            }
        }
    }

    /**
     * After 300 ms, the share code screen is broadcast and the input is focused. At 400 ms,
     * pointer events are turned off on the breadcrumbs, the header bar and the first matching
     * button, so taps on them do nothing.
     */
    fun disableClick() {
        Handler(Looper.getMainLooper()).postDelayed({
            TorvenorUtil.sendBroadcastMessage(mActivity, "SHARE_CODE_SCREEN")
            requestHTMLFocus()
        }, 300)
        Handler(Looper.getMainLooper()).postDelayed(
            {
                webView.loadUrl("javascript:(function(){document.querySelectorAll(\".header__nav-breadcrumbs\")[0].style.pointerEvents = \"none\";" +
                    "document.querySelectorAll(\".header__bar-content-wrapper\")[0].style.pointerEvents = \"none\";" +
                    "document.querySelectorAll(\"button[class='button_btn__1dRFj']\")[0].style.pointerEvents = \"none\";}) ();")
            }      , 400
        )
    }

    /**
     * After 100 ms, clicks the service card at that fixed position in the page's card list.
     */
    fun clickCardForOfflineXML() {
        Handler(Looper.getMainLooper()).postDelayed({
            webView.loadUrl("javascript:window.onload = (function(){var card = document.querySelectorAll('.service-card')[7];card.click();}) ();")
        }, 100)
    }

    /**
     * Clicks the first button with that class right away. 100 ms later, the page is checked for
     * pre-element error text.
     */
    fun clickLoginUIDAI() {
        Handler(Looper.getMainLooper()).post {
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('button[class=\"button_btn__1dRFj\"]');inputElement.click();}) ();")
        }
        Handler(Looper.getMainLooper()).postDelayed({
            evaluateErrorInHtmlAndProceed()
        },100)

    }

    /**
     * Sends the text of the message element to validateHtmlErrorMessage.
     */
    fun readInvalidSessionTag() {
        webView.loadUrl("javascript: (function(){var mainMessage = document.getElementById('message').innerText;UIDAIListener.validateHtmlErrorMessage(mainMessage);}) ();")
    }

    /**
     * Called from the keyup listener that initJavaScriptEvent installs. The script is posted to
     * the main looper because bridge calls do not arrive on the UI thread.
     */
    @JavascriptInterface
    fun readShareCode() {
        Handler(Looper.getMainLooper()).post {
            webView.loadUrl("javascript:(function(){var shareCode = document.querySelector('input[name=\"shareCode\"]').value;if(UIDAIListener){UIDAIListener.shareCodeValue(shareCode);}}) ();")
        }
    }

    /**
     * Reads the first toast body 300 ms later. If no toast exists, the script fails and
     * validateJSToastError is not called.
     */
    fun readToastMessage() {
        if (isWebviewRunning) Handler(
            Looper.getMainLooper()
        ).postDelayed(
            {
                webView.loadUrl("javascript:(function(){var toastMessage = document.querySelectorAll('.Toastify__toast-body')[0].innerHTML;UIDAIListener.validateJSToastError(toastMessage);}) ();")
            }     , 300
        )
    }

    /**
     * Clearing isDownloadKYCPressed stops the polling loop and lets the countdown cancel on its
     * next tick. The temporary backend error closes with 500; any other text is forwarded, logged
     * and broadcast as is.
     */
    @JavascriptInterface
    fun validateJSToastError(error: String) {
        isDownloadKYCPressed = false
        Handler(Looper.getMainLooper()).post {

            if (error.equals(
                    "We couldn't complete your request due to temporary errors in accessing our backend services.",
                    true
                )
            ) {
                TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_TEMPORARY_ERROR")
                closeAndRevertError(
                    500,
                    "We couldn't complete your request due to temporary error at UIDAI end."
                )
            } else {
                TorvenorKYCConnectorCallbacks.getInstance().validateJSToastError(error)
                Log.e("Torvenor_UIDAI", "ToastError-->  $error")
                TorvenorUtil.sendBroadcastMessage(mActivity, error)
            }
        }
    }

    /**
     * Any non-blank text in the first pre element is treated as an upstream failure and closes
     * with 404. An empty result or the literal "null" counts as no error.
     */
    private fun evaluateErrorInHtmlAndProceed() {
        setCurrentPageHtml(object : TorvenorHtmlListener {
            override fun onHtmlSet(value: String?) {
                if (value != null && value != "null") {
                    if (value.trim().isNotEmpty()) {
                        TorvenorUtil.sendBroadcastMessage(mActivity, "UPSTREAM_CONNECT_ERROR_UIDAI")
                        closeAndRevertError(404, "UIDAI Website could not be loaded")
                    }
                }
            }
        })
    }

    /**
     * evaluateJavascript returns a JSON-encoded string, which Html.fromHtml turns into plain text.
     * Compact mode is used on API 24 and above.
     */
    private fun setCurrentPageHtml(htmlListener: TorvenorHtmlListener) {
        if (isWebviewRunning) {
            webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('pre')[0].innerHTML+'</html>'); })();") { html ->
                val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(html)
                }
                htmlListener.onHtmlSet(result.toString())
            }
        }
    }

    interface TorvenorHtmlListener {
        fun onHtmlSet(value: String?)
    }

    /**
     * Called from page JavaScript with a message element's text. Messages are matched as whole,
     * trimmed, case-insensitive strings, so extra words make a message fall through to the
     * log-only branch.
     */
    @JavascriptInterface
    fun validateHtmlErrorMessage(errorMessage: String) {
        Log.e("Torvenor_UIDAI_ERROR", "validateHtmlErrorMessage $errorMessage")
        if (errorMessage.trim().isNotEmpty()) {
            // OTP success is accepted only once the login page has loaded.
            if (isLoginPageLoaded && errorMessage.trim().equals("OTP Generation Successful", true)
            ) {
                TorvenorKYCConnectorCallbacks.getInstance().showOTPScreen(true)
            } else {

                // Captcha-mismatch and captcha/OTP server errors are shown on the native screen
                // without reloading the site.
                if (errorMessage.trim()
                        .equals("Captcha value doesn't match", true) || errorMessage.trim()
                        .equals("Internal Server Error during Captcha Validation", true) || errorMessage.trim()
                        .equals("Internal Server Error during OTP Generation", true)
                ) {
                    TorvenorKYCConnectorCallbacks.getInstance().postUIDAIPageError(errorMessage)
                } else {
                    // A wrong OTP sends the user back to the Aadhaar step with the invalid flag
                    // set.
                    if (errorMessage.trim().equals("Invalid OTP", true)) {
                        showAadhaarEvent(errorMessage, true)
                    } else if (errorMessage.trim()
                            .equals("Session Expired. Please Login Again", true)
                    ) {
                        // Both session-expired wordings clear the login state and rebuild the
                        // WebView. initWebView is posted because this method does not run on the
                        // UI thread.
                        isLoginPageLoaded = false
                        showAadhaarEvent("Session expired reloading UIDAI", false)
                        Handler(Looper.getMainLooper()).post {
                            initWebView(getString(R.string.dg_session_expire_msg))
                        }
                    } else if (errorMessage.trim().equals("Invalid or Expired Session. Please login again", true)) {
                        isLoginPageLoaded = false
                        showAadhaarEvent("Session expired reloading UIDAI", false)
                        Handler(Looper.getMainLooper()).post {
                            initWebView(getString(R.string.dg_session_expire_msg))
                        }
                    } else if (errorMessage.trim().equals("Internal Server Error", true)) {
                        // Shows the error with " at UIDAI" appended and a retry toast; the flow
                        // stays open.
                        showAadhaarEvent("${errorMessage.trim()} at UIDAI", false)
                        Handler(Looper.getMainLooper()).post {
                            TorvenorUtil.showToast(
                                mActivity,
                                "Something went wrong. Please try again"
                            )
                        }
                    } else if (errorMessage.trim()
                            .equals("Internal Server Error during Authentication", true)
                    ) {
                        Handler(Looper.getMainLooper()).post {
                            TorvenorUtil.sendBroadcastMessage(
                                mActivity,
                                errorMessage.trim().toString()
                            )
                            // An authentication error ends the flow with 10021.
                            closeAndRevertError(
                                10021,
                                "${errorMessage.trim()}. Please try again"
                            )
                        }
                    } else {
                        TorvenorUtil.showLog("Torvenor_UIDAI", "validate--> $errorMessage")
                    }
                }
            }

        } else {
            // A blank message after an OTP request schedules one more read. The flag is cleared
            // first, so a second blank result does nothing.
            if (isOTPGenerateCalled) {
                isOTPGenerateCalled = false
                showUIDAIError()
            }
        }
    }

    /**
     * webView.postDelayed runs the read on the UI thread 2000 ms later, giving the page time to
     * render its messages. It is called from shouldInterceptRequest, which runs off that thread.
     */
    fun showUIDAIError() {
        webView.postDelayed({
            webView.loadUrl("javascript: (function(){var mainMessage = document.getElementById('main-message').innerHTML;var otpMessage = document.getElementById('otp-message').innerHTML;if(mainMessage){UIDAIListener.validateHtmlErrorMessage(mainMessage);}if(otpMessage){UIDAIListener.validateHtmlErrorMessage(otpMessage);}}) ();")
        }, 2000)
    }

    /**
     * Clears the proceed flag, so later login-page loads and myaadhaar requests no longer trigger
     * error checks.
     */
    fun showAadhaarEvent(message: String, isInvalid: Boolean) {
        isAadhaarAgreeProceedClicked = false
        TorvenorKYCConnectorCallbacks.getInstance().showAadhaarScreen(isInvalid, message)
    }

    /**
     * The flag is set before the click, so page events caused by the submission are already
     * treated as post-submit.
     */
    fun loginAadhaar() {
        isAadhaarAgreeProceedClicked = true
        webView.loadUrl("javascript:(function(){document.querySelectorAll('button[id=\"submit\"]')[0].click();})();")
        readToastMessage()
    }

    /**
     * Used both for the first OTP request and for resends.
     */
    private fun triggerSendOTP() {
        webView.loadUrl("javascript:(function(){document.getElementById('submit-btn').click();})();")
    }

    /**
     * Each keyup in the share code input calls readShareCode, which reports the current value
     * through shareCodeValue.
     */
    fun initJavaScriptEvent() {
        webView.loadUrl("javascript:(function() {" +
                "var inputElement = document.querySelector('input[name=\"shareCode\"]');" +
                "inputElement.addEventListener (" +
                "        'keyup'," +
                "        function(event) {" +
                "            UIDAIListener.readShareCode();" +
                "        });" +
                "})()")
    }

    /**
     * Callable from page JavaScript. After 200 ms, it focuses the WebView and the share code
     * input, and sets pattern and inputmode so a numeric keyboard opens.
     */
    @JavascriptInterface
    fun setFocus() {
        Handler(
            Looper.getMainLooper()
        ).postDelayed(
            {
                webView.requestFocus(View.FOCUS_DOWN)
                webView.isFocusable = true
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"shareCode\"]');" +
                        "inputElement.setAttribute('pattern','[0-9]*');" +
                        "inputElement.setAttribute('inputmode','numeric');" +
                        "inputElement.focus();" +
                        "inputElement.click();}) ();")
            }     , 200
        )
    }

    override fun resendOTP(isResend: Boolean) {
        TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_RESEND_OTP_CLICKED")
        triggerSendOTP()
    }

    /**
     * The fragment is created once and reused. If the state is not safe to commit, only the
     * pending flag is set, and onPostResume calls this method again.
     */
    private fun startOKYC() {
        if (isTransactionSafeNewKYC) {
            if (torvenorOKYCFragment == null)
                torvenorOKYCFragment = TorvenorOKYCScreen.newInstance("", "", "", "", "")
            supportFragmentManager.beginTransaction()
                .replace(R.id.dg_fl_container, torvenorOKYCFragment!!, "")
                .commit()
            isTransactionPendingNewKYC = false
        } else {
            isTransactionPendingNewKYC = true
        }
    }

    /**
     * Cleared before super.onPause so no commit can start after state saving begins.
     */
    override fun onPause() {
        isTransactionSafeNewKYC = false
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs after super.onPostResume, so a pending commit is replayed once state is safe again.
        isTransactionSafeNewKYC = true
        if (isTransactionPendingNewKYC) {
            startOKYC()
        }
    }

    /**
     * Stores the share code for the download callback and forwards it to the native screen.
     */
    @JavascriptInterface
    fun shareCodeValue(password: String) {
        shareCode = password
        TorvenorKYCConnectorCallbacks.getInstance().fetchShareCode(password)
    }

    /**
     * After 500 ms, clicks the second matching button. The flag is set before polling starts
     * because the loop checks it first.
     */
    fun downlaodXmlUIDAI() {
        Handler(
            Looper.getMainLooper()
        ).postDelayed(
            {
                webView.loadUrl(
                    "javascript:(function(){var shareCode = document.querySelectorAll(\"button[class='button_btn__1dRFj']\")[1].click();}) ();"
                )
                isDownloadKYCPressed = true
                readJSToastMessageContinuosly()
                startCountDown()
            }     , 500
        )

    }

    /**
     * While the flag stays true, a toast read is scheduled every second, each running 300 ms after
     * its poll.
     */
    private fun readJSToastMessageContinuosly() {
        if (isDownloadKYCPressed) {
            readToastMessage()
            Handler(Looper.getMainLooper()).postDelayed({
                if (isDownloadKYCPressed) readJSToastMessageContinuosly()
            }, 1000)
        }
    }

    /**
     * 60 s limit with 1 s ticks. If a toast arrives at 12 s and clears the flag, the tick at 13 s
     * cancels the timer and onFinish never runs; otherwise the flow closes with 10022.
     */
    private fun startCountDown() {
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!isDownloadKYCPressed) {
                    cancel()
                }
            }

            override fun onFinish() {
                TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_FETCHING_TIME_OUT")
                closeAndRevertError(
                    10022,
                    "Due to a technical issue, Aadhaar details could not be fetched. Please try again."
                )
            }
        }.start()
    }

    /**
     * An empty or null body closes with 10025; anything else is passed to the native screen.
     */
    override fun requestDetailerResponse(response: String?) {
        if (response == "" || response == null) {
            closeAndRevertError(10025, "Something went wrong. Please try again.")
        } else {
            TorvenorKYCConnectorCallbacks.getInstance().requestDetailerResponse(response)
        }
    }

    override fun requestDetailerFailure(responseCode: Int, message: String) {
        closeAndRevertError(responseCode, message)
    }


    /**
     * Reports the error and finishes. Clearing the pending flag stops onPostResume from committing
     * the fragment during shutdown.
     */
    fun closeAndRevertError(errorCode: Int, message: String) {
        TorvenorKYCConnectorCallbacks.getInstance().onExternalWebViewError(errorCode, message)
        isTransactionPendingNewKYC = false
        mActivity.finish()
    }

    fun closeHttpError(isvisible: Boolean) {
        TorvenorKYCConnectorCallbacks.getInstance().onHttpNetworkError(isvisible)
    }

    /**
     * The host must match exactly, so an http URL or a www-prefixed host fails the check.
     */
    private fun isAllowedUidaiUri(uri: Uri?): Boolean {
        return uri != null && uri.scheme == "https" &&
                (uri.host == "tathya.uidai.gov.in" || uri.host == "myaadhaar.uidai.gov.in")
    }

    /**
     * commitAllowingStateLoss lets the removal run even after state is saved. Nulling the field
     * makes startOKYC create a new fragment.
     */
    private fun removeKYCFragment() {
        if (torvenorOKYCFragment != null) {
            supportFragmentManager.beginTransaction()
                .detach(torvenorOKYCFragment!!)
                .remove(torvenorOKYCFragment!!)
                .commitAllowingStateLoss()
            torvenorOKYCFragment = null
        }

    }

    /**
     * Prepares the share code input for typing, installs the keyup listener, re-checks focus, and
     * asks the native screen to show its cursor.
     */
    fun requestHTMLFocus() {
        webView.requestFocus(View.FOCUS_DOWN)
        webView.isFocusable = true
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"shareCode\"]');" +
                "inputElement.setAttribute('pattern','[0-9]*');" +
                "inputElement.setAttribute('inputmode','numeric');" +
                "inputElement.focus();" +
                "inputElement.click();}) ();")
        initJavaScriptEvent()
        checkShareCodeFocus()
        TorvenorKYCConnectorCallbacks.getInstance().enableDummyCursor(true)
    }

    /**
     * Asks the page whether the share code input has focus and calls setFocus through the bridge
     * if it does not.
     */
    fun checkShareCodeFocus() {

        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"shareCode\"]');if(!inputElement.hasFocus()){UIDAIListener.setFocus()};}) ();")

    }


    override fun onCaptchaLoad(bitmap: Bitmap) {
        TODO("Not yet implemented")
    }

    override fun onCaptchaLoadFailure() {
        TODO("Not yet implemented")
    }

    /**
     * The argument is ignored; the listener is installed and focus is requested each time.
     */
    override fun setFocusONwebScript(isSet: Boolean) {
        initJavaScriptEvent()
        setFocus()
    }

    /**
     * Reads the final share code from the page, then starts the download click and its timeout.
     */
    override fun readShareCode(isRead: Boolean) {
        readShareCode()
        downlaodXmlUIDAI()
    }

    override fun readCaptcha(readOnly: Boolean) {
        readCaptcha()
    }

    override fun onOTPVerify(response: String, errorCode: Int, message: String) {
        TODO("Not yet implemented")
    }

    override fun onFaceMatchResult(message: String?, responseCode: Int, responseType: String?) {
        TODO("Not yet implemented")
    }

    override fun onIDCardAnalysisSuccess(message: String?, responseCode: Int, responseType: String?) {
        TODO("Not yet implemented")
    }

    override fun onIDCardsAnalysisFailure(errorCode: Int, errorMessage: String?, responseType: String?) {
        TODO("Not yet implemented")
    }

    override fun closeScreen() {
        finish()
    }
    override fun onZipFileDownloadSuccess(inputStream: InputStream) {
        TODO("Not yet implemented")
    }

    override fun onOfflineKYCSuccess(response: String) {
        TODO("Not yet implemented")
    }
    /**
     * The prefix is chosen by content: a PDF data-URL prefix if present, otherwise the plain-text
     * one, and index 1 is the payload. The payload is written through createGZip into the file
     * from createZipFile. On success, the flags are cleared, which stops polling and the
     * countdown. On an exception, only a stack trace is printed and isDownloadKYCPressed stays
     * true, so the countdown later closes the flow with 10022.
     */
    private fun handleDownloadedResponse(downloadedZip: String) {
        val split: Array<String> = if (downloadedZip.contains("data:application/pdf;base64,")) {
            downloadedZip.split("data:application/pdf;base64,").toTypedArray()
        } else {
            downloadedZip.split("data:text/plain;base64,").toTypedArray()
        }

        try {
            val fileContent: ByteArray = Base64.decode(split[1], Base64.DEFAULT)
            val encryptedStream = ByteArrayInputStream(fileContent)
            val okycFile: File = TorvenorUtil.createZipFile(mActivity)
            TorvenorUtil.createGZip(encryptedStream, okycFile)
            isDownloadKYCPressed = false
            isTransactionPendingNewKYC = false
            TorvenorKYCConnectorCallbacks.getInstance()
                .onPhysicalKycDownloadSuccess(okycFile, shareCode.toString(), split[1])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Clearing the flags stops the polling loop, and later injections gated by isWebviewRunning
     * become no-ops. The WebView is paused and detached from its parent before destroy.
     */
    override fun onDestroy() {
        isDownloadKYCPressed = false
        torvenorOKYCFragment = null
        if (webView != null) {
            webView.onPause()
            dg_main_layout.removeView(webView)
            webView.removeAllViews()
            webView.destroy()
            isWebviewRunning = false
        }
        super.onDestroy()
    }

}
