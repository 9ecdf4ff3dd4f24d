/*
 * Reacts to edits in the search box by switching SearchFt's mode, the send button label, the clear
 * icon and the suggestion list. mState is 0 for empty input, 1 for a URL or an accepted tip, and 2
 * for a typed keyword. In keyword mode it requests suggestions from Baidu for each new keyword and
 * hands the response to BaiduTipsCallback.
 */
package app.search;

import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellalix.config.AppInfo;
import cn.wellalix.frame.SearchFt;
import cn.wellalix.frame.BaiduTipsCallback;

import app.config.Configs;

import app.util.UrlUtils;

import support.kit.core.util.StrUtil;
import com.zhy.http.okhttp.request.GetRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchFt search;

    public SearchTextWatcher(SearchFt searchFt) {
        this.search = searchFt;
    }

    @Override
    public void afterTextChanged(@NotNull Editable editable) {
        if (editable == null) {
            Intrinsics.checkNotNullParameter(null, "s");
            throw null;
        }
        // Any edit hides the copy tip and shows the history list in its place.
        if (this.search.getMCopyTips().getVisibility() == View.VISIBLE) {
            this.search.getMCopyTips().setVisibility(View.GONE);
            this.search.getMHistory().setVisibility(View.VISIBLE);
        }
        this.search.getMHistory().updateSearch(editable.toString());
        // Empty input resets to state 0, shows the 取消 (cancel) label, hides the clear icon and
        // restores the default tips.
        if (editable.toString().length() < 1) {
            this.search.mState = 0;
            this.search.getMSend().setText("取消");
            ImageView imageView = this.search.mInputClear;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mInputClear");
                throw null;
            }
            this.search.loadDefaultTips();
        } else {
            TextView send;
            String str;
            // A URL sets state 1, so the button reads 进入 (enter) and no suggestions are fetched.
            if (UrlUtils.isUrl(editable.toString())) {
                this.search.mState = 1;
                this.search.loadDefaultTips();
                send = this.search.getMSend();
                str = "进入";
            } else {
                SearchFt searchFt = this.search;
                // While the state is 1, for example after a tip was inserted, later non-URL edits
                // keep state 1 and skip the suggestion request but still show 搜索 (search).
                if (searchFt.mState != 1) {
                    searchFt.mState = 2;
                    String textKey = editable.toString();
                    // No request is sent when the closeSearchTips setting is true or when the text
                    // equals the last requested keyword, so repeated identical text is fetched
                    // only once.
                    if (!Configs.getBoolean("closeSearchTips", false) && !Intrinsics.areEqual(textKey, this.search.mKeyword)) {
                        this.search.mKeyword = textKey;
                        // The keyword is URI-encoded into the wd parameter, so spaces and
                        // non-ASCII text survive the query string.
                        String url = StrUtil.concat("http://suggestion.baidu.com/su?wd=", Uri.encode(textKey), "&p=3&cb=");
                        BaiduTipsCallback callback = new BaiduTipsCallback(this.search);
                        try {
                            Map<String, String> headers = new LinkedHashMap<>();
                            headers.put("Accept", "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8");
                            headers.put("User-Agent", AppInfo.selectedUa);
                            GetRequest request = new GetRequest(url, null, null, headers, 0);
                            // The request runs through the OkHttp utility with the Accept header
                            // and the selected user agent. The result reaches BaiduTipsCallback
                            // rather than this method.
                            new RequestCall(request).execute(callback);
                        } catch (Exception e) {
                            throw null;
                        }
                    }
                }
                send = this.search.getMSend();
                str = "搜索";
            }
            send.setText(str);
            ImageView imageView2 = this.search.mInputClear;
            if (imageView2 != null) {
                imageView2.setVisibility(View.VISIBLE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mInputClear");
                throw null;
            }
        }
    }

    @Override
    public void beforeTextChanged(@NotNull CharSequence charSequence, int start, int count, int after) {
        if (charSequence == null) {
            Intrinsics.checkNotNullParameter(null, "s");
            throw null;
        }
    }

    @Override
    public void onTextChanged(@NotNull CharSequence charSequence, int start, int before, int count) {
        if (charSequence == null) {
            Intrinsics.checkNotNullParameter(null, "s");
            throw null;
        }
    }
}
