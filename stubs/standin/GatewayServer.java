package standin;

import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.core.crypto.Md5Util;
import cn.uc.paysdk.core.crypto.RsaUtil;
import cn.uc.paysdk.core.param.ParamUtil;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.upgrade.util.Md5Computer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Stand-in for the payment gateway (a remote server, not here), to be served by LocalServer. It
 * checks a request's sign (RSA with the game's public key, or MD5 over the request and the game's
 * secret key), and answers whether the update package it was given is newer than the request's
 * pay_sdk_ver, signed the same way. It serves the package itself at /package.zip.
 */
public class GatewayServer implements HttpHandler {

    private static final String ENTRY_XML = "UCPaySDK/jars/entry.xml";

    private final byte[] pkg;
    private final String version;
    private final boolean force;
    private final String publicKey;
    private final String privateKey;

    public GatewayServer(byte[] pkg, boolean force, String publicKey, String privateKey) throws IOException {
        this.pkg = pkg;
        this.version = versionOf(pkg);
        this.force = force;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /** An update package: entry.xml with the version, and the SDK library at getLoadSDKPath(). */
    public static byte[] updatePackage(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(ENTRY_XML));
            zip.write(("<entry><VE>" + version + "</VE></entry>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(NativeApi.getLoadSDKPath()));
            zip.write(("SDK library " + version).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static String versionOf(byte[] pkg) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pkg))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals(ENTRY_XML)) {
                    Matcher m = Pattern.compile("<VE>\\s*([^<]*?)\\s*</VE>")
                            .matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    return m.find() ? m.group(1) : "";
                }
            }
        }
        return "";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/package.zip")) {
            LocalServer.reply(exchange, pkg);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject answer;
        try {
            String mode = params.get("secure_mode");
            if (!verified(ParamUtil.join(params, "sign", false), mode, params.get("sign"))) {
                answer = new JSONObject().put("status", "fail").put("error_code", "sign").put("error_msg", "bad sign");
            } else {
                String asked = new JSONObject(params.get("req_data")).optString("pay_sdk_ver");
                JSONObject rsp = new JSONObject().put("check_result", 0);
                if (VersionUtil.versionCompare(version, asked) > 0) {
                    Md5Computer md5 = new Md5Computer();
                    md5.update(pkg, 0, pkg.length);
                    rsp.put("check_result", 1).put("ver", version).put("update_type", force ? 1 : 0)
                            .put("down_url", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/package.zip")
                            .put("down_size", pkg.length).put("down_md5", md5.getDigest());
                }
                Map<String, String> out = new HashMap<String, String>();
                out.put("status", "ok");
                out.put("secure_mode", mode);
                out.put("rsp_data", rsp.toString());
                out.put("sign", signOf(ParamUtil.join(out, null, false), mode));
                answer = new JSONObject(out);
            }
        } catch (Exception e) {
            answer = new JSONObject(Map.of("status", "fail", "error_code", "500", "error_msg", String.valueOf(e)));
        }
        LocalServer.reply(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String signOf(String src, String mode) throws SDKError {
        return "MD5".equalsIgnoreCase(mode) ? Md5Util.md5(src + privateKey) : RsaUtil.sign(src, privateKey);
    }

    private boolean verified(String src, String mode, String sign) throws SDKError {
        if ("MD5".equalsIgnoreCase(mode)) {
            return signOf(src, mode).equalsIgnoreCase(sign);
        }
        return ParamUtil.SECURE_MODE_RSA.equalsIgnoreCase(mode) && RsaUtil.verify(src, sign, publicKey);
    }
}
