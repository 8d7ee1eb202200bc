/* Stand-in for the device's lgAVPlayer library (the album's video player). Like the real library it
 * opens nothing without a valid licence key, and it can verify none: StartPlay always fails with
 * the Error state. Every call is logged to stderr as "[device] ..."; there is no decoder.
 * device.log (Java system property, read at init): a file that gets a copy of the log, for tests. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <stdarg.h>

enum { eNil, eError, eOpen, eStart, ePause, eStop };   /* lgAVPlayer.Ste */

typedef struct { jobject player; } avp;             /* global ref to the lgAVPlayer object */

static char logfile[600];

static void dlog(const char *fmt, ...) {
    char b[1024]; va_list a; FILE *f;
    va_start(a, fmt); vsnprintf(b, sizeof b, fmt, a); va_end(a);
    fprintf(stderr, "[device] %s\n", b); fflush(stderr);
    if (logfile[0] && (f = fopen(logfile, "a"))) { fprintf(f, "%s\n", b); fclose(f); }
}

#define AVP(h) ((avp *)(intptr_t)(h))

static void stateCbk(JNIEnv *e, jlong h, int ste) {   /* lgCallbacAVPlayerSate(long, int) on the player */
    jclass c = (*e)->GetObjectClass(e, AVP(h)->player);
    jmethodID m = (*e)->GetMethodID(e, c, "lgCallbacAVPlayerSate", "(JI)V");
    dlog("-> lgCallbacAVPlayerSate handle=%p ste=%d", (void *)AVP(h), ste);
    if (m) (*e)->CallVoidMethod(e, AVP(h)->player, m, h, ste);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
    (*e)->DeleteLocalRef(e, c);
}

JNIEXPORT jlong JNICALL Java_com_ixviVan_lgAVPlayer_ntvPlayInit(JNIEnv *e, jobject o, jstring key) {
    avp *p = calloc(1, sizeof *p);
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jstring k = (*e)->NewStringUTF(e, "device.log");
    jstring v = (*e)->CallStaticObjectMethod(e, sys, (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), k);
    const char *c = v ? (*e)->GetStringUTFChars(e, v, NULL) : NULL;
    snprintf(logfile, sizeof logfile, "%s", c ? c : "");
    if (c) (*e)->ReleaseStringUTFChars(e, v, c);
    (*e)->DeleteLocalRef(e, k); (*e)->DeleteLocalRef(e, v); (*e)->DeleteLocalRef(e, sys);
    p->player = (*e)->NewGlobalRef(e, o);
    /* the key's value is not logged, only whether one was given */
    dlog("ntvPlayInit sigkey=%s -> handle %p", key ? "(given, not accepted)" : "null", (void *)p);
    return (jlong)(intptr_t)p;
}

JNIEXPORT void JNICALL Java_com_ixviVan_lgAVPlayer_ntvPlayRelease(JNIEnv *e, jobject o, jlong h) {
    dlog("ntvPlayRelease handle=%p", (void *)AVP(h));
    if (!h) return;
    (*e)->DeleteGlobalRef(e, AVP(h)->player);
    free(AVP(h));
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgAVPlayer_ntvStartPlay(JNIEnv *e, jobject o, jlong h, jint type, jstring url) {
    const char *u = url ? (*e)->GetStringUTFChars(e, url, NULL) : NULL;
    dlog("ntvStartPlay handle=%p aType=%d url=%s -> -1 (no licence key accepted)", (void *)AVP(h), type, u ? u : "null");
    if (u) (*e)->ReleaseStringUTFChars(e, url, u);
    if (h) stateCbk(e, h, eError);
    return -1;
}

JNIEXPORT void JNICALL Java_com_ixviVan_lgAVPlayer_ntvStopPlay(JNIEnv *e, jobject o, jlong h) { dlog("ntvStopPlay handle=%p", (void *)AVP(h)); }
JNIEXPORT void JNICALL Java_com_ixviVan_lgAVPlayer_ntvContinuePlay(JNIEnv *e, jobject o, jlong h) { dlog("ntvContinuePlay handle=%p", (void *)AVP(h)); }
JNIEXPORT void JNICALL Java_com_ixviVan_lgAVPlayer_ntvPausePlay(JNIEnv *e, jobject o, jlong h) { dlog("ntvPausePlay handle=%p", (void *)AVP(h)); }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgAVPlayer_ntvPlayState(JNIEnv *e, jobject o, jlong h) { dlog("ntvPlayState handle=%p -> %d", (void *)AVP(h), eNil); return eNil; }
JNIEXPORT void JNICALL Java_com_ixviVan_lgAVPlayer_ntvSeekTimeMs(JNIEnv *e, jobject o, jlong h, jdouble ms) { dlog("ntvSeekTimeMs handle=%p msTime=%.1f", (void *)AVP(h), ms); }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgAVPlayer_ntvGetWidth(JNIEnv *e, jobject o, jlong h) { dlog("ntvGetWidth handle=%p -> 0", (void *)AVP(h)); return 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgAVPlayer_ntvGetHeight(JNIEnv *e, jobject o, jlong h) { dlog("ntvGetHeight handle=%p -> 0", (void *)AVP(h)); return 0; }
JNIEXPORT jlong JNICALL Java_com_ixviVan_lgAVPlayer_ntvGetCurTimeMs(JNIEnv *e, jobject o, jlong h) { dlog("ntvGetCurTimeMs handle=%p -> 0", (void *)AVP(h)); return 0; }
JNIEXPORT jlong JNICALL Java_com_ixviVan_lgAVPlayer_ntvGetDurTimeMs(JNIEnv *e, jobject o, jlong h) { dlog("ntvGetDurTimeMs handle=%p -> 0", (void *)AVP(h)); return 0; }
