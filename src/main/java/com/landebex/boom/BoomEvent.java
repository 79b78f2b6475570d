/*
 * Represents one tracked event: it records key/value data and, if enabled, caller stack frames on
 * each put, then checks itself and uploads as JSON. The keys boom_event, boom_message and
 * boom_status set fields; every other key goes into data. endEvent validates, marks the event
 * ended and, when a flag is set, submits the upload to the shared executor. uploadStatus goes from
 * 0 to 1 on submit, to 2 on a code-0 reply, and back to 0 once retries run out, which lets Boom
 * resend it later. The second constructor rebuilds an event from the toJson shape so saved events
 * can be sent again.
 */
package com.landebex.boom;

import android.content.Context;
import android.text.TextUtils;

import com.landebex.util.Logger;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The specific implementation class of the monitoring event
 */
public class BoomEvent {

    /**
     * createTime is set when a live event is built or restored from saved JSON; endTime is set
     * each time endEvent passes validation.
     */
    private long createTime;
    private long endTime;

    private String boomTag;
    private String event;
    private String message = null;
    private int status;

    /**
     * Set once validation passes and never cleared; an ended event still accepts put with only a
     * warning.
     */
    private boolean isEnd;
    //0--inactive  1--hosted 2--sent
    private volatile int uploadStatus = 0;

    private JSONObject data;
    /**
     * One comma-joined string of frames per put call, written into data under "stack" by toJson.
     */
    private JSONArray stacks;
    /**
     * Maximum frames kept per put, from 0 to 10 after stackWrap.
     */
    private int offerSet;

    private BoomRequest boomRequest;
    private Context context;

    /**
     * Number of re-sends allowed after a failed upload before uploadStatus falls back to 0.
     */
    private int retry = 3;
    private int retryCount = 0;

    private static final String TAG = "BoomEvent";

    private ExecutorService executorService;

    /**
     * A live event: empty data and stacks, creation time now, no name until boom_event is put.
     */
    public BoomEvent(Context context, ExecutorService executorService, BoomRequest boomRequest) {
        this.data = new JSONObject();
        this.stacks = new JSONArray();
        this.executorService = executorService;
        this.boomRequest = boomRequest;
        this.createTime = System.currentTimeMillis();
        this.context = context;
    }


    /**
     * Rebuilds from toJson output; optString gives an empty string for missing keys, so a record
     * without flag is validated but never uploaded.
     */
    public BoomEvent(ExecutorService executorService, BoomRequest boomRequest, JSONObject preData) {
        this.executorService = executorService;
        this.boomRequest = boomRequest;
        this.createTime = preData.optLong("create_time");
        this.endTime = preData.optLong("end_time");
        this.data = preData.optJSONObject("data");
        if (this.data == null) {
            this.data = new JSONObject();
        }
        this.boomTag = preData.optString("flag");
        this.event = preData.optString("boom_event");
        this.message = preData.optString("boom_message");
        this.status = preData.optInt("boom_status");
    }

    /**
     * Set the corresponding value or add KV pair
     *
     * @param key   key
     * @param value value
     * @return BoomEvent
     */
    public BoomEvent put(String key, Object value) {
        // Only warns: the value is still stored after the event has ended.
        if (isEnd()) {
            Logger.w(TAG, "This operation is disabled, because this event has ended and wait for the upload " +
                    "server");
        }

        // A stack entry is added even when the key or value is then rejected.
        addStackRecord();

        if (TextUtils.isEmpty(key) || value == null) {
            Logger.e(TAG, "key and value cannot be null");
        } else {
            Logger.i(event + "," + key + "," + value);

            try {

                switch (key) {
                    case "boom_event":
                        this.event = value.toString();
                        break;

                    case "boom_message":
                        this.message = value.toString();
                        break;

                    case "boom_status":
                        // Parsing through String.valueOf accepts both 200 and "200"; non-numeric
                        // text throws NumberFormatException, caught below, and only 200 or 201 is
                        // stored.
                        int tempStatus = Integer.parseInt(String.valueOf(value));

                        if (tempStatus == 200 || tempStatus == 201) {
                            this.status = tempStatus;

                        } else {
                            Logger.e(TAG, "status cannot be " + tempStatus + " ,option: success - 100 ,fail - 101");
                        }
                        break;

                    default:
                        // org.json throws JSONException for values such as NaN, which the catch
                        // below prints.
                        this.data.put(key, value);
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    //boom key
    public BoomEvent boomTag(String boomTag) {

        this.boomTag = boomTag;

        return this;
    }

    /**
     * true becomes 200 and false becomes 201, the two codes validator accepts.
     */
    public BoomEvent status(boolean status) {

        return put("boom_status", status ? 200 : 201);
    }

    public BoomEvent message(String message) {

        return put("boom_message", message);
    }

    /**
     * Does nothing while an upload is in flight (1) or done (2). Failed validation leaves the
     * event open; an empty flag marks it ended but leaves uploadStatus at 0, so a later call after
     * Boom copies in the flag uploads it.
     */
    public synchronized void endEvent() {
        //0--inactive  1--hosted 2--sent
        if (uploadStatus != 2) {
            if (uploadStatus != 1) {

                if (validator()) {
                    this.isEnd = true;
                    this.endTime = System.currentTimeMillis();

                    if (boomRequest == null) {
                        throw new NullPointerException("BoomRequest cannot be null");
                    }
                    if (TextUtils.isEmpty(boomTag)) {
                        Logger.e(TAG, "boomTag  cannot be empty ");
                    } else {

                        uploadStatus = 1;
                        performUpload();

                    }

                } else {
                    Logger.e(TAG, " Event:" + event + "  of Parameter check failed, please make sure the parameters " +
                            "are valid and complete, and then try again");
                    Logger.e(toString());

                }

            }

        }
    }


    /**
     * upload json to remote server
     */
    private synchronized void performUpload() {
        // Submits a task that posts toJson to the report endpoint; a reply with code 0 marks the
        // event sent, and any other reply or an error goes to retry.
        if (!isSuccessUpload()) {

            if (executorService != null) {

                executorService.submit(new BoomRunnable(this) {
                    @Override
                    public void run() {
                        Logger.i(BoomEvent.this.toString());
                        boomRequest.onRequest("https://api.logs.example",
                                "/api/log/report", BoomEvent.this.toJson(), new BoomRequest
                                        .BoomRequestCallBack() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        if (jsonObject != null && jsonObject.has("code")
                                                && jsonObject.optInt("code") == 0) {

                                            uploadStatus = 2;

                                            Logger.i("onRequest", jsonObject.toString());
                                        } else {
                                            retry();
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String error) {

                                        retry();
                                        Logger.i(code + "," + error);
                                    }
                                });

                    }
                });

            } else {
                Logger.w("executorService is null");
            }
        }
    }

    /**
     * Re-submits while retryCount is below retry; the next failure resets both counters, so a
     * later endEvent from Boom's sweep starts a fresh round of retries.
     */
    private void retry() {
        if (retryCount < retry) {
            performUpload();
            retryCount++;
        } else {
            uploadStatus = 0;
            retryCount = 0;
        }
    }


    public boolean isEnd() {
        return isEnd;
    }

    public boolean isSuccessUpload() {
        return uploadStatus == 2;
    }


    /**
     * Values of 10 or more become 10; zero or negative values turn stack collection off.
     */
    public BoomEvent stackWrap(int offerSet) {
        this.offerSet = offerSet;

        if (this.offerSet >= 10) {
            this.offerSet = 10;
            Logger.i("max offerSet is 10,so has modified to 10");
        }

        return this;
    }

    /**
     * Walks the current thread's stack, skipping the first two frames, and starts collecting once
     * a frame from com.landebex.boom is seen. After that it keeps up to offerSet frames that are
     * not in the library or the hook packages, comma-joined into one entry. Example: offerSet 2
     * and two outside callers give "A.a(A.java:5),B.b(B.java:9)".
     */
    private void addStackRecord() {

        if (offerSet > 0) {

            int offer = 0;

            StackTraceElement[] elements4 = Thread.currentThread().getStackTrace();

            StringBuilder concat = new StringBuilder();

            boolean isStart = false;

            for (int i = 2, elementsLen = elements4.length; i < elementsLen; i++) {

                StackTraceElement stack = elements4[i];

                if (offer >= elements4.length) {
                    break;
                }

                if (stack != null && stack.getClassName() != null) {

                    if (stack.getClassName().toLowerCase().startsWith("com.landebex.boom")) {
                        isStart = true;
                    }

                    if (isStart && (!stack.getClassName().toLowerCase().startsWith("com.landebex.boom.")) &&
                            !stack.getClassName().toLowerCase().startsWith("me.weishu.epic.") &&
                            !stack.getClassName().toLowerCase().startsWith("de.robv.android.xposed.") &&
                            !stack.getClassName().toLowerCase().startsWith("com.landebex.epiclib.")
                            && offer < offerSet) {
                        concat.append(stack);
                        offer++;
                        if (offer < offerSet) {
                            concat.append(",");
                        }
                    }
                }
            }

            stacks.put(concat);

        }

    }


    protected JSONArray getStacks() {
        return stacks;
    }

    /**
     * Checks in order: status is 200 or 201, a failed (201) status has a message, and the name is
     * non-empty; the first check that fails is logged and the result is false.
     */
    private boolean validator() {
        boolean flag = false;

        if (status != 200 && status != 201) {
            Logger.e(TAG, "status cannot be " + status + ",option: success - BoomCode.Status.SUCCESS ,fail - BoomCode" +
                    ".Status.FAIL");
        } else if (status == 201 && TextUtils.isEmpty(message)) {
            Logger.e(TAG, "message  cannot be null when status is BoomCode.Status.FAIL ,please use BoomCode" +
                    ".Invariable.MESSAGE to config ");
        } else if (TextUtils.isEmpty(event)) {
            Logger.e(TAG, "event cnnot be null");
        } else {
            flag = true;
        }
        return flag;

    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * Writes the stack array into data under "stack" on each call, then the top-level fields; a
     * null message is sent as an empty string, and a JSONException leaves a partly filled object.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
           data.put("stack",stacks);
            object.put("boom_status", status);
            object.put("boom_message", TextUtils.isEmpty(message) ? "" : message);
            object.put("boom_event", event);
            object.put("create_time", createTime);
            object.put("end_time", endTime);
            object.put("flag", boomTag);

            object.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
