/*
 * Posts a map of parameters as a URL-encoded form body with the Apache HTTP client and returns the
 * raw response bytes.
 */
package cn.uc.paysdk.core.http;

import android.content.Context;

import cn.uc.paysdk.core.param.ParamUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具类
 */
public class HttpHelper {

    /**
     * @param context 调用方的上下文
     */
    public HttpHelper(Context context) {
    }

    /**
     * 以表单方式POST参数
     * 
     * @return 响应体；响应码不是200时为null
     * @throws IOException 网络错误
     */
    public byte[] post(String url, Map<String, String> params) throws IOException {
        HttpPost post = new HttpPost(url);
        // With encode true and no excluded key the pairs are sorted and URL-encoded, e.g. {b=2,
        // a=x y} becomes a=x+y&b=2.
        StringEntity entity = new StringEntity(ParamUtil.join(params, null, true), "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        post.setEntity(entity);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // Each call makes a new client, and finally shuts down its connection manager whether
            // the request succeeds, fails or returns early.
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() != 200) {
                // A status other than 200 yields null rather than an exception, so callers must
                // check for null.
                return null;
            }
            return EntityUtils.toByteArray(response.getEntity());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
