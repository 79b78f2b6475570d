package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.proguard.FloatBuoyPopup;
import com.eltator.gamesdk.utils.TwUtils;
import com.journeyapps.barcodescanner.custom.TWZxingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Predicate;

import gameserver.GameServer;

/** Float buoy, user centre and its pages, delete account; each from the SDK's start with a player logged in. */
public class UserCentreTest extends SdkTestBase {

    private DialogFragment centre;

    /** The buoy is a singleton that keeps show_buoy 0 once seen; each test gets a new one, as a new process would. */
    @Before
    @After
    public void newBuoy() {
        ReflectionHelpers.setStaticField(FloatBuoyPopup.class, "instance", null);
    }

    private View buoy() {
        return FloatBuoyPopup.getInstance().getContentView().findViewById(TwUtils.addRInfo(activity, "id", "img_floatwindows"));
    }

    /** Taps the buoy; returns when the centre shows its account page. */
    private void openCentre() {
        buoy().performClick();
        waitFor("user centre", () -> fragment("HomeMenuDialogFragment") != null);
        centre = (DialogFragment) fragment("HomeMenuDialogFragment");
        waitFor("account page", () -> text("账号：") != null);
    }

    /** The page in the centre's content area. */
    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return centre.getChildFragmentManager().findFragmentById(TwUtils.addRInfo(activity, "id", "eltator_fl_content"));
    }

    /** The first view under v that passes the test, or null. */
    private static View find(View v, Predicate<View> test) {
        if (test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown text view of the page whose text starts with the prefix, or null. */
    private TextView text(String prefix) {
        return (TextView) find(page().getView(), v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(prefix));
    }

    private void tap(String prefix) {
        text(prefix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the shown field of the page with this hint. */
    private void type(String hint, String value) {
        ((EditText) find(page().getView(), v -> v instanceof EditText && v.isShown() && hint.equals(String.valueOf(((EditText) v).getHint())))).setText(value);
    }

    private void setText(Fragment fragment, String id, String value) {
        ((TextView) view(fragment, id)).setText(value);
    }

    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private ShadowWebView web() {
        return shadowOf((WebView) find(page().getView(), v -> v instanceof WebView));
    }

    private String firstRow(AdapterView<?> list, String id) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(TwUtils.addRInfo(activity, "id", id))).getText().toString();
    }

    private void startLoggedIn() {
        server.addAccount("player1", "secret1", null);
        startSdk();
        loginAs("player1", "secret1");
    }

    /** Sends the code to the phone typed in the page's phone field (or the bound one) and types what the server sent. */
    private void sendAndTypeCode(String phone) {
        int toasts = ShadowToast.shownToastCount();
        tap("获取验证码");
        waitFor("sms code", () -> ShadowToast.shownToastCount() > toasts);
        type("请输入验证码", server.smsCode(phone));
    }

    @Test
    public void buoyOpensTheUserCentreWithTheServersMenuAndClosingShowsItAgain() {
        server.config.navigation = GameServer.obj("{\"hdConfig\":null,\"uiConfigList\":[{\"label\":\"礼包\",\"icon\":\"\",\"url\":\""
                + server.baseUrl() + "/page/gift\",\"isThird\":0}]}");
        startLoggedIn();
        assertTrue(FloatBuoyPopup.getInstance().isShowing());
        assertEquals(View.VISIBLE, buoy().getVisibility());

        openCentre();
        assertEquals(View.INVISIBLE, buoy().getVisibility());
        assertEquals("player1", ((TextView) view(centre, "eltator_tv_user_name")).getText().toString());
        assertNotNull(text("账号：player1"));
        AdapterView<?> menu = view(centre, "twanan_list_view_menu");
        waitFor("server menu", () -> menu.getAdapter().getCount() == 1);
        menu.performItemClick(null, 0, 0);
        assertTrue(web().getLastLoadedUrl(), web().getLastLoadedUrl().startsWith(server.baseUrl() + "/page/gift?appid="));

        click(centre, "eltator_iv_close");
        waitFor("centre closed", () -> fragment("HomeMenuDialogFragment") == null);
        assertEquals(View.VISIBLE, buoy().getVisibility());
    }

    @Test
    public void customerServiceAndAgreementPagesOpenTheirUrls() {
        startLoggedIn();
        openCentre();
        click(centre, "eltator_rb_server");
        click(page(), "eltator_rl_online_service");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), web.getComponent().getClassName());
        View kefu = Robolectric.buildActivity(TwCommonWebActivity.class, web).setup().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) find(kefu, v -> v instanceof WebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/page/kefu?appid="));

        click(centre, "eltator_rb_account");
        waitFor("account page", () -> text("服务及隐私协议") != null);
        tap("服务及隐私协议");
        assertEquals(server.baseUrl() + "/page/agreement?isTop=0", web().getLastLoadedUrl());
        click(page(), "eltator_rb_privacy_agreement");
        assertEquals(server.baseUrl() + "/page/privacy?isTop=0", web().getLastLoadedUrl());
    }

    @Test
    public void noticesListTheServersNoticesAndOpenOne() {
        server.config.notices.add(GameServer.obj("{\"title\":\"停服维护\",\"pushTime\":\"2024-05-01\",\"content\":\"<p>今晚维护</p>\",\"url\":\"\"}"));
        server.config.notices.add(GameServer.obj("{\"title\":\"五一活动\",\"pushTime\":\"2024-04-30\",\"content\":\"\",\"url\":\""
                + server.baseUrl() + "/page/event\"}"));
        startLoggedIn();
        openCentre();
        click(centre, "eltator_rb_announcement");
        AdapterView<?> list = view(page(), "eltator_list_view_announcement");
        waitFor("notices", () -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        assertTrue(web().getLastLoadDataWithBaseURL().data.contains("今晚维护"));
        centre.getChildFragmentManager().popBackStack();
        ((AdapterView<?>) view(page(), "eltator_list_view_announcement")).performItemClick(null, 1, 1);
        assertTrue(web().getLastLoadedUrl(), web().getLastLoadedUrl().startsWith(server.baseUrl() + "/page/event?appid="));
    }

    @Test
    public void hidingTheBuoyHidesIt() {
        server.addAccount("player1", "secret1", null);
        startSdk();
        // 摇一摇隐藏需要加速度传感器
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        loginAs("player1", "secret1");
        openCentre();
        tap("隐藏悬浮球");
        click(page(), "eltator_btn_start_hide");
        assertEquals(View.INVISIBLE, buoy().getVisibility());
        click(centre, "eltator_iv_close");
        waitFor("centre closed", () -> fragment("HomeMenuDialogFragment") == null);
        assertEquals(View.INVISIBLE, buoy().getVisibility());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
        startLoggedIn();
        openCentre();
        tap("修改密码");
        setText(page(), "eltator_et_old_password", "wrong1");
        setText(page(), "eltator_et_new_password", "newpass1");
        setText(page(), "eltator_et_new_password2", "newpass1");
        click(page(), "eltator_btn_modify");
        waitFor("refusal", () -> toast().contains("原密码错误"));
        assertFalse(heard(8));

        setText(page(), "eltator_et_old_password", "secret1");
        click(page(), "eltator_btn_modify");
        waitFor("logout", () -> heard(8));
        loginAs("player1", "newpass1");
    }

    @Test
    public void bindPhoneThenReplaceTheBoundPhone() {
        startLoggedIn();
        openCentre();
        tap("绑定手机");
        waitFor("bind page", () -> page().getClass().getSimpleName().equals("BindPhoneFragment"));
        type("请输入手机号", "13800000001");
        sendAndTypeCode("13800000001");
        String code = server.smsCode("13800000001");
        type("请输入验证码", code.equals("000000") ? "000001" : "000000");
        tap("确定");
        waitFor("refusal", () -> toast().contains("验证码错误"));
        assertNull(server.account("player1").get("phone"));
        type("请输入验证码", code);
        tap("确定");
        waitFor("phone bound", () -> "13800000001".equals(server.account("player1").get("phone")));
        waitFor("account page shows it", () -> text("换绑手机：138****0001") != null);

        tap("换绑手机");
        waitFor("replace page", () -> page().getClass().getSimpleName().equals("ReplaceBindPhoneFragment2"));
        sendAndTypeCode("13800000001");
        tap("下一步");
        waitFor("new phone step", () -> text("确定") != null);
        type("请输入手机号", "13900000002");
        sendAndTypeCode("13900000002");
        tap("确定");
        waitFor("phone replaced", () -> "13900000002".equals(server.account("player1").get("phone")));
    }

    @Test
    public void upgradeAQuickAccount() {
        startSdk();
        Fragment login = openLoginDialog();
        click(login, "tanwna_ll_register");
        waitFor("suggested account", () -> ((TextView) view(login, "eltator_account_register_ev")).length() > 0);
        String quick = ((TextView) view(login, "eltator_account_register_ev")).getText().toString();
        ((CompoundButton) view(login, "eltator_cb_accept_agreement")).setChecked(true);
        click(login, "eltator_account_register_btn");
        waitFor("login", () -> heard(4));

        openCentre();
        tap("账号升级");
        type("请输入手机号", "13800000003");
        sendAndTypeCode("13800000003");
        tap("下一步");
        waitFor("step two", () -> text("确认升级") != null);
        type("请输入新账号（4-20位字母、数字）", "player9");
        type("请输入新密码（至少6位）", "secret9");
        tap("确认升级");
        waitFor("logout", () -> heard(8));
        assertNull(server.account(quick));
        assertEquals(true, server.account("player9").get("upgraded"));
        loginAs("player9", "secret9");
    }

    @Test
    public void rechargeRecordsAndVipShowWhatTheServerHolds() {
        server.config.vipRights.add(GameServer.obj("{\"title\":\"专属客服\",\"status\":1,\"text\":\"\",\"icon\":\"\",\"desc\":\"VIP1起享\"}"));
        startLoggedIn();
        TWPayParams pay = new TWPayParams();
        pay.setPrice(128);
        pay.setProductId("gem128");
        pay.setProductName("128钻石");
        pay.setServerId("1");
        pay.setRoleId("r1");
        pay.setRoleName("勇者");
        TwAPI.getInstance().payV2(activity, pay);
        waitFor("order", () -> server.orderIds().size() == 1);
        server.markPaid(server.orderIds().get(0));

        openCentre();
        waitFor("vip level", () -> text("VIP等级：VIP1") != null);
        tap("VIP等级");
        AdapterView<?> rights = view(page(), "eltator_grid_view_vip_rights");
        waitFor("vip rights", () -> rights.getAdapter().getCount() == 1);
        assertEquals("专属客服", firstRow(rights, "eltator_tv_title"));
        centre.getChildFragmentManager().popBackStack();
        tap("充值记录");
        AdapterView<?> records = view(page(), "eltator_list_view");
        waitFor("records", () -> records.getAdapter().getCount() == 1);
        assertEquals("128钻石", firstRow(records, "eltator_tv_product_name"));
    }

    @Test
    public void deleteAccountSubmitsToTheServerAndTheGameHearsIt() {
        server.config.initBefore.getAsJsonObject("logout_detail").addProperty("type", 2);
        server.config.initBefore.getAsJsonObject("logout_detail").addProperty("win_switch", 1);
        server.config.initBefore.getAsJsonObject("logout_detail").addProperty("commit_text", "账号已注销");
        startLoggedIn();
        TwAPI.getInstance().deleteAccount(activity);
        waitFor("confirm dialog", () -> fragment("deleteAccount1") != null);
        click(fragment("deleteAccount1"), "eltator_tv_dialog_right");
        waitFor("done dialog", () -> fragment("deleteSuccess") != null);
        assertNull(server.account("player1"));
        click(fragment("deleteSuccess"), "eltator_tv_dialog_lift");
        assertTrue(results.toString(), heard(41) && heard(8));
    }

    /** Without the buoy (show_buoy 0) the game's request opens the centre's delete page; the server checks the real name. */
    @Test
    public void deleteAccountFromTheCentreChecksTheRealName() {
        server.config.init.getAsJsonObject("uiConfig").addProperty("show_buoy", 0);
        server.config.init.getAsJsonObject("authConfig").addProperty("skip", 0);
        server.config.initBefore.getAsJsonObject("logout_detail").addProperty("commit_text", "账号已注销");
        startLoggedIn();
        waitFor("real-name dialog", () -> fragment("authenticationDialog") != null);
        Fragment realName = fragment("authenticationDialog");
        setText(realName, "eltator_authentication_info_ev_name", "张三");
        setText(realName, "eltator_authentication_info_ev_verification_number", "11010119900307123X");
        click(realName, "eltator_authentication_info_confirm");
        waitFor("real name", () -> server.account("player1").get("idCard") != null);

        TwAPI.getInstance().deleteAccount(activity);
        waitFor("user centre", () -> fragment("HomeMenuDialogFragment") != null);
        centre = (DialogFragment) fragment("HomeMenuDialogFragment");
        waitFor("delete page", () -> page().getClass().getSimpleName().equals("DeleteAccountFragment2"));
        click(page(), "eltator_btn_ok");
        setText(page(), "eltator_et_real_name", "李四");
        setText(page(), "eltator_et_id_card", "11010119900307123X");
        click(page(), "eltator_btn_delete_account");
        waitFor("refusal", () -> toast().contains("实名信息不一致"));
        setText(page(), "eltator_et_real_name", "张三");
        click(page(), "eltator_btn_delete_account");
        waitFor("done dialog", () -> fragment("deleteSuccess") != null);
        assertNull(server.account("player1"));
        click(fragment("deleteSuccess"), "eltator_tv_dialog_lift");
        assertTrue(results.toString(), heard(8));
    }

    /** With the server's scanSwitch on, the account page scans a QR; confirming logs the QR in and this device out. */
    @Test
    public void scanQrFromTheCentreConfirmsItAndLogsThisDeviceOut() {
        server.config.init.getAsJsonObject("uiConfig").addProperty("scanSwitch", 1);
        startLoggedIn();
        openCentre();
        TWZxingHelper.holdQrToCamera("Qexpired");
        tap("扫码登录");
        waitFor("qr dialog", () -> fragment("TwQrLoginDialog") != null);
        click(fragment("TwQrLoginDialog"), "eltator_btn_qr_login");
        waitFor("refusal", () -> toast().contains("二维码已失效") && fragment("TwQrLoginDialog") == null);

        String qr = server.newQrToken();
        TWZxingHelper.holdQrToCamera(qr);
        tap("扫码登录");
        waitFor("qr dialog", () -> fragment("TwQrLoginDialog") != null);
        click(fragment("TwQrLoginDialog"), "eltator_btn_qr_login");
        waitFor("logout", () -> heard(8));
        assertEquals("player1", server.qrConfirmedBy(qr));
        assertEquals("扫码登录成功，本机账号已退出登录", toast());
        TWZxingHelper.holdQrToCamera(null);
    }
}
