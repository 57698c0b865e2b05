/*
 * Hands out one lazily made instance whose single OkHttpClient, built along with it, is returned
 * on every call, so every caller shares the same client.
 */
package com.fenbevel.joinsdk.utils;

import okhttp3.OkHttpClient;

/**
 * HttpUtils builds the http client that the socket connection runs on.
 */
public class HttpUtils {
    private static HttpUtils mHttpUtils;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    private HttpUtils() {
    }

    /**
     * @return Instance of HttpUtils
     */
    public static HttpUtils getInstance() {
        // The instance is made on the first call only and reused afterwards.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        return mHttpUtils;
    }

    /**
     * @return the one client, which checks the server's certificate and host name as the platform does
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
