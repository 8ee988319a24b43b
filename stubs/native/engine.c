/*
 * Stand-in for the engine's native library (libengine.so; the engine itself is not rebuilt here).
 * Each native that the Java side declares logs what it receives through android.util.Log, tag
 * "EngineNative", so that a run or a test can read it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void log_line(JNIEnv *env, const char *fmt, ...) {
    va_list args;
    va_start(args, fmt);
    int len = vsnprintf(NULL, 0, fmt, args);
    va_end(args);
    char *msg = malloc(len + 1);
    va_start(args, fmt);
    vsnprintf(msg, len + 1, fmt, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "EngineNative");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
    free(msg);
}

/* The string's UTF-8 characters, or "null" for a null string; hand them back with release. */
static const char *chars(JNIEnv *env, jstring str) {
    return str ? (*env)->GetStringUTFChars(env, str, NULL) : "null";
}

static void release(JNIEnv *env, jstring str, const char *utf) {
    if (str) {
        (*env)->ReleaseStringUTFChars(env, str, utf);
    }
}

/* Logs "<name> <number> <text>". */
static void log_int_string(JNIEnv *env, const char *name, jint number, jstring str) {
    const char *text = chars(env, str);
    log_line(env, "%s %d %s", name, number, text);
    release(env, str, text);
}

static void log_purchase(JNIEnv *env, const char *name, jint error, jstring requestId, jstring itemId) {
    const char *request = chars(env, requestId), *item = chars(env, itemId);
    log_line(env, "%s %d %s %s", name, error, request, item);
    release(env, requestId, request);
    release(env, itemId, item);
}

#define HTTP(name) Java_com_minelor_engine_utils_network_ExtHttpConnection_##name

JNIEXPORT void JNICALL HTTP(initJNI)(JNIEnv *env, jclass cls) {
    log_line(env, "ExtHttpConnection.initJNI");
}

JNIEXPORT void JNICALL HTTP(releaseJNI)(JNIEnv *env, jclass cls) {
    log_line(env, "ExtHttpConnection.releaseJNI");
}

JNIEXPORT void JNICALL HTTP(jniCallLuaAuthCallback)(JNIEnv *env, jobject self) {
    log_line(env, "ExtHttpConnection.jniCallLuaAuthCallback");
}

JNIEXPORT void JNICALL HTTP(jniCallLuaProgressCallback)(JNIEnv *env, jobject self, jfloat percent, jbyteArray data) {
    log_line(env, "ExtHttpConnection.jniCallLuaProgressCallback %.0f %d", percent,
             data ? (*env)->GetArrayLength(env, data) : 0);
}

JNIEXPORT void JNICALL HTTP(jniCallLuaJsonCallback)(JNIEnv *env, jobject self, jint status, jstring json) {
    log_int_string(env, "ExtHttpConnection.jniCallLuaJsonCallback", status, json);
}

JNIEXPORT void JNICALL HTTP(jniCallLuaTextCallback)(JNIEnv *env, jobject self, jint status, jstring text) {
    log_int_string(env, "ExtHttpConnection.jniCallLuaTextCallback", status, text);
}

JNIEXPORT void JNICALL HTTP(jniCallLuaBinaryCallback)(JNIEnv *env, jobject self, jint status, jbyteArray data) {
    log_line(env, "ExtHttpConnection.jniCallLuaBinaryCallback %d %d bytes", status,
             data ? (*env)->GetArrayLength(env, data) : 0);
}

JNIEXPORT void JNICALL HTTP(jniCallLuaDownloadCallback)(JNIEnv *env, jobject self, jint status, jstring path) {
    log_int_string(env, "ExtHttpConnection.jniCallLuaDownloadCallback", status, path);
}

JNIEXPORT void JNICALL HTTP(jniCallLuaErrorCallback)(JNIEnv *env, jobject self, jint code, jstring msg) {
    log_int_string(env, "ExtHttpConnection.jniCallLuaErrorCallback", code, msg);
}

JNIEXPORT void JNICALL HTTP(jniLuaLError)(JNIEnv *env, jobject self, jstring msg) {
    log_int_string(env, "ExtHttpConnection.jniLuaLError", 0, msg);
}

JNIEXPORT void JNICALL Java_com_minelor_engine_utils_notification_NotificationUtils_initJNI(JNIEnv *env, jclass cls) {
    log_line(env, "NotificationUtils.initJNI");
}

JNIEXPORT void JNICALL Java_com_minelor_engine_utils_notification_NotificationUtils_releaseJNI(JNIEnv *env, jclass cls) {
    log_line(env, "NotificationUtils.releaseJNI");
}

JNIEXPORT void JNICALL Java_com_minelor_store_billing_alipay_AlipayIabService_handlePurchaseResult(
        JNIEnv *env, jclass cls, jint error, jstring requestId, jstring itemId) {
    log_purchase(env, "AlipayIabService.handlePurchaseResult", error, requestId, itemId);
}

JNIEXPORT void JNICALL Java_com_minelor_store_billing_wechat_WechatIabService_handlePurchaseResult(
        JNIEnv *env, jclass cls, jint error, jstring requestId, jstring itemId) {
    log_purchase(env, "WechatIabService.handlePurchaseResult", error, requestId, itemId);
}
