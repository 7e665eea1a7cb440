/*
 * Hosts a single full-screen WebView over the Unity activity through static entry points and
 * tracks its lifecycle in one shared state field. Init moves the state to INITIALIZING and builds
 * the view on the UI thread. It then ends in INITIALIZED, or in UNSUPPORTED if construction
 * throws, and nothing in the class leaves UNSUPPORTED. LoadHtmlString, SetMargins and
 * SetVisibility check the state on the calling thread and then post their work to the UI thread,
 * so they do nothing until Init's runnable has finished. Page errors, page completion and console
 * errors reach the callback from the latest LoadHtmlString call, and log text goes both to its log
 * callback and to the Android log.
 */
package com.valtavia.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class ValtaviaWebViewPlugin {
    /**
     * Only Init moves the state into INITIALIZING, INITIALIZED or UNSUPPORTED. Destroy returns any
     * state except UNSUPPORTED to NOT_INITIALIZED.
     */
    private enum WebViewState {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
        UNSUPPORTED
    }

    private static final String TAG = "WebViewPlugin";

    /**
     * Init captures this from UnityPlayer.currentActivity, and every UI-thread post goes through
     * it, so a Destroy before any Init only logs and returns.
     */
    private static Activity _activity;
    private static WebView _webView;
    private static String _userAgent;
    /**
     * Each LoadHtmlString call replaces this, and the clients read it when an event arrives, so a
     * late event from an earlier load reports to the newest callback.
     */
    private static WebViewCallback _currentWebViewCallback;
    private static WebViewLogCallback _webViewLogCallback;

    private static WebViewState _webViewState = WebViewState.NOT_INITIALIZED;
    private static boolean _isVerboseLogging = false;

    /**
     * Both the state and the reference are checked because Destroy resets the state at once but
     * clears _webView later on the UI thread.
     */
    private static boolean CheckWebViewInitialized() {
        if (_webViewState != WebViewState.INITIALIZED) {
            logWebViewState("Error: WebView is not initialized");
            return false;
        }

        if (_webView == null) {
            logWebViewState("Error: WebView is null");
            return false;
        }

        return true;
    }

    /**
     * The state is reset before the post, so calls made after Destroy are rejected by
     * CheckWebViewInitialized at once, even though the teardown itself runs later on the UI
     * thread.
     */
    public static void Destroy() {
        if (_webViewState != WebViewState.UNSUPPORTED) {
            _webViewState = WebViewState.NOT_INITIALIZED;
        }

        if (_activity == null) {
            logWebViewState("Error: Activity is null");
            return;
        }
        
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_webView == null) {
                    logWebViewState("WebView is already null, skipping destroy");
                    return;
                }

                _webView.stopLoading();

                // Drops runnables still queued on the view's handler so none of them run against
                // the destroyed view.
                if (_webView.getHandler() != null) {
                    _webView.getHandler().removeCallbacksAndMessages(null);
                }

                _webView.setWebViewClient(null);
                _webView.clearCache(true);
                _webView.clearHistory();
                _webView.pauseTimers();
                _webView.onPause();
                ((ViewGroup) _webView.getParent()).removeView(_webView);
                _webView.destroy();
                _webView = null;

                // An Init still queued when Destroy reset the state has set INITIALIZED since.
                if (_webViewState == WebViewState.INITIALIZED) {
                    _webViewState = WebViewState.NOT_INITIALIZED;
                }

                logWebViewState("WebView destroyed successfully");
            }
        });
    }

    public static String GetUserAgentField() {
        return _userAgent;
    }

    public static String GetWebViewState() {
        return _webViewState.name();
    }

    /**
     * Returns with the state INITIALIZING and creates the view later on the UI thread, so
     * GetWebViewState reads INITIALIZED or UNSUPPORTED only once that runnable has run.
     */
    public static void Init() {
        if (_webViewState == WebViewState.UNSUPPORTED) {
            logWebViewState("WebView is unsupported");
            return;
        }

        if (_webViewState == WebViewState.INITIALIZED) {
            logWebViewState("WebView is already initialized");
            return;
        }

        if (_webViewState == WebViewState.INITIALIZING) {
            logWebViewState("WebView is already initializing");
            return;
        }

        // Set before posting so a second Init on the calling thread is turned away by the checks
        // above instead of creating a second view.
        _webViewState = WebViewState.INITIALIZING;

        _activity = UnityPlayer.currentActivity;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {                
                    _webView = new WebView(_activity);
                    _webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    _activity.addContentView(_webView, _webView.getLayoutParams());
                    // Destroy pauses the JavaScript timers of every WebView in the process.
                    _webView.resumeTimers();
                    // Starts hidden until SetVisibility(true) is called.
                    _webView.setVisibility(View.INVISIBLE);

                    _webView.setWebViewClient(_webViewClient);
                    _webView.setWebChromeClient(_webChromeClient);

                    WebSettings webSettings = _webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);

                    // Cached so GetUserAgentField can read it from any thread without touching the
                    // WebView. It stays null until this runnable has run.
                    _userAgent = webSettings.getUserAgentString();

                    _webViewState = WebViewState.INITIALIZED;
                } 
                catch (Exception e)
                {
                    // Any exception while the view is built marks it unsupported for the rest of
                    // the process, so every later Init returns at once.
                    _webViewState = WebViewState.UNSUPPORTED;

                    logWebViewState("Error initializing WebView: " + e.getMessage());
                }
            }
        });
    }

    private static WebViewClient _webViewClient  = new WebViewClient() {
        // Set by an error and cleared when the next page starts, so a page that failed before it
        // finished reports no success.
        private boolean _pageFailed = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            _pageFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Example: an error calls onReceivedError, which reports OnFailure and sets the flag,
            // so the following onPageFinished skips OnSuccess. A load without errors reports
            // OnSuccess here instead.
            if (!_pageFailed) {
                _currentWebViewCallback.OnSuccess();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The frame flag is included because this callback also fires for subresources, and
            // any such error marks the whole page as failed.
            String errorString = "Error Message: " + error.getDescription() + 
                                    "\nURL: " + request.getUrl() +
                                    "\nMethod: " + request.getMethod() + 
                                    "\nIs Main Frame: " + request.isForMainFrame();

            if (_isVerboseLogging) {
                logError(errorString);
            }
            _pageFailed = true;
            _currentWebViewCallback.OnFailure(errorString);
        }
    };

    private static WebChromeClient _webChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // The level name is upper case, for example ERROR, so the comparisons below ignore
            // case. Levels such as DEBUG and TIP fall to the final branch.
            String messageLevel = message.messageLevel().name();

            if (_isVerboseLogging) {
                String logMessage = "Message: " + message.message() + 
                                    "\nLine Number: " + message.lineNumber() + 
                                    "\nSource ID: " + message.sourceId() +
                                    "\nMessage Level: " + messageLevel;

                if ("log".equalsIgnoreCase(messageLevel)) {
                    logDefault(logMessage);
                }
                else if ("warning".equalsIgnoreCase(messageLevel)) {
                    logWarning(logMessage);
                }
                else if ("error".equalsIgnoreCase(messageLevel)) {
                    logError(logMessage);
                    // Only error-level messages report a failure, in both modes. The quiet branch
                    // below builds the same text but does not log it.
                    _currentWebViewCallback.OnFailure(logMessage);
                }
                else if ("info".equalsIgnoreCase(messageLevel)) {
                    logInfo(logMessage);
                }
                else {
                    logDefault(logMessage);
                }
            }
            else {
                if ("error".equalsIgnoreCase(messageLevel)) {
                    String logMessage = "Message: " + message.message() + 
                        "\nLine Number: " + message.lineNumber() + 
                        "\nSource ID: " + message.sourceId() +
                        "\nMessage Level: " + messageLevel;
                    _currentWebViewCallback.OnFailure(logMessage);
                }
            }

            return super.onConsoleMessage(message);
        }
    };

    /**
     * Both callbacks are stored before the post so they are in place before the page raises
     * events. The check is repeated on the UI thread because Destroy may run in between.
     */
    public static void LoadHtmlString(String htmlContent, WebViewCallback webViewCallback, WebViewLogCallback webViewLogCallback) {
        if (!CheckWebViewInitialized())
        {
            return;
        }

        _currentWebViewCallback = webViewCallback;
        _webViewLogCallback = webViewLogCallback;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CheckWebViewInitialized())
                {
                    return;
                }

                logWebViewState("Loading HTML content... " + htmlContent);
                // With a null base URL, relative links in the HTML have nothing to resolve
                // against. The final null leaves the history URL unset.
                _webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        });
    }

    /**
     * Margins are in pixels. Example: SetMargins(0, 100, 0, 0) leaves a 100-pixel strip at the
     * top, and the view fills the rest.
     */
    public static void SetMargins(final int left, final int top, final int right, final int bottom) {
        if (!CheckWebViewInitialized())
        {
            return;
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the reference is checked here, so a change posted just before Destroy still
                // applies if it runs before the teardown.
                if (_webView == null)
                {
                    return;
                }

                // These FrameLayout params replace the plain ViewGroup params set in Init so that
                // the margins take effect.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 
                    FrameLayout.LayoutParams.MATCH_PARENT, 
                    Gravity.NO_GRAVITY
                );
                params.setMargins(left, top, right, bottom);
                _webView.setLayoutParams(params);
            }
        });
    }

    /**
     * Not posted to the UI thread; the flag applies to the next log message or page event.
     */
    public static void SetVerboseLogging(boolean isEnabled) {
        _isVerboseLogging = isEnabled;
    }

    public static void SetVisibility(final boolean visibility) {
        if (!CheckWebViewInitialized())
        {
            return;
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_webView == null)
                {
                    return;
                }

                if (visibility)
                {
                    _webView.setVisibility(View.VISIBLE);
                }
                else
                {
                    _webView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Each log helper forwards to the callback from the latest LoadHtmlString when one is set, and
     * it always writes to the Android log under TAG.
     */
    private static void logDefault(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogDefault(message);
        }
        Log.d(TAG, message);
    }

    private static void logError(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogError(message);
        }
        Log.e(TAG, message);
    }

    private static void logInfo(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogInfo(message);
        }
        Log.i(TAG, message);
    }

    private static void logWarning(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogWarning(message);
        }
        Log.w(TAG, message);
    }

    /**
     * State messages are dropped unless verbose logging is on.
     */
    private static void logWebViewState(String message) {
        if (_isVerboseLogging) {
            logDefault(message);
        }
    }
}
