/*
 * Drives an Aadhaar offline e-KYC download by loading the UIDAI resident page in a hidden WebView
 * behind native input screens. The first page load shows the Aadhaar and captcha form and fetches
 * a captcha image with the WebView's cookie. Proceed writes the Aadhaar number and captcha into
 * the page and clicks its submit button. The next load is scanned as text for known error phrases,
 * and if none match the OTP screen appears. Download then posts OTP and share code with the same
 * cookie and user agent, and stores the returned zip. Results and failures go to the host through
 * TorvenorExternalWebViewListener, which must be set before the view is created.
 */
package in.torvenor.sdk.kyc.OKYC.old_flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import in.torvenor.sdk.kyc.APIs.TorvenorNetworkRepository;
import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.color_config.TorvenorCustomizeColor;
import in.torvenor.sdk.kyc.sdk_utils.TorvenorNetworkUtil;
import in.torvenor.sdk.kyc.sdk_utils.TorvenorUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorvenorExternalWebViewFragment2 extends Fragment implements TorvenorNetworkRepository.OnAPIResponseListener {

    /**
     * Host activity captured in onCreateView; used as Context for colors, toasts, broadcasts,
     * network checks and the download directory.
     */
    private AppCompatActivity mActivity;

    private WebView webView;

    /**
     * Two input screens shown one at a time: the Aadhaar-plus-captcha form first, then the
     * OTP-plus-share-code form after the page submits without a matched error.
     */
    private RelativeLayout enterAadhaarLayout, enterOtpLayout;

    private LinearLayout progressLayout;

    private Button proceedButton, finishDownloadButton;

    private ImageView captcha;

    private TextInputEditText aadhaarET, captchaET, otpET, shareCodeET;

    private TextView aadhaar_hint_text, captchaMessage, otpHintText, consent1, consent2, consent3, consentOtp1, consentOtp2, consentOtp3;

    /**
     * Session state shared with the web page: cookie and agent are taken from the WebView in
     * onPageFinished and reused by the captcha and zip requests, so the server sees one session.
     */
    private String url, cookie, baseurl, currentPageHtml, clientSecret, clientId, shareCode, otp, agent, sessionType;

    /**
     * Stages of currentScreen; onPageFinished uses it to tell the first page load from loads that
     * follow a form submit.
     */
    private final int SCREEN_PRE_LOAD = 0, SCREEN_ENTER_AADHAAR = 1, SCREEN_ENTER_OTP = 2;

    private int currentScreen = SCREEN_PRE_LOAD;

    private ProgressBar progress_bar ;

    private TorvenorExternalWebViewListener listener;

    private ImageView refreshCaptchaButton;

    private TextView txt_progess;

    /**
     * Readiness flags. The four "Entered" flags are set by the text watchers and gate the two
     * buttons. loadingCaptcha stops onResume from starting a second captcha request while one is
     * running.
     */
    private boolean aadhaarEntered = false, captchaEntered = false, otpEntered = false, shareCodeEntered = false, aadhaarPageLoaded = false, captchaLoaded = false, loadingCaptcha = false;

    /**
     * Base64 text of the last downloaded zip, set by createGZip and passed to the listener with
     * the file.
     */
    private String failureMessage, base64String = "";

    /**
     * failureCode and failureMessage keep the last requester-details failure, so an empty details
     * response can report it. otpRemainingAttempt counts down on each rejected OTP.
     */
    private int failureCode, otpRemainingAttempt;

    private File zipFile;

    private boolean incorrectOtp = false;

    /**
     * isWebViewHttpError marks a connect or host lookup failure still awaiting Retry;
     * isShowCancelVisible keeps the retry dialog from being shown twice.
     */
    public boolean isWebViewHttpError, isShowCancelVisible = false;

    public TorvenorExternalWebViewFragment2() {
        // Three OTP tries are allowed; onOTPVerify ends the flow once this reaches zero.
        this.otpRemainingAttempt = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needs an AppCompatActivity host, since the cast fails for any other activity type.
        mActivity = (AppCompatActivity) getActivity();

        View rootView = inflater.inflate(R.layout.torvenor_external_webview_fragment_2, container, false);

        enterAadhaarLayout = rootView.findViewById(R.id.torvenor_enter_aadhaar_layout);
        enterOtpLayout = rootView.findViewById(R.id.torvenor_enter_otp_layout);
        progressLayout = rootView.findViewById(R.id.torvenor_progress_layout);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        webView = rootView.findViewById(R.id.torvenor_external_web_view);
        captcha = rootView.findViewById(R.id.captcha);
        proceedButton = rootView.findViewById(R.id.proceed_button);
        aadhaar_hint_text = rootView.findViewById(R.id.aadhaar_hint_text);
        txt_progess = rootView.findViewById(R.id.txt_progess);
        captchaMessage = rootView.findViewById(R.id.captcha_message);
        otpHintText = rootView.findViewById(R.id.otp_hint_text);
        // Starts each new view with no pending network error, so showCancelDialog stays inactive
        // until onReceivedError sets it.
        isWebViewHttpError = false;
        proceedButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check happens on every tap, so an offline device gets a toast and no
                // page interaction.
                if (TorvenorNetworkUtil.isNetworkAvailable(mActivity))
                    onProceedButtonClick();
                else
                    showToast(getString(R.string.network_error));
                hideKeyboardFrom(mActivity);
            }
        });
        finishDownloadButton = rootView.findViewById(R.id.proceed_download_button);
        finishDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TorvenorNetworkUtil.isNetworkAvailable(mActivity))
                    onFinishDownloadButtonClick();
                else
                    showToast(getString(R.string.network_error));
            }
        });

        refreshCaptchaButton = rootView.findViewById(R.id.refresh_captcha_button);

        refreshCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                    // Hides the refresh icon until the captcha callback shows it again, so a
                    // second tap can't start another request while one is running.
                    refreshCaptchaButton.setVisibility(View.GONE);
                    refreshCaptcha();
                } else
                    showToast(getString(R.string.network_error));
            }
        });

        aadhaarET = rootView.findViewById(R.id.aadhaar_et);

        captchaET = rootView.findViewById(R.id.captcha_et);
        otpET = rootView.findViewById(R.id.otp_et);
        shareCodeET = rootView.findViewById(R.id.share_code_et);

        consent1        = rootView.findViewById(R.id.consent_text_1);
        consent2        = rootView.findViewById(R.id.consent_text_2);
        consent3        = rootView.findViewById(R.id.consent_text_3);
        consentOtp1     = rootView.findViewById(R.id.consent_text_4);
        consentOtp2     = rootView.findViewById(R.id.consent_text_5);
        consentOtp3     = rootView.findViewById(R.id.consent_text_6);

        aadhaarET.requestFocus();

        // Arguments come from newInstance; if they are missing, getArguments() returns null and
        // this line fails.
        url             = getArguments().getString("url");
        clientId        = getArguments().getString("client_id");
        clientSecret    = getArguments().getString("client_secret");
        sessionType     = getArguments().getString("session_type");
        baseurl         = getArguments().getString("base_url");

        if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
            initWebView();
            // Consent texts are fetched from the backend only in a native session; in other
            // sessions the layout's own consent text stays as it is.
            if(sessionType.equals("native_session"))
                requesterDetails();

        } else listener.onExternalWebViewError(1004, "Network not available");

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // Treats the part of the screen below the visible frame as keyboard height.
                // Example: root height 2000 and visible bottom 1400 give 600, which is above 2000
                // × 0.15 = 300, so the consent texts are hidden to make room.
                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { //Keyboard open
                    consent1.setVisibility(View.GONE);
                    consent2.setVisibility(View.GONE);
                    consent3.setVisibility(View.GONE);
                    consentOtp1.setVisibility(View.GONE);
                    consentOtp2.setVisibility(View.GONE);
                    consentOtp3.setVisibility(View.GONE);
                } else { // keyboard close
                    consent1.setVisibility(View.VISIBLE);
                    consent2.setVisibility(View.VISIBLE);
                    consent3.setVisibility(View.VISIBLE);
                    consentOtp1.setVisibility(View.VISIBLE);
                    consentOtp2.setVisibility(View.VISIBLE);
                    consentOtp3.setVisibility(View.VISIBLE);
                }
            }
        });

        TextWatcher aadhaarWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An Aadhaar number is exactly 12 characters. Any other length clears the hint and
                // disables Proceed; at 12 the button turns on only if the captcha also has its
                // full length.
                if (s.length() == 12) {
                    aadhaarEntered = true;
                    canEnableProceedButton();
                } else {
                    aadhaar_hint_text.setTextColor(Color.parseColor(getString(R.color.torvenor_text_color)));
                    aadhaar_hint_text.setText("");
                    aadhaarEntered = false;
                    disableProceedButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        aadhaarET.addTextChangedListener(aadhaarWatcher);

        TextWatcher captchaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Five characters matches the characters=5 captcha image requested in
                // torvenorLoadCaptcha.
                if (s.length() == 5) {
                    captchaEntered = true;
                    canEnableProceedButton();
                } else {
                    captchaEntered = false;

                    captchaMessage.setTextColor(Color.parseColor(getString(R.color.torvenor_text_color)));
                    captchaMessage.setText("Enter the code from image to the right.");
                    disableProceedButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        captchaET.addTextChangedListener(captchaWatcher);

        TextWatcher otpWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six-digit OTP and four-character share code (below) must both be complete before
                // canEnableDownloadButton turns Download on.
                if (s.length() == 6) {
                    otpEntered = true;
                    canEnableDownloadButton();
                } else {
                    otpEntered = false;
                    disableDownloadButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        otpET.addTextChangedListener(otpWatcher);

        TextWatcher shareCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 4) {
                    shareCodeEntered = true;
                    canEnableDownloadButton();
                } else {
                    shareCodeEntered = false;
                    disableDownloadButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        shareCodeET.addTextChangedListener(shareCodeWatcher);

        // Both buttons start disabled; each becomes usable only once its watcher flags are all
        // true.
        disableProceedButton();
        disableDownloadButton();

        aadhaarET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus listener sends a progress broadcast only when the field loses focus
                // at its full length, so partial entries send nothing.
                if (!hasFocus && aadhaarET.getText().toString().trim().length() == 12) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_NUMBER_ENTERED");
                }
            }
        });

        captchaET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && captchaET.getText().toString().trim().length() == 5) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "CAPTCHA_ENTERED");
                }
            }
        });

        shareCodeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && shareCodeET.getText().toString().trim().length() == 4) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "SHARE_CODE_ENTERED");
                }
            }
        });

        otpET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && otpET.getText().toString().trim().length() == 6) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "OTP_ENTERED");
                }
            }
        });

        return rootView;
    }

    @Override
    public void onZipFileDownloadSuccess(InputStream inputStream) {
        try {
            File zipFile = createZipFile();
            createGZip(inputStream, zipFile);

            if (zipFile != null) {
                this.zipFile = zipFile;
                // Clears the captcha state once the download finishes.
                captchaLoaded = false;
                listener.onPhysicalKycDownloadSuccess(zipFile, shareCode, base64String);
            }
        } catch (Exception e) {
            listener.onExternalWebViewError(1003, e.getLocalizedMessage());
        }
    }

    private void requesterDetails() {
        callRequesterDetails();
    }

    private void callRequesterDetails() {
        // The bearer token is built from the client id and secret, and the request asks for the
        // AADHAAR_OFFLINE_KYC details; the reply arrives in requestDetailerResponse or
        // requestDetailerFailure.
        new TorvenorNetworkRepository(this).torvenorRequesterDetails(generateBearerToken(clientId, clientSecret), "AADHAAR_OFFLINE_KYC", baseurl, mActivity);
    }

    private void showCancelDialog(String message, int errorCode) {
        // Shows the dialog only while a network error is flagged and no dialog is already showing.
        if (!isWebViewHttpError || isShowCancelVisible)
            return;
        isShowCancelVisible = true;
        // Retry clears the error state and reloads the start page; Cancel ends the flow with error
        // 10017. In both, the flag is cleared first so a later error can show the dialog again.
        TorvenorUtil.showCancelDialog(mActivity, message + " " + errorCode, "Retry", "Cancel", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            isShowCancelVisible = false;
            listener.onHttpNetworkError(false);
            TorvenorUtil.sendBroadcastMessage(mActivity, "RETRY_CLICKED_TO_LOAD_UIDAI");
            initWebView();
        }, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            isShowCancelVisible = false;
            TorvenorUtil.sendBroadcastMessage(mActivity, "CANCELLED_BY_USER_UIDAI_NOT_LOADED");
            listener.onExternalWebViewError(10017, message + " cancelled by user");
        });
        // Tells the host a network error dialog is up; Retry sends false to undo it.
        listener.onHttpNetworkError(true);
    }

    private void disableDownloadButton() {
        // Handler() binds to the calling thread's looper, so this must be called on a thread with
        // a looper, such as the UI thread where the watchers run. The change applies after the
        // current callback returns.
        new Handler().post(() -> {
            finishDownloadButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getSecondaryColor(mActivity));
            finishDownloadButton.setClickable(false);
            finishDownloadButton.setEnabled(false);
        });
    }

    private void enableDownloadButton() {
        new Handler().post(() -> {
            finishDownloadButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
            finishDownloadButton.setClickable(true);
            finishDownloadButton.setEnabled(true);
        });
    }

    private void canEnableDownloadButton() {
        // Download needs both a full OTP and a full share code; losing either one disables it
        // again.
        if (otpEntered && shareCodeEntered)
            enableDownloadButton();
        else
            disableDownloadButton();
    }

    private void canEnableProceedButton() {
        if (aadhaarEntered && captchaEntered)
            enableProceedButton();
        else
            disableProceedButton();
    }

    private void canShowCaptcha() {
        if (aadhaarPageLoaded && captchaLoaded) {
            captcha.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the whole response into memory in 8 KB chunks until read returns 0 or -1. It then
     * writes the bytes unchanged to outFile and stores their base64 form in base64String for the
     * listener.
     */
    private void createGZip(InputStream inStream, File outFile) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int size = 8192;
        byte[] buffer = new byte[size];
        int count = inStream.read(buffer);
        while (count > 0) {
            byteArrayOutputStream.write(buffer, 0, count);
            count = inStream.read(buffer);
        }
        byteArrayOutputStream.writeTo(new FileOutputStream(outFile.getPath()));
        base64String = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    private void torvenorDownloadZip() {
        // POSTs the OTP and share code in a form, the same way the page would. shareCode and otp
        // must already be set from onFinishDownloadButtonClick.
        FormBody body = new FormBody.Builder(StandardCharsets.UTF_8)
                .addEncoded("task", "valOtp")
                .addEncoded("boxchecked", "0")
                .addEncoded("zipcode", shareCode)
                .addEncoded("totp", otp)
                .addEncoded("task", "valOtp")
                .addEncoded("boxchecked", "0")
                .build();

        // Sends the WebView's cookie and user agent so the request continues the session that
        // received the OTP. The agent is only set after onPageFinished has run.
        Request request = new Request.Builder().url("https://resident.uidai.gov.in/offline-kyc")
                .header("Connection", "keep-alive")
                .header("User-Agent", agent)
                .header("Cookie", cookie)
                .header("Pragma", "no-cache")
                .header("Sec-Fetch-Mode", "navigate")
                .header("Sec-Fetch-User", "?1")
                .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3")
                .header("Origin", "https://resident.uidai.gov.in")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Upgrade-Insecure-Requests", "1")
                .post(body)
                .build();
        new TorvenorNetworkRepository(this).torvenorDownloadZip(request);
    }

    private void torvenorLoadCaptcha() {
        TorvenorNetworkRepository torvenorNetworkRepository = new TorvenorNetworkRepository(this);
        try {
            // The captcha is requested with the page's cookie, so the code the user types matches
            // the session the form is submitted in.
            String imageUrl = "https://resident.uidai.gov.in/CaptchaSecurityImages.php?width=100&height=40&characters=5";
            torvenorNetworkRepository.torvenorLoadCaptcha(imageUrl, cookie);
        } catch (Exception e) {
        }
    }

    @Override
    public void onOfflineKYCSuccess(String responseString) {

    }

    @Override
    public void onIDCardAnalysisSuccess(String responseBody, int statusCode, String requestId) {

    }

    @Override
    public void onIDCardsAnalysisFailure(int error_code, String error_description, String requestId) {

    }

    @Override
    public void onFaceMatchResult(String response, int statusCode, String requestId){

    }

    @Override
    public void onOTPVerify(String responseString, int statusCode, String requestId) {
        // Decides from the response text whether the server rejected the OTP. Example: with 3
        // attempts, the first rejection leaves 2 and shows the OTP screen again; the third leaves
        // 0 and ends the flow with error 1005.
        incorrectOtp = responseString.contains("OTP/TOTP Fail") || responseString.contains("Invalid OTP/TOTP");
        if (statusCode == 200 && incorrectOtp) {
            otpRemainingAttempt = otpRemainingAttempt - 1;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (incorrectOtp && otpRemainingAttempt > 0) {
                    enterOtpLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    otpET.requestFocus();
                    otpHintText.setText("Incorrect OTP entered. " + otpRemainingAttempt + " attempts remaining.");
                    otpHintText.setTextColor(TorvenorCustomizeColor.getInstance().getNegativeColor(mActivity));
                    showToast("Incorrect OTP. Please enter OTP again.");
                } else {
                    showToast("You have exceed OTP attempts.");
                    TorvenorUtil.sendBroadcastMessage(mActivity, "EXCEED_AADHAAR_OTP_ATTEMPT.");
                    listener.onExternalWebViewError(1005, "You have exceed OTP attempts.");
                }
            });
        } else {
            // Any other status or response text ends the flow with error 10015. The message is
            // "Technical Exception from UIDAI" when the text says so. Otherwise it is requestId,
            // or a generic message when requestId equals "Ok" in any case.
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.e("Torvenor", "UNKNOWN_ERROR_UIDAI " + statusCode + ", cause " + requestId);
                failureCode = 10015;
                String message = responseString.contains("Technical Exception") ?
                        "Technical Exception from UIDAI" :
                        requestId.equalsIgnoreCase("Ok") ? "Technical error please try again" : requestId;
                failureMessage = message;
                listener.onExternalWebViewError(failureCode, failureMessage);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a captcha fetch on resume unless one is already running; onCaptchaLoad or
        // onCaptchaLoadFailure resets the flag.
        if (!loadingCaptcha) {
            loadingCaptcha = true;
            torvenorLoadCaptcha();
        }
    }

    @Override
    public void onCaptchaLoad(Bitmap bitmap) {
        // Flags are set on the calling thread, and the view updates are posted to the main looper
        // so they run on the UI thread.
        loadingCaptcha = false;
        captchaLoaded = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            refreshCaptchaButton.setVisibility(View.VISIBLE);
            captcha.setImageBitmap(bitmap);
        });
    }

    @Override
    public void onCaptchaLoadFailure() {
        loadingCaptcha = false;
        // A failed fetch still counts as loaded, shows a blank white image, and shows the refresh
        // button so the user can try again.
        captchaLoaded = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            refreshCaptchaButton.setVisibility(View.VISIBLE);
            captcha.setImageResource(android.R.color.white);
        });
    }

    @Override
    public void requestDetailerFailure(int err_code, String err_msg) {
        // Keeps the failure so an empty details response later can report the same code and
        // message.
        failureCode = err_code;
        failureMessage = err_msg;
        listener.onExternalWebViewError(err_code, err_msg);
    }

    @Override
    public void requestDetailerResponse(String response) {
        // Moves the JSON handling to the main looper because it writes to TextViews.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requesterDetailsResponse(response);
            }
        });
    }

    private void requesterDetailsResponse(String response) {
        // An empty response reports the last stored failure; failureCode is 0 and failureMessage
        // null if no failure was recorded.
        if ("".equals(response) || response == null) {
            listener.onExternalWebViewError(failureCode, failureMessage);
        } else {
            try {
                JSONObject responseObject = new JSONObject(response);

                if (responseObject.has("consents")) {

                    JSONArray jsonArray = (JSONArray) responseObject.get("consents");
                    // The first three consent strings fill both the Aadhaar-screen and the
                    // OTP-screen consent views, so the two screens show the same text.
                    if (jsonArray.length() > 0) {
                        String consentText1 = jsonArray.getString(0);
                        String consentText2 = jsonArray.getString(1);
                        String consentText3 = jsonArray.getString(2);

                        consent1.setText(consentText1);
                        consent2.setText(consentText2);
                        consent3.setText(consentText3);

                        consentOtp1.setText(consentText1);
                        consentOtp2.setText(consentText2);
                        consentOtp3.setText(consentText3);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private File createZipFile() throws IOException {
        // Assigns the field as well as returning the file. The name is TEMP_XML_ plus a timestamp,
        // with a unique suffix from createTempFile, in the app's external Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return zipFile = File.createTempFile(
                "TEMP_XML_" + timeStamp + "_",  /* prefix */
                ".zip",         /* suffix */
                mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
    }

    private void disableProceedButton() {
        new Handler().post(() -> {
            proceedButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getSecondaryColor(mActivity));
            proceedButton.setClickable(false);
            proceedButton.setEnabled(false);
        });
    }

    private void enableProceedButton() {
        new Handler().post(() -> {
            proceedButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
            proceedButton.setClickable(true);
            proceedButton.setEnabled(true);
        });
    }

    private void evaluateErrorInHtmlAndProceed() {
        // Reads the page text after a form submit and checks known error phrases in order; the
        // first match wins. Missing mobile link gives 10012, OTP limit gives 10014, server error
        // and P999 both give 10016, technical issue gives 10018, and load failure gives 10019. A
        // bad captcha returns to the Aadhaar screen. With no match, a pending network error resets
        // the form, and otherwise the OTP screen opens.
        setCurrentPageHtml(new TorvenorHtmlListener() {
            @Override
            public void onHtmlSet() {
                if (currentPageHtml.contains("Aadhaar number does not have mobile number")) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_MOBILE_NUMBER_NOT_LINKED");
                    listener.onExternalWebViewError(10012, "Aadhaar number does not have mobile number");
                } else if (currentPageHtml.contains("Please Enter Valid Captcha")) {
                    onUIDAIPageError("Incorrect security code entered, please enter again");
                } else if (currentPageHtml.contains("Exceeded Maximum OTP generation Limit. Try after sometime")) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_EXCEEDED_MAXIMUM_OTP_GENERATION_LIMIT");
                    listener.onExternalWebViewError(10014, "UIDAI Exceeded Maximum OTP generation Limit. Try after sometime");
                } else if (currentPageHtml.contains("Server Error. Please try again in some time.")) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_SERVER_ERROR");
                    listener.onExternalWebViewError(10016, "UIDAI server error. Please try again in some time.");
                } else if (currentPageHtml.contains("Technical issue please try after some time.")) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_TECHNICAL_ISSUE");
                    listener.onExternalWebViewError(10018, "Technical issue please try after some time.");
                } else if (currentPageHtml.contains("could not be loaded")) {
                    Log.e("UIDAI_ERROR", "UIDAI could not be loaded please try after some time.");
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_COULD_NOT_LOAD");
                    listener.onExternalWebViewError(10019, "UIDAI could not be loaded please try after some time.");
                } else if (currentPageHtml.contains("GENERATEOTP_P999")) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_OTP_GENERATION_ERROR");
                    listener.onExternalWebViewError(10016, "Aadhaar OTP not generated. Try after sometime");

                }else if (isWebViewHttpError){
                    onUIDAIPageNetworkError();

                } else {
                    onUIDAISuccess();
                }
            }
        });
    }


    /**
     * Callback that setCurrentPageHtml fires once currentPageHtml holds the page text.
     */
    public interface TorvenorHtmlListener {
        void onHtmlSet();
    }


    private String generateBearerToken(String clientId, String clientSecret) {
        try {
            String combinedString = clientId + ":" + clientSecret;
            // Example: client id "a" and secret "b" give "a:b", which URL-safe base64 without line
            // wrap turns into "Bearer YTpi". The empty string below is returned only if building
            // the token throws.
            String authString = "Bearer " + (Base64.encodeToString(combinedString.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
            return authString;
        } catch (Exception e) {

        }
        return "";
    }

    private void hideKeyboardFrom(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's root window token, so it needs the view to exist.
        imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
    }

    private void initWebView() {
        setUpWebView();
        loadWebViewUrl(url);
    }

    private void injectAadhaar(String aadhaar) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns the value into an escaped JavaScript string literal
                // before it goes into the script. The function runs at once, filling the input
                // named uidno if it exists. The 500 ms delay lets this run before triggerSendOTP,
                // which is posted at 1000 ms.
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"uidno\"]');if(inputElement){inputElement.value = " + JSONObject.quote(aadhaar) + ";}}) ();");
            }
        }, 500);

    }

    private void injectCaptcha(String captcha) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"security_code\"]');if(inputElement){inputElement.value = " + JSONObject.quote(captcha) + ";}}) ();");
            }
        }, 500);
    }

    private boolean isValidAadhaar() {
        String aadhaar = aadhaarET.getText().toString().trim();
        if (aadhaar.length() == 12) {
            // Trims only for the length check; the untrimmed text is passed to
            // TorvenorUtil.isValidAadhaar.
            return TorvenorUtil.isValidAadhaar(aadhaarET.getText().toString());
        } else {
            showToast("Please enter a valid Aadhaar ID or Virtual ID");
            return false;
        }
    }

    private boolean isValidAadhaarOtp() {
        // Returns false without a toast, so Download does nothing on an empty or wrong-length OTP.
        if (TorvenorUtil.isNullorEmpty(otpET.getText().toString())) {
            return false;
        }
        return otpET.getText().toString().length() == 6;
    }

    private boolean isValidCaptcha() {
        if (!TorvenorUtil.isNullorEmpty(captchaET.getText().toString().trim()) && captchaET.getText().toString().trim().length() == 5) {
            return true;
        } else {
            showToast("Please enter valid 5 character captcha from image");
            return false;
        }
    }

    private boolean isValidShareCode() {
        if (TorvenorUtil.isNullorEmpty(shareCodeET.getText().toString())) {
            return false;
        }
        return shareCodeET.getText().toString().length() == 4;
    }

    /**
     * Factory that stores all five values in the argument bundle that onCreateView reads.
     */
    public static TorvenorExternalWebViewFragment2 newInstance(String aadhaarUrl, String clientId, String clientSecret, String sessionType, String baseUrl) {
        TorvenorExternalWebViewFragment2 fragment = new TorvenorExternalWebViewFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("url", aadhaarUrl);
        bundle.putString("client_secret", clientSecret);
        bundle.putString("client_id", clientId);
        bundle.putString("session_type", sessionType);
        bundle.putString("base_url", baseUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onFinishDownloadButtonClick() {
        // Hides the OTP form behind the progress view, records the OTP and share code for the POST
        // body, then starts the download. The response returns through onZipFileDownloadSuccess or
        // onOTPVerify.
        if (isValidAadhaarOtp() && isValidShareCode()) {
            enterOtpLayout.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            txt_progess.setTextColor(Color.parseColor(getString(R.color.torvenor_text_color)));
            otp = otpET.getText().toString().trim();
            shareCode = shareCodeET.getText().toString();
            shareCodeET.clearFocus();
            torvenorDownloadZip();
            TorvenorUtil.sendBroadcastMessage(mActivity, "FINISH_EKYC");

        }
    }

    private void onProceedButtonClick() {
        // Fills both page fields after 500 ms, then clicks the page's submit button after 1000 ms.
        // The page load that follows is judged in onPageFinished.
        if (isValidAadhaar() && isValidCaptcha()) {
            proceedButton.setText("");
            progressLayout.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);

            disableProceedButton();

            txt_progess.setTextColor(Color.parseColor(getString(R.color.torvenor_white)));


            injectAadhaar(aadhaarET.getText().toString().trim());
            injectCaptcha(captchaET.getText().toString().trim());
            captchaET.clearFocus();
            aadhaarET.clearFocus();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "AGREE_PROCEED");
                    triggerSendOTP();

                }
            }, 1000);
        } else {
            // Any validation failure, including a short captcha, clears the Aadhaar field and
            // shows the Aadhaar error hint.
            aadhaarET.setText("");
            aadhaarET.requestFocus();
            aadhaar_hint_text.setTextColor(TorvenorCustomizeColor.getInstance().getNegativeColor(mActivity));
            aadhaar_hint_text.setText("Please enter valid aadhaar number");
            showToast("Invalid Aadhaar entered");
        }
    }

    private void onUIDAIPageError(String message) {
        // Returns to the Aadhaar screen with the captcha cleared and a fresh image fetched, so the
        // user can enter a new code and submit again.
        progressLayout.setVisibility(View.GONE);
        enterAadhaarLayout.setVisibility(View.VISIBLE);
        proceedButton.setText(getString(R.string.torvenor_agree_and_proceed));
        showToast(message);
        captchaET.setText("");
        captchaET.requestFocus();
        captchaMessage.setText(message);
        captchaMessage.setTextColor(TorvenorCustomizeColor.getInstance().getNegativeColor(mActivity));
        refreshCaptcha();
    }

    private void onUIDAIPageNetworkError(){
        // Clears the error flag and tells the host to drop its error state, then resets the form
        // with a new captcha for another try.
        isWebViewHttpError = false;
        progressLayout.setVisibility(View.GONE);
        enterAadhaarLayout.setVisibility(View.VISIBLE);
        proceedButton.setText(getString(R.string.torvenor_agree_and_proceed));
        aadhaarET.requestFocus();
        captchaET.setText("");
        refreshCaptcha();
        listener.onHttpNetworkError(false);
    }


    private void onUIDAISuccess() {
        progressLayout.setVisibility(View.GONE);
        enterAadhaarLayout.setVisibility(View.GONE);
        enterOtpLayout.setVisibility(View.VISIBLE);
        // Same value as SCREEN_ENTER_OTP, so later page loads go through the error check instead
        // of the first-load setup.
        currentScreen = 2;
        TorvenorUtil.sendBroadcastMessage(mActivity, "OTP_SCREEN");
        otpET.requestFocus();
    }

    private void refreshCaptcha() {
        // Blanks the old image first so the user doesn't type an outdated code while the new one
        // loads.
        captcha.setImageResource(android.R.color.transparent);
        torvenorLoadCaptcha();
    }

    private void setCurrentPageHtml(TorvenorHtmlListener htmlListener) {
        // Reads the live document's markup, and Html.fromHtml reduces it to text so the error
        // checks match the visible words. The WebView runs this callback on the UI thread, so the
        // listener can update views directly.
        webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            currentPageHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString();
                        } else {
                            currentPageHtml = Html.fromHtml(html).toString();
                        }


                        htmlListener.onHtmlSet();
                    }
                });
    }

    private void setUpWebView() {
        // Clears saved form data before the page loads, so no earlier value reappears in the
        // hidden form.
        webView.clearFormData();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ignores loads that finish after the fragment is detached, since the work below
                // needs the activity and views.
                if (isAdded()) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookie = cookieManager.getCookie(url);

                    // The first finished load shows the Aadhaar screen and starts the captcha
                    // fetch with the new cookie. Every later load comes from a form submit and
                    // goes through evaluateErrorInHtmlAndProceed.
                    if (currentScreen == SCREEN_PRE_LOAD) {
                        aadhaarPageLoaded = true;
                        progressLayout.setVisibility(View.GONE);
                        enterAadhaarLayout.setVisibility(View.VISIBLE);
                        proceedButton.setText(getString(R.string.torvenor_agree_and_proceed));
                        TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_SCREEN");
                        loadingCaptcha = true;
                        torvenorLoadCaptcha();
                        currentScreen = SCREEN_ENTER_AADHAAR;

                    } else if (currentScreen == SCREEN_ENTER_AADHAAR) {
                        evaluateErrorInHtmlAndProceed();
                    } else {
                        evaluateErrorInHtmlAndProceed();
                    }
                    agent = view.getSettings().getUserAgentString();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("Torvenor", "onReceivedError " + error.getErrorCode() + ", " + error.getDescription());
                // Errors for images, scripts and other sub-resources are ignored; only failures of
                // the page itself are handled.
                if (!request.isForMainFrame())
                    return;
                // By Java precedence, this is true when the fragment is added, no error is pending
                // and the code is ERROR_CONNECT, or whenever the code is ERROR_HOST_LOOKUP. It
                // then flags the error, resets to the first-load stage and offers Retry. Other
                // page errors are reported once as 404.
                if (isAdded() && !isWebViewHttpError && error.getErrorCode() == WebViewClient.ERROR_CONNECT || error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
                    isWebViewHttpError = true;
                    currentScreen = 0;
                    showCancelDialog(error.getDescription().toString(), error.getErrorCode());

                } else if (isAdded() && !isWebViewHttpError) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_LOADING_ERROR " + error.getDescription().toString());
                    listener.onExternalWebViewError(404, "UIDAI Website could not be loaded");
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only the exact offline-kyc address may load in the WebView; any other navigation
                // is stopped, keeping the session on that page.
                if (request.getUrl().toString().equals("https://resident.uidai.gov.in/offline-kyc")) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true keeps all key events from reaching the page; input happens only
                // through the native fields.
                return true;
            }
        });


        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the field injection, the submit click and the page-text
        // reading.
        webSettings.setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, plain-HTTP resources inside the HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public void loadWebViewUrl(final String url) {
        // Posts the load to the UI thread because WebView calls must run there; this method is
        // also used by Retry.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void setTorvenorExternalWebViewListener(TorvenorExternalWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a retry dialog left open, so it doesn't outlive the view.
        TorvenorUtil.dismissShowCancelDialog();
    }

    /**
     * Host callbacks: the saved zip with its share code and base64 text, an ended flow with a code
     * and message, and the start or end of a recoverable network error.
     */
    public interface TorvenorExternalWebViewListener {
        void onPhysicalKycDownloadSuccess(File file, String shareCode, String base64String);

        void onExternalWebViewError(int error_code, String errorDescription);

        void onHttpNetworkError(boolean isShowProgress);
    }

    public void triggerSendOTP(){
        // Clicks the element with id smt_btn to submit the filled form; the resulting page load
        // reaches onPageFinished outside the first-load stage.
        webView.loadUrl("javascript:(function(){document.getElementById('smt_btn').click();})();");
    }

}
