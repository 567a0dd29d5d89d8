/*
 * Network helpers: one checks whether an active network is connected, the other builds an
 * Authorization header value from a client id and secret.
 */
package in.torvenor.sdk.kyc.sdk_utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class TorvenorNetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "Bearer " + base64url(clientId:clientSecret). */
    public static String generateBearerToken(String clientId, String clientSecret) {
        String combinedString = clientId + ":" + clientSecret;
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the encoded token on a
        // single line.
        return "Bearer " + Base64.encodeToString(combinedString.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
