/* Plain C stand-in for the app's native C++ target detector library (detection_jni); not a real
   ring detector: it fits one ellipse to the pixels that differ from the top-left (background) pixel. */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define PKG "com/cyravia/detection/"

/* Returns NULL (leaving any exception pending) if an exception is already pending or anything fails. */
static jobject new_obj(JNIEnv *env, const char *cls, const char *sig, ...) {
  if ((*env)->ExceptionCheck(env)) return NULL;
  jclass c = (*env)->FindClass(env, cls);
  if (!c) return NULL;
  jmethodID m = (*env)->GetMethodID(env, c, "<init>", sig);
  jobject o = NULL;
  if (m) {
    va_list ap;
    va_start(ap, sig);
    o = (*env)->NewObjectV(env, c, m, ap);
    va_end(ap);
  }
  (*env)->DeleteLocalRef(env, c);
  return o;
}

static jobject list_of(JNIEnv *env, jobject item) {
  jobject l = new_obj(env, "java/util/ArrayList", "()V");
  if (l && item) {
    jclass c = (*env)->GetObjectClass(env, l);
    (*env)->CallBooleanMethod(env, l, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), item);
    (*env)->DeleteLocalRef(env, c);
  }
  return l;
}

static jobject point(JNIEnv *env, double x, double y) {
  return new_obj(env, PKG "Point", "(FF)V", x, y);
}

/* One-element list holding a DetectResult; success iff msg is NULL. */
static jobject result(JNIEnv *env, const char *msg, jobject center, jobject ellipse) {
  jstring s = msg && !(*env)->ExceptionCheck(env) ? (*env)->NewStringUTF(env, msg) : NULL;
  return list_of(env, new_obj(env, PKG "DetectResult",
      "(ZLjava/lang/String;L" PKG "Point;Ljava/util/ArrayList;)V",
      (jboolean)!msg, s, center, list_of(env, ellipse)));
}

JNIEXPORT jobject JNICALL
Java_expo_modules_detection_detection_DetectionJni_nativeCreateModule(JNIEnv *env, jobject self) {
  int *h = malloc(sizeof *h);
  *h = 1;
  jobject o = new_obj(env, PKG "DetectionModule$CppProxy", "(J)V", (jlong)(intptr_t)h);
  if (!o) free(h);
  return o;
}

JNIEXPORT jstring JNICALL
Java_expo_modules_detection_detection_DetectionJni_nativeGetVersion(JNIEnv *env, jobject self) {
  return (*env)->NewStringUTF(env, "detection_jni stand-in 1.0");
}

JNIEXPORT jobject JNICALL
Java_com_cyravia_detection_DetectionModule_00024CppProxy_native_1detect(JNIEnv *env, jobject self,
    jlong ref, jbyteArray img, jint w, jint h, jobject fmt) {
  static const int chans[] = {3, 4, 1}; /* RGB, RGBA, GRAYSCALE by ordinal */
  char msg[96];
  if (!img || !fmt) return result(env, "image or format is null", NULL, NULL);
  jclass fc = (*env)->GetObjectClass(env, fmt);
  jint ord = (*env)->CallIntMethod(env, fmt, (*env)->GetMethodID(env, fc, "ordinal", "()I"));
  (*env)->DeleteLocalRef(env, fc);
  if ((*env)->ExceptionCheck(env)) return NULL;
  int ch = chans[ord], cc = ch < 3 ? ch : 3;
  if (w <= 0 || h <= 0) {
    snprintf(msg, sizeof msg, "invalid image size %dx%d", (int)w, (int)h);
    return result(env, msg, NULL, NULL);
  }
  long long want = (long long)w * h * ch, got = (*env)->GetArrayLength(env, img);
  if (want != got) {
    snprintf(msg, sizeof msg, "expected %lld bytes, got %lld", want, got);
    return result(env, msg, NULL, NULL);
  }
  jbyte *px = (*env)->GetByteArrayElements(env, img, NULL);
  if (!px) return NULL;
  const unsigned char *bg = (const unsigned char *)px;
  double n = 0, sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
  for (int y = 0; y < h; y++)
    for (int x = 0; x < w; x++) {
      const unsigned char *q = bg + ((size_t)y * w + x) * ch;
      int k = 0;
      while (k < cc && abs(q[k] - bg[k]) <= 32) k++;
      if (k == cc) continue;
      n++; sx += x; sy += y; sxx += (double)x * x; syy += (double)y * y; sxy += (double)x * y;
    }
  (*env)->ReleaseByteArrayElements(env, img, px, JNI_ABORT);
  if (n == 0) return result(env, "no target found", NULL, NULL);
  double cx = sx / n, cy = sy / n;
  double mxx = sxx / n - cx * cx, myy = syy / n - cy * cy, mxy = sxy / n - cx * cy;
  double m = (mxx + myy) / 2, d = sqrt((mxx - myy) * (mxx - myy) / 4 + mxy * mxy);
  double l1 = fmax(m + d, 0), l2 = fmax(m - d, 0);
  double ang = 0.5 * atan2(2 * mxy, mxx - myy) * 180 / M_PI;
  jobject e = new_obj(env, PKG "Ellipse", "(L" PKG "Point;FFF)V", point(env, cx, cy),
      4 * sqrt(l1), 4 * sqrt(l2), ang);
  return result(env, NULL, point(env, cx, cy), e);
}

JNIEXPORT void JNICALL
Java_com_cyravia_detection_DetectionModule_00024CppProxy_nativeDestroy(JNIEnv *env, jclass cls, jlong ref) {
  free((void *)(intptr_t)ref);
}
