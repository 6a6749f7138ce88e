/*
 * Builds the sorted key=value string that serves both as a form body and as the text to sign.
 */
package cn.uc.paysdk.core.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数工具类
 */
public class ParamUtil {

    /** RSA安全模式 */
    public static final String SECURE_MODE_RSA = "RSA";

    /**
     * 把参数按键名排序，拼成key1=value1&key2=value2，即签名原串；null值按空串
     * 
     * @param exclude 不参与拼接的键名，可为null
     * @param encode 是否对值做URL编码
     */
    public static String join(Map<String, String> params, String exclude, boolean encode)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap orders the keys by String.compareTo, so the output does not
        // depend on the input map's order. A null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // Calling equals on the key tolerates a null exclude, which then matches nothing.
            if (entry.getKey().equals(exclude)) {
                continue;
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded, never keys. For example, with encode false, {sign=s, a=1}
            // excluding sign gives a=1.
            sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return sb.toString();
    }
}
