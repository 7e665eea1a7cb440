/*
 * Exercises the plug-in's static form as the engine uses it: setUp launches the app into the Unity
 * proxy activity so the static Init can attach its WebView to UnityPlayer.currentActivity, and
 * tests then drive that WebView's clients by hand in place of a renderer. Results show up in the
 * native side's log tag or in the Recorder.
 */
package com.valtavia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ConsoleMessage.MessageLevel;
import android.webkit.WebView;

import com.ralletec.basketballbattle.AndroidHost;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValtaviaWebViewPluginTest {
    private WebView webView;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // The two Impl callback classes hand their calls to native code, so the library must be
        // loaded before either is used.
        System.loadLibrary("enginenative");
        AndroidHost.startNext(AndroidHost.launch());
        // Verbose logging starts off, so console messages reach only OnFailure until a test turns
        // it on.
        ValtaviaWebViewPlugin.SetVerboseLogging(false);
        ValtaviaWebViewPlugin.Init();
        webView = (WebView) AndroidHost.lastAddedView(UnityPlayer.currentActivity);
    }

    @After
    public void tearDown() {
        // Runs even after a test has destroyed the plug-in itself, so a repeated Destroy has to be
        // accepted.
        ValtaviaWebViewPlugin.Destroy();
    }

    @Test
    public void engineDrivesTheWebViewOnTheUnityActivity() throws Exception {
        assertEquals("INITIALIZED", ValtaviaWebViewPlugin.GetWebViewState());
        assertFalse(ValtaviaWebViewPlugin.GetUserAgentField().isEmpty());
        // A fresh WebView stays hidden until SetVisibility(true).
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        ValtaviaWebViewPlugin.LoadHtmlString("<p>s</p>", new WebViewCallbackImpl(5), new WebViewLogCallbackImpl(5));
        assertEquals("<p>s</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // Robolectric renders nothing, so the page finishing is played by hand; in the static form
        // the native success log is expected without idling any looper.
        webView.getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals(List.of("OnSuccess handle=5"), AndroidHost.logged("EngineNative"));

        ValtaviaWebViewPlugin.SetMargins(1, 2, 3, 4);
        ValtaviaWebViewPlugin.SetVisibility(true);
        Recorder.assertPlacedAndShown(webView);

        ValtaviaWebViewPlugin.Destroy();
        assertEquals("NOT_INITIALIZED", ValtaviaWebViewPlugin.GetWebViewState());
        // After Destroy, loads and visibility changes are ignored: the checks below find the
        // earlier page data and visible state unchanged, and the WebView detached and destroyed.
        ValtaviaWebViewPlugin.LoadHtmlString("<p>late</p>", recorder, recorder);
        ValtaviaWebViewPlugin.SetVisibility(false);
        assertEquals("<p>s</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());

        // Init and Destroy on the engine's thread, both queued before the UI thread runs them.
        Thread engine = new Thread(() -> { ValtaviaWebViewPlugin.Init(); ValtaviaWebViewPlugin.Destroy(); });
        engine.start();
        engine.join();
        // The state ends as NOT_INITIALIZED, so Destroy, queued second, takes effect after Init.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NOT_INITIALIZED", ValtaviaWebViewPlugin.GetWebViewState());
    }

    @Test
    public void loadErrorsAndConsoleErrorsReachOnFailure() {
        ValtaviaWebViewPlugin.LoadHtmlString("<p>s</p>", recorder, recorder);
        // The failed page reports no success; the next page does.
        webView.getWebViewClient().onPageStarted(webView, "about:blank", null);
        webView.getWebViewClient().onReceivedError(webView, Recorder.request("https://a.test/"),
                Recorder.error("net::ERR"));
        webView.getWebViewClient().onPageFinished(webView, "about:blank");
        webView.getWebViewClient().onPageStarted(webView, "about:blank", null);
        webView.getWebViewClient().onPageFinished(webView, "about:blank");
        ConsoleMessage error = new ConsoleMessage("m", "page.js", 3, MessageLevel.ERROR);
        webView.getWebChromeClient().onConsoleMessage(error);
        // The console failure text lists message, line number, source and level, one per line.
        String details = "Message: m\nLine Number: 3\nSource ID: page.js\nMessage Level: ERROR";
        assertEquals(List.of(
                "OnFailure Error Message: net::ERR\nURL: https://a.test/\nMethod: GET\nIs Main Frame: true",
                "OnSuccess", "OnFailure " + details), recorder.events);

        recorder.events.clear();
        // With verbose on, a warning goes only to LogWarning, while an error goes to LogError
        // first and still to OnFailure after it.
        ValtaviaWebViewPlugin.SetVerboseLogging(true);
        webView.getWebChromeClient().onConsoleMessage(new ConsoleMessage("m", "page.js", 3, MessageLevel.WARNING));
        webView.getWebChromeClient().onConsoleMessage(error);
        assertEquals(List.of("LogWarning " + details.replace("ERROR", "WARNING"), "LogError " + details,
                "OnFailure " + details), recorder.events);
    }
}
