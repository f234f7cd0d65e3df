/*
 * Returns the lower-case hex MD5 of a string's default-charset bytes, or the input unchanged if
 * MD5 is unavailable.
 */
package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String text){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for(int i = 0 ; i < bytes.length ; i++){
                // Masking with 0xff makes the byte non-negative so %02x always gives two digits,
                // e.g. byte -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", bytes[i]&0xff));
            }
            text = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return text;
    }
}
