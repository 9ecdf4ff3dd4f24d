/*
 * A mutable holder with plain getters and setters and no checks of its own, so whatever the
 * filling code sets is what the page receives. Three fields may be null. readyState is a primitive
 * int, so it reads as 0 until it is set.
 */
package cn.wellalix.page.web.c;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Answer of a page script's xmlhttprequest, handed back to the page as JSON (Gson uses the field
 * names).
 */
public final class XmlHttpItem {
    @Nullable
    private String finalUrl;
    private int readyState;
    @Nullable
    private Map<String, String> responseHeaders;
    @Nullable
    private String response;

    @Nullable
    public final String getFinalUrl() {
        return this.finalUrl;
    }

    public final void setFinalUrl(@Nullable String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public final int getReadyState() {
        return this.readyState;
    }

    public final void setReadyState(int readyState) {
        this.readyState = readyState;
    }

    @Nullable
    public final Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public final void setResponseHeaders(@Nullable Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    @Nullable
    public final String getResponse() {
        return this.response;
    }

    public final void setResponse(@Nullable String response) {
        this.response = response;
    }
}
