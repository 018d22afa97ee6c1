/*
 * Robolectric tests for MainActivity itself, apart from sharing: startup of the WebView with its
 * VideoJsBridge object, the portal token read from cookies, the back key, the JavaScript-callable
 * methods (version, debug/logToWeb, color, open_link), the stay_in_dy receiver, and resizing for
 * the soft keyboard. Each test starts the activity through TestApp, which resets static state
 * first. Methods that post work to the main thread are followed by TestApp.idle() before the
 * assertions run.
 */
package com.lanvivio.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsThePortalWithTheBridge() {
        MainActivity activity = TestApp.start();
        ShadowWebView webView = shadowOf(MainActivity.webView);
        // Startup must load the portal page, enable JavaScript and expose the activity itself to
        // scripts under the name VideoJsBridge.
        assertEquals("https://portal.example/", webView.getLastLoadedUrl());
        assertTrue(MainActivity.webView.getSettings().getJavaScriptEnabled());
        assertSame(activity, webView.getJavascriptInterface("VideoJsBridge"));
        assertNull(activity.getSupportActionBar());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        // The lifecycle observer is expected to log only start and resume during setup, in that
        // order.
        assertEquals("[start, resume]", ShadowLog.getLogsForTag("LifeOb").stream()
                .map(log -> log.msg).collect(Collectors.toList()).toString());
    }

    @Test
    public void apiCallsSendTheTokenFromThePortalCookie() throws Exception {
        // The cookie is set before the activity starts, so getToken() can read it from the
        // portal's URL.
        CookieManager.getInstance().setCookie("https://portal.example/", "token=abc123");
        MockWebServer server = TestApp.portal(Collections.singletonMap("ksifauth", "{\"data\":0}"));
        MainActivity activity = TestApp.start();
        assertEquals("abc123", MainActivity.getToken());
        // checkKsLogin returns true for the ksifauth data 0 answer, and its request carries the
        // token as a header.
        assertTrue(activity.checkKsLogin());
        RecordedRequest request = TestApp.takeRequest(server, "ksifauth");
        assertEquals("abc123", request.getHeader("token"));
        server.shutdown();
    }

    @Test
    public void backKeyGoesBackInTheWebViewWhenItCan() {
        TestApp.start();
        ShadowWebView webView = shadowOf(MainActivity.webView);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // the key listener as the view system calls it (Robolectric's WebView does not pass keys on to it)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(MainActivity.webView, "mListenerInfo"), "mOnKeyListener");
        webView.setCanGoBack(false);
        // The listener must leave the event unhandled when there is no page to go back to, so the
        // activity's own back handling can run.
        assertFalse(keys.onKey(MainActivity.webView, KeyEvent.KEYCODE_BACK, back));
        webView.setCanGoBack(true);
        assertTrue(keys.onKey(MainActivity.webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, webView.getGoBackInvocations());
    }

    @Test
    public void versionAnswersTheAppVersion() {
        assertEquals("{\"version\":\"1.0.2\",\"env\":\"release\"}", TestApp.start().version());
    }

    @Test
    public void debugAlsoLogsToThePageConsole() {
        MainActivity activity = TestApp.start();
        ShadowWebView webView = shadowOf(MainActivity.webView);
        // Before debug() is called, logToWeb loads nothing, so the last loaded URL is still the
        // portal.
        activity.logToWeb("before");
        TestApp.idle();
        assertEquals("https://portal.example/", webView.getLastLoadedUrl());
        activity.debug();
        activity.logToWeb("after");
        TestApp.idle();
        // In debug mode the message, prefixed with "from app:", is written to the page console
        // through a javascript: URL.
        assertEquals("javascript:console.log(\"from app:after\")", webView.getLastLoadedUrl());
    }

    @Test
    public void colorSetsTheStatusBar() {
        MainActivity activity = TestApp.start();
        activity.color(255, 10, 20, 30);
        TestApp.idle();
        // The four arguments are alpha, red, green and blue, as Color.argb takes them.
        assertEquals(Color.argb(255, 10, 20, 30), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void openLinkOpensTheMiniAppOfThePageType() {
        TestApp.install("com.smile.gifmaker");
        MainActivity activity = TestApp.start();
        // Type 2 opens a Douyin mini-app link and type 3 a Kuaishou one. Other types, such as 7,
        // start nothing.
        activity.open_link(2, "tt1", "pages/a");
        assertEquals("snssdk1128://microapp?version=v2&app_id=tt1&scene=024007&version_type=current&start_page=pages/a",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.open_link(3, "ks1", "pages/b");
        assertEquals("kwai://miniapp?appId=ks1&path=pages/b", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.open_link(7, "x", "pages/c");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openLinkUsesNebulaWhenOnlyNebulaIsInstalled() {
        TestApp.install("com.kuaishou.nebula");
        MainActivity activity = TestApp.start();
        activity.open_link(3, "ks1", "pages/b");
        // With only the nebula package installed, the ksnebula scheme replaces kwai.
        assertEquals("ksnebula://miniapp?appId=ks1&path=pages/b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void stayInDyBroadcastShowsItsAction() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("stay_in_dy").setClass(RuntimeEnvironment.getApplication(), StayInDyReceiver.class));
        TestApp.idle();
        assertEquals("第三方接收到广播：action = stay_in_dy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contentFollowsTheVisibleFrameWhenTheSoftKeyboardComesAndGoes() {
        MainActivity activity = TestApp.start();
        View content = MainActivity.webView;
        int height = content.getHeight();
        int screen = content.getRootView().getHeight();
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Halving the display's height imitates a keyboard taking half the screen. The content
        // height then becomes the visible height plus the status bar; for example, a 1,000-pixel
        // screen gives 500 plus the status bar height.
        display.setHeight(screen / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(screen / 2 + statusBar, content.getLayoutParams().height);
        display.setHeight(screen - screen / 5);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // When the visible area grows back to four fifths of the screen, the content returns to
        // the height it had before the keyboard appeared.
        assertEquals(height, content.getLayoutParams().height);
    }
}
