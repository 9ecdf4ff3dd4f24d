// Stand-in for the okhttputils library (com.zhy.http.okhttp.request.OkHttpRequest): the parts
// every request has (url, tag, params, headers, id) and the okhttp Request made from them.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;

/**
 * Unlike the library's, generateRequest takes no callback, so the request body is never wrapped to
 * report upload progress.
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        if (url == null) throw new IllegalArgumentException("url can not be null.");
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    protected abstract Request buildRequest(Request.Builder builder);

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder();
        if (tag != null) builder.tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) builder.header(header.getKey(), header.getValue());
            }
        }
        return buildRequest(builder);
    }

    public int getId() {
        return id;
    }
}
