// Stand-in for the networking library's request and its builder, which no registry here serves: built over OkHttp.
// getAsJSONObject runs the call synchronously on the calling thread (keeps tests deterministic) and posts the
// callbacks to the main looper, so they come after the calling code returns.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient client = new OkHttpClient();

    private final Request request;
    private UploadProgressListener uploadProgressListener;

    ANRequest(Request request) {
        this.request = request;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        int code = 0;
        long length = 0;
        String body = null;
        String detail = "connectionError";
        JSONObject json = null;
        try {
            Response response = client.newCall(request).execute();
            code = response.code();
            body = response.body().string();
            if (request.body() != null) {
                length = request.body().contentLength();
            }
            if (!response.isSuccessful()) {
                detail = "responseFromServerError";
            } else {
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    detail = "parseError";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final boolean sent = code != 0;
        final long total = length;
        final JSONObject result = json;
        final ANError error = new ANError(code, body, detail);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Upload progress comes only once here, after the response has been read and only
                // if the server answered, with the request body length given as both bytes
                // uploaded and total bytes. The library instead reports progress several times
                // while the body is being sent.
                if (uploadProgressListener != null && sent) {
                    uploadProgressListener.onProgress(total, total);
                }
                if (result != null) {
                    listener.onResponse(result);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    public static class Builder {

        private final String method;
        private String url;
        private final Request.Builder request = new Request.Builder();
        private final FormBody.Builder form = new FormBody.Builder();
        private RequestBody body;
        private MultipartBody.Builder multipart;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addHeaders(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public Builder addQueryParameter(String key, String value) {
            try {
                url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") ? "" : "&")
                        + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public Builder addJSONObjectBody(JSONObject jsonObject) {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonObject.toString());
            return this;
        }

        public Builder addMultipartFile(Map<String, File> files) {
            multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(type == null ? null : MediaType.get(type), file));
            }
            return this;
        }

        // Requests run at once on the calling thread: tag and priority only keep the chain.
        public Builder setTag(Object tag) {
            return this;
        }

        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            if (multipart != null) {
                body = multipart.build();
            } else if (body == null && !method.equals("GET")) {
                body = form.build();
            }
            return new ANRequest(request.url(url).method(method, body).build());
        }
    }
}
