// Local report server (loopback HTTP) standing in for the report servers that can't be reached:
// the push SDK's register and feedback reports (its URLs come from the asset cmpush_config) and the
// infoc records (-Dinfoc.server). It records each request and answers {"code":0}.
package reportserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ReportServer {
    public static final int PORT = 18090;
    public static final String URL = "http://127.0.0.1:" + PORT;

    private static HttpServer server;
    private static final List<Request> requests = new ArrayList<>();

    public static final class Request {
        public final String path;
        public final byte[] body;

        Request(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            synchronized (ReportServer.class) {
                requests.add(new Request(exchange.getRequestURI().getPath(), body.toByteArray()));
            }
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received since the last call, oldest first. */
    public static synchronized List<Request> take() {
        List<Request> taken = new ArrayList<>(requests);
        requests.clear();
        return taken;
    }
}
