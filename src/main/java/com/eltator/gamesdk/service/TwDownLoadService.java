/*
 * Runs one download inside a started service and relays its progress to EventBus subscribers.
 * onStartCommand registers a content observer on the downloads provider URI, then asks
 * DownloadManagerUtils to start the task named by the intent extras, and starts the observer once
 * the download reports it has begun. The observer is handed progressHandler, which on the main
 * thread reads the current progress bean, posts it, and tears everything down at 100. Teardown
 * (finishDownload) stops and unregisters the observer and stops the service, and onDestroy repeats
 * the unregister and also releases the receiver held by DownloadManagerUtils.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.gamesdk.versionupdates.DownloadProgressObserver;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

public class TwDownLoadService extends Service {

    private DownloadProgressObserver progressObserver;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message; only what == 1 is acted on, and a null progress bean posts nothing.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DownLoadBean downloadPercentPoJo = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                if (downloadPercentPoJo != null) {
                    EventBus.getDefault().post(downloadPercentPoJo);
                    if (downloadPercentPoJo.getUpdateProgress() == 100) {
                        // Can also be reached through onDownloadFinished; a second call finds
                        // progressObserver null and only calls stopSelf again.
                        finishDownload();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no task id, so nothing is registered or started for it.
        if (intent != null) {
            registerObserver();
            String downloadTaskId = intent.getStringExtra("downloadTaskId");
            String downloadTaskType = intent.getStringExtra("downloadTaskType");
            // The Application context is preferred for the download call; the service itself is
            // used only when getApplication returns null.
            ContextWrapper context = getApplication();
            if (context == null) {
                context = TwDownLoadService.this;
            }
            DownloadManagerUtils.getInstance().startDown(context, downloadTaskId, downloadTaskType, new DownloadManagerUtils.DownloadCallback() {
                @Override
                public void onDownloadFinished() {
                    finishDownload();
                }

                @Override
                public void onDownloadStarted() {
                    // The observer may already be gone if finishDownload ran before this callback.
                    if (progressObserver != null) {
                        progressObserver.start();
                    }
                }
            });
        }
        // Service's default return value is START_STICKY, so after the process is killed the
        // system may restart the service with the null intent that the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    private void finishDownload() {
        if (progressObserver != null) {
            progressObserver.stop();
        }
        // Runs after stop() because unregisterObserver nulls the field, after which stop() could
        // no longer be called.
        unregisterObserver();
        stopSelf();
    }

    private void unregisterObserver() {
        if (progressObserver != null) {
            getContentResolver().unregisterContentObserver(progressObserver);
            // Clearing the field makes later calls, including the one in onDestroy, do nothing.
            progressObserver = null;
        }
    }

    private void registerObserver() {
        progressObserver = new DownloadProgressObserver(progressHandler);
        // With notifyForDescendants false, only changes reported for this exact URI reach the
        // observer.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, progressObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObserver();
        // Called after unregisterObserver; a second unregister of the observer is a no-op because
        // the field was cleared.
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }
}
