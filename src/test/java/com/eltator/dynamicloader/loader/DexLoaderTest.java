package com.eltator.dynamicloader.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import com.eltator.gamesdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import dalvik.system.PathClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DexLoaderTest extends SdkTestBase {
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

    @Test
    public void sdkStartLoadsThePatchInTheAppsAssets() throws Exception {
        byte[] dex = "dex\n035\0".getBytes("ISO-8859-1");
        byte[] patch = patch(dex, md5(dex));
        app.getAssets().addAssetPath(apk("start", patch).getPath());
        startSdk();
        // 复制、解压并校验通过；JVM 上应用的 ClassLoader 不是 PathClassLoader，装入只在真机上成立
        assertTrue(extracted(patch).exists());
        assertTrue(ShadowLog.getLogsForTag("DexLoader").stream().anyMatch(l -> l.msg.equals("loader ret:true")));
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

    /** An apk (made here, not shipped) with only assets/tpatch/patch.bin. */
    private File apk(String name, byte[] patch) throws Exception {
        File apk = new File(app.getFilesDir(), name + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + DexLoader.asset_dir + "/patch.bin"));
            zip.write(patch);
        }
        return apk;
    }

    /** The host application with only assets/tpatch/patch.bin as its assets (an apk made here, not shipped). */
    private Application host(String name, byte[] patch) throws Exception {
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk(name, patch).getPath());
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
