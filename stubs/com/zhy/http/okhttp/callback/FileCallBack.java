// Stands in for okhttputils' FileCallBack: saves a response body to destFileDir/destFileName and reports progress.
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** {@code progress} is the fraction saved so far (0 while the length is unknown). */
    public void inProgress(float progress, long total, int id) {
    }

    /** Writes the body to the destination file; progress goes to inProgress through {@code main}. */
    @Override
    public File parseNetworkResponse(Response response, Handler main, int id) throws IOException {
        ResponseBody body = response.body();
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long saved = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                saved += n;
                float progress = total > 0 ? (float) saved / total : 0f;
                main.post(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
