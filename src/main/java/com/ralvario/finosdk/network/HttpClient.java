/*
 * Sends one blocking JSON POST and returns either the UTF-8 body of a 200 reply or text starting
 * "Error:" followed by the status code or the exception message. Because it does network I/O on
 * the calling thread, it cannot run on Android's main thread.
 */
package com.ralvario.finosdk.network;

import com.ralvario.finosdk.helpers.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking JSON POST; failures come back as "Error:..." (the controllers check that prefix). */
public class HttpClient {

    public static String post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Waits 60 seconds for the connection and 90 seconds for each read.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(90000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int code = conn.getResponseCode();
            // A status of 400 or above has its body on the error stream, which can be null; the
            // loop's null check covers that case.
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (is != null && (n = is.read(buf)) != -1) bos.write(buf, 0, n);
            // Any status other than 200, including other 2xx codes such as 201, returns text like
            // "Error:500", and the body just read is discarded.
            if (code != HttpURLConnection.HTTP_OK) return "Error:" + code;
            return bos.toString("UTF-8");
        } catch (Exception e) {
            DebugLog.log("HttpClient " + e);
            // An exception without a message produces "Error:null".
            return "Error:" + e.getMessage();
        } finally {
            // Runs on every path, including the early error return.
            if (conn != null) conn.disconnect();
        }
    }
}
