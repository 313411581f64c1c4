/*
 * Stand-in for the native SIP engine libsipCore: no SIP, no media; drives SipCore's callbacks in the
 * documented order.
 *
 * init0 and destroy0 call back at once on the caller's thread; every other command goes to one engine
 * thread, which calls back step by step with a short delay between steps, like a real engine.
 * Settings are Java system properties, read when a command runs:
 *   sipcore.stub.delayMs         delay between steps (default 50)
 *   sipcore.stub.initFail        "true": init0 returns false
 *   sipcore.stub.registerFail    SIP code: registration fails with it
 *   sipcore.stub.callFail        SIP code: an outgoing call fails with it after eCSCalling
 *   sipcore.stub.incoming        number: a successful register0(true) is followed by an incoming call
 *   sipcore.stub.remoteHangupMs  the other side hangs up this long after the call is connected
 *   sipcore.stub.vqc             voice quality level sent once connected (-1..4, default 0 = green)
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { CM_UNINIT, CM_CREATED, CM_INITIALIZED, CM_REGISTERING, CM_REGISTERED };
enum { CS_NONE = -1, CS_CALLING, CS_HANGUP, CS_INCOMING, CS_EARLY, CS_CONNECTING, CS_CONFIRMED,
       CS_HOLDING, CS_HOLD, CS_UNHOLDING, CS_DISCONNECTED, CS_HANDINGOVER, CS_HANDOVERDONE, CS_HANDOVERREADY };
enum { EV_CM, EV_CALL, EV_SIP, EV_VQC, EV_REL };
enum { CMD_REGISTER, CMD_UNREGISTER, CMD_CALL, CMD_HANGUP, CMD_HOLD, CMD_UNHOLD, CMD_ACCEPT, CMD_REFUSE,
       CMD_HANDOVER, CMD_REMOTE_HANGUP };

static JavaVM *vm;
static jclass sysClass;
static jmethodID getProp, cb[5];
static jobject core;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER, emitMu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static int started, gen, cm = CM_UNINIT, cs = CS_NONE;
static int queue[16], qHead, qLen;
static char dialled[16][64];
static long long hangupAt;

/* the engine's view of the current or last call, for fillCallSummary0 */
static char number[64], callId[128], host[64] = "localhost", codec[32];
static int incoming, callSeq, vqcLevel, muted[2];
static float levels[2];
static long long startMs, connectMs, endMs;

static long long nowMs(void) {
  struct timespec t;
  clock_gettime(CLOCK_REALTIME, &t);
  return (long long)t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

static int active(void) {
  int a;
  pthread_mutex_lock(&mu);
  a = cs != CS_NONE && cs != CS_HANGUP && cs != CS_DISCONNECTED;
  pthread_mutex_unlock(&mu);
  return a;
}

/* System.getProperty(name) into buf; "" when unset */
static const char *prop(JNIEnv *env, const char *name, char *buf, size_t n) {
  jstring key = (*env)->NewStringUTF(env, name);
  jstring val = (jstring)(*env)->CallStaticObjectMethod(env, sysClass, getProp, key);
  buf[0] = 0;
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
  else if (val) {
    const char *s = (*env)->GetStringUTFChars(env, val, NULL);
    snprintf(buf, n, "%s", s);
    (*env)->ReleaseStringUTFChars(env, val, s);
    (*env)->DeleteLocalRef(env, val);
  }
  (*env)->DeleteLocalRef(env, key);
  return buf;
}

static long propNum(JNIEnv *env, const char *name, long def) {
  char buf[32];
  return *prop(env, name, buf, sizeof buf) ? atol(buf) : def;
}

static void callJava(JNIEnv *env, jobject obj, int ev, int value) {
  if (ev == EV_REL) (*env)->CallVoidMethod(env, obj, cb[ev], (jboolean)value);
  else (*env)->CallVoidMethod(env, obj, cb[ev], (jint)value);
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* Applies a state change and calls back; returns 0 when destroy0 came in between (script stops). */
static int step(JNIEnv *env, int g, long delayMs, int ev, int value) {
  struct timespec d = { delayMs / 1000, (delayMs % 1000) * 1000000L };
  nanosleep(&d, NULL);
  pthread_mutex_lock(&emitMu);
  pthread_mutex_lock(&mu);
  if (g != gen) {
    pthread_mutex_unlock(&mu);
    pthread_mutex_unlock(&emitMu);
    return 0;
  }
  if (ev == EV_CM) cm = value;
  if (ev == EV_CALL) cs = value;
  if (ev == EV_CALL && value == CS_CONFIRMED && !connectMs) connectMs = nowMs();
  if (ev == EV_CALL && value == CS_DISCONNECTED) endMs = nowMs();
  if (ev == EV_VQC) vqcLevel = value;
  pthread_mutex_unlock(&mu);
  callJava(env, core, ev, value);
  pthread_mutex_unlock(&emitMu);
  return 1;
}

/* a new call record; called with mu held */
static void newCall(const char *num, int in) {
  snprintf(number, sizeof number, "%s", num);
  snprintf(callId, sizeof callId, "stub-%d-%lld@%s", ++callSeq, nowMs(), host);
  incoming = in;
  startMs = nowMs();
  connectMs = endMs = 0;
  hangupAt = 0;
  vqcLevel = -1;
}

static void connected(JNIEnv *env, int g, long delay) {
  long after = propNum(env, "sipcore.stub.remoteHangupMs", 0);
  if (!step(env, g, delay, EV_VQC, (int)propNum(env, "sipcore.stub.vqc", 0))) return;
  pthread_mutex_lock(&mu);
  if (after > 0 && g == gen) hangupAt = nowMs() + after;
  pthread_mutex_unlock(&mu);
}

static void ended(JNIEnv *env, int g, long delay, int local) {
  if (local && !step(env, g, delay, EV_CALL, CS_HANGUP)) return;
  if (step(env, g, delay, EV_CALL, CS_DISCONNECTED)) step(env, g, delay, EV_REL, 1);
}

/* REGISTER; returns 1 when registered, else reports the code and goes back to initialized */
static int doRegister(JNIEnv *env, int g, long delay) {
  long fail = propNum(env, "sipcore.stub.registerFail", 0);
  if (!step(env, g, delay, EV_CM, CM_REGISTERING)) return 0;
  if (fail > 0) {
    if (step(env, g, delay, EV_SIP, (int)fail)) step(env, g, delay, EV_CM, CM_INITIALIZED);
    return 0;
  }
  return step(env, g, delay, EV_CM, CM_REGISTERED);
}

static void run(JNIEnv *env, int cmd, const char *num, int g) {
  long delay = propNum(env, "sipcore.stub.delayMs", 50), fail;
  char in[64];
  int state, reg;
  pthread_mutex_lock(&mu);
  state = cs;
  reg = cm;
  pthread_mutex_unlock(&mu);
  if (reg < CM_INITIALIZED) return;
  switch (cmd) {
  case CMD_REGISTER:
    if (!doRegister(env, g, delay) || active() || !*prop(env, "sipcore.stub.incoming", in, sizeof in)) return;
    pthread_mutex_lock(&mu);
    newCall(in, 1);
    pthread_mutex_unlock(&mu);
    step(env, g, delay, EV_CALL, CS_INCOMING);
    return;
  case CMD_UNREGISTER:
    if (reg >= CM_REGISTERING) step(env, g, delay, EV_CM, CM_INITIALIZED);
    return;
  case CMD_CALL:
    if (active()) return;
    pthread_mutex_lock(&mu);
    newCall(num, 0);
    pthread_mutex_unlock(&mu);
    if (reg != CM_REGISTERED && !doRegister(env, g, delay)) {
      ended(env, g, delay, 0);
      return;
    }
    if (!step(env, g, delay, EV_CALL, CS_CALLING)) return;
    if ((fail = propNum(env, "sipcore.stub.callFail", 0)) > 0) {
      if (step(env, g, delay, EV_SIP, (int)fail)) ended(env, g, delay, 0);
      return;
    }
    if (step(env, g, delay, EV_CALL, CS_EARLY) && step(env, g, delay, EV_CALL, CS_CONNECTING)
        && step(env, g, delay, EV_CALL, CS_CONFIRMED))
      connected(env, g, delay);
    return;
  case CMD_ACCEPT:
    if (state == CS_INCOMING && step(env, g, delay, EV_CALL, CS_CONNECTING) && step(env, g, delay, EV_CALL, CS_CONFIRMED))
      connected(env, g, delay);
    return;
  case CMD_HOLD:
    if (state == CS_CONFIRMED && step(env, g, delay, EV_CALL, CS_HOLDING)) step(env, g, delay, EV_CALL, CS_HOLD);
    return;
  case CMD_UNHOLD:
    if (state == CS_HOLD && step(env, g, delay, EV_CALL, CS_UNHOLDING)) step(env, g, delay, EV_CALL, CS_CONFIRMED);
    return;
  case CMD_HANDOVER:
    if (state == CS_CONFIRMED && step(env, g, delay, EV_CALL, CS_HANDINGOVER)) step(env, g, delay, EV_CALL, CS_HANDOVERREADY);
    return;
  case CMD_HANGUP:
  case CMD_REFUSE:
    if (active() && (cmd == CMD_HANGUP || state == CS_INCOMING)) ended(env, g, delay, 1);
    return;
  case CMD_REMOTE_HANGUP:
    if (active()) ended(env, g, delay, 0);
    return;
  }
}

/* the engine thread: runs queued commands in order, and the other side's hang-up when it is due */
static void *engine(void *arg) {
  JNIEnv *env;
  char num[64];
  int cmd, g;
  (void)arg;
  (*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL);
  pthread_mutex_lock(&mu);
  for (;;) {
    while (!qLen && !(hangupAt && nowMs() >= hangupAt)) {
      if (hangupAt) {
        struct timespec t = { hangupAt / 1000, (hangupAt % 1000) * 1000000L };
        pthread_cond_timedwait(&cv, &mu, &t);
      } else pthread_cond_wait(&cv, &mu);
    }
    if (qLen) {
      cmd = queue[qHead];
      snprintf(num, sizeof num, "%s", dialled[qHead]);
      qHead = (qHead + 1) % 16;
      qLen--;
    } else {
      cmd = CMD_REMOTE_HANGUP;
      hangupAt = 0;
    }
    g = gen;
    pthread_mutex_unlock(&mu);
    run(env, cmd, num, g);
    pthread_mutex_lock(&mu);
  }
  return NULL;
}

static void post(JNIEnv *env, int cmd, jstring url) {
  pthread_mutex_lock(&mu);
  if (started && qLen < 16) {
    int i = (qHead + qLen++) % 16;
    queue[i] = cmd;
    dialled[i][0] = 0;
    if (url) {
      const char *s = (*env)->GetStringUTFChars(env, url, NULL);
      snprintf(dialled[i], sizeof dialled[i], "%s", s);
      (*env)->ReleaseStringUTFChars(env, url, s);
    }
    if (cmd == CMD_HANGUP || cmd == CMD_REFUSE) hangupAt = 0;
    pthread_cond_signal(&cv);
  }
  pthread_mutex_unlock(&mu);
}

static void cacheCallbacks(JNIEnv *env, jobject thiz) {
  jclass c = (*env)->GetObjectClass(env, thiz);
  cb[EV_CM] = (*env)->GetMethodID(env, c, "onNativeCallManagerState", "(I)V");
  cb[EV_CALL] = (*env)->GetMethodID(env, c, "onNativeCallEvent", "(I)V");
  cb[EV_SIP] = (*env)->GetMethodID(env, c, "onNativeSipStatus", "(I)V");
  cb[EV_VQC] = (*env)->GetMethodID(env, c, "onNativeVQCEvent", "(I)V");
  cb[EV_REL] = (*env)->GetMethodID(env, c, "onNativeReleasableState", "(Z)V");
  (*env)->DeleteLocalRef(env, c);
}

static void readSettings(JNIEnv *env, jobject settings) {
  jclass c = (*env)->GetObjectClass(env, settings);
  jstring spear = (jstring)(*env)->GetObjectField(env, settings, (*env)->GetFieldID(env, c, "spear", "Ljava/lang/String;"));
  jobject codecs = (*env)->GetObjectField(env, settings, (*env)->GetFieldID(env, c, "codecs", "Ljava/util/List;"));
  if (spear && (*env)->GetStringUTFLength(env, spear) > 0) {
    const char *s = (*env)->GetStringUTFChars(env, spear, NULL);
    snprintf(host, sizeof host, "%.*s", (int)strcspn(s, ","), s);
    (*env)->ReleaseStringUTFChars(env, spear, s);
  }
  codec[0] = 0;
  if (codecs) {
    jclass l = (*env)->FindClass(env, "java/util/List");
    if ((*env)->CallIntMethod(env, codecs, (*env)->GetMethodID(env, l, "size", "()I")) > 0) {
      jstring first = (jstring)(*env)->CallObjectMethod(env, codecs, (*env)->GetMethodID(env, l, "get", "(I)Ljava/lang/Object;"), 0);
      if (first) {
        const char *s = (*env)->GetStringUTFChars(env, first, NULL);
        snprintf(codec, sizeof codec, "%s", s);
        (*env)->ReleaseStringUTFChars(env, first, s);
      }
    }
  }
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
  JNIEnv *env;
  (void)reserved;
  vm = jvm;
  if ((*jvm)->GetEnv(jvm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
  sysClass = (jclass)(*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/System"));
  getProp = (*env)->GetStaticMethodID(env, sysClass, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
  return JNI_VERSION_1_6;
}

JNIEXPORT jboolean JNICALL Java_com_bw_sip_SipCore_init0(JNIEnv *env, jobject thiz, jobject settings) {
  char buf[16];
  pthread_t t;
  if (!settings || !strcmp(prop(env, "sipcore.stub.initFail", buf, sizeof buf), "true")) return JNI_FALSE;
  pthread_mutex_lock(&emitMu);
  pthread_mutex_lock(&mu);
  if (cm >= CM_INITIALIZED) {
    pthread_mutex_unlock(&mu);
    pthread_mutex_unlock(&emitMu);
    return JNI_TRUE;
  }
  readSettings(env, settings);
  if (core) (*env)->DeleteGlobalRef(env, core);
  core = (*env)->NewGlobalRef(env, thiz);
  cacheCallbacks(env, thiz);
  if (!started) started = pthread_create(&t, NULL, engine, NULL) == 0;
  if (!started) {
    pthread_mutex_unlock(&mu);
    pthread_mutex_unlock(&emitMu);
    return JNI_FALSE;
  }
  cm = CM_INITIALIZED;
  pthread_mutex_unlock(&mu);
  callJava(env, thiz, EV_CM, CM_CREATED);
  callJava(env, thiz, EV_CM, CM_INITIALIZED);
  /* a releasable state left from an earlier call must not stop the service that is starting */
  callJava(env, thiz, EV_REL, 0);
  pthread_mutex_unlock(&emitMu);
  return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_destroy0(JNIEnv *env, jobject thiz) {
  pthread_mutex_lock(&emitMu);
  pthread_mutex_lock(&mu);
  gen++;
  qLen = 0;
  hangupAt = 0;
  cm = CM_UNINIT;
  cs = CS_NONE;
  pthread_mutex_unlock(&mu);
  cacheCallbacks(env, thiz);
  callJava(env, thiz, EV_CM, CM_UNINIT);
  pthread_mutex_unlock(&emitMu);
}

JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_call0(JNIEnv *env, jobject thiz, jstring url) { post(env, CMD_CALL, url); }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_hangup0(JNIEnv *env, jobject thiz) { post(env, CMD_HANGUP, NULL); }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_hold0(JNIEnv *env, jobject thiz) { post(env, CMD_HOLD, NULL); }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_unhold0(JNIEnv *env, jobject thiz) { post(env, CMD_UNHOLD, NULL); }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_accept0(JNIEnv *env, jobject thiz) { post(env, CMD_ACCEPT, NULL); }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_refuse0(JNIEnv *env, jobject thiz) { post(env, CMD_REFUSE, NULL); }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_handover0(JNIEnv *env, jobject thiz) { post(env, CMD_HANDOVER, NULL); }

JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_register0(JNIEnv *env, jobject thiz, jboolean reg) {
  post(env, reg ? CMD_REGISTER : CMD_UNREGISTER, NULL);
}

/* no media: DTMF digits, levels and mute are only kept */
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_playDtmf0(JNIEnv *env, jobject thiz, jchar key) { }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_setSpeakerLevel0(JNIEnv *env, jobject thiz, jfloat l) { levels[0] = l; }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_setMicroLevel0(JNIEnv *env, jobject thiz, jfloat l) { levels[1] = l; }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_muteSpeaker0(JNIEnv *env, jobject thiz, jboolean m) { muted[0] = m; }
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_muteMicro0(JNIEnv *env, jobject thiz, jboolean m) { muted[1] = m; }

JNIEXPORT jstring JNICALL Java_com_bw_sip_SipCore_getRemoteNumber0(JNIEnv *env, jobject thiz) {
  char n[64];
  pthread_mutex_lock(&mu);
  snprintf(n, sizeof n, "%s", number);
  pthread_mutex_unlock(&mu);
  return *n ? (*env)->NewStringUTF(env, n) : NULL;
}

static void set(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
  jclass c = (*env)->GetObjectClass(env, o);
  jmethodID m = (*env)->GetMethodID(env, c, name, sig);
  va_list ap;
  va_start(ap, sig);
  if (!m) (*env)->ExceptionClear(env);
  else if (sig[1] == 'L') {
    jstring s = (*env)->NewStringUTF(env, va_arg(ap, const char *));
    (*env)->CallVoidMethod(env, o, m, s);
    (*env)->DeleteLocalRef(env, s);
  } else if (sig[1] == 'J') (*env)->CallVoidMethod(env, o, m, va_arg(ap, long long));
  else if (sig[1] == 'Z') (*env)->CallVoidMethod(env, o, m, (jboolean)va_arg(ap, int));
  else (*env)->CallVoidMethod(env, o, m, (jint)va_arg(ap, int));
  va_end(ap);
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
  (*env)->DeleteLocalRef(env, c);
}

/* fills the summary of the current or last call; the measured time goes to the quality level sent */
JNIEXPORT void JNICALL Java_com_bw_sip_SipCore_fillCallSummary0(JNIEnv *env, jobject thiz, jobject summary) {
  static const char *vqc[] = { "setVQCUnknownDuration", "setVQCGreenDuration", "setVQCOrangeDuration", "setVQCRedDuration" };
  char id[128], num[64], cod[32];
  long long start, end, talk;
  int in, level, i;
  if (!summary) return;
  pthread_mutex_lock(&mu);
  snprintf(id, sizeof id, "%s", callId);
  snprintf(num, sizeof num, "%s", number);
  snprintf(cod, sizeof cod, "%s", codec);
  in = incoming;
  level = vqcLevel;
  start = connectMs ? connectMs : startMs;
  end = endMs ? endMs : nowMs();
  talk = connectMs ? end - connectMs : 0;
  pthread_mutex_unlock(&mu);
  if (!*id) return;
  set(env, summary, "setSipCallId", "(Ljava/lang/String;)V", id);
  set(env, summary, "setNumber", "(Ljava/lang/String;)V", num);
  set(env, summary, "setIncoming", "(Z)V", in);
  set(env, summary, "setStartTimestamp", "(J)V", start);
  set(env, summary, "setEndTimestamp", "(J)V", end);
  set(env, summary, "setCodecs", "(Ljava/lang/String;)V", cod);
  set(env, summary, "setPacketLoss", "(I)V", 0);
  for (i = 0; i < 4; i++) set(env, summary, vqc[i], "(J)V", level + 1 == i ? talk : 0LL);
}

