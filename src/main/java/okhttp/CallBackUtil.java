package okhttp;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an OkhttpUtil request: onParseResponse runs on okhttp's thread and turns the
 * response into T; onResponse and onFailure then run on the main thread, where views may be
 * touched.
 */
public abstract class CallBackUtil<T> {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T onParseResponse(Call call, Response response);

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    void deliverResponse(Call call, Response response) {
        final T result = onParseResponse(call, response);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    void deliverFailure(final Call call, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }
}
