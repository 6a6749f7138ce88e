/*
 * Tests the upgrade check of UpgradeController, and GatewayClient's signed requests, against
 * gateways served on local HTTP servers. Each test builds a server with gateway() or answering()
 * and points the static GatewayClient.gatewayUrl at it through check(). It then compares the
 * callback lines collected in heard, and the installed library file read by so(), with what it
 * expects. init builds the activity and CommonVars before each test. stopServers closes every
 * server afterwards.
 */
package cn.uc.paysdk.upgrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.core.crypto.Md5Util;
import cn.uc.paysdk.core.crypto.RsaUtil;
import cn.uc.paysdk.core.param.ParamUtil;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.evvidor.starschool.uc.AppActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GatewayServer;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeControllerTest {

    /**
     * Each helper adds the server it starts here, so stopServers can close it after the test even
     * when an assertion failed.
     */
    private final List<LocalServer> servers = new ArrayList<LocalServer>();
    /**
     * Callback results in arrival order, "ok <statusCode>" or "error"; tests compare its toString,
     * for example "[ok 0, error]" for two checks in one test.
     */
    private final List<String> heard = new ArrayList<String>();
    private final SDKCallbackListener listener = new SDKCallbackListener() {
        public void onSuccessful(int statusCode, Response response) {
            heard.add("ok " + statusCode);
        }

        public void onErrorResponse(SDKError error) {
            heard.add("error");
        }
    };
    private Activity activity;

    @Before
    public void init() {
        // The controller needs a started activity and CommonVars set up from it; a non-null result
        // from initVars fails every test here before it runs.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNull(CommonVars.initVars(activity, new Bundle()));
    }

    @After
    public void stopServers() {
        for (LocalServer server : servers) {
            server.close();
        }
    }

    /**
     * Serves a real update package for version, which GatewayServer reports with update_type 1
     * when force is true and 0 otherwise. The same server also serves the package at /package.zip,
     * which md5MismatchIsAnErrorAndDeletesTheZip reaches by swapping the path.
     */
    private String gateway(String version, boolean force) throws Exception {
        LocalServer server = new LocalServer(new GatewayServer(GatewayServer.updatePackage(version), force,
                CommonVars.PUBLIC_KEY, CommonVars.PRIVATE_KEY));
        servers.add(server);
        return server.url("/api.htm");
    }

    /** A gateway that answers every request with rsp, signed in mode, or with the given sign. */
    private String answering(String mode, JSONObject rsp, String sign) throws Exception {
        Map<String, String> out = new HashMap<String, String>();
        out.put("status", "ok");
        out.put("secure_mode", mode);
        out.put("rsp_data", rsp.toString());
        // The sign text is built from status, secure_mode and rsp_data before sign is put in, so
        // the sign never covers itself.
        String src = ParamUtil.join(out, null, false);
        // A non-null sign is used as given, to make verification fail; null signs the same way
        // GatewayServer.signOf does, MD5 over the text plus the private key, or RSA otherwise.
        out.put("sign", sign != null ? sign : mode.equals("MD5") ? Md5Util.md5(src + CommonVars.PRIVATE_KEY)
                : RsaUtil.sign(src, CommonVars.PRIVATE_KEY));
        byte[] body = new JSONObject(out).toString().getBytes(StandardCharsets.UTF_8);
        // The body is fixed at build time, so every request to any path on this server gets the
        // same bytes.
        LocalServer server = new LocalServer(exchange -> LocalServer.reply(exchange, body));
        servers.add(server);
        return server.url("/api.htm");
    }

    /**
     * gatewayUrl is static, so it stays set between checks; a test that checks twice gets two
     * entries in heard.
     */
    private void check(String url) {
        GatewayClient.gatewayUrl = url;
        new UpgradeController(activity, listener).checkUpgrade();
    }

    /**
     * Returns "" when no library file exists, which the tests take to mean nothing was installed.
     */
    private String so() throws Exception {
        File so = new File(NativeApi.getSoFullPath(activity));
        return so.exists() ? new String(Files.readAllBytes(so.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void forcedUpdateInstallsTheSdkLibraryBeforeAnswering() throws Exception {
        check(gateway("4.2.0", true));
        // A forced update is expected to report status 1 only after installing, since the library
        // is read on the next line without waiting.
        assertEquals("[ok 1]", heard.toString());
        assertEquals("SDK library 4.2.0", so());
        // After a forced install, entry.xml must be unpacked under temp and the downloaded
        // resource.zip removed.
        assertTrue(new File(activity.getFilesDir(), "ucpaysdk/temp/UCPaySDK/jars/entry.xml").exists());
        assertFalse(new File(activity.getFilesDir(), "ucpaysdk/download/resource.zip").exists());
    }

    @Test
    public void normalUpdateAnswersAtOnceAndInstallsInTheBackground() throws Exception {
        check(gateway("4.3.0", false));
        assertEquals("[ok 0]", heard.toString());
        // A normal update is expected to install off the calling thread, so this polls up to 100
        // times at 100 ms, about 10 s, before the final assertion.
        for (int i = 0; i < 100 && so().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("SDK library 4.3.0", so());
    }

    @Test
    public void noUpdateOrNoNetworkInstallsNothing() throws Exception {
        // A 4.1.0 package is expected to mean no update, giving "ok 0" and installing nothing.
        check(gateway("4.1.0", true));
        // With no active network, the second check against a newer forced package must end in
        // "error", with no library written.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check(gateway("4.2.0", true));
        assertEquals("[ok 0, error]", heard.toString());
        assertEquals("", so());
    }

    @Test
    public void md5ModeRequestIsSignedAndVerified() throws Exception {
        // Calls requestUrl directly in MD5 mode. GatewayServer answers a request whose sign fails
        // with status "fail" and no check_result, so reading check_result 1 and ver 4.2.0 means
        // the request sign was accepted and the reply was read back.
        JSONObject rsp = GatewayClient.requestUrl(activity, gateway("4.2.0", true), new GatewayClient.GatewayRequest() {
            public String getService() {
                return "cn.uc.paysdk.update.check";
            }

            public void fillRequestData(JSONObject data) throws JSONException {
                data.put("pay_sdk_ver", "4.1.0");
            }

            public String getSecureMode() {
                return GatewayClient.MD5_ALGORITHM;
            }
        });
        assertEquals(1, rsp.getInt("check_result"));
        assertEquals("4.2.0", rsp.getString("ver"));
    }

    @Test
    public void answersThatDoNotVerifyAreNoAnswer() throws Exception {
        // An RSA reply with an unverifiable sign, then a reply in MD5 mode, must each end in one
        // error callback.
        check(answering("RSA", new JSONObject().put("check_result", 0), "AAAA"));
        check(answering("MD5", new JSONObject().put("check_result", 0), null));
        assertEquals("[error, error]", heard.toString());
    }

    @Test
    public void missingDownloadFieldsAreAnError() throws Exception {
        // Each round drops one of the three download fields from an otherwise complete
        // forced-update answer; all three rounds must give error.
        for (String missing : new String[] {"down_url", "down_size", "down_md5"}) {
            JSONObject rsp = new JSONObject().put("check_result", 1).put("update_type", 1)
                    .put("down_url", "http://127.0.0.1:9/p.zip").put("down_size", 10).put("down_md5", "0");
            rsp.remove(missing);
            check(answering("RSA", rsp, null));
        }
        assertEquals("[error, error, error]", heard.toString());
    }

    @Test
    public void md5MismatchIsAnErrorAndDeletesTheZip() throws Exception {
        // Points down_url at a real package with the right down_size but down_md5 "0". The
        // download can complete, but the digest cannot match, so the test expects an error, the
        // zip deleted and no library installed.
        String url = gateway("4.2.0", true).replace("/api.htm", "/package.zip");
        check(answering("RSA", new JSONObject().put("check_result", 1).put("update_type", 1).put("down_url", url)
                .put("down_size", GatewayServer.updatePackage("4.2.0").length).put("down_md5", "0"), null));
        assertEquals("[error]", heard.toString());
        assertFalse(new File(activity.getFilesDir(), "ucpaysdk/download/resource.zip").exists());
        assertEquals("", so());
    }
}
