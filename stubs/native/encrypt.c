/*
 * Stand-in for the native library "encrypt" that com.galronix.lib.encrypt.Encrypt loads (its
 * build is not to be had). Only encryptData, the member the app calls, is here. It fills the
 * 60-byte pairing message that the survey device checks (the device stand-in, standin.SurveyDevice,
 * holds the same algorithm):
 *   plain  = nonce (4 bytes) | devID (4, little-endian) | nonce stream (48) | FNV-1a of bytes 0..55 (4, LE)
 *   cipher[i] = plain[i] ^ key[i] ^ cipher[i-1]   (cipher[-1] = 0; key: xorshift32 from KEY_SEED)
 * Built by gcc during the Maven build into target/native/libencrypt.so.
 */
#include <jni.h>
#include <stdint.h>
#include <time.h>

#define MSG_LEN 60
#define KEY_SEED 0x6D2B79F5u

static uint32_t xorshift32(uint32_t *s) {
    uint32_t x = *s;
    x ^= x << 13;
    x ^= x >> 17;
    x ^= x << 5;
    return *s = x;
}

static uint32_t fnv1a(const uint8_t *p, int n) {
    uint32_t h = 2166136261u;
    for (int i = 0; i < n; i++) {
        h = (h ^ p[i]) * 16777619u;
    }
    return h;
}

JNIEXPORT jint JNICALL Java_com_galronix_lib_encrypt_Encrypt_encryptData(JNIEnv *env, jobject self, jint devID,
                                                                         jbyteArray byteArray) {
    if (byteArray == NULL || (*env)->GetArrayLength(env, byteArray) < MSG_LEN) {
        return -1;
    }
    uint8_t plain[MSG_LEN];
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    uint32_t nonce = (uint32_t) ts.tv_nsec ^ (uint32_t) ts.tv_sec ^ 0xA5A5A5A5u;
    if (nonce == 0) nonce = 1;
    uint32_t id = (uint32_t) devID;
    for (int i = 0; i < 4; i++) {
        plain[i] = (uint8_t) (nonce >> (8 * i));
        plain[4 + i] = (uint8_t) (id >> (8 * i));
    }
    uint32_t s = nonce;
    for (int i = 8; i < 56; i++) {
        plain[i] = (uint8_t) xorshift32(&s);
    }
    uint32_t sum = fnv1a(plain, 56);
    for (int i = 0; i < 4; i++) {
        plain[56 + i] = (uint8_t) (sum >> (8 * i));
    }
    jbyte out[MSG_LEN];
    uint32_t key = KEY_SEED;
    uint8_t prev = 0;
    for (int i = 0; i < MSG_LEN; i++) {
        prev = plain[i] ^ (uint8_t) xorshift32(&key) ^ prev;
        out[i] = (jbyte) prev;
    }
    (*env)->SetByteArrayRegion(env, byteArray, 0, MSG_LEN, out);
    return MSG_LEN;
}
