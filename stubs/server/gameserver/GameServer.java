// Stand-in for the game's server (https://game.example), which can't be had here; see README.
// It listens on loopback and answers the app's purchase POST: POST /AndroidPayments answers 200
// and prints the JSON body it got; anything else answers 404.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    /** The bodies of the purchase POSTs received, in order. */
    public final List<String> payments = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Listens on loopback at the port of baseUrl. */
    public GameServer(String baseUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean payment = "POST".equals(exchange.getRequestMethod())
                && "/AndroidPayments".equals(exchange.getRequestURI().getPath());
        if (payment) {
            System.out.println("game server stand-in: payment " + body);
            payments.add(body);
        }
        exchange.sendResponseHeaders(payment ? 200 : 404, -1);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
