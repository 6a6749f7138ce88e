package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK's log server (not here): checks a batch signed by ShadowNativeApi's scheme
 * and answers "OK" signed for the batch's request number, or "fail" when the check fails.
 */
public class LogServer {

    public static LocalServer start() throws IOException {
        return new LocalServer(LogServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] batch = ShadowNativeApi.unpack(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
        String answer = batch == null ? "fail" : ShadowNativeApi.pack(Integer.parseInt(batch[0]), "OK");
        System.out.println("log server <- " + (batch == null ? "a batch that fails the check" : batch[1]));
        LocalServer.reply(exchange, answer.getBytes(StandardCharsets.UTF_8));
    }
}
