/*
 * Contract for request builders that take form parameters and query strings; each method returns
 * an OkHttpRequestBuilder, so calls can be chained.
 */
package com.mellerex.sqwghapp.https.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    public abstract OkHttpRequestBuilder params(Map<String, String> params);
    public abstract OkHttpRequestBuilder addParams(String key, String val);
    public abstract OkHttpRequestBuilder addQueryStrings(Map<String, String> queryStrings);
}
