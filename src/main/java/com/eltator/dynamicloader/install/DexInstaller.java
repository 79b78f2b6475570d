package com.eltator.dynamicloader.install;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 把 dex 文件装入应用的 ClassLoader（BaseDexClassLoader）：
 * 用 DexPathList 生成 dex 元素，合并进 pathList.dexElements
 */
public class DexInstaller {
    private static final String TAG = "DexInstaller";

    /**
     * @param application      应用
     * @param loader           应用的 ClassLoader（PathClassLoader）
     * @param dexOptDir        dex 优化输出目录（Android 8.0 起系统不再使用）
     * @param dexFiles         要装入的 dex 文件
     * @param front            true：放在原有 dex 之前，补丁中的类优先加载；false：放在之后
     * @param ignoreException  true：部分 dex 生成失败时只记日志，装入其余的；false：抛出第一个异常，不装入
     */
    public static void installDexes(Application application, ClassLoader loader, File dexOptDir,
                                    ArrayList<File> dexFiles, boolean front, boolean ignoreException)
            throws Throwable {
        if (dexFiles.isEmpty()) {
            return;
        }
        if (!dexOptDir.exists()) {
            dexOptDir.mkdirs();
        }
        Object pathList = findField(loader.getClass(), "pathList").get(loader);
        Field dexElementsField = findField(pathList.getClass(), "dexElements");
        Object[] oldElements = (Object[]) dexElementsField.get(pathList);

        ArrayList<IOException> suppressedExceptions = new ArrayList<>();
        Object[] newElements = makeDexElements(pathList, dexFiles, dexOptDir, suppressedExceptions);
        if (!suppressedExceptions.isEmpty()) {
            for (IOException e : suppressedExceptions) {
                Log.w(TAG, "make dex element fail", e);
            }
            if (!ignoreException) {
                throw suppressedExceptions.get(0);
            }
        }

        Object[] allElements = (Object[]) Array.newInstance(oldElements.getClass().getComponentType(),
                oldElements.length + newElements.length);
        if (front) {
            System.arraycopy(newElements, 0, allElements, 0, newElements.length);
            System.arraycopy(oldElements, 0, allElements, newElements.length, oldElements.length);
        } else {
            System.arraycopy(oldElements, 0, allElements, 0, oldElements.length);
            System.arraycopy(newElements, 0, allElements, oldElements.length, newElements.length);
        }
        dexElementsField.set(pathList, allElements);
        Log.i(TAG, "installed " + newElements.length + " dex into " + application.getPackageName());
    }

    private static Object[] makeDexElements(Object pathList, ArrayList<File> files, File optimizedDirectory,
                                            ArrayList<IOException> suppressedExceptions) throws Exception {
        Method method;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0 起：makePathElements(List<File>, File, List<IOException>)
            method = findMethod(pathList.getClass(), "makePathElements", List.class, File.class, List.class);
        } else {
            // 4.4 - 5.1：makeDexElements(ArrayList<File>, File, ArrayList<IOException>)
            method = findMethod(pathList.getClass(), "makeDexElements", ArrayList.class, File.class, ArrayList.class);
        }
        return (Object[]) method.invoke(pathList, files, optimizedDirectory, suppressedExceptions);
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        throw new NoSuchFieldException(name + " not found in " + clazz);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 继续查找父类
            }
        }
        throw new NoSuchMethodException(name + " not found in " + clazz);
    }
}
