/*
 * Downloads an APK with the shared OkHttp client and hands the file to the system installer. init
 * stores the Application, and it must run before downloadApk because every callback and the
 * install step use that Application instead of the calling Context. The download runs on an OkHttp
 * worker thread and streams the response body into the app cache. It then posts installApk to the
 * main thread through the main-looper Handler, and a failure posts a toast the same way.
 */
package com.lz.localgamexxsxgs.utils.FileDownLoad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载安装包并调起安装
 */
public class FileDownLoadUtil {
    private static Application mApplication;
    /**
     * Bound to the main looper so network callbacks can show toasts and start the installer on the
     * UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        mApplication = application;
    }

    /**
     * 下载可能比发起的页面活得久，下载结果交给Application处理
     */
    public static void downloadApk(Context context, String url) {
        ToastUtils.showShortToast(context, "开始下载新版本");
        // hostUrl may swap the scheme and host for the app.host system property while keeping the
        // path.
        Request request = new Request.Builder().url(HttpUtil.hostUrl(url)).build();
        HttpUtil.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(mApplication, "下载失败，请检查当前网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and sent through onFailure, so the user sees the same
                // network-failure toast.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = new File(mApplication.getCacheDir(), "apk");
                dir.mkdirs();
                // Every download writes to this one cache file, so a new download replaces the
                // previous one.
                File file = new File(dir, "update.apk");
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        installApk(file);
                    }
                });
            }
        });
    }

    private static void installApk(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mApplication, mApplication.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from the Application context, and
        // the read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mApplication.startActivity(intent);
    }
}
