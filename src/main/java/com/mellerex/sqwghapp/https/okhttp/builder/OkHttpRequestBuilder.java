package com.mellerex.sqwghapp.https.okhttp.builder;

import com.mellerex.sqwghapp.https.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the request builders: url and form parameters.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Map<String, String> params;

    @SuppressWarnings("unchecked")
    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    protected Map<String, String> getParams()
    {
        if (params == null)
        {
            params = new LinkedHashMap<String, String>();
        }
        return params;
    }

    public abstract RequestCall build();
}
