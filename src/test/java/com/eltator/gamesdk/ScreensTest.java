package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.dialog.AgreementDialog;
import com.eltator.gamesdk.dialog.AntiAddictionTipsDialog;
import com.eltator.gamesdk.dialog.PassportCheckDialog;
import com.eltator.gamesdk.dialog.PictureDialog;
import com.eltator.gamesdk.dialog.UpdateDialog;
import com.eltator.gamesdk.dialog.WebDialog;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog2;
import com.eltator.gamesdk.internal.eltator.LoginErrorHandleDialog;
import com.eltator.gamesdk.internal.eltator.RegisterSuccessDialog;
import com.eltator.gamesdk.internal.eltator.eltator.com.FastLoginView2;
import com.eltator.gamesdk.internal.eltator.eltator.com.OneLoginView;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountRealNameFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.NoticeDetailFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.NoticeListFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.RechargeRecordFragment2;
import com.eltator.gamesdk.internal.usercenter.eltator.ReplaceBindPhoneFragment2;
import com.eltator.gamesdk.internal.usercenter.proguard.BindPhoneTipsDialog;
import com.eltator.gamesdk.internal.usercenter.proguard.DatePickerDialog;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.proguard.FloatBuoyPopup;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import gameserver.GameServer;

/**
 * Every dialog, fragment and login page of the live generation, opened the way the program opens it:
 * its layout inflates and every view its code looks up (and casts) is there.
 */
public class ScreensTest extends SdkTestBase {

    private final List<String> missing = new ArrayList<>();

    /** Every View field of the screen (and its SDK super classes) must have been found by the code's findViewById. */
    private <T> T looked(T screen, String... notLookedUp) throws IllegalAccessException {
        assertNotNull(screen);
        for (Class<?> c = screen.getClass(); c.getName().startsWith("com.eltator"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                if (View.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())
                        && f.get(screen) == null && !Arrays.asList(notLookedUp).contains(f.getName())) {
                    missing.add(c.getSimpleName() + "." + f.getName());
                }
            }
        }
        return screen;
    }

    private int id(String name) {
        return TwUtils.addRInfo(activity, "id", name);
    }

    private Fragment shown(String tag, String... notLookedUp) throws Exception {
        waitFor(tag, () -> fragment(tag) != null && fragment(tag).isResumed());
        return looked(fragment(tag), notLookedUp);
    }

    private void show(DialogFragment dialog, Bundle args, String tag, String... notLookedUp) throws Exception {
        if (args != null) dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), tag);
        shown(tag, notLookedUp);
    }

    private View loginPage(int code, String msg) throws Exception {
        EventBus.getDefault().post(new LoginEvent(msg, code));
        ViewGroup control = view(fragment("logindialog"), "eltator_linearlayout_logincontrol");
        return looked(control.getChildAt(0));
    }

    /** The user-centre page now in the content frame, after it has replaced {@code before}. */
    private Fragment page(FragmentManager pages, Fragment before, String... notLookedUp) throws Exception {
        waitFor("user-centre page", () -> pages.findFragmentById(id("eltator_fl_content")) != before
                && pages.findFragmentById(id("eltator_fl_content")).isResumed());
        return looked(pages.findFragmentById(id("eltator_fl_content")), notLookedUp);
    }

    private Fragment open(FragmentManager pages, Fragment page, String... notLookedUp) throws Exception {
        Fragment before = pages.findFragmentById(id("eltator_fl_content"));
        pages.beginTransaction().replace(id("eltator_fl_content"), page).addToBackStack(null).commit();
        return page(pages, before, notLookedUp);
    }

    private static Bundle args(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Float) b.putFloat((String) kv[i], (Float) kv[i + 1]);
            else b.putString((String) kv[i], (String) kv[i + 1]);
        }
        return b;
    }

    @Test
    public void everyLiveScreenInflatesWithTheViewsItLooksUp() throws Exception {
        server.addAccount("player1", "pass1234", null);
        server.config.notices.add(GameServer.obj("{\"title\":\"公告\",\"pushTime\":\"2024-01-01\",\"content\":\"<p>x</p>\",\"url\":\"\"}"));
        server.config.coupons.add(GameServer.obj("{\"code\":\"C1\",\"money\":1,\"minOrderMoney\":1,\"title\":\"券\",\"expiredTime\":\"2099-01-01\"}"));
        server.config.init.getAsJsonObject("authConfig").addProperty("skip", 0);
        startSdk();

        // 登录框与其各页（页由 LoginEvent 切换，与各页自己发的事件相同）
        TwAPI.getInstance().login(activity);
        shown("logindialog");
        waitFor("phone page", () -> view(fragment("logindialog"), "tanwna_ll_register") != null);
        for (int code : new int[]{13, 15, 16, 17, 18, 20, 21, 12}) {
            loginPage(code, code == 17 || code == 18 ? "{\"account\":\"player1\",\"phone\":\"13800000000\"}" : "13800000000");
        }
        looked(new OneLoginView(activity, false));
        ((EditText) view(fragment("logindialog"), "eltator_account_login_ev")).setText("player1");
        ((EditText) view(fragment("logindialog"), "eltator_account_login_ev_pwd")).setText("pass1234");
        click(fragment("logindialog"), "eltator_phone_login_btn");
        click(shown("TwVerifyAgreementLoginDialog"), "eltator_btn_agree");
        waitFor("login", () -> heard(4));
        looked(new FastLoginView2(activity, LoginInfoUtils.getInnerLoginInfo(activity.getApplication())));
        RegisterSuccessDialog.showDialog(activity, "player1", "pass1234", "player1", "10001");
        shown(RegisterSuccessDialog.TAG);

        // 悬浮球 -> 个人中心：账号页的每个子页、公告、客服
        waitFor("buoy", () -> FloatBuoyPopup.getInstance().isShowing());
        looked(FloatBuoyPopup.getInstance()).getContentView().findViewById(id("img_floatwindows")).performClick();
        DialogFragment menu = (DialogFragment) shown("HomeMenuDialogFragment", "menuLayout"); // 刘海屏横屏才查
        FragmentManager pages = menu.getChildFragmentManager();
        Fragment account = page(pages, null);
        for (int i = 1; i < 10; i++) {
            View item = ((ViewGroup) ((ViewGroup) account.getView()).getChildAt(0)).getChildAt(i);
            if (item.getVisibility() != View.VISIBLE) continue;
            item.performClick();
            Fragment page = page(pages, account);
            if (page instanceof DeleteAccountFragment2) {
                page.getView().findViewById(id("eltator_btn_ok")).performClick();
                assertEquals(DeleteAccountRealNameFragment2.class, page(pages, page).getClass());
                pages.popBackStackImmediate();
            } else if (page instanceof RechargeRecordFragment2) {
                page.getView().findViewById(id("eltator_ll_date")).performClick();
                ((DialogFragment) shown("TwDatePickerDialog")).dismiss();
            }
            pages.popBackStackImmediate();
        }
        open(pages, new ReplaceBindPhoneFragment2());
        open(pages, new NoticeListFragment(), "webView"); // 从未赋值
        open(pages, new NoticeDetailFragment());
        Fragment before = pages.findFragmentById(id("eltator_fl_content"));
        menu.getDialog().findViewById(id("eltator_rb_announcement")).performClick();
        Fragment notices = page(pages, before);
        waitFor("notices", () -> ((ListView) notices.getView().findViewById(id("eltator_list_view_announcement"))).getCount() > 0);
        ListView list = notices.getView().findViewById(id("eltator_list_view_announcement"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ChildPageWebViewFragment2.class, page(pages, notices).getClass());
        before = pages.findFragmentById(id("eltator_fl_content"));
        menu.getDialog().findViewById(id("eltator_rb_server")).performClick();
        page(pages, before);
        menu.dismiss();

        // 支付弹窗与优惠券
        TWPayParams pay = new TWPayParams();
        pay.setPrice(6);
        pay.setProductName("钻石");
        TwAPI.getInstance().payV2(activity, pay);
        click(shown("twPayDialog"), "eltator_tv_coupon_price");
        shown("twCouponDialog");

        // TwPluginListener 等调用方打开的其余弹窗，参数同调用方
        InitBeforeBean initBefore = (InitBeforeBean) JsonUtils.fromJson(
                (String) SPUtils.get(activity, "initbeforebean数据", ""), InitBeforeBean.class);
        AgreementDialog agreement = new AgreementDialog();
        agreement.setData(initBefore.getData());
        show(agreement, null, "TwTemporaryAgreementDialog2");
        com.eltator.gamesdk.internal.proguard.com.AgreementDialog startAgreement = new com.eltator.gamesdk.internal.proguard.com.AgreementDialog();
        startAgreement.setInitBean(initBefore);
        show(startAgreement, null, "TwAgreementDialog");
        show(new UpdateDialog(), args("UpdateTip", "新版本", "downloadPath", server.downloadUrl("a.apk"),
                "versionName", "2.0", "UpdateType", "1", UpdateDialog.DOWNLOAD_TYPE_KEY, "1"), "versionUpdateDialog");
        show(new WebDialog(), null, server.baseUrl() + "/page/notice");
        show(new PictureDialog(), args("aspect_ratio", 1.5f), server.baseUrl() + "/page/picture");
        show(new TwCommomDialog().setContent("提示").setShowOneBtn(true), null, "commonTips");
        AntiAddictionTipsDialog.show(activity, JsonUtils.fromJson("{\"nameFcm\":\"\",\"userBack\":\"返回\"}", AntiOauthContent.class), "防沉迷");
        shown("antiOauthNoticeDialog");
        Bundle tips = new Bundle();
        tips.putSerializable(BindPhoneTipsDialog.BIND_PHONE_ARG_KEY, JsonUtils.fromJson(
                "{\"msge\":\"请绑定手机\",\"button\":{\"bindPhone\":\"绑定\",\"userBack\":\"返回\"}}", CheckBindPhoneBean.Data.DataTips.class));
        show(new BindPhoneTipsDialog(), tips, "BindPhoneTipsDialog");
        show(new DatePickerDialog(), args("year", "2024", "month", "1"), "DatePickerDialog");
        LoginErrorHandleDialog loginError = new LoginErrorHandleDialog();
        loginError.setAccountInfo("player1", "pass1234", JsonUtils.fromJson("{\"message\":\"异地登录\",\"is_bind_phone\":true,\"phone\":\"138****0000\"}", LoginInfoBean.Data.Dialog.class));
        show(loginError, null, "LoginErrorHandleDialog");
        PassportCheckDialog passport = new PassportCheckDialog();
        passport.setPassportCheckStr("天地玄黄宇宙洪荒日月盈昃辰宿列张");
        show(passport, null, "verificationDialog");
        show(AuthenticationDialog2.newInstance("", true), null, "twAuthenticationDialog", // 客服视图只在 xgame 版查
                "customerLayout", "customerText", "customerImageView", "iv_qr_customer", "btn_copy_wx");
        // xgame 版实名弹窗布局
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("ELTATOR_USE_XGAME", true);
        ((DialogFragment) fragment("twAuthenticationDialog")).dismiss();
        show(AuthenticationDialog2.newInstance("", true), null, "twAuthenticationDialog");

        // 横屏：个人中心菜单为 ListView（layout-land）
        RuntimeEnvironment.setQualifiers("+land");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeMenuDialog().show(activity, "HomeMenuDialogFragment");
        shown("HomeMenuDialogFragment", "menuLayout");
        assertEquals(new ArrayList<String>(), missing);
    }
}
