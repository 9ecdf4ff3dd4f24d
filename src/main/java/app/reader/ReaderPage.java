/*
 * Builds a page whose content is a web view that loads the bundled html/read.html and then asks
 * another page for text. onCreateView creates the web view with a callback, turns JavaScript on
 * and script, ad blocking and third-party app opening off, reads a stored ReaderConfigItem from
 * JSON and adds the view to a frame layout. In a finally block it looks up the "url" field of the
 * page named by the "pageSign" argument and loads read.html with that URL as base. When loading
 * finishes, the callback finds that source page in the current window and calls
 * loadSuggest("code", ...) on it with a ReaderContentCallback bound to this page.
 */
package app.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.browser.helper.PageFieldReader;
import app.config.Configs;
import app.util.AssetFiles;
import app.web.callback.WebCallback;

import cn.wellalix.config.App;
import cn.wellalix.config.item.NavEventItem;
import cn.wellalix.frame.WindowFt;
import cn.wellalix.page.Page;
import cn.wellalix.page.reader.ReaderContentCallback;
import cn.nr19.mbrowser.view.main.pageview.web.mvue.MWebKt;

import com.google.gson.Gson;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文本阅读器页
 */
public final class ReaderPage extends Page {

    /**
     * Assigned only in onCreateView, so it is unset before that runs despite the annotation.
     */
    @NotNull
    public MWebKt webView;
    @NotNull
    public ReaderConfigItem readConfig;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Declared outside the try so the finally block and the return can reach it.
        FrameLayout layout = null;
        try {

        layout = new FrameLayout(inflater.getContext());
        webView = new MWebKt(inflater.getContext(), new WebCallback() {
            @Override
            public void onClearEvents() {

            }

            @Override
            public void onPageFinished(@Nullable View view, @Nullable String url) {
                App.Companion.logObjects("loadData");
                // An empty pageSign skips the fetch; a missing one passes this test because
                // "".equals(null) is false, and the null check below then returns.
                if(!"".equals(getArguments().getString("pageSign"))){
                    String pageSign = getArguments().getString("pageSign");
                    if(pageSign == null) return;

                    // 从来源页面取代码
                    ReaderContentCallback callback = new ReaderContentCallback(ReaderPage.this);
                    // The source page is searched only in the activity's current window; if that
                    // window or page is absent, no content is requested.
                    WindowFt windowFt = App.Companion.getCurrentActivity().getCurrentWindow();
                    if(windowFt != null){
                        Page page = windowFt.findPage(pageSign);
                        if(page != null){
                            page.loadSuggest("code", callback);
                        }
                    }
                }
            }

            @Override
            public void onProgressChanged(@Nullable View view, int i) {
                // Each progress step is stored on the page and refreshPage runs right after.
                setLoadProgress(i);
                refreshPage();
            }

            @Override
            public boolean onOpenUrl(@Nullable View view, @Nullable String title, @Nullable String res) {
                App.Companion.logObjects("startLoad",title);
                // Logs the title and returns false for every URL.
                return false;
            }
        });
        webView.setNRequestDisallowInterceptTouchEventListener(getDisallowInterceptListener());

        webView.getConfig().setEnableJavascript(true);
        webView.getConfig().setEnableScript(false);
        webView.getConfig().setEnableAdblock(false);
        webView.getConfig().setEnableThirdAppOpen(false);
        // The settings above are passed back through ininConfig after all four are set.
        webView.ininConfig(webView.getConfig());

        // 读取配置
        readConfig = new ReaderConfigItem();
        try {
            // An empty or unparsable stored value keeps the default from the line above: fromJson
            // returns null for an empty string, requireNonNull turns that into an exception, and
            // the empty catch swallows it.
            readConfig = Objects.requireNonNull(new Gson().fromJson(Configs.getString("readerConfig",""),ReaderConfigItem.class));
        } catch (Exception e) {}

        NavEventItem item = new NavEventItem();
        item.setBt(2);
        item.setIcon("m:ic_play");
        item.setFunction("page:readSetup");

        layout.addView(webView);

        } finally {
            // 载入阅读页
            Bundle arguments = getArguments();
            // Runs in finally, so it executes whether or not the try block completed.
            String pageSign = arguments != null ? arguments.getString("pageSign") : null;
            if(!Configs.isEmpty(pageSign)){
                // The base URL comes from the source page's "url" field; when that field is null,
                // nothing is loaded.
                String url = (String) PageFieldReader.getPageField(pageSign,"url");
                if(url!=null)
                    webView.loadDataWithBaseURL(url, AssetFiles.readAsset(requireContext(),"html/read.html"),"text/html","UTF-8",null);
            }
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStartPage() {

    }

    /**
     * Passes the function unchanged to Page's handling.
     */
    @Override
    public void onSearch(@NotNull String function) {
        super.onSearch(function);
    }
}
