package com.valtavia.webview;

/**
 * Bridges WebViewLogCallback messages into native code, with one native method per log level, each
 * passing nativeHandle back along with the message.
 */
public class WebViewLogCallbackImpl implements WebViewLogCallback {
    //The handle to the native callback.
    public long nativeHandle;

    public WebViewLogCallbackImpl(long nativeHandle) {
        // The handle is stored unchanged and sent on every call; nothing here checks or clears it.
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void LogDefault(String message) {
        nativeLogDefault(nativeHandle, message);
    }

    @Override
    public void LogError(String message) {
        nativeLogError(nativeHandle, message);
    }

    @Override
    public void LogInfo(String message) {
        nativeLogInfo(nativeHandle, message);
    }

    @Override
    public void LogWarning(String message) {
        nativeLogWarning(nativeHandle, message);
    }

    //Called by the WebViewLogCallback Interface when LogDefault gets invoked.
    private native void nativeLogDefault(long nativeHandle, String message);

    //Called by the WebViewLogCallback Interface when LogError gets invoked.
    private native void nativeLogError(long nativeHandle, String message);

    //Called by the WebViewLogCallback Interface when LogInfo gets invoked.
    private native void nativeLogInfo(long nativeHandle, String message);

    //Called by the WebViewLogCallback Interface when LogWarning gets invoked.
    private native void nativeLogWarning(long nativeHandle, String message);
}
