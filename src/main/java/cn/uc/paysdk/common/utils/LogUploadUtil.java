/*
 * Posts a log string to a server as a signed binary body. It reports success only when the signed
 * reply verifies and equals "OK". One random value is passed to both NativeApi.signData and
 * vaildData, which ties the reply check to this request. The network check reads
 * CommonVars.context, so that field must be set beforehand.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.CommonVars;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传信息到远程服务器工具类
 */
public class LogUploadUtil {
	/**
	 * POST日志信息到远程服务器，签名&验签
	 * 
	 * @param address 服务地址
	 * @param content 内容
	 * @return [仅供参考]是否上传到远程服务器成功
	 */
	public static boolean postLogToRemoteServerByBatch(String address, String content) {
		boolean rv = false;
		DefaultHttpClient client = null;
		try {
			if (APNUtil.isNetworkAvailable(CommonVars.context)) {
				// An empty string counts as uploaded without any request. Null content reaches
				// getBytes, which throws, and the catch then returns false.
				if (null != content && content.length() == 0) {
					rv = true;
					return rv;
				}

				HttpPost post = new HttpPost(address);
				// nextInt(10000001) yields a value from 0 to 10000000 inclusive.
				int lc = new Random().nextInt(10000001);
				
                byte[] lSignedContent = NativeApi.signData(lc, content.getBytes("UTF-8"), 1);
				if (lSignedContent == null)
					throw new NullPointerException("sign parameter occur error!");

				ByteArrayEntity lEntity = new ByteArrayEntity(lSignedContent);
				lEntity.setContentType("binary/octet-stream");
				post.setEntity(lEntity);
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(post);

				if (response.getStatusLine().getStatusCode() == 200) {
					String lResponseContent = EntityUtils.toString(response.getEntity(), "UTF-8");
					// A "fail" reply in any letter case skips verification and leaves the result
					// false.
					if (lResponseContent != null && !lResponseContent.equalsIgnoreCase("fail")) {
                        byte []lResultArray = NativeApi.vaildData(lc, lResponseContent.getBytes("UTF-8"));
						if (lResultArray != null) {
							String lResult = new String(lResultArray, "UTF-8");
							// The verified payload must read "OK", ignoring case.
							rv = ("OK".equalsIgnoreCase(lResult));
						}
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting the client down releases its connection, whatever the answer was.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return rv;
	}
}
