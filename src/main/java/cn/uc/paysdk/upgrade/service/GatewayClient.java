/*
 * Sends a signed request to the payment gateway and returns the verified response payload. A
 * caller supplies a GatewayRequest that gives the service name, the business fields and the secure
 * mode. requestUrl wraps these in fixed envelope fields, signs the joined parameters with MD5 or
 * RSA and posts them. It then checks the response status, secure mode and signature before it
 * parses rsp_data. request is a shortcut that posts to the shared gatewayUrl, and every failure is
 * logged or printed and returned as null rather than thrown.
 */
package cn.uc.paysdk.upgrade.service;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.core.crypto.Md5Util;
import cn.uc.paysdk.core.crypto.RsaUtil;
import cn.uc.paysdk.core.http.HttpHelper;
import cn.uc.paysdk.core.param.ParamUtil;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.upgrade.util.UpgradeLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关服务
 */
public class GatewayClient {
	private static final String LOG_TAG = "GatewayService"; // 日志标签

    /**
     * Compared case-insensitively with the secure mode on both the request side and the response
     * side; it selects the digest branch, where the key text is appended to the joined parameters
     * before hashing.
     */
    public static final String MD5_ALGORITHM = "MD5";

    /** RSA签名算法名称 */
    public static final String RSA_ALGORITHM = "RSA";

    /**
     * Supplies the per-call parts of a gateway request; requestUrl calls getSecureMode several
     * times (for the envelope, the signing choice and the response check), so it must return the
     * same value each time.
     */
    public interface GatewayRequest {
        String getService();

        /**
         * Receives an empty object; everything put here is serialized into the single req_data
         * parameter, and a JSONException thrown here aborts the call with a null result.
         */
        void fillRequestData(JSONObject data) throws JSONException;

        String getSecureMode();
    }

    /** 网关地址 */
    public static String gatewayUrl = "https://pay.example/game/psdk/api.htm";

    /**
     * Reads gatewayUrl at call time, so reassigning that public field changes the target of all
     * later requests.
     */
    public static JSONObject request(Context context, GatewayRequest gatewayRequest) {
        return requestUrl(context, gatewayUrl, gatewayRequest);
    }
    
    /**
     * 向服务器发送网关请求的方法
     * 
     * @param url
     *            请求地址
     * @return 校验通过的响应数据，失败时为null
     */
    public static JSONObject requestUrl(Context context, String url, GatewayRequest gatewayRequest) {
        // Stays null unless every step and check passes, so null is the only failure signal
        // callers get.
        JSONObject jsonContent = null;
    	try {
    		// 请求参数
            Map<String, String> params = new HashMap<String, String>();
            params.put("service", gatewayRequest.getService());
            params.put("version", "1.0");
            params.put("game_id", CommonVars.GAME_ID);
            params.put("biz_id", CommonVars.GAME_BIZ_ID);
            params.put("secure_mode", gatewayRequest.getSecureMode());

            JSONObject reqData = new JSONObject();

            gatewayRequest.fillRequestData(reqData);

            // The business fields travel as one JSON string, so the signature covers them only
            // through this one parameter.
            params.put("req_data", reqData.toString());

            // 发送
            String src = ParamUtil.join(params, null, false);
            String sign = "";
            // Any mode other than MD5, including RSA or a null mode, falls through to RSA signing.
            if(MD5_ALGORITHM.equalsIgnoreCase(gatewayRequest.getSecureMode())){
                sign =  Md5Util.md5(src + CommonVars.PRIVATE_KEY);
            }else{
                sign = RsaUtil.sign(src, CommonVars.PRIVATE_KEY);
            }
            // The sign entry is added after src is built, so it is not part of the signed text.
            params.put("sign", sign);

            byte[] rspBytes = new HttpHelper(context).post(url, params);

            // A null or zero-length body counts as a failure and is logged with code 8002.
            if (rspBytes != null && rspBytes.length > 0) {
                String json = new String(rspBytes, "UTF-8");

                JSONObject jsonObj = new JSONObject(json);

                // getString throws JSONException when a key is missing, which ends in the catch
                // with code 8009; a response lacking status, secure_mode, rsp_data or sign
                // therefore yields null.
                String status = jsonObj.getString("status");
                boolean success = false;
                if (status != null && status.equalsIgnoreCase("ok")) {
                    String secureMode = jsonObj.getString("secure_mode");

                    String rspData = jsonObj.getString("rsp_data");
                    if(TextUtils.isEmpty(rspData)){
                        UpgradeLog.error(LOG_TAG, 8004, "\u54cd\u5e94\u4f53body\u4e3a\u7a7a!");
                    }else{
                        // 组装响应数据
                        Map<String, String> rspParams = new HashMap<String, String>();
                        rspParams.put("status", status);
                        rspParams.put("secure_mode", secureMode);
                        rspParams.put("rsp_data", rspData);

                        String rspSrc = ParamUtil.join(rspParams, null, false);

                        String rspSign = jsonObj.getString("sign");
                        // 校验签名
                        if (!secureMode.equalsIgnoreCase(gatewayRequest.getSecureMode())) {
                            UpgradeLog.error(LOG_TAG, 8005, "\u5b89\u5168\u6a21\u5f0f\u9519\u8bef\uff01");
                        } else if (ParamUtil.SECURE_MODE_RSA.equalsIgnoreCase(secureMode)) {
                            // RSA responses are verified against the public key rather than by
                            // recomputing a signature.
                            success = RsaUtil.verify(rspSrc, rspSign, CommonVars.PUBLIC_KEY);
                        } else if(MD5_ALGORITHM.equalsIgnoreCase(secureMode)){
                            // For MD5 the digest is recomputed over the joined fields plus the key
                            // text and compared as hex case-insensitively.
                            rspSrc = rspSrc + CommonVars.PRIVATE_KEY;

                            String expectedSign = Md5Util.md5(rspSrc);

                            success = expectedSign.equalsIgnoreCase(rspSign);
                        } else{
                            UpgradeLog.error(LOG_TAG, 8005, "\u5b89\u5168\u6a21\u5f0f\u9519\u8bef\uff01");
                        }
                        if (!success) {
                            UpgradeLog.error(LOG_TAG, 8006, "\u6821\u9a8c\u54cd\u5e94\u503c\u9519\u8bef!");
                        } else {
                            UpgradeLog.info(LOG_TAG, "request succeed!");

                            // rsp_data must itself hold a JSON object string; if it does not, the
                            // JSONException leaves jsonContent null.
                            jsonContent = new JSONObject(rspData);
                        }
                    }
                    
                } else {
                    // error_code and error_msg are read with getString, so if either is missing,
                    // the JSONException replaces this log entry with code 8009.
                    UpgradeLog.error(LOG_TAG, 8003, "(errorCode:"+jsonObj.getString("error_code") + ")\u670d\u52a1\u5668\u54cd\u5e94 status != ok. msg:" + jsonObj.getString("error_msg"));
                }

            } else {
                UpgradeLog.error(LOG_TAG, 8002, "\u4ece\u670d\u52a1\u5668\u83b7\u53d6\u5230\u7684\u6570\u636e\u4e3a\u7a7a\uff01");
            }
    	}catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            UpgradeLog.error(LOG_TAG, 8007, "\u90e8\u652f\u6301\u7684\u7f16\u7801!" + e.getMessage());
		}catch (IOException e) {
            e.printStackTrace();
            UpgradeLog.error(LOG_TAG, 8008, "\u7f51\u7edcIO\u5f02\u5e38!" + e.getMessage());
		} catch (JSONException e) {
            e.printStackTrace();
            UpgradeLog.error(LOG_TAG, 8009, "Json\u5f02\u5e38!" + e.getMessage());
		}  catch(SDKError se) {
		    se.printStackTrace();
		}catch (NullPointerException e) {
		    e.printStackTrace();
		}catch (Exception e) {
		    e.printStackTrace();
		}
        return jsonContent;
    }
}
