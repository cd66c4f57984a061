/*
 * Stand-in for the sync server that SS2 pushes shared rows to (the app's own server, not available here): a small
 * HTTP server on this machine's loopback address at a free port. POST /push takes
 * {"table", "operation", "user_id", "entities": [...]}, keeps each push in the order received and answers
 * {"received": <number of entities>}; a body that is not such a JSON object gets 400.
 */
package syncserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncServer {

    /** The pushes received, oldest first. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private SyncServer(HttpServer server) {
        this.server = server;
    }

    public static SyncServer start() throws IOException {
        SyncServer sync = new SyncServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        sync.server.createContext("/push", sync::push);
        sync.server.start();
        return sync;
    }

    /** The address to put in the sync server setting. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void push(HttpExchange exchange) throws IOException {
        int status = 400;
        String answer = "{}";
        try {
            JsonObject push = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            int count = push.getAsJsonArray("entities").size();
            received.add(push);
            status = 200;
            answer = "{\"received\":" + count + "}";
        } catch (RuntimeException e) {
            // not a push: 400
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
