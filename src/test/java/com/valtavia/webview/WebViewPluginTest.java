/*
 * Exercises the plug-in's instance form on a plain Robolectric activity, with a new plugin per
 * test. Success is posted on the plug-in's handler thread, so tests advance that looper's clock to
 * see it, while console failures and log calls arrive at once. Cases cover loading, placement and
 * teardown, the success delay and its cancelling, console routing, refused calls outside Init and
 * Destroy, and the two Impl classes' native calls.
 */
package com.valtavia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ConsoleMessage.MessageLevel;
import android.webkit.WebView;

import com.ralletec.basketballbattle.AndroidHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    private Activity activity;
    private WebViewPlugin plugin;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        System.loadLibrary("enginenative");
        // Init is handed this activity directly, so no app launch is needed here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new WebViewPlugin();
    }

    /**
     * Advances only the plug-in's handler looper by the given time, running the tasks that fall
     * due within it.
     */
    private void idle(long millis) {
        shadowOf(plugin._handlerThread.getLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Fixed text, source and line, so only the level varies between calls.
     */
    private void console(MessageLevel level) {
        plugin._webChromeClient.onConsoleMessage(new ConsoleMessage("m", "page.js", 3, level));
    }

    @Test
    public void engineLoadsAPageAndItsSuccessReachesNativeCode() {
        plugin.Init(activity);
        assertEquals("INITIALIZED", plugin.GetWebViewState());
        assertFalse(plugin.GetUserAgentField().isEmpty());
        // Init must have added the plug-in's own WebView as the newest child of the activity's
        // content.
        WebView webView = (WebView) AndroidHost.lastAddedView(activity);
        assertSame(plugin._webView, webView);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        plugin.LoadHtmlString("<p>hi</p>", new WebViewCallbackImpl(41), new WebViewLogCallbackImpl(41));
        assertEquals("<p>hi</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        webView.getWebViewClient().onPageFinished(webView, "about:blank");
        // Success comes one second after the page finishes, so the looper is advanced that far
        // before the native log is read.
        idle(1000);
        assertEquals(List.of("OnSuccess handle=41"), AndroidHost.logged("EngineNative"));

        plugin.SetMargins(1, 2, 3, 4);
        plugin.SetVisibility(true);
        Recorder.assertPlacedAndShown(webView);
        plugin.Destroy();
        assertEquals("NOT_INITIALIZED", plugin.GetWebViewState());
        assertNull(plugin._webView);
    }

    @Test
    public void successComesOneSecondAfterThePageFinishesAndALoadErrorCancelsIt() {
        plugin.Init(activity);
        plugin.LoadHtmlString("<p>a</p>", recorder, recorder);
        plugin._webViewClient.onPageFinished(plugin._webView, "about:blank");
        // At 999 ms nothing has arrived; one more millisecond makes exactly 1000 and releases the
        // OnSuccess.
        idle(999);
        assertTrue(recorder.events.isEmpty());
        idle(1);
        assertEquals(List.of("OnSuccess"), recorder.events);

        recorder.events.clear();
        // A finish followed by two errors within the second: both errors give OnFailure, and the
        // pending success never comes even after a full second.
        plugin._webViewClient.onPageFinished(plugin._webView, "about:blank");
        plugin._webViewClient.onReceivedError(plugin._webView, Recorder.request("https://a.test/x.png"),
                Recorder.error("net::ERR"));
        // The older four-argument error callback has no request, so its text says details are
        // unavailable instead of giving method and frame.
        plugin._webViewClient.onReceivedError(plugin._webView, -2, "lost", "https://a.test/");
        idle(1000);
        assertEquals(List.of(
                "OnFailure Error Message: net::ERR\nURL: https://a.test/x.png\nMethod: GET\nIs Main Frame: true",
                "OnFailure Error Message: lost\nURL: https://a.test/\nAdditional details not available (API level < 21)"),
                recorder.events);

        // A page whose error comes before it finishes reports no success; the next page does.
        recorder.events.clear();
        plugin._webViewClient.onPageStarted(plugin._webView, "about:blank", null);
        plugin._webViewClient.onReceivedError(plugin._webView, -2, "lost", "https://a.test/");
        plugin._webViewClient.onPageFinished(plugin._webView, "about:blank");
        plugin._webViewClient.onPageStarted(plugin._webView, "about:blank", null);
        plugin._webViewClient.onPageFinished(plugin._webView, "about:blank");
        idle(1000);
        // The first event may be any failure text; the check is that exactly two events arrive and
        // the second is OnSuccess.
        assertEquals(List.of(recorder.events.get(0), "OnSuccess"), recorder.events);
    }

    @Test
    public void consoleErrorsFailTheLoadAndVerboseLoggingRoutesEachLevel() {
        plugin.Init(activity);
        plugin.LoadHtmlString("<p>a</p>", recorder, recorder);
        // With verbose off, a LOG message yields nothing and an ERROR message yields only
        // OnFailure.
        console(MessageLevel.LOG);
        console(MessageLevel.ERROR);
        String details = "Message: m\nLine Number: 3\nSource ID: page.js\nMessage Level: ERROR";
        assertEquals(List.of("OnFailure " + details), recorder.events);

        recorder.events.clear();
        // With verbose on, LOG and TIP go to LogDefault, WARNING and ERROR to their own methods,
        // and ERROR then also to OnFailure.
        plugin.SetVerboseLogging(true);
        console(MessageLevel.LOG);
        console(MessageLevel.WARNING);
        console(MessageLevel.ERROR);
        console(MessageLevel.TIP);
        List<String> kinds = new ArrayList<>();
        for (String event : recorder.events) {
            // Cuts each event at its first space; every event here carries a message, so each has
            // one.
            kinds.add(event.substring(0, event.indexOf(' ')));
        }
        assertEquals(List.of("LogDefault", "LogWarning", "LogError", "OnFailure", "LogDefault"), kinds);
        assertEquals("LogError " + details, recorder.events.get(2));
        // The same details text is also written to the Android log under the plug-in's tag, as its
        // third entry.
        assertEquals(details, AndroidHost.logged("WebViewPlugin").get(2));
    }

    @Test
    public void callsBeforeInitWithoutAnActivityOrAfterDestroyAreRefusedUntilTheNextInit() throws Exception {
        // None of these may set anything up: Destroy before Init, Init with a null activity, and a
        // load or visibility change with no WebView.
        plugin.SetVerboseLogging(true);
        plugin.Destroy();
        plugin.Init(null);
        plugin.LoadHtmlString("<p>a</p>", recorder, recorder);
        plugin.SetVisibility(true);
        assertEquals("NOT_INITIALIZED", plugin.GetWebViewState());
        assertNull(plugin._webView);
        assertNull(plugin._currentWebViewCallback);

        plugin.Init(activity);
        WebView webView = plugin._webView;
        plugin.Destroy();
        // After Destroy the old WebView must get no load and no visibility change, and the late
        // load's callback must not be kept.
        plugin.LoadHtmlString("<p>late</p>", recorder, recorder);
        plugin.SetVisibility(true);
        plugin.Destroy();
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertNull(webView.getParent());
        assertNull(plugin._currentWebViewCallback);
        assertEquals("NOT_INITIALIZED", plugin.GetWebViewState());

        // Init and Destroy on the engine's thread, both queued before the UI thread runs them.
        Thread engine = new Thread(() -> { plugin.Init(activity); plugin.Destroy(); });
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NOT_INITIALIZED", plugin.GetWebViewState());
        // A full Init after the refused and cancelled calls works normally, so no refusal leaves
        // the plugin stuck.
        plugin.Init(activity);
        plugin.LoadHtmlString("<p>again</p>", recorder, recorder);
        plugin._webViewClient.onPageFinished(plugin._webView, "about:blank");
        idle(1000);
        assertEquals(List.of("OnSuccess"), recorder.events);
    }

    @Test
    public void eachImplCallReachesNativeCodeWithItsHandleAndMessage() {
        WebViewCallbackImpl callback = new WebViewCallbackImpl(7);
        WebViewLogCallbackImpl log = new WebViewLogCallbackImpl(8);
        // Each Impl call reaches native code before returning, so the log is read without idling;
        // each line names the method, the handle and any message.
        callback.OnSuccess();
        callback.OnFailure("f");
        log.LogDefault("d");
        log.LogError("e");
        log.LogInfo("i");
        log.LogWarning("w");
        assertEquals(List.of("OnSuccess handle=7", "OnFailure handle=7: f", "LogDefault handle=8: d",
                "LogError handle=8: e", "LogInfo handle=8: i", "LogWarning handle=8: w"), AndroidHost.logged("EngineNative"));
    }
}
