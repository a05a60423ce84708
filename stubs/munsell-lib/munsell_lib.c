/*
 * Stand-in for the maker's native library munsell-lib (absent). It emulates one spectrometer in
 * memory (search, open, status, properties, settings, calibration, device palettes, measurement
 * history, NVRAM record, firmware update) and serves the colour maths of colour.c. A measurement's
 * reading comes from the file named by the Java system property munsell.measurement.file (default
 * stubs/munsell-lib/measurement.txt): 31 spectral reflectances 400-700 nm per reading, or else
 * L*a*b* triples. Events reach Java through MunsellLib.notifyCallbackDeviceEvent.
 * Return codes are those of the ble IOEntryDef: 0 ok, 1 invalid sequence, 2 invalid parameter,
 * 4 no such device, 100 other.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "colour.h"

#define FN(name) JNICALL Java_com_epson_munselllib_MunsellLib_##name
#define J (*env)
enum { OK = 0, E_SEQ = 1, E_PARAM = 2, E_NODEV = 4, E_OTHER = 100 };
enum { EV_MEASURED = 193, EV_CALIBRATED = 195 };

#define MODEL "SD-10"
#define SERIAL "EMU0000001"
#define FIRMWARE "1.00"
#define BATTERY 85
#define HIST 1000
#define MAXPATCH 80
#define LINK_MS 2000

typedef struct { int hw, n, border, mf, ls, va, fm, ctl; double thr, labs[MAXPATCH * 3]; char name[64]; } Group;
typedef struct { unsigned id; int insp, ok, ls, va, fm, grp, patch, mf, dt[6]; double r[NBANDS]; } Result;
typedef struct { int method, save, mf, ls, va, fm, group, patches, start, border, line, nlabs; double thr, labs[MAXPATCH * 3]; } Settings;

static pthread_mutex_t lk = PTHREAD_MUTEX_INITIALIZER;
#define LOCK pthread_mutex_lock(&lk)
#define UNLOCK pthread_mutex_unlock(&lk)

/* The device keeps its memory for the life of the process; the library state is the first four. */
static struct {
    int created, open, registered, searching;
    jbyte app_id[16];
    char nick[64];
    int ival[14]; /* 8 buzzer volume, 9 direction, 12 auto power off, 13 mode */
    int calibration, calibrations, measurements, inspection, verdict, ncache, nhist, calibrated;
    int chart;       /* patches scanned along a chart (method 3) since standalone */
    long long error; /* bit 0: the last measurement got no reading */
    long clock;      /* device clock minus host clock, s */
    int last_cal[6], last_meas[6];
    unsigned next_id;
    size_t cursor;
    Settings set;
    Group slot[4];
} dev = {.nick = MODEL, .ival = {[8] = 1, [12] = 1}, .next_id = 1};
static Result cache[MAXPATCH], hist[HIST]; /* last measurement; history, oldest first */

static void device_time(int dt[6]) {
    time_t t = time(NULL) + dev.clock;
    struct tm tm;
    localtime_r(&t, &tm);
    int v[6] = {tm.tm_year % 100, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec};
    memcpy(dt, v, sizeof v);
}

static jobject get_obj(JNIEnv *env, jobject o, const char *f, const char *sig) {
    jclass c = J->GetObjectClass(env, o);
    jobject r = J->GetObjectField(env, o, J->GetFieldID(env, c, f, sig));
    J->DeleteLocalRef(env, c);
    return r;
}

static void set_i(JNIEnv *env, jobject o, const char *f, jint v) {
    jclass c = J->GetObjectClass(env, o);
    J->SetIntField(env, o, J->GetFieldID(env, c, f, "I"), v);
    J->DeleteLocalRef(env, c);
}

static void set_d(JNIEnv *env, jobject o, const char *f, jdouble v) {
    jclass c = J->GetObjectClass(env, o);
    J->SetDoubleField(env, o, J->GetFieldID(env, c, f, "D"), v);
    J->DeleteLocalRef(env, c);
}

/* Calls void m(int); returns 0 when it threw (the exception stays pending for the Java caller). */
static int call_int(JNIEnv *env, jobject o, const char *m, jint v) {
    jclass c = J->GetObjectClass(env, o);
    J->CallVoidMethod(env, o, J->GetMethodID(env, c, m, "(I)V"), v);
    J->DeleteLocalRef(env, c);
    return !J->ExceptionCheck(env);
}

/* Copies up to max doubles of a Java array; returns how many. */
static int get_da(JNIEnv *env, jdoubleArray a, double *buf, int max) {
    int n = a ? J->GetArrayLength(env, a) : 0;
    if (n > max) n = max;
    if (n > 0) J->GetDoubleArrayRegion(env, a, 0, n, buf);
    return n;
}

/* Writes n doubles when the Java array holds them all; returns 1 then. */
static int put_da(JNIEnv *env, jdoubleArray a, const double *buf, int n) {
    if (!a || J->GetArrayLength(env, a) < n) return 0;
    J->SetDoubleArrayRegion(env, a, 0, n, buf);
    return 1;
}

static void put_da_fit(JNIEnv *env, jdoubleArray a, const double *buf, int n) {
    if (a && J->GetArrayLength(env, a) < n) n = J->GetArrayLength(env, a);
    if (a && n > 0) J->SetDoubleArrayRegion(env, a, 0, n, buf);
}

/* Cuts a modified-UTF-8 string to fit max-1 bytes at a character boundary. */
static void copy_utf(char *dst, const char *src, size_t max) {
    size_t n = strlen(src);
    if (n >= max) for (n = max - 1; n > 0 && (src[n] & 0xC0) == 0x80; n--);
    memcpy(dst, src, n);
    dst[n] = 0;
}

static void event(JNIEnv *env, jobject lib, int code) {
    LOCK;
    int on = dev.registered;
    UNLOCK;
    if (on) call_int(env, lib, "notifyCallbackDeviceEvent", code);
}

static int is_open(void) {
    LOCK;
    int o = dev.open;
    UNLOCK;
    return o;
}

/* ---- library instance, search, connection ---- */

JNIEXPORT jint FN(CreateInstance)(JNIEnv *env, jobject self, jobject context) {
    LOCK;
    dev.created = 1;
    UNLOCK;
    return OK;
}

JNIEXPORT jint FN(DeleteInstance)(JNIEnv *env, jobject self) {
    LOCK;
    dev.created = dev.open = dev.registered = dev.searching = 0;
    UNLOCK;
    return OK;
}

/* Calls the static method name of class cls that returns an object. */
static jobject static_obj(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c = J->FindClass(env, cls);
    va_list args;
    va_start(args, sig);
    jobject r = J->CallStaticObjectMethodV(env, c, J->GetStaticMethodID(env, c, name, sig), args);
    va_end(args);
    return r;
}

/* Posts lib.scanCallbackFindDevice(MODEL, SERIAL) to the main thread, as a Runnable made of the
 * method with java.lang.invoke. */
static void post_found(JNIEnv *env, jobject lib) {
    jclass c = J->GetObjectClass(env, lib), hc = J->FindClass(env, "android/os/Handler");
    jobject m = J->ToReflectedMethod(env, c, J->GetMethodID(env, c, "scanCallbackFindDevice", "(Ljava/lang/String;Ljava/lang/String;)V"), JNI_FALSE);
    jobject lookup = static_obj(env, "java/lang/invoke/MethodHandles", "publicLookup", "()Ljava/lang/invoke/MethodHandles$Lookup;");
    jobject mh = J->CallObjectMethod(env, lookup, J->GetMethodID(env, J->GetObjectClass(env, lookup), "unreflect",
                                                                "(Ljava/lang/reflect/Method;)Ljava/lang/invoke/MethodHandle;"), m);
    jobjectArray args = J->NewObjectArray(env, 3, J->FindClass(env, "java/lang/Object"), lib);
    J->SetObjectArrayElement(env, args, 1, J->NewStringUTF(env, MODEL));
    J->SetObjectArrayElement(env, args, 2, J->NewStringUTF(env, SERIAL));
    mh = static_obj(env, "java/lang/invoke/MethodHandles", "insertArguments",
                    "(Ljava/lang/invoke/MethodHandle;I[Ljava/lang/Object;)Ljava/lang/invoke/MethodHandle;", mh, 0, args);
    jobject run = static_obj(env, "java/lang/invoke/MethodHandleProxies", "asInterfaceInstance",
                             "(Ljava/lang/Class;Ljava/lang/invoke/MethodHandle;)Ljava/lang/Object;", J->FindClass(env, "java/lang/Runnable"), mh);
    jobject h = J->NewObject(env, hc, J->GetMethodID(env, hc, "<init>", "(Landroid/os/Looper;)V"),
                             static_obj(env, "android/os/Looper", "getMainLooper", "()Landroid/os/Looper;"));
    J->CallBooleanMethod(env, h, J->GetMethodID(env, hc, "post", "(Ljava/lang/Runnable;)Z"), run);
}

/* The emulated device answers a search, unless it is already connected. As Android hands what a
 * Bluetooth scan finds to the main thread, its report is posted there: it comes after the search
 * call has returned. */
JNIEXPORT jint FN(StartSearchDevice)(JNIEnv *env, jobject self) {
    LOCK;
    int ok = dev.created, found = ok && !dev.open;
    dev.searching = ok;
    UNLOCK;
    if (!ok) return E_SEQ;
    if (found) post_found(env, self);
    return OK;
}

JNIEXPORT jint FN(StopSearchDevice)(JNIEnv *env, jobject self) {
    LOCK;
    dev.searching = 0;
    UNLOCK;
    return OK;
}

/* The string names the device to connect: the serial number that the search reported. As a device
 * does, the emulated one takes a while (LINK_MS) to link; the caller's thread waits for it. */
JNIEXPORT jint FN(Open)(JNIEnv *env, jobject self, jstring id, jbyteArray appId) {
    if (!id) return E_PARAM;
    const char *s = J->GetStringUTFChars(env, id, NULL);
    int match = strcmp(s, SERIAL) == 0;
    J->ReleaseStringUTFChars(env, id, s);
    if (match) nanosleep(&(struct timespec) {LINK_MS / 1000, LINK_MS % 1000 * 1000000L}, NULL);
    jbyte app[16] = {0};
    if (appId) J->GetByteArrayRegion(env, appId, 0, J->GetArrayLength(env, appId) < 16 ? J->GetArrayLength(env, appId) : 16, app);
    LOCK;
    int rc = !dev.created ? E_SEQ : !match ? E_NODEV : OK;
    if (rc == OK) {
        dev.open = 1;
        memcpy(dev.app_id, app, sizeof app);
    }
    UNLOCK;
    return rc;
}

JNIEXPORT jint FN(Close)(JNIEnv *env, jobject self) {
    LOCK;
    dev.open = dev.registered = 0;
    UNLOCK;
    return OK;
}

JNIEXPORT jint FN(RegisterCallback)(JNIEnv *env, jobject self) {
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) dev.registered = 1;
    UNLOCK;
    return rc;
}

JNIEXPORT jint FN(UnregisterCallback)(JNIEnv *env, jobject self) {
    LOCK;
    dev.registered = 0;
    UNLOCK;
    return OK;
}

/* The emulated device never holds events back, so there is no prohibition to cancel. */
JNIEXPORT jint FN(CancelEventNotificationProhibitionState)(JNIEnv *env, jobject self) {
    return is_open() ? OK : E_SEQ;
}

JNIEXPORT jint FN(SetDatetimeInfo)(JNIEnv *env, jobject self, jint y, jint mo, jint d, jint h, jint mi, jint s) {
    if (y >= 2000) y -= 2000;
    if (y < 0 || y > 99 || mo < 1 || mo > 12 || d < 1 || d > 31 || h < 0 || h > 23 || mi < 0 || mi > 59 || s < 0 || s > 59)
        return E_PARAM;
    struct tm tm = {.tm_year = y + 100, .tm_mon = mo - 1, .tm_mday = d, .tm_hour = h, .tm_min = mi, .tm_sec = s, .tm_isdst = -1};
    time_t t = mktime(&tm);
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) dev.clock = (long) (t - time(NULL));
    UNLOCK;
    return rc;
}

JNIEXPORT jstring FN(getModelName)(JNIEnv *env, jobject self) {
    return J->NewStringUTF(env, MODEL);
}

/* ---- status and properties ---- */

JNIEXPORT jint FN(GetStatus)(JNIEnv *env, jobject self, jobject st) {
    LOCK;
    int open = dev.open, cal = dev.calibration, ready = dev.calibrated;
    long long err = dev.error;
    UNLOCK;
    if (!open) return E_SEQ;
    if (!st) return E_PARAM;
    /* 0 until the first white calibration (the app then calibrates), 4 ready to measure */
    set_i(env, st, "deviceStatus", ready ? 4 : 0);
    set_i(env, st, "shutterStatus", 0);
    /* charging status: 0 charging, 1 fully charged; the emulated device runs on its battery (2) */
    set_i(env, st, "chargingStatus", 2);
    set_i(env, st, "buttery", BATTERY);
    set_i(env, st, "calibrationStatus", cal);
    jclass c = J->GetObjectClass(env, st);
    J->SetLongField(env, st, J->GetFieldID(env, c, "errorStatus", "J"), err);
    return OK;
}

/* String properties: 5 nickname (writable), 10 firmware version, 11 serial number. */
JNIEXPORT jint FN(GetStringValue)(JNIEnv *env, jobject self, jint prop, jobjectArray out) {
    char buf[64];
    LOCK;
    int open = dev.open;
    strcpy(buf, prop == 5 ? dev.nick : prop == 10 ? FIRMWARE : prop == 11 ? SERIAL : "");
    UNLOCK;
    if (!open) return E_SEQ;
    if ((prop != 5 && prop != 10 && prop != 11) || !out || J->GetArrayLength(env, out) < 1) return E_PARAM;
    J->SetObjectArrayElement(env, out, 0, J->NewStringUTF(env, buf));
    return OK;
}

JNIEXPORT jint FN(SetStringValue)(JNIEnv *env, jobject self, jint prop, jstring value) {
    if (prop != 5 || !value) return E_PARAM;
    const char *s = J->GetStringUTFChars(env, value, NULL);
    int fits = strlen(s) < sizeof dev.nick;
    LOCK;
    int rc = !dev.open ? E_SEQ : !fits ? E_PARAM : OK;
    if (rc == OK) strcpy(dev.nick, s);
    UNLOCK;
    J->ReleaseStringUTFChars(env, value, s);
    return rc;
}

/* Int properties: 8 buzzer volume, 9 direction, 12 auto power off (0-3), 13 mode. */
static int int_prop(int p) { return p == 8 || p == 9 || p == 12 || p == 13; }

JNIEXPORT jint FN(GetIntValue)(JNIEnv *env, jobject self, jint prop, jintArray out) {
    if (!is_open()) return E_SEQ;
    if (!int_prop(prop) || !out || J->GetArrayLength(env, out) < 1) return E_PARAM;
    LOCK;
    jint v = dev.ival[prop];
    UNLOCK;
    J->SetIntArrayRegion(env, out, 0, 1, &v);
    return OK;
}

JNIEXPORT jint FN(SetIntValue)(JNIEnv *env, jobject self, jint prop, jint value) {
    if (!int_prop(prop) || value < 0 || value > (prop == 12 ? 3 : 255)) return E_PARAM;
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) dev.ival[prop] = value;
    UNLOCK;
    return rc;
}

/* The maintenance record, in the tag/length/value layout of the built-in record of the port upload:
 * 1 serial, 3 measurement count, 4 calibration count, 9 last calibration and 11 last measurement
 * (hour, day, month, year); the other fields are zero. */
static int nvram(unsigned char *b) {
    static const unsigned char len[30] = {0, 10, 4, 4, 4, 2, 4, 4, 1, 4, 1, 4, 2, 4, 2, 2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12};
    int p = 0;
    for (int t = 1; t < 30; t++) {
        unsigned char *v = b + p + 2;
        const int *stamp = t == 9 ? dev.last_cal : t == 11 ? dev.last_meas : NULL;
        unsigned count = t == 3 ? dev.measurements : t == 4 ? dev.calibrations : 0;
        b[p] = t;
        b[p + 1] = len[t];
        memset(v, 0, len[t]);
        if (t == 1) memcpy(v, SERIAL, 10);
        if (t == 3 || t == 4) for (int i = 0; i < 4; i++) v[i] = count >> (8 * i);
        if (stamp) { v[0] = stamp[3]; v[1] = stamp[2]; v[2] = stamp[1]; v[3] = stamp[0]; }
        p += 2 + len[t];
    }
    return p;
}

JNIEXPORT jint FN(GetNVRAMData)(JNIEnv *env, jobject self, jobject data) {
    unsigned char buf[512];
    LOCK;
    int open = dev.open, n = open ? nvram(buf) : 0;
    UNLOCK;
    if (!open) return E_SEQ;
    if (!data) return E_PARAM;
    if (!call_int(env, self, "nvramCallbackUpdateStatus", 0) || !call_int(env, data, "init", n)) return E_OTHER;
    jbyteArray a = get_obj(env, data, "nvramData", "[B");
    J->SetByteArrayRegion(env, a, 0, n, (jbyte *) buf);
    call_int(env, self, "nvramCallbackUpdateStatus", 100);
    return OK;
}

/* Reads the file in ten parts, as the transfer to the device, reporting percent done. */
JNIEXPORT jint FN(FWUpdate)(JNIEnv *env, jobject self, jstring path) {
    if (!is_open()) return E_SEQ;
    if (!path) return E_PARAM;
    const char *s = J->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(s, "rb");
    J->ReleaseStringUTFChars(env, path, s);
    if (!f) return E_PARAM;
    fseek(f, 0, SEEK_END);
    long size = ftell(f), done = 0;
    rewind(f);
    char buf[4096];
    int rc = size > 0 ? OK : E_PARAM;
    for (int part = 1; rc == OK && part <= 10; part++) {
        for (long end = size * part / 10; done < end;) {
            size_t k = fread(buf, 1, end - done < (long) sizeof buf ? (size_t) (end - done) : sizeof buf, f);
            if (k == 0) { rc = E_OTHER; break; }
            done += k;
        }
        if (rc == OK && !call_int(env, self, "fwUpdateCallbackUpdateStatus", part * 10)) rc = E_OTHER;
    }
    fclose(f);
    return rc;
}

/* ---- measurement settings and device palettes ---- */

JNIEXPORT jint FN(SetColorMeasurementMode)(JNIEnv *env, jobject self, jint method, jint save, jint mf, jint ls, jint va,
                                            jint fm, jdouble thr, jint group, jint patches, jint start, jint border,
                                            jdoubleArray labs, jint line) {
    if (patches < 0 || patches > MAXPATCH || group < 0 || group > 4) return E_PARAM;
    Settings s = {method, save, mf, ls, va, fm, group, patches, start, border, line, 0, thr, {0}};
    s.nlabs = get_da(env, labs, s.labs, MAXPATCH * 3);
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) dev.set = s;
    UNLOCK;
    return rc;
}

/* The Java system property name (null when it is not set). */
static jstring property(JNIEnv *env, const char *name) {
    jclass sys = J->FindClass(env, "java/lang/System");
    jmethodID gp = J->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return J->CallStaticObjectMethod(env, sys, gp, J->NewStringUTF(env, name));
}

/* The mode its user set on the device: while the Java system property munsell.chart.slot names a
 * slot (2-4), chart mode (method 3) against that slot's palette, at the chart's next patch. */
static void chart_mode(JNIEnv *env, Settings *s, int chart) {
    jstring p = property(env, "munsell.chart.slot");
    if (J->ExceptionCheck(env) || !p) return;
    const char *v = J->GetStringUTFChars(env, p, NULL);
    s->method = 3;
    s->group = atoi(v);
    s->start = chart + 1;
    J->ReleaseStringUTFChars(env, p, v);
}

JNIEXPORT jint FN(GetColorMeasurementMode)(JNIEnv *env, jobject self, jobject o) {
    LOCK;
    Settings s = dev.set;
    int open = dev.open, chart = dev.chart;
    UNLOCK;
    if (!open) return E_SEQ;
    if (!o) return E_PARAM;
    chart_mode(env, &s, chart);
    const char *f[12] = {"measurementMethod", "saveResult", "mFactor", "lightSource", "viewingAngle", "colorDiffFormula",
                         "groupNo", "patchNum", "startPatchNo", "patchBorder", "lineNo"};
    int v[12] = {s.method, s.save, s.mf, s.ls, s.va, s.fm, s.group, s.patches, s.start, s.border, s.line};
    for (int i = 0; i < 11; i++) set_i(env, o, f[i], v[i]);
    set_d(env, o, "colorDiffThreshold", s.thr);
    put_da_fit(env, get_obj(env, o, "labs", "[D"), s.labs, s.nlabs);
    return OK;
}

/* Standalone: the device measures on its own again; the app's comparison set-up is dropped. */
JNIEXPORT jint FN(SetStandAloneMode)(JNIEnv *env, jobject self) {
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) {
        Settings s = {.mf = dev.set.mf, .ls = dev.set.ls, .va = dev.set.va, .save = 1};
        dev.set = s;
        dev.chart = 0;
    }
    UNLOCK;
    return rc;
}

/* groupControl 2 writes the group into slot slotNo (1-4); any other value empties the slot. */
JNIEXPORT jint FN(SetGroupInformation)(JNIEnv *env, jobject self, jint hw, jstring name, jint n, jdoubleArray labs,
                                        jint slot, jint border, jint mf, jint ls, jint va, jint fm, jdouble thr, jint ctl) {
    if (slot < 1 || slot > 4) return E_PARAM;
    Group g = {0};
    if (ctl == 2) {
        if (hw <= 0 || n < 0 || n > MAXPATCH || get_da(env, labs, g.labs, n * 3) < n * 3) return E_PARAM;
        g.hw = hw, g.n = n, g.border = border, g.mf = mf, g.ls = ls, g.va = va, g.fm = fm, g.ctl = ctl, g.thr = thr;
        if (name) {
            const char *s = J->GetStringUTFChars(env, name, NULL);
            copy_utf(g.name, s, sizeof g.name);
            J->ReleaseStringUTFChars(env, name, s);
        }
    }
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) dev.slot[slot - 1] = g;
    UNLOCK;
    return rc;
}

/* Reports all four slots; an empty slot has hardwareId 0. */
JNIEXPORT jint FN(GetGroupInformation)(JNIEnv *env, jobject self, jobject groups) {
    Group g[4];
    LOCK;
    int open = dev.open;
    memcpy(g, dev.slot, sizeof g);
    UNLOCK;
    if (!open) return E_SEQ;
    if (!groups) return E_PARAM;
    if (!call_int(env, groups, "init", 4)) return E_OTHER;
    jobjectArray arr = get_obj(env, groups, "groups", "[Lcom/epson/munselllib/EPSPMMeasurementGroup;");
    for (int i = 0; i < 4; i++) {
        jobject o = J->GetObjectArrayElement(env, arr, i);
        jclass c = J->GetObjectClass(env, o);
        const char *f[10] = {"hardwareId", "labsNum", "slotNo", "groupNameLength", "patchBorder", "mFactor", "lightSource",
                             "viewingAngle", "colorDiffFormula", "groupControl"};
        int v[10] = {g[i].hw, g[i].n, i + 1, (int) strlen(g[i].name), g[i].border, g[i].mf, g[i].ls, g[i].va, g[i].fm, g[i].ctl};
        for (int k = 0; k < 10; k++) set_i(env, o, f[k], v[k]);
        set_d(env, o, "colorDiffThreshold", g[i].thr);
        jobject name = J->NewStringUTF(env, g[i].name), labs = get_obj(env, o, "labs", "[D");
        J->SetObjectField(env, o, J->GetFieldID(env, c, "groupName", "Ljava/lang/String;"), name);
        put_da_fit(env, labs, g[i].labs, g[i].n * 3);
        jobject refs[4] = {name, labs, c, o};
        for (int k = 0; k < 4; k++) J->DeleteLocalRef(env, refs[k]);
    }
    return OK;
}

/* ---- calibration, measurement, results ---- */

JNIEXPORT jint FN(ExecuteCalibration)(JNIEnv *env, jobject self) {
    LOCK;
    int open = dev.open;
    if (open) {
        dev.calibration = 0;
        dev.calibrations++;
        dev.calibrated = 1;
        device_time(dev.last_cal);
    }
    UNLOCK;
    if (!open) return E_SEQ;
    event(env, self, EV_CALIBRATED);
    return OK;
}

/* All numbers of the readings file ('#' starts a comment); -1 when it cannot be read. */
static int read_values(JNIEnv *env, double **out) {
    jstring p = property(env, "munsell.measurement.file");
    if (J->ExceptionCheck(env)) return -1;
    const char *s = p ? J->GetStringUTFChars(env, p, NULL) : "stubs/munsell-lib/measurement.txt";
    FILE *f = fopen(s, "r");
    if (p) J->ReleaseStringUTFChars(env, p, s);
    if (!f) return -1;
    char line[1024];
    int n = 0, cap = 64;
    double *v = malloc(cap * sizeof *v);
    while (n >= 0 && fgets(line, sizeof line, f)) {
        char *save, *tok;
        line[strcspn(line, "#")] = 0;
        for (tok = strtok_r(line, " \t\r\n,", &save); tok; tok = strtok_r(NULL, " \t\r\n,", &save)) {
            char *end;
            double x = strtod(tok, &end);
            if (*end) { n = -1; break; }
            if (n == cap) v = realloc(v, (cap *= 2) * sizeof *v);
            v[n++] = x;
        }
    }
    fclose(f);
    if (n <= 0) { free(v); return -1; }
    *out = v;
    return n;
}

/* Measures one patch, or patchNum patches of a line, taking the readings of the file in turn.
 * Results go to the cache, and to the history when saveResult is set; then event 193. */
JNIEXPORT jint FN(ExecuteColorMeasurement)(JNIEnv *env, jobject self) {
    double *v = NULL;
    int nv = read_values(env, &v), per = nv > 0 && nv % NBANDS == 0 ? NBANDS : nv > 0 && nv % 3 == 0 ? 3 : 0;
    LOCK;
    if (!dev.open) { UNLOCK; free(v); return E_SEQ; }
    Settings *s = &dev.set;
    Group *g = s->group >= 1 && dev.slot[s->group - 1].hw ? &dev.slot[s->group - 1] : NULL;
    int n = s->patches > 0 ? s->patches : 1, failed = 0;
    int ls = g ? g->ls : s->ls, va = g ? g->va : s->va, il = cie_illum(ls), ob = cie_obs(va);
    int dt[6];
    device_time(dt);
    for (int i = 0; i < n; i++) {
        Result *r = &cache[i];
        Result x = {.id = dev.next_id++, .insp = dev.inspection, .ls = ls, .va = va, .fm = g ? g->fm : s->fm,
                    .grp = g ? g->hw : 0, .patch = s->start > 0 ? s->start + i : i + 1, .mf = g ? g->mf : s->mf};
        memcpy(x.dt, dt, sizeof dt);
        if (per) {
            double *rd = v + per * (dev.cursor++ % (nv / per));
            x.ok = per == NBANDS ? resample(rd, NBANDS, 400, 700, 10, x.r)
                                 : (lab_to_spectrum(rd, il < 0 ? 0 : il, ob < 0 ? 0 : ob, x.r), 1);
        }
        failed |= !x.ok;
        *r = x;
        if (s->save) {
            if (dev.nhist == HIST) memmove(hist, hist + 1, --dev.nhist * sizeof *hist);
            hist[dev.nhist++] = x;
        }
    }
    dev.ncache = n;
    if (s->patches > 0 && s->start > 0) s->start += n; /* a line scan moves the device on to the next line */
    if (s->method == 3) dev.chart += n;                /* and on along a chart */
    dev.error = failed ? dev.error | 1 : dev.error & ~1LL;
    if (!failed) {
        dev.measurements += n;
        memcpy(dev.last_meas, dt, sizeof dt);
        /* in a group spot comparison (method 2) the device moves on to the group's next patch */
        if (s->method == 2 && s->start > 0) s->start++;
    }
    UNLOCK;
    free(v);
    event(env, self, EV_MEASURED);
    return OK;
}

static void put_results(JNIEnv *env, jobject holder, const Result *r, int n) {
    if (!call_int(env, holder, "init", n)) return;
    jobjectArray arr = get_obj(env, holder, "results", "[Lcom/epson/munselllib/EPSPMColorMeasurementResult;");
    for (int i = 0; i < n; i++, r++) {
        jobject o = J->GetObjectArrayElement(env, arr, i);
        const char *f[10] = {"inspectionNo", "gettingResult", "lightSource", "viewAngle", "colorDiffFormula", "upperValue",
                             "lowerValue", "groupId", "patchNo", "mFactor"};
        int v[10] = {r->insp, r->ok, r->ls, r->va, r->fm, 700, 400, r->grp, r->patch, r->mf};
        for (int k = 0; k < 10; k++) set_i(env, o, f[k], v[k]);
        jobject dt = get_obj(env, o, "dateTime", "Lcom/epson/munselllib/EPSPMDateTimeInfo;");
        const char *d[6] = {"year", "month", "day", "hour", "minutes", "second"};
        for (int k = 0; k < 6; k++) set_i(env, dt, d[k], r->dt[k]);
        jobject spec = get_obj(env, o, "result", "[D"), ident = get_obj(env, o, "identifier", "[B");
        put_da_fit(env, spec, r->r, NBANDS);
        jbyte id[4] = {r->id, r->id >> 8, r->id >> 16, r->id >> 24};
        J->SetByteArrayRegion(env, ident, 0, 4, id);
        jobject refs[4] = {dt, spec, ident, o};
        for (int k = 0; k < 4; k++) J->DeleteLocalRef(env, refs[k]);
    }
}

JNIEXPORT jint FN(GetColorMeasurementResultFromCache)(JNIEnv *env, jobject self, jobject results) {
    Result r[MAXPATCH];
    LOCK;
    int n = dev.ncache;
    memcpy(r, cache, n * sizeof *r);
    UNLOCK;
    if (!n) return E_SEQ;
    if (!results) return E_PARAM;
    put_results(env, results, r, n);
    return OK;
}

/* Every stored result whose identifier is above resultId, oldest first. */
JNIEXPORT jint FN(GetColorMeasurementResultFromHistory)(JNIEnv *env, jobject self, jlong after, jobject results) {
    if (!results) return E_PARAM;
    Result *r = malloc(HIST * sizeof *r);
    int n = 0;
    LOCK;
    int open = dev.open;
    for (int i = 0; i < dev.nhist; i++) if ((jlong) hist[i].id > after) r[n++] = hist[i];
    UNLOCK;
    if (open) put_results(env, results, r, n);
    free(r);
    return open ? OK : E_SEQ;
}

/* Deletes count results: the oldest when order is 0, else the newest. */
JNIEXPORT jint FN(DeleteColorMeasurementResultOnHistory)(JNIEnv *env, jobject self, jint count, jint order) {
    if (count <= 0) return E_PARAM;
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) {
        if (count > dev.nhist) count = dev.nhist;
        dev.nhist -= count;
        if (order == 0) memmove(hist, hist + count, dev.nhist * sizeof *hist);
    }
    UNLOCK;
    return rc;
}

/* The app's pass (1) or fail (0) verdict on the last line, which the device shows. */
JNIEXPORT jint FN(NotifyColorMeasurementSuccessOrFailure)(JNIEnv *env, jobject self, jint verdict) {
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) dev.verdict = verdict;
    UNLOCK;
    return rc;
}

/* Ends a group comparison: later results carry the next inspection number. */
JNIEXPORT jint FN(NotifyGroupColormeasurementIsCompleted)(JNIEnv *env, jobject self) {
    LOCK;
    int rc = dev.open ? OK : E_SEQ;
    if (rc == OK) dev.inspection++;
    UNLOCK;
    return rc;
}

/* ---- colour maths ---- */

static int get3(JNIEnv *env, jdoubleArray a, double v[3]) { return get_da(env, a, v, 3) == 3; }

JNIEXPORT jdouble FN(GetDeltaE)(JNIEnv *env, jobject self, jdoubleArray l1, jdoubleArray l2, jint type) {
    double a[3], b[3];
    return get3(env, l1, a) && get3(env, l2, b) ? delta_e(a, b, type) : -1;
}

JNIEXPORT void FN(GetLCH)(JNIEnv *env, jobject self, jdoubleArray lab, jdoubleArray lch) {
    double a[3], o[3];
    if (get3(env, lab, a)) { lab_lch(a, o); put_da(env, lch, o, 3); }
}

JNIEXPORT jdouble FN(GetLRV)(JNIEnv *env, jobject self, jdoubleArray lab) {
    double a[3];
    return get3(env, lab, a) ? lab_lrv(a) : -1;
}

/* L*a*b* under the given illuminant and observer (unknown codes: D50, 2 degree) -> sRGB 0-255. */
JNIEXPORT void FN(GetSRGB)(JNIEnv *env, jobject self, jdoubleArray lab, jdoubleArray rgb, jint illum, jint angle) {
    double a[3], w[3], o[3];
    int il = cie_illum(illum), ob = cie_obs(angle);
    if (!get3(env, lab, a)) return;
    white_xyz(il < 0 ? 0 : il, ob < 0 ? 0 : ob, w);
    lab_srgb(a, w, o);
    for (int i = 0; i < 3; i++) o[i] *= 255;
    put_da(env, rgb, o, 3);
}

/* A hand-entered L*a*b* (second array) under the given illuminant and observer, as L*a*b* under
 * D50 and the 2 degree observer (first array). Geometry settings leave the colorimetry unchanged. */
JNIEXPORT void FN(GetLabFromHandmadeLab)(JNIEnv *env, jobject self, jdoubleArray lab, jdoubleArray handmade, jint illum,
                                         jint angle, jint specular, jint reflection) {
    double a[3], o[3];
    int il = cie_illum(illum), ob = cie_obs(angle);
    if (!get3(env, handmade, a)) return;
    adapt_lab(a, il < 0 ? 0 : il, ob < 0 ? 0 : ob, 0, 0, o);
    put_da(env, lab, o, 3);
}

JNIEXPORT jint FN(ConvertBradford)(JNIEnv *env, jobject self, jint src, jint dst, jint angle, jdoubleArray lab,
                                    jdoubleArray out) {
    double a[3], o[3];
    int s = cie_illum(src), d = cie_illum(dst), ob = cie_obs(angle);
    if (s < 0 || d < 0 || ob < 0 || !get3(env, lab, a)) return E_PARAM;
    adapt_lab(a, s, ob, d, ob, o);
    return put_da(env, out, o, 3) ? OK : E_PARAM;
}

/* spectrumId is the observer (2 or 10); the spectrum runs from start to end nm in step nm. */
JNIEXPORT jint FN(ConvertSpectrumToLab)(JNIEnv *env, jobject self, jint spectrumId, jdoubleArray spec, jint start,
                                         jint end, jint step, jint illum, jdoubleArray lab) {
    int il = cie_illum(illum), ob = cie_obs(spectrumId), n = spec ? J->GetArrayLength(env, spec) : 0;
    if (il < 0 || ob < 0 || n == 0) return E_PARAM;
    double *s = malloc(n * sizeof *s), r[NBANDS], o[3];
    J->GetDoubleArrayRegion(env, spec, 0, n, s);
    int ok = resample(s, n, start, end, step, r);
    free(s);
    if (!ok) return E_PARAM;
    spectrum_lab(r, il, ob, o);
    return put_da(env, lab, o, 3) ? OK : E_PARAM;
}

/* Returns how many L*a*b* triples were written (see harmonic_labs for the types). */
JNIEXPORT jint FN(CreateHarmonicLab)(JNIEnv *env, jobject self, jdoubleArray base, jdoubleArray out, jint type, jint hue,
                                      jint tone) {
    double b[3], o[9];
    int n = get3(env, base, b) ? harmonic_labs(b, type, o) : 0;
    return n && put_da(env, out, o, n * 3) ? n : 0;
}

JNIEXPORT jint FN(GetColorMedianValue)(JNIEnv *env, jobject self, jint n, jdoubleArray labs, jdoubleArray median) {
    if (n <= 0 || !labs || J->GetArrayLength(env, labs) < n * 3) return E_PARAM;
    double *v = malloc(n * 3 * sizeof *v), o[3];
    J->GetDoubleArrayRegion(env, labs, 0, n * 3, v);
    median_lab(n, v, o);
    free(v);
    return put_da(env, median, o, 3) ? OK : E_PARAM;
}

/* Both buffers are tried as ICC profiles (RGB or CMYK device); the last argument is the rendering
 * intent when it is 0-3. */
JNIEXPORT jint FN(RegisterCmmInformation)(JNIEnv *env, jobject self, jint id, jbyteArray p1, jint size, jbyteArray p2,
                                           jint intent) {
    jbyte *b1 = p1 ? J->GetByteArrayElements(env, p1, NULL) : NULL, *b2 = p2 ? J->GetByteArrayElements(env, p2, NULL) : NULL;
    int rc = cmm_register(b1, b1 ? J->GetArrayLength(env, p1) : 0, b2, b2 ? J->GetArrayLength(env, p2) : 0, intent);
    if (b1) J->ReleaseByteArrayElements(env, p1, b1, JNI_ABORT);
    if (b2) J->ReleaseByteArrayElements(env, p2, b2, JNI_ABORT);
    return rc;
}

/* Device colour: RGB 0-255, CMYK 0-100; L*a*b* is the D50 profile connection space. */
static jint dev_to_lab(JNIEnv *env, int cmyk, jdoubleArray in, jdoubleArray lab) {
    int n = cmyk ? 4 : 3;
    double d[4], o[3];
    if (get_da(env, in, d, n) < n) return E_PARAM;
    if (!cmyk) for (int i = 0; i < 3; i++) d[i] /= 255;
    int rc = cmm_to_lab(cmyk, d, o);
    return rc ? rc : put_da(env, lab, o, 3) ? OK : E_PARAM;
}

static jint lab_to_dev(JNIEnv *env, int cmyk, jdoubleArray lab, jdoubleArray out) {
    int n = cmyk ? 4 : 3;
    double a[3], d[4], top = cmyk ? 100 : 255;
    if (!get3(env, lab, a)) return E_PARAM;
    int rc = cmm_from_lab(cmyk, a, d);
    if (rc) return rc;
    for (int i = 0; i < n; i++) {
        d[i] *= cmyk ? 1 : 255;
        d[i] = d[i] < 0 ? 0 : d[i] > top ? top : d[i];
    }
    return put_da(env, out, d, n) ? OK : E_PARAM;
}

JNIEXPORT jint FN(ConvertDevColorToLabRGB)(JNIEnv *env, jobject self, jint id, jdoubleArray d, jdoubleArray lab) {
    return dev_to_lab(env, 0, d, lab);
}

JNIEXPORT jint FN(ConvertDevColorToLabCMYK)(JNIEnv *env, jobject self, jint id, jdoubleArray d, jdoubleArray lab) {
    return dev_to_lab(env, 1, d, lab);
}

JNIEXPORT jint FN(ConvertLabToDevColorRGB)(JNIEnv *env, jobject self, jint id, jdoubleArray lab, jdoubleArray d) {
    return lab_to_dev(env, 0, lab, d);
}

JNIEXPORT jint FN(ConvertLabToDevColorCMYK)(JNIEnv *env, jobject self, jint id, jdoubleArray lab, jdoubleArray d) {
    return lab_to_dev(env, 1, lab, d);
}

/* deviceId 1 checks the CMYK device, else the RGB one: gamut[0] is 1 when the colour survives the
 * round trip through the profile within a CIEDE2000 of 2. */
JNIEXPORT jint FN(IsInGamut)(JNIEnv *env, jobject self, jint id, jdoubleArray lab, jintArray gamut) {
    int cmyk = id == 1;
    double a[3], d[4], back[3];
    if (!get3(env, lab, a) || !gamut || J->GetArrayLength(env, gamut) < 1) return E_PARAM;
    int rc = cmm_from_lab(cmyk, a, d);
    if (rc) return rc;
    for (int i = 0; i < (cmyk ? 4 : 3); i++) {
        double top = cmyk ? 100 : 1;
        d[i] = d[i] < 0 ? 0 : d[i] > top ? top : d[i];
    }
    cmm_to_lab(cmyk, d, back);
    jint in = delta_e(a, back, 3) <= 2.0;
    J->SetIntArrayRegion(env, gamut, 0, 1, &in);
    return OK;
}

/* ---- picker helpers (L*a*b* under D50, 2 degree; pixels ARGB, transparent where sRGB cannot show) ---- */

static jint argb(const double lab[3], const double w[3]) {
    double rgb[3];
    if (lab[0] < 0 || lab[0] > 100 || !lab_srgb(lab, w, rgb)) return 0;
    return (jint) (0xFF000000u | (unsigned) (rgb[0] * 255 + 0.5) << 16 | (unsigned) (rgb[1] * 255 + 0.5) << 8
                   | (unsigned) (rgb[2] * 255 + 0.5));
}

/* The a*b* plane at lightness l: side x side pixels around the origin, range a*b* units from the
 * centre to the edge; scale > 0 gives 10/scale tenths of a unit per pixel, scale < 1 gives -10*scale. */
JNIEXPORT void FN(makeAbPlaneRgb)(JNIEnv *env, jobject self, jint scale, jint fine, jint range, jfloat l, jint side,
                                  jintArray pixels) {
    double tenths = scale < 1 ? -10.0 * scale : 10 / scale, w[3];
    if (tenths <= 0 || side <= 0 || !pixels || J->GetArrayLength(env, pixels) < (jlong) side * side) return;
    jint *px = malloc((size_t) side * side * sizeof *px);
    white_xyz(0, 0, w);
    for (int y = 0; y < side; y++)
        for (int x = 0; x < side; x++) {
            double lab[3] = {l, (x + 0.5) * tenths / 10 - range, range - (y + 0.5) * tenths / 10};
            px[y * side + x] = argb(lab, w);
        }
    J->SetIntArrayRegion(env, pixels, 0, side * side, px);
    free(px);
}

/* One column of the L* slider at a*, b*: row r is L* = range - r / scale. */
JNIEXPORT void FN(makeLSliderRgb)(JNIEnv *env, jobject self, jint scale, jint unused, jint range, jfloat a, jfloat b,
                                  jintArray pixels) {
    int n = pixels ? J->GetArrayLength(env, pixels) : 0;
    double w[3];
    if (scale <= 0 || n == 0) return;
    jint *px = malloc(n * sizeof *px);
    white_xyz(0, 0, w);
    for (int r = 0; r < n; r++) {
        double lab[3] = {range - (r + 0.5) / scale, a, b};
        px[r] = argb(lab, w);
    }
    J->SetIntArrayRegion(env, pixels, 0, n, px);
    free(px);
}

/* Chroma sat at the hue of the incoming abOutput (a*, b*); lightness does not change a* and b*. */
JNIEXPORT void FN(lchToLab)(JNIEnv *env, jobject self, jfloat lightness, jfloat sat, jfloatArray ab) {
    jfloat v[2];
    if (!ab || J->GetArrayLength(env, ab) < 2) return;
    J->GetFloatArrayRegion(env, ab, 0, 2, v);
    double h = atan2(v[1], v[0]);
    v[0] = (jfloat) (sat * cos(h));
    v[1] = (jfloat) (sat * sin(h));
    J->SetFloatArrayRegion(env, ab, 0, 2, v);
}

/* Asset 0 (assets/dd.bin, shipped plain) is copied as it is to <cache dir>/dd.bin. */
#define THREW (J->ExceptionCheck(env) && (J->ExceptionClear(env), 1))
JNIEXPORT void FN(decryptAsset)(JNIEnv *env, jobject self, jobject context, jint assetId) {
    if (assetId != 0 || !context) return;
    jclass cc = J->GetObjectClass(env, context);
    jobject am = J->CallObjectMethod(env, context, J->GetMethodID(env, cc, "getAssets", "()Landroid/content/res/AssetManager;"));
    if (THREW || !am) return;
    jclass ac = J->GetObjectClass(env, am);
    jobject in = J->CallObjectMethod(env, am, J->GetMethodID(env, ac, "open", "(Ljava/lang/String;)Ljava/io/InputStream;"),
                                     J->NewStringUTF(env, "dd.bin"));
    if (THREW || !in) return;
    jclass ic = J->GetObjectClass(env, in);
    jbyteArray data = J->CallObjectMethod(env, in, J->GetMethodID(env, ic, "readAllBytes", "()[B"));
    if (THREW || !data) return;
    J->CallVoidMethod(env, in, J->GetMethodID(env, ic, "close", "()V"));
    jobject dir = THREW ? NULL : J->CallObjectMethod(env, context, J->GetMethodID(env, cc, "getCacheDir", "()Ljava/io/File;"));
    if (THREW || !dir) return;
    jclass fc = J->GetObjectClass(env, dir);
    jstring dp = J->CallObjectMethod(env, dir, J->GetMethodID(env, fc, "getAbsolutePath", "()Ljava/lang/String;"));
    if (THREW || !dp) return;
    const char *d = J->GetStringUTFChars(env, dp, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/dd.bin", d);
    J->ReleaseStringUTFChars(env, dp, d);
    jsize n = J->GetArrayLength(env, data);
    jbyte *b = J->GetByteArrayElements(env, data, NULL);
    FILE *f = fopen(path, "wb");
    if (f) {
        fwrite(b, 1, n, f);
        fclose(f);
    }
    J->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
}

/* ---- com.epson.munselllib.ble.BluetoothDriver: what its Bluetooth layer hands to the library ---- */

static jobject munsell_lib(JNIEnv *env) {
    jclass c = J->FindClass(env, "com/epson/munselllib/MunsellLib");
    jobject lib = c ? J->CallStaticObjectMethod(env, c, J->GetStaticMethodID(env, c, "getInstance", "()Lcom/epson/munselllib/MunsellLib;")) : NULL;
    return J->ExceptionCheck(env) ? NULL : lib;
}

/* A device found by a Bluetooth scan is reported like the emulated one: name and address. */
JNIEXPORT void JNICALL Java_com_epson_munselllib_ble_BluetoothDriver_startDiscoveryCallback(JNIEnv *env, jobject self,
                                                                                           jobject device) {
    LOCK;
    int searching = dev.searching;
    UNLOCK;
    jobject lib = searching && device ? munsell_lib(env) : NULL;
    if (!lib) return;
    jclass c = J->GetObjectClass(env, device);
    jobject name = J->CallObjectMethod(env, device, J->GetMethodID(env, c, "getDeviceName", "()Ljava/lang/String;"));
    jobject addr = J->ExceptionCheck(env) ? NULL : J->CallObjectMethod(env, device, J->GetMethodID(env, c, "getMacAddress", "()Ljava/lang/String;"));
    if (J->ExceptionCheck(env)) return;
    jclass lc = J->GetObjectClass(env, lib);
    J->CallVoidMethod(env, lib, J->GetMethodID(env, lc, "scanCallbackFindDevice", "(Ljava/lang/String;Ljava/lang/String;)V"), name, addr);
}

/* Each notified byte is a device event code; 0xA0 (160) means the link dropped. */
JNIEXPORT void JNICALL Java_com_epson_munselllib_ble_BluetoothDriver_notificationCallback(JNIEnv *env, jobject self, jbyte b) {
    jobject lib = munsell_lib(env);
    if (lib) event(env, lib, b & 0xFF);
    if ((b & 0xFF) == 0xA0) {
        LOCK;
        dev.open = dev.registered = 0;
        UNLOCK;
    }
}
