/*
 * Encrypts and decrypts strings with DES, using a key taken from the password's bytes and carrying
 * ciphertext as unwrapped Base64. It can also generate random alphanumeric strings. The string
 * methods convert to and from bytes and delegate to the private byte methods, which print any
 * exception and return null.
 */
package com.eltator.gamesdk.utils;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils {
    // 向量
    private final static String IV = "12345678";
    public static String generateRandomKey(){
        String randomKeystring = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "0123456789";
        StringBuilder randomkey = new StringBuilder();
        Random rand = new SecureRandom();
        // Length runs from 10 to 49 characters, since nextInt(40) gives 0 to 39.
        int lenthOfkeyString = rand.nextInt(40) + 10;
        for (int i = 0; i < lenthOfkeyString; i++) {
            // Index 0 to 61 covers the 26+26+10 characters above.
            int index = (rand.nextInt(62) % (62));
            randomkey.append(randomKeystring.charAt(index));
        }

        return randomkey.toString();
    }
    public static String encrypt(String content, String password) {
        byte[] src = content.getBytes(StandardCharsets.UTF_8);
        byte[] buf = encrypt(src, password);
        return Base64.encodeToString(buf, Base64.NO_WRAP);
    }

    public static String decrypt(String EncryptedContent, String password) {
        String result = "";
        try {
            byte[] src = Base64.decode(EncryptedContent, Base64.NO_WRAP);
            // A null byte result makes the String constructor throw, and the catch turns that into
            // an empty return; bytes are decoded with the platform default charset.
            result = new String(decrypt(src, password));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }


    private static byte[] encrypt(byte[] src, String password) {
        try {
            byte[] key = password.getBytes();
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            // DESKeySpec uses the first 8 key bytes and throws for shorter keys, which yields
            // null; keys from generateRandomKey are at least 10 ASCII characters, so they are long
            // enough.
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decrypt(byte[] buf, String password) {
        try {
            byte[] key = password.getBytes();
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Must match encrypt's transformation and key derivation for a round trip; a wrong key
            // or bad padding ends in null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(buf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
