package app.hls.base;

import app.web.callback.WebCallback;

/**
 * Declares no members of its own beyond those inherited from WebCallback.
 */
public final class HlsBase extends WebCallback {
}
