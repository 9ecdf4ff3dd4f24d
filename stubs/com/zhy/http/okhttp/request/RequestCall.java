// Stand-in for the okhttputils library (com.zhy.http.okhttp.request.RequestCall): runs an
// OkHttpRequest through the okhttp client of OkHttpUtils, either now (execute()) or in the
// background with the result handed to a Callback (execute(callback)).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Only the connect timeout can be set here, with no read or write timeout and no cancel();
 * execute(callback) never calls onBefore or onAfter, and a null callback is not replaced by a
 * default one as in the library.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    /** Connect timeout in milliseconds for this call only; 0 keeps the client's. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    private Call buildCall() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0) {
            client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(okHttpRequest.generateRequest());
    }

    public Response execute() throws IOException {
        return buildCall().execute();
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        final int id = okHttpRequest.getId();
        final Handler main = new Handler(Looper.getMainLooper());
        buildCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(call, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        fail(call, new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    main.post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    fail(call, e);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }

            private void fail(final Call call, final Exception e) {
                main.post(() -> callback.onError(call, e, id));
            }
        });
    }
}
