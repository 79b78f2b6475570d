package com.eltator.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Starts the game-server stand-in on the port the manifest points the SDK at, and a host activity that
 * starts the SDK through {@link TwAPI} and records what the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;
    protected Activity activity;
    /** What the game heard: "code:msg". */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0, "eltator_local_appkey");
        server.start();
        // 指向本次测试的服务端端口
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("ELTATOR_SERVER_URL", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // TwConnectSDK 在 JVM 内常驻：下个测试重新建 PaymentRetryWorker，旧线程收不到 Robolectric 重置后的时钟
        Field worker = TwConnectSDK.class.getDeclaredField("paymentRetryWorker");
        worker.setAccessible(true);
        HandlerThread thread = (HandlerThread) worker.get(TwConnectSDK.getInstance());
        if (thread != null) thread.getLooper().quit();
        worker.set(TwConnectSDK.getInstance(), null);
        // LoginController 也常驻：自动登录提示框绑在建它的 Activity 上（读那个测试的 SharedPreferences），下个测试重新建
        Field popup = LoginController.class.getDeclaredField("loginDialog");
        popup.setAccessible(true);
        popup.set(LoginController.getInstance(), null);
    }

    /** Starts the SDK from a plain host activity and accepts the agreement; returns when init has succeeded. */
    protected Activity startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwAPI.getInstance().init(activity, (code, msg, ext) -> results.add(code + ":" + msg));
        waitFor("agreement dialog", () -> fragment("TwAgreementDialog") != null);
        click(fragment("TwAgreementDialog"), "eltator_btn_accept");
        waitFor("init success", () -> heard(1));
        return activity;
    }

    /** Starts the SDK and logs in a player the server knows, through the account-login view. */
    protected void startSdkLoggedIn(String name, String pwd) {
        server.addAccount(name, pwd, null);
        startSdk();
        loginAs(name, pwd);
    }

    /** Opens the login dialog at its phone page, from which account login and quick register are reached. */
    protected Fragment openLoginDialog() {
        TwAPI.getInstance().login(activity);
        return awaitLoginPage();
    }

    /** Waits for the open login dialog's first page; with saved accounts it goes on from the quick-login page. */
    protected Fragment awaitLoginPage() {
        waitFor("login dialog", () -> fragment("logindialog") != null);
        Fragment dialog = fragment("logindialog");
        // 保存过账号时先显示快速登录页（经服务端筛选后），从“更多选择”进入手机号页
        waitFor("login page", () -> view(dialog, "eltator_ll_account_login") != null || view(dialog, "eltator_fast_login_tv_more_choose") != null);
        if (view(dialog, "eltator_fast_login_tv_more_choose") != null) click(dialog, "eltator_fast_login_tv_more_choose");
        return dialog;
    }

    /** Logs in through the login dialog's account page (as a player types it); returns when the game heard the login. */
    protected void loginAs(String name, String pwd) {
        int before = results.size();
        typeLogin(openLoginDialog(), name, pwd);
        waitFor("login of " + name, () -> results.subList(before, results.size()).stream().anyMatch(r -> r.startsWith("4:")));
    }

    /** The player types account and password into the login dialog's account page and taps login. */
    protected void typeLogin(Fragment dialog, String name, String pwd) {
        click(dialog, "eltator_ll_account_login");
        ((TextView) view(dialog, "eltator_account_login_ev")).setText(name);
        ((TextView) view(dialog, "eltator_account_login_ev_pwd")).setText(pwd);
        ((CompoundButton) view(dialog, "eltator_cb_accept_agreement")).setChecked(true);
        click(dialog, "eltator_phone_login_btn");
    }

    protected boolean heard(int code) {
        for (String r : results) {
            if (r.startsWith(code + ":")) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 10 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; heard " + results);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected <T extends View> T view(Fragment fragment, String id) {
        View root = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                ? ((DialogFragment) fragment).getDialog().getWindow().getDecorView() : fragment.getView();
        return root.findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    protected void click(Fragment fragment, String id) {
        view(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
