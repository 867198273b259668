/*
 * Stand-in for libqcp, the native stream client of the Garretix QC SDK, loaded by
 * com.garretix.sdk.QCPAgent (whose natives it implements). Connect opens TCP to the stream
 * server the start answer named (stubs/server/stubserver/QcServer.java here), says
 * "<type> <sessionId>\n" (type 1 TCP, 2 QCP) and expects an FLV file header back. RecvLoop then
 * reads FLV-style tags (type, 24-bit size, 24-bit timestamp + 8-bit extension, 24-bit stream id,
 * body, 32-bit previous tag size) and hands each to QCPAgent.fireData(timestamp, type, body):
 * 8 audio, 9 video, 10 metadata. It returns 0 once Disconnect asked it to stop, -1 when the
 * stream breaks.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define SLOTS 16

/* one slot per live agent object: its socket and whether Disconnect was called */
static struct {
    jweak agent;
    int fd;
    int stop;
} slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jclass agentClass;
static jmethodID fireData;

/* the slot of this agent (a new one when create is set), or -1; call with the lock held */
static int slot_of(JNIEnv *env, jobject agent, int create) {
    int free_slot = -1;
    for (int i = 0; i < SLOTS; i++) {
        if (slots[i].agent == NULL) {
            if (free_slot < 0) free_slot = i;
        } else if ((*env)->IsSameObject(env, slots[i].agent, agent)) {
            return i;
        }
    }
    if (!create || free_slot < 0) return -1;
    slots[free_slot].agent = (*env)->NewWeakGlobalRef(env, agent);
    slots[free_slot].fd = -1;
    slots[free_slot].stop = 0;
    return free_slot;
}

static void free_slot(JNIEnv *env, int i) {
    if (slots[i].fd >= 0) close(slots[i].fd);
    (*env)->DeleteWeakGlobalRef(env, slots[i].agent);
    slots[i].agent = NULL;
    slots[i].fd = -1;
}

static int read_all(int fd, unsigned char *buf, size_t n) {
    while (n > 0) {
        ssize_t got = recv(fd, buf, n, 0);
        if (got <= 0) return -1;
        buf += got;
        n -= (size_t) got;
    }
    return 0;
}

static int open_socket(const char *host, int port) {
    char service[16];
    struct addrinfo hints, *res = NULL, *p;
    int fd = -1;
    snprintf(service, sizeof service, "%d", port);
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, service, &hints, &res) != 0) return -1;
    for (p = res; p != NULL; p = p->ai_next) {
        fd = socket(p->ai_family, p->ai_socktype, p->ai_protocol);
        if (fd < 0) continue;
        if (connect(fd, p->ai_addr, p->ai_addrlen) == 0) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

JNIEXPORT void JNICALL Java_com_garretix_sdk_QCPAgent_Init(JNIEnv *env, jclass cls) {
    agentClass = (*env)->NewGlobalRef(env, cls);
    fireData = (*env)->GetStaticMethodID(env, cls, "fireData", "(II[B)V");
}

JNIEXPORT jint JNICALL Java_com_garretix_sdk_QCPAgent_Connect(JNIEnv *env, jobject thiz, jstring host,
                                                               jint port, jstring sessionId, jint type) {
    pthread_mutex_lock(&lock);
    int slot = slot_of(env, thiz, 1);
    pthread_mutex_unlock(&lock);
    if (slot < 0) return -1;

    const char *h = (*env)->GetStringUTFChars(env, host, NULL);
    const char *s = (*env)->GetStringUTFChars(env, sessionId, NULL);
    int fd = open_socket(h, port);
    int rc = -1;
    if (fd >= 0) {
        char hello[512];
        unsigned char header[13]; /* FLV header and the first previous-tag size */
        int n = snprintf(hello, sizeof hello, "%d %s\n", type, s);
        if (n > 0 && n < (int) sizeof hello && send(fd, hello, (size_t) n, 0) == n
            && read_all(fd, header, sizeof header) == 0 && memcmp(header, "FLV", 3) == 0) {
            rc = 0;
        }
    }
    (*env)->ReleaseStringUTFChars(env, host, h);
    (*env)->ReleaseStringUTFChars(env, sessionId, s);

    pthread_mutex_lock(&lock);
    slots[slot].fd = fd;
    if (rc != 0 || slots[slot].stop) {
        rc = -1;
        free_slot(env, slot);
    }
    pthread_mutex_unlock(&lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_garretix_sdk_QCPAgent_RecvLoop(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    int slot = slot_of(env, thiz, 0);
    int fd = slot < 0 ? -1 : slots[slot].fd;
    pthread_mutex_unlock(&lock);
    if (fd < 0) return -1;

    unsigned char head[11], tail[4];
    while (read_all(fd, head, sizeof head) == 0) {
        int size = (head[1] << 16) | (head[2] << 8) | head[3];
        int ts = (head[7] << 24) | (head[4] << 16) | (head[5] << 8) | head[6];
        unsigned char *body = malloc(size > 0 ? (size_t) size : 1);
        if (body == NULL || read_all(fd, body, (size_t) size) != 0 || read_all(fd, tail, sizeof tail) != 0) {
            free(body);
            break;
        }
        jbyteArray data = (*env)->NewByteArray(env, size);
        (*env)->SetByteArrayRegion(env, data, 0, size, (const jbyte *) body);
        free(body);
        (*env)->CallStaticVoidMethod(env, agentClass, fireData, ts, (jint) head[0], data);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, data);
    }

    pthread_mutex_lock(&lock);
    int rc = slots[slot].stop ? 0 : -1;
    free_slot(env, slot);
    pthread_mutex_unlock(&lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_garretix_sdk_QCPAgent_Disconnect(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    int slot = slot_of(env, thiz, 0);
    if (slot >= 0) {
        slots[slot].stop = 1;
        if (slots[slot].fd >= 0) shutdown(slots[slot].fd, SHUT_RDWR);
    }
    pthread_mutex_unlock(&lock);
    return slot < 0 ? -1 : 0;
}
