package standin;

import cn.uc.paysdk.common.utils.NativeApi;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the SDK's native security library behind NativeApi.signData and vaildData (not
 * here): a Robolectric shadow of those two. A signed message is "c\nmac\npayload", where c is the
 * request's number and mac an HMAC-SHA256 of "c\npayload" under a key shared only with LogServer.
 */
@Implements(NativeApi.class)
public class ShadowNativeApi {

    private static final byte[] KEY = "standin-log-server-key".getBytes(StandardCharsets.UTF_8);

    @Implementation
    public static byte[] signData(int c, byte[] data, int num) {
        return pack(c, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
    }

    /** @return the payload of an answer signed for request c, or null */
    @Implementation
    public static byte[] vaildData(int c, byte[] data) {
        String[] message = unpack(new String(data, StandardCharsets.UTF_8));
        return message != null && message[0].equals(String.valueOf(c))
                ? message[1].getBytes(StandardCharsets.UTF_8) : null;
    }

    static String pack(int c, String payload) {
        return c + "\n" + mac(c + "\n" + payload) + "\n" + payload;
    }

    /** @return {c, payload} when the message's mac holds, else null */
    static String[] unpack(String message) {
        String[] parts = message.split("\n", 3);
        return parts.length == 3 && mac(parts[0] + "\n" + parts[2]).equals(parts[1])
                ? new String[] {parts[0], parts[2]} : null;
    }

    private static String mac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
