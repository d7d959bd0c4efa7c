package com.mellerex.sqwghapp.https.okhttp.request;

import com.mellerex.sqwghapp.https.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, run synchronously with execute().
 */
public class RequestCall
{
    private final Request request;

    public RequestCall(Request request)
    {
        this.request = request;
    }

    public Response execute() throws IOException
    {
        return OkHttpUtils.getOkHttpClient().newCall(request).execute();
    }
}
