/*
 * Acts as a process-wide entry point that hands SDK actions on to other components. It reads the
 * session user name, shows the payment dialog fragment, and passes logins to LoginController. It
 * also reacts to deep-link intents by scheduling a floating window. Deep links with os=1 and
 * type=1 post two delayed messages to one Handler: the first creates the float and the second
 * removes it. Only the enabled flag and the handler belong to the instance; session and context
 * data come from static fields on TwBaseInfo.
 */
package com.eltator.gamesdk.internal.eltator;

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
import com.eltator.gamesdk.internal.com.com.PayDialog2;
import com.eltator.gamesdk.status.TwBaseInfo;

public class ControlCenter {
    private final static String TAG = "TwControlCenter";
    private static ControlCenter instance;
    private boolean enabled = true;

    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object.
     */
    public static ControlCenter getInstance() {
        if(instance == null){
            instance=new ControlCenter();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /* 获取登录用户名 */
    public String getAccount(Context context) {
        // Returns the session user's name, or an empty string when there is no session object or
        // reading it throws.
        try {
            if (TwBaseInfo.gSessionObj!= null) {
                return TwBaseInfo.gSessionObj.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:LoginReturn is null");
        }

        return "";
    }


    /**
     * The params travel to the fragment through a Bundle under the key "TWPayParams". The dialog
     * is added without a container under the tag "twPayDialog". commitAllowingStateLoss lets the
     * commit go through even after the activity has saved its state. The context must be an
     * Activity, otherwise the cast throws ClassCastException.
     */
    public void showPayDialog(Context context, TWPayParams payParams) {
        PayDialog2 payDialog = new PayDialog2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", payParams);
        payDialog.setArguments(bundle);
        if(!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()){
            ((Activity)context).getFragmentManager().beginTransaction().add(payDialog, "twPayDialog").commitAllowingStateLoss();
        }else{
            ((Activity)context).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Hands the call straight to LoginController's account login. The autoLogin flag and loginType
     * are passed through unchanged.
     */
    public void login(Context context, String account, String password, boolean autoLogin, String loginType) {
        LoginController.getInstance().loginWithAccount(context, account, password, autoLogin, loginType);
    }


    public String getVersionCodeString() {
        return String.valueOf(TwVersion.getVersionCode());
    }

    /**
     * Behaves exactly like login; there is no separate re-login path.
     */
    public void relogin(Context context, String account, String password, boolean autoLogin, String loginType) {
        login(context, account, password, autoLogin, loginType);
    }
    // 悬浮窗关闭前的延迟时间
    private final int floatDelayMs = 30 * 60 * 1000;
    /**
     * Message 0 creates the deep-link float on TwBaseInfo.gContext, which must be an Activity.
     * Message 1 destroys the float. The no-argument Handler binds to the looper of the thread that
     * constructs ControlCenter.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
            } else if (msg.what == 1) {
                TwDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

    public void handleDeeplink(Intent intent){
        Uri uri = intent.getData();
        if (uri != null) {
            Log.i("twDeeplink",uri.toString()+":"+uri.getHost());
            try {
                // A missing or non-numeric "os" or "type" parameter makes Integer.valueOf throw,
                // and the catch below logs a parse error and skips the rest.
                int os = Integer.valueOf(uri.getQueryParameter("os"));
                int type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("twDeeplink","dispatchUribuffer:"+os+"type:"+type);
                switch (os) {
                    case 1:
                        switch (type) {
                            case 1:
                                // Example: for a link whose query contains os=1&type=1, the float
                                // appears after 1000 ms and is removed after 30 × 60 × 1000 =
                                // 1,800,000 ms, which is 30 minutes.
                                handler.sendEmptyMessageDelayed(0, 1000);
                                handler.sendEmptyMessageDelayed(1, floatDelayMs);
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG,"Uri Parse Error");
            }
        }
    }
}
