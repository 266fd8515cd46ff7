/*
 * Encrypts and decrypts strings with AES under a raw key given at construction, carrying the
 * ciphertext as single-line Base64. Each call builds its own Cipher and key, so only keyValue is
 * shared between calls.
 */
package pl.talrirel.mkm.utils.crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESGenerator {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Raw AES key bytes; Cipher.init throws unless the length is 16, 24 or 32.
     */
    private byte[] keyValue;

    public AESGenerator(byte[] value){
        keyValue = value;
    }

    public String encrypt(String data) throws Exception {
        Key key = getKey();
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(data.getBytes());
        return Base64.encodeToString(encVal, Base64.NO_WRAP);

    }

    public String decrypt(String encryptedData) throws Exception {
        Key key = getKey();
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = Base64.decode(encryptedData, Base64.NO_WRAP);
        byte[] decValue = c.doFinal(decodedValue);
        // Uses the platform default charset, the same one data.getBytes() uses in encrypt, so a
        // round trip on one device gives back the input.
        String decryptedValue = new String(decValue);
        return decryptedValue;
    }


    private Key getKey() {
        Key key = new SecretKeySpec(keyValue, ALGORITHM);
        return key;
    }
}
