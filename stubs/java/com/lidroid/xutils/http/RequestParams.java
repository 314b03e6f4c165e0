// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: headers and body parameters of a request, built into an OkHttp request.
package com.lidroid.xutils.http;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Body parameters are sent in the order they were added, as multipart/form-data (the app's one
 * caller sends a file). Text is encoded in the given charset.
 */
public class RequestParams {
    private final Charset charset;
    private final List<String[]> headers = new ArrayList<>();
    private final List<Object[]> bodyParams = new ArrayList<>();

    public RequestParams(String charset) {
        this.charset = Charset.forName(charset);
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String key, File file) {
        bodyParams.add(new Object[]{key, file});
    }

    public void addBodyParameter(String key, String value) {
        bodyParams.add(new Object[]{key, value});
    }

    /** Puts the headers and the body on the builder. Used by HttpUtils. */
    public void applyTo(Request.Builder builder, String method) {
        for (String[] header : headers) {
            builder.addHeader(header[0], header[1]);
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] param : bodyParams) {
            String key = (String) param[0];
            if (param[1] instanceof File) {
                File file = (File) param[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            } else {
                byte[] text = String.valueOf(param[1]).getBytes(charset);
                multipart.addPart(MultipartBody.Part.createFormData(key, null, RequestBody.create(null, text)));
            }
        }
        builder.method(method, multipart.build());
    }
}
