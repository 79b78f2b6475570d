package com.eltator.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.webview.js.WebJs;
import com.eltator.mobile.activity.EltatorH5GameActivity;
import com.eltator.mobile.activity.EltatorH5InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * README example (not part of the test suite): starts the SDK from the launcher with the game-server
 * stand-in running, plays the host's part (the device, the player's taps and the game page) and prints
 * what the SDK shows and returns.
 */
public class StartExample extends SdkTestBase {

    @Test
    public void run() {
        server.addAccount("player1", "secret1", null);
        activity = Robolectric.buildActivity(EltatorH5InitActivity.class).setup().get();
        Intent game = shadowOf(activity).getNextStartedActivity();
        System.out.println("launcher opens  " + game.getComponent().getClassName());
        activity = Robolectric.buildActivity(EltatorH5GameActivity.class, game).setup().get();

        waitFor("agreement", () -> fragment("TwAgreementDialog") != null);
        System.out.println("SDK shows       agreement: " + text(fragment("TwAgreementDialog"), "eltator_tv_title")
                + " / " + text(fragment("TwAgreementDialog"), "eltator_tv_content"));
        click(fragment("TwAgreementDialog"), "eltator_btn_accept");

        android.app.Fragment dialog = awaitLoginPage();
        System.out.println("SDK shows       login dialog");
        typeLogin(dialog, "player1", "secret1");

        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("game page", () -> shadowOf(page).getLastLoadedUrl() != null);
        System.out.println("SDK shows       " + ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_text"))).getText());
        System.out.println("SDK returns     game page " + shadowOf(page).getLastLoadedUrl());

        WebJs twAnd = new WebJs(activity);
        twAnd.reportUserInfo("{\"dataType\":\"3\",\"serverID\":\"1\",\"serverName\":\"S1\",\"roleID\":\"r1\","
                + "\"roleName\":\"hero\",\"roleLevel\":\"1\",\"vip_level\":\"0\"}");
        waitFor("role report", () -> !server.requests("/v2022/user_game_log").isEmpty());
        System.out.println("server received role report " + server.requests("/v2022/user_game_log").get(0));

        String firstLogin = shadowOf(page).getLastLoadedUrl();
        twAnd.switchUser();
        waitFor("login again", () -> !firstLogin.equals(shadowOf(page).getLastLoadedUrl()));
        System.out.println("SDK returns     logout, then logs the saved account in again: " + shadowOf(page).getLastLoadedUrl());
    }

    private String text(android.app.Fragment fragment, String id) {
        View v = view(fragment, id);
        return String.valueOf(((TextView) v).getText());
    }
}
