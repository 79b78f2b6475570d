package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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
}
