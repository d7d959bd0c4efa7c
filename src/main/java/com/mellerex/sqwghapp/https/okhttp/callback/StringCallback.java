/*
 * Hands callbacks the whole response body as one String; OkHttp lets the body be read only once.
 */
package com.mellerex.sqwghapp.https.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException
    {
        return  response.body().string();
    }
}
