package com.valtavia.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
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

/**
 * Drives one hidden WebView inside an Activity. Public methods may be called from any thread. View
 * work is posted to the UI thread, and success notifications run on _handlerThread.
 */
public class WebViewPlugin {
    // Enum to represent the state of the WebView
    public enum WebViewState {
        /**
         * UNSUPPORTED is terminal: Init refuses it and Destroy keeps it, so a failed creation is
         * never retried.
         */
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
        UNSUPPORTED
    }

    //Member variables
    public WebViewState _webViewState = WebViewState.NOT_INITIALIZED;
    public boolean _isVerboseLogging = false;
    public final HandlerThread _handlerThread;
    public final Handler _handler;
    public WebView _webView;
    public String _userAgent;
    public Activity _activity;
    public WebViewCallback _currentWebViewCallback;
    public WebViewLogCallback _webViewLogCallback;

    //Constructor
    public WebViewPlugin() {
        // The thread is started before its looper is fetched. _handler only carries the delayed
        // success notification.
        _handlerThread = new HandlerThread("WebViewHandlerThread");
        _handlerThread.start();
        _handler = new Handler(_handlerThread.getLooper());
        _webView = null;
        _userAgent = "";
        _activity = null;
        _currentWebViewCallback = null;
        _webViewLogCallback = null;
    }

    //Private Methods

    //Checks whether the WebView is Initialized.
    private boolean CheckWebViewInitialized() {
        String logMessage = "";
        // Checked in this order, so only the first failing reason is reported, and only when
        // verbose logging is on.
        if(_webViewState != WebViewState.INITIALIZED)
        {
            logMessage = "Error: WebView is not initialized";
        }
        else if (_webView == null)
        {
            logMessage = "Error: WebView is null";
        }
        else if (_activity == null)
        {
            logMessage = "Error: Activity is null";
        }
        else
        {
            //Success
            return true;
        }

        //Log only if the verbose flags is set
        logWebViewState(logMessage);
        return false;
    }

    /**
     * These helpers always write to logcat and also forward to the log callback when one is set.
     * They do not check the verbose flag.
     */
    private void logDefault(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogDefault(message);
        }
        Log.d("WebViewPlugin", message);
    }

    private void logError(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogError(message);
        }
        Log.e("WebViewPlugin", message);
    }

    private void logInfo(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogInfo(message);
        }
        Log.i("WebViewPlugin", message);
    }

    private void logWarning(String message) {
        if (_webViewLogCallback != null) {
            _webViewLogCallback.LogWarning(message);
        }
        Log.w("WebViewPlugin", message);
    }


    //Logs the given message if verbose logging is enabled.
    private void logWebViewState(String logMessage)
    {
        if(_isVerboseLogging)
        {
            logDefault(logMessage);
        }
    }
    //Destroys the WebView
    //At first, stops all ongoing actions, like loading and network activity
    //Then removes all callbacks and messages from the WebView's handler
    //Then detaches the WebViewClient
    //Then clears the cache and history
    //Then stops timers and activity
    //Then destroys the WebView
    public void Destroy() {
        // The state is reset right away on the calling thread, so later public calls fail
        // CheckWebViewInitialized before the UI-thread teardown runs.
        if(_webViewState != WebViewState.UNSUPPORTED) {
            _webViewState = WebViewState.NOT_INITIALIZED;
        }
        // If Init was never called, there is no Activity to post to and nothing is torn down.
        if (_activity == null) {
            logWebViewState("Error: Activity is null");
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_webView == null)
                {
                    logWebViewState("WebView is already null, skipping destroy");
                    return;
                }

                // Drops a success still waiting out its delay after onPageFinished, so it is never
                // delivered. The thread keeps running for a later Init.
                _handler.removeCallbacksAndMessages(null);

                // Stop any ongoing actions
                _webView.stopLoading();

                // Remove all callbacks and messages from the WebView's handler
                if (_webView.getHandler() != null) {
                    // A null token removes every pending callback and message on that handler.
                    _webView.getHandler().removeCallbacksAndMessages(null);
                }

                // Detach the WebViewClient
                _webView.setWebViewClient(null);

                // Clear the cache and history
                _webView.clearCache(true);
                _webView.clearHistory();

                // pauseTimers applies to every WebView in the process, not only this one.
                _webView.pauseTimers();

                // Stop any ongoing activity in the WebView
                _webView.onPause();

                // Take it out of the activity's content view, where Init added it, and destroy it
                ((ViewGroup) _webView.getParent()).removeView(_webView);
                _webView.destroy();

                // Nulled so a repeated Destroy takes the early return above.
                _webView = null;
                // An Init still queued when Destroy reset the state has set INITIALIZED since.
                if (_webViewState == WebViewState.INITIALIZED) {
                    _webViewState = WebViewState.NOT_INITIALIZED;
                }
                logWebViewState("WebView destroyed successfully");
            }
        });
    }

    // Get the user agent field
    public String GetUserAgentField() {
        return _userAgent;
    }

    // Get the state of the WebView and returns a string
    public String GetWebViewState() {
        return _webViewState.name();
    }

    //Initializes the WebView component on the given Activity context.
    //At first, sets the WebViewState to INITIALIZING.
    //Then creates a new WebView instance and adds it to the content of the activity.
    //Then sets the visibility of the WebView to INVISIBLE.
    //Then sets the WebViewClient and WebChromeClient of the WebView.
    //Then sets the WebView settings.
    //Then Sets the user agent field.
    //Then sets the WebViewState to INITIALIZED.
    public void Init(Activity activityContext) {
        // Only NOT_INITIALIZED with a non-null Activity gets past these checks.
        if (_webViewState == WebViewState.UNSUPPORTED) {
            logWebViewState("WebView is unsupported");
            return;
        } else if (_webViewState == WebViewState.INITIALIZED) {
            logWebViewState("WebView is already initialized");
            return;
        } else if (_webViewState == WebViewState.INITIALIZING) {
            logWebViewState("WebView is already initializing");
            return;
        }
        else if(activityContext == null) {
            logWebViewState("Activity is null");
            return;
        }

        // Set before posting, so a second Init that arrives before the UI thread runs returns
        // early.
        _webViewState = WebViewState.INITIALIZING;
        _activity = activityContext;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Create a new WebView instance and add it to the content of the activity
                    _webView = new WebView(_activity);
                    _webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    _activity.addContentView(_webView, _webView.getLayoutParams());
                    // Destroy pauses the JavaScript timers of every WebView in the process.
                    _webView.resumeTimers();

                    // Added hidden; it only appears after SetVisibility(true).
                    _webView.setVisibility(View.INVISIBLE);

                    // Set the WebViewClient and WebChromeClient
                    _webView.setWebViewClient(_webViewClient);
                    _webView.setWebChromeClient(_webChromeClient);

                    // Set WebView settings
                    WebSettings webSettings = _webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // Enable mixed content (HTTP and HTTPS) for passive content such as images and media
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                    // Read only here, so GetUserAgentField returns "" until initialization
                    // completes.
                    _userAgent = webSettings.getUserAgentString();
                    _webViewState = WebViewState.INITIALIZED;
                }
                catch (Exception e)
                {
                    // Any exception during creation marks the plugin UNSUPPORTED for good.
                    _webViewState = WebViewState.UNSUPPORTED;
                    logWebViewState("Error initializing WebView: " + e.getMessage());
                }
            }
        });
    }

    //Loads the given html string into the WebView.
    //At first, sets the _currentWebViewCallback and _webViewLogCallback to the given callbacks.
    //Then loads the given html string into the WebView.
    public void LoadHtmlString(String htmlString, WebViewCallback webViewCallback,
                               WebViewLogCallback webViewLogCallback) {
        // Checked on the caller's thread and again on the UI thread, because Destroy may run in
        // between.
        if(!CheckWebViewInitialized())
            return;


        // Replaces the previous callbacks. successRunnable reads _currentWebViewCallback when it
        // runs, so a pending success from an earlier page reaches the new callback.
        _currentWebViewCallback = webViewCallback;
        _webViewLogCallback = webViewLogCallback;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!CheckWebViewInitialized())
                    return;

                // Load the HTML string
                _webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
            }
        });
    }

    //Set the margins of the WebView
    public void SetMargins(int left, int top, int right, int bottom) {
        if(!CheckWebViewInitialized())
            return;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create new layout params and set the margins
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.NO_GRAVITY);
                params.setMargins(left, top, right, bottom);
                _webView.setLayoutParams(params);
            }
        });
    }

    //Set verbose logging flag
    public void SetVerboseLogging(boolean isVerboseLogging)
    {
        _isVerboseLogging = isVerboseLogging;
    }

    // Toggle the visibility of the WebView
    public void SetVisibility(boolean visibility) {
        if(!CheckWebViewInitialized())
            return;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }


        public final WebViewClient _webViewClient = new WebViewClient() {
            // A single instance, so handleError can cancel a pending success with removeCallbacks.
            public final Runnable successRunnable = new Runnable() {
                @Override
                public void run() {
                    if(_currentWebViewCallback != null) {
                        _currentWebViewCallback.OnSuccess();
                    }
                }
            };

            // Success is reported 1000 ms after onPageFinished. An error inside that window
            // cancels it.
            public static final int DELAY_MILLIS = 1000;

            // Set by an error and cleared when the next page starts, so a page that failed before
            // it finished reports no success.
            private boolean _pageFailed = false;

            //Notifies the abort callback with reason of error, in case of an error occurred.
            private void handleError(WebView view, String description, String failingUrl, WebResourceRequest request) {
                // Sub-resource errors also cancel success and report failure; isForMainFrame is
                // only included in the message text.
                _handler.removeCallbacks(successRunnable);
                _pageFailed = true;
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append("Error Message: ").append(description);
                errorMessage.append("\nURL: ").append(failingUrl);
                if (request != null) {
                    errorMessage.append("\nMethod: ").append(request.getMethod());
                    errorMessage.append("\nIs Main Frame: ").append(request.isForMainFrame());
                } else {
                    // The legacy overload supplies no request, so this marker line replaces the
                    // method and frame details.
                    errorMessage.append("\nAdditional details not available (API level < 21)");
                }

                if(_currentWebViewCallback != null) {
                    _currentWebViewCallback.OnFailure(errorMessage.toString());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                _pageFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!_pageFailed) {
                    _handler.postDelayed(successRunnable, DELAY_MILLIS);
                }
            }

            // Legacy error callback without request details
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handleError(view, description, failingUrl, null);
            }


            // Error callback with request details
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Both overloads go through handleError, so failures are reported the same way
                // whichever one the platform calls.
                handleError(view, error.getDescription().toString(), request.getUrl().toString(), request);
            }
        };

        public final WebChromeClient _webChromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Level names come from ConsoleMessage.MessageLevel and are compared ignoring
                // case. TIP and DEBUG match no branch and fall through to logDefault.
                String messageLevel = consoleMessage.messageLevel().name();
                if(_isVerboseLogging) {
                    String logDetails = "Message: " + consoleMessage.message() + "\nLine Number: " + consoleMessage.lineNumber() + "\nSource ID: " + consoleMessage.sourceId() + "\nMessage Level: " + messageLevel;
                    if ("log".equalsIgnoreCase(messageLevel))
                    {
                        logDefault(logDetails);
                    }
                    else if ("warning".equalsIgnoreCase(messageLevel))
                    {
                        logWarning(logDetails);
                    }
                    else if ("error".equalsIgnoreCase(messageLevel))
                    {
                        // A JavaScript console error counts as a failure and reaches OnFailure
                        // whether or not verbose logging is on.
                        logError(logDetails);
                        if (_currentWebViewCallback != null) {
                            _currentWebViewCallback.OnFailure(logDetails);
                        }
                    }
                    else if ("info".equalsIgnoreCase(messageLevel))
                    {
                        logInfo(logDetails);
                    }
                    else
                    {
                        logDefault(logDetails);
                    }
                }
                else
                {
                    // With verbose logging off, only errors are acted on and nothing is written to
                    // the logs.
                    if ("error".equalsIgnoreCase(messageLevel))
                    {
                        String logDetails = "Message: " + consoleMessage.message() + "\nLine Number: " + consoleMessage.lineNumber() + "\nSource ID: " + consoleMessage.sourceId() + "\nMessage Level: " + messageLevel;
                        if (_currentWebViewCallback != null) {
                            _currentWebViewCallback.OnFailure(logDetails);
                        }
                    }
                }

                // The default result is returned, so the platform can still log the message on its
                // own.
                return super.onConsoleMessage(consoleMessage);
            }
        };
    }
