package com.valtavia.webview;

/**
 * Bridges WebViewCallback results into native code; every call passes nativeHandle back so the
 * native side can tell which receiver it belongs to.
 */
public class WebViewCallbackImpl implements WebViewCallback {
    //The handle to the native callback.
    public long nativeHandle;

    public WebViewCallbackImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void OnFailure(String errorMessage) {
        nativeOnFailure(nativeHandle, errorMessage);
    }

    @Override
    public void OnSuccess() {
        nativeOnSuccess(nativeHandle);
    }

    //Called by the WebViewCallback Interface when OnFailure gets invoked.
    private native void nativeOnFailure(long nativeHandle, String errorMessage);

    //Called by the WebViewCallback Interface when OnSuccess gets invoked.
    private native void nativeOnSuccess(long nativeHandle);
}
