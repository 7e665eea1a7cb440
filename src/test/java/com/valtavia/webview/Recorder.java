/*
 * One object passed as both callback and log callback: each call becomes a string in events, the
 * method name followed by its argument, or just "OnSuccess".
 */
package com.valtavia.webview;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records what the plug-in reports, makes the renderer's error arguments, and checks where
 * SetMargins(1, 2, 3, 4) and SetVisibility(true) put the view.
 */
class Recorder implements WebViewCallback, WebViewLogCallback {
    /**
     * Copy-on-write, since the instance plug-in's delayed success runs on its handler thread while
     * the test thread reads and clears the list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Override public void OnFailure(String errorMessage) { events.add("OnFailure " + errorMessage); }
    @Override public void OnSuccess() { events.add("OnSuccess"); }
    @Override public void LogDefault(String message) { events.add("LogDefault " + message); }
    @Override public void LogError(String message) { events.add("LogError " + message); }
    @Override public void LogInfo(String message) { events.add("LogInfo " + message); }
    @Override public void LogWarning(String message) { events.add("LogWarning " + message); }

    /**
     * The cast needs the WebView in a FrameLayout parent such as the activity's content frame; the
     * expected list ties SetMargins' four arguments, in order, to left, top, right and bottom.
     */
    static void assertPlacedAndShown(WebView webView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(List.of(1, 2, 3, 4), List.of(params.leftMargin, params.topMargin, params.rightMargin,
                params.bottomMargin));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /**
     * Plays the renderer's request for a failed load; its URL, GET method and main-frame flag are
     * what the failure text reports.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static WebResourceError error(String description) {
        return new WebResourceError() {
            // Only the description appears in the failure text the tests expect; this code is not
            // part of it.
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return description; }
        };
    }
}
