/*
 * Stand-in for libjnibundle, the native engine of the Huawei cloud-app SDK (JNIWrapper and
 * OpusJNIWrapper), which is not available. It keeps the engine's Java-facing behaviour without
 * its protocol, decoder or renderer:
 * - setJniConf stores the settings; startXApi opens TCP to conf "ip":"port" (the stand-in
 *   stubserver.CloudAppServer), sends them in a hello and reports status 3 (connected) or 10
 *   (cannot connect). reconnect does the same again; rebuild drops the old connection.
 * - A reader thread takes the server's frames: states (running state, session state) that
 *   getRunningState/getSessionIdState return, and data packets queued per type for recvData
 *   (type 2 audio, 11 window rotation, 14 input-method replies). The server closing the
 *   connection makes getConnectStatus false.
 * - sendTouchEvent and sendData send to the server; stopXApi says goodbye and closes.
 * - No video: the Surface is not drawn into. Audio is PCM already: opusDecode passes the
 *   48 kHz stereo 16-bit little-endian samples through.
 * Framing (both ways): kind (1 byte), payload length (4 bytes, big-endian), payload.
 *   engine -> server: 'H' hello "key=value\n"..., 'T' touch 5 x int32 (action, pointer id, x, y,
 *                     pressure), 'D' data (type byte + bytes), 'Q' quit
 *   server -> engine: 'S' state 2 x int32 (running state, session state), 'D' data (type + bytes)
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define MAX_CONF 64
#define CONNECT_TIMEOUT_MS 3000
#define STATUS_CONNECTED 3
#define STATUS_CONNECT_FAILED 10

struct packet {
    struct packet *next;
    int len;
    unsigned char data[];
};

static struct {
    char key[64];
    char value[512];
} conf[MAX_CONF];
static int conf_count;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t arrived = PTHREAD_COND_INITIALIZER;
static pthread_mutex_t send_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t engine_lock = PTHREAD_MUTEX_INITIALIZER; /* start, stop, reconnect, rebuild */
static struct packet *queue_head[256];
static struct packet *queue_tail[256];

static int sock = -1;
static pthread_t reader;
static int reader_running;
static volatile int connected;
static volatile int jni_status;
static volatile int running_state;
static volatile int session_state;
static volatile int lag_ms;
static volatile long rx_bytes;
static volatile long tx_bytes;
static volatile int rotation;
static long hello_sent_ms;

static long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

static const char *conf_get(const char *key) {
    for (int i = 0; i < conf_count; i++) {
        if (strcmp(conf[i].key, key) == 0) {
            return conf[i].value;
        }
    }
    return NULL;
}

static void clear_queues(void) {
    for (int t = 0; t < 256; t++) {
        while (queue_head[t]) {
            struct packet *p = queue_head[t];
            queue_head[t] = p->next;
            free(p);
        }
        queue_tail[t] = NULL;
    }
}

static int write_all(int fd, const unsigned char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
        if (n <= 0) {
            if (n < 0 && errno == EINTR) {
                continue;
            }
            return -1;
        }
        buf += n;
        len -= (size_t) n;
    }
    return 0;
}

static int read_all(int fd, unsigned char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = recv(fd, buf, len, 0);
        if (n <= 0) {
            if (n < 0 && errno == EINTR) {
                continue;
            }
            return -1;
        }
        buf += n;
        len -= (size_t) n;
    }
    return 0;
}

static void put_int(unsigned char *p, uint32_t v) {
    p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

static int32_t get_int(const unsigned char *p) {
    return (int32_t) ((uint32_t) p[0] << 24 | (uint32_t) p[1] << 16 | (uint32_t) p[2] << 8 | p[3]);
}

/* Sends one frame whose payload is head (may be empty) followed by body. */
static int send_frame(char kind, const unsigned char *head, int head_len, const unsigned char *body, int body_len) {
    unsigned char header[5];
    int ok;
    header[0] = (unsigned char) kind;
    put_int(header + 1, (uint32_t) (head_len + body_len));
    pthread_mutex_lock(&send_lock);
    ok = sock >= 0 && write_all(sock, header, 5) == 0
         && (head_len == 0 || write_all(sock, head, head_len) == 0)
         && (body_len == 0 || write_all(sock, body, body_len) == 0);
    pthread_mutex_unlock(&send_lock);
    if (ok) {
        tx_bytes += 5 + head_len + body_len;
    }
    return ok;
}

static void *read_loop(void *arg) {
    int fd = (int) (intptr_t) arg;
    unsigned char header[5];
    while (read_all(fd, header, 5) == 0) {
        int len = get_int(header + 1);
        if (len < 0 || len > 16 * 1024 * 1024) {
            break;
        }
        unsigned char *payload = malloc(len > 0 ? len : 1);
        if (payload == NULL || read_all(fd, payload, len) != 0) {
            free(payload);
            break;
        }
        rx_bytes += 5 + len;
        if (header[0] == 'S' && len >= 8) {
            if (lag_ms < 0) {
                lag_ms = (int) (now_ms() - hello_sent_ms);
            }
            running_state = get_int(payload);
            session_state = get_int(payload + 4);
        } else if (header[0] == 'D' && len >= 1) {
            struct packet *p = malloc(sizeof(struct packet) + len - 1);
            if (p != NULL) {
                int type = payload[0];
                p->next = NULL;
                p->len = len - 1;
                memcpy(p->data, payload + 1, len - 1);
                pthread_mutex_lock(&lock);
                if (queue_tail[type]) {
                    queue_tail[type]->next = p;
                } else {
                    queue_head[type] = p;
                }
                queue_tail[type] = p;
                pthread_cond_broadcast(&arrived);
                pthread_mutex_unlock(&lock);
            }
        }
        free(payload);
    }
    connected = 0;
    return NULL;
}

/* Closes the connection and waits for the reader; with say_bye the server is told first. */
static void disconnect(int say_bye) {
    if (sock >= 0) {
        if (say_bye && connected) {
            send_frame('Q', NULL, 0, NULL, 0);
        }
        shutdown(sock, SHUT_RDWR);
    }
    if (reader_running) {
        pthread_join(reader, NULL);
        reader_running = 0;
    }
    pthread_mutex_lock(&send_lock);
    if (sock >= 0) {
        close(sock);
        sock = -1;
    }
    pthread_mutex_unlock(&send_lock);
    connected = 0;
    pthread_mutex_lock(&lock);
    clear_queues();
    pthread_cond_broadcast(&arrived);
    pthread_mutex_unlock(&lock);
}

static int open_socket(const char *ip, int port) {
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_port = htons((uint16_t) port);
    if (inet_pton(AF_INET, ip, &addr.sin_addr) != 1) {
        return -1;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        return -1;
    }
    int flags = fcntl(fd, F_GETFL, 0);
    fcntl(fd, F_SETFL, flags | O_NONBLOCK);
    if (connect(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
        struct pollfd pfd = { fd, POLLOUT, 0 };
        int err = 0;
        socklen_t err_len = sizeof(err);
        if (errno != EINPROGRESS || poll(&pfd, 1, CONNECT_TIMEOUT_MS) != 1
            || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &err_len) != 0 || err != 0) {
            close(fd);
            return -1;
        }
    }
    fcntl(fd, F_SETFL, flags);
    return fd;
}

/* Connects to conf ip:port and sends the hello with every setting; sets jni_status. */
static int connect_engine(const char *reason) {
    const char *ip = conf_get("ip");
    const char *port = conf_get("port");
    static char hello[MAX_CONF * 580 + 64];
    int len = 0;

    disconnect(0);
    running_state = 0;
    session_state = 0;
    lag_ms = -1;
    int fd = (ip && port) ? open_socket(ip, atoi(port)) : -1;
    if (fd < 0) {
        jni_status = STATUS_CONNECT_FAILED;
        return 0;
    }
    len += snprintf(hello + len, sizeof(hello) - len, "mode=%s\n", reason);
    for (int i = 0; i < conf_count && len < (int) sizeof(hello); i++) {
        len += snprintf(hello + len, sizeof(hello) - len, "%s=%s\n", conf[i].key, conf[i].value);
    }
    if (len > (int) sizeof(hello)) {
        len = sizeof(hello);
    }
    sock = fd;
    hello_sent_ms = now_ms();
    if (!send_frame('H', (unsigned char *) hello, len, NULL, 0)) {
        disconnect(0);
        jni_status = STATUS_CONNECT_FAILED;
        return 0;
    }
    connected = 1;
    reader_running = pthread_create(&reader, NULL, read_loop, (void *) (intptr_t) fd) == 0;
    jni_status = STATUS_CONNECTED;
    return 1;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_huawei_cloudappsdk_jniwrapper_JNIWrapper_##name

JNI(jboolean, startXApi)(JNIEnv *env, jclass cls, jobject surface, jboolean isUseFrame) {
    pthread_mutex_lock(&engine_lock);
    int ok = connect_engine(isUseFrame ? "restart" : "start");
    pthread_mutex_unlock(&engine_lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNI(void, stopXApi)(JNIEnv *env, jclass cls, jboolean bSync) {
    pthread_mutex_lock(&engine_lock);
    disconnect(1);
    running_state = 0;
    session_state = 0;
    jni_status = 0;
    pthread_mutex_unlock(&engine_lock);
}

JNI(jboolean, reconnect)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&engine_lock);
    int ok = connect_engine("reconnect");
    pthread_mutex_unlock(&engine_lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNI(jboolean, rebuild)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&engine_lock);
    disconnect(0);
    pthread_mutex_unlock(&engine_lock);
    return JNI_TRUE;
}

JNI(jint, getLag)(JNIEnv *env, jclass cls) {
    return lag_ms < 0 ? 0 : lag_ms;
}

JNI(jstring, getShowDetailString)(JNIEnv *env, jclass cls) {
    char detail[128];
    snprintf(detail, sizeof(detail), "RX:%ld B TX:%ld B ROT:%d", rx_bytes, tx_bytes, rotation);
    return (*env)->NewStringUTF(env, detail);
}

JNI(jboolean, getConnectStatus)(JNIEnv *env, jclass cls) {
    return connected ? JNI_TRUE : JNI_FALSE;
}

JNI(void, setJniConf)(JNIEnv *env, jclass cls, jstring key, jstring value) {
    if (key == NULL) {
        return;
    }
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : "";
    int i;
    for (i = 0; i < conf_count && strcmp(conf[i].key, k) != 0; i++) {
    }
    if (i < MAX_CONF) {
        snprintf(conf[i].key, sizeof(conf[i].key), "%s", k);
        snprintf(conf[i].value, sizeof(conf[i].value), "%s", v);
        if (i == conf_count) {
            conf_count++;
        }
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
    if (value) {
        (*env)->ReleaseStringUTFChars(env, value, v);
    }
}

JNI(jint, getRunningState)(JNIEnv *env, jclass cls) {
    return running_state;
}

JNI(jint, getSessionIdState)(JNIEnv *env, jclass cls) {
    return session_state;
}

JNI(jint, getJniStatus)(JNIEnv *env, jclass cls) {
    return jni_status;
}

JNI(jboolean, sendTouchEvent)(JNIEnv *env, jclass cls, jint actionId, jint id, jint x, jint y, jint pressure) {
    unsigned char body[20];
    put_int(body, (uint32_t) actionId);
    put_int(body + 4, (uint32_t) id);
    put_int(body + 8, (uint32_t) x);
    put_int(body + 12, (uint32_t) y);
    put_int(body + 16, (uint32_t) pressure);
    return connected && send_frame('T', body, sizeof(body), NULL, 0) ? JNI_TRUE : JNI_FALSE;
}

JNI(jboolean, setWinRotation)(JNIEnv *env, jclass cls, jint value) {
    rotation = value;
    return JNI_TRUE;
}

JNI(jboolean, sendData)(JNIEnv *env, jclass cls, jbyte type, jbyteArray data, jint len) {
    if (!connected || data == NULL || len < 0 || len > (*env)->GetArrayLength(env, data)) {
        return JNI_FALSE;
    }
    unsigned char head = (unsigned char) type;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int ok = send_frame('D', &head, 1, (unsigned char *) bytes, len);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Waits up to timeMs for a packet of the type; returns its length (cut to the array), 0 if none. */
JNI(jint, recvData)(JNIEnv *env, jclass cls, jbyte type, jbyteArray data, jint timeMs) {
    int t = (unsigned char) type;
    struct timeval tv;
    struct timespec until;
    struct packet *p;

    gettimeofday(&tv, NULL);
    long long ns = (long long) tv.tv_usec * 1000 + (long long) (timeMs > 0 ? timeMs : 0) * 1000000LL;
    until.tv_sec = tv.tv_sec + (time_t) (ns / 1000000000LL);
    until.tv_nsec = (long) (ns % 1000000000LL);
    pthread_mutex_lock(&lock);
    while (queue_head[t] == NULL) {
        if (pthread_cond_timedwait(&arrived, &lock, &until) != 0) {
            break;
        }
    }
    p = queue_head[t];
    if (p != NULL) {
        queue_head[t] = p->next;
        if (queue_head[t] == NULL) {
            queue_tail[t] = NULL;
        }
    }
    pthread_mutex_unlock(&lock);
    if (p == NULL) {
        return 0;
    }
    int n = p->len;
    int cap = data ? (*env)->GetArrayLength(env, data) : 0;
    if (n > cap) {
        n = cap;
    }
    if (n > 0) {
        (*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *) p->data);
    }
    free(p);
    return n;
}

/* OpusJNIWrapper: the stand-in server sends PCM, so the "decoder" passes it through. */

JNIEXPORT jlong JNICALL Java_com_huawei_cloudappsdk_jniwrapper_OpusJNIWrapper_createOpusDecoder(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, 16);
}

/* Writes the little-endian 16-bit samples of data into pcm; returns their count, -1 without a decoder. */
JNIEXPORT jint JNICALL Java_com_huawei_cloudappsdk_jniwrapper_OpusJNIWrapper_opusDecode(JNIEnv *env, jclass cls,
        jlong decoder, jbyteArray data, jint len, jshortArray pcm) {
    if (decoder == 0 || data == NULL || pcm == NULL || len < 0 || len > (*env)->GetArrayLength(env, data)) {
        return -1;
    }
    int samples = len / 2;
    int cap = (*env)->GetArrayLength(env, pcm);
    if (samples > cap) {
        samples = cap;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, pcm, NULL);
    for (int i = 0; i < samples; i++) {
        out[i] = (jshort) ((unsigned char) in[2 * i] | ((unsigned char) in[2 * i + 1] << 8));
    }
    (*env)->ReleaseShortArrayElements(env, pcm, out, 0);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return samples;
}
