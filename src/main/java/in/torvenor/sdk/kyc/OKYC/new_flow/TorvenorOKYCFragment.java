/*
 * Drives Aadhaar offline eKYC by running the UIDAI web pages in a hidden WebView, while the user
 * types into native fields whose values are pushed into the page with JavaScript. Page-finish,
 * progress and request-interception callbacks decide each step: click the portal login button,
 * read the captcha, submit Aadhaar and captcha, show the OTP screen, submit the OTP, open the
 * offline eKYC card, and collect the share code. Page scripts call back through the
 * "UIDAIListener" bridge: captcha images reach setCaptcha, page messages reach
 * validateHtmlErrorMessage and validateJSToastError, and share code text reaches shareCodeValue.
 * Shared boolean flags record how far the flow has got, and those flags decide how the same page
 * or message is handled. The final download arrives as a PDF data URL, which is decoded, written
 * to a file and passed to the host listener. Errors reach the host through the same listener with
 * numeric codes.
 */
package in.torvenor.sdk.kyc.OKYC.new_flow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.torvenor.sdk.kyc.APIs.TorvenorNetworkRepository;
import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.color_config.TorvenorCustomizeColor;
import in.torvenor.sdk.kyc.sdk_utils.TorvenorNetworkUtil;
import in.torvenor.sdk.kyc.sdk_utils.TorvenorUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives requester-details results from the network repository, and leaves its other
 * callbacks empty. The host listener is called without null checks, so setTorvenorKycListener must
 * be called before the view is created, because initview starts loading the page at once.
 */
public class TorvenorOKYCFragment extends Fragment implements TorvenorNetworkRepository.OnAPIResponseListener {

    //region Main
    private CountDownTimer otpCountDown;
    /**
     * Filled by getBundleData from the fragment arguments. url is the first page loaded, the
     * client id and secret build the bearer token, and the session type "native_session" turns on
     * the requester-details fetch.
     */
    private String url, clientId, clientSecret, sessionType, baseurl;
    private TextView aadhaar_hint_text, dg_sharecode_error, dg_resend_otp_msg, dg_txt_resend_otp;
    private TextView txt_progess, txt_progess_finish, di_progress_text, txt_loader_uidai;
    private Button proceedButton, finishDownloadButton, proceed_download_button_new;
    private TextInputEditText aadhaarET, captchaET, otpET, share_code_et_new;
    private TextInputLayout aadhaar_et_layout, captcha_et_layout, otp_et_layout, otp_et_layout_new, share_code_et_layout_new;
    private TextView captchaMessage, consent1, consent2, consent3, consentOtp1, consentOtp2, consentOtp3, consentShare1, consentShare2, consentShare3;
    private ImageView refreshCaptchaButton, captcha;
    private AppCompatActivity mActivity;
    private LinearLayout progressLayout, torvenor_aadhaar_progress, dg_lnr_otp_field_layout, dg_lnr_otp_layout;
    private RelativeLayout enterAadhaarLayout, enterOtpLayout, torvenor_share_code_layout, input_container, progress_bar_finish, di_progress_bar, dg_rl_kyc_new_layout_parent;
    private ProgressBar progress_bar, sharecode_progress_bar, dg_captcha_progress;
    /**
     * Saved by requestDetailerFailure so requesterDetailsResponse can report the same code and
     * message again if it later gets an empty response.
     */
    private int failureCode;
    private String failureMessage;
    /**
     * isLoginPageLoaded is set when the login page finishes and cleared on session expiry.
     * isAadhaarAgreeProceedClicked is set by loginAadhaar and cleared by showAadhaarScreen.
     * isCardListLoaded is set once an auth page finishes. isDownloadKYCPressed is true from the
     * download click until a toast is read or the file arrives. shouldBlink keeps the blink loop
     * running. The last two flags track whether the Aadhaar and captcha fields are complete.
     */
    private boolean isLoginPageLoaded, isAadhaarAgreeProceedClicked, isCardListLoaded, isDownloadKYCPressed, shouldBlink, aadhaarEntered, captchaEntered;
    private WebView webView;
    private TorvenorExternalWebViewListener listener;
    /**
     * Latest share code reported by the page through shareCodeValue; it is passed to the listener
     * together with the downloaded file.
     */
    private String shareCode;
    /**
     * isOTPGenerateCalled allows one extra message read when the OTP request was seen but the
     * message came back empty. isShowCancelVisible stops repeated network errors from stacking
     * retry dialogs.
     */
    public boolean isOTPGenerateCalled, isShowCancelVisible;
    /**
     * Guards startOTPTimer so a second countdown is never started while one is running.
     */
    private boolean isOTPTimerRunning;
    //endregion

    private void blink() {
        // Every 500 ms it sets the share code field to its own text, marks it pressed and moves
        // the cursor to the end. The loop ends once shouldBlink is cleared by downlaodXmlUIDAI or
        // onDestroyView.
        if (shouldBlink) {
            share_code_et_new.setText(share_code_et_new.getText());
            share_code_et_new.setPressed(true);
            share_code_et_new.setSelection(share_code_et_new.getText().length());
            // The Handler uses the calling thread's looper. The flag is checked again inside the
            // runnable, so clearing it during the 500 ms wait stops the loop without one more
            // pass.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldBlink) {
                        blink();
                    }
                }
            }, 500);  //0.5 seconds
        }
    }

    private void callRequesterDetails() {
        // The bearer token is built from the client id and secret. The result comes back through
        // requestDetailerResponse or requestDetailerFailure.
        new TorvenorNetworkRepository(this).torvenorRequesterDetails(TorvenorNetworkUtil.generateBearerToken(clientId, clientSecret), "AADHAAR_OFFLINE_KYC", baseurl, mActivity);
    }

    private void canEnableProceedButton() {
        // Proceed is enabled only when both watchers have seen a full-length entry; the Aadhaar
        // needs 12 characters and the captcha needs 5.
        if (aadhaarEntered && captchaEntered) {
            enableProceedButton();
        } else {
            disableProceedButton();
        }
    }

    private void disableDownloadButton() {
        // The button state is posted rather than set directly. The secondary colour marks the
        // disabled state, and the primary colour is used by the matching enable methods.
        new Handler().post(() -> {
            finishDownloadButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getSecondaryColor(mActivity));
            finishDownloadButton.setClickable(false);
            finishDownloadButton.setEnabled(false);
        });
    }

    private void disableFinishButton() {
        // The finish button is the share code step's download button; it is driven by the
        // 4-character share code watcher.
        new Handler(Looper.getMainLooper()).post(() -> {
            proceed_download_button_new.setBackgroundColor(TorvenorCustomizeColor.getInstance().getSecondaryColor(mActivity));
            proceed_download_button_new.setClickable(false);
            proceed_download_button_new.setEnabled(false);
        });
    }

    private void disableProceedButton() {
        new Handler().post(() -> {
            proceedButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getSecondaryColor(mActivity));
            proceedButton.setClickable(false);
            proceedButton.setEnabled(false);
        });
    }

    private void enableDownloadButton() {
        new Handler().post(() -> {
            finishDownloadButton.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
            finishDownloadButton.setClickable(true);
            finishDownloadButton.setEnabled(true);
        });
    }

    private void enableFinishButton() {
        new Handler(Looper.getMainLooper()).post(() -> {
            proceed_download_button_new.setBackgroundColor(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
            proceed_download_button_new.setClickable(true);
            proceed_download_button_new.setEnabled(true);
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
        // The page's pre-element text is fetched but never inspected. Once it arrives, error 404
        // is always reported to the host. The broadcast is skipped when the fragment is detached,
        // but the listener is still called.
        setCurrentPageHtml(new TorvenorHtmlListener() {
            @Override
            public void onHtmlSet(String webViewHTML) {
                if (isAdded()) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UPSTREAM_CONNECT_ERROR_UIDAI");
                }
                listener.onExternalWebViewError(404, "UIDAI Website could not be loaded");
            }
        });
    }

    private void handleDownloadedResponse(String base64Data) {
        // Splitting on the PDF data-URL prefix leaves the base64 payload at index 1; for example
        // "data:application/pdf;base64,AAAA" splits into "" and "AAAA". When the prefix is
        // missing, index 1 does not exist and the catch below handles it.
        String[] splitFilename = base64Data.split("data:application/pdf;base64,");
        try {
            byte[] data = Base64.decode(splitFilename[1], Base64.DEFAULT);
            ByteArrayInputStream inStreambj = new ByteArrayInputStream(data);
            File file = TorvenorUtil.createZipFile(mActivity);
            // The decoded bytes are streamed through createGZip into the file from createZipFile,
            // before the success callback runs.
            TorvenorUtil.createGZip(inStreambj, file);
            finishLoaderText(getString(R.string.dg_completing_msg));
            // Clearing the flag stops the toast polling loop, and makes the startCountDown timer
            // cancel itself on its next tick instead of reporting a timeout.
            isDownloadKYCPressed = false;
            listener.onPhysicalKycDownloadSuccess(file, shareCode, splitFilename[1]);
        } catch (Exception e) {
            // On any failure the stack trace is printed and the listener is not called.
            e.printStackTrace();
        }
    }

    private void hideDownloadProgress() {
        // Reverses showDownloadProgress: the download button returns and the share code field
        // becomes editable again. It is posted to the main looper because callers run on bridge or
        // delayed threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progress_bar_finish.setVisibility(View.GONE);
                proceed_download_button_new.setVisibility(View.VISIBLE);
                TorvenorUtil.enableViewClickedFocus(mActivity, share_code_et_new, share_code_et_layout_new);
            }
        });
    }

    private void hideKeyboardFrom() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, so it needs the fragment view to exist; getView() is
        // null before onCreateView and after onDestroyView.
        imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
    }

    private void injectAadhaar(String aadhaar) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns the value into a quoted, escaped JavaScript string
                // literal. The function is invoked right away; its result (undefined) is what gets
                // stored in window.onload. If the 'uid' input is absent, nothing changes.
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('uid');if(inputElement){inputElement.value = " + JSONObject.quote(aadhaar) + ";}}) ();");
            }
        });
    }

    private void injectCaptcha(String captcha) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Same pattern as injectAadhaar, but it writes to the page input with id
                // 'captcha'.
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('captcha');if(inputElement){inputElement.value = " + JSONObject.quote(captcha) + ";}}) ();");
            }
        });
    }

    private boolean isValidAadhaar() {
        // Length is checked after trimming, and only a length failure shows a toast. If the util
        // check rejects a 12-character value, it returns false silently.
        if (aadhaarET.getText().toString().trim().length() == 12) {
            return TorvenorUtil.isValidAadhaar(aadhaarET.getText().toString());
        } else {
            TorvenorUtil.showToast(mActivity, "Please enter a valid Aadhaar ID or Virtual ID");
            return false;
        }
    }

    private boolean isValidAadhaarOtp() {
        // Needs exactly 6 characters, not trimmed here, although the caller trims when it injects
        // the OTP. Nothing is shown to the user on failure.
        if (!TorvenorUtil.isNullorEmpty(otpET.getText().toString())) {
            if (otpET.getText().toString().length() == 6) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidCaptcha() {
        // Exactly 5 characters after trimming: "ab3Xy" passes, while "ab3X" or an empty field
        // shows the toast.
        if (!TorvenorUtil.isNullorEmpty(captchaET.getText().toString().trim()) && captchaET.getText().toString().trim().length() == 5) {
            return true;
        } else {
            TorvenorUtil.showToast(mActivity, "Please enter valid 5 character captcha from image");
            return false;
        }
    }

    /**
     * The parameter order is client secret, then client ID. The bundle keys written here must
     * match the keys read back in getBundleData.
     */
    public static TorvenorOKYCFragment newInstance(String url, String clientSecret, String clientID, String sessionType, String baseurl) {
        TorvenorOKYCFragment fragment = new TorvenorOKYCFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("client_secret", clientSecret);
        bundle.putString("client_id", clientID);
        bundle.putString("session_type", sessionType);
        bundle.putString("base_url", baseurl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TorvenorOKYCFragment newInstance() {
        // Every argument is a fixed literal. Because the session type is not "native_session",
        // checkSessionFlow will not fetch requester details for this instance.
        TorvenorOKYCFragment fragment = new TorvenorOKYCFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "url");
        bundle.putString("client_secret", "clientSecret");
        bundle.putString("client_id", "clientId");
        bundle.putString("session_type", "sessionType");
        bundle.putString("base_url", "baseUrl");
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onFinishDownloadButtonClick() {
        // For a valid OTP the button label is cleared so the overlay text shows, the OTP is
        // injected and submitted, and the field and button are locked until the page answers. An
        // invalid OTP shows no message. The keyboard is hidden in both cases.
        if (isValidAadhaarOtp()) {
            finishDownloadButton.setText("");
            progressLayout.setVisibility(View.VISIBLE);
            injectAadhaarOTP(otpET.getText().toString().trim());
            txt_progess.setText(getString(R.string.dg_waiting_msg) + "...");
            txt_progess.setTextColor(Color.parseColor(getString(R.color.torvenor_white)));
            TorvenorUtil.sendBroadcastMessage(mActivity, "AGREE_PROCEED");
            otpET.clearFocus();
            TorvenorUtil.disableViewClickedFocus(mActivity, otpET, otp_et_layout);
            disableDownloadButton();
        }
        hideKeyboardFrom();
    }

    private void onProceedButtonClick() {
        // The checks short-circuit: the captcha toast appears only when the Aadhaar passes. On any
        // failure the Aadhaar field is cleared, even when only the captcha was wrong.
        if (isValidAadhaar() && isValidCaptcha()) {
            proceedButton.setText("");
            progressLayout.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
            disableProceedButton();
            txt_progess.setText(getString(R.string.dg_sending_otp_msg) + "...");
            txt_progess.setTextColor(Color.parseColor(getString(R.color.torvenor_white)));
            injectAadhaar(aadhaarET.getText().toString().trim());
            injectCaptcha(captchaET.getText().toString().trim());
            // Both injections are posted to the main looper first. The 1000 ms delay makes the
            // submit click run after both have been handed to the WebView.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_OTP_GENERATED_CLICKED");
                    triggerSendOTP();
                }
            }, 1000);
            captchaET.clearFocus();
            aadhaarET.clearFocus();
            // The inputs are locked while the OTP request is pending. onUIDAIPageError or
            // showAadhaarScreen unlock them again.
            TorvenorUtil.disableViewClickedFocus(mActivity, aadhaarET, aadhaar_et_layout);
            TorvenorUtil.disableViewClickedFocus(mActivity, captchaET, captcha_et_layout);
        } else {
            aadhaarET.setText("");
            aadhaarET.requestFocus();
            aadhaar_hint_text.setTextColor(TorvenorCustomizeColor.getInstance().getNegativeColor(mActivity));
            aadhaar_hint_text.setText("Please enter valid aadhaar number");
        }
    }

    /**
     * Here currentUrl holds the page's error text, for example "Captcha value doesn't match". It
     * is shown under the captcha, broadcast and shown in a snackbar, and a new captcha image is
     * read.
     */
    private void onUIDAIPageError(String currentUrl) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                proceedButton.setText(getString(R.string.dg_request_otp));
                captchaET.setText("");
                captchaET.requestFocus();
                captchaMessage.setText(currentUrl);
                captchaMessage.setTextColor(TorvenorCustomizeColor.getInstance().getNegativeColor(mActivity));
                readCaptcha();
                TorvenorUtil.sendBroadcastMessage(mActivity, currentUrl + " at UIDAI");
                TorvenorUtil.enableViewClickedFocus(mActivity, aadhaarET, aadhaar_et_layout);
                TorvenorUtil.enableViewClickedFocus(mActivity, captchaET, captcha_et_layout);
                showSnackbar(currentUrl);
            }
        });
        // Runs on the caller's thread right away, not inside the posted block, so the OTP-layout
        // check happens before the UI reset above is applied.
        reDirectToAadhaarPage(currentUrl);
    }

    private void reDirectToAadhaarPage(String currentUrl) {
        // Only switches back when the OTP step is on screen; on the Aadhaar step the reset above
        // is enough.
        if (enterOtpLayout.getVisibility() == View.VISIBLE) {
            showAadhaarScreen(currentUrl);
        }
    }

    private void readJSToastMessageContinuosly() {
        // Reads the page toast once a second while a download is pending. When no toast exists,
        // the page script fails at the lookup and the bridge is not called, so polling goes on
        // until validateJSToastError or handleDownloadedResponse clears the flag.
        if (isDownloadKYCPressed) {
            readToastMessage();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDownloadKYCPressed) {
                        readJSToastMessageContinuosly();
                    }
                }
            }, 1000);
        }
    }

    private void refreshCaptcha() {
        // The old image is blanked first so a stale captcha never stays next to a new one. Once
        // the login page is loaded and the fragment is attached, a second reload runs 200 ms after
        // the immediate one.
        captcha.setImageResource(android.R.color.transparent);
        if (isLoginPageLoaded && isAdded()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> reLoadCaptcha(), 200);
        }
        reLoadCaptcha();
    }

    private void requesterDetails() {
        callRequesterDetails();
    }

    private void requesterDetailsResponse(String response) {
        // A null or empty response falls through to the else branch and reports the failure saved
        // by requestDetailerFailure.
        if (!"".equals(response) && response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("consents")) {
                    JSONArray jArray = (JSONArray) jsonObject.get("consents");
                    // The first three consent strings are copied to each of the three screens
                    // (Aadhaar, OTP, share code). If the array holds only one or two entries,
                    // getString throws before any text is set, and the catch below leaves all nine
                    // views unchanged.
                    if (jArray.length() > 0) {
                        String dynamicStringData1 = jArray.getString(0);
                        String dynamicStringData2 = jArray.getString(1);
                        String dynamicStringData3 = jArray.getString(2);

                        consent1.setText(dynamicStringData1);
                        consent2.setText(dynamicStringData2);
                        consent3.setText(dynamicStringData3);

                        consentOtp1.setText(dynamicStringData1);
                        consentOtp2.setText(dynamicStringData2);
                        consentOtp3.setText(dynamicStringData3);

                        consentShare1.setText(dynamicStringData1);
                        consentShare2.setText(dynamicStringData2);
                        consentShare3.setText(dynamicStringData3);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            listener.onExternalWebViewError(failureCode, failureMessage);
        }
    }

    private void setCurrentPageHtml(TorvenorHtmlListener htmlListener) {
        // Wraps the first pre element's inner HTML in html tags. Html.fromHtml then turns that
        // into plain text before it is handed to the listener, using the compact mode on API 24
        // and up.
        webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('pre')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                String html;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    html = Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT).toString();
                } else {
                    html = Html.fromHtml(s).toString();
                }
                htmlListener.onHtmlSet(html);
            }
        });
    }

    private void showAadhaarScreen(String htmlError) {
        // Returns to the first step: the OTP submit flag is cleared, the captcha entry is emptied
        // and re-read, the inputs are unlocked and the OTP countdown is stopped. htmlError is only
        // broadcast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isAadhaarAgreeProceedClicked = false;
                progressLayout.setVisibility(View.GONE);
                enterAadhaarLayout.setVisibility(View.VISIBLE);
                enterOtpLayout.setVisibility(View.GONE);
                proceedButton.setText(getString(R.string.dg_request_otp));
                captchaET.requestFocus();
                captchaET.setText("");
                readCaptcha();
                TorvenorUtil.sendBroadcastMessage(mActivity, htmlError);
                TorvenorUtil.enableViewClickedFocus(mActivity, aadhaarET, aadhaar_et_layout);
                TorvenorUtil.enableViewClickedFocus(mActivity, captchaET, captcha_et_layout);
                stopOTPTimer();
            }
        });
    }

    private void showCancelDialog(String message, int errorCode) {
        try {
            // The flag is set before posting, so any further connection errors arriving while the
            // dialog is open are ignored.
            if (!isShowCancelVisible) {
                isShowCancelVisible = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The text is the error description plus the code; for example a
                        // description "timeout" with ERROR_TIMEOUT (-8) shows "timeout -8". Retry
                        // reloads the whole WebView flow, and Cancel reports 10017 to the host.
                        TorvenorUtil.showCancelDialog(mActivity, message + " " + errorCode, "Retry", "Cancel", (dialog1, which) -> {
                            dialog1.dismiss();
                            isShowCancelVisible = false;
                            listener.onHttpNetworkError(false);
                            TorvenorUtil.sendBroadcastMessage(mActivity, "RETRY_CLICKED_TO_LOAD_UIDAI");
                            initWebView(getString(R.string.dg_aadhaar_loading_msg));
                        }, (dialog12, which2) -> {
                            dialog12.dismiss();
                            isShowCancelVisible = false;
                            TorvenorUtil.sendBroadcastMessage(mActivity, "CANCELLED_BY_USER_UIDAI_NOT_LOADED");
                            listener.onExternalWebViewError(10017, message + " cancelled by user");
                        });
                    }
                });
                // The host is told right away that a network problem is on screen; the Retry
                // button later tells it false.
                listener.onHttpNetworkError(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDownloadProgress() {
        // Swaps the share code download button for a spinner and locks the field while the
        // download runs; hideDownloadProgress undoes this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progress_bar_finish.setVisibility(View.VISIBLE);
                finishLoaderText(getString(R.string.dg_verifying_msg));
                proceed_download_button_new.setVisibility(View.GONE);
                TorvenorUtil.disableViewClickedFocus(mActivity, share_code_et_new, share_code_et_layout_new);
            }
        });
    }

    private void showKeyboardFrom() {
        // Waits 200 ms, then asks for the soft keyboard on the WebView itself rather than on a
        // native field.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }

    private void showOTPScreen() {
        // Moves to the OTP step with an empty OTP field and the resend link hidden, focuses the
        // field with the keyboard shown and starts the 60-second resend countdown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                enterAadhaarLayout.setVisibility(View.GONE);
                enterOtpLayout.setVisibility(View.VISIBLE);
                otpET.setText("");
                dg_lnr_otp_layout.setVisibility(View.VISIBLE);
                dg_txt_resend_otp.setVisibility(View.GONE);
                setButtonName();
                TorvenorUtil.sendBroadcastMessage(mActivity, "OTP_SCREEN");
                TorvenorUtil.enableViewClickedFocus(mActivity, otpET, otp_et_layout);
                otpET.requestFocus();
                showSoftKeyboard(otpET);
                startOTPTimer();
            }
        });

    }

    private void showSnackbar(String currentUrl) {
        // The bar is anchored to the root layout and tinted with the primary colour; its text view
        // is looked up by the Material library's snackbar_text id so it can be centred.
        Snackbar snackBarView = Snackbar.make(dg_rl_kyc_new_layout_parent, currentUrl, Snackbar.LENGTH_LONG);
        snackBarView.setBackgroundTint(TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity));
        TextView textView = (TextView) snackBarView.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        snackBarView.show();
    }

    private void startCountDown() {
        // Download timeout of 60 seconds with a check every second. Calling cancel() inside onTick
        // stops onFinish from running, so the timeout error 10022 is reported only when the flag
        // stays set for the full minute. The timer is not stored, so the flag is the only way to
        // end it.
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (!isDownloadKYCPressed)
                    cancel();
            }

            public void onFinish() {
                TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_FETCHING_TIME_OUT");
                listener.onExternalWebViewError(10022, "Due to a technical issue, Aadhaar details could not be fetched. Please try again.");
            }
        }.start();
    }

    private void triggerSendOTP() {
        // Clicks the page's 'submit-btn'. It is used both for the first OTP request and for
        // resend.
        webView.loadUrl("javascript:(function(){document.getElementById('submit-btn').click();})();");
    }

    public void checkFocus() {
        // Each listener broadcasts only when its field loses focus holding a full-length trimmed
        // value (12, 5 or 6 characters).
        aadhaarET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    // Do nothing
                } else {
                    if (aadhaarET.getText().toString().trim().length() == 12) {
                        TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_NUMBER_ENTERED");
                    }
                }
            }
        });

        captchaET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    // Do nothing
                } else {
                    if (captchaET.getText().toString().trim().length() == 5) {
                        TorvenorUtil.sendBroadcastMessage(mActivity, "CAPTCHA_ENTERED");
                    }
                }
            }
        });

        otpET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    // Do nothing
                } else {
                    if (otpET.getText().toString().trim().length() == 6) {
                        TorvenorUtil.sendBroadcastMessage(mActivity, "OTP_ENTERED");
                    }
                }
            }
        });
    }

    public void checkSessionFlow() {
        // Without a network connection the WebView is never loaded and the host gets error 1004
        // straight away.
        if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
            initWebView(getString(R.string.dg_aadhaar_loading_msg));
            /**
             * Fetch Requester Details in case of NativeSession Flow
             */
            if (sessionType.equals("native_session")) {
                requesterDetails();
            }
        } else {
            listener.onExternalWebViewError(1004, "Network not available");
        }
    }

    public void checkShareCodeFocus() {
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"shareCode\"]');if(!inputElement.hasFocus()){UIDAIListener.setFocus()};}) ();");
    }

    public void checkTextWatcher() {
        // Lengths are counted on the raw text. A 4-character share code enables the download
        // button; shareCodeValue writing the page's value into this field also fires this watcher.
        TextWatcher confirmTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 4) {
                    enableFinishButton();
                } else {
                    disableFinishButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        share_code_et_new.addTextChangedListener(confirmTextWatcher);

        TextWatcher aadhaarWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a 12-character value is complete, focus moves on to the captcha field. Any
                // other length clears the hint and disables proceed.
                if (s.length() == 12) {
                    aadhaarEntered = true;
                    captchaET.requestFocus();
                    canEnableProceedButton();
                } else {
                    aadhaar_hint_text.setTextColor(Color.parseColor(getString(R.color.torvenor_text_color)));
                    aadhaar_hint_text.setText("");
                    aadhaarEntered = false;
                    disableProceedButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        aadhaarET.addTextChangedListener(aadhaarWatcher);

        TextWatcher captchaWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A 5-character captcha marks it complete; any other length restores the default
                // instruction under the image.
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
            public void afterTextChanged(Editable editable) {

            }
        };
        captchaET.addTextChangedListener(captchaWatcher);

        TextWatcher otpWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    enableDownloadButton();
                } else {
                    disableDownloadButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        otpET.addTextChangedListener(otpWatcher);

        // All three action buttons start disabled until their watchers see complete input.
        disableProceedButton();
        disableDownloadButton();
        disableFinishButton();
    }

    public void clickCardForOfflineXML() {
        // The 100 ms delay puts the click on the main thread, because it is also called from
        // shouldInterceptRequest, which does not run there. The script clicks the eighth service
        // card, then the download spinner is hidden.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.onload = (function(){var card = document.querySelectorAll('.service-card')[7];card.click();}) ();");
                hideDownloadProgress();
            }
        }, 100);
    }

    public void clickLoginUIDAI() {
        // Called when the portal home page finishes; it clicks the page button chosen by its class
        // name and logs it to the page console.
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('button[class=\"button_btn__1dRFj\"]');console.log('Main button',inputElement);inputElement.click();}) ();");
    }

    public void detectAndInjectShareCode(String shareCode) {
        // Sends a keydown event carrying the share code as its key, adds key handlers that only
        // log, then sets the input's value. A native key-up is dispatched to the WebView
        // afterwards.
        webView.loadUrl("javascript:window.onload = (function(){var element = document.querySelector('input[name=\"shareCode\"]');element.dispatchEvent(new KeyboardEvent('keydown',{'key':" + JSONObject.quote(shareCode) + "}));element.onkeydown = e => console.log('lisent_key',e);element.onkeypress = e => console.log('lisent_key',e);element.value = " + JSONObject.quote(shareCode) + ";})();");
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 9191));
    }

    public void disableClick() {
        // After 300 ms the share code screen is reported and the page input gets focus. After 400
        // ms pointer events are switched off on the breadcrumbs, the header bar and the first
        // matching button, so taps on those parts of the page do nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TorvenorUtil.sendBroadcastMessage(mActivity, "SHARE_CODE_SCREEN");
                requestHTMLFocus();
            }
        }, 300);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:(function(){document.querySelectorAll(\".header__nav-breadcrumbs\")[0].style.pointerEvents = \"none\";document.querySelectorAll(\".header__bar-content-wrapper\")[0].style.pointerEvents = \"none\";document.querySelectorAll(\"button[class='button_btn__1dRFj']\")[0].style.pointerEvents = \"none\";}) ();");
            }
        }, 400);
    }

    public void downlaodXmlUIDAI() {
        // After 500 ms the second matching page button is clicked, the pending flag is set, toast
        // polling starts and the 60-second timeout starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:(function(){var shareCode = document.querySelectorAll(\"button[class='button_btn__1dRFj']\")[1].click();}) ();");
                isDownloadKYCPressed = true;
                readJSToastMessageContinuosly();
                startCountDown();
            }
        }, 500);
        // Cleared right away, not after the delay, so the blink loop stops as soon as the user
        // taps download.
        shouldBlink = false;
    }

    public void finishLoaderText(String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always appends "..." to the text shown in the share code step's progress
                // overlay.
                txt_progess_finish.setText(text + "...");
            }
        });
    }

    public void getBundleData() {
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        // The keys match the ones written there.
        url = getArguments().getString("url");
        clientId = getArguments().getString("client_id");
        clientSecret = getArguments().getString("client_secret");
        sessionType = getArguments().getString("session_type");
        baseurl = getArguments().getString("base_url");
    }

    public void hideAadhaarlayoutContainer() {
        input_container.setVisibility(View.GONE);
    }

    public void hideProgress() {
        // Reverses showProgress: the WebView becomes visible and the loader text and spinner are
        // hidden.
        new Handler(Looper.getMainLooper()).post(() -> {
            webView.setVisibility(View.VISIBLE);
            txt_loader_uidai.setVisibility(View.GONE);
            torvenor_aadhaar_progress.setVisibility(View.GONE);
        });
    }

    public void initButtonClicks() {

        // Resend hides its link and clicks the page submit again. If the page then reports OTP
        // success, showOTPScreen restarts the countdown, because the finished timer has already
        // cleared isOTPTimerRunning.
        dg_txt_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TorvenorUtil.showLog("ItsMe", "resend");
                dg_txt_resend_otp.setVisibility(View.GONE);
                TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_RESEND_OTP_CLICKED");
                triggerSendOTP();
            }
        });

        share_code_et_new.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the native share code field gets focus, a keyup listener is added to the
                // page input and focus is handed to it. Typing then goes to the page, and each
                // keyup calls readShareCode, which copies the page value back into this field.
                if (hasFocus) {
                    initJavaScriptEvent();
                    setFocus();
                }
                if (!hasFocus) {
                    if (share_code_et_new.getText().toString().trim().length() == 4) {
                        TorvenorUtil.sendBroadcastMessage(mActivity, "SHARE_CODE_ENTERED");
                    }
                }
            }
        });

        proceed_download_button_new.setOnClickListener(view -> {
            if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                TorvenorUtil.sendBroadcastMessage(mActivity, "FINISH_EKYC");
                showDownloadProgress();
                dg_sharecode_error.setVisibility(View.GONE);
                // The share code is read from the page before the delayed download click, so
                // shareCode is usually set by the time the file arrives.
                readShareCode();
                downlaodXmlUIDAI();
            } else {
                TorvenorUtil.showToast(mActivity, getString(R.string.network_error));
            }
            hideKeyboardFrom();
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                    onProceedButtonClick();
                } else {
                    TorvenorUtil.showToast(mActivity, getString(R.string.network_error));
                }
                hideKeyboardFrom();
            }
        });


        finishDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                    onFinishDownloadButtonClick();
                } else {
                    TorvenorUtil.showToast(mActivity, getString(R.string.network_error));
                }
            }
        });

        refreshCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TorvenorNetworkUtil.isNetworkAvailable(mActivity)) {
                    refreshCaptcha();
                } else {
                    TorvenorUtil.showToast(mActivity, getString(R.string.network_error));
                }
            }
        });
    }

    public void initJavaScriptEvent() {
        // Each call adds another keyup listener. Since this runs on every focus gain and from
        // requestHTMLFocus, one keystroke may trigger several readShareCode calls.
        String javascript = "javascript:(function() {" +
                "var inputElement = document.querySelector('input[name=" + '"' + "shareCode" + '"' + "]');" +
                "inputElement.addEventListener (" +
                "        'keyup'," +
                "        function(event) {" +
                "            UIDAIListener.readShareCode();" +
                "        });" +
                "})()";
        webView.loadUrl(javascript);
    }

    public void initWebView(String message) {
        showProgress(message);
        // Form data, cache and history are cleared so that a retry or a session reload starts from
        // a clean page state.
        webView.clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        TorvenorUtil.sendBroadcastMessage(mActivity, "AADHAAR_SCREEN");
        // Remote WebView debugging is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Registers this fragment under the name the page scripts call. Only the methods marked
        // @JavascriptInterface can be reached from the page.
        webView.addJavascriptInterface(TorvenorOKYCFragment.this, "UIDAIListener");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Uri origin = request.getOrigin();
                String host = origin != null ? origin.getHost() : null;
                if (origin != null && "https".equalsIgnoreCase(origin.getScheme())
                        && ("tathya.uidai.gov.in".equalsIgnoreCase(host) || "myaadhaar.uidai.gov.in".equalsIgnoreCase(host))) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100 percent on the offline eKYC page, the share code step is shown. progress
                // > 99 matches 100 only.
                if (view.getUrl() != null && view.getUrl().equals("https://myaadhaar.uidai.gov.in/offline-ekyc") && progress > 99) {
                    hideProgress();
                    disableClick();
                    showShareCodeScreen();
                }
                // When the portal home finishes loading after an auth page has already been seen,
                // the offline eKYC card is opened.
                if (view.getUrl() != null && view.getUrl().equals("https://myaadhaar.uidai.gov.in/") && isCardListLoaded && progress > 99) {
                    clickCardForOfflineXML();
                }
                if (view.getUrl() != null && view.getUrl().startsWith("https://tathya.uidai.gov.in/login")) {

                }

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each branch matches one UIDAI page. Auth pages mark the card list as reached.
                // The portal home clicks login. The login page reveals the WebView and loads the
                // captcha. Access pages report error 404. The invalid-session page reads its
                // message.
                if (url.startsWith("https://myaadhaar.uidai.gov.in/auth/")) {
                    isCardListLoaded = true;
                }
                if (url.equals("https://myaadhaar.uidai.gov.in/")) {
                    clickLoginUIDAI();
                }
                if (url.equals("https://tathya.uidai.gov.in/login")) {
                    hideProgress();
                    isLoginPageLoaded = true;
                    refreshCaptcha();
                }
                if (url.startsWith("https://tathya.uidai.gov.in/access")) {
                    evaluateErrorInHtmlAndProceed();
                }
                if (url.equalsIgnoreCase("https://tathya.uidai.gov.in/invalidsession")) {
                    readInvalidSessionTag();
                }
                if (url.equalsIgnoreCase("https://tathya.uidai.gov.in/login")) {
                    // Reaching the login page again after the OTP was submitted is treated as a
                    // failure and reported as error 404.
                    if (isAadhaarAgreeProceedClicked) {
                        evaluateErrorInHtmlAndProceed();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Connection, DNS and timeout errors while the fragment is attached open the retry
                // dialog. Other errors are reported, as error 404, only when they hit the main
                // frame, so failed sub-resources are ignored.
                if (isAdded() && error != null && (error.getErrorCode() == ERROR_CONNECT || error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == ERROR_TIMEOUT)) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "ERROR_CONNECTION_REST_POPUP_UIDAI");
                    showCancelDialog(error.getDescription().toString(), error.getErrorCode());
                } else if (request != null && request.isForMainFrame()) {
                    if (isAdded()) {
                        TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_LOADING_ERROR");
                        listener.onExternalWebViewError(404, "UIDAI Website could not be loaded");
                    }
                }
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // After the OTP or captcha generation request, the page's message elements are
                // read 2 seconds later so validateHtmlErrorMessage can decide the next screen.
                if (request.getUrl().toString().equals("https://tathya.uidai.gov.in/generateOTPForOAuth")) {
                    showUIDAIError();
                    isOTPGenerateCalled = true;
                } else if (request.getUrl().toString().equals("https://tathya.uidai.gov.in/generateCaptcha")) {
                    showUIDAIError();
                }
                if (request.getUrl().toString().contains("statusDetail")) {
                    clickCardForOfflineXML();
                }
                if (request.getUrl().toString().contains("manifest.json")) {
                    readToastMessage();
                }
                if (request.getUrl().toString().contains("https://myaadhaar.uidai.gov.in/")) {
                    if (isAadhaarAgreeProceedClicked) {
                        readToastMessage();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                webView.requestFocus(View.FOCUS_DOWN);
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true blocks the navigation. Only URLs starting with the two https
                // UIDAI hosts load in this WebView; any other link, including plain http, is
                // dropped.
                boolean res = !((url.startsWith("https://tathya.uidai.gov.in") || url.startsWith("https://myaadhaar.uidai.gov.in/")));
                return res;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is the PDF data URL itself, so it is decoded directly without
                // any network fetch.
                handleDownloadedResponse(url);
            }
        });
        loadUrl();
    }

    public void initview(View v) {
        // Binds every view before anything else uses them. The calls at the end then depend on
        // this order: arguments, click handlers, watchers, button labels, then the session flow
        // that loads the page, then the focus listeners.
        webView = (WebView) v.findViewById(R.id.webview);
        share_code_et_new = (TextInputEditText) v.findViewById(R.id.et_new_share_code);
        share_code_et_layout_new = (TextInputLayout) v.findViewById(R.id.share_code_et_layout_new);
        proceed_download_button_new = (Button) v.findViewById(R.id.proceed_download_button_new);
        torvenor_share_code_layout = (RelativeLayout) v.findViewById(R.id.torvenor_share_code_layout_);
        di_progress_bar = (RelativeLayout) v.findViewById(R.id.di_progress_bar);
        di_progress_text = (TextView) v.findViewById(R.id.di_progress_text);
        txt_loader_uidai = (TextView) v.findViewById(R.id.txt_loader_uidai);
        torvenor_aadhaar_progress = (LinearLayout) v.findViewById(R.id.torvenor_aadhaar_progress);
        enterAadhaarLayout = (RelativeLayout) v.findViewById(R.id.torvenor_enter_aadhaar_layout);
        enterOtpLayout = (RelativeLayout) v.findViewById(R.id.torvenor_enter_otp_layout);
        dg_lnr_otp_field_layout = (LinearLayout) v.findViewById(R.id.dg_lnr_otp_field_layout);
        progressLayout = (LinearLayout) v.findViewById(R.id.torvenor_progress_layout);
        progress_bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        captcha = (ImageView) v.findViewById(R.id.captcha);
        proceedButton = (Button) v.findViewById(R.id.proceed_button);
        aadhaar_hint_text = (TextView) v.findViewById(R.id.aadhaar_hint_text);
        txt_progess = (TextView) v.findViewById(R.id.txt_progess);
        finishDownloadButton = (Button) v.findViewById(R.id.proceed_download_button_);
        refreshCaptchaButton = (ImageView) v.findViewById(R.id.refresh_captcha_button);
        aadhaarET = (TextInputEditText) v.findViewById(R.id.aadhaar_et);
        aadhaar_et_layout = (TextInputLayout) v.findViewById(R.id.aadhaar_et_layout);
        captchaET = (TextInputEditText) v.findViewById(R.id.captcha_et);
        captcha_et_layout = (TextInputLayout) v.findViewById(R.id.captcha_et_layout);
        otpET = (TextInputEditText) v.findViewById(R.id.otp_et_new);
        otp_et_layout = (TextInputLayout) v.findViewById(R.id.otp_et_layout_new);
        captchaMessage = (TextView) v.findViewById(R.id.captcha_message);
        torvenor_share_code_layout.setVisibility(View.GONE);
        consent1 = (TextView) v.findViewById(R.id.consent_text_1);
        consent2 = (TextView) v.findViewById(R.id.consent_text_2);
        consent3 = (TextView) v.findViewById(R.id.consent_text_3);
        consentOtp1 = (TextView) v.findViewById(R.id.consent_text_4_);
        consentOtp2 = (TextView) v.findViewById(R.id.consent_text_5_);
        consentOtp3 = (TextView) v.findViewById(R.id.consent_text_6_);
        consentShare1 = (TextView) v.findViewById(R.id.consent_text_7);
        consentShare2 = (TextView) v.findViewById(R.id.consent_text_8);
        consentShare3 = (TextView) v.findViewById(R.id.consent_text_9);
        dg_sharecode_error = (TextView) v.findViewById(R.id.dg_sharecode_error);
        input_container = (RelativeLayout) v.findViewById(R.id.input_container);
        progress_bar_finish = (RelativeLayout) v.findViewById(R.id.progress_bar_finish);
        txt_progess_finish = (TextView) v.findViewById(R.id.txt_progess_finish);
        sharecode_progress_bar = (ProgressBar) v.findViewById(R.id.sharecode_progress_bar);
        dg_captcha_progress = (ProgressBar) v.findViewById(R.id.dg_captcha_progress);
        dg_lnr_otp_layout = (LinearLayout) v.findViewById(R.id.dg_lnr_otp_layout);
        dg_resend_otp_msg = (TextView) v.findViewById(R.id.dg_resend_otp_msg);
        dg_txt_resend_otp = (TextView) v.findViewById(R.id.dg_txt_resend_otp);
        dg_rl_kyc_new_layout_parent = (RelativeLayout) v.findViewById(R.id.dg_rl_kyc_new_layout_parent);
        aadhaarET.requestFocus();
        refreshCaptchaButton.setVisibility(View.VISIBLE);
        getBundleData();
        aadhaar_hint_text.setText("");
        share_code_et_new.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (isAdded()) {
            dg_captcha_progress.setVisibility(View.VISIBLE);
            // Tints both spinners with the primary colour using MULTIPLY on their indeterminate
            // drawables.
            sharecode_progress_bar.getIndeterminateDrawable().setColorFilter(
                    TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            dg_captcha_progress.getIndeterminateDrawable().setColorFilter(
                    TorvenorCustomizeColor.getInstance().getPrimaryColor(mActivity),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        initButtonClicks();
        checkTextWatcher();
        setButtonName();
        checkSessionFlow();
        checkFocus();
    }

    public void injectAadhaarOTP(String otp) {
        // Sets the OTP, fires a keyup, then loginAadhaar clicks the separate submit button in a
        // second script.
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('otp');if(inputElement){inputElement.value = " + JSONObject.quote(otp) + ";}inputElement.dispatchEvent(new KeyboardEvent('keyup',{'key':'ENTER'}));}) ();");
        loginAadhaar();
    }

    public void injectShareCode(String shareCode) {
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"shareCode\"]');if(inputElement){inputElement.value = " + JSONObject.quote(shareCode) + ";}}) ();");
        // The share code is also parsed as an int to build the native key event, so it must
        // contain digits only, or a NumberFormatException is thrown.
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(shareCode)));
    }

    public void loadUrl() {
        // WebView calls must be made on the UI thread, and this is reached from retry handlers and
        // posted code.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void loginAadhaar() {
        // The flag is set before the click, so the next login-page finish or portal request is
        // read as the result of this OTP submission.
        isAadhaarAgreeProceedClicked = true;
        webView.loadUrl("javascript:(function(){document.querySelectorAll('button[id=\"submit\"]')[0].click();})();");
        readToastMessage();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // mActivity is captured here and used by almost every method, so nothing may run before
        // onCreateView.
        mActivity = (AppCompatActivity) getActivity();
        return layoutInflater.inflate(R.layout.torvenor_kyc_new_layout, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Stops the blink loop before the views it touches are torn down, and closes any open
        // retry dialog.
        shouldBlink = false;
        super.onDestroyView();
        TorvenorUtil.dismissShowCancelDialog();
    }

    @Override
    public void onCaptchaLoad(Bitmap favicon) {
    }

    @Override
    public void onCaptchaLoadFailure() {
    }

    @Override
    public void onDetach() {
        // Cancels the OTP countdown so its ticks no longer update views after the fragment is
        // detached.
        super.onDetach();
        stopOTPTimer();
        TorvenorUtil.dismissShowCancelDialog();
    }

    @Override
    public void onOfflineKYCSuccess(String response) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the captcha on every resume, including the first one, right after initview has
        // started loading the page.
        refreshCaptcha();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initview(view);
    }

    public void reLoadCaptcha() {
        // Clicks the page's refresh icon, and readCaptcha then picks up the new image a second
        // later.
        webView.loadUrl("javascript:window.onload = (function(){var finalCaptcha = document.querySelectorAll('button[class=\"fa fa-refresh icon-style\"]')[0].click();}) ();");
        readCaptcha();
    }

    public void readCaptcha() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first child of 'captcha_block' has a src holding the image data URL, which
                // is passed to setCaptcha.
                webView.loadUrl("javascript:window.onload = (function(){var finalCaptcha = document.getElementById('captcha_block').firstChild.getAttribute('src');if(UIDAIListener){UIDAIListener.setCaptcha(finalCaptcha);}}) ();");
            }
        }, 1000);
    }

    public void readInvalidSessionTag() {
        // The text of the invalid-session page's 'message' element is routed through the same
        // handler as the other page messages.
        webView.loadUrl("javascript: (function(){var mainMessage = document.getElementById('message').innerText;UIDAIListener.validateHtmlErrorMessage(mainMessage);}) ();");
    }

    @JavascriptInterface
    public void readShareCode() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:(function(){var shareCode = document.querySelector('input[name=\"shareCode\"]').value;if(UIDAIListener){UIDAIListener.shareCodeValue(shareCode);}}) ();");
            }
        });
    }

    public void readToastMessage() {
        // After 300 ms, the first Toastify toast body is sent to validateJSToastError; when no
        // toast is present, the bridge is not called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:(function(){var toastMessage = document.querySelectorAll('.Toastify__toast-body')[0].innerHTML;UIDAIListener.validateJSToastError(toastMessage);}) ();");
            }
        }, 300);
    }

    @Override
    public void requestDetailerFailure(int errorCode, String message) {
        failureCode = errorCode;
        failureMessage = message;
        listener.onExternalWebViewError(failureCode, failureMessage);
    }

    @Override
    public void requestDetailerResponse(String jsonResponse) {
        // The repository answer is posted to the main looper, because requesterDetailsResponse
        // sets text on views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requesterDetailsResponse(jsonResponse);
            }
        });
    }

    public void requestHTMLFocus() {
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setFocusable(true);
        // Forces a numeric keypad on the page input, then focuses and clicks it. The keyup mirror
        // and the blink loop on the native field are started after that.
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"shareCode\"]');inputElement.setAttribute('pattern','[0-9]*');inputElement.setAttribute('inputmode','numeric');inputElement.focus();inputElement.click();}) ();");
        initJavaScriptEvent();
        checkShareCodeFocus();
        shouldBlink = true;
        blink();
    }

    public void setButtonName() {
        proceedButton.setText(getString(R.string.dg_request_otp));
        finishDownloadButton.setText(getString(R.string.dg_agree_proceed_otp));
    }

    @JavascriptInterface
    public void setCaptcha(String captchaBase64) {
        // The src must be a JPEG data URL; the part after the prefix is decoded off the main
        // thread. If the bytes cannot be decoded, decodeByteArray returns null, and the image view
        // ends up empty.
        String[] splitFilename = captchaBase64.split("data:image/jpeg;base64,");
        byte[] data = Base64.decode(splitFilename[1], Base64.DEFAULT);
        Bitmap captchaImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshCaptchaButton.setVisibility(View.VISIBLE);
                captcha.setImageBitmap(captchaImage);
            }
        });
    }

    public void setTorvenorKycListener(TorvenorExternalWebViewListener listener) {
        // Must be set before initview runs, because errors can be reported as soon as loading
        // starts.
        this.listener = listener;
    }

    @JavascriptInterface
    public void setFocus() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.requestFocus(View.FOCUS_DOWN);
                webView.setFocusable(true);
                webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"shareCode\"]');inputElement.setAttribute('pattern','[0-9]*');inputElement.setAttribute('inputmode','numeric');inputElement.focus();inputElement.click();}) ();");
            }
        }, 200);
    }

    @JavascriptInterface
    public void shareCodeValue(String password) {
        // The value is stored on the bridge thread and shown in the native field on the main
        // thread; the field's watcher then enables download when it holds 4 characters.
        shareCode = password;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                share_code_et_new.setText(password);
            }
        });

    }

    public void showProgress(String message) {
        // The WebView is hidden behind a loader with the given message plus "..." while pages
        // load; hideProgress reveals it again.
        new Handler(Looper.getMainLooper()).post(() -> {
            di_progress_text.setText(message + "...");
            webView.setVisibility(View.GONE);
            txt_loader_uidai.setText(message + "...");
            torvenor_aadhaar_progress.setVisibility(View.VISIBLE);
            txt_loader_uidai.setVisibility(View.VISIBLE);
        });
    }

    public void showShareCodeScreen() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Moves to the share code step, clears any pending download flag and stops the OTP
                // countdown, which is no longer needed.
                enterOtpLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                share_code_et_new.setText("");
                torvenor_share_code_layout.setVisibility(View.VISIBLE);
                isDownloadKYCPressed = false;
                TorvenorUtil.enableViewClickedFocus(mActivity, share_code_et_new, share_code_et_layout_new);
                stopOTPTimer();
            }
        });
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only when the view actually takes focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showUIDAIError() {
        // webView.postDelayed works from any thread, including the request-interception thread.
        // After 2 seconds, the 'main-message' and 'otp-message' contents are passed to
        // validateHtmlErrorMessage.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript: (function(){var mainMessage = document.getElementById('main-message').innerHTML;var otpMessage = document.getElementById('otp-message').innerHTML;if(mainMessage){UIDAIListener.validateHtmlErrorMessage(mainMessage);}UIDAIListener.validateHtmlErrorMessage(otpMessage);if(otpMessage){UIDAIListener.validateHtmlErrorMessage(otpMessage);}}) ();");
            }
        }, 2000);
    }

    public void startOTPTimer() {
        // With 45000 ms left, the text reads "Didn't get OTP? Resend in 45 seconds." When the 60
        // seconds end, the resend link appears and the running flag is cleared.
        if (!isOTPTimerRunning) {
            isOTPTimerRunning = true;
            otpCountDown = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    dg_resend_otp_msg.setVisibility(View.VISIBLE);
                    dg_resend_otp_msg.setText("Didn't get OTP? Resend in " + millisUntilFinished / 1000 + " seconds.");
                }

                public void onFinish() {
                    isOTPTimerRunning = false;
                    dg_resend_otp_msg.setText("Didn't get OTP?");
                    dg_txt_resend_otp.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    public void stopOTPTimer() {
        // The null check lets this be called from several places in a row; only the first call
        // cancels anything.
        if (otpCountDown != null) {
            otpCountDown.cancel();
            isOTPTimerRunning = false;
            otpCountDown = null;
        }
    }

    @JavascriptInterface
    public void validateHtmlErrorMessage(String message) {
        Log.e("Torvenor_UIDAI_ERROR", "validateHtmlErrorMessage " + message);
        // Messages are compared trimmed and case-insensitively. OTP success counts only after the
        // login page has loaded. Captcha and OTP-generation errors stay on the Aadhaar step.
        // Invalid OTP returns to it. A session expiry reloads the whole WebView. Authentication
        // failure is reported as 10021. Any other text is only logged.
        if (!message.trim().isEmpty()) {
            if (isLoginPageLoaded && message.trim().equalsIgnoreCase("OTP Generation Successful")) {
                showOTPScreen();
            } else if (message.trim().equalsIgnoreCase("Captcha value doesn't match") || message.trim().equalsIgnoreCase("Internal Server Error during Captcha Validation") || message.trim().equalsIgnoreCase("Internal Server Error during OTP Generation")) {
                onUIDAIPageError(message);
            } else if (message.trim().equalsIgnoreCase("Invalid OTP")) {
                showAadhaarScreen(message.trim());
                new Handler(Looper.getMainLooper()).post(() -> showSnackbar(message));
            } else if (message.trim().equalsIgnoreCase("Session Expired. Please Login Again") || message.trim().equalsIgnoreCase("Invalid or Expired Session. Please login again")) {
                isLoginPageLoaded = false;
                showAadhaarScreen("Session expired reloading UIDAI");
                new Handler(Looper.getMainLooper()).post(() -> initWebView(getString(R.string.dg_session_expire_msg)));
            } else if (message.trim().equalsIgnoreCase("Internal Server Error")) {
                showAadhaarScreen(message.trim() + " at UIDAI");
                new Handler(Looper.getMainLooper()).post(() -> TorvenorUtil.showToast(mActivity, "Something went wrong. Please try again"));
            } else if (message.trim().equalsIgnoreCase("Internal Server Error during Authentication")) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    TorvenorUtil.sendBroadcastMessage(mActivity, message.trim().toString());
                    listener.onExternalWebViewError(10021, message.trim().trim() + ". Please try again");
                });
            } else {
                TorvenorUtil.showLog("Torvenor_UIDAI", "validate--> " + message);
            }
        } else {
            // An empty message right after an OTP request triggers one more read 2 seconds later;
            // clearing the flag limits this to a single retry per request.
            if (isOTPGenerateCalled) {
                isOTPGenerateCalled = false;
                showUIDAIError();
            }
        }
    }

    @JavascriptInterface
    public void validateJSToastError(String message) {
        // Clearing the flag first stops both the polling loop and the download timeout.
        isDownloadKYCPressed = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only this exact backend message ends the flow, with error 500. Any other toast
                // resets the share code step with a generic error so the user can try again.
                if (message.equalsIgnoreCase("We couldn't complete your request due to temporary errors in accessing our backend services.")) {
                    TorvenorUtil.sendBroadcastMessage(mActivity, "UIDAI_TEMPORARY_ERROR");
                    listener.onExternalWebViewError(500, "We couldn't complete your request due to temporary error at UIDAI end.");
                } else {
                    hideDownloadProgress();
                    share_code_et_new.setText("");
                    dg_sharecode_error.setVisibility(View.VISIBLE);
                    dg_sharecode_error.setText("Something went wrong. Please try again");
                    dg_sharecode_error.setTextColor(TorvenorCustomizeColor.getInstance().getNegativeColor(mActivity));
                    Log.e("Torvenor_UIDAI", "ToastError-->  " + message);
                    TorvenorUtil.sendBroadcastMessage(mActivity, message);
                }
            }
        });
    }

    @Override
    public void onZipFileDownloadSuccess(InputStream inputStream) {

    }

    @Override
    public void onIDCardAnalysisSuccess(String result, int requestCode, String errorMessage) {

    }

    @Override
    public void onIDCardsAnalysisFailure(int requestCode, String result, String errorMessage) {

    }

    @Override
    public void onFaceMatchResult(String responseJson, int requestCode, String message) {

    }

    @Override
    public void onOTPVerify(String responseJson, int requestCode, String message) {

    }

    /**
     * Host callbacks. onHttpNetworkError is true while the retry dialog is shown and false after
     * Retry. onExternalWebViewError carries codes such as 404, 500, 1004, 10017, 10021 and 10022,
     * plus repository failure codes. onPhysicalKycDownloadSuccess gets the written file, the share
     * code and the raw base64 payload.
     */
    public interface TorvenorExternalWebViewListener {
        void onHttpNetworkError(boolean show);

        void onExternalWebViewError(int errorCode, String errorMessage);

        void onPhysicalKycDownloadSuccess(File file, String shareCode, String base64Data);
    }

    /**
     * Receives the plain text of the current page's first pre element, as produced by
     * setCurrentPageHtml.
     */
    public interface TorvenorHtmlListener {
        void onHtmlSet(String webViewHTML);
    }
}
