/* Stand-in for the phone's EGL driver under Robolectric, which has no GL: the framework's EGL10
 * class (loaded outside Robolectric's sandbox) finds a platform with no display and no config, so
 * the app's GL views report EGL failure and draw nothing, as on a phone without GL. */
#include <jni.h>

#define EGL(ret, name) JNIEXPORT ret JNICALL Java_com_google_android_gles_1jni_EGLImpl_##name

EGL(void, _1nativeClassInit)(JNIEnv *e, jclass c) { }
JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_GLImpl__1nativeClassInit(JNIEnv *e, jclass c) { }
EGL(jlong, _1eglGetDisplay)(JNIEnv *e, jobject o, jobject id) { return 0; }
EGL(jboolean, eglInitialize)(JNIEnv *e, jobject o, jobject d, jintArray v) { return JNI_FALSE; }
EGL(jboolean, eglChooseConfig)(JNIEnv *e, jobject o, jobject d, jintArray a, jobjectArray c, jint n, jintArray num) { return JNI_FALSE; }
EGL(jint, eglGetError)(JNIEnv *e, jobject o) { return 0x3001; /* EGL_NOT_INITIALIZED */ }
EGL(jboolean, eglTerminate)(JNIEnv *e, jobject o, jobject d) { return JNI_FALSE; }
