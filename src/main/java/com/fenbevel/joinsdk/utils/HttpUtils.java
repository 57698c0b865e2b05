package com.fenbevel.joinsdk.utils;

import okhttp3.OkHttpClient;

/**
 * HttpUtils builds the http client that the socket connection runs on.
 */
public class HttpUtils {
    private static HttpUtils mHttpUtils;

    private HttpUtils() {
    }

    /**
     * @return Instance of HttpUtils
     */
    public static HttpUtils getInstance() {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        return mHttpUtils;
    }

    /**
     * @return a client that checks the server's certificate and host name as the platform does
     */
    public OkHttpClient getOkHttpClient() {
        return new OkHttpClient();
    }
}
