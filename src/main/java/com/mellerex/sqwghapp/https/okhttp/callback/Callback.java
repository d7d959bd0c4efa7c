package com.mellerex.sqwghapp.https.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses a response into T and receives the result or the error.
 */
public abstract class Callback<T>
{
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
