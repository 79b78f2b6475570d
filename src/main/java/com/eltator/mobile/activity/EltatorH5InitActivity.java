/*
 * Launch screen that shows an init layout, clears the stored game user info and, on start,
 * initialises the WebView cache and then moves on to the game activity, finishing itself. toMain
 * is guarded by a flag, so the game activity starts once per instance however many paths call it.
 * The X5 routine keeps a stored flag so that a successful X5 initialisation is not repeated on
 * later launches.
 */
package com.eltator.mobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.gamesdk.webview.cache.WebViewCacheUtils;
import com.eltator.mobile.util.H5SPUtils;
import com.eltator.mobile.util.MateDataUtils;
import com.eltator.mobile.util.ResourceUtils;
import com.eltator.x5webview.X5Init;
import com.eltator.x5webview.X5InitListener;
import com.eltator.x5webview.X5Manager;

public class EltatorH5InitActivity extends EltatorH5BaseActivity {

    boolean isMainStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("eltator","EltatorH5InitActivity oncreate");
        // The layout id is looked up by resource type and name through ResourceUtils, not through
        // a generated R field.
        setContentView(ResourceUtils.addRInfo(this,"layout", "game_initlayout"));
        H5SPUtils.remove(this,"game_usr_info");
        Log.e("eltator","正常启动");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private static final String X5_STATE = "x5_state";

    private volatile X5Init x5Init;

    @Override
    protected void onStart() {
        super.onStart();
        // The cache is initialised before toMain launches the game activity and finishes this
        // screen.
        initCache();
        toMain();
    }

    private void initCache(){
        WebViewCacheUtils.init(getApplication().getApplicationContext());
    }


    private void initX5() {
        // A stored true from an earlier successful init skips X5 setup entirely; when nothing is
        // stored, the default is false.
        final boolean x5State = (boolean) H5SPUtils.get(this,X5_STATE, false);
        final boolean isX5Core = MateDataUtils.getBooleanFromMateData(this, "H5GAME_ISX5WEBVIEW");

        Log.i("TanwanH5InitActivity", "isX5Core:" + isX5Core + ",x5State:" + x5State);

        if (x5State) {
            toMain();
            return;
        }
        //不使用x5时直接进入游戏
        if(!isX5Core){
            // Execution continues to X5 initialisation afterwards; later toMain calls from its
            // callbacks return early because isMainStarted is already set.
            toMain();
        }


        if (null == x5Init) {
            x5Init = X5Manager.getdefault().createX5(this);
        }
        x5Init.init(new X5InitListener() {
            @Override
            public void onInitStart() {
                Log.i(getClass().getSimpleName(), "x5 init");
            }

            @Override
            public void onInitFail() {
                Log.i(getClass().getSimpleName(), "x5 init Fail");
                // A failure still enters the game, and false is stored so the next launch tries X5
                // again.
                toMain();
                H5SPUtils.put(EltatorH5InitActivity.this,X5_STATE, false);
            }

            @Override
            public void onInitSuccess() {
                Log.i(getClass().getSimpleName(), "x5 init Success");
                toMain();
                // Storing true makes later launches return at the x5State check before any X5
                // setup.
                H5SPUtils.put(EltatorH5InitActivity.this,X5_STATE, true);
            }

            @Override
            public void onX5CoreInstalled() {
                Log.i(getClass().getSimpleName(), "x5 core installed");
            }
        });
    }

    /**
     * With synchronized and the isMainStarted flag, when onStart and an X5 callback both call
     * this, only the first starts EltatorH5GameActivity and finishes this screen.
     */
    private synchronized void toMain() {
        if (isMainStarted) {
            return;
        }
        isMainStarted = true;
        startActivity(new Intent(EltatorH5InitActivity.this, EltatorH5GameActivity.class));
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w(getClass().getSimpleName(), "onConfigurationChanged->%s" + newConfig.orientation);
    }

}
