/*
 * Robolectric tests for the SDK's shared setup and helpers: initVars, adopting a staged SDK, log
 * upload, and the asset and file helpers. Before each test, initVars runs on the application with
 * an empty Bundle and must return null. Some tests change static CommonVars fields and
 * SharedPreferences, and later tests see those changes.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalServer;
import standin.LogServer;

@RunWith(RobolectricTestRunner.class)
public class PaySdkCommonTest {

    /**
     * The Robolectric application context used by every test here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // Null means no error. A returned SDKError carries a code, as the 4109 test shows.
        assertNull(CommonVars.initVars(app, new Bundle()));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void initVarsTakesTheBundleKeepsDefaultsAndLoadsTheShippedKeys() throws Exception {
        Bundle params = new Bundle();
        params.putString("game_id", "123");
        assertNull(CommonVars.initVars(app, params));
        assertEquals("123", CommonVars.GAME_ID);
        assertEquals("JY", CommonVars.GAME_BIZ_ID);
        assertEquals(app.getPackageName(), CommonVars.ORIGINAL_PACKNAME);
        Properties config = new Properties();
        config.load(app.getAssets().open("payconfig.properties"));
        assertEquals(config.getProperty("public_key"), CommonVars.PUBLIC_KEY);
        assertEquals(config.getProperty("private_key"), CommonVars.PRIVATE_KEY);
    }

    @Test
    public void initVarsFailsWith4109WithoutKeysOrConfig() {
        // Wraps the app so that asset lookups go to the system assets, which have no
        // payconfig.properties, making the key load fail.
        Context noConfig = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // A missing config must come back as error code 4109 rather than as an exception.
        assertEquals(4109, CommonVars.initVars(noConfig, new Bundle()).getCode());
    }

    /**
     * Writes a minimal entry.xml with the given VE under root/UCPaySDK/jars, the layout
     * checkDownloaded is expected to read.
     */
    private static void stage(File root, String version) throws Exception {
        File entry = new File(root, "UCPaySDK/jars/entry.xml");
        entry.getParentFile().mkdirs();
        Files.write(entry.toPath(), ("<entry><VE>" + version + "</VE></entry>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void checkDownloadedSwapsInOnlyANewerStagedSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File temp = new File(activity.getFilesDir(), "ucpaysdk/temp");
        // Seeds a preference so the test can tell whether adopting a newer SDK clears the
        // SdkPreference data.
        app.getSharedPreferences(SdkPreference.PREF_NAME, 0).edit().putString("k", "v").commit();
        // Resets to the shell version so that 4.2.0 counts as newer whatever earlier tests left.
        CommonVars.SDK_VERSION = CommonVars.SDK_SHELL_VERSION;
        stage(temp, "4.2.0");
        SDKUpgradeCtrl ctrl = new SDKUpgradeCtrl(activity);
        // 4.2.0 must be adopted: the version is updated, the preferences are wiped and the temp
        // directory is removed.
        ctrl.checkDownloaded();
        assertEquals("4.2.0", CommonVars.SDK_VERSION);
        assertEquals("4.2.0", ctrl.getVersion());
        assertTrue(app.getSharedPreferences(SdkPreference.PREF_NAME, 0).getAll().isEmpty());
        assertFalse(temp.exists());

        // An older staged 4.0.5 must be discarded: the version stays 4.2.0, but temp is still
        // deleted.
        stage(temp, "4.0.5");
        ctrl.checkDownloaded();
        assertEquals("4.2.0", ctrl.getVersion());
        assertFalse(temp.exists());
    }

    @Test
    public void logUploadIsTrueOnlyForAVerifiedOk() throws Exception {
        try (LocalServer logServer = LogServer.start()) {
            // A normal reply from the log server counts as uploaded.
            assertTrue(LogUploadUtil.postLogToRemoteServerByBatch(logServer.url("/log"), "a=1"));
        }
        // Expects true for empty content even though nothing listens at that address.
        assertTrue(LogUploadUtil.postLogToRemoteServerByBatch("http://127.0.0.1:9/none", ""));
        // Neither a bare fail reply nor a multi-line reply that ends in OK with an unexpected
        // middle line may count as success.
        for (String answer : new String[] {"fail", "1\nbad-mac\nOK"}) {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            try (LocalServer server = new LocalServer(exchange -> LocalServer.reply(exchange, body))) {
                assertFalse(answer, LogUploadUtil.postLogToRemoteServerByBatch(server.url("/log"), "a=1"));
            }
        }
        // With no active network, the upload must report false even though the log server is
        // running.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (LocalServer logServer = LogServer.start()) {
            assertFalse(LogUploadUtil.postLogToRemoteServerByBatch(logServer.url("/log"), "a=1"));
        }
    }

    @Test
    public void assetCopyAndFileHelpers() throws Exception {
        File dir = app.getFilesDir();
        File copy = new File(dir, "config");
        // Copies a real asset and checks that the public key line made it across.
        assertTrue(NativeApi.copyFileFromAssets(app, "payconfig.properties", copy.getPath()));
        assertTrue(read(copy).contains("public_key=" + CommonVars.PUBLIC_KEY));
        // A missing asset returns false and must not leave a target file behind.
        assertFalse(NativeApi.copyFileFromAssets(app, "missing", dir + "/missing"));
        assertFalse(new File(dir, "missing").exists());
        // The native library path is expected to end in app_libs/libugpsdk.so.
        assertTrue(NativeApi.getSoFullPath(app).endsWith("/app_libs/libugpsdk.so"));

        assertTrue(FileUtil.writeFile(copy, "text".getBytes(StandardCharsets.UTF_8)));
        // copy and moveFile must create missing parent directories, and a move must remove its
        // source.
        assertTrue(FileUtil.copy(copy.getPath(), dir + "/a/b/copy"));
        assertTrue(FileUtil.moveFile(dir + "/a/b/copy", dir + "/c/moved"));
        assertEquals("text", read(new File(dir, "c/moved")));
        assertFalse(new File(dir, "a/b/copy").exists());
        // delete must remove a directory tree that is not empty.
        FileUtil.delete(dir + "/a");
        assertFalse(new File(dir, "a").exists());
    }
}
