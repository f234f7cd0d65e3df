/*
 * Encrypts text with AES and returns it as Base64, keeping one initialized Cipher per key in a
 * shared map keyed by the key's hex form. encryptRequest builds an appid, nonce and timestamp
 * query string and encrypts it under a Base64-decoded secret through encrypt. encrypt uses toHex
 * for the cache key and buildKey for the key spec. Cached ciphers can be reached from several
 * threads, so each doFinal runs while holding that cipher's lock.
 */
package app.codec;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Formatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final String MODE = "AES/ECB/PKCS5Padding";
    /**
     * Maps the hex form of the key bytes to a Cipher already initialized for encryption, so equal
     * keys share one entry.
     */
    private static final Map<String, Cipher> cipherCache = new ConcurrentHashMap<>();
    private static final Map<String, Key> keyCache = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    public static String encrypt(byte[] key, String data) throws Exception {
        String keyStr = toHex(key);
        Cipher cipher = cipherCache.get(keyStr);
        if (cipher == null) {
            cipher = Cipher.getInstance(MODE);
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
            cipherCache.put(keyStr, cipher);
        }
        byte[] encrypted;
        // A Cipher keeps state between calls and a cached one may be used by several threads at
        // once, so calls on it are serialized; doFinal also resets it for the next message.
        synchronized (cipher) {
            encrypted = cipher.doFinal(data.getBytes("utf-8"));
        }
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
    public static String encryptRequest(String appId, String secret) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        String nonce = randomNonce();
        String data = String.format("appid=%s&nonce=%s&ts=%s", appId, nonce, ts);
        // The secret is Base64 text whose decoded bytes are the raw AES key, so their length must
        // be a valid AES key size or cipher init throws.
        byte[] keyB64 = Base64.decode(secret, Base64.NO_WRAP);
        return encrypt(keyB64, data);
    }
    private static String randomNonce() {
        StringBuilder sb = new StringBuilder(16);
        String elements = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Draws 16 characters uniformly from the 62 letters and digits.
        for (int i = 0; i < 16; i++) {
            int idx = RANDOM.nextInt(elements.length());
            sb.append(elements.charAt(idx));
        }
        return sb.toString();
    }
    public static String toHex(byte[] buffer) {
        Formatter fmt = new Formatter();
        for (byte b : buffer) {
            // Each byte becomes exactly two lowercase hex digits, so a 16-byte key gives 32
            // characters; a negative byte prints as its unsigned value, e.g. (byte) -1 gives ff.
            fmt.format("%02x", b);
        }
        return fmt.toString();
    }
    public static Key buildKey(byte[] bKey) {
        Key key = new SecretKeySpec(bKey, "AES");
        return key;
    }
}
