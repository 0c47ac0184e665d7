package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for xUtils 2's HttpUtils (not served by Maven Central): download() fetches a URL into
 * a file with okhttp3 on a background thread and reports to the callback on the main thread.
 * autoResume continues a partly written file with a Range request; autoRename takes the file name
 * from the Content-Disposition header.
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                long have = autoResume && file.exists() ? file.length() : 0;
                Request.Builder request = new Request.Builder().url(url);
                if (have > 0) {
                    request.header("Range", "bytes=" + have + "-");
                }
                try (Response response = CLIENT.newCall(request.build()).execute()) {
                    if (!response.isSuccessful()) {
                        fail(new HttpException("HTTP " + response.code()), response.message());
                        return;
                    }
                    boolean append = response.code() == 206;
                    long done = append ? have : 0;
                    long total = response.body().contentLength() < 0 ? -1 : done + response.body().contentLength();
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            final long current = done;
                            final long all = total;
                            main.post(new Runnable() {
                                public void run() {
                                    callBack.onLoading(all, current, false);
                                }
                            });
                        }
                    }
                    String disposition = response.header("Content-Disposition");
                    if (autoRename && disposition != null && disposition.contains("filename=")) {
                        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                        File renamed = new File(parent, name);
                        if (file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                    final File result = file;
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(result));
                        }
                    });
                } catch (Exception e) {
                    fail(new HttpException(e), String.valueOf(e.getMessage()));
                }
            }

            private void fail(final HttpException error, final String msg) {
                main.post(new Runnable() {
                    public void run() {
                        callBack.onFailure(error, msg);
                    }
                });
            }
        }, "HttpUtils-download").start();
    }
}
