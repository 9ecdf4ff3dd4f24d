/*
 * Single-method callback through which an implementer receives a WebCallback.
 */
package cn.wellalix.page.web.c;

import app.web.callback.WebCallback;

public interface OnGetCallbackListener {
    void getCallback(WebCallback callback);
}
