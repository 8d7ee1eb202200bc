/* Stand-in for the camera drone's lgPro device library: the real one talks to the drone over WiFi,
 * which can't exist here. It opens no socket; it keeps the state the app reads back, answers through
 * the same JNI callbacks, writes the files asked for, and logs every call to stderr as "[device] ...".
 * Settings (Java system properties, read at Connect): device.camera (plain|eis), device.dir, device.card;
 * device.log (read at create): a file that gets a copy of the log, for tests to read. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <stdint.h>
#include <pthread.h>
#include <time.h>
#include <errno.h>
#include <unistd.h>
#include <dirent.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <jpeglib.h>

#define SW 320              /* stream picture */
#define SH 180
#define SFPS 10
#define PKT_ITEMS 8         /* file-list items per packet */

static JavaVM *gVm;

/* ---------- small utilities ---------- */

static char logfile[600];
static void prop(JNIEnv *e, const char *key, const char *def, char *out, int n);

static void dlog(const char *fmt, ...) {
    char b[2048]; va_list a; FILE *f;
    va_start(a, fmt); vsnprintf(b, sizeof b, fmt, a); va_end(a);
    fprintf(stderr, "[device] %s\n", b); fflush(stderr);
    if (logfile[0] && (f = fopen(logfile, "a"))) { fprintf(f, "%s\n", b); fclose(f); }
}

static long long now_ms(void) { struct timeval t; gettimeofday(&t, NULL); return t.tv_sec * 1000LL + t.tv_usec / 1000; }

static void mkdirs(const char *path, int last) {   /* last=0: only the parent folders of path */
    char p[1024]; snprintf(p, sizeof p, "%s", path);
    for (char *s = p + 1; *s; s++) if (*s == '/') { *s = 0; mkdir(p, 0755); *s = '/'; }
    if (last) mkdir(p, 0755);
}

static void stamp(char *out, int n, int with_ms) {  /* yyyyMMddHHmmss[ms] */
    struct timeval tv; struct tm tm; gettimeofday(&tv, NULL); localtime_r(&tv.tv_sec, &tm);
    int k = (int)strftime(out, n, "%Y%m%d%H%M%S", &tm);
    if (with_ms) snprintf(out + k, n - k, "%03d", (int)(tv.tv_usec / 1000));
}

static const char *jstr(JNIEnv *e, jstring s, char *out, int n) {
    out[0] = 0;
    if (s) { const char *c = (*e)->GetStringUTFChars(e, s, NULL); snprintf(out, n, "%s", c); (*e)->ReleaseStringUTFChars(e, s, c); }
    return out;
}

/* ---------- tiny flat-JSON reader (enough for the description and the app's commands) ---------- */

static const char *ws(const char *p) { while (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n') p++; return p; }

static const char *skip(const char *p) {            /* p at a value; returns the end of it */
    p = ws(p);
    if (*p == '"') { for (p++; *p && *p != '"'; p++) if (*p == '\\' && p[1]) p++; return *p ? p + 1 : p; }
    if (*p == '{' || *p == '[') {
        int depth = 0;
        do {
            if (*p == '"') { p = skip(p); continue; }
            if (*p == '{' || *p == '[') depth++; else if (*p == '}' || *p == ']') depth--;
            p++;
        } while (*p && depth > 0);
        return p;
    }
    while (*p && !strchr(",}] \t\r\n", *p)) p++;
    return p;
}

/* next member of an object: p at '{' or after the previous member; gives key and raw value text */
static const char *member(const char *p, char *key, int kn, const char **v, int *vn) {
    p = ws(p);
    if (*p == '{' || *p == ',') p = ws(p + 1);
    if (*p != '"') return NULL;
    const char *k = p + 1, *e = skip(p);
    snprintf(key, kn, "%.*s", (int)(e - 1 - k), k);
    p = ws(e);
    if (*p != ':') return NULL;
    *v = ws(p + 1); p = skip(*v); *vn = (int)(p - *v);
    return p;
}

static int jfind(const char *obj, const char *key, const char **v, int *vn) {
    char k[64]; const char *p = obj;
    if (!obj) return 0;
    while ((p = member(p, k, sizeof k, v, vn))) if (!strcmp(k, key)) return 1;
    return 0;
}

static long long jnum(const char *obj, const char *key, long long def) {
    const char *v; int n; return jfind(obj, key, &v, &n) ? atoll(v) : def;
}

static void jtext(const char *obj, const char *key, char *out, int n) {   /* string value, unquoted */
    const char *v; int vn; out[0] = 0;
    if (jfind(obj, key, &v, &vn) && *v == '"' && vn >= 2) snprintf(out, n, "%.*s", vn - 2, v + 1);
}

/* key -> raw JSON value table (one per config id) */
typedef struct { char k[32]; char v[96]; } kv;
typedef struct { int n; kv e[24]; } tbl;

static int tset(tbl *t, const char *k, const char *v, int vn, int add) {
    int i;
    for (i = 0; i < t->n && strcmp(t->e[i].k, k); i++) ;
    if (i == t->n) { if (!add || t->n == 24) return 0; snprintf(t->e[t->n++].k, 32, "%s", k); }
    snprintf(t->e[i].v, 96, "%.*s", vn, v);
    return 1;
}
static void tseti(tbl *t, const char *k, long long v) { char b[32]; snprintf(b, sizeof b, "%lld", v); tset(t, k, b, (int)strlen(b), 1); }
static void tload(tbl *t, const char *obj) {         /* adds every member of obj */
    char k[64]; const char *v; int vn; const char *p = obj;
    while (obj && (p = member(p, k, sizeof k, &v, &vn))) tset(t, k, v, vn, 1);
}
static int tjson(const tbl *t, char *o, int n) {     /* "k":v,"k":v (no braces) */
    int len = 0;
    for (int i = 0; i < t->n && len < n; i++) len += snprintf(o + len, n - len, "%s\"%s\":%s", i ? "," : "", t->e[i].k, t->e[i].v);
    return len;
}

/* ---------- key names, ids, error codes ---------- */

#define K_CURRLT "StCurRltIdx"
#define KEYS(X) \
    X(ntvkeyWiFiChannel, "WFChannel") X(ntvkeyWiFiMode, "WFMode") X(ntvkeyWiFiPower, "WFPower") \
    X(ntvkeyWiFiApSsid, "WFApSsid") X(ntvkeyWiFiApPwd, "WFApPwd") X(ntvkeyWiFiStSsid, "WFStSsid") X(ntvkeyWiFiStPwd, "WFStPwd") \
    X(ntvkeySdRecTime, "SdRecTime") X(ntvkeySdFCover, "SdFCover") X(ntvkeySdImgFmt, "SdImgFmt") X(ntvkeySdRecFmt, "SdRecFmt") \
    X(ntvkeyStIndex, "StIndex") X(ntvkeyStCurRltIdx, K_CURRLT) X(ntvkeyStContrasts, "StContrasts") \
    X(ntvkeyStSaturation, "StSaturation") X(ntvkeyStBrightness, "StBrightness") X(ntvkeyStSharpness, "StSharpness") \
    X(ntvkeyStMirror, "StMirrorImg") X(ntvkeyStMajorBps, "StMajorBps") X(ntvkeyStMinorBps, "StMinorBps") \
    X(ntvkeyStMajorGop, "StMajorGop") X(ntvkeyStMinorGop, "StMinorGop") X(ntvkeyStMajorFps, "StMajorFps") \
    X(ntvkeyStMinorFps, "StMinorFps") \
    X(ntvkeySpBaudrate, "SpBaudrate") X(ntvkeySpDataBit, "SpDataBit") X(ntvkeySpStop, "SpStop") X(ntvkeySpParity, "SpParity")

#define KEY_FN(fn, s) JNIEXPORT jstring JNICALL Java_com_ixviVan_lgPro_##fn(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, s); }
KEYS(KEY_FN)

enum { ID_WIFI = 0x101, ID_ST = 0x102, ID_SRL = 0x103, ID_SD = 0x104, ID_EXT = 0x105 };
#define ID_FN(fn, v) JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_##fn(JNIEnv *e, jclass c) { return v; }
ID_FN(ntvWiFiCfgId, ID_WIFI) ID_FN(ntvStCfgId, ID_ST) ID_FN(ntvSrlCfgId, ID_SRL)
ID_FN(ntvSdCarCfgId, ID_SD) ID_FN(ntvExtendCfgId, ID_EXT)

#define EIDS(X) X(CmdSendFail) X(Fail) X(CJsonDataNull) X(DlFileTimeOut) X(DlFileIdUnEqual) X(UidUnCheck) \
    X(UidCheckError) X(CheckDcError) X(CheckEnError) X(NullPointer) X(UnknownCntState) X(OpenEnodecFail) \
    X(CmdParseEmpty) X(UnknownCmdId) X(InvalidParameter) X(SocketCntTimeOut) X(SocketCntFail) X(UnknownDecodeType) \
    X(UnknownAVDType) X(NotCreateAudioPly) X(LoseFrame) X(NotFindDecoder) X(NewAVFarmeFail) X(RepeatFrame) \
    X(NotInitAudioTrack) X(FilterFrame) X(UnSupportlogCmdId) X(MallocFail) X(Disconnect) X(NotInit) \
    X(CreateSocketFail) X(BindSocketFail) X(FFmpegError) X(NewThreadFail) X(NewDirPathFail) X(NewThuFileFail) \
    X(ReadFileFail) X(BreakenBkg) X(UidChecking) X(RepeatExecution) X(UdDisPlay) X(DownloadBusy) \
    X(PicCaptureBusy) X(JniNewArrayFail) X(JniAllocObjFail) X(JniGetJClsFail) X(WaitPicCapture) X(DownloadFree) \
    X(NotPicCapture) X(StReceiveWait) X(JniGetStrNull) X(DevUidErr) X(UnDefinition) X(UnknownStFormat) \
    X(UnknownAStFormat) X(RecNotStart) X(RecCreateFail) X(DataError) X(DataSizeError) X(ConnectIng) \
    X(NewStringUTFFail) X(DcRelUnEqtRvRel) X(DisorderFrame) X(UnknownSckType) X(UnknownMarks) \
    X(NetworkUnreachable) X(StopDownload) X(RecNuSupVFormat)
#define EID_ENUM(n) E_##n##_i,
enum { EIDS(EID_ENUM) E_COUNT };
#define E(n) (-1 - E_##n##_i)          /* error codes: -1, -2, ... ; success is 0 */
#define EID_FN(n) JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_eid##n(JNIEnv *e, jclass c) { return E(n); }
EIDS(EID_FN)
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_eidSuccess(JNIEnv *e, jclass c) { return 0; }
#define EID_NAME(n) #n,
static const char *eidNames[] = { EIDS(EID_NAME) };

JNIEXPORT jstring JNICALL Java_com_ixviVan_lgPro_ntvGetEidInFo(JNIEnv *e, jclass c, jint eid) {
    const char *s = eid == 0 ? "Success" : (eid < 0 && -eid <= E_COUNT) ? eidNames[-eid - 1] : (eid > 0 ? "Ok" : "Unknown");
    return (*e)->NewStringUTF(e, s);
}
JNIEXPORT jstring JNICALL Java_com_ixviVan_lgPro_ntvVersion(JNIEnv *e, jobject o) { dlog("ntvVersion"); return (*e)->NewStringUTF(e, "stand-in 1.0"); }
JNIEXPORT jstring JNICALL Java_com_ixviVan_lgPro_ntvBuildDate(JNIEnv *e, jobject o) { dlog("ntvBuildDate"); return (*e)->NewStringUTF(e, __DATE__ " " __TIME__); }
JNIEXPORT jlong JNICALL Java_com_ixviVan_lgPro_SystemTimeMs(JNIEnv *e, jclass c) { return now_ms(); }

/* ---------- the device ---------- */

typedef struct {
    jobject pro;                                  /* global ref to the lgPro object */
    jclass cFrame, cDev, cHw, cItem, cDl;
    pthread_mutex_t mu; pthread_cond_t cv;
    int cnt;                                      /* connection state: 0 or 5 */
    char camera[32], dir[512], card[512];
    /* description */
    tbl st, wf, sd, sp, cur; char sup[2048];
    int hwPtl, hwChip, hwFmt, hwDef, hwMirror, hwMic, hwSpk, hwGyro, hwFollow, hwEye, rlt[8], nrlt;
    long long sdCap;
    /* stream */
    pthread_t sth; int streaming, fnum, idr, fps, bps, winN; long long winT0, winB, stT0;
    /* local recording (RecStart) and card recording (SdRecode) */
    FILE *rec; long long recT0; FILE *crec; long long crecT0;
    /* download */
    pthread_t dth; int dlBusy, dlStop, dlJoin, dlKind; long long dlOff;
    char dlName[256], dlSrc[1024], dlDst[1024];
    int last[8];                                  /* last logged answer of the polled getters */
} dev;

#define DEV(h) ((dev *)(intptr_t)(h))

/* log a polled getter only when its answer changes (they are called every 10-250 ms) */
static int getter(dev *d, int slot, const char *name, int v) {
    if (d->last[slot] != v) { d->last[slot] = v; dlog("%s -> %d", name, v); }
    return v;
}

/* ---------- JNI helpers: call a void method, new object and set fields ---------- */

static JNIEnv *attach(void) { JNIEnv *e; (*gVm)->AttachCurrentThreadAsDaemon(gVm, (void **)&e, NULL); return e; }

static void cb(JNIEnv *e, dev *d, const char *name, const char *sig, ...) {
    jclass c = (*e)->GetObjectClass(e, d->pro);
    jmethodID m = (*e)->GetMethodID(e, c, name, sig);
    if (m) { va_list a; va_start(a, sig); (*e)->CallVoidMethodV(e, d->pro, m, a); va_end(a); }
    if ((*e)->ExceptionCheck(e)) { dlog("callback %s threw", name); (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
    (*e)->DeleteLocalRef(e, c);
}

static jobject newobj(JNIEnv *e, jclass c) { return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V")); }

static jfieldID fid(JNIEnv *e, jobject o, const char *n, const char *sig) {
    jclass c = (*e)->GetObjectClass(e, o); jfieldID f = (*e)->GetFieldID(e, c, n, sig); (*e)->DeleteLocalRef(e, c); return f;
}
static void fI(JNIEnv *e, jobject o, const char *n, jint v) { (*e)->SetIntField(e, o, fid(e, o, n, "I"), v); }
static void fJ(JNIEnv *e, jobject o, const char *n, jlong v) { (*e)->SetLongField(e, o, fid(e, o, n, "J"), v); }
static void fZ(JNIEnv *e, jobject o, const char *n, int v) { (*e)->SetBooleanField(e, o, fid(e, o, n, "Z"), v ? JNI_TRUE : JNI_FALSE); }
static void fO(JNIEnv *e, jobject o, const char *n, const char *sig, jobject v) { (*e)->SetObjectField(e, o, fid(e, o, n, sig), v); (*e)->DeleteLocalRef(e, v); }
static void fS(JNIEnv *e, jobject o, const char *n, const char *s) { fO(e, o, n, "Ljava/lang/String;", (*e)->NewStringUTF(e, s)); }

static void cfgReply(JNIEnv *e, dev *d, int state, int id, const char *json) {
    dlog("-> lgCfgCbk state=%d id=0x%x json=%s", state, id, json ? json : "null");
    jstring s = json ? (*e)->NewStringUTF(e, json) : NULL;
    cb(e, d, "lgCfgCbk", "(IILjava/lang/String;)V", state, id, s);
    if (s) (*e)->DeleteLocalRef(e, s);
}

/* ---------- card folder ---------- */

static int ftype(const char *name) {                /* 0 picture, 1 video, -1 not a card file */
    const char *x = strrchr(name, '.');
    if (!x) return -1;
    if (!strcasecmp(x, ".jpg") || !strcasecmp(x, ".jpeg") || !strcasecmp(x, ".png")) return 0;
    if (!strcasecmp(x, ".mp4") || !strcasecmp(x, ".mov") || !strcasecmp(x, ".avi")) return 1;
    return -1;
}

static int cmpstr(const void *a, const void *b) { return strcmp(*(char *const *)a, *(char *const *)b); }

/* sorted card files (caller frees names and array); *used = total bytes of the folder */
static int cardFiles(dev *d, char ***out, long long *used) {
    DIR *dir = opendir(d->card); struct dirent *de; int n = 0, cap = 16; char **v = malloc(cap * sizeof *v);
    char p[1300]; struct stat s;
    *used = 0;
    while (dir && (de = readdir(dir))) {
        snprintf(p, sizeof p, "%s/%s", d->card, de->d_name);
        if (stat(p, &s) || !S_ISREG(s.st_mode)) continue;
        *used += s.st_size;
        if (ftype(de->d_name) < 0) continue;
        if (n == cap) v = realloc(v, (cap *= 2) * sizeof *v);
        v[n++] = strdup(de->d_name);
    }
    if (dir) closedir(dir);
    qsort(v, n, sizeof *v, cmpstr);
    *out = v;
    return n;
}

static long long cardUsed(dev *d) { char **v; long long u; int n = cardFiles(d, &v, &u); while (n--) free(v[n]); free(v); return u; }

/* ---------- the picture: a light bar moving across a solid background ---------- */

static void pix(int x, int y, int w, int h, int phase, unsigned char *yuv) {
    int bw = w / 10, bx = (int)((long long)phase * w / 40 % w);
    int in = (x - bx + w) % w < bw;
    yuv[0] = in ? 220 : (y < h / 2 ? 110 : 80);
    yuv[1] = in ? 128 : (y < h / 2 ? 160 : 110);
    yuv[2] = in ? 128 : (y < h / 2 ? 110 : 120);
}

static void renderI420(unsigned char *b, int w, int h, int phase) {
    unsigned char c[3], *u = b + w * h, *v = u + w * h / 4;
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
        pix(x, y, w, h, phase, c);
        b[y * w + x] = c[0];
        if (!(x & 1) && !(y & 1)) { u[(y / 2) * (w / 2) + x / 2] = c[1]; v[(y / 2) * (w / 2) + x / 2] = c[2]; }
    }
}

static int writeJpeg(const char *path, int w, int h, int phase) {
    struct jpeg_compress_struct ci; struct jpeg_error_mgr je;
    mkdirs(path, 0);
    FILE *f = fopen(path, "wb");
    if (!f) { dlog("cannot write %s: %s", path, strerror(errno)); return -1; }
    unsigned char *row = malloc(w * 3);
    ci.err = jpeg_std_error(&je);
    jpeg_create_compress(&ci);
    jpeg_stdio_dest(&ci, f);
    ci.image_width = w; ci.image_height = h; ci.input_components = 3; ci.in_color_space = JCS_YCbCr;
    jpeg_set_defaults(&ci); jpeg_set_quality(&ci, 85, TRUE);
    jpeg_start_compress(&ci, TRUE);
    while (ci.next_scanline < ci.image_height) {
        for (int x = 0; x < w; x++) pix(x, ci.next_scanline, w, h, phase, row + x * 3);
        jpeg_write_scanlines(&ci, &row, 1);
    }
    jpeg_finish_compress(&ci); jpeg_destroy_compress(&ci);
    free(row); fclose(f);
    return 0;
}

/* ---------- pushes ---------- */

static void pushDevInFo(JNIEnv *e, dev *d) {
    long long used = cardUsed(d);
    pthread_mutex_lock(&d->mu);
    int recs = d->crec ? (int)((now_ms() - d->crecT0) / 1000) : 0;
    pthread_mutex_unlock(&d->mu);
    jobject o = newobj(e, d->cDev);
    fJ(e, o, "SdCap", d->sdCap); fJ(e, o, "SdUse", used); fI(e, o, "RecSubTms", recs); fI(e, o, "DevTemp", 42);
    fZ(e, o, "IsOnline", 1); fZ(e, o, "IsFull", used >= d->sdCap); fZ(e, o, "IsCover", 1);
    fZ(e, o, "DevCtrlSt", 0); fZ(e, o, "AppCtrlSt", 0); fI(e, o, "WiFiLevel", 4);
    dlog("-> lgDevInFoCbk SdCap=%lld SdUse=%lld IsOnline=1 IsFull=%d", d->sdCap, used, used >= d->sdCap);
    cb(e, d, "lgDevInFoCbk", "(Lcom/ixviVan/lgPro$lgDevInFo;)V", o);
    (*e)->DeleteLocalRef(e, o);
}

static void pushHwInFo(JNIEnv *e, dev *d) {
    jobject o = newobj(e, d->cHw);
    jintArray r = (*e)->NewIntArray(e, d->nrlt);
    (*e)->SetIntArrayRegion(e, r, 0, d->nrlt, d->rlt);
    fI(e, o, "PtlVer", d->hwPtl); fZ(e, o, "bSdCar", 1); fZ(e, o, "bMirror", d->hwMirror); fZ(e, o, "bMIC", d->hwMic);
    fZ(e, o, "bSPK", d->hwSpk); fZ(e, o, "bGyro", d->hwGyro); fZ(e, o, "bFollow", d->hwFollow); fZ(e, o, "bEye", d->hwEye);
    fI(e, o, "ChipType", d->hwChip); fI(e, o, "FmtVer", d->hwFmt); fI(e, o, "DefRltIdx", d->hwDef);
    fO(e, o, "RltList", "[I", r);
    dlog("-> lgHwInFoCbk bSdCar=1 ChipType=%d FmtVer=0x%08x RltList=%d", d->hwChip, d->hwFmt, d->nrlt);
    cb(e, d, "lgHwInFoCbk", "(Lcom/ixviVan/lgPro$lgHwInFo;)V", o);
    (*e)->DeleteLocalRef(e, o);
}

/* ---------- description (camera-<name>.json) ---------- */

static void prop(JNIEnv *e, const char *key, const char *def, char *out, int n) {
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID m = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring k = (*e)->NewStringUTF(e, key), dv = (*e)->NewStringUTF(e, def);
    jstring v = (*e)->CallStaticObjectMethod(e, sys, m, k, dv);
    jstr(e, v, out, n);
    (*e)->DeleteLocalRef(e, k); (*e)->DeleteLocalRef(e, dv); (*e)->DeleteLocalRef(e, v); (*e)->DeleteLocalRef(e, sys);
}

static int loadCamera(dev *d) {
    char path[600], *js; long sz; FILE *f;
    snprintf(path, sizeof path, "%s/camera-%s.json", d->dir, d->camera);
    if (!(f = fopen(path, "rb"))) { dlog("cannot read camera description %s: %s", path, strerror(errno)); return -1; }
    fseek(f, 0, SEEK_END); sz = ftell(f); rewind(f);
    js = calloc(1, sz + 1);
    if (fread(js, 1, sz, f) != (size_t)sz) sz = 0;
    fclose(f);
    const char *ext = NULL, *st = NULL, *hw = NULL, *v, *p; int vn;
    if (jfind(js, "ext", &v, &vn)) ext = v;
    if (jfind(js, "stream", &v, &vn)) st = v;
    if (jfind(js, "hw", &v, &vn)) hw = v;

    /* stream: the twelve key-name settings first, then the camera's own start values (and extra keys) */
    static const char *stk[] = { K_CURRLT, "StContrasts", "StSaturation", "StBrightness", "StSharpness", "StMirrorImg",
                                 "StMajorBps", "StMinorBps", "StMajorGop", "StMinorGop", "StMajorFps", "StMinorFps" };
    memset(&d->st, 0, sizeof d->st);
    for (int i = 0; i < 12; i++) tseti(&d->st, stk[i], 0);
    tload(&d->st, st);
    memset(&d->wf, 0, sizeof d->wf);
    tseti(&d->wf, "WFChannel", 6); tseti(&d->wf, "WFMode", 0); tseti(&d->wf, "WFPower", 1); tseti(&d->wf, "WFApSsid", 0);
    tseti(&d->wf, "WFApPwd", 0); tseti(&d->wf, "WFStSsid", 0); tseti(&d->wf, "WFStPwd", 0);
    memset(&d->sd, 0, sizeof d->sd);
    tseti(&d->sd, "SdRecTime", 0); tseti(&d->sd, "SdFCover", 1); tseti(&d->sd, "SdImgFmt", 0); tseti(&d->sd, "SdRecFmt", 0);
    memset(&d->sp, 0, sizeof d->sp);
    tseti(&d->sp, "SpBaudrate", 115200); tseti(&d->sp, "SpDataBit", 8); tseti(&d->sp, "SpStop", 1); tseti(&d->sp, "SpParity", 0);

    /* ext: "cur..." strings are kept (and changed by sets); every other member is copied verbatim */
    char k[64]; int len = 0;
    memset(&d->cur, 0, sizeof d->cur); d->sup[0] = 0; p = ext;
    while (ext && (p = member(p, k, sizeof k, &v, &vn))) {
        if (!strncmp(k, "cur", 3)) tset(&d->cur, k, v, vn, 1);
        else len += snprintf(d->sup + len, sizeof d->sup - len, "%s\"%s\":%.*s", len ? "," : "", k, vn, v);
    }

    /* hardware facts */
    char fv[32]; int a = 0, b = 0, c = 0, e4 = 0;
    d->hwPtl = (int)jnum(hw, "PtlVer", 1); d->hwChip = (int)jnum(hw, "ChipType", 0); d->hwDef = (int)jnum(hw, "DefRltIdx", 0);
    d->hwMirror = (int)jnum(hw, "bMirror", 0); d->hwMic = (int)jnum(hw, "bMIC", 0); d->hwSpk = (int)jnum(hw, "bSPK", 0);
    d->hwGyro = (int)jnum(hw, "bGyro", 0); d->hwFollow = (int)jnum(hw, "bFollow", 0); d->hwEye = (int)jnum(hw, "bEye", 0);
    jtext(hw, "FmtVer", fv, sizeof fv); sscanf(fv, "%d.%d.%d.%d", &a, &b, &c, &e4);
    d->hwFmt = (a & 0xff) << 24 | (b & 0xff) << 16 | (c & 0xff) << 8 | (e4 & 0xff);
    d->sdCap = jnum(hw, "SdCapMB", 30436) * 1024 * 1024;
    d->nrlt = 0;
    if (jfind(hw, "RltList", &v, &vn))               /* ["1280x720", ...] -> w | h<<16 */
        for (const char *q = v; q < v + vn && d->nrlt < 8; q++)
            if (*q == '"' && sscanf(q + 1, "%dx%d", &a, &b) == 2) { d->rlt[d->nrlt++] = (a & 0xffff) | (b & 0xffff) << 16; q = strchr(q + 1, '"'); }
    free(js);
    dlog("camera %s loaded from %s (stream keys %d, ext cur %d)", d->camera, path, d->st.n, d->cur.n);
    return 0;
}

/* ---------- lifecycle ---------- */

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *r) { gVm = vm; return JNI_VERSION_1_6; }

static jclass gcls(JNIEnv *e, const char *n) { jclass c = (*e)->FindClass(e, n), g = (*e)->NewGlobalRef(e, c); (*e)->DeleteLocalRef(e, c); return g; }

JNIEXPORT jlong JNICALL Java_com_ixviVan_lgPro_ntvCreate(JNIEnv *e, jobject o, jstring name) {
    char n[128]; dev *d = calloc(1, sizeof *d);
    d->pro = (*e)->NewGlobalRef(e, o);
    /* classes are looked up here, on the app's thread, so the app's class loader finds them */
    d->cFrame = gcls(e, "com/ixviVan/lgPro$lgFrameInFo"); d->cDev = gcls(e, "com/ixviVan/lgPro$lgDevInFo");
    d->cHw = gcls(e, "com/ixviVan/lgPro$lgHwInFo"); d->cItem = gcls(e, "com/ixviVan/lgPro$lgFileItem");
    d->cDl = gcls(e, "com/ixviVan/lgPro$lgDlState");
    pthread_mutex_init(&d->mu, NULL); pthread_cond_init(&d->cv, NULL);
    memset(d->last, 0xff, sizeof d->last);
    prop(e, "device.log", "", logfile, sizeof logfile);
    dlog("ntvCreate Name=%s -> handle %p", jstr(e, name, n, sizeof n), (void *)d);
    return (jlong)(intptr_t)d;
}

static void stopStream(dev *d);
static void stopDownload(dev *d);

static void stopCardRec(dev *d) {
    pthread_mutex_lock(&d->mu);
    if (d->crec) { fclose(d->crec); d->crec = NULL; dlog("card recording stopped"); }
    pthread_mutex_unlock(&d->mu);
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvDestroy(JNIEnv *e, jobject o, jlong h) {
    dev *d = DEV(h);
    dlog("ntvDestroy handle=%p", (void *)d);
    if (!d) return -1;
    stopStream(d); stopDownload(d); stopCardRec(d);
    if (d->rec) fclose(d->rec);
    (*e)->DeleteGlobalRef(e, d->pro); (*e)->DeleteGlobalRef(e, d->cFrame); (*e)->DeleteGlobalRef(e, d->cDev);
    (*e)->DeleteGlobalRef(e, d->cHw); (*e)->DeleteGlobalRef(e, d->cItem); (*e)->DeleteGlobalRef(e, d->cDl);
    free(d);
    return 0;
}

/* Connect from the disconnected state (or with other settings) loads the camera afresh; while
 * connected with the same settings it only announces the state again. */
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvConnectStr(JNIEnv *e, jobject o, jlong h, jstring ip) {
    dev *d = DEV(h); char a[64], cam[32], dir[512], card[512];
    dlog("ntvConnectStr Ip=%s (no socket is opened)", jstr(e, ip, a, sizeof a));
    if (!d) return E(NotInit);
    prop(e, "device.camera", "plain", cam, sizeof cam);
    prop(e, "device.dir", "stubs/device", dir, sizeof dir);
    prop(e, "device.card", "target/device-card", card, sizeof card);
    if (d->cnt != 5 || strcmp(cam, d->camera) || strcmp(dir, d->dir) || strcmp(card, d->card)) {
        if (d->cnt == 5) { stopStream(d); stopDownload(d); stopCardRec(d); d->cnt = 0; }
        snprintf(d->camera, sizeof d->camera, "%s", cam); snprintf(d->dir, sizeof d->dir, "%s", dir);
        snprintf(d->card, sizeof d->card, "%s", card);
        mkdirs(d->card, 1);
        dlog("settings device.camera=%s device.dir=%s device.card=%s", cam, dir, card);
        if (loadCamera(d)) return E(SocketCntFail);
    }
    d->cnt = 5;
    dlog("-> lgCntStateCbk 5");
    cb(e, d, "lgCntStateCbk", "(I)V", 5);
    pushHwInFo(e, d);
    pushDevInFo(e, d);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvDisConnect(JNIEnv *e, jobject o, jlong h) {
    dev *d = DEV(h);
    dlog("ntvDisConnect");
    if (!d) return E(NotInit);
    stopStream(d); stopDownload(d); stopCardRec(d);
    d->cnt = 0;
    dlog("-> lgCntStateCbk 0");
    cb(e, d, "lgCntStateCbk", "(I)V", 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSetMid(JNIEnv *e, jobject o, jlong h, jint mid) { dlog("ntvSetMid Mid=%d", mid); return 0; }

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvUidsInit(JNIEnv *e, jobject o, jlong h, jintArray l) {
    char b[256]; int n = l ? (*e)->GetArrayLength(e, l) : 0, len = 0; jint v;
    for (int i = 0; i < n && i < 16; i++) { (*e)->GetIntArrayRegion(e, l, i, 1, &v); len += snprintf(b + len, sizeof b - len, "%s%d", i ? "," : "", v); }
    b[len] = 0;
    dlog("ntvUidsInit UidsList=[%s]", b);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvCntState(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 0, "ntvCntState", d->cnt) : 0; }

/* ---------- stream ---------- */

static void *streamMain(void *arg) {
    dev *d = arg; JNIEnv *e = attach();
    int size = SW * SH * 3 / 2; unsigned char *buf = malloc(size);
    long long next = now_ms();
    pthread_mutex_lock(&d->mu);
    while (d->streaming) {
        int num = ++d->fnum; long long t = now_ms();
        int recs = d->crec ? (int)((t - d->crecT0) / 1000) : 0;
        renderI420(buf, SW, SH, num);
        /* card recording: raw I420 frames one after another -- not a real MP4, only the name is */
        if (d->crec) fwrite(buf, 1, size, d->crec);
        if (t - d->winT0 >= 1000) { d->fps = d->winT0 ? (int)(d->winN * 1000LL / (t - d->winT0)) : 0; d->bps = d->winT0 ? (int)(d->winB * 1000 / (t - d->winT0)) : 0; d->winT0 = t; d->winN = 0; d->winB = 0; }
        d->winN++; d->winB += size;
        long long pts = t - d->stT0;
        pthread_mutex_unlock(&d->mu);

        jobject f = newobj(e, d->cFrame);
        jbyteArray b = (*e)->NewByteArray(e, size);
        (*e)->SetByteArrayRegion(e, b, 0, size, (jbyte *)buf);
        fI(e, f, "StType", 0); fI(e, f, "UserId", 0); fJ(e, f, "DisplayMs", t); fI(e, f, "W", SW); fI(e, f, "H", SH);
        fI(e, f, "FrameNum", num); fI(e, f, "FrameRate", SFPS); fI(e, f, "RecTimes", recs); fI(e, f, "FrameType", 2);
        fO(e, f, "FrameBuf", "[B", b); fJ(e, f, "Pts", pts);
        cb(e, d, "lgStreamCbk", "(Lcom/ixviVan/lgPro$lgFrameInFo;)V", f);
        (*e)->DeleteLocalRef(e, f);

        pthread_mutex_lock(&d->mu);
        next += 1000 / SFPS;
        if (next < now_ms() - 1000) next = now_ms();   /* fell far behind: don't burst */
        struct timespec ts = { next / 1000, (next % 1000) * 1000000 };
        while (d->streaming && now_ms() < next) if (pthread_cond_timedwait(&d->cv, &d->mu, &ts) == ETIMEDOUT) break;
    }
    pthread_mutex_unlock(&d->mu);
    free(buf);
    (*gVm)->DetachCurrentThread(gVm);
    return NULL;
}

static void stopStream(dev *d) {
    pthread_mutex_lock(&d->mu);
    int was = d->streaming; d->streaming = 0; pthread_cond_broadcast(&d->cv);
    pthread_mutex_unlock(&d->mu);
    if (was) { pthread_join(d->sth, NULL); dlog("stream stopped after %d frames", d->fnum); }
    d->fps = d->bps = 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvStPlay(JNIEnv *e, jobject o, jlong h, jint idx) {
    dev *d = DEV(h);
    dlog("ntvStPlay StIndex=%d", idx);
    if (!d) return E(NotInit);
    if (d->cnt != 5) return E(Disconnect);
    if (d->streaming) return 0;
    d->streaming = 1; d->idr++; d->winT0 = 0; d->stT0 = now_ms();
    if (pthread_create(&d->sth, NULL, streamMain, d)) { d->streaming = 0; return E(NewThreadFail); }
    dlog("stream started: I420 %dx%d at %d fps", SW, SH, SFPS);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvStStop(JNIEnv *e, jobject o, jlong h) { dlog("ntvStStop"); if (DEV(h)) stopStream(DEV(h)); return 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvStState(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 1, "ntvStState", d->streaming ? 2 : 0) : 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvPlayState(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 2, "ntvPlayState", d->streaming ? 1 : 0) : 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvVideoPlayFps(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 3, "ntvVideoPlayFps", d->streaming ? d->fps : 0) : 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvVideoRecvFps(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 4, "ntvVideoRecvFps", d->streaming ? d->fps : 0) : 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvStRecvFps(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 5, "ntvStRecvFps", d->streaming ? d->bps : 0) : 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvVStListCount(JNIEnv *e, jobject o, jlong h) { return 0; }    /* frames are handed over at once: nothing queued */
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvForceIDRCount(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 6, "ntvForceIDRCount", d->idr) : 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvBadFrameCount(JNIEnv *e, jobject o, jlong h) { return 0; }    /* it sends no bad frames */

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvDataForward(JNIEnv *e, jobject o, jlong h, jbyteArray buf, jint ctl) {
    int n = buf ? (*e)->GetArrayLength(e, buf) : 0; jbyte b[128]; char hex[400]; int len = 0;
    if (n) (*e)->GetByteArrayRegion(e, buf, 0, n < 128 ? n : 128, b);
    for (int i = 0; i < n && i < 128; i++) len += snprintf(hex + len, sizeof hex - len, "%02x", (unsigned char)b[i]);
    hex[len] = 0;
    dlog("ntvDataForward IOCtrl=%d len=%d pkt=%s", ctl, n, hex);
    return n;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvDevReset(JNIEnv *e, jobject o, jlong h) { dlog("ntvDevReset"); return 0; }

/* ---------- config ---------- */

static void extSup(dev *d, char *o, int n) {          /* {"cmd":65536,"result":0,"data":{...}} */
    int len = snprintf(o, n, "{\"cmd\":65536,\"result\":0,\"data\":{%s%s", d->sup, d->sup[0] && d->cur.n ? "," : "");
    len += tjson(&d->cur, o + len, n - len);
    snprintf(o + len, n - len, "}}");
}

static void answer(JNIEnv *e, dev *d, int id) {       /* reply with the current values of an id */
    char o[4096]; int len = 1; tbl *t = id == ID_ST ? &d->st : id == ID_WIFI ? &d->wf : id == ID_SRL ? &d->sp : &d->sd;
    if (id == ID_EXT) { extSup(d, o, sizeof o); cfgReply(e, d, 0, id, o); return; }
    if (id == ID_SD) {
        long long used = cardUsed(d);
        pthread_mutex_lock(&d->mu);
        tseti(&d->sd, "SdRecTime", d->crec ? (now_ms() - d->crecT0) / 1000 : 0);
        pthread_mutex_unlock(&d->mu);
        o[0] = '{'; len += tjson(t, o + len, sizeof o - len);
        snprintf(o + len, sizeof o - len, ",\"SdOnline\":1,\"SdFull\":%d,\"SdRecording\":%d,\"SdCap\":%lld,\"SdUse\":%lld}",
                 used >= d->sdCap, d->crec != NULL, d->sdCap, used);
    } else { o[0] = '{'; len += tjson(t, o + len, sizeof o - len); snprintf(o + len, sizeof o - len, "}"); }
    cfgReply(e, d, 0, id, o);
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvGetCfg(JNIEnv *e, jobject o, jlong h, jint id) {
    dev *d = DEV(h);
    dlog("ntvGetCfg id=0x%x", id);
    if (!d) return E(NotInit);
    if (d->cnt != 5) return E(Disconnect);
    if (id != ID_ST && id != ID_WIFI && id != ID_SD && id != ID_EXT && id != ID_SRL) { cfgReply(e, d, E(UnknownCmdId), id, NULL); return E(UnknownCmdId); }
    answer(e, d, id);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSetCfg(JNIEnv *e, jobject o, jlong h, jint id, jstring js) {
    dev *d = DEV(h); char in[2048], k[64], out[4096]; const char *v, *p; int vn;
    dlog("ntvSetCfg id=0x%x json=%s", id, js ? jstr(e, js, in, sizeof in) : "null");
    if (!d) return E(NotInit);
    if (d->cnt != 5) return E(Disconnect);
    if (!js || *ws(in) != '{') { cfgReply(e, d, E(CJsonDataNull), id, NULL); return E(CJsonDataNull); }
    if (id == ID_EXT) {
        long long cmd = jnum(in, "cmd", -1);
        if (cmd == 0x10000) { extSup(d, out, sizeof out); cfgReply(e, d, 0, id, out); return 0; }
        if (cmd != 0x20000) { snprintf(out, sizeof out, "{\"cmd\":%lld,\"result\":%d}", cmd, E(UnknownCmdId)); cfgReply(e, d, 0, id, out); return 0; }
        /* set: each data member is echoed at the top level and the matching cur... value follows it */
        static const char *map[][2] = { { "sdRltSet", "curSdRlt" }, { "SpecialeffectsSet", "curSpecialeffects" },
                                        { "encSet", "curEnc" }, { "fpvSet", "curfpv" } };
        int len = snprintf(out, sizeof out, "{\"cmd\":131072,\"result\":0");
        p = jfind(in, "data", &v, &vn) ? v : NULL;
        while (p && (p = member(p, k, sizeof k, &v, &vn))) {
            len += snprintf(out + len, sizeof out - len, ",\"%s\":%.*s", k, vn, v);
            for (int i = 0; i < 4; i++) if (!strcmp(k, map[i][0])) tset(&d->cur, map[i][1], v, vn, 1);
        }
        snprintf(out + len, sizeof out - len, "}");
        cfgReply(e, d, 0, id, out);
        return 0;
    }
    tbl *t = id == ID_ST ? &d->st : id == ID_WIFI ? &d->wf : id == ID_SD ? &d->sd : id == ID_SRL ? &d->sp : NULL;
    if (!t) { cfgReply(e, d, E(UnknownCmdId), id, NULL); return E(UnknownCmdId); }
    p = in;                                          /* only the keys this camera has are taken */
    while ((p = member(p, k, sizeof k, &v, &vn))) if (!tset(t, k, v, vn, 0)) dlog("id 0x%x has no key %s: ignored", id, k);
    answer(e, d, id);
    return 0;
}

/* ---------- photos ---------- */

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvCapture(JNIEnv *e, jobject o, jlong h, jint w, jint hh, jstring path) {
    dev *d = DEV(h); char p[1024]; long long t0 = now_ms();
    dlog("ntvCapture FrameRate(w)=%d Bitrate(h)=%d SavePath=%s", w, hh, jstr(e, path, p, sizeof p));
    if (!d) return E(NotInit);
    if (w < 16 || hh < 16 || w > 4096 || hh > 4096) { w = SW; hh = SH; }
    int r = p[0] ? writeJpeg(p, w, hh, d->fnum) : -1;
    jstring s = (*e)->NewStringUTF(e, p);
    dlog("-> lgCaptureCbk status=%d path=%s", r ? E(NewThuFileFail) : 0, p);
    cb(e, d, "lgCaptureCbk", "(ILjava/lang/String;)V", r ? E(NewThuFileFail) : 0, s);
    (*e)->DeleteLocalRef(e, s);
    return r ? E(NewThuFileFail) : (jint)(now_ms() - t0);
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSdCapture(JNIEnv *e, jobject o, jlong h, jint n) {
    dev *d = DEV(h); char name[64], p[1200];
    dlog("ntvSdCapture FrRlt=%d", n);
    if (!d) return E(NotInit);
    if (d->cnt != 5) return E(Disconnect);
    stamp(name, sizeof name, 1);
    snprintf(p, sizeof p, "%s/%s.jpg", d->card, name);
    if (writeJpeg(p, 1280, 720, d->fnum)) return E(Fail);
    dlog("card photo %s", p);
    pushDevInFo(e, d);
    return 1;
}

/* ---------- recording ---------- */

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvRecStart(JNIEnv *e, jobject o, jlong h, jboolean video, jstring path) {
    dev *d = DEV(h); char p[1024];
    dlog("ntvRecStart Video=%d SavePath=%s", video, jstr(e, path, p, sizeof p));
    if (!d) return E(NotInit);
    if (d->rec) return E(RepeatExecution);
    mkdirs(p, 0);
    /* the app's own H.264 (SPS, PPS, NAL units) is written as it comes: a raw stream, not a muxed MP4 */
    FILE *f = p[0] ? fopen(p, "wb") : NULL;
    if (!f) { dlog("cannot write %s", p); return E(RecCreateFail); }
    pthread_mutex_lock(&d->mu); d->rec = f; d->recT0 = now_ms(); pthread_mutex_unlock(&d->mu);
    return 0;
}

static int recWrite(JNIEnv *e, dev *d, jbyteArray a) {   /* appends a to the local recording */
    int n = a ? (*e)->GetArrayLength(e, a) : 0, r = 0;
    jbyte *b = n ? (*e)->GetByteArrayElements(e, a, NULL) : NULL;
    pthread_mutex_lock(&d->mu);
    if (!d->rec) r = E(RecNotStart); else if (n) fwrite(b, 1, n, d->rec);
    pthread_mutex_unlock(&d->mu);
    if (b) (*e)->ReleaseByteArrayElements(e, a, b, JNI_ABORT);
    return r;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvRecSpsPps(JNIEnv *e, jobject o, jlong h, jbyteArray sps, jbyteArray pps) {
    dev *d = DEV(h); int ns = sps ? (*e)->GetArrayLength(e, sps) : 0, np = pps ? (*e)->GetArrayLength(e, pps) : 0;
    dlog("ntvRecSpsPps sps=%d bytes pps=%d bytes", ns, np);
    int r = d ? recWrite(e, d, sps) : E(NotInit);
    return r ? r : recWrite(e, d, pps);
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvRecH264(JNIEnv *e, jobject o, jlong h, jbyteArray nalu, jlong pts, jint fmt) {
    dev *d = DEV(h); int n = nalu ? (*e)->GetArrayLength(e, nalu) : 0;
    dlog("ntvRecH264 nalu=%d bytes Pts=%lld DataFmt=%d", n, (long long)pts, fmt);
    return d ? recWrite(e, d, nalu) : E(RecNotStart);
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvRecStop(JNIEnv *e, jobject o, jlong h) {
    dev *d = DEV(h);
    dlog("ntvRecStop");
    if (!d) return E(NotInit);
    pthread_mutex_lock(&d->mu);
    int r = d->rec ? 0 : E(RecNotStart);
    if (d->rec) fclose(d->rec);
    d->rec = NULL;
    pthread_mutex_unlock(&d->mu);
    return r;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvRecState(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d ? getter(d, 7, "ntvRecState", d->rec ? 2 : 0) : 0; }
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvRecModel(JNIEnv *e, jobject o, jlong h) { return 1; }
JNIEXPORT jlong JNICALL Java_com_ixviVan_lgPro_ntvRecTimes(JNIEnv *e, jobject o, jlong h) { dev *d = DEV(h); return d && d->rec ? now_ms() - d->recT0 : 0; }

/* SdRecode(true) starts the card recording, SdRecode(false) stops it (the Java name IsStop is inverted) */
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSdRecode(JNIEnv *e, jobject o, jlong h, jboolean start) {
    dev *d = DEV(h); char name[32], p[1200];
    dlog("ntvSdRecode IsStop(start)=%d", start);
    if (!d) return E(NotInit);
    if (!start) { int was = d->crec != NULL; stopCardRec(d); if (was && d->cnt == 5) pushDevInFo(e, d); return 0; }
    if (d->cnt != 5) return E(Disconnect);
    if (d->crec) return E(RepeatExecution);
    stamp(name, sizeof name, 0);
    snprintf(p, sizeof p, "%s/%s.mp4", d->card, name);
    pthread_mutex_lock(&d->mu);
    d->crec = fopen(p, "wb"); d->crecT0 = now_ms();
    pthread_mutex_unlock(&d->mu);
    if (!d->crec) { dlog("cannot write %s", p); return E(RecCreateFail); }
    dlog("card recording %s (raw I420 frames while streaming)", p);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSdFormat(JNIEnv *e, jobject o, jlong h) {
    dev *d = DEV(h); char p[1300]; DIR *dir; struct dirent *de;
    dlog("ntvSdFormat");
    if (!d) return E(NotInit);
    if (d->cnt != 5) return E(Disconnect);
    stopDownload(d); stopCardRec(d);
    if ((dir = opendir(d->card))) {
        while ((de = readdir(dir))) if (strcmp(de->d_name, ".") && strcmp(de->d_name, "..")) { snprintf(p, sizeof p, "%s/%s", d->card, de->d_name); remove(p); }
        closedir(dir);
    }
    pushDevInFo(e, d);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSdFileDel(JNIEnv *e, jobject o, jlong h, jint type, jstring name) {
    dev *d = DEV(h); char n[256], p[1300];
    dlog("ntvSdFileDel FileType=%d FileName=%s", type, jstr(e, name, n, sizeof n));
    if (!d || d->cnt != 5) return E(Disconnect);
    if (!n[0] || strchr(n, '/')) return E(InvalidParameter);
    snprintf(p, sizeof p, "%s/%s", d->card, n);
    return remove(p) ? E(ReadFileFail) : 0;
}

/* ---------- card file list ---------- */

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvGetSdDir(JNIEnv *e, jobject o, jlong h, jint root) {
    dev *d = DEV(h); char **v, p[1300]; long long used; struct stat s;
    dlog("ntvGetSdDir RootDir=%d", root);
    if (!d) return E(NotInit);
    if (d->cnt != 5) return E(Disconnect);
    int n = cardFiles(d, &v, &used), i = 0;
    do {                                           /* packets: 0 first, 1 more, 2 last, 3 only one */
        int k = n - i < PKT_ITEMS ? n - i : PKT_ITEMS, first = i == 0, last = i + k >= n;
        int type = first && last ? 3 : first ? 0 : last ? 2 : 1;
        jobjectArray a = (*e)->NewObjectArray(e, k, d->cItem, NULL);
        for (int j = 0; j < k; j++) {
            jobject it = newobj(e, d->cItem);
            snprintf(p, sizeof p, "%s/%s", d->card, v[i + j]);
            /* FType numbered as the download kinds and lgDlState.FType: 1 picture, 2 video */
            fI(e, it, "FType", ftype(v[i + j]) + 1); fJ(e, it, "Size", stat(p, &s) ? 0 : s.st_size); fS(e, it, "Name", v[i + j]);
            (*e)->SetObjectArrayElement(e, a, j, it);
            (*e)->DeleteLocalRef(e, it);
        }
        dlog("-> lgFileListCbk state=0 PktType=%d items=%d", type, k);
        cb(e, d, "lgFileListCbk", "(II[Lcom/ixviVan/lgPro$lgFileItem;)V", 0, type, a);
        (*e)->DeleteLocalRef(e, a);
        i += k;
    } while (i < n);
    while (n--) free(v[n]);
    free(v);
    return 0;
}

/* ---------- downloads ---------- */

static void dlReport(JNIEnv *e, dev *d, int state, int pkg, long long size, long long recv, long long off) {
    jobject st = newobj(e, d->cDl);
    fI(e, st, "PkgType", pkg); fI(e, st, "FType", d->dlKind); fI(e, st, "Len", 0); fJ(e, st, "Offset", off);
    fJ(e, st, "Size", size); fJ(e, st, "Receive", recv); fS(e, st, "Name", d->dlName); fZ(e, st, "IsContinue", 0);
    if (pkg == 2 || state) dlog("-> lgDlStateCbk state=%d %s kind=%d PkgType=%d %lld/%lld", state, d->dlName, d->dlKind, pkg, recv, size);
    cb(e, d, "lgDlStateCbk", "(ILcom/ixviVan/lgPro$lgDlState;)V", state, st);
    (*e)->DeleteLocalRef(e, st);
}

static void *dlMain(void *arg) {
    dev *d = arg; JNIEnv *e = attach(); struct stat s;
    long long size = 0, pos = 0, lastRep = 0; int state = 0;
    if (d->dlKind == 0) {                            /* thumbnail: a small JPEG beside the video, "<dest>.pic" */
        char thumb[1100]; snprintf(thumb, sizeof thumb, "%s.pic", d->dlDst);
        if (writeJpeg(thumb, SW, SH, d->fnum) || stat(thumb, &s)) state = E(NewThuFileFail);
        else size = pos = s.st_size;
    } else {
        FILE *in = fopen(d->dlSrc, "rb"), *out = NULL;
        if (in && !stat(d->dlSrc, &s)) {
            size = s.st_size;
            mkdirs(d->dlDst, 0);
            /* an offset continues a stopped download when the destination already holds that much */
            if (d->dlOff > 0 && d->dlOff <= size && !stat(d->dlDst, &s) && s.st_size >= d->dlOff && (out = fopen(d->dlDst, "r+b"))) pos = d->dlOff;
            else out = fopen(d->dlDst, "wb");
            if (out) { fseek(in, pos, SEEK_SET); fseek(out, pos, SEEK_SET); }
        }
        if (!in || !out) { dlog("download %s -> %s failed: %s", d->dlSrc, d->dlDst, strerror(errno)); state = E(ReadFileFail); }
        char buf[65536]; size_t n;
        while (!state && (n = fread(buf, 1, sizeof buf, in)) > 0) {
            fwrite(buf, 1, n, out); pos += n;
            if (d->dlStop) { state = E(StopDownload); break; }
            if (now_ms() - lastRep >= 100) { lastRep = now_ms(); dlReport(e, d, 0, 1, size, pos, pos); }
            usleep(2000);
        }
        if (in) fclose(in);
        if (out) fclose(out);
    }
    if (state == E(StopDownload)) dlReport(e, d, state, 1, size, pos, pos);
    else if (state) dlReport(e, d, state, 1, size, pos, 0);
    else dlReport(e, d, 0, 2, size, size, 0);
    pthread_mutex_lock(&d->mu); d->dlBusy = 0; pthread_mutex_unlock(&d->mu);
    (*gVm)->DetachCurrentThread(gVm);
    return NULL;
}

static void stopDownload(dev *d) {
    pthread_mutex_lock(&d->mu);
    int join = d->dlJoin; d->dlStop = 1; d->dlJoin = 0;
    pthread_mutex_unlock(&d->mu);
    if (join) pthread_join(d->dth, NULL);
}

/* callers pass (kind, item name, item path, offset); either string may be the name, the other the destination */
JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSdDlStart(JNIEnv *e, jobject o, jlong h, jint kind, jstring sa, jstring sb, jlong off) {
    dev *d = DEV(h); char a[1024], b[1024], *name, *dst; struct stat s;
    dlog("ntvSdDlStart FileId=%d FileName=%s SavePath=%s Offset=%lld", kind, jstr(e, sa, a, sizeof a), jstr(e, sb, b, sizeof b), (long long)off);
    if (!d) return E(NotInit);
    if (d->cnt != 5) return E(Disconnect);
    pthread_mutex_lock(&d->mu);
    int busy = d->dlBusy;
    pthread_mutex_unlock(&d->mu);
    if (busy) return E(DownloadBusy);
    stopDownload(d);                                 /* joins the finished previous one */
    if (strchr(a, '/') && !strchr(b, '/')) { name = b; dst = a; } else { name = a; dst = b; }
    if (!name[0] || strchr(name, '/') || !dst[0] || kind < 0 || kind > 2) return E(InvalidParameter);
    snprintf(d->dlName, sizeof d->dlName, "%.200s", name);
    snprintf(d->dlSrc, sizeof d->dlSrc, "%.511s/%.200s", d->card, name);
    if (dst[strlen(dst) - 1] == '/') snprintf(d->dlDst, sizeof d->dlDst, "%.800s%.200s", dst, name);
    else snprintf(d->dlDst, sizeof d->dlDst, "%.1000s", dst);
    if (stat(d->dlSrc, &s)) { dlog("no card file %s", name); return E(ReadFileFail); }
    d->dlKind = kind; d->dlOff = off; d->dlStop = 0; d->dlBusy = 1;
    if (pthread_create(&d->dth, NULL, dlMain, d)) { d->dlBusy = 0; return E(NewThreadFail); }
    d->dlJoin = 1;
    dlog("download %s kind=%d -> %s%s", name, kind, d->dlDst, kind == 0 ? ".pic" : "");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixviVan_lgPro_ntvSdDlStop(JNIEnv *e, jobject o, jlong h) {
    dlog("ntvSdDlStop");
    if (DEV(h)) stopDownload(DEV(h));
    return 0;
}
