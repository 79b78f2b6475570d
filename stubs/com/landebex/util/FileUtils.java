package com.landebex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for com.landebex.util.FileUtils (the maker's utility library, not served):
 * the file cache of Boom's unsent events. No method throws a checked exception.
 */
public class FileUtils {

    public static boolean isFolderExists(String path) {
        return new File(path).isDirectory();
    }

    /**
     * @return the file's text, null when it cannot be read
     */
    public static String readFileContent(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = new byte[(int) new File(path).length()];
            int len = 0;
            int read;
            while (len < bytes.length && (read = in.read(bytes, len, bytes.length - len)) != -1) {
                len += read;
            }
            return new String(bytes, 0, len, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * make sure the folder (isDir) or the file with its parent folders exists
     */
    public static void checkFilePath(File file, boolean isDir) {
        if (isDir) {
            file.mkdirs();
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeData(String path, String data) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
