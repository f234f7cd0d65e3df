/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The constructor builds the key and IV from constants into static fields, and encrypt reads
 * them, so an instance must be constructed before encrypt can succeed. Every instance shares those
 * fields.
 */
package app.crypto;

import android.util.Base64;

import com.melvoza.obvabex.net.protocal.ConstValue;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {

    private static final byte[] keyBytes = ConstValue.DES_KEY.getBytes();
    private static final byte[] ivBytes = ConstValue.DES_IV.getBytes();
    /**
     * Written by each constructor call and read by encrypt; while null, cipher.init throws and
     * encrypt falls through to the error string.
     */
    private static AlgorithmParameterSpec iv = null;
    private static Key key = null;

    public DesEncryptor() {
        try {
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivBytes);
            iv = paramSpec;
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            key = secretKeyFactory.generateSecret(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte pasByte[] = cipher.doFinal(data.getBytes("utf-8"));
            return new String(Base64.encode(pasByte, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure, including null data or a key that was never built; callers get
        // this fixed message instead of Base64 ciphertext.
        return "DES加密出错!!!";
    }
}
