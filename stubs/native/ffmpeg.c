/*
 * Stand-in for libffmpeg of the Huawei cloud-app SDK (the software decoder behind JNIWrapper's
 * frame calls on the GL path), which is not available. It keeps the frame size the Java side
 * asks for and has no frames to give: the stand-in server sends no video, so getYUVFrame
 * always answers false and the GL view keeps its last picture. The rest of JNIWrapper's
 * natives are in the libjnibundle stand-in.
 */
#include <jni.h>

static int frame_width;
static int frame_height;

JNIEXPORT jboolean JNICALL Java_com_huawei_cloudappsdk_jniwrapper_JNIWrapper_setYUVframeSize(JNIEnv *env, jclass cls,
        jint width, jint height) {
    if (width <= 0 || height <= 0) {
        return JNI_FALSE;
    }
    frame_width = width;
    frame_height = height;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_huawei_cloudappsdk_jniwrapper_JNIWrapper_getYUVFrame(JNIEnv *env, jclass cls,
        jbyteArray y, jbyteArray u, jbyteArray v) {
    return JNI_FALSE;
}
