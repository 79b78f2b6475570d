package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.internal.user.TwControlCenter;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.login.TwLoginByAccountView_tencent;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.sdk.MediaChannel;
import com.eltator.onelogin.TwOneLoginHelper;
import com.tencent.mm.opensdk.WXAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login jobs, from TwAPI.login through LoginDialog2 and its views to the game's code 4. */
public class LoginTest extends SdkTestBase {

    private void openLogin() {
        TwAPI.getInstance().login(activity);
        awaitLoginView();
    }

    /** The login dialog shows its first view once the saved accounts are checked with the server. */
    private void awaitLoginView() {
        waitFor("login view", () -> fragment("logindialog") != null && fragment("logindialog").getView() != null
                && ((ViewGroup) v("eltator_linearlayout_logincontrol")).getChildCount() > 0);
    }

    private View v(String id) {
        return view(fragment("logindialog"), id);
    }

    /** Types into an EditText, or into the EditText inside a CodeEditView. */
    private void type(Fragment dialog, String id, String text) {
        View field = view(dialog, id);
        if (!(field instanceof EditText)) field = ((ViewGroup) field).getChildAt(0);
        ((EditText) field).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String id, String text) {
        type(fragment("logindialog"), id, text);
    }

    private void tap(String id) {
        click(fragment("logindialog"), id);
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The game heard code 4 carrying this server account and its session. */
    private void assertLoggedInAs(String name) throws Exception {
        waitFor("login of " + name, () -> heard(4));
        String last = null;
        for (String r : results) if (r.startsWith("4:")) last = r.substring(2);
        JSONObject json = new JSONObject(last);
        assertEquals(name, json.getString("openid"));
        assertTrue(json.getString("sessionid").startsWith("S"));
        assertEquals(server.account(name).get("uid"), TWSDK.getInstance().getUser().getUserID());
    }

    /** From the phone view (no saved account) to the account view, then logs in with name and password. */
    private void accountLogin(String name, String pwd) {
        tap("eltator_ll_account_login");
        type("eltator_account_login_ev", name);
        type("eltator_account_login_ev_pwd", pwd);
        tap("eltator_rl_accept_agreement");
        tap("eltator_phone_login_btn");
    }

    @Test
    public void quickRegisterCreatesAnAccountAndLogsItIn() throws Exception {
        startSdk();
        openLogin();
        tap("tanwna_ll_register");
        waitFor("suggested account", () -> ((EditText) v("eltator_account_register_ev")).length() > 0);
        String name = ((EditText) v("eltator_account_register_ev")).getText().toString();
        tap("eltator_rl_accept_agreement");
        tap("eltator_account_register_btn");
        assertLoggedInAs(name);
        waitFor("register card", () -> fragment("twRegisterSuccessDialog") != null);
        // 注册上报带的是用户 id，不是密码
        assertEquals(String.valueOf(server.account(name).get("uid")), MediaChannel.registeredUserId);
    }

    @Test
    public void accountViewLogsInWithThePasswordAndRefusesAWrongOne() throws Exception {
        server.addAccount("player01", "secret01", null);
        startSdk();
        openLogin();
        accountLogin("player01", "wrong01");
        waitFor("error dialog", () -> fragment("onAuthResult") != null);
        TextView content = view(fragment("onAuthResult"), "eltator_tv_dialog_content");
        assertTrue(content.getText().toString(), content.getText().toString().contains("账号或密码错误"));
        assertFalse(heard(4));
        click(fragment("onAuthResult"), "eltator_tv_dialog_lift");
        type("eltator_account_login_ev_pwd", "secret01");
        tap("eltator_phone_login_btn");
        assertLoggedInAs("player01");
    }

    @Test
    public void savedAccountIsInTheHistoryListAndAutoLoginLogsItIn() throws Exception {
        server.addAccount("player02", "secret02", null);
        startSdk();
        openLogin();
        accountLogin("player02", "secret02");
        assertLoggedInAs("player02");
        // 自动登录
        results.clear();
        TwAPI.getInstance().login(activity);
        assertLoggedInAs("player02");
        assertEquals(2, server.requests("/v2022/login").size());
        // 自动登录时切换账号：历史账号列表
        results.clear();
        TwAPI.getInstance().login(activity);
        long countdown = System.currentTimeMillis() + 500;
        waitFor("half a second of the countdown", () -> System.currentTimeMillis() > countdown);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_swi_account")).performClick();
        awaitLoginView();
        assertEquals("player02", ((TextView) v("eltator_fast_login_tv_selected")).getText().toString());
        tap("eltator_fast_login_ll_v1");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, list.getAdapter().getCount()); // header, player02, footer
        assertEquals("player02", ((LoginInfo) list.getAdapter().getItem(1)).getU());
        list.getAdapter().getView(1, null, list).findViewById(TwUtils.addRInfo(activity, "id", "eltator_history_account")).performClick();
        tap("eltator_fast_login_btn"); // 未勾选协议：不登录
        assertEquals("请先阅读并同意用户及隐私协议", toast());
        assertEquals(2, server.requests("/v2022/login").size());
        tap("eltator_rl_accept_agreement");
        tap("eltator_fast_login_btn");
        assertLoggedInAs("player02");
        assertEquals(3, server.requests("/v2022/login").size());
        // 换成另一个账号后，自动登录问候的是新账号
        server.addAccount("player06", "secret06", null);
        TwAPI.getInstance().login(activity);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_swi_account")).performClick();
        awaitLoginView();
        tap("eltator_fast_login_tv_more_choose");
        accountLogin("player06", "secret06");
        assertLoggedInAs("player06");
        results.clear();
        TwAPI.getInstance().login(activity);
        assertEquals("亲爱的player06，登陆中", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_text"))).getText().toString());
        assertLoggedInAs("player06");
    }

    @Test
    public void legacyChannelDialogsKeepOnlyTheServersPasswordHashAndListTheSavedAccounts() throws Exception {
        server.addAccount("player07", "secret07", null);
        startSdk();
        // 注册后自动登录，不保存密码时也登录
        TwControlCenter.getInstance().autoLogin(activity, "player07", "secret07", false, "1");
        waitFor("login", () -> heard(4));
        assertEquals("", TwUtils.getStringKeyForValue(activity, "eltator_password"));
        // 渠道账号登录，记住密码：只保存服务端给的密码摘要
        results.clear();
        TwLoginControl.getInstance().qudao_login(activity, "1");
        waitFor("account view", () -> !server.requests("do=getuuid").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        type("eltator_account_login_account", "player07");
        type("eltator_account_login_password", "secret07");
        tap("eltator_cb_remember_pad");
        tap("eltator_btn_login_account");
        waitFor("login", () -> heard(4));
        String kept = TwUtils.getStringKeyForValue(activity, "eltator_password");
        assertEquals(32, kept.length());
        assertEquals(kept, LoginInfoUtils.getLoginInfoFormSDCard(activity).get(0).getP());
        // 腾讯登录窗列出保存的账号
        SPUtils.put(activity, "isautologin", false);
        TwLoginControl.getInstance().twTencentLogin(activity, "1");
        awaitLoginView();
        assertTrue(((ViewGroup) v("eltator_linearlayout_logincontrol")).getChildAt(0) instanceof TwLoginByAccountView_tencent);
    }

    @Test
    public void autoLoginHeldForAnIdentityCheckLogsInOnlyWithTheRightCode() throws Exception {
        server.addAccount("player05", "secret05", "13800000005");
        startSdk();
        openLogin();
        accountLogin("player05", "secret05");
        assertLoggedInAs("player05");
        results.clear();
        server.requireLoginCheck("player05");
        TwAPI.getInstance().login(activity);
        waitFor("identity check", () -> fragment("LoginErrorHandleDialog") != null);
        assertFalse(heard(4));
        Fragment check = fragment("LoginErrorHandleDialog");
        int toasts = ShadowToast.shownToastCount();
        click(check, "eltator_btn_phone_verify");
        waitFor("code sent", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码已发送", toast());
        String code = server.smsCode("13800000005");
        type(check, "eltator_et_verify_code", code.equals("000000") ? "111111" : "000000");
        waitFor("refusal", () -> toast().contains("30060034"));
        assertFalse(heard(4));
        type(check, "eltator_et_verify_code", code);
        assertLoggedInAs("player05");
    }

    @Test
    public void phoneCodeLogsInAndAWrongCodeIsRefused() throws Exception {
        startSdk();
        openLogin();
        type("eltator_phone_login_ev_phone", "13800000001");
        tap("eltator_rl_accept_agreement");
        tap("eltator_phone_login_btn_next");
        waitFor("code sent", () -> v("eltator_phone_login_code_btn_send") != null && !v("eltator_phone_login_code_btn_send").isEnabled());
        String code = server.smsCode("13800000001");
        type("eltator_phone_login_ev_code", code.equals("000000") ? "111111" : "000000");
        waitFor("refusal", () -> toast().contains("验证码错误"));
        assertFalse(heard(4));
        type("eltator_phone_login_ev_code", code);
        assertLoggedInAs("13800000001");
    }

    @Test
    public void forgottenPasswordIsResetThroughAPhoneCodeAndTheNewOneLogsIn() throws Exception {
        server.addAccount("player03", "oldpass1", "13800000003");
        startSdk();
        openLogin();
        tap("eltator_ll_account_login");
        type("eltator_account_login_ev", "player03");
        tap("eltator_account_login_tv_reset_pwd");
        tap("eltator_view_reset_password_account_verify_ev_btn_next");
        waitFor("phone verify view", () -> v("eltator_reset_pwd_phone_verify_btn_send") != null);
        tap("eltator_reset_pwd_phone_verify_btn_send");
        waitFor("code sent", () -> !v("eltator_reset_pwd_phone_verify_btn_send").isEnabled());
        type("eltator_reset_pwd_phone_verify_ev_phone_code", server.smsCode("13800000003"));
        tap("eltator_reset_pwd_phone_verify_btn_next");
        waitFor("new password view", () -> v("eltator_view_reset_password_ev_new") != null);
        type("eltator_view_reset_password_ev_new", "newpass1");
        type("eltator_view_reset_password_ev_new_repeat", "newpass1");
        tap("eltator_view_reset_password_btn_next");
        waitFor("account view", () -> v("eltator_phone_login_btn") != null);
        type("eltator_account_login_ev_pwd", "newpass1");
        tap("eltator_rl_accept_agreement");
        tap("eltator_phone_login_btn");
        assertLoggedInAs("player03");
    }

    @Test
    public void userWithoutRealNameIsAskedAndTheGameHearsTheResult() throws Exception {
        server.config.init.getAsJsonObject("authConfig").addProperty("skip", 0);
        server.addAccount("player04", "secret04", null);
        startSdk();
        openLogin();
        accountLogin("player04", "secret04");
        assertLoggedInAs("player04");
        waitFor("real-name dialog", () -> fragment("authenticationDialog") != null);
        type(fragment("authenticationDialog"), "eltator_authentication_info_ev_name", "张三");
        type(fragment("authenticationDialog"), "eltator_authentication_info_ev_verification_number", "110101199001011234");
        click(fragment("authenticationDialog"), "eltator_authentication_info_confirm");
        waitFor("real-name result", () -> heard(40));
        assertEquals("110101199001011234", server.account("player04").get("idCard"));
    }

    @Test
    public void weChatButtonOfTheXGameDialogLogsInEachWeChatUserAndShowsACancelAndARefusal() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication()
                .getPackageName()).applicationInfo.metaData.putBoolean("ELTATOR_USE_XGAME", true);
        server.config.init.getAsJsonObject("uiConfig").addProperty("switchWxLogin", 1);
        WXAuth.signIn(null); // 设备上没有登录微信：授权取消
        startSdk();
        TwAPI.getInstance().login(activity);
        tapWeChat();
        waitFor("error dialog", () -> fragment("onAuthResult") != null);
        assertTrue(((TextView) view(fragment("onAuthResult"), "eltator_tv_dialog_content")).getText().toString().contains("已取消微信授权"));
        assertFalse(heard(4));
        click(fragment("onAuthResult"), "eltator_tv_dialog_lift");
        WXAuth.signIn("oWxUserA");
        server.config.wxAppId = "wx_other_game"; // 服务端配置的是另一个微信应用：code 被拒
        tap("eltator_ll_content_wechat");
        waitFor("refusal", () -> fragment("onAuthResult") != null);
        assertTrue(((TextView) view(fragment("onAuthResult"), "eltator_tv_dialog_content")).getText().toString().contains("微信授权已失效"));
        assertFalse(heard(4));
        click(fragment("onAuthResult"), "eltator_tv_dialog_lift");
        server.config.wxAppId = "wx_local_appid";
        tap("eltator_ll_content_wechat");
        waitFor("login of A", () -> heard(4));
        String first = results.get(results.size() - 1);
        assertEquals("wx_local_appid", server.requests("/v2022/wx_login").get(0).get("wx_appid"));
        // 切换账号：另一个微信用户
        TwAPI.getInstance().logout(activity);
        waitFor("logout", () -> heard(8));
        results.clear();
        WXAuth.signIn("oWxUserB");
        TwAPI.getInstance().login(activity);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_swi_account")).performClick();
        tapWeChat();
        waitFor("login of B", () -> heard(4));
        assertNotEquals(new JSONObject(first.substring(2)).getString("openid"), new JSONObject(results.get(results.size() - 1).substring(2)).getString("openid"));
    }

    /** In the XGame dialog: the WeChat entry (shown by the server's switch), the agreement, then the WeChat button. */
    private void tapWeChat() {
        waitFor("WeChat entry", () -> fragment("logindialog") != null && fragment("logindialog").getView() != null
                && v("eltator_iv_other_wechat").getVisibility() == View.VISIBLE);
        tap("eltator_iv_other_wechat");
        tap("eltator_rl_accept_agreement");
        tap("eltator_ll_content_wechat");
    }

    @Test
    public void oneClickLoginLogsInTheSimNumbersAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("ELTATOR_ONELOGIN_APPID", "onelogin_local_appid");
        server.config.init.getAsJsonObject("uiConfig").getAsJsonObject("onceLoginData").addProperty("onceLoginStatus", 1);
        TwOneLoginHelper.setSimNumber("13800000011");
        startSdk();
        // 一键登录页在窗口可见时才请求运营商授权（Robolectric 默认窗口不可见）
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        TwAPI.getInstance().login(activity);
        confirmCarrier("138****0011");
        assertLoggedInAs("13800000011");
        assertEquals("13800000011", server.account("13800000011").get("phone"));
        // 换一张 SIM 卡，注销后经自动登录的“切换账号”再一键登录
        TwOneLoginHelper.setSimNumber("13800000012");
        TwAPI.getInstance().logout(activity);
        waitFor("logout", () -> heard(TWSDK.CODE_LOGOUT));
        results.clear();
        TwAPI.getInstance().login(activity);
        int switchId = TwUtils.addRInfo(activity, "id", "eltator_btn_swi_account");
        waitFor("auto login", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(switchId) != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(switchId).performClick();
        awaitLoginView();
        tap("eltator_fast_login_tv_more_choose");
        confirmCarrier("138****0012");
        assertLoggedInAs("13800000012");
        assertEquals("13800000012", server.account("13800000012").get("phone"));
        assertEquals(2, server.requests("/v2022/once_login").size());
        TwOneLoginHelper.setSimNumber("");
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void oneClickThatFailsInTheXGameDialogShowsThePhoneLogin() {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        metaData.putBoolean("ELTATOR_USE_XGAME", true);
        metaData.putString("ELTATOR_ONELOGIN_APPID", "onelogin_local_appid");
        server.config.init.getAsJsonObject("uiConfig").getAsJsonObject("onceLoginData").addProperty("onceLoginStatus", 1);
        TwOneLoginHelper.setSimNumber("13800000021");
        startSdk();
        TwAPI.getInstance().login(activity);
        waitFor("carrier confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((DialogFragment) fragment("logindialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // 预取号之后取号失败：登录框换成手机号登录
        TwOneLoginHelper.setSimNumber("");
        TwAPI.getInstance().login(activity);
        waitFor("phone login", () -> fragment("logindialog") != null && fragment("logindialog").getView() != null
                && v("eltator_ll_root").getVisibility() == View.VISIBLE && v("eltator_ll_content_phone").getVisibility() == View.VISIBLE);
        assertEquals("未检测到SIM卡", toast());
    }

    /** The carrier's confirmation shows the masked number; the player confirms. */
    private void confirmCarrier(String masked) {
        waitFor("carrier confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog carrier = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(masked, shadowOf(carrier).getMessage().toString());
        carrier.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
