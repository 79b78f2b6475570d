package com.eltator.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.webview.js.WebJs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class H5ShellTest extends SdkTestBase {

    @Test
    public void launcherStartsTheSdkAndThePageReportsRolePaysAndSwitchesUser() {
        server.addAccount("player1", "secret1", null);
        EltatorH5InitActivity launcher = Robolectric.buildActivity(EltatorH5InitActivity.class).setup().get();
        activity = Robolectric.buildActivity(EltatorH5GameActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        waitFor("agreement dialog", () -> fragment("TwAgreementDialog") != null);
        click(fragment("TwAgreementDialog"), "eltator_btn_accept");
        Fragment dialog = awaitLoginPage();
        assertEquals(1, server.requests("/v2022/init").size());
        typeLogin(dialog, "player1", "secret1");

        // 登录结果作为参数打开游戏页
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("game page", () -> shadowOf(page).getLastLoadedUrl() != null);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/game", url.getPath());
        assertEquals("player1", url.getQueryParameter("openid"));
        String session = url.getQueryParameter("sessionid");

        // 页面通过 twAnd 调用 SDK（Robolectric 的 WebView 不运行 JS，这里直接调用）
        WebJs twAnd = (WebJs) shadowOf(page).getJavascriptInterface("twAnd");
        twAnd.reportUserInfo("{\"dataType\":\"3\",\"serverID\":\"s1\",\"serverName\":\"一区\",\"roleID\":\"r1\","
                + "\"roleName\":\"勇者\",\"roleLevel\":\"5\",\"role_career\":\"法师\",\"role_sex\":\"2\",\"fight\":\"123456\"}");
        waitFor("role report", () -> !server.requests("/v2022/user_game_log").isEmpty());
        Map<String, String> role = server.requests("/v2022/user_game_log").get(0);
        assertEquals("r1", role.get("role_id"));
        assertEquals("勇者", role.get("role_name"));
        assertEquals("法师", role.get("role_career"));
        assertEquals("2", role.get("role_sex"));
        assertEquals("123456", role.get("fight"));
        assertEquals(session, role.get("sessionid"));

        twAnd.pay("1", "ext1", "6", "gem1", "宝石", "一袋宝石", "r1", "5", "勇者", "s1", "一区", "0");
        waitFor("order", () -> !server.orderIds().isEmpty());
        Map<String, String> order = server.requests("/v2022/pay/create").get(0);
        assertEquals("gem1", order.get("product_id"));
        assertEquals(6.0, Double.parseDouble(order.get("money")), 0);
        assertEquals("" + server.account("player1").get("uid"), order.get("user_id"));

        // 切换账号：SDK 登出，壳收到登出后重新要求登录（记住的账号自动登录），游戏页以新会话重开
        twAnd.switchUser();
        waitFor("new login", () -> !session.equals(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("sessionid")));
        assertEquals(session, server.requests("/v2022/log_out").get(0).get("sessionid"));
        assertEquals(2, server.requests("/v2022/login").size());
    }
}
