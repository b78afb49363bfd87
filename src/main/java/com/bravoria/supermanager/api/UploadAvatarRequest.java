package com.bravoria.supermanager.api;

import android.os.Handler;
import android.os.Looper;

import com.bravoria.supermanager.BuildConfig;
import com.bravoria.supermanager.SuperManagerApp;
import com.bravoria.supermanager.models.User;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an image file as the user's avatar: a multipart POST with the file in the "avatar" field
 * and the stored bearer token. The server answers with the updated User, which reaches the callback
 * on the main thread. A failed upload reaches no one.
 */
public class UploadAvatarRequest {

    public interface UploadAvatarCallback {
        void onUploadAvatarSuccesfully(User user);
    }

    private final String path;
    private final UploadAvatarCallback callback;

    public UploadAvatarRequest(String path, UploadAvatarCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    public void execute() {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder()
                .url(BuildConfig.API_URL + "api/basic/user/avatar")
                .header("Authorization", "Bearer " + SuperManagerApp.getInstance().getPreferences().getToken())
                .post(body)
                .build();

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    User user = new Gson().fromJson(response.body().string(), User.class);
                    new Handler(Looper.getMainLooper()).post(() -> callback.onUploadAvatarSuccesfully(user));
                }
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
}
