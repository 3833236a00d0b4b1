// Stand-in for the game's update server (not the real server): answers /app/currentversion.txt with a given version number.
package dfs.colfixfree.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {

    private final HttpServer server;

    // Port 0 picks a free port; body is the whole reply, as the game reads it.
    public UpdateServer(int port, String body) throws IOException {
        byte[] reply = body.getBytes(StandardCharsets.US_ASCII);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/app/currentversion.txt", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    // java -cp target/classes dfs.colfixfree.stubs.UpdateServer <port> <version number>
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("update server on port " + server.port() + " answers " + args[1]);
    }
}
