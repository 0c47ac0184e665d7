package okhttp;

import base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.ConfigText;
import net.DataGetter;
import net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's requests: POST to the server base (net.URL: CONFIG_SCHEMA://CONFIG_HOST:CONFIG_PORT)
 * plus the path that res/raw/config.xml gives the key, as form fields or as multipart with a
 * file. The result reaches the CallBackUtil on the main thread. A key whose isNet is false is
 * answered with its canned DATA, without a request.
 */
public class OkhttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void myOkHttpPost(BaseApplication application, String key, Map<String, Object> params,
                                    CallBackUtil callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        post(application, key, form.build(), callBack);
    }

    public static void myokHttpUploadFile(BaseApplication application, String key, File file, String fileKey,
                                          Map<String, Object> params, CallBackUtil callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        body.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
        post(application, key, body.build(), callBack);
    }

    @SuppressWarnings("unchecked")
    private static void post(BaseApplication application, String key, RequestBody body,
                             final CallBackUtil callBack) {
        ConfigText config = DataGetter.getConfigText(application, key);
        Request request = new Request.Builder().url(URL.getURL(application, config.getUrl())).post(body).build();
        if (!config.isNet()) {
            // The canned DATA goes through onParseResponse like a server's body.
            callBack.deliverResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(config.getData(), null)).build());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.deliverFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callBack.deliverResponse(call, response);
                } finally {
                    response.close();
                }
            }
        });
    }
}
