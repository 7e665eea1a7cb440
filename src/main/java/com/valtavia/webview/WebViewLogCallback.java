package com.valtavia.webview;

/**
 * Receives the plug-in's log messages, one method per log level.
 */
public interface WebViewLogCallback {
    void LogDefault(String message);

    void LogError(String message);

    void LogInfo(String message);

    void LogWarning(String message);
}
