/*
 * Keeps one process-wide tracker that groups key/value records into named events, sends finished
 * events through a caller-supplied BoomRequest, and saves unsent events to disk. init builds the
 * singleton, and its constructor at once posts device details to a check endpoint. The reply sets
 * status (0 closed, 1 open, 2 still waiting) and a flag that is copied into every event held so
 * far. Only a non-empty flag starts the scheduled sweep timer and the replay of files saved by
 * release. Events sit in hashMap by name while open, move to endEvents once ended, and leave
 * endEvents once their upload succeeds; the static entry points throw NullPointerException before
 * init.
 */
package com.landebex.boom;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.landebex.util.DeviceParam;
import com.landebex.util.FileUtils;
import com.landebex.util.Logger;
import com.landebex.util.MilitaryBox;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Boom {
    @SuppressLint("StaticFieldLeak")
    private volatile static Boom boom;

    /**
     * Open events by name; findOrCreate swaps an ended entry for a fresh one, so each name maps to
     * at most one event here.
     */
    private volatile HashMap<String, BoomEvent> hashMap;
    /**
     * Ended events still waiting for a confirmed upload; removeUploadedEvent drops the confirmed
     * ones and re-ends the rest.
     */
    private volatile HashSet<BoomEvent> endEvents;
    // thread pool
    private ExecutorService executorService;
    /**
     * Created only in the check reply when the flag is non-empty, so it stays null while status is
     * 0 or 2.
     */
    private ExecutorService timerService;
    private DexClassLoader dexClassLoader;

    private BoomRequest boomRequest;
    private Context context;
    private String boomTag = "";


    /**
     * Caps how many times onError re-sends the check request; retryCount is compared against it
     * before each re-send.
     */
    private int retry = 3;
    private int retryCount = 0;
    /**
     * Folder under the app files directory that release writes to and retryOldEvent reads from.
     */
    private String cacheDir = "boom";
    // log release status--> 0:close  1:open 2:wait server return
    private int status = 2;

    /**
     * Core and maximum pool size both equal the CPU count and the queue is unbounded, so extra
     * uploads wait in line rather than being rejected; getBoomTag runs last so both collections
     * exist before its reply can touch them.
     */
    private Boom(Context context, BoomRequest boomRequest) {
        this.context = context;
        this.boomRequest = boomRequest;

        hashMap = new HashMap<>();
        endEvents = new HashSet<>();

        int processors = Runtime.getRuntime().availableProcessors();

        executorService = new BoomThreadPoolExecutor(processors, processors, 0, TimeUnit.MILLISECONDS, new
                LinkedBlockingQueue<Runnable>());

        getBoomTag();
    }

    /**
     * The null check runs before locking; the double check means only the first call builds the
     * instance and later calls just log a warning, keeping the first request and context.
     */
    public static void init(Application application, BoomRequest request, boolean jitCatch) {
        Logger.i("init boom");
        if (request == null) {
            throw new NullPointerException("BoomRequest cannot be null");
        }
        if (boom == null) {
            synchronized (Boom.class) {
                if (boom == null) {
                    boom = new Boom(application, request);

                } else {
                    Logger.w("repeat  initialization");
                }

            }

        } else {
            Logger.w("repeat  initialization");
        }
    }

    /**
     * Same as the three-argument form with jitCatch set to false.
     */
    public static void init(Application application, BoomRequest request) {
        init(application, request, false);
    }

    /**
     * check the Remote Server and get project identification
     */
    private void getBoomTag() {
        try {
            // If building the payload throws, the check is never sent and status stays 2, so
            // events are recorded but never uploaded.
            JSONObject object = devicePhysical(context);

            boomRequest.onRequest("https://api.logs.example", "/api/log/check",
                    object, new BoomRequest.BoomRequestCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // optInt gives 0 when code is absent, so a reply with data but no code
                            // is accepted; anything else closes logging.
                            if (jsonObject.optInt("code") == 0 && jsonObject.has("data")) {
                                JSONObject data = jsonObject.optJSONObject("data");

                                if (data != null) {

                                    Logger.i(data.toString());
                                    boomTag = data.optString("flag");
                                    // An empty flag means logging is closed: from then on put
                                    // routes every call to the placeholder event "status.close".
                                    if (TextUtils.isEmpty(boomTag)) {
                                        status = 0;


                                    } else {
                                        status = 1;

                                        // Events created before the reply got an empty tag, and
                                        // endEvent will not upload without one, so the flag is
                                        // copied into every open and ended event.
                                        for (String key : hashMap.keySet()) {
                                            BoomEvent event = hashMap.get(key);
                                            if (event != null) {
                                                event.boomTag(boomTag);

                                            }
                                        }

                                        for (BoomEvent event : endEvents) {
                                            if (event != null) {
                                                event.boomTag(boomTag);

                                            }
                                        }

                                        // optJSONObject returns null when data has no rule object,
                                        // and that null is passed to the pool as is.
                                        JSONObject rule = data.optJSONObject("rule");
                                        //set THREAD POOL rule
                                        ((BoomThreadPoolExecutor) (executorService)).setRule(rule);

                                        // Must be built before init(), because openTimer casts it
                                        // to a scheduled executor and schedules on it.
                                        timerService = Executors.newSingleThreadScheduledExecutor();
                                        init();

                                    }

                                } else {
                                    status = 0;

                                }

                            } else {
                                //关闭
                                status = 0;
                            }

                        }

                        @Override
                        public void onError(int code, String error) {
                            // While retryCount is below retry the check is sent again; after that
                            // status stays 2, the timer never starts and cached files are never
                            // replayed.
                            if (retryCount < retry) {
                                getBoomTag();
                                retryCount++;

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the periodic sweep, then resends events saved by an earlier release.
     */
    private void init() {

        openTimer();

        retryOldEvent();

    }

    private void initEpic() {
    }

    /**
     * Renders the exception's stack trace into a String through a StringWriter; if printing fails,
     * a fixed fallback text is returned.
     */
    public static String getStackTraceInfo(Exception e) {
        PrintWriter pw = null;
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            // 将出错的栈信息输出到printWriter中
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } catch (Exception ex) {
            return "printStackTrace()转换错误";
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (pw != null) {

                pw.close();
            }
        }
        return sw.toString();
    }


    /**
     * retry last upload
     */
    private void retryOldEvent() {
        // Runs only with network. Each cached file holds a JSON array written by release; every
        // object is rebuilt as an event and ended at once, which uploads it because it carries its
        // saved flag. Each file is deleted after being read whether or not the upload later
        // succeeds, and expired files are deleted unread. A file that fails to parse ends the
        // loop, leaving the remaining files for the next replay.
        if (MilitaryBox.isNetWorkAvailable(context)) {
            try {
                File file = new File(context.getFilesDir(), cacheDir);

                if (FileUtils.isFolderExists(file.getAbsolutePath())) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File item : files) {
                            if (item.isFile() && !isExpire(item)) {

                                String filePath = item.getAbsolutePath();
                                String datum = FileUtils.readFileContent(filePath);
                                JSONArray jsonArray = new JSONArray(datum);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    if (object != null) {
                                        // These rebuilt events are not added to endEvents, so the
                                        // sweep timer does not resend them after their own retries
                                        // run out.
                                        BoomEvent temp = new BoomEvent(executorService, boomRequest,
                                                object);
                                        temp.endEvent();
                                    }
                                }

                                item.delete();

                            } else {
                                item.delete();

                            }
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Counts whole days since the file was last modified; integer division makes anything under 24
     * hours count as 0. Example: 23h59m gives 0 and is kept, 30h gives 1 and is expired.
     */
    private boolean isExpire(File file) {
        long startTime = file.lastModified();
        long differenceTime = System.currentTimeMillis() - startTime;
        long days = differenceTime / 1000 / 60 / 60 / 24;

        return days > 0;

    }


    /**
     * Builds the device payload sent with the check request; the version name goes under both
     * version and app_version, and cpu_count is sent as a string.
     */
    protected JSONObject devicePhysical(Context context) throws JSONException {
        JSONObject deviceParamJson = new JSONObject();

        deviceParamJson.put("os", DeviceParam.getOs());
        String appVersionName = DeviceParam.getAppVersionName(context);
        deviceParamJson.put("version", appVersionName);
        deviceParamJson.put("app_version", appVersionName);
        deviceParamJson.put("app_version_code", DeviceParam.getAppVersionCode(context));
        deviceParamJson.put("device_brand", DeviceParam.getDeviceBrand());
        deviceParamJson.put("model", DeviceParam.getDeviceModel());
        deviceParamJson.put("system_version", DeviceParam.getSystemVersion());
        deviceParamJson.put("mnos", DeviceParam.getNetWorkType(context));
        deviceParamJson.put("memory", DeviceParam.getMemoy());
        deviceParamJson.put("cpu_name", DeviceParam.getCpuHardWare());
        deviceParamJson.put("cpu_count", String.valueOf(DeviceParam.getCpuCount()));
        deviceParamJson.put("cpu_max_frequency", DeviceParam.getCpuMaxFrequency());
        deviceParamJson.put("disk_size", DeviceParam.getDiskSize());
        deviceParamJson.put("remain_disk_size", DeviceParam.getRemainDiskSize());
        deviceParamJson.put("resolution", DeviceParam
                .getResolution(context));

        return deviceParamJson;

    }

    /**
     * First run after 30 seconds, then every 60 seconds.
     */
    private void openTimer() {

        ((ScheduledExecutorService) (timerService)).scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                // Once logging is closed the task shuts down its own executor, which stops all
                // later runs.
                if (status == 0 && timerService != null) {
                    timerService.shutdownNow();

                }
                // With logging open, each tick moves ended events out of hashMap and resends the
                // failed ones.
                if (status == 1) {
                    removeEndEvent();

                }
            }
        }, 30, 60, TimeUnit.SECONDS);
    }


    /**
     * create an event tracker
     *
     * @param event key
     * @return BoomEvent
     */
    public static BoomEvent create(String event) {
        // Each call with the same name returns the same open event until that event ends.
        if (boom != null) {
            return boom.findOrCreate(event);

        } else {
            throw new NullPointerException("please invoke init method");

        }
    }

    /**
     * Set the corresponding value or add KV pair
     *
     * @param event key
     * @param key   key
     * @param value value
     * @return BoomEvent
     */
    public static BoomEvent put(String event, String key, Object value) {
        if (boom != null) {
            // While closed, every call goes to one placeholder event with an empty key, which
            // BoomEvent.put rejects, so nothing is stored; while still waiting (status 2) values
            // are stored normally.
            return boom.status == 0 ? realPut("status.close", "", "") : realPut(event, key, value);

        } else {
            throw new NullPointerException("please invoke init method");

        }

    }

    private static BoomEvent realPut(String event, String key, Object value) {
        BoomEvent boomEvent = create(event);
        if (boomEvent != null) {
            boomEvent.put(key, value);

        }
        return boomEvent;
    }


    /**
     * Returns null for a name not held; it reads the singleton's map, the same map findOrCreate
     * writes.
     */
    private BoomEvent find(String event) {
        BoomEvent temp = null;
        if (boom.hashMap.containsKey(event)) {
            temp = boom.hashMap.get(event);
        }
        return temp;
    }


    /**
     * If the stored event has ended, it is removed, parked in endEvents unless already uploaded,
     * and the recursive call finds no entry and builds a new one. A new event gets the current
     * stackOfferSet and the current flag, which is empty until the check reply.
     */
    private synchronized BoomEvent findOrCreate(String event) {
        BoomEvent temp = find(event);

        if (temp != null && temp.isEnd()) {

            boom.hashMap.remove(event);
            if (!temp.isSuccessUpload()) {
                boom.endEvents.add(temp);

            }
            temp = findOrCreate(event);
        } else if (temp == null) {
            temp = new BoomEvent(context, boom.executorService, boom.boomRequest).stackWrap(stackOfferSet);
            // The name is stored through put, so creation also records one stack entry.
            temp.put("boom_event", event).boomTag(boom.boomTag);
            hashMap.put(event, temp);
        }
        return temp;
    }

    /**
     * end an event trace and upload log
     *
     * @param event key
     */
    public static void endEvent(String event) {
        // Uses find, not findOrCreate, so an unknown name only logs a warning; the sweep runs
        // either way.
        if (boom != null) {
            BoomEvent temp = null;

            temp = boom.find(event);


            if (temp != null && !temp.isSuccessUpload()) {
                temp.endEvent();

            } else {
                Logger.w("the event is  null or end :" + event);

            }
            boom.removeEndEvent();

        } else {
            throw new NullPointerException("please invoke init method");
        }
    }


    /**
     * Passes an empty message, so with status false (201) validation fails and the event stays
     * open.
     */
    public static void endEvent(String event, boolean status) {
        endEvent(event, status, "");
    }

    /**
     * end an event trace and upload log
     *
     * @param event   key
     * @param status  status
     * @param message msg
     */
    public static void endEvent(String event, boolean status, String message) {
        // Uses findOrCreate, so a name never used before still gets an event; status and message
        // are set before ending so validation sees them.
        if (boom != null) {
            BoomEvent temp = null;
            temp = boom.findOrCreate(event);

            if (temp != null && !temp.isSuccessUpload()) {
                temp.status(status).message(message).endEvent();

            } else {
                Logger.w("the event is  null or end :" + event);

            }
            boom.removeEndEvent();

        } else {
            throw new NullPointerException("please invoke init method");
        }

    }

    /**
     * Moves ended events from hashMap to endEvents through the iterator, which avoids a
     * ConcurrentModificationException while removing, then clears out uploaded events.
     */
    private synchronized void removeEndEvent() {
        if (boom != null) {

            Iterator<Map.Entry<String, BoomEvent>> iterator = boom.hashMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, BoomEvent> entry = iterator.next();
                BoomEvent temp = entry.getValue();
                if (temp != null && temp.isEnd()) {
                    iterator.remove();
                    boom.insertEvent2List(temp);

                }

            }
            removeUploadedEvent();
        } else {
            throw new NullPointerException("please invoke init method");
        }

    }


    private void removeUploadedEvent() {

        // Runs only when status is 1, so nothing is resent before the check reply or after logging
        // closes.
        if (!(boom.status == 2 || boom.status == 0)) {

            Iterator<BoomEvent> iterator = endEvents.iterator();

            while (iterator.hasNext()) {
                BoomEvent event = iterator.next();
                if (event != null) {
                    if (event.isSuccessUpload()) {
                        iterator.remove();
                    } else {
                        // endEvent does nothing while an upload is in flight, so only events whose
                        // retries ran out (upload status back to 0) are actually resent here.
                        event.endEvent();
                    }
                }

            }
        }


    }


    /**
     * Turns on debug output in Logger for the whole process.
     */
    public static void debug() {
        Logger.DEBUG = true;
    }

    /**
     * Read only when an event is created, through stackWrap in findOrCreate, so a change affects
     * later events only; stackWrap caps it at 10.
     */
    private static int stackOfferSet = 1;

    /**
     * Set the number of StackTrace frames collected.The range is [0,10]
     * <p>0 - no collect</p>
     * <p>1 - method level</p>
     *
     * @param offerSet num
     */
    public static void stackOfferSet(int offerSet) {
        stackOfferSet = offerSet;
    }

    /**
     * Collects ended but unconfirmed events from both collections into one JSON array, writes it
     * to a file named after the current epoch seconds, then clears both collections, so open
     * events that never ended are dropped. A later successful check replays the file through
     * retryOldEvent if it is under a day old.
     */
    public static void release() {
        JSONArray jsonArray = new JSONArray();
        if (boom != null) {


            for (String key : boom.hashMap.keySet()) {
                BoomEvent event = boom.hashMap.get(key);
                if (event != null && event.isEnd() && !event.isSuccessUpload()) {
                    jsonArray.put(event.toJson());

                }
            }

            for (BoomEvent event : boom.endEvents) {
                if (event != null && event.isEnd() && !event.isSuccessUpload()) {
                    jsonArray.put(event.toJson());

                }

            }

            File file = new File(boom.context.getFilesDir(), boom.cacheDir);

            FileUtils.checkFilePath(file, true);

            File fileName = new File(file, String.valueOf(System.currentTimeMillis() / 1000));
            FileUtils.checkFilePath(fileName, false);

            FileUtils.writeData(fileName.getAbsolutePath(), jsonArray.toString());

            boom.hashMap.clear();
            boom.endEvents.clear();

        }

    }


    /**
     * endEvents is a HashSet and BoomEvent does not override equals or hashCode, so adding the
     * same instance twice keeps one entry.
     */
    private synchronized void insertEvent2List(BoomEvent event) {
        if (boom != null) {
            boom.endEvents.add(event);
        }


    }


}
