/*
 * Converts text to and from triple-DES ciphertext in CBC mode without padding, using the class's
 * fixed key string and the 8-byte IV string iv. encrypt rebuilds the key, IV and cipher into
 * static fields on every call and is synchronized so concurrent callers cannot swap the cipher
 * between init and doFinal, while decrypt uses only local objects. Because encrypt zero-fills
 * plaintext to whole 8-byte blocks, decrypt returns those fill bytes as trailing NUL characters.
 */
package com.alteto.myhodo.utils;

import android.util.Log;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptFunctions {


    private static String iv = "12345678";
    private static String SecretKey = "REPLACE_WITH_24_BYTE_KEY";

    private static IvParameterSpec ivspec;
    private static SecretKeySpec keyspec;
    private static Cipher cipher;

    public static synchronized byte[] encrypt(String text) throws Exception {
        ivspec = new IvParameterSpec(iv.getBytes("UTF-8"));
        keyspec = new SecretKeySpec(SecretKey.getBytes(), "DESede");
        try {
            cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        byte[] keyBytes1 = iv.getBytes("UTF-8");
        // The iv read on the previous line is still the static string; this local IV shadows it
        // only from here on.
        IvParameterSpec iv = new IvParameterSpec(keyBytes1);
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec,iv);
            byte[] encrypted = text.getBytes();
            // NoPadding mode: zero-pad to the 8-byte block size
            int p= encrypted.length%8;
            if(p!= 0)
            {
                // Example: 13 bytes gives p = 5, so a 16-byte array holding the text followed by 3
                // zero bytes is encrypted.
                byte[] data1 = new byte[encrypted.length + (8-p)];
                System.arraycopy(encrypted, 0, data1, 0, encrypted.length);
                encrypted = data1;
            }
            return cipher.doFinal(encrypted);

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("[encrypt] " + e.getMessage());
        }

    }

    public static String decrypt(byte[] code) throws Exception {

        byte[] decrypt_text = null;

        String key = "REPLACE_WITH_24_BYTE_KEY";

        byte[] digestOfPassword = key.getBytes("utf-8");

        SecretKey key1 = new SecretKeySpec(digestOfPassword, "TripleDES");
        byte[] keyBytes = iv.getBytes("UTF-8");
        IvParameterSpec iv = new IvParameterSpec(keyBytes);
        Cipher decipher = Cipher.getInstance("DESede/CBC/NoPadding");
        decipher.init(Cipher.DECRYPT_MODE, key1, iv);

        decrypt_text = decipher.doFinal(code);

        // Concatenating the array prints its identity string, not the decrypted bytes.
        Log.e("onCreate", "Scanner Not Found" + decrypt_text);
        return new String(decrypt_text, "UTF-8");

    }

}
