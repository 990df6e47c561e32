/*
 * Stand-in for the indexer sidecar, a server that can't be had: a small HTTP server on this
 * machine that answers IndexerClient's two endpoints for real, plus one that puts a document into
 * an index, standing in for the service that feeds it.
 *
 *   POST /indexes                     {"name": ...}          creates the index (204)
 *   POST /indexes/{name}/documents    {"field": "value", ...} adds a document (204, 404 unknown index)
 *   POST /indexes/{name}/await        {"fields", "count", "timeoutMillis"}
 *        204 once the index holds at least count documents whose fields include the given ones,
 *        408 when timeoutMillis passes first, 404 for an unknown index
 */
package com.atlassian.pipelines.indexer.sidecar;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IndexerSidecarServer implements AutoCloseable {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern INDEX_PATH = Pattern.compile("/indexes/([^/]+)/(documents|await)");

    private final Map<String, List<Map<String, String>>> indexes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private IndexerSidecarServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/indexes", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Port 0 picks a free port.
     */
    public static IndexerSidecarServer start(int port) throws IOException {
        return new IndexerSidecarServer(port);
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            JsonNode body = JSON.readTree(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Matcher matcher = INDEX_PATH.matcher(path);
            int status;
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (path.equals("/indexes")) {
                indexes.putIfAbsent(body.get("name").asText(), new ArrayList<>());
                status = 204;
            } else if (!matcher.matches()) {
                status = 404;
            } else if (!indexes.containsKey(matcher.group(1))) {
                status = 404;
            } else if (matcher.group(2).equals("documents")) {
                addDocument(indexes.get(matcher.group(1)), JSON.convertValue(body, Map.class));
                status = 204;
            } else {
                status = await(indexes.get(matcher.group(1)), JSON.convertValue(body.get("fields"), Map.class),
                        body.get("count").asInt(), body.get("timeoutMillis").asLong()) ? 204 : 408;
            }
            exchange.sendResponseHeaders(status, -1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void addDocument(List<Map<String, String>> index, Map<String, String> document) {
        synchronized (index) {
            index.add(document);
            index.notifyAll();
        }
    }

    private static boolean await(List<Map<String, String>> index, Map<String, String> fields, int count,
                                 long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (index) {
            while (index.stream().filter(document -> document.entrySet().containsAll(fields.entrySet())).count() < count) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    return false;
                }
                index.wait(remaining);
            }
            return true;
        }
    }
}
