package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 下载进度观察者：下载期间定时通知 handler（what = 1）去取进度并发出
 */
public class DownloadProgressObserver extends ContentObserver {

    private static final long INTERVAL = 300;

    private final Handler handler;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            onChange(false);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public DownloadProgressObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.sendEmptyMessage(1);
    }

    public void start() {
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    /**
     * 停止定时刷新，并最后刷新一次，让最终的进度（完成或失败）发出去
     */
    public void stop() {
        handler.removeCallbacks(refresh);
        onChange(false);
    }
}
