package com.eltator.dynamicloader.loader.fileutil;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5Utils 生成文件的md5信息
 */
public class Md5Utils {
    private static final int BUF_SIZE = 16384;


    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return sb.toString();
        }
        for (byte b : bytes) {
            int int16 = b & 0xff;
            String hex16 = Integer.toHexString(int16);
            if (hex16.length() < 2) {
                sb.append("0");
            }

            sb.append(hex16);
        }
        return sb.toString();
    }

    public static byte[] digestFile(File target) throws IOException {
        return digestStream(new FileInputStream(target));
    }

    public static byte[] digestStream(InputStream ins) throws IOException {
        BufferedInputStream bins = new BufferedInputStream(ins);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUF_SIZE];
            while (true) {
                int len = bins.read(buffer, 0, buffer.length);
                if (len == -1) {
                    return digest.digest();
                }
                digest.update(buffer, 0, len);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                bins.close();
            } catch (Exception e) {
                Log.v("MD5Utils", e.getMessage());
            }
        }
    }

    public static String md5Hex(File target) throws IOException {
        byte[] bytes=digestFile(target);
        return toHex(bytes).toLowerCase();
    }
}
