/*
 * Routes events between four parties through one shared instance. The web view side calls the
 * event methods to drive the native screen, and the native screen calls the injection methods to
 * act on the web page. The calling activity asks the web view activity to close, and the web view
 * activity reports errors or the downloaded result back to the caller. Each party registers its
 * listener for its role, and each forwarding method calls the listener in that slot if one is set.
 * A listener must be registered before the calls meant for it, since a call made while its slot is
 * empty is silently dropped.
 */
package in.torvenor.sdk.kyc.OKYC.callback;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Connects the UIDAI offline e-KYC pieces: the native screen (events), the hidden web view (injections),
 * the web view activity (close) and the calling activity (exit with the result).
 */
public class TorvenorKYCConnectorCallbacks {
    /**
     * Single shared instance, created lazily by getInstance; every part of the flow reaches the
     * same four listener slots through it.
     */
    private static TorvenorKYCConnectorCallbacks instance;
    /**
     * One slot per role; registering again replaces the previous listener instead of adding one,
     * so only the last registered object gets the calls.
     */
    private TorvenorEventsListener eventsListener;
    private TorvenorEventsToInjectWebviewListener webviewListener;
    private TorvenorEventToCloseScreenListener closeScreenListener;
    private TorvenorEventsExitListener exitListener;

    private TorvenorKYCConnectorCallbacks() {
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each create an
     * instance and then register into different objects.
     */
    public static synchronized TorvenorKYCConnectorCallbacks getInstance() {
        if (instance == null) {
            instance = new TorvenorKYCConnectorCallbacks();
        }
        return instance;
    }

    /**
     * Passing null clears the slot, after which the matching forwarding methods do nothing.
     */
    public void registerEventUpdates(TorvenorEventsListener listener) {
        this.eventsListener = listener;
    }

    public void registerWebviewListener(TorvenorEventsToInjectWebviewListener listener) {
        this.webviewListener = listener;
    }

    public void registerEventToClose(TorvenorEventToCloseScreenListener listener) {
        this.closeScreenListener = listener;
    }

    public void registerKYCExitListener(TorvenorEventsExitListener listener) {
        this.exitListener = listener;
    }

    // web view -> native screen
    public void showProgressBarEvent(boolean isShow, String message) {
        // Every forwarding method follows this pattern: with no listener registered the call is
        // dropped, with no error and no queueing, so events sent before registration are lost.
        if (eventsListener != null) eventsListener.showProgressBarEvent(isShow, message);
    }

    public void updateCaptchaEvent(Bitmap bitmap) {
        if (eventsListener != null) eventsListener.updateCaptchaEvent(bitmap);
    }

    public void showShareCodeScreen(boolean isShareCodeScreen) {
        if (eventsListener != null) eventsListener.showShareCodeScreen(isShareCodeScreen);
    }

    public void showOTPScreen(boolean isOTPScreen) {
        if (eventsListener != null) eventsListener.showOTPScreen(isOTPScreen);
    }

    public void showAadhaarScreen(boolean isAadhaarScreenOTP, String message) {
        if (eventsListener != null) eventsListener.showAadhaarScreen(isAadhaarScreenOTP, message);
    }

    public void postUIDAIPageError(String errorMessage) {
        if (eventsListener != null) eventsListener.postUIDAIPageError(errorMessage);
    }

    public void fetchShareCode(String shareCode) {
        if (eventsListener != null) eventsListener.fetchShareCode(shareCode);
    }

    public void enableDummyCursor(boolean isEnable) {
        if (eventsListener != null) eventsListener.enableDummyCursor(isEnable);
    }

    public void validateJSToastError(String errorMessage) {
        if (eventsListener != null) eventsListener.validateJSToastError(errorMessage);
    }

    public void requestDetailerResponse(String data) {
        if (eventsListener != null) eventsListener.requestDetailerResponse(data);
    }

    // native screen -> web view
    public void refreshCaptcha(boolean loadCaptcha) {
        // Injection requests reach the web page only while the web view's listener is registered;
        // otherwise the native screen's action has no effect.
        if (webviewListener != null) webviewListener.refreshCaptcha(loadCaptcha);
    }

    public void injectAadhaarCaptcha(String aadhaarNumber, String captcha) {
        if (webviewListener != null) webviewListener.injectAadhaarCaptcha(aadhaarNumber, captcha);
    }

    public void injectOTP(String otp) {
        if (webviewListener != null) webviewListener.injectOTP(otp);
    }

    public void resendOTP(boolean isResend) {
        if (webviewListener != null) webviewListener.resendOTP(isResend);
    }

    public void setFocusONwebScript(boolean isSet) {
        if (webviewListener != null) webviewListener.setFocusONwebScript(isSet);
    }

    public void readShareCode(boolean isRead) {
        if (webviewListener != null) webviewListener.readShareCode(isRead);
    }

    public void readCaptcha(boolean readOnly) {
        if (webviewListener != null) webviewListener.readCaptcha(readOnly);
    }

    // calling activity -> web view activity
    public void closeScreen() {
        // Reaches the web view activity only if it registered through registerEventToClose;
        // otherwise the close request is ignored.
        if (closeScreenListener != null) closeScreenListener.closeScreen();
    }

    // web view activity -> calling activity
    public void onHttpNetworkError(boolean isShow) {
        if (exitListener != null) exitListener.onHttpNetworkError(isShow);
    }

    public void onExternalWebViewError(int errorCode, String message) {
        if (exitListener != null) exitListener.onExternalWebViewError(errorCode, message);
    }

    /**
     * Hands the downloaded file, the share code and the Base64 data together to the calling
     * activity's exit listener.
     */
    public void onPhysicalKycDownloadSuccess(File file, String shareCode, String base64Data) {
        if (exitListener != null) exitListener.onPhysicalKycDownloadSuccess(file, shareCode, base64Data);
    }

    /**
     * Implemented by the native screen; the web view side drives it through the event forwarding
     * methods above.
     */
    public interface TorvenorEventsListener {
        void showProgressBarEvent(boolean isShow, String message);

        void updateCaptchaEvent(Bitmap bitmap);

        void showShareCodeScreen(boolean isShareCodeScreen);

        void showOTPScreen(boolean isOTPScreen);

        void showAadhaarScreen(boolean isAadhaarScreenOTP, String message);

        void postUIDAIPageError(String errorMessage);

        void fetchShareCode(String shareCode);

        void enableDummyCursor(boolean isEnable);

        void validateJSToastError(String errorMessage);

        void requestDetailerResponse(String data);
    }

    /**
     * Implemented by the hidden web view, which carries out each request on the loaded page.
     */
    public interface TorvenorEventsToInjectWebviewListener {
        void refreshCaptcha(boolean loadCaptcha);

        void injectAadhaarCaptcha(String aadhaarNumber, String captcha);

        void injectOTP(String otp);

        void resendOTP(boolean isResend);

        void setFocusONwebScript(boolean isSet);

        void readShareCode(boolean isRead);

        void readCaptcha(boolean readOnly);
    }

    public interface TorvenorEventToCloseScreenListener {
        void closeScreen();
    }

    /**
     * Implemented by the calling activity to learn how the flow ended: a network error, a web view
     * error with its code, or the downloaded result.
     */
    public interface TorvenorEventsExitListener {
        void onHttpNetworkError(boolean isShow);

        void onExternalWebViewError(int errorCode, String message);

        void onPhysicalKycDownloadSuccess(File file, String shareCode, String base64Data);
    }
}
