package com.eltator.mobile.eventbus;

/**
 * 版本更新的下载进度（0~100，-1 为下载失败），由 TwDownLoadService 通过 EventBus 发出
 */
public class DownLoadBean {

    private volatile int updateProgress;

    public int getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(int updateProgress) {
        this.updateProgress = updateProgress;
    }
}
