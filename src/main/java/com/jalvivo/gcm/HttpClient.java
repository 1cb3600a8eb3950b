/*
 * Sends asynchronous GET and POST requests through one AsyncHttpClient, which gets its basic-auth
 * credentials once in the constructor. Every relative path is prefixed with BASE_URL. Results go
 * to the caller's response handler.
 */
package com.jalvivo.gcm;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HttpClient {
    private final String BASE_URL = "http://apps-server.example:8088/";
    private AsyncHttpClient client;

    public HttpClient() {
        client = new AsyncHttpClient();
        client.setBasicAuth("administrator", "PASSWORD_PLACEHOLDER");
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Sends params as a raw text/plain body rather than as form fields; the checked exception
     * comes from the StringEntity constructor.
     */
    public void post(Context context, String url, String params, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {

        StringEntity entity = new StringEntity(params);
        client.post(context, getAbsoluteUrl(url), entity, "text/plain", responseHandler );
    }

    /**
     * Plain concatenation with no slash handling: "register" becomes BASE_URL + "register", while
     * "/register" yields a double slash.
     */
    private String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
