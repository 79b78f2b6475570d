/*
 * Detects a flip gesture with the accelerometer: the device goes face down and then face up within
 * three seconds. Each such flip toggles a hide flag, reports it to one callback and vibrates. A
 * single shared instance holds the sensor, context, callback and screen state. isSupportSensor
 * must run first with a context, because registerSensor and unRegisterSensor do nothing until it
 * has cached the SensorManager and sensor. registerSensor also starts a screen on/off receiver
 * that keeps isScreenOn current, so flips while the screen is off change nothing.
 */
package com.eltator.gamesdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;

public class TurnHideSensorUtils {
    private final static String TAG = "xinxin";
    /**
     * Compared against the accelerometer z reading in m/s²; 9.8 is about standard gravity, so only
     * a device lying nearly flat face up or face down reaches it.
     */
    private final static float CRITICAL_UP_ANGLE = 9.8f;
    private final static float CRITICAL_DOWN_ANGLE = -9.8f;
    /**
     * Written by ScreenOnReceiver and read in the sensor listener before a toggle is allowed.
     */
    public volatile boolean isScreenOn = true;
    private final static long TIME_REVERSE_MAX = 3000; // ms
    /**
     * -1 means waiting for face down; 0 means face down was seen and face up is awaited.
     */
    public int mReverseDownFlg = -1;
    public SensorCallback mSensorCallback;
    public long timeStartReverse = 0;

    private final static TurnHideSensorUtils instance = new TurnHideSensorUtils();
    private Sensor mGsensor;
    private SensorManager mSensorManager;
    private Context mContext;
    private ScreenOnReceiver mScreenOnReceiver;
    /**
     * Toggled on each accepted flip and passed to the callback; setHideValue lets callers resync
     * the starting state.
     */
    private boolean isHide;

    public static TurnHideSensorUtils getInstance () {
        return instance;
    }

    private final SensorEventListener mGsensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent se) {
            // Example: z = -9.9 while the flag is -1 arms the gesture and records the start time;
            // later face-down readings are ignored because the flag is then 0.
            if(se.values[2] <= CRITICAL_DOWN_ANGLE && mReverseDownFlg < 0) {
                Log.d(TAG, "Received onSensorChanged Message:" + se.values[2]);
                mReverseDownFlg = 0;
                // 记录翻转时间
                timeStartReverse = System.currentTimeMillis();
            } else if(se.values[2] >= CRITICAL_UP_ANGLE && mReverseDownFlg == 0) {
                // The flag is reset before the time check, so a flip that is too slow still
                // re-arms detection for the next one.
                mReverseDownFlg = -1;
                long timeEndReverse = System.currentTimeMillis();
                // Example: face down at 1000 ms and face up at 4500 ms gives 3500 > 3000, so the
                // flip is dropped; face up at 3900 ms passes.
                if((timeEndReverse-timeStartReverse)>TIME_REVERSE_MAX) {
                    // 身背时间太长，不做翻转处理
                    Log.i(TAG, "Reverse time more than 3s.");
                    return;
                }
                Log.i(TAG, "mSensorCallback onSensorChanged");
                // With no callback or the screen off, the gesture is consumed but isHide stays
                // unchanged.
                if(null != mSensorCallback && isScreenOn) {
                    isHide = !isHide;
                    mSensorCallback.onReverseUp(isHide);
                    Log.i(TAG, "mSensorCallback onReverseUp");
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }


            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Stores the context for later vibration and receiver use, and resolves the sensor only once;
     * a null context returns false without touching any state.
     */
    public boolean isSupportSensor(Context context) {
        boolean isSupport = false;
        if(null != context) {
            mContext = context;
            if(null == mGsensor) {
                mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if(mSensorManager != null) {
                    mGsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
            }
            isSupport = mGsensor != null;
            Log.i(TAG, "isSupportSensor:" + isSupport);
        }
        return isSupport;
    }

    /**
     * With a callback already set, only the callback is swapped, so the listener and receiver are
     * not registered twice. Otherwise registration happens only if isSupportSensor found a sensor,
     * and nothing is reported when it did not.
     */
    public void registerSensor(SensorCallback callback) {
        Log.i(TAG, "registerSensor");
        try{
            if(null != mSensorCallback) {
                mSensorCallback = callback;
            } else {
                if(mSensorManager != null && mGsensor != null) {
                    mSensorManager.registerListener(mGsensorListener, mGsensor, SensorManager.SENSOR_DELAY_GAME);
                    mSensorCallback = callback;
                    registerScreenOnOffReceiver();
                }
            }
        }catch (Exception e) {
            Log.w(TAG, "registerSensor meet exception");
        }
    }

    public void unRegisterSensor() {
        Log.i(TAG, "unRegisterSensor");
        if(mSensorManager != null && mGsensor != null) {
            // Clearing the callback makes the next registerSensor take the full registration path
            // again.
            mSensorCallback = null;
            mSensorManager.unregisterListener(mGsensorListener, mGsensor);
            unRegisterScreenOnReceiver();
        }

    }

    /**
     * Screen on/off broadcasts can only be received by a receiver registered at runtime, not one
     * declared in the manifest.
     */
    private void registerScreenOnOffReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenOnReceiver = new ScreenOnReceiver();
        if(mContext != null) {
            mContext.registerReceiver(mScreenOnReceiver, intentFilter);
        } else {
            Log.w(TAG, "registerScreenOnReceiver failed, mContext is null");
        }
    }

    public void setHideValue(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * The reference is cleared only after a successful unregister; a failure, such as a receiver
     * never registered, is just logged.
     */
    private void unRegisterScreenOnReceiver() {
        if(null != mScreenOnReceiver && null != mContext) {
            try{
                mContext.unregisterReceiver(mScreenOnReceiver);
                mScreenOnReceiver = null;
            }catch (Exception e) {
                Log.w(TAG, "mScreenOnReceiver not register, unregister failed");
            }
        }
    }

    public interface SensorCallback {
        void onReverseUp(boolean isHide);
    }

    private class ScreenOnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ScreenOnReceiver");
            if(null != intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    isScreenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    isScreenOn = false;
                }
            }

        }
    }
}
