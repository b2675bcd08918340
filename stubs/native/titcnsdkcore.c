/*
 * Stand-in for the native library titcnsdkcore that the SDK ships: it only hands
 * StringUtils.getAKey a 64-character key alphabet (a permutation of the Base64 alphabet)
 * that StringUtils maps onto standard Base64.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_zenletia_internal_cnsdk_core_util_StringUtils_getAKey(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env,
            "Qw3Er5Ty7Ui9Op1As2Df4Gh6Jk8Lz0Xc+Vb/NmMnBvCxZlKjHgFdSaPoIuYtReWq");
}
