/* Stand-in for the native library sqs_phone_barcode2d: the maker's client for the PC program that
 * reads the plate's barcodes and commands the phone, and for its licence server. Neither can be
 * had, so this plain replacement opens no network connection. It keeps the linked host in
 * DIR/host.txt and the last reported size in DIR/rowscols.txt, logs every request to
 * DIR/sqs_phone.log, reads no barcodes and refuses every registration check. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void path_in(char *out, size_t n, const char *dir, const char *name) {
    snprintf(out, n, "%s/%s", dir, name);
}

static void log_request(const char *dir, const char *request, const char *session) {
    char path[4096];
    path_in(path, sizeof path, dir, "sqs_phone.log");
    FILE *f = fopen(path, "a");
    if (f) {
        fprintf(f, "%s %s\n", session, request);
        fclose(f);
    }
}

/* Reads the first line of DIR/NAME into out; returns its length, 0 when absent or empty. */
static size_t read_line(const char *dir, const char *name, char *out, size_t n) {
    char path[4096];
    path_in(path, sizeof path, dir, name);
    out[0] = 0;
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    if (!fgets(out, (int) n, f)) out[0] = 0;
    fclose(f);
    out[strcspn(out, "\r\n")] = 0;
    return strlen(out);
}

static void write_text(const char *dir, const char *name, const char *text) {
    char path[4096];
    path_in(path, sizeof path, dir, name);
    FILE *f = fopen(path, "w");
    if (f) {
        fputs(text, f);
        fclose(f);
    }
}

static jstring answer(JNIEnv *env, const char *dir, const char *request, const char *session,
                      const char *params, int upload) {
    char host[1024], size[256], reply[2048];
    log_request(dir, request, session);
    if (upload) {
        const char *file = strchr(request, ':');
        FILE *f = file ? fopen(file + 1, "rb") : NULL;
        if (!f) {
            snprintf(reply, sizeof reply, "cannot read %s", file ? file + 1 : request);
        } else {
            fseek(f, 0, SEEK_END);
            snprintf(reply, sizeof reply, "SUCCESS %ld bytes %s", ftell(f), params);
            fclose(f);
        }
    } else if (strncmp(request, "link:", 5) == 0) {
        write_text(dir, "host.txt", request + 5);
        snprintf(reply, sizeof reply, "SUCCESS");
    } else if (read_line(dir, "host.txt", host, sizeof host) == 0) {
        snprintf(reply, sizeof reply, "no host linked");
    } else if (strcmp(request, "Login") == 0 || strcmp(request, "Logout") == 0) {
        snprintf(reply, sizeof reply, "SUCCESS");
    } else if (strncmp(request, "State:", 6) == 0) {
        if (strncmp(request + 6, "ROWSCOLS=", 9) == 0) write_text(dir, "rowscols.txt", request + 15);
        snprintf(reply, sizeof reply, "SUCCESS");
    } else if (strcmp(request, "GetRows") == 0 || strcmp(request, "GetCols") == 0) {
        char *comma;
        if (read_line(dir, "rowscols.txt", size, sizeof size) == 0 || !(comma = strchr(size, ','))) {
            snprintf(reply, sizeof reply, "no size reported");
        } else {
            *comma = 0;
            snprintf(reply, sizeof reply, "%s", strcmp(request, "GetRows") == 0 ? size : comma + 1);
        }
    } else {
        snprintf(reply, sizeof reply, "unknown request %s", request);
    }
    return (*env)->NewStringUTF(env, reply);
}

static jstring call(JNIEnv *env, jstring jdir, jstring jrequest, jstring jparams, jstring jsession,
                    int upload, int licence) {
    const char *dir = (*env)->GetStringUTFChars(env, jdir, NULL);
    const char *request = (*env)->GetStringUTFChars(env, jrequest, NULL);
    const char *params = jparams ? (*env)->GetStringUTFChars(env, jparams, NULL) : "";
    const char *session = jsession ? (*env)->GetStringUTFChars(env, jsession, NULL) : "";
    jstring reply;
    if (licence) {
        /* The licence server always refuses. */
        log_request(dir, request, session);
        reply = (*env)->NewStringUTF(env, "0");
    } else {
        reply = answer(env, dir, request, session, params, upload);
    }
    (*env)->ReleaseStringUTFChars(env, jdir, dir);
    (*env)->ReleaseStringUTFChars(env, jrequest, request);
    if (jparams) (*env)->ReleaseStringUTFChars(env, jparams, params);
    if (jsession) (*env)->ReleaseStringUTFChars(env, jsession, session);
    return reply;
}

JNIEXPORT jstring JNICALL Java_allador_allador2d_jniUtils_sqs_1send_1r(
        JNIEnv *env, jclass cls, jstring dir, jstring request, jstring session) {
    return call(env, dir, request, NULL, session, 0, 1);
}

JNIEXPORT jstring JNICALL Java_allador_allador2d_jniUtils_sqs_1send_1barcode(
        JNIEnv *env, jclass cls, jstring dir, jstring request, jstring session) {
    return call(env, dir, request, NULL, session, 0, 0);
}

JNIEXPORT jstring JNICALL Java_allador_allador2d_jniUtils_sqs_1send_1barcodew(
        JNIEnv *env, jclass cls, jstring dir, jstring request, jstring params, jstring session) {
    return call(env, dir, request, params, session, 1, 0);
}
