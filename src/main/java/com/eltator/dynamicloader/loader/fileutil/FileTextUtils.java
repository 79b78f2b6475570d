package com.eltator.dynamicloader.loader.fileutil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取文本文件
 */
public class FileTextUtils {

    /**
     * 读取文件内容，各行首尾空白去掉后直接拼接（info.txt 中的 md5 不带换行）
     *
     * @return 读取失败返回 null
     */
    public static String readFileContent(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "utf-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }
}
