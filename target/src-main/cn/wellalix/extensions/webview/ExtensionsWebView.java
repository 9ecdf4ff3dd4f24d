package cn.wellalix.extensions.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class ExtensionsWebView extends WebView {
    @Nullable
    private Function1<? super Integer, Unit> onHeightChangeListener;

    /**
     * Only a Context constructor exists, so this view cannot be inflated from a layout.
     */
    public ExtensionsWebView(@Nullable Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            // Height is reported once per finished page load. Later size changes are not reported,
            // and neither are loads that finished before a listener was set.
            @Override
            public void onPageFinished(@Nullable WebView webView, @Nullable String url) {
                // Report the content height once the page has loaded
                Function1<Integer, Unit> onHeightChangeListener = ExtensionsWebView.this.getOnHeightChangeListener();
                if (onHeightChangeListener != null) {
                    onHeightChangeListener.invoke(ExtensionsWebView.this.getContentHeight());
                }
                super.onPageFinished(webView, url);
            }
        });
    }

    @Nullable
    public final Function1<Integer, Unit> getOnHeightChangeListener() {
        // The cast only drops the wildcard; the stored function accepts any Integer.
        return (Function1<Integer, Unit>) this.onHeightChangeListener;
    }

    public final void setOnHeightChangeListener(@Nullable Function1<? super Integer, Unit> onHeightChangeListener) {
        this.onHeightChangeListener = onHeightChangeListener;
    }
}
