/*
 * Stand-in for a Docker engine, which these machines don't run and which is not rebuilt: a small
 * HTTP server answering the Engine API calls that a client makes to connect and to look around
 * (ping, version, info, image inspection, image and container lists). It runs nothing: every
 * image inspected is reported present, and none are listed, nor any containers.
 */
package stubs.docker;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DockerEngineStandIn implements AutoCloseable {

    private static final String API_VERSION = "1.41";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern VERSIONED_PATH = Pattern.compile("(?:/v[0-9.]+)?(/.*)");
    private static final Pattern IMAGE_PATH = Pattern.compile("/images/(.+)/json");

    private final HttpServer server;

    private DockerEngineStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static DockerEngineStandIn start(int port) throws IOException {
        return new DockerEngineStandIn(port);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Matcher versioned = VERSIONED_PATH.matcher(exchange.getRequestURI().getPath());
            String path = versioned.matches() ? versioned.group(1) : exchange.getRequestURI().getPath();
            Matcher image = IMAGE_PATH.matcher(path);
            exchange.getResponseHeaders().add("Api-Version", API_VERSION);
            if (path.equals("/_ping")) {
                send(exchange, 200, "text/plain", "OK");
            } else if (path.equals("/version")) {
                sendJson(exchange, 200, Map.of("Version", "24.0.0", "ApiVersion", API_VERSION,
                        "MinAPIVersion", "1.12", "Os", "linux", "Arch", System.getProperty("os.arch")));
            } else if (path.equals("/info")) {
                // Real Docker reports the host's total memory and CPU count here; in this stub
                // MemTotal is the JVM's maximum heap from Runtime.maxMemory and NCPU is the
                // processors available to the JVM.
                sendJson(exchange, 200, Map.of("ID", "stand-in", "Name", "docker-engine-stand-in",
                        "ServerVersion", "24.0.0", "OperatingSystem", "Docker engine stand-in", "OSType", "linux",
                        "Architecture", System.getProperty("os.arch"), "NCPU", Runtime.getRuntime().availableProcessors(),
                        "MemTotal", Runtime.getRuntime().maxMemory(), "Containers", 0, "Images", 0));
            } else if (image.matches()) {
                // Real Docker gives a 64-digit hex content digest as the Id; this stub hex-encodes
                // the image name's String.hashCode, so it has at most eight digits and two names
                // can share one.
                sendJson(exchange, 200, Map.of("Id", "sha256:" + Integer.toHexString(image.group(1).hashCode()),
                        "RepoTags", Collections.singletonList(image.group(1))));
            } else if (path.equals("/images/json") || path.equals("/containers/json")) {
                sendJson(exchange, 200, Collections.emptyList());
            } else {
                sendJson(exchange, 404, Map.of("message", "not supported by the stand-in: " + path));
            }
        }
    }

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json", JSON.writeValueAsString(body));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
