package com.eltator.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.dialog.PictureDialog;
import com.eltator.gamesdk.dialog.WebDialog;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Random;

import gameserver.GameServer;

/** 启动与提示弹窗：协议与权限、版本更新、公告、防沉迷提示、登录过期、初始化失败 */
public class StartupDialogsTest extends SdkTestBase {

    private static final String PHONE_STATE = "android.permission.READ_PHONE_STATE",
            STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    @Test
    public void agreementShowsServerTextsAndAcceptingGoesOnToPermissionsAndInit() {
        server.config.initBefore.add("permissions", GameServer.obj("""
                {"p":[{"name":"设备","permission":["%s"],"switch":1,"dialog":{"title":"设备权限说明","text":"用于保障账号安全","switch":1}},
                 {"name":"存储","permission":["%s"],"switch":1,"dialog":{"title":"存储权限说明","text":"用于保存账号","switch":1}}]}"""
                .formatted(PHONE_STATE, STORAGE)).get("p"));
        // 文中没有的协议名不挡住正文
        server.config.initBefore.getAsJsonObject("user_once_detail").getAsJsonArray("keyword")
                .add(GameServer.obj("{\"name\":\"《儿童隐私保护指引》\",\"url\":\"" + server.baseUrl() + "/page/child\"}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwAPI.getInstance().init(activity, (code, msg, ext) -> results.add(code + ":" + msg));
        waitFor("agreement dialog", () -> fragment("TwAgreementDialog") != null);
        assertEquals("用户协议与隐私政策", ((TextView) view(fragment("TwAgreementDialog"), "eltator_tv_title")).getText().toString());
        assertEquals("请阅读并同意《用户服务协议》和《隐私政策》",
                ((TextView) view(fragment("TwAgreementDialog"), "eltator_tv_content")).getText().toString());
        assertTrue(results.isEmpty());
        // 协议名可点，打开服务端给的地址
        TextView content = view(fragment("TwAgreementDialog"), "eltator_tv_content");
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[1].onClick(content);
        assertEquals(server.baseUrl() + "/page/privacy", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(fragment("TwAgreementDialog"), "eltator_btn_accept");
        waitFor("init success", () -> heard(1));
        // 同意后先弹服务端下发的权限说明，同意后向系统申请
        waitFor("permission rationale", () -> fragment(PHONE_STATE) != null);
        assertEquals("设备权限说明", ((TextView) view(fragment(PHONE_STATE), "eltator_tv_dialog_title")).getText().toString());
        click(fragment(PHONE_STATE), "eltator_tv_dialog_right");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PHONE_STATE, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // 玩家在系统弹窗中允许：接着说明下一项权限；拒绝说明则记下拒绝，7 天内不再询问
        shadowOf(activity.getApplication()).grantPermissions(PHONE_STATE);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        waitFor("next permission rationale", () -> fragment(STORAGE) != null);
        assertEquals("存储权限说明", ((TextView) view(fragment(STORAGE), "eltator_tv_dialog_title")).getText().toString());
        click(fragment(STORAGE), "eltator_tv_dialog_lift");
        assertEquals(PackageManager.PERMISSION_DENIED, SPUtils.get(activity, SPUtils.PERMISSION_STORAGE_STATE, -100));
        assertEquals("", SPUtils.get(activity, STORAGE, ""));
        // 已同意过同一版本的协议：再次启动不再弹出
        TwAPI.getInstance().init(activity, (code, msg, ext) -> results.add(code + ":" + msg));
        waitFor("second init success", () -> results.stream().filter(r -> r.startsWith("1:")).count() == 2);
        assertNull(fragment("TwAgreementDialog"));
    }

    @Test
    public void serverAnnouncedUpdateShowsItsTipDownloadsTheFileWithProgressAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        server.config.files.put("game-2.0.apk", apk);
        server.config.update = GameServer.obj("""
                {"updateType":"3","updateTip":"发现新版本 2.0，请更新","downloadPath":"%s","sdkVersionName":"2.0","downloadType":"2"}"""
                .formatted(server.downloadUrl("game-2.0.apk")));
        startSdk();
        waitFor("update dialog", () -> fragment("versionUpdateDialog") != null);
        assertEquals("发现新版本 2.0，请更新", ((TextView) view(fragment("versionUpdateDialog"), "eltator_tv_version_upgrade")).getText().toString());
        // 强制更新（类型 3）不能关闭
        assertEquals(View.GONE, view(fragment("versionUpdateDialog"), "eltator_iv_close_dia").getVisibility());
        click(fragment("versionUpdateDialog"), "eltator_tv_confirm");
        assertEquals("正在下载 0%", ((TextView) view(fragment("downLoadDialog"), "eltator_tv_confirm")).getText().toString());
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(TwDownLoadService.class, service).create().startCommand(0, 1);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-2.0.apk");
        // 进度到 100 时进度框关闭
        waitFor("download finished", () -> fragment("downLoadDialog") == null);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // 下载完成后交给系统安装器
        waitFor("installer", () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Android 7.0 起只能交出 content:// 地址，安装器凭授权读取安装包
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void announcementsOpenTheirPageBeforeLoginAndTheirPictureAfterLogin() {
        String page = server.baseUrl() + "/page/notice", picture = server.baseUrl() + "/page/notice.png";
        server.config.popupBefore = GameServer.obj("""
                {"show":1,"type":1,"url":"%s","aspectRatio":0.6}""".formatted(page));
        server.config.popupAfter = GameServer.obj("""
                {"show":1,"type":2,"url":"%s","aspectRatio":0.5}""".formatted(picture));
        server.addAccount("player1", "secret1", null);
        startSdk();
        waitFor("announcement page", () -> fragment(page) instanceof WebDialog);
        assertEquals(page, shadowOf((WebView) view(fragment(page), "eltator_webview_notice")).getLastLoadedUrl());
        click(fragment(page), "eltator_iv_close_dia");
        assertNull(fragment(page));
        loginAs("player1", "secret1");
        waitFor("announcement picture", () -> fragment(picture) instanceof PictureDialog);
        assertEquals(picture, shadowOf((WebView) view(fragment(picture), "eltator_webview_notice")).getLastLoadedUrl());
    }

    @Test
    public void antiAddictionAnswerShowsItsTipsAndItsButtonsGoBackOrLogOut() {
        server.addAccount("minor1", "secret1", null);
        server.config.init.getAsJsonObject("authConfig").addProperty("skip", 0);
        startSdk();
        loginAs("minor1", "secret1");
        // 登录后实名：12 岁的玩家
        waitFor("real-name dialog", () -> fragment("authenticationDialog") != null);
        String id = "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
        ((EditText) view(fragment("authenticationDialog"), "eltator_authentication_info_ev_name")).setText("张小明");
        ((EditText) view(fragment("authenticationDialog"), "eltator_authentication_info_ev_verification_number")).setText(id);
        click(fragment("authenticationDialog"), "eltator_authentication_info_confirm");
        waitFor("real-name success", () -> heard(40));
        TWPayParams params = new TWPayParams();
        params.setPrice(100);
        params.setProductName("元宝");
        TwAPI.getInstance().payV2(activity, params);
        waitFor("anti-addiction tips", () -> fragment("antiOauthNoticeDialog") != null);
        assertTrue(heard(11));
        assertEquals("根据防沉迷规定，您单次充值不能超过50元",
                ((TextView) view(fragment("antiOauthNoticeDialog"), "eltator_txt_authentication_content")).getText().toString());
        assertEquals(View.GONE, view(fragment("antiOauthNoticeDialog"), "eltator_btn_authenticate").getVisibility());
        // 返回游戏：只关闭提示
        click(fragment("antiOauthNoticeDialog"), "eltator_btn_authenticate_dismiss");
        assertNull(fragment("antiOauthNoticeDialog"));
        assertFalse(heard(8));
        // 再次充值，切换账号：退出当前账号，游戏收到登出
        TwAPI.getInstance().payV2(activity, params);
        waitFor("anti-addiction tips again", () -> fragment("antiOauthNoticeDialog") != null);
        assertEquals("切换账号", ((TextView) view(fragment("antiOauthNoticeDialog"), "eltator_btn_authenticate_logout")).getText().toString());
        click(fragment("antiOauthNoticeDialog"), "eltator_btn_authenticate_logout");
        assertNull(fragment("antiOauthNoticeDialog"));
        assertTrue(heard(8));
        assertNull(TWSDK.getInstance().getUser());
    }

    @Test
    public void expiredLoginShowsTheOverdueTipAndLogsOut() {
        server.addAccount("player1", "secret1", null);
        startSdk();
        loginAs("player1", "secret1");
        server.expireSessions("player1");
        TWPayParams params = new TWPayParams();
        params.setPrice(6);
        params.setProductName("元宝");
        TwAPI.getInstance().payV2(activity, params);
        waitFor("login overdue tip", () -> fragment("loginOverdueDialog") != null);
        assertEquals("登录过期，请重新登录", ((TextView) view(fragment("loginOverdueDialog"), "eltator_tv_dialog_content")).getText().toString());
        click(fragment("loginOverdueDialog"), "eltator_tv_dialog_lift");
        waitFor("logout", () -> heard(8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests("/v2022/log_out").size());
        assertNull(TWSDK.getInstance().getUser());
        // 登出请求同样答 30010001，但已不在登录中，不再弹提示
        assertNull(fragment("loginOverdueDialog"));
    }

    @Test
    public void initFailureShowsTheTipAndTheGameHearsInitFail() {
        server.stop(); // 服务器不可达
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwAPI.getInstance().init(activity, (code, msg, ext) -> results.add(code + ":" + msg));
        waitFor("init fail", () -> heard(2));
        shadowOf(Looper.getMainLooper()).idle();
        String heard = results.get(0).substring(2);
        assertEquals(heard + "（错误码：0）", ((TextView) view(fragment("onAuthResult"), "eltator_tv_dialog_content")).getText().toString());
        assertNull(fragment("TwAgreementDialog"));
        // 连点标题 6 次清除本地广告位和渠道位
        SPUtils.put(activity, "local_agent_id", "300");
        for (int i = 0; i < 6; i++) click(fragment("onAuthResult"), "eltator_tv_dialog_title");
        assertEquals("您已删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(activity, "local_agent_id", ""));
        assertNull(fragment("onAuthResult"));
    }
}
