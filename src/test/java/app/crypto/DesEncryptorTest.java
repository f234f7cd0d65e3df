package app.crypto;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.melvoza.obvabex.net.protocal.ConstValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The share link's DES envelope: what the app encrypts, its server reads back with the shared key and iv. */
@RunWith(RobolectricTestRunner.class)
public class DesEncryptorTest {

    @Test
    public void encryptedTextDecryptsWithTheSharedKey() throws Exception {
        String sealed = new DesEncryptor().encrypt("note:42");

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(ConstValue.DES_KEY.getBytes())),
                new IvParameterSpec(ConstValue.DES_IV.getBytes()));
        assertEquals("note:42", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), "utf-8"));
    }
}
