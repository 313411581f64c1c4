/*
 * Stand-in for the native engine library libuspbase behind com.huawei.usp.UspSys: no engine, no
 * cryptography; plain values.
 *
 * init, destroy, keep-alive, stateChange and setLocalIp return JUSP_OK (0). There is one initial
 * instance (id 1, once init has run) and a few more from instanceAlloc, each with the solution
 * instanceSolutionSet gave it (0 until then). A message or bundle handle is a list of tagged values
 * in memory: what createMsg, createBundle and the Add calls put there, msgGetHdr, bundleGetStart,
 * tvalGetPara and the tvalGet calls read back. sendMsg and dispatchMsg have nowhere to deliver a
 * message: they free it and return JUSP_OK. A zero handle, or an instance not in use, gives
 * JUSP_ERR (1).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

enum { T_NULL, T_UINT, T_STR, T_BSTR, T_HANDLE, T_BUNDLE, T_ULLONG };
enum { OK, ERR };
#define INSTANCES 16

typedef struct Obj Obj;
typedef struct Tval {
  int type, tag, idx;
  jlong num;
  char *str;
  jbyte *bytes;
  jsize len;
  Obj *bundle;
  struct Tval *next;
} Tval;
/* a message (hdr: instance, source and destination pid, source and destination resource, message id) or a bundle */
struct Obj {
  jint hdr[6];
  Tval *first, *last;
};

static int inited, used[INSTANCES], solution[INSTANCES];

static Obj *newObj(void) { return calloc(1, sizeof(Obj)); }

static void freeObj(Obj *o) {
  Tval *t, *n;
  if (!o) return;
  for (t = o->first; t; t = n) {
    n = t->next;
    free(t->str);
    free(t->bytes);
    freeObj(t->bundle);
    free(t);
  }
  free(o);
}

/* appends a value; str and bytes are copied from Java, bundle is taken over */
static jint add(JNIEnv *env, jlong h, int type, jint tag, jint idx, jlong num, jstring str, jbyteArray bytes, jlong bundle) {
  Obj *o = (Obj *)(intptr_t)h;
  Tval *t;
  if (!o || !(t = calloc(1, sizeof(Tval)))) return ERR;
  t->type = type;
  t->tag = tag;
  t->idx = idx;
  t->num = num;
  t->bundle = (Obj *)(intptr_t)bundle;
  if (str) {
    const char *s = (*env)->GetStringUTFChars(env, str, NULL);
    t->str = strdup(s);
    (*env)->ReleaseStringUTFChars(env, str, s);
  }
  if (bytes) {
    t->len = (*env)->GetArrayLength(env, bytes);
    t->bytes = malloc(t->len ? t->len : 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, t->len, t->bytes);
  }
  if (o->last) o->last->next = t;
  else o->first = t;
  o->last = t;
  return OK;
}

static int validInst(jint id) { return id > 0 && id < INSTANCES && used[id]; }

#define TVAL(h) ((Tval *)(intptr_t)(h))

static void setLong(JNIEnv *env, jlongArray a, jlong v) { if (a) (*env)->SetLongArrayRegion(env, a, 0, 1, &v); }

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_init(JNIEnv *env, jclass c, jstring workPath, jstring logPath, jobject logCfg) {
  inited = used[1] = 1;
  return OK;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_destroy(JNIEnv *env, jclass c) {
  inited = 0;
  memset(used, 0, sizeof used);
  return OK;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_appKeepAlive(JNIEnv *env, jclass c) { return OK; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_setAppKeepAliveTimeLen(JNIEnv *env, jclass c, jint len) { return OK; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_stateChange(JNIEnv *env, jclass c, jint inst, jint stateType) {
  return validInst(inst) ? OK : ERR;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_setLocalIp(JNIEnv *env, jclass c, jstring ip) { return OK; }
JNIEXPORT jstring JNICALL Java_com_huawei_usp_UspSys_getUsdkLibs(JNIEnv *env, jclass c) {
  return (*env)->NewStringUTF(env, "uspbase");
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_getOsPlatform(JNIEnv *env, jclass c) { return 2; /* J_UGP_ANDROID */ }

/* instances: 0 stands for none */
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_getInitialInstanceId(JNIEnv *env, jclass c) { return inited; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_instanceAlloc(JNIEnv *env, jclass c) {
  int i;
  for (i = 2; i < INSTANCES && inited; i++)
    if (!used[i]) {
      used[i] = 1;
      solution[i] = 0;
      return i;
    }
  return 0;
}
JNIEXPORT void JNICALL Java_com_huawei_usp_UspSys_instanceFree(JNIEnv *env, jclass c, jint inst) {
  if (inst > 1 && validInst(inst)) used[inst] = 0;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_instanceSolutionSet(JNIEnv *env, jclass c, jint inst, jint sol) {
  if (!validInst(inst)) return ERR;
  solution[inst] = sol;
  return OK;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_instanceSolutionGet(JNIEnv *env, jclass c, jint inst) {
  return validInst(inst) ? solution[inst] : 0;
}

/* messages and bundles */
JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_createMsg(JNIEnv *env, jclass c, jint inst, jint srcPid, jint dstPid,
    jint srcRes, jint dstRes, jint msg) {
  Obj *o = newObj();
  jint hdr[6] = { inst, srcPid, dstPid, srcRes, dstRes, msg };
  if (o) memcpy(o->hdr, hdr, sizeof hdr);
  return (jlong)(intptr_t)o;
}
JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_createBundle(JNIEnv *env, jclass c) {
  return (jlong)(intptr_t)newObj();
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_sendMsg(JNIEnv *env, jclass c, jlong h) {
  if (!h) return ERR;
  freeObj((Obj *)(intptr_t)h);
  return OK;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_dispatchMsg(JNIEnv *env, jclass c, jlong h) {
  return Java_com_huawei_usp_UspSys_sendMsg(env, c, h);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddUint(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jint v) {
  return add(env, h, T_UINT, tag, idx, (jlong)(unsigned)v, NULL, NULL, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddUllong(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jlong v) {
  return add(env, h, T_ULLONG, tag, idx, v, NULL, NULL, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddByteArray(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jbyteArray v) {
  return add(env, h, T_BSTR, tag, idx, 0, NULL, v, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddString(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jstring v) {
  return add(env, h, T_STR, tag, idx, 0, v, NULL, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddBundle(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jlong v) {
  return v ? add(env, h, T_BUNDLE, tag, idx, 0, NULL, NULL, v) : ERR;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddHandle(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jlong v) {
  return add(env, h, T_HANDLE, tag, idx, v, NULL, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddUint(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jint v) {
  return add(env, h, T_UINT, tag, idx, (jlong)(unsigned)v, NULL, NULL, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddUllong(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jlong v) {
  return add(env, h, T_ULLONG, tag, idx, v, NULL, NULL, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddByteArray(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jbyteArray v) {
  return add(env, h, T_BSTR, tag, idx, 0, NULL, v, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddString(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jstring v) {
  return add(env, h, T_STR, tag, idx, 0, v, NULL, 0);
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddBundle(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jlong v) {
  return v ? add(env, h, T_BUNDLE, tag, idx, 0, NULL, NULL, v) : ERR;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddHandle(JNIEnv *env, jclass c, jlong h, jint tag, jint idx, jlong v) {
  return add(env, h, T_HANDLE, tag, idx, v, NULL, NULL, 0);
}

/* reading back: uiPara gets the header (its 7th slot stays), hNext the first value or 0 */
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgGetHdr(JNIEnv *env, jclass c, jlong h, jintArray para, jlongArray next) {
  Obj *o = (Obj *)(intptr_t)h;
  if (!o || !para || (*env)->GetArrayLength(env, para) < 6) return ERR;
  (*env)->SetIntArrayRegion(env, para, 0, 6, o->hdr);
  setLong(env, next, (jlong)(intptr_t)o->first);
  return OK;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleGetStart(JNIEnv *env, jclass c, jlong h, jlongArray next) {
  Obj *o = (Obj *)(intptr_t)h;
  if (!o) return ERR;
  setLong(env, next, (jlong)(intptr_t)o->first);
  return OK;
}

/* uiPara gets type, tag and index; hNext the following value or 0 */
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_tvalGetPara(JNIEnv *env, jclass c, jlong h, jintArray para, jlongArray next) {
  Tval *t = TVAL(h);
  if (!t || !para || (*env)->GetArrayLength(env, para) < 3) return ERR;
  (*env)->SetIntArrayRegion(env, para, 0, 3, (jint[]){ t->type, t->tag, t->idx });
  setLong(env, next, (jlong)(intptr_t)t->next);
  return OK;
}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_tvalGetUint(JNIEnv *env, jclass c, jlong h) {
  return h ? (jint)TVAL(h)->num : 0;
}
JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_tvalGetUllong(JNIEnv *env, jclass c, jlong h) {
  return h ? TVAL(h)->num : 0;
}
JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_tvalGetHandle(JNIEnv *env, jclass c, jlong h) {
  return h ? TVAL(h)->num : 0;
}
JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_tvalGetBundle(JNIEnv *env, jclass c, jlong h) {
  return h ? (jlong)(intptr_t)TVAL(h)->bundle : 0;
}
JNIEXPORT jstring JNICALL Java_com_huawei_usp_UspSys_tvalGetString(JNIEnv *env, jclass c, jlong h) {
  return h && TVAL(h)->str ? (*env)->NewStringUTF(env, TVAL(h)->str) : NULL;
}
JNIEXPORT jbyteArray JNICALL Java_com_huawei_usp_UspSys_tvalGetByteArray(JNIEnv *env, jclass c, jlong h) {
  jbyteArray a;
  if (!h || !TVAL(h)->bytes || !(a = (*env)->NewByteArray(env, TVAL(h)->len))) return NULL;
  (*env)->SetByteArrayRegion(env, a, 0, TVAL(h)->len, TVAL(h)->bytes);
  return a;
}
