package com.mrljdx.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 替身：代替 JNI 库 libsecurity 中的 SecurityUtils（原实现为 native，不可获得）。
 * 纯 Java 的 AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节（16 位），密文为 Base64 文本（无换行）。
 */
public class SecurityUtils {

    /**
     * @param data 明文（mode = 0）或 Base64 密文（mode = 1）
     * @param key  16 位密钥
     * @param mode 0 加密，1 解密
     */
    public static String nativeAes(String data, String key, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            if (mode == 0) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
            }
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // 非密文或密钥不对：抛出运行时异常，由调用方回退
            throw new IllegalArgumentException("nativeAes failed", e);
        }
    }
}
