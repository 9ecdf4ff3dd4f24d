// Stand-in for the okhttputils library (com.zhy.http.okhttp.request.PostFormRequest): a POST of
// params as a form, or as multipart form data when files are given.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Every file part is sent as application/octet-stream, where the library guesses a type from the
 * file name, and no upload progress is reported.
 */
public class PostFormRequest extends OkHttpRequest {
    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        RequestBody body;
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey() != null && param.getValue() != null) form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey() != null && param.getValue() != null) multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (PostFormBuilder.FileInput input : files) {
                multipart.addFormDataPart(input.key, input.filename,
                        RequestBody.create(input.file, MediaType.parse("application/octet-stream")));
            }
            body = multipart.build();
        }
        return builder.url(url).post(body).build();
    }
}
