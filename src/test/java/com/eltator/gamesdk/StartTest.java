package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void startUpRunsTheServerSequenceAndLoginOpensTheLoginDialog() {
        startSdk();
        assertEquals(1, server.requests("/v2022/backup_domain").size());
        assertEquals(1, server.requests("/v2022/init_before").size());
        assertEquals(1, server.requests("/v2022/init").size());
        assertEquals(1, server.requests("/v2022/ly/login_switch").size());
        TwAPI.getInstance().login(activity);
        waitFor("login dialog", () -> fragment("logindialog") != null);
        assertNotNull(fragment("logindialog").getView());
    }
}
