/*
 * Wraps a file as an OkHttp request body that reports upload progress. The content type and length
 * come from a plain body built from the file, while writeTo streams the bytes itself so that each
 * chunk can be reported to a listener.
 */
package com.brisarel.appstreamlib.utils.retrofitUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class UploadFileRequestBody extends RequestBody {
    public static final String MEDIA_TYPE_FORM_DATA = "multipart/form-data";

    private ProgressListener mProgressListener;
    private RequestBody mRequestBody;
    private File file;

    public UploadFileRequestBody(File file, ProgressListener progressListener) {
        mRequestBody = RequestBody.create(MediaType.parse(MEDIA_TYPE_FORM_DATA), file);
        this.mProgressListener = progressListener;
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total given to the listener is the file's length on disk, read once before streaming
        // begins.
        long fileLength = file.length();
        // Try-with-resources closes the stream even when a sink write throws partway through.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            /*（0x0A00000L） = 10485760 10M*/
            byte[] buffer = new byte[10 * 1024 * 1024];
            long sinkedSize = 0;
            int len = 0;
            while((len = fileInputStream.read(buffer)) != -1) {
                sink.write(buffer, 0, len);
                // With no listener, the running count is not kept; with one, it gets the
                // cumulative byte count after each read, ending at the file length.
                if(this.mProgressListener != null) {
                    sinkedSize += len;
                    mProgressListener.onProgress(sinkedSize, fileLength);
                }
            }
        }
    }

    public interface ProgressListener{
        void onProgress(long sinked, long total);
    }
}
