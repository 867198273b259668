/*
 * Stand-in for OkGo 3's requests with a body (com.lzy.okgo.request.base.BodyRequest): a body set
 * with upRequestBody wins; else files or isMultipart(true) give a multipart body, and plain
 * params a form. Upload progress goes to the callback.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private RequestBody requestBody;
    private boolean isMultipart;

    public BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upRequestBody(RequestBody body) {
        requestBody = body;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R isMultipart(boolean multipart) {
        isMultipart = multipart;
        return (R) this;
    }

    protected RequestBody generateRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (!isMultipart && params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : params.fileParamsMap.entrySet()) {
            String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(
                    MediaType.parse(type == null ? "application/octet-stream" : type), file.getValue()));
        }
        return multipart.build();
    }

    protected RequestBody withProgress(final RequestBody body, final Callback<T> callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final Progress progress = new Progress(written, total);
                        OkGo.getInstance().deliver(() -> callback.uploadProgress(progress));
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
