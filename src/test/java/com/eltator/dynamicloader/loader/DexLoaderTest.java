package com.eltator.dynamicloader.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalvik.system.PathClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** 真机上应用的 ClassLoader 是 PathClassLoader，Robolectric 的不是：宿主用一个空的 PathClassLoader */
    private final PathClassLoader loader = new PathClassLoader("", getClass().getClassLoader());

    @Test
    public void patchIsCopiedVerifiedExtractedAndInstalledAndAMismatchIsRefused() throws Exception {
        byte[] dex = "dex\n035\0".getBytes("ISO-8859-1");
        // info.txt 与 dex 的 md5 不符：解压了，但装入前被拒
        byte[] bad = patch(dex, md5("other".getBytes()));
        assertFalse(DexLoader.loadDexs(host("bad", bad)));
        assertTrue(extracted(bad).exists());
        assertFalse(loader.toString().contains("classes.dex"));

        byte[] good = patch(dex, md5(dex));
        assertTrue(DexLoader.loadDexs(host("good", good)));
        assertTrue(loader.toString().contains("dex file \"" + extracted(good) + "\""));
    }

    /** tpatch zip: classes.dex + info.txt (md5 of the dex) */
    private static byte[] patch(byte[] dex, String info) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
            zip.putNextEntry(new ZipEntry("info.txt"));
            zip.write(info.getBytes("utf-8"));
        }
        return out.toByteArray();
    }

    private File extracted(byte[] patch) throws Exception {
        return new File(app.getCacheDir(), "patch/" + md5(patch) + "/classes.dex");
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** The host application with only assets/tpatch/patch.bin as its assets (an apk made here, not shipped). */
    private Application host(String name, byte[] patch) throws Exception {
        File apk = new File(app.getFilesDir(), name + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + DexLoader.asset_dir + "/patch.bin"));
            zip.write(patch);
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return new Application() {
            {
                attachBaseContext(app);
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };
    }
}
