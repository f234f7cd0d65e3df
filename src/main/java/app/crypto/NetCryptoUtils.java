/*
 * Wraps JSON text in a NetCryptoDataBean envelope and unwraps it again. On the way out, the
 * plaintext is DES/CBC encrypted into a Base64 body and paired with an MD5 digest of the
 * plaintext. On the way in, the body is decrypted and the digest is recomputed and compared. The
 * key, IV and cipher are rebuilt from constants on every call, so no state is shared between
 * calls. Every failure path returns null rather than throwing.
 */
package app.crypto;

import app.util.GsonUtil;

import android.text.TextUtils;
import android.util.Base64;

import com.melvoza.obvabex.net.protocal.ConstValue;
import com.melvoza.obvabex.net.protocal.NetCryptoDataBean;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import timber.log.Timber;

public final class NetCryptoUtils {

    // Lower-case hex MD5 of "[companyId messageId content]" without separators
    private static String digest(String content) {
        // Stays null if MD5 or UTF-8 is unavailable, and decrypt treats a null digest as a
        // mismatch.
        String digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(String.format("[%s%s%s]", ConstValue.COMPANY_ID, ConstValue.MESSAGE_ID, content).getBytes("UTF-8"));
            byte[] digestBytes = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                // Integer.toHexString drops the leading zero, so a byte of 0x0a yields "a" and the
                // loop pads it to "0a". This keeps the result at 32 characters.
                String str = Integer.toHexString(b & 0xFF);
                while (str.length() < 2) {
                    str = String.format("0%s", str);
                }
                sb.append(str);
            }
            digest = sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Timber.tag("NetCryptoUtils").e(e);
        }
        return digest;
    }

    /**
     * Returns null for empty input, JSON that doesn't parse, an envelope that fails isNotEmpty,
     * any decode or cipher error, or a digest mismatch.
     */
    public static String decrypt(String content) {
        String dataString = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                NetCryptoDataBean netResponse = GsonUtil.fromJsonClass(content, NetCryptoDataBean.class);
                if (netResponse != null && netResponse.isNotEmpty()) {
                    DESKeySpec keySpec = new DESKeySpec(ConstValue.DES_KEY.getBytes("UTF-8"));
                    IvParameterSpec iv = new IvParameterSpec(ConstValue.DES_IV.getBytes("UTF-8"));
                    SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                    // The body is Base64 text, so it is decoded before decryption; the decoder
                    // accepts the line breaks that Base64.DEFAULT inserts in encrypt.
                    byte[] bodyBytes = cipher.doFinal(Base64.decode(netResponse.getBody().getBytes("UTF-8"), Base64.DEFAULT));
                    dataString = new String(bodyBytes, "UTF-8");
                    // The digest is taken over the decrypted plaintext, matching encrypt, which
                    // hashes the plaintext before it is encrypted.
                    String digest = digest(dataString);
                    // A digest mismatch is logged and the decrypted text is discarded
                    if (digest == null || !digest.equalsIgnoreCase(netResponse.getDigest())) {
                        Timber.tag("NetCryptoUtils").e("数据校验失败：%s", content);
                        dataString = null;
                    }
                }
            } catch (Exception e) {
                Timber.tag("NetCryptoUtils").e(e);
            }
        }
        return dataString;
    }

    /**
     * Returns null whenever decrypt yields null or an empty string, so callers can't tell a failed
     * check from an empty payload.
     */
    public static <T> T decryptToBean(String content, Class<T> cls) {
        String decrypt = decrypt(content);
        if (!TextUtils.isEmpty(decrypt)) {
            return GsonUtil.fromJsonClass(decrypt, cls);
        }
        return null;
    }

    public static <T> T decryptToType(String content, TypeToken<T> typeToken) {
        String decrypt = decrypt(content);
        if (!TextUtils.isEmpty(decrypt)) {
            return GsonUtil.fromJsonType(decrypt, typeToken);
        }
        return null;
    }

    /**
     * If serialization yields null or empty text, encrypt returns null.
     */
    public static String encryptObject(Object object) {
        String dataString = GsonUtil.toJson2(object);
        return encrypt(dataString);
    }

    /**
     * Produces the envelope JSON that decrypt accepts; decrypt(encrypt(s)) returns s when the key
     * and IV constants match on both sides.
     */
    public static String encrypt(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                NetCryptoDataBean netEntity = new NetCryptoDataBean();
                DESKeySpec keySpec = new DESKeySpec(ConstValue.DES_KEY.getBytes("UTF-8"));
                IvParameterSpec iv = new IvParameterSpec(ConstValue.DES_IV.getBytes("UTF-8"));
                SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
                netEntity.setDigest(digest(content));
                netEntity.setBody(new String(Base64.encode(bytes, Base64.DEFAULT)));
                return GsonUtil.toJson2(netEntity);
            } catch (Exception e) {
                Timber.tag("NetCryptoUtils").e(e);
            }
        }
        // Returned for empty input or when any step of building the envelope throws.
        return null;
    }
}
