/*
 * Runs a step-by-step form fragment: first an Aadhaar number with a captcha, then a six-digit OTP,
 * then a four-digit share code. It passes the ID, captcha and OTP to the shared connector
 * callbacks instance and asks that instance to read the share code. The fragment registers as the
 * connector's events listener in onViewCreated, and the connector moves the screen between steps
 * by calling the overridden listener methods such as showOTPScreen, showShareCodeScreen,
 * postUIDAIPageError and updateCaptchaEvent. Text watchers enable each action button only at an
 * exact input length, and focus listeners send broadcast messages when a complete value loses
 * focus. Most view changes are posted to the main looper, so listener calls from another thread
 * still update views on the UI thread.
 */
package `in`.torvenor.sdk.kyc.OKYC.new_flow

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import `in`.torvenor.sdk.kyc.OKYC.callback.TorvenorKYCConnectorCallbacks
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.color_config.TorvenorCustomizeColor
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorNetworkUtil
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the connector's events listener, so the connector sends its screen, captcha, progress
 * and error events straight to this instance once onViewCreated has registered it.
 */
class TorvenorOKYCScreen : Fragment(), TorvenorKYCConnectorCallbacks.TorvenorEventsListener {

    companion object {
        /**
         * Puts the five strings into the arguments bundle under fixed snake_case keys; null values
         * are stored as they are.
         */
        fun newInstance(
            url: String?,
            clientSecret: String?,
            clientId: String?,
            sessionType: String?,
            baseUrl: String?
        ): TorvenorOKYCScreen {
            val fragment = TorvenorOKYCScreen()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("client_secret", clientSecret)
            bundle.putString("client_id", clientId)
            bundle.putString("session_type", sessionType)
            bundle.putString("base_url", baseUrl)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView and used for colors, toasts, broadcasts and network checks; it is
     * lateinit, so any helper that reads it must not run before onCreateView.
     */
    private lateinit var mActivity: AppCompatActivity

    /*Views*/
    private var txt_loader_uidai: TextView? = null
    private var torvenor_aadhaar_progress: LinearLayout? = null
    private var enterAadhaarLayout: RelativeLayout? = null
    private var enterOtpLayout: RelativeLayout? = null
    private var progressLayout: LinearLayout? = null
    private var progress_bar: ProgressBar? = null
    private var finishDownloadButton: Button? = null
    private var proceedButton: Button? = null
    private var captcha: ImageView? = null
    private var refreshCaptchaButton: ImageView? = null
    private var captchaET: TextInputEditText? = null
    private var aadhaarET: TextInputEditText? = null
    private var otpET: TextInputEditText? = null
    private var txt_progess: TextView? = null
    private var aadhaar_hint_text: TextView? = null
    private var aadhaar_et_layout: TextInputLayout? = null
    private var otp_et_layout: TextInputLayout? = null
    private var captcha_et_layout: TextInputLayout? = null
    private var captchaMessage: TextView? = null
    private var consent1: TextView? = null
    private var consent2: TextView? = null
    private var consent3: TextView? = null

    private var consentOtp1: TextView? = null
    private var consentOtp2: TextView? = null
    private var consentOtp3: TextView? = null

    private var consentShare1: TextView? = null
    private var consentShare2: TextView? = null
    private var consentShare3: TextView? = null

    private var share_code_et_layout_new: TextInputLayout? = null
    private var et_new_share_code: TextInputEditText? = null
    private var proceed_download_button_new: Button? = null
    private var torvenor_share_code_layout: RelativeLayout? = null
    private var dg_sharecode_error: TextView? = null

    private var progress_bar_finish: RelativeLayout? = null
    private var txt_progess_finish: TextView? = null
    private var sharecode_progress_bar: ProgressBar? = null
    private var dg_captcha_progress: ProgressBar? = null
    private var dg_rl_kyc_new_layout_parent_: LinearLayout? = null

    private var dg_lnr_otp_layout: LinearLayout? = null

    private var dg_resend_otp_msg: TextView? = null
    private var dg_txt_resend_otp: TextView? = null
    /**
     * Keeps startOTPTimer from starting a second countdown; onFinish and stopOTPTimer set it back
     * to false.
     */
    private var isOTPTimerRunning = false

    /**
     * Holds the running countdown so stopOTPTimer can cancel it; null when no countdown is active.
     */
    private var otpCountDown: CountDownTimer? = null

    /**
     * Keeps the share code blink loop going; enableDummyCursor sets it and onDestroyView clears
     * it, and the next pending blink step stops when it reads false.
     */
    private var shouldBlink = false

    /*TextWatcher Flags*/
    private var aadhaarEntered = false
    /**
     * Each of the two text watchers sets its flag when its field holds exactly the required
     * length; canEnableProceedButton enables the proceed button only when both flags are true.
     */
    private var captchaEntered = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The cast is unchecked, so a host that is not an AppCompatActivity throws
        // ClassCastException here.
        mActivity = activity as AppCompatActivity

        // Inflate the layout for this fragment
        val mView: View = inflater.inflate(R.layout.kyc_screen_one_layout, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView(view)
        // Views are bound before the fragment registers, because the listener methods dereference
        // the view fields with !! as soon as the connector calls them.
        val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
        connectorCallbacks.registerEventUpdates(this)

    }

    override fun onDestroyView() {
        // Clearing the flag before the view is destroyed stops the blink loop: the delayed
        // runnable checks shouldBlink and does not reschedule.
        shouldBlink = false
        super.onDestroyView()
    }

    /**
     * Binds every view field, then sets the start state: share code section hidden, focus on the
     * ID field, empty hint, and a numeric keypad for the share code. After that it tints the two
     * spinners and wires the clicks, focus listeners and text watchers. initTextWatcher runs last
     * and ends by disabling all three action buttons, so nothing can be submitted until the
     * watchers see valid lengths.
     */
    private fun initializeView(mView: View) {
        et_new_share_code = mView.findViewById(R.id.et_new_share_code)
        share_code_et_layout_new = mView.findViewById(R.id.share_code_et_layout_new)
        proceed_download_button_new = mView.findViewById(R.id.proceed_download_button_new)
        torvenor_share_code_layout = mView.findViewById(R.id.torvenor_share_code_layout__)
        txt_loader_uidai = mView.findViewById(R.id.txt_loader_uidai_)
        torvenor_aadhaar_progress = mView.findViewById(R.id.torvenor_aadhaar_progress_)

        enterAadhaarLayout = mView.findViewById(R.id.torvenor_enter_aadhaar_layout_)
        enterOtpLayout = mView.findViewById(R.id.torvenor_enter_otp_layout_)

        progressLayout = mView.findViewById(R.id.torvenor_progress_layout_)
        progress_bar = mView.findViewById(R.id.progress_bar)
        captcha = mView.findViewById(R.id.captcha)
        proceedButton = mView.findViewById(R.id.proceed_button)
        aadhaar_hint_text = mView.findViewById(R.id.aadhaar_hint_text)
        txt_progess = mView.findViewById(R.id.txt_progess)
        finishDownloadButton = mView.findViewById(R.id.proceed_download_button_)
        refreshCaptchaButton = mView.findViewById(R.id.refresh_captcha_button)
        aadhaarET = mView.findViewById(R.id.aadhaar_et)
        aadhaar_et_layout = mView.findViewById(R.id.aadhaar_et_layout)
        captchaET = mView.findViewById(R.id.captcha_et)
        captcha_et_layout = mView.findViewById(R.id.captcha_et_layout)
        otpET = mView.findViewById(R.id.otp_et_new)
        otp_et_layout = mView.findViewById(R.id.otp_et_layout_new)
        captchaMessage = mView.findViewById(R.id.captcha_message)
        consent1 = mView.findViewById(R.id.consent_text_1)
        consent2 = mView.findViewById(R.id.consent_text_2)
        consent3 = mView.findViewById(R.id.consent_text_3)

        consentOtp1 = mView.findViewById(R.id.consent_text_4_)
        consentOtp2 = mView.findViewById(R.id.consent_text_5_)
        consentOtp3 = mView.findViewById(R.id.consent_text_6_)

        consentShare1 = mView.findViewById(R.id.consent_text_7)
        consentShare2 = mView.findViewById(R.id.consent_text_8)
        consentShare3 = mView.findViewById(R.id.consent_text_9)

        dg_sharecode_error = mView.findViewById(R.id.dg_sharecode_error)

        txt_progess_finish = mView.findViewById(R.id.txt_progess_finish)
        progress_bar_finish = mView.findViewById(R.id.progress_bar_finish)
        sharecode_progress_bar = mView.findViewById(R.id.sharecode_progress_bar)
        dg_captcha_progress = mView.findViewById(R.id.dg_captcha_progress)
        dg_rl_kyc_new_layout_parent_ = mView.findViewById(R.id.dg_rl_kyc_new_layout_parent_)
        dg_lnr_otp_layout = mView.findViewById(R.id.dg_lnr_otp_layout)
        dg_resend_otp_msg = mView.findViewById(R.id.dg_resend_otp_msg)
        dg_txt_resend_otp = mView.findViewById(R.id.dg_txt_resend_otp)

        // The share code section stays hidden until showShareCodeScreen makes it visible.
        torvenor_share_code_layout!!.visibility = View.GONE

        aadhaarET!!.requestFocus()
        refreshCaptchaButton!!.visibility = View.VISIBLE
        aadhaar_hint_text!!.text = ""
        et_new_share_code!!.inputType = InputType.TYPE_CLASS_NUMBER
        if( isAdded ) {
            dg_captcha_progress!!.visibility = View.VISIBLE
            // MULTIPLY multiplies the drawable's pixels by the primary color, which tints the
            // spinner without replacing its shape; the captcha spinner gets the same treatment
            // below.
            val sharecodedrawable = sharecode_progress_bar!!.indeterminateDrawable
            val colorCustomize = TorvenorCustomizeColor.getInstance()
            sharecodedrawable.setColorFilter(
                colorCustomize.getPrimaryColor(mActivity),
                PorterDuff.Mode.MULTIPLY
            )

            val captchadrawable = dg_captcha_progress!!.indeterminateDrawable
            captchadrawable.setColorFilter(
                colorCustomize.getPrimaryColor(mActivity),
                PorterDuff.Mode.MULTIPLY
            )
        }
        // Button Clicks
        if( isAdded ) {
            initButtonClicks()

            /*Util Initializations*/

            setButtonName()
            // Check Focus
            checkFocus()
            //Initialize TextWatchers
            initTextWatcher()

        }

    }

    /**
     * Re-sets the share code text, marks the field pressed and moves the cursor to the end, then
     * schedules itself again 500 ms later. The flag is checked before the work and again inside
     * the delayed runnable, so clearing it stops the loop within one step.
     */
    private fun blink() {
        if (shouldBlink) {
            et_new_share_code!!.setText(et_new_share_code!!.text)
            et_new_share_code!!.isPressed = true
            et_new_share_code!!.setSelection(et_new_share_code!!.text!!.length)

            Handler(Looper.getMainLooper()).postDelayed(

                {
                    if (shouldBlink) {
                        blink()
                    }
                }, 500
            )
        }
    }

    /*Enable Proceed button */
    private fun enableProceedButton() {
        // Posting to the main looper lets any caller thread use this helper. The color, clickable
        // and enabled state change together, so the button never looks enabled while it ignores
        // taps; the five helpers below follow the same pattern for the other two buttons.
        Handler(Looper.getMainLooper())
            .post {
                val colorCustomize = TorvenorCustomizeColor.getInstance()
                proceedButton!!.setBackgroundColor(colorCustomize.getPrimaryColor(mActivity))

                proceedButton!!.isClickable = true
                proceedButton!!.isEnabled = true
            }

    }

    private fun disableProceedButton() {

        Handler(Looper.getMainLooper())
            .post {
                val colorCustomize = TorvenorCustomizeColor.getInstance()
                proceedButton!!.setBackgroundColor(colorCustomize.getSecondaryColor(mActivity))
                proceedButton!!.isClickable = false
                proceedButton!!.isEnabled = false
            }

    }

    /* Enable download button
    * */
    private fun enableDownloadButton() {

        Handler(Looper.getMainLooper())
            .post {
                val colorCustomize = TorvenorCustomizeColor.getInstance()

                // Enables the OTP submit button, which the OTP watcher calls at exactly six
                // characters.
                finishDownloadButton!!.setBackgroundColor( colorCustomize.getPrimaryColor(mActivity))
                finishDownloadButton!!.isClickable = true
                finishDownloadButton!!.isEnabled = true
            }

    }

    /*
    * Disable download button
    * */
    private fun disableDownloadButton() {
        Handler(Looper.getMainLooper()).post {
            val colorCustomize = TorvenorCustomizeColor.getInstance()
            finishDownloadButton!!.setBackgroundColor(colorCustomize.getSecondaryColor(mActivity))
            finishDownloadButton!!.isClickable = false
            finishDownloadButton!!.isEnabled = false
        }
    }

    private fun enableFinishButton() {

        Handler(Looper.getMainLooper())
            .post {
                val colorCustomize = TorvenorCustomizeColor.getInstance()
                // Enables the share code submit button, which the share code watcher calls at
                // exactly four characters.
                proceed_download_button_new!!.setBackgroundColor(colorCustomize.getPrimaryColor(mActivity))
                proceed_download_button_new!!.isClickable = true
                proceed_download_button_new!!.isEnabled = true
            }

    }

    private fun disableFinishButton() {
        Handler(Looper.getMainLooper()).post {
            val colorCustomize = TorvenorCustomizeColor.getInstance()
            proceed_download_button_new!!.setBackgroundColor(colorCustomize.getSecondaryColor(mActivity))
            proceed_download_button_new!!.isClickable = false
            proceed_download_button_new!!.isEnabled = false
        }
    }

    /*
     * TextWatcher for all the views
     * */
    fun initTextWatcher() {
        aadhaarET!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A full 12-character entry marks the ID as done, moves focus to the captcha and
                // rechecks the proceed button. Any other length clears the hint and the flag and
                // disables proceed. For example, deleting one digit from 12 leaves 11, which
                // disables the button even when the captcha is complete.
                if (s.length == 12) {
                    aadhaarEntered = true
                    captchaET!!.requestFocus()
                    canEnableProceedButton()
                } else {
                    // Resets the hint color here, because onProceedButtonClick may have left it in
                    // the negative color after a failed check.
                    aadhaar_hint_text!!.setTextColor(
                        Color.parseColor(
                            getString(
                                R.color.torvenor_text_color
                            )
                        )
                    )
                    aadhaar_hint_text!!.text = ""
                    aadhaarEntered = false
                    disableProceedButton()
                }
            }

        })

        captchaET!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Exactly five characters marks the captcha as done. Any other length puts the
                // helper message back to its default text and color, which also removes an error
                // that onUIDAIPageError showed.
                if (s.length == 5) {
                    captchaEntered = true

                    canEnableProceedButton()
                } else {
                    captchaEntered = false

                    captchaMessage!!.setTextColor(
                        Color.parseColor(
                            getString(
                                R.color.torvenor_text_color
                            )
                        )
                    )
                    captchaMessage!!.text = "Enter the code from image to the right."

                    disableProceedButton()
                }
            }

        })

        otpET!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The OTP submit button can be used only at exactly six characters; both shorter
                // and longer text disable it.
                if (s.length == 6) {
                    enableDownloadButton()
                } else {
                    disableDownloadButton()
                }
            }

        })

        /*Share Code Listener*/
        et_new_share_code!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The share code submit button can be used only at exactly four characters.
                if (s.length == 4) {
                    enableFinishButton()
                } else {
                    disableFinishButton()
                }
            }

        })

        // These calls set the start state, because the watchers react only to later edits; each
        // disable is posted, so it runs after the current main-thread work.
        disableProceedButton()
        disableDownloadButton()
        disableFinishButton()
    }

    /*
   * Enable Proceed Button & Disable Proceed Button with helper methods
   * */
    private fun canEnableProceedButton() {
        // Both the ID and the captcha must have reached their lengths; either flag alone keeps the
        // button disabled.
        if (aadhaarEntered && captchaEntered) {
            enableProceedButton()
        } else {
            disableProceedButton()
        }
    }

    /*Button Clicks*/
    fun initButtonClicks() {
        // Only asks the connector for a new captcha; the image arrives later through
        // updateCaptchaEvent.
        refreshCaptchaButton!!.setOnClickListener {
            val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
            connectorCallbacks.refreshCaptcha(true)
        }
        // The keyboard is hidden whether the network check passes or not; without a network the
        // user sees only a toast.
        proceedButton!!.setOnClickListener {
            if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                onProceedButtonClick()
            } else {
                TorvenorUtil.showToast(mActivity, getString(R.string.network_error))
            }
            hideKeyboardFrom()

        }
        // The link hides itself before asking the connector to resend. It appears again only when
        // the countdown's onFinish runs.
        dg_txt_resend_otp!!.setOnClickListener {
            dg_txt_resend_otp!!.setVisibility(View.GONE);
            val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
            connectorCallbacks.resendOTP(true)
        }


        finishDownloadButton!!.setOnClickListener {
            if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                onFinishDownloadButtonClick()
            } else {
                TorvenorUtil.showToast(mActivity, getString(R.string.network_error))
            }
        }
        // Broadcasts FINISH_EKYC, clears any earlier error, swaps the button for the verifying
        // spinner and asks the connector to read the share code. validateJSToastError undoes the
        // swap when the connector reports an error.
        proceed_download_button_new!!.setOnClickListener {

            if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                TorvenorUtil.sendBroadcastMessage(mActivity, "FINISH_EKYC")
                dg_sharecode_error!!.visibility = View.GONE
                showDownloadProgress()
                val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
                connectorCallbacks.readShareCode(true)
            } else {
                TorvenorUtil.showToast(mActivity, getString(R.string.network_error))
            }
            hideKeyboardFrom()

        }
        // Gaining focus calls setFocusONwebScript(true) on the connector. Losing focus with
        // exactly four trimmed characters broadcasts SHARE_CODE_ENTERED.
        et_new_share_code!!.setOnFocusChangeListener { v, hasFocus ->

            if (hasFocus) {
                val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
                connectorCallbacks.setFocusONwebScript(true)
            }

            if (!hasFocus) {
                if (et_new_share_code!!.text.toString().trim()
                        .length == 4
                ) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "SHARE_CODE_ENTERED")
                }
            }
        }
    }

    /*
    * New Flow for agree and proceed
    * functionality
    * */
    private fun onFinishDownloadButtonClick() {
        // Only a six-character OTP goes ahead. The button label is blanked so the progress text
        // shows, AGREE_PROCEED is broadcast, the field is locked and the button disabled, and then
        // injectOTP receives the trimmed value. Invalid input only hides the keyboard.
        if (isValidAadhaarOtp()) {
            finishDownloadButton!!.text = ""
            progressLayout!!.visibility = View.VISIBLE
            txt_progess!!.text = getString(R.string.dg_waiting_msg) + "..."
            txt_progess!!.setTextColor(Color.parseColor(getString(R.color.torvenor_white)))
            TorvenorUtil.sendBroadcastMessage(mActivity, "AGREE_PROCEED")
            otpET!!.clearFocus()
            TorvenorUtil.disableViewClickedFocus(mActivity, otpET, otp_et_layout)
            disableDownloadButton()
            var sharedDetailsCallback = TorvenorKYCConnectorCallbacks.getInstance()
            sharedDetailsCallback.injectOTP(otpET!!.text.toString().trim())
        }
        hideKeyboardFrom()
    }

    /*
    * OTP validation
    * */
    private fun isValidAadhaarOtp(): Boolean {
        // Text that the util's isNullorEmpty reports as empty fails first; otherwise exactly six
        // characters is the only length that passes.
        if (!TorvenorUtil.isNullorEmpty(otpET!!.text.toString())) {
            if (otpET!!.text.toString().length == 6) {
                return true
            } else {
                return false
            }
        }
        return false
    }

    /*
    * Inject Aadhaar & captcha details
    * */
    private fun onProceedButtonClick() {
        // The && stops at the first failure, so a bad ID shows only its own toast and the captcha
        // is not checked. On success, progress text replaces the button label, the progress
        // spinner is hidden, the ID and captcha are injected, and both fields are locked.
        if (isValidAadhaar() && isValidCaptcha()) {
            proceedButton!!.text = ""
            progressLayout!!.visibility = View.VISIBLE
            progress_bar!!.visibility = View.GONE
            disableProceedButton()
            txt_progess!!.text = getString(R.string.dg_sending_otp_msg) + "..."
            txt_progess!!.setTextColor(Color.parseColor(getString(R.color.torvenor_white)))

            val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
            connectorCallbacks.injectAadhaarCaptcha(
                aadhaarET!!.text.toString().trim(),
                captchaET!!.text.toString().trim()
            )
            captchaET!!.clearFocus()
            aadhaarET!!.clearFocus()
            TorvenorUtil.disableViewClickedFocus(mActivity, aadhaarET, aadhaar_et_layout)
            TorvenorUtil.disableViewClickedFocus(mActivity, captchaET, captcha_et_layout)
        } else {
            // Clearing the field fires the ID watcher at once, inside setText, and the watcher
            // resets the hint; the negative-colored hint is set after that, so it stays on screen.
            aadhaarET!!.setText("")
            aadhaarET!!.requestFocus()
            val colorCustomise = TorvenorCustomizeColor.getInstance()
            aadhaar_hint_text!!.setTextColor( colorCustomise.getNegativeColor(mActivity))
            aadhaar_hint_text!!.setText("Please enter valid aadhaar number")
        }
    }


    // Validate Aadhaar number Details


    private fun isValidAadhaar(): Boolean {

        // A trimmed length other than 12 shows a toast and fails without calling the util check.
        // At 12, the result comes from the util's isValidAadhaar, and no toast is shown here.
        if (aadhaarET!!.text.toString().trim().length == 12) {
            return TorvenorUtil.isValidAadhaar(aadhaarET!!.text.toString())
        } else {
            TorvenorUtil.showToast(
                mActivity, "Please enter a valid Aadhaar ID or Virtual ID"
            )
            return false
        }

    }

    // Validate Captcha

    private fun isValidCaptcha(): Boolean {
        // Both failure cases, empty text and a wrong length, fall through to the single toast
        // below.
        if (!TorvenorUtil.isNullorEmpty(captchaET!!.text.toString().trim())) {
            if (captchaET!!.text.toString().trim().length == 5) {
                return true
            }
        }

        TorvenorUtil.showToast(mActivity, "Please enter valid 5 character captcha from image")
        return false
    }

    // Show Progress bar
    fun showProgress(msg: String?) {
        // msg is nullable, so a null message is shown as "null..." because Kotlin's string
        // concatenation turns null into that text.
        Handler(Looper.getMainLooper()).post {
            torvenor_aadhaar_progress!!.visibility = View.VISIBLE
            txt_loader_uidai!!.text = msg + "..."
        }
    }

    // Hide Progress Bar
    fun hideProgress() {
        Handler(Looper.getMainLooper()).post {
            torvenor_aadhaar_progress!!.visibility = View.GONE
        }
    }

    /*Show OTP Screen*/
    private fun showOTPScreen() {
        // Hides the ID and progress layouts and shows the OTP section with an empty field and a
        // hidden resend link. Clearing the field fires the OTP watcher, which disables the submit
        // button. It then broadcasts OTP_SCREEN, unlocks and focuses the field, shows the keyboard
        // and starts the 60-second countdown.
        Handler(Looper.getMainLooper()).post {
            progressLayout!!.visibility = View.GONE
            enterAadhaarLayout!!.visibility = View.GONE
            enterOtpLayout!!.visibility = View.VISIBLE
            otpET!!.setText("")
            dg_lnr_otp_layout!!.visibility = View.VISIBLE
            dg_txt_resend_otp!!.visibility = View.GONE

            TorvenorUtil.sendBroadcastMessage(mActivity, "OTP_SCREEN")
            TorvenorUtil.enableViewClickedFocus(mActivity, otpET, otp_et_layout)
            otpET!!.requestFocus()
            showSoftKeyboard(otpET!!)
            startOTPTimer()
            // setButtonName posts its own runnable, so the labels are set after this block has
            // finished.
            setButtonName()
        }
    }


    /*Show Aadhaar Screen*/
    private fun showAadhaarScreen( message: String ) {
        // Shows the ID section again and empties only the captcha, so the ID keeps its text.
        // Clearing the captcha fires its watcher, which clears the captcha flag and disables
        // proceed. The OTP countdown is stopped and both fields are unlocked.
        Handler(Looper.getMainLooper()).post {
            progressLayout!!.visibility = View.GONE
            enterAadhaarLayout!!.visibility = View.VISIBLE
            enterOtpLayout!!.visibility = View.GONE
            proceedButton!!.setText("REQUEST OTP")
            captchaET!!.requestFocus()
            captchaET!!.setText("")
            TorvenorUtil.sendBroadcastMessage(mActivity, message)
            TorvenorUtil.enableViewClickedFocus(mActivity, aadhaarET, aadhaar_et_layout)
            TorvenorUtil.enableViewClickedFocus(mActivity, captchaET, captcha_et_layout)
            stopOTPTimer()
        }
        // readCaptcha is called outside the posted block, so the captcha request can go out before
        // the view changes above take effect.
        val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
        connectorCallbacks.readCaptcha(true)
    }

    // Stop Timer
    fun stopOTPTimer(){
        // Does nothing when no countdown is held. Otherwise it cancels the countdown and clears
        // both the flag and the reference, so startOTPTimer can create a new one.
        otpCountDown?.let { timer ->
            timer.cancel()
            isOTPTimerRunning = false
            otpCountDown = null
        }
    }

    /**
     * Each field broadcasts its event only when it loses focus at its exact length: 12 for the ID,
     * 5 for the captcha, 6 for the OTP. Moving focus in code, as the ID watcher does at 12
     * characters, also counts as losing focus and can send AADHAAR_NUMBER_ENTERED.
     */
    fun checkFocus() {
        aadhaarET!!.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {

                if (aadhaarET!!.text.toString().trim()
                        .length == 12
                ) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_NUMBER_ENTERED")
                }
            }
        }
        captchaET!!.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (captchaET!!.text.toString().trim()
                        .length == 5
                ) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "CAPTCHA_ENTERED")
                }
            }
        }

        otpET!!.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (otpET!!.text.toString().trim()
                        .length == 6
                ) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "OTP_ENTERED")
                }
            }
        }
    }

    /**
     * Uses the window token of the fragment view's root, so the keyboard is hidden no matter which
     * field in this window has focus.
     */
    private fun hideKeyboardFrom() {
        val imm =
            mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.rootView?.windowToken, 0)
    }

    /**
     * The keyboard is requested only if the view accepts focus; SHOW_IMPLICIT marks the request as
     * not coming directly from the user.
     */
    fun showSoftKeyboard(view: View) {
        if (view.requestFocus()) {
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }


    /*OTP Timer*/
    fun startOTPTimer() {
        // Counts down 60 000 ms in 1000 ms steps. Each tick shows whole seconds by integer
        // division, so 45 300 ms left shows "45 seconds". onFinish switches to the plain prompt
        // and shows the resend link. The running flag keeps a second call from starting another
        // timer.
        if( !isOTPTimerRunning ) {
            isOTPTimerRunning = true

            otpCountDown = object: CountDownTimer( 60_000, 1000) {
                override fun onFinish() {
                    isOTPTimerRunning = false
                    dg_resend_otp_msg!!.text = "Didn't get OTP?"
                    dg_txt_resend_otp!!.visibility = View.VISIBLE
                }

                override fun onTick(millisUntilFinished: Long) {

                    dg_resend_otp_msg!!.visibility = View.VISIBLE
                    dg_resend_otp_msg!!.text = "Didn't get OTP? Resend in ${millisUntilFinished / 1000} seconds."
                }
            }.start()
        }
    }

    /*Show Download Progress*/
    private fun showDownloadProgress() {
        // Shows the verifying spinner in place of the submit button and locks the share code
        // field, so the code cannot change while the connector reads it.
        Handler(Looper.getMainLooper()).post {
            progress_bar_finish!!.visibility = View.VISIBLE
            finishLoaderText(getString(R.string.dg_verifying_msg))
            proceed_download_button_new!!.visibility = View.GONE
            TorvenorUtil.disableViewClickedFocus(mActivity, et_new_share_code, share_code_et_layout_new)
        }
    }

    /**
     * Reverses showDownloadProgress: the spinner is hidden, and the button and the share code
     * field are usable again.
     */
    private fun hideDownloadProgress() {
        Handler(Looper.getMainLooper()).post {
            progress_bar_finish!!.visibility = View.GONE
            proceed_download_button_new!!.visibility = View.VISIBLE
            TorvenorUtil.enableViewClickedFocus(mActivity, et_new_share_code, share_code_et_layout_new)
        }
    }

    /*Show Share Code Screen*/
    fun showShareCodeScreen() {
        // Hides the OTP and progress layouts and shows the empty share code section. Clearing the
        // field fires its watcher, which disables the finish button until four characters are
        // entered again. The OTP countdown is stopped so it no longer updates hidden views.
        Handler(Looper.getMainLooper()).post {
            enterOtpLayout!!.visibility = View.GONE
            progressLayout!!.visibility = View.GONE
            et_new_share_code!!.setText("")
            torvenor_share_code_layout!!.visibility = View.VISIBLE
            TorvenorUtil.enableViewClickedFocus(mActivity, et_new_share_code, share_code_et_layout_new)
            stopOTPTimer()
        }
    }

    /*
   * Set UI Updates here events
   * */
    fun setButtonName() {
        // Also called from showOTPScreen, which brings back the OTP button label that
        // onFinishDownloadButtonClick blanked.
        Handler(Looper.getMainLooper()).post {
            proceedButton!!.setText("REQUEST OTP")
            finishDownloadButton!!.setText(getString(R.string.dg_agree_proceed_otp))
        }
    }

    /**
     * Adds "..." to the message in the same way as the other progress texts.
     */
    fun finishLoaderText(msg: String) {
        Handler(Looper.getMainLooper())
            .post { txt_progess_finish!!.text = msg + "..." }
    }

    /*
    * Implement change events
    * */
    override fun validateJSToastError(errorMessage: String?) {
        // Reverses showDownloadProgress, empties the share code (which disables the finish button
        // through its watcher) and shows a fixed retry message in the negative color.
        hideDownloadProgress()
        Handler(Looper.getMainLooper()).post {
            et_new_share_code!!.setText("")
            dg_sharecode_error!!.visibility = View.VISIBLE
            dg_sharecode_error!!.text = "Something went wrong. Please try again"
            val colorCustomise = TorvenorCustomizeColor.getInstance()
            dg_sharecode_error!!.setTextColor(colorCustomise.getNegativeColor(mActivity))
        }
    }

    /**
     * Receives the captcha image from the connector, for example after refreshCaptcha or
     * readCaptcha, and makes sure the refresh button is visible.
     */
    override fun updateCaptchaEvent(bitmap: Bitmap?) {
        Handler(Looper.getMainLooper()).post {
            refreshCaptchaButton!!.visibility = View.VISIBLE
            captcha!!.setImageBitmap(bitmap)
        }
    }

    /**
     * Sends the parse to the main thread, because requesterDetailsResponse writes directly to
     * TextViews without posting.
     */
    override fun requestDetailerResponse(data: String?) {
        Handler(Looper.getMainLooper()).post(Runnable {
            requesterDetailsResponse(data)
        })
    }

    /*
    * Request Details
    * */
    private fun requesterDetailsResponse(data: String?) {
        // Expects a JSON object with a "consents" array of at least three strings, and copies the
        // same three texts into the consent labels of the ID, OTP and share code sections. All
        // three reads come before any assignment, so an array with one or two entries throws
        // JSONException from getString, is caught here, and leaves every label unchanged. A
        // missing key or an empty array also changes nothing.
        val json: JSONObject
        try {
            json = JSONObject(data)
            if (json.has("consents")) {
                val mArray = json["consents"] as JSONArray
                if (mArray.length() > 0) {
                    val text1 = mArray.getString(0)
                    val text2 = mArray.getString(1)
                    val text3 = mArray.getString(2)
                    consent1!!.text = text1
                    consent2!!.text = text2
                    consent3!!.text = text3

                    consentOtp1!!.text = text1
                    consentOtp2!!.text = text2
                    consentOtp3!!.text = text3

                    consentShare1!!.text = text1
                    consentShare2!!.text = text2
                    consentShare3!!.text = text3

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to the no-argument version whatever the flag's value is.
     */
    override fun showShareCodeScreen(isShareCodeScreen: Boolean) {
        showShareCodeScreen()

    }

    /**
     * The snackbar is attached to the parent layout and tinted with the primary color; its text
     * view is found by the Material snackbar_text id so the message can be centered.
     */
    private fun showSnackbar(msg: String) {
        Handler(Looper.getMainLooper()).post(Runnable {
            val snackbar = Snackbar.make(
                dg_rl_kyc_new_layout_parent_!!, msg,
                Snackbar.LENGTH_LONG
            )
            val colorCustomise = TorvenorCustomizeColor.getInstance()
            snackbar.setBackgroundTint(colorCustomise.getPrimaryColor(mActivity))
            val snackbarTextView =
                snackbar.view.findViewById<TextView>(
                    com.google.android.material.R.id.snackbar_text)

            snackbarTextView.gravity = Gravity.CENTER
            snackbar.show()
        })

    }

    /**
     * Changes the screen only while the fragment is attached, because the posted block uses
     * mActivity and the view fields.
     */
    override fun showOTPScreen(isOTPScreen: Boolean) {
        if( isAdded ) {
            showOTPScreen()
        }
    }

    /**
     * Switching to the ID screen needs the fragment to be attached, but the snackbar is shown
     * whenever isAadhaarScreenOTP is true. A null message becomes the string "null" through
     * toString.
     */
    override fun showAadhaarScreen(isAadhaarScreenOTP: Boolean, message: String?) {
        if( isAdded ) {
            showAadhaarScreen( message.toString() )
        }
        if( isAadhaarScreenOTP ) {
            showSnackbar( message.toString() )
        }

    }

    /**
     * Clears and refocuses the captcha, shows msg in the negative color, broadcasts msg followed
     * by " at UIDAI", unlocks both fields and asks for a new captcha. If the OTP section is
     * visible, it also returns to the ID screen. In that case readCaptcha is called twice, once
     * here and once in showAadhaarScreen.
     */
    private fun onUIDAIPageError(msg: String) {
        Handler(Looper.getMainLooper())
            .post {
                progressLayout!!.visibility = View.GONE
                if( isAdded ) {
                    captchaET!!.setText("")
                }
                captchaET!!.requestFocus()
                // Set after the captcha is cleared, because clearing fires the captcha watcher,
                // which writes the default helper text; this order keeps the error message on
                // screen.
                captchaMessage!!.text = msg
                val colorCustomise = TorvenorCustomizeColor.getInstance()
                captchaMessage!!.setTextColor(colorCustomise.getNegativeColor(mActivity))
                proceedButton!!.setText("REQUEST OTP")
                TorvenorUtil.sendBroadcastMessage(mActivity, "$msg at UIDAI")
                TorvenorUtil.enableViewClickedFocus(mActivity, aadhaarET, aadhaar_et_layout)
                TorvenorUtil.enableViewClickedFocus(mActivity, captchaET, captcha_et_layout)
            }
        val connectorCallbacks = TorvenorKYCConnectorCallbacks.getInstance()
        connectorCallbacks.readCaptcha(true)
        reDirectToAadhaarPage(msg)
    }

    private fun reDirectToAadhaarPage(msg: String) {
        // Reads the visibility when called, before the posted block above runs; that block does
        // not change the OTP layout, so the result of the check is the same either way.
        if (enterOtpLayout!!.visibility == View.VISIBLE) showAadhaarScreen(msg)
    }



    /**
     * A null errorMessage reaches the screen and the broadcast as the text "null".
     */
    override fun postUIDAIPageError(errorMessage: String?) {
        onUIDAIPageError(errorMessage.toString())
    }

    /**
     * Filling the field fires the share code watcher, so a received four-character code enables
     * the finish button.
     */
    override fun fetchShareCode(shareCode: String?) {
        Handler(Looper.getMainLooper()).post {
            et_new_share_code!!.setText(shareCode)
        }
    }

    /**
     * Starts the blink loop only when the flag changes from false to true, so repeated true calls
     * start no extra loops; false lets the running loop end at its next step.
     */
    override fun enableDummyCursor(isEnable: Boolean) {
        val wasBlinking = shouldBlink
        shouldBlink = isEnable
        if (isEnable && !wasBlinking) blink()

    }

    /**
     * Showing the progress needs the fragment to be attached; hiding is posted whether or not it
     * is attached.
     */
    override fun showProgressBarEvent(isShow: Boolean, message: String?) {
        if (isShow) {
            if( isAdded ) {
                showProgress(message)
            }

        } else {
            if( !isShow ) {
                hideProgress()
            }

        }
    }



}
