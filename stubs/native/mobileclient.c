/*
 * Stand-in for libmobileclient, the Brisarel cloud-phone client library behind
 * com.brisarel.appstream.jni.Mobileclient. connect() opens a TCP connection to the phone's
 * stream server (stubserver.CloudPhoneServer plays it), says
 *     HELLO <mobileId> <uuid> <inBandId> <clientTimeMs>\n
 * and reads "OK <serverTimeMs>\n" (or "DENY <reason>\n"), then frames
 *     type 'V' or 'A' (1 byte), timestamp ms (8, big endian), length (4, big endian), payload;
 * an audio payload starts with channels (1), sample rate (4, big endian), bits (1), then PCM.
 * The state, the server time and each frame reach the Java object through its callbacks
 * ClientState, ClientSrvTimes, onVideoRefresh and onAudioRefresh. setVideoParam and
 * setFrameTmThreshold send "VIDEO b f i d w h\n" and "THRESHOLD ms\n" to the server.
 * The connection lives in a struct whose address is kept in the object's mNativeContext.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define CLI_STATE_CONNECT_OK 0
#define CLI_STATE_CONNECT_FAILE 1
#define CLI_STATE_DISCONNECT 2
#define CLI_STATE_CONNECTING 5
#define CLI_STATE_AUTH_FAIL 11

typedef struct {
    jobject client;           /* global reference to the Mobileclient */
    int fd;
    int stopping;
    int connected;            /* -1 not yet, 1 connected, 0 ended */
    pthread_t thread;
    pthread_mutex_t write_lock;
    char host[256];
    int port;
    char hello[512];
} conn_t;

static JavaVM *vm;
static int debug_log;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    (void) reserved;
    vm = jvm;
    return JNI_VERSION_1_6;
}

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, id, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static jfieldID context_field(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, "mNativeContext", "J");
    (*env)->DeleteLocalRef(env, cls);
    return id;
}

static conn_t *get_conn(JNIEnv *env, jobject obj) {
    return (conn_t *) (intptr_t) (*env)->GetLongField(env, obj, context_field(env, obj));
}

static int read_full(int fd, void *buf, size_t len) {
    size_t got = 0;
    while (got < len) {
        ssize_t n = recv(fd, (char *) buf + got, len - got, 0);
        if (n <= 0) {
            return -1;
        }
        got += (size_t) n;
    }
    return 0;
}

static int read_line(int fd, char *buf, size_t size) {
    size_t i = 0;
    while (i + 1 < size) {
        char c;
        if (recv(fd, &c, 1, 0) != 1) {
            return -1;
        }
        if (c == '\n') {
            break;
        }
        buf[i++] = c;
    }
    buf[i] = 0;
    return 0;
}

static uint32_t be32(const unsigned char *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static int send_text(conn_t *c, const char *text) {
    int rc;
    pthread_mutex_lock(&c->write_lock);
    rc = c->fd >= 0 && send(c->fd, text, strlen(text), MSG_NOSIGNAL) == (ssize_t) strlen(text) ? 0 : -1;
    pthread_mutex_unlock(&c->write_lock);
    return rc;
}

static int open_socket(const char *host, int port) {
    struct addrinfo hints, *res, *ai;
    char service[16];
    int fd = -1;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &res) != 0) {
        return -1;
    }
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) {
            continue;
        }
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
            break;
        }
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

/* The connection thread: connect, say hello, then hand each frame to Java until the end. */
static void *run(void *arg) {
    conn_t *c = (conn_t *) arg;
    JNIEnv *env;
    char line[600];
    long long sent;
    unsigned char head[13];
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    call(env, c->client, "ClientState", "(IJ)V", CLI_STATE_CONNECTING, (jlong) 0);
    c->fd = open_socket(c->host, c->port);
    if (c->fd < 0) {
        c->connected = 0;
        call(env, c->client, "ClientState", "(IJ)V", CLI_STATE_CONNECT_FAILE, (jlong) 0);
        (*vm)->DetachCurrentThread(vm);
        return NULL;
    }
    sent = now_ms();
    snprintf(line, sizeof line, "%s %lld\n", c->hello, sent);
    if (send_text(c, line) != 0 || read_line(c->fd, line, sizeof line) != 0) {
        c->connected = 0;
        call(env, c->client, "ClientState", "(IJ)V", c->stopping ? CLI_STATE_DISCONNECT : CLI_STATE_CONNECT_FAILE, (jlong) 0);
        (*vm)->DetachCurrentThread(vm);
        return NULL;
    }
    if (strncmp(line, "OK ", 3) != 0) {
        c->connected = 0;
        if (debug_log) {
            fprintf(stderr, "mobileclient: refused: %s\n", line);
        }
        call(env, c->client, "ClientState", "(IJ)V", CLI_STATE_AUTH_FAIL, (jlong) 0);
        (*vm)->DetachCurrentThread(vm);
        return NULL;
    }
    c->connected = 1;
    call(env, c->client, "ClientState", "(IJ)V", CLI_STATE_CONNECT_OK, (jlong) 0);
    call(env, c->client, "ClientSrvTimes", "(JJJ)V", (jlong) atoll(line + 3), (jlong) sent, (jlong) (now_ms() - sent));
    while (read_full(c->fd, head, sizeof head) == 0) {
        uint32_t len = be32(head + 9);
        jlong ts = ((jlong) be32(head + 1) << 32) | be32(head + 5);
        unsigned char *data = malloc(len > 0 ? len : 1);
        jbyteArray array;
        if (data == NULL || read_full(c->fd, data, len) != 0) {
            free(data);
            break;
        }
        if (head[0] == 'A' && len >= 6) {
            array = (*env)->NewByteArray(env, (jsize) (len - 6));
            (*env)->SetByteArrayRegion(env, array, 0, (jsize) (len - 6), (const jbyte *) data + 6);
            call(env, c->client, "onAudioRefresh", "([BIIIIJ)V", array, (jint) (len - 6), (jint) data[0],
                 (jint) be32(data + 1), (jint) data[5], ts);
        } else {
            array = (*env)->NewByteArray(env, (jsize) len);
            (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) data);
            call(env, c->client, "onVideoRefresh", "([BIJ)V", array, (jint) len, ts);
        }
        (*env)->DeleteLocalRef(env, array);
        free(data);
    }
    c->connected = 0;
    if (!c->stopping) {
        call(env, c->client, "ClientState", "(IJ)V", CLI_STATE_DISCONNECT, (jlong) 0);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_brisarel_appstream_jni_Mobileclient_native_1init(JNIEnv *env, jclass cls,
        jboolean is_debug, jboolean is_private, jstring so_path) {
    (void) env; (void) cls; (void) is_private; (void) so_path;
    debug_log = is_debug;
}

static int stop(JNIEnv *env, jobject obj) {
    conn_t *c = get_conn(env, obj);
    if (c == NULL) {
        return -1;
    }
    (*env)->SetLongField(env, obj, context_field(env, obj), (jlong) 0);
    c->stopping = 1;
    if (c->fd >= 0) {
        shutdown(c->fd, SHUT_RDWR);
    }
    if (pthread_equal(pthread_self(), c->thread)) {
        /* called from a callback on the connection's own thread, which ends after it returns;
           it cannot wait for itself, so its struct is left to it (not freed) */
        pthread_detach(c->thread);
        return 0;
    }
    pthread_join(c->thread, NULL);
    if (c->fd >= 0) {
        close(c->fd);
    }
    pthread_mutex_destroy(&c->write_lock);
    (*env)->DeleteGlobalRef(env, c->client);
    free(c);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brisarel_appstream_jni_Mobileclient_connect(JNIEnv *env, jobject obj,
        jstring ip, jint port, jlong in_band_id, jstring uuid, jstring mobile_id, jint proto) {
    conn_t *c;
    const char *h, *u, *m;
    (void) proto;
    stop(env, obj);
    c = calloc(1, sizeof *c);
    if (c == NULL) {
        return -1;
    }
    h = (*env)->GetStringUTFChars(env, ip, NULL);
    u = (*env)->GetStringUTFChars(env, uuid, NULL);
    m = (*env)->GetStringUTFChars(env, mobile_id, NULL);
    snprintf(c->host, sizeof c->host, "%s", h);
    snprintf(c->hello, sizeof c->hello, "HELLO %s %s %lld", m, u, (long long) in_band_id);
    (*env)->ReleaseStringUTFChars(env, ip, h);
    (*env)->ReleaseStringUTFChars(env, uuid, u);
    (*env)->ReleaseStringUTFChars(env, mobile_id, m);
    c->port = port;
    c->fd = -1;
    c->connected = -1;
    c->client = (*env)->NewGlobalRef(env, obj);
    pthread_mutex_init(&c->write_lock, NULL);
    (*env)->SetLongField(env, obj, context_field(env, obj), (jlong) (intptr_t) c);
    if (pthread_create(&c->thread, NULL, run, c) != 0) {
        stop(env, obj);
        return -1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brisarel_appstream_jni_Mobileclient_disConnect(JNIEnv *env, jobject obj) {
    int was = get_conn(env, obj) != NULL;
    if (stop(env, obj) != 0) {
        return -1;
    }
    if (was) {
        call(env, obj, "ClientState", "(IJ)V", CLI_STATE_DISCONNECT, (jlong) 0);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brisarel_appstream_jni_Mobileclient_setVideoParam(JNIEnv *env, jobject obj,
        jint bit_rate, jint max_fps, jint i_frame_interval, jint deinterlace, jint width, jint height) {
    char line[128];
    conn_t *c = get_conn(env, obj);
    if (c == NULL || c->connected != 1) {
        return -1;
    }
    snprintf(line, sizeof line, "VIDEO %d %d %d %d %d %d\n", bit_rate, max_fps, i_frame_interval, deinterlace,
             width, height);
    return send_text(c, line);
}

JNIEXPORT jint JNICALL Java_com_brisarel_appstream_jni_Mobileclient_setFrameTmThreshold(JNIEnv *env, jobject obj,
        jint milliseconds) {
    char line[64];
    conn_t *c = get_conn(env, obj);
    if (c == NULL || c->connected != 1) {
        return -1;
    }
    snprintf(line, sizeof line, "THRESHOLD %d\n", milliseconds);
    return send_text(c, line);
}
