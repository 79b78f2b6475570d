package com.landebex.boom;

import com.landebex.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * thread pool of the event uploads, its size is set by the rule the server returns
 */
public class BoomThreadPoolExecutor extends ThreadPoolExecutor {

    public BoomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * rule: {"pool_size": n}, the number of threads uploading events at the same time
     */
    public void setRule(JSONObject rule) {
        if (rule == null) {
            return;
        }
        int size = rule.optInt("pool_size");
        if (size <= 0) {
            return;
        }
        Logger.i("pool_size:" + size);
        if (size > getMaximumPoolSize()) {
            setMaximumPoolSize(size);
            setCorePoolSize(size);
        } else {
            setCorePoolSize(size);
            setMaximumPoolSize(size);
        }
    }
}
