package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwUtilsTest {

    @Test
    public void resourcesAreFoundByNameAndMissingOnesGiveZero() {
        Application app = RuntimeEnvironment.getApplication();
        int layout = TwUtils.addRInfo(app, "layout", "eltator_dialog_loading");
        assertTrue(layout > 0);
        View view = LayoutInflater.from(app).inflate(layout, null);
        assertNotNull((TextView) view.findViewById(TwUtils.addRInfo(app, "id", "tv_loadview_msg")));
        assertEquals(0, TwUtils.addRInfo(app, "anim", "eltator_no_such_anim"));
    }
}
