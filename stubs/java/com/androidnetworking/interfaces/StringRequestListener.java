// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: answer of a request read as text.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
