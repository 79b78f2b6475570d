/*
 * Game calls reach the rest of the SDK through one lazily created instance. A deep-link intent
 * whose query has os=1 and type=1 makes the handler show the deep-link float after one second and
 * remove it after thirty minutes. Login and registration calls go to TwLoginControl. Pay calls add
 * a dialog fragment that carries the pay params in its arguments. The account name comes from the
 * shared session object when one exists.
 */
package com.eltator.gamesdk.internal.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwPayNewDialog;
import com.eltator.gamesdk.internal.pay.dialog.PayDialog;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * 游戏相关的控制中心
 */

public class TwControlCenter {
    private static final String TAG = "TwControlCenter";
    /**
     * Plain flag with a getter and setter, nothing in this class reads it itself.
     */
    private boolean isContinue = true;
    private static TwControlCenter instance = null;
    /**
     * Not synchronized: two threads racing on the first call could each build an instance. The
     * first call must come from a thread with a Looper, because creating the instance also creates
     * popupHandler.
     */
    public static TwControlCenter getInstance(){
        if (instance == null ){
            instance = new TwControlCenter();
        }
        return instance;
    }
    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private final int showDeeplinkFloatTime = 30 * 60 * 1000;//显示deeplinkFolat的时间 毫秒

    public void setDeeplink(Intent intent){
        Uri data = intent.getData();
        if (null != data) {
            Log.i("twDeeplink", data.toString() + ":" + data.getHost());
            try {
                // Integer.valueOf throws NumberFormatException when a parameter is missing or not
                // numeric, and the catch below only logs it. For example, "?os=1&type=1" schedules
                // both messages, while "?os=2&type=1" parses but schedules nothing.
                int os = Integer.valueOf(data.getQueryParameter("os"));
                int type = Integer.valueOf(data.getQueryParameter("type"));
                Log.i("twDeeplink", "dispatchUribuffer:" + os + "type:" + type);
                if (os == 1 && type == 1) {
                    //显示deeplinkFLoat
                    popupHandler.sendEmptyMessageDelayed(0,1000);
                    popupHandler.sendEmptyMessageDelayed(1,showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so both
     * messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 builds the float and what 1 destroys it. TwBaseInfo.gContext must hold an
            // Activity when message 0 arrives, or the cast fails.
            if (msg.what == 0) {
                TwDeeplinkFloat.getInstance().createFloat((Activity) (TwBaseInfo.gContext));
            } else if (msg.what == 1) {
                TwDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };



    /**
     * 自动登录
     */
    public void autoLogin(Context context,String account,String password,boolean save,String channelId){
        // The save flag becomes startAutoLogin's isInput, and only when it is true does a
        // successful login go on to the post-login steps.
        TwLoginControl.getInstance().startAutoLogin(context,account,password,save,channelId);
    }

    /**
     * @详解 获取游戏登录的账号
     */
    public String getAccount(Context activity) {
        // Stays "" when there is no session object or when reading the name throws.
        String accuont = "";
        try {
            if (TwBaseInfo.gSessionObj != null) {
                accuont = TwBaseInfo.gSessionObj.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:LoginReturn is null");
        }
        return accuont;
    }
    public String getVersion() {
        return "" + com.eltator.gamesdk.TwVersion.getVersionCode();
    }



    /**
     * 新版本支付
     */
    @Deprecated
    public void newPay(Context context , TWPayParams twPayParams) {
        TwPayNewDialog payDialog = new TwPayNewDialog();
        Bundle bundle = new Bundle();
        // The params travel in the fragment's arguments under the key "TWPayParams", so the type
        // must stay Serializable.
        bundle.putSerializable("TWPayParams",twPayParams);
        payDialog.setArguments(bundle);
        // The fragment is created just above, so the add branch, with tag "twPayNewDialog", is the
        // one taken here.
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            ((Activity)context).getFragmentManager().beginTransaction().add(payDialog,"twPayNewDialog").commitAllowingStateLoss();
        } else {
            ((Activity)context).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }

    }

    /**
     * 支付
     */
    public void pay(Context context , TWPayParams params) {
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams",params);
        payDialog.setArguments(bundle);
        // Same flow as newPay, but with PayDialog and tag "twPayDialog".
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            ((Activity)context).getFragmentManager().beginTransaction().add(payDialog,"twPayDialog").commitAllowingStateLoss();
        } else {
            ((Activity)context).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }


    }

    /**
     * A new registration reuses the auto-login path with the new credentials.
     */
    public void registerSuccess(Context context , String account , String password, boolean save , String channelId) {
        autoLogin(context,account,password,save,channelId);
    }


}
