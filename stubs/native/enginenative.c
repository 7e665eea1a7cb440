/*
 * Stand-in for the game engine's native side, which receives the WebView plug-in's callbacks.
 * Each native method of WebViewCallbackImpl and WebViewLogCallbackImpl hands the call's name, its
 * handle and its message to android.util.Log under one tag, so that it shows in logcat.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void log_call(JNIEnv *env, const char *call, jlong handle, jstring message) {
    const char *text = message ? (*env)->GetStringUTFChars(env, message, NULL) : "";
    size_t size = strlen(call) + strlen(text) + 48;
    char *line = malloc(size);
    snprintf(line, size, message ? "%s handle=%lld: %s" : "%s handle=%lld", call, (long long) handle, text);
    if (message) {
        (*env)->ReleaseStringUTFChars(env, message, text);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "EngineNative"),
                                (*env)->NewStringUTF(env, line));
    free(line);
}

JNIEXPORT void JNICALL Java_com_valtavia_webview_WebViewCallbackImpl_nativeOnFailure(
        JNIEnv *env, jobject self, jlong handle, jstring message) {
    log_call(env, "OnFailure", handle, message);
}

JNIEXPORT void JNICALL Java_com_valtavia_webview_WebViewCallbackImpl_nativeOnSuccess(
        JNIEnv *env, jobject self, jlong handle) {
    log_call(env, "OnSuccess", handle, NULL);
}

JNIEXPORT void JNICALL Java_com_valtavia_webview_WebViewLogCallbackImpl_nativeLogDefault(
        JNIEnv *env, jobject self, jlong handle, jstring message) {
    log_call(env, "LogDefault", handle, message);
}

JNIEXPORT void JNICALL Java_com_valtavia_webview_WebViewLogCallbackImpl_nativeLogError(
        JNIEnv *env, jobject self, jlong handle, jstring message) {
    log_call(env, "LogError", handle, message);
}

JNIEXPORT void JNICALL Java_com_valtavia_webview_WebViewLogCallbackImpl_nativeLogInfo(
        JNIEnv *env, jobject self, jlong handle, jstring message) {
    log_call(env, "LogInfo", handle, message);
}

JNIEXPORT void JNICALL Java_com_valtavia_webview_WebViewLogCallbackImpl_nativeLogWarning(
        JNIEnv *env, jobject self, jlong handle, jstring message) {
    log_call(env, "LogWarning", handle, message);
}
