/*
 * Runs the packaged server as a separate process with the file source and the http sink, and
 * checks what it delivers and how it stops. A local JDK HttpServer takes the sink's requests and
 * queues each one as text, and the tests poll that queue in order with timeouts. Each test appends
 * lines to an input file in a per-test directory, then starts a ServerProcess on that directory
 * and waits for the lines to arrive, for health responses, or for an exit code and log text. The
 * last test does not start the server: it runs the Arc container in this JVM to check
 * request-scoped HTTP beans.
 */
package io.debezium.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;

/**
 * Runs the packaged server with the file source connector and the http sink, as a user would; the request beans
 * of its HTTP layer run in this JVM's container, as the server wires them.
 */
public class ServerTest {

    /**
     * Per-test working directory. It holds the input file and is passed to every ServerProcess, so
     * a second server started on the same directory in one test continues from the first one's
     * state.
     */
    @TempDir
    Path dir;

    /**
     * Receives the http sink's requests. A new one is started before each test and stopped after
     * it.
     */
    private HttpServer receiver;
    /**
     * One entry per received request, formatted as method, content type and body. For example, a
     * JSON POST of the line one is stored as POST application/json "one".
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @BeforeEach
    void startReceiver() throws Exception {
        // Port 0 lets the OS choose a free port. fileToHttp reads that port back through
        // getAddress.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, including the /events path the sink is configured
        // with.
        receiver.createContext("/", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            received.add(exchange.getRequestMethod() + " " + type + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
    }

    @AfterEach
    void stopReceiver() {
        receiver.stop(0);
    }

    /**
     * Adds the http sink to the file-source settings. It calls put on the map that fileSource
     * returns, and the tests keep changing that map afterwards.
     */
    private Map<String, String> fileToHttp(Path input) {
        Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.sink.type", "http");
        settings.put("debezium.sink.http.url", "http://127.0.0.1:" + receiver.getAddress().getPort() + "/events");
        return settings;
    }

    private void append(Path file, String... lines) throws Exception {
        // CREATE with APPEND makes the first call create the file and later calls extend it. Every
        // line ends in a newline, so append(input, "four") writes exactly "four\n".
        Files.writeString(file, String.join("\n", lines) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /**
     * Polls once per expected line, in order, waiting up to 30 s each. A timeout returns null,
     * which fails the equality check, so both missing and reordered lines fail.
     */
    private void assertReceived(String... lines) throws Exception {
        for (String line : lines) {
            assertEquals("POST application/json \"" + line + "\"", received.poll(30, TimeUnit.SECONDS));
        }
    }

    @Test
    void streamsEachLineToTheHttpSinkAndResumesAfterRestart() throws Exception {
        Path input = dir.resolve("input.txt");
        append(input, "one", "two", "three");
        // The three lines already in the file are delivered first. A line appended while the
        // server runs must follow, and stop must report exit code 0.
        try (ServerProcess server = new ServerProcess(dir, fileToHttp(input)).awaitStarted()) {
            assertReceived("one", "two", "three");
            append(input, "four");
            assertReceived("four");
            assertEquals(0, server.stop());
        }
        // Appended while no server runs. The second server on the same directory must send only
        // this line.
        append(input, "five");
        try (ServerProcess server = new ServerProcess(dir, fileToHttp(input)).awaitStarted()) {
            assertReceived("five");
            // Two quiet seconds after "five" show that the restarted server did not resend one to
            // four.
            assertNull(received.poll(2, TimeUnit.SECONDS));
            server.stop();
        }
    }

    @Test
    void servesHealthWithTheConnectorCheck() throws Exception {
        Path input = dir.resolve("input.txt");
        append(input, "one");
        try (ServerProcess server = new ServerProcess(dir, fileToHttp(input)).awaitStarted()) {
            assertReceived("one");
            // Each health path must answer 200 with "status": "UP" written with a space after the
            // colon.
            for (String path : List.of("/q/health", "/q/health/live", "/q/health/ready", "/q/health/started", "/q/health/well", "/q/health/group")) {
                HttpResponse<String> response = server.get(path);
                assertEquals(200, response.statusCode(), path);
                assertTrue(response.body().contains("\"status\": \"UP\""), path + " " + response.body());
            }
            // Whitespace is stripped, so the debezium check's name and status match however the
            // JSON is laid out.
            assertTrue(server.get("/q/health/live").body().replaceAll("\\s", "").contains("{\"name\":\"debezium\",\"status\":\"UP\"}"));
            HttpResponse<String> ui = server.get("/health-ui/");
            assertEquals(200, ui.statusCode());
            assertTrue(ui.body().contains("<html"), ui.body());
        }
    }

    @Test
    void stopsOnSigtermWithCodeZero() throws Exception {
        Path input = dir.resolve("input.txt");
        append(input, "one");
        try (ServerProcess server = new ServerProcess(dir, fileToHttp(input)).awaitStarted()) {
            assertReceived("one");
            assertEquals(0, server.stop());
            String log = server.log();
            assertTrue(log.contains("Received request to stop the engine"), log);
            assertTrue(log.contains("success = 'true'"), log);
        }
    }

    /**
     * The server is not awaited as started, because it ends during startup and awaitExit returns
     * its exit code.
     */
    @Test
    void failingConnectorEndsTheServerWithCodeOne() throws Exception {
        Map<String, String> settings = fileToHttp(dir.resolve("input.txt"));
        settings.put("debezium.source.connector.class", "org.example.NoSuchConnector");
        try (ServerProcess server = new ServerProcess(dir, settings)) {
            assertEquals(1, server.awaitExit());
            assertTrue(server.log().contains("ClassNotFoundException: org.example.NoSuchConnector"), server.log());
        }
    }

    @Test
    void missingOrUnknownSinkTypeStopsStartup() throws Exception {
        // The same map is reused. It is first given an unknown sink type, then loses the key
        // entirely, and each case must end with a non-zero code and its own message.
        Map<String, String> settings = fileToHttp(dir.resolve("input.txt"));
        settings.put("debezium.sink.type", "carrier-pigeon");
        try (ServerProcess server = new ServerProcess(dir, settings)) {
            assertTrue(server.awaitExit() != 0);
            assertTrue(server.log().contains("No Debezium consumer named 'carrier-pigeon' is available"), server.log());
        }
        settings.remove("debezium.sink.type");
        try (ServerProcess server = new ServerProcess(dir, settings)) {
            assertTrue(server.awaitExit() != 0);
            assertTrue(server.log().contains("No sink type is set in the 'debezium.sink.type' property"), server.log());
        }
    }

    @Test
    void requestBeansHeldAcrossRequestsReachTheActiveOne() {
        // Starts an Arc container inside this JVM, separate from any server process. Arc.shutdown
        // in the finally block stops it again for later tests.
        ArcContainer arc = Arc.initialize();
        try {
            // what a longer-lived bean holds: taken before any request is active
            RoutingContext routing = arc.instance(RoutingContext.class).get();
            HttpServerRequest request = arc.instance(HttpServerRequest.class).get();
            for (String path : List.of("/first", "/second")) {
                // A fresh request context per path. setCurrent installs that request's routing
                // context, and terminate ends it before the next path is tried.
                arc.requestContext().activate();
                try {
                    arc.instance(CurrentVertxRequest.class).get().setCurrent(routingContext(path));
                    assertEquals(path, routing.normalizedPath());
                    assertEquals(path, request.path());
                }
                finally {
                    arc.requestContext().terminate();
                }
            }
        }
        finally {
            Arc.shutdown();
        }
    }

    // the routing context of a request for the path: its request and its paths answer the path
    private static RoutingContext routingContext(String path) {
        // Each proxy returns the path for every method, so only String-returning calls give usable
        // answers. The exception is request() on the routing context, which returns the request
        // proxy.
        ClassLoader loader = ServerTest.class.getClassLoader();
        HttpServerRequest request = (HttpServerRequest) Proxy.newProxyInstance(loader, new Class[] { HttpServerRequest.class }, (p, method, args) -> path);
        return (RoutingContext) Proxy.newProxyInstance(loader, new Class[] { RoutingContext.class },
                (p, method, args) -> method.getName().equals("request") ? request : path);
    }
}
