package com.eltator.gamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（分段，RSA/ECB/PKCS1Padding），结果为 Base64
 */
public class TWRSAUtils {
    /** 内置公钥（1024 位）。原 SDK 的公钥不在仓库中，此为占位公钥，须换成服务端对应的公钥 */
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcVhYUBlSHQjmpFVuY+nrDQpGue5grQhflpvQDu3tYnZqSuS72r9B4c0vaK9Rm9Nc0e2AC5eRFNx9AOorLl2u8bhvcGvPU7RRBBNQmyRVpdyWn2R1GSUOPJmsX9UYftGay0lOBfRcY6zKBzdwGooRqL7OkcMPUdTe3yB+m7lAi/wIDAQAB";
    /** 1024 位密钥每段最多加密 117 字节 */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    public static String encryptWithDefault(String data) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < bytes.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(bytes, offset, Math.min(MAX_ENCRYPT_BLOCK, bytes.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
