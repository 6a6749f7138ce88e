/*
 * Runs the SDK core end to end under Robolectric and prints each result instead of asserting. The
 * steps are initVars, a forced and then a normal upgrade through a local gateway, checkDownloaded,
 * an MD5-mode gateway request, log upload, and the asset and file helpers. Each step relies on
 * state left by the one before, such as the loaded keys, the gateway URL and the installed SDK
 * version.
 */
package cn.uc.paysdk.upgrade.service;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;

import com.evvidor.starschool.uc.AppActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GatewayServer;
import standin.LocalServer;
import standin.LogServer;

/**
 * Does the SDK core's part in order against the gateway and log-server stand-ins, and prints each
 * result. Run by the README.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkExample {

    /**
     * Listener that only prints which callback fired, so upgrade outcomes show in the output.
     */
    static final SDKCallbackListener PRINT = new SDKCallbackListener() {
        public void onSuccessful(int statusCode, Response response) {
            System.out.println("  listener: onSuccessful(" + statusCode + ")");
        }

        public void onErrorResponse(SDKError error) {
            System.out.println("  listener: onErrorResponse(" + error.getMessage() + ")");
        }
    };

    @Test
    public void run() throws Exception {
        // Builds the game's AppActivity so that its onCreate runs as it does in the app.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("game_id", "123456");
        // Prints the initVars result (null on success), the biz id, and whether both keys were
        // loaded.
        System.out.println("initVars: " + CommonVars.initVars(activity, params) + ", biz " + CommonVars.GAME_BIZ_ID
                + ", keys loaded " + !CommonVars.PUBLIC_KEY.isEmpty() + "/" + !CommonVars.PRIVATE_KEY.isEmpty());

        String so = NativeApi.getSoFullPath(activity);
        // 4.2.0 is served as a forced upgrade and 4.3.0 as a normal one, each with the loaded key
        // pair.
        for (String version : new String[] {"4.2.0", "4.3.0"}) {
            boolean force = version.equals("4.2.0");
            try (LocalServer gateway = new LocalServer(new GatewayServer(GatewayServer.updatePackage(version), force,
                    CommonVars.PUBLIC_KEY, CommonVars.PRIVATE_KEY))) {
                // Points GatewayClient's static URL at this server, so every later gateway call in
                // this pass goes there.
                GatewayClient.gatewayUrl = gateway.url("/api.htm");
                System.out.println("checkUpgrade, " + (force ? "forced" : "normal") + " update to " + version);
                new UpgradeController(activity, PRINT).checkUpgrade();
                // Polls up to 100 times at 100 ms, about ten seconds, until the library file's
                // content ends with the version, since the upgrade may finish after checkUpgrade
                // returns.
                for (int i = 0; i < 100 && !new String(Files.readAllBytes(new File(so).toPath())).endsWith(version); i++) {
                    Thread.sleep(100);
                }
                System.out.println("  " + so + ": " + new String(Files.readAllBytes(new File(so).toPath())));
                // A new controller then applies whatever the upgrade staged; the print shows the
                // adopted version and whether temp was cleared.
                SDKUpgradeCtrl ctrl = new SDKUpgradeCtrl(activity);
                ctrl.checkDownloaded();
                System.out.println("checkDownloaded: SDK_VERSION " + CommonVars.SDK_VERSION + ", getVersion "
                        + ctrl.getVersion() + ", temp left " + new File(activity.getFilesDir(), "ucpaysdk/temp").exists());
                // Sends the update-check service in MD5 secure mode and prints the gateway's
                // answer.
                System.out.println("MD5 mode: " + GatewayClient.requestUrl(activity, gateway.url("/api.htm"),
                        new GatewayClient.GatewayRequest() {
                            public String getService() {
                                return "cn.uc.paysdk.update.check";
                            }

                            public void fillRequestData(JSONObject data) throws JSONException {
                                data.put("pay_sdk_ver", CommonVars.SDK_VERSION);
                            }

                            public String getSecureMode() {
                                return GatewayClient.MD5_ALGORITHM;
                            }
                        }));
            }
        }

        // Uploads one batch and then an empty one to the log server, and prints both results.
        try (LocalServer logServer = LogServer.start()) {
            System.out.println("log upload: "
                    + LogUploadUtil.postLogToRemoteServerByBatch(logServer.url("/log"), "event=pay&result=fail")
                    + ", empty: " + LogUploadUtil.postLogToRemoteServerByBatch(logServer.url("/log"), ""));
        }

        File dir = activity.getFilesDir();
        String config = new File(dir, "config.properties").getPath();
        // Prints the result of copying a real asset, the result of copying a missing asset,
        // whether that left a file, and the loaded SDK path.
        System.out.println("copyFileFromAssets " + NativeApi.copyFileFromAssets(activity, "payconfig.properties", config)
                + ", missing asset " + NativeApi.copyFileFromAssets(activity, "none", dir + "/none")
                + " leaves a file " + new File(dir, "none").exists() + ", getLoadSDKPath " + NativeApi.getLoadSDKPath());
        File note = new File(dir, "note.txt");
        // Writes a file, copies it into a new directory, moves the copy into another, then reads
        // back the moved content.
        System.out.println("   writeFile " + FileUtil.writeFile(note, "hello".getBytes()) + ", copy "
                + FileUtil.copy(note.getPath(), dir + "/a/copy.txt") + ", moveFile "
                + FileUtil.moveFile(dir + "/a/copy.txt", dir + "/b/moved.txt") + ", moved holds "
                + new String(Files.readAllBytes(new File(dir, "b/moved.txt").toPath())));
        // Deletes the b directory and prints whether it still exists.
        FileUtil.delete(dir + "/b");
        System.out.println("   delete leaves b " + new File(dir, "b").exists());
    }
}
