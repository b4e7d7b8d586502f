/*
 * Checks whether the device has a connected network and sends files to a URL as one multipart
 * POST. uploadFile wraps a single file as a FormFile with field "file" and no content type, then
 * hands it to uploadFiles. uploadFiles builds one form part per FormFile, takes each part's media
 * type from mimeType, and runs the request on the shared UPLOAD_CLIENT on the calling thread. A
 * non-2xx reply, a missing body or an I/O error is logged and turned into null.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvotro.common.model.domain.file.FormFile;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Network state of the device, and multipart file uploads. */
public class NetworkUtils {
    private final Context context;

    private NetworkUtils(Context context) {
        // Keeps the application context, so an activity passed in is not held by this object.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns a new object on every call; nothing is cached.
     */
    public static NetworkUtils getInstance(Context context) {
        return new NetworkUtils(context);
    }

    /** True when a network is connected (or connecting is done). */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * One client serves every upload, so its connection pool is shared. Connecting gives up after
     * 30 s, and reading or writing after 60 s each.
     */
    private static final OkHttpClient UPLOAD_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /** Uploads one file (form field "file"); the reply body, or null on failure. */
    public static byte[] uploadFile(String url, Map<String, String> params, File file) {
        return uploadFiles(url, params, new FormFile[]{new FormFile(file, "file", null)});
    }

    /** Uploads the files in one multipart POST (the callers have no form fields); the reply body, or null on failure. */
    public static byte[] uploadFiles(String url, Map<String, String> params, FormFile[] files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FormFile formFile : files) {
            File file = formFile.getFile();
            body.addFormDataPart(formFile.getParameterName(), file.getName(),
                    RequestBody.create(file, MediaType.parse(mimeType(formFile))));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // execute blocks the calling thread until the reply arrives, so on Android this must run
        // off the main thread. Try-with-resources closes the response on every path.
        try (Response response = UPLOAD_CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                AppSettings.logDebug("upload-fail:" + response.code());
                return null;
            }
            return response.body().bytes();
        } catch (IOException e) {
            AppSettings.logDebug("upload-fail:" + e);
            return null;
        }
    }

    /** The type its extension tells (the callers give "jpg"), else the one the file name tells. */
    private static String mimeType(FormFile formFile) {
        String type = formFile.getContentType();
        // For content type "jpg" the lookup name is "f.jpg", which gives "image/jpeg". With no
        // content type, a file named "a.png" gives "image/png".
        String guessed = URLConnection.guessContentTypeFromName(
                type == null ? formFile.getFile().getName() : "f." + type);
        return guessed != null ? guessed : "application/octet-stream";
    }
}
