/*
 * Starts MainActivity under Robolectric and prints the URL its WebView loaded, together with the
 * class registered as VideoJsBridge; it asserts nothing.
 */
package com.lanvivio.videoshare;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app in its host, Robolectric, and prints what MainActivity loaded: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup() runs the activity through create, start and resume.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView webView = shadowOf(MainActivity.webView);
        System.out.println("MainActivity loaded " + webView.getLastLoadedUrl() + " with the bridge VideoJsBridge: "
                + webView.getJavascriptInterface("VideoJsBridge").getClass().getName());
    }
}
