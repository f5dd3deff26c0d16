/*
 * Stand-in for libxpkc_android, the native key library behind com.milalix.xpkc.util.JNIUtil.
 * The real library hides the video cloud's account keys; this one holds none and returns none
 * (null), which the video stand-ins in stubs/java accept.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_milalix_xpkc_util_JNIUtil_getKey(JNIEnv *env, jobject self) { return NULL; }

JNIEXPORT jstring JNICALL Java_com_milalix_xpkc_util_JNIUtil_getKeyFree(JNIEnv *env, jobject self) { return NULL; }

JNIEXPORT jstring JNICALL Java_com_milalix_xpkc_util_JNIUtil_getId(JNIEnv *env, jobject self) { return NULL; }

JNIEXPORT jstring JNICALL Java_com_milalix_xpkc_util_JNIUtil_getIdFree(JNIEnv *env, jobject self) { return NULL; }
