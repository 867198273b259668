/*
 * Builds a multipart form part that uploads a file with progress reporting, by wrapping the file
 * in an UploadFileRequestBody.
 */
package com.brisarel.appstreamlib.utils.retrofitUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MultipartBody;

public class RetrofitUtil {


    public static MultipartBody.Part getFileMultipartBody(String multipartBodyName,
                                                          String name,
                                                          File file,
                                                          UploadFileRequestBody.ProgressListener progressListener) {

        try {
            // The file name is URL-encoded as UTF-8 so that names outside ASCII fit the form
            // header; for example, a space becomes '+'.
            return MultipartBody.Part.createFormData(multipartBodyName, URLEncoder.encode(name, "UTF-8"),
                    new UploadFileRequestBody(file, progressListener));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws; the part then carries the fixed name NewFile with the
        // same body.
        return MultipartBody.Part.createFormData(multipartBodyName, "NewFile",
                new UploadFileRequestBody(file, progressListener));
    }

}
