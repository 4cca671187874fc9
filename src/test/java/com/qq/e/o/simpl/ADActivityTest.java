/*
 * Checks that opening a landing URL starts ADActivity, that the activity then loads that exact URL
 * in its WebView, and that the activity counts as foreground once it is set up.
 */
package com.qq.e.o.simpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qq.e.o.utils.ActivityManager;
import com.qq.e.o.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    @Test
    public void aLandingPageOpensInTheSdksWebView() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.openDestUrlWebView(app, "http://127.0.0.1/landing");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), intent.getComponent().getClassName());
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).setup().get();

        // Expects the WebView to be the first child of the activity's content root.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/landing", shadowOf(webView).getLastLoadedUrl());
        // Holds only after setup() has run the activity through resume.
        assertTrue(ActivityManager.isActivityForeground(ADActivity.class));
    }
}
