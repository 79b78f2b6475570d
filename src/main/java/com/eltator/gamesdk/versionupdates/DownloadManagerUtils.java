package com.eltator.gamesdk.versionupdates;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.mobile.eventbus.DownLoadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新下载：把服务端给的文件下载到应用的 Download 目录，并记录下载进度
 */
public class DownloadManagerUtils {

    private static DownloadManagerUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownLoadBean downloadPercentPoJo;
    private DownloadCallback downloadReceiver;

    public static synchronized DownloadManagerUtils getInstance() {
        if (instance == null) {
            instance = new DownloadManagerUtils();
        }
        return instance;
    }

    /**
     * @param url  下载地址
     * @param type 更新类型
     */
    public void startDown(final ContextWrapper context, final String url, String type, DownloadCallback callback) {
        downloadReceiver = callback;
        final DownLoadBean bean = new DownLoadBean();
        downloadPercentPoJo = bean;
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyReceiver(true);
                if (!download(url, file, bean)) {
                    bean.setUpdateProgress(-1);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toastShow(context, "下载失败，请稍后重试");
                        }
                    });
                } else {
                    // 下载完成，交给系统安装
                    Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? UpdateFileProvider.getUri(context, file) : Uri.fromFile(file);
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
                notifyReceiver(false);
            }
        }, "TwDownload").start();
    }

    private boolean download(String url, File file, DownLoadBean bean) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        bean.setUpdateProgress((int) (done * 99 / total));
                    }
                }
            }
            bean.setUpdateProgress(100);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyReceiver(final boolean started) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadReceiver == null) {
                    return;
                }
                if (started) {
                    downloadReceiver.onDownloadStarted();
                } else {
                    downloadReceiver.onDownloadFinished();
                }
            }
        });
    }

    public DownLoadBean getDownloadPercentPoJo() {
        return downloadPercentPoJo;
    }

    /**
     * 服务销毁后不再回调
     */
    public void unregisterReceiver() {
        downloadReceiver = null;
    }

    public interface DownloadCallback {
        void onDownloadStarted();

        void onDownloadFinished();
    }
}
