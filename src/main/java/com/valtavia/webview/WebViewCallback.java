package com.valtavia.webview;

/**
 * Receives the result of a page load.
 */
public interface WebViewCallback {
    void OnFailure(String errorMessage);

    void OnSuccess();
}
