// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: the request runs on OkHttp's threads, the answer is handed over on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final OkHttpClient client;
    private final Request request;

    private ANRequest(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void getAsString(final StringRequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        deliver(listener, text, null);
                    } else {
                        deliver(listener, null, new ANError(response.code(), text));
                    }
                } catch (IOException e) {
                    deliver(listener, null, new ANError(e));
                }
            }
        });
    }

    private static void deliver(final StringRequestListener listener, final String text, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(text);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    public static class PostRequestBuilder {

        private final String url;
        private final StringBuilder form = new StringBuilder();
        private String contentType;
        private byte[] byteBody;
        private Object tag;
        private OkHttpClient client;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            try {
                return addBodyParameter(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Already encoded form parameters ("a=1&b=2"); an empty string adds none. */
        public PostRequestBuilder addBodyParameter(String encodedParameters) {
            if (!encodedParameters.isEmpty()) {
                form.append(form.length() == 0 ? "" : "&").append(encodedParameters);
            }
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            // The tag only goes onto the OkHttp request, and nothing in this stub cancels by it,
            // unlike the library, where AndroidNetworking.cancel(tag) stops every request carrying
            // that tag.
            this.tag = tag;
            return this;
        }

        /** OkHttp's dispatcher runs requests in the order given; the priority changes nothing. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            byte[] bytes = byteBody != null ? byteBody : form.toString().getBytes(StandardCharsets.UTF_8);
            String type = contentType != null ? contentType
                    : byteBody != null ? "application/octet-stream" : "application/x-www-form-urlencoded";
            Request request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(RequestBody.create(MediaType.parse(type), bytes))
                    .build();
            return new ANRequest(client != null ? client : DEFAULT_CLIENT, request);
        }
    }
}
