package com.mellerex.sqwghapp.https.okhttp.builder;

import com.mellerex.sqwghapp.https.okhttp.request.RequestCall;
import com.mellerex.sqwghapp.https.okhttp.utils.Exceptions;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds a POST with a url-encoded form body.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    private Map<String, String> queryStrings = new LinkedHashMap<String, String>();

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        getParams().putAll(params);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        getParams().put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder addQueryStrings(Map<String, String> queryStrings)
    {
        this.queryStrings.putAll(queryStrings);
        return this;
    }

    @Override
    public RequestCall build()
    {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null)
        {
            Exceptions.illegalArgument("url can not be null or invalid: %s", url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> e : queryStrings.entrySet())
        {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : getParams().entrySet())
        {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new RequestCall(new Request.Builder().url(urlBuilder.build()).post(body.build()).build());
    }
}
