package com.mellerex.sqwghapp.https.okhttp;

import com.mellerex.sqwghapp.https.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point of the okhttp3 helpers: builders share one OkHttpClient.
 */
public class OkHttpUtils
{
    private static OkHttpClient mOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient()
    {
        if (mOkHttpClient == null)
        {
            mOkHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).build();
        }
        return mOkHttpClient;
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }
}
