package com.ralletec.basketballbattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mbridge.msdk.video.module.Campaign;
import com.mbridge.msdk.video.module.MBridgeVideoView;
import com.mbridge.msdk.video.module.RewardTemplateMode;
import com.unity3d.player.UnityPlayer;
import com.valtavia.webview.ValtaviaWebViewPlugin;
import com.valtavia.webview.WebViewCallbackImpl;
import com.valtavia.webview.WebViewLogCallbackImpl;
import com.valtavia.webview.WebViewPlugin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens the app under Robolectric as a launcher does and prints what happens.
 * Run with: mvn -B test -Dtest=GameExample [-Dhtml='<p>a page</p>']
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        Activity main = AndroidHost.launch();
        System.out.println("toasts shown: " + ShadowToast.shownToastCount()
                + ", each with the text: " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).peekNextStartedActivity();
        System.out.println("MainActivity started: " + started.getComponent().getClassName());
        System.out.println("MainActivity finishing: " + main.isFinishing());
        AndroidHost.startNext(main);
        System.out.println("UnityPlayer.currentActivity: " + UnityPlayer.currentActivity.getClass().getName());

        // The engine: its native side, then its scripts driving the WebView plug-in's static form.
        System.loadLibrary("enginenative");
        ShadowLog.stream = System.out;
        String html = System.getProperty("html", "<p>Hello from the game</p>");
        ValtaviaWebViewPlugin.SetVerboseLogging(true);
        ValtaviaWebViewPlugin.Init();
        System.out.println("static form after Init: " + ValtaviaWebViewPlugin.GetWebViewState()
                + ", user agent: " + ValtaviaWebViewPlugin.GetUserAgentField());
        ValtaviaWebViewPlugin.LoadHtmlString(html, new WebViewCallbackImpl(1), new WebViewLogCallbackImpl(1));
        ValtaviaWebViewPlugin.SetMargins(0, 100, 0, 0);
        ValtaviaWebViewPlugin.SetVisibility(true);
        // Robolectric's WebView renders nothing: the example plays the renderer finishing the page.
        WebView webView = (WebView) AndroidHost.lastAddedView(UnityPlayer.currentActivity);
        webView.getWebViewClient().onPageFinished(webView, "about:blank");
        ValtaviaWebViewPlugin.Destroy();
        System.out.println("static form after Destroy: " + ValtaviaWebViewPlugin.GetWebViewState());

        // The instance form, as the engine's native side calls it, on the same activity.
        WebViewPlugin plugin = new WebViewPlugin();
        plugin.SetVerboseLogging(true);
        plugin.Init(UnityPlayer.currentActivity);
        System.out.println("instance form after Init: " + plugin.GetWebViewState()
                + ", user agent: " + plugin.GetUserAgentField());
        plugin.LoadHtmlString(html, new WebViewCallbackImpl(2), new WebViewLogCallbackImpl(2));
        plugin.SetMargins(0, 100, 0, 0);
        plugin.SetVisibility(true);
        plugin._webView.getWebViewClient().onPageFinished(plugin._webView, "about:blank");
        shadowOf(plugin._handlerThread.getLooper()).idleFor(Duration.ofMillis(1000));
        plugin.Destroy();
        System.out.println("instance form after Destroy: " + plugin.GetWebViewState());
        ShadowLog.stream = null;

        // The ad SDK: a video view with a campaign of its own, its TextView clicked once.
        Campaign campaign = new Campaign(new RewardTemplateMode(1));
        MBridgeVideoView videoView = new MBridgeVideoView(UnityPlayer.currentActivity, campaign);
        videoView.getChildAt(0).performClick();
        System.out.println("ad click: trigger click source " + campaign.triggerClickSource);
        for (String message : AndroidHost.logged("MBridgeVideoView")) {
            System.out.println("ad view logged: " + message);
        }
    }
}
