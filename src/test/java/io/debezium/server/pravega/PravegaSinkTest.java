/*
 * Tests the pravega sink against Pravega's single-node emulator, LocalPravegaEmulator. It is
 * started once for the class in its own process from a Maven-resolved classpath, on free loopback
 * ports, with its log in a shared directory. start creates the scope, and optionally the
 * single-segment stream lines, with a StreamManager before returning an unstarted ServerProcess
 * with the pravega sink settings. The parameterized test reads the stream back through a reader
 * group, with and without transactions, and checks the emulator log for a commitTransaction line.
 * The last test leaves the stream out and expects exit code 1.
 */
package io.debezium.server.pravega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import io.debezium.server.ServerProcess;
import io.pravega.client.ClientConfig;
import io.pravega.client.EventStreamClientFactory;
import io.pravega.client.admin.ReaderGroupManager;
import io.pravega.client.admin.StreamManager;
import io.pravega.client.stream.EventStreamReader;
import io.pravega.client.stream.ReaderConfig;
import io.pravega.client.stream.ReaderGroupConfig;
import io.pravega.client.stream.ScalingPolicy;
import io.pravega.client.stream.Stream;
import io.pravega.client.stream.StreamConfiguration;
import io.pravega.client.stream.impl.UTF8StringSerializer;

/**
 * The pravega sink against Pravega's standalone server, started here in its own process.
 */
public class PravegaSinkTest {

    /**
     * Static and shared for the class. It is the emulator's working directory and holds
     * pravega.log.
     */
    @TempDir
    static Path work;
    static Process pravega;
    static URI controller;

    @TempDir
    Path dir;

    @BeforeAll
    static void startPravega() throws Exception {
        final Path cp = Path.of("target/pravega-cp.txt").toAbsolutePath();
        // Writes the emulator's resolved classpath to target/pravega-cp.txt, showing Maven's
        // output on this console. It must exit with 0.
        assertEquals(0, new ProcessBuilder("mvn", "-B", "-q", "-f", "src/test/servers/pravega/pom.xml", "dependency:build-classpath",
                "-Dmdep.outputFile=" + cp).inheritIO().start().waitFor());
        final int port = ServerProcess.freePort();
        controller = URI.create("tcp://127.0.0.1:" + port);
        // Each port the emulator opens comes from freePort. REST and the admin gateway are off,
        // and both listener and published host are loopback, so clients reach the segment store at
        // 127.0.0.1.
        pravega = new ProcessBuilder("java", "-Xmx1g", "-Dsinglenode.configurationFile=/dev/null",
                "-Dsinglenode.controller.rpc.port=" + port,
                "-Dsinglenode.segmentStore.port=" + ServerProcess.freePort(),
                "-Dsinglenode.zk.port=" + ServerProcess.freePort(),
                "-Dsinglenode.controller.rest.enable=false", "-Dsinglenode.admin.gateway.enable=false",
                "-Dpravegaservice.service.listener.host.nameOrIp=127.0.0.1",
                "-Dpravegaservice.service.published.host.nameOrIp=127.0.0.1",
                "-cp", Files.readString(cp).trim(), "io.pravega.local.LocalPravegaEmulator")
                .directory(work.toFile()).redirectErrorStream(true).redirectOutput(work.resolve("pravega.log").toFile()).start();
        // Waits up to 180 s, failing early if the process dies. The failure message shows only the
        // last 4000 characters of the log.
        final long deadline = System.currentTimeMillis() + 180_000;
        while (!pravegaLog().contains("Pravega Sandbox is running locally now")) {
            assertTrue(pravega.isAlive() && System.currentTimeMillis() < deadline, "Pravega did not start, log ends with:\n"
                    + pravegaLog().substring(Math.max(0, pravegaLog().length() - 4000)));
            Thread.sleep(500);
        }
    }

    @AfterAll
    static void stopPravega() throws Exception {
        pravega.destroy();
        pravega.waitFor();
    }

    static String pravegaLog() throws Exception {
        return Files.readString(work.resolve("pravega.log"));
    }

    /**
     * The scope is always created. The stream lines with one fixed segment is created only when
     * stream is true. The returned process has not been awaited, so callers choose between
     * awaitStarted and awaitExit.
     */
    private ServerProcess start(String scope, boolean stream, boolean txn, String... lines) throws Exception {
        final ClientConfig config = ClientConfig.builder().controllerURI(controller).build();
        try (StreamManager manager = StreamManager.create(config)) {
            manager.createScope(scope);
            if (stream) {
                manager.createStream(scope, "lines", StreamConfiguration.builder().scalingPolicy(ScalingPolicy.fixed(1)).build());
            }
        }
        final Path input = dir.resolve("input.txt");
        // Files.write with a list writes each line followed by a line separator.
        Files.write(input, List.of(lines));
        final Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.sink.type", "pravega");
        settings.put("debezium.sink.pravega.controller.uri", controller.toString());
        settings.put("debezium.sink.pravega.scope", scope);
        settings.put("debezium.sink.pravega.transaction", String.valueOf(txn));
        return new ServerProcess(dir, settings);
    }

    @ParameterizedTest
    @ValueSource(booleans = { false, true })
    void deliversEachLineAsAnEventOfTheStream(boolean txn) throws Exception {
        // A separate scope per parameter keeps the two runs on the same emulator from reading each
        // other's events.
        final String scope = txn ? "txn" : "plain";
        try (ServerProcess server = start(scope, true, txn, "one", "two", "three").awaitStarted()) {
            final ClientConfig config = ClientConfig.builder().controllerURI(controller).build();
            final List<String> events = new ArrayList<>();
            try (ReaderGroupManager groups = ReaderGroupManager.withScope(scope, config);
                    EventStreamClientFactory factory = EventStreamClientFactory.withScope(scope, config)) {
                // A reader group over scope/lines, so the reader below gets events from the
                // stream's start.
                groups.createReaderGroup("readers", ReaderGroupConfig.builder().stream(Stream.of(scope, "lines")).build());
                try (EventStreamReader<String> reader = factory.createReader("reader", "readers", new UTF8StringSerializer(),
                        ReaderConfig.builder().build())) {
                    final long deadline = System.currentTimeMillis() + 60_000;
                    while (events.size() < 3 && System.currentTimeMillis() < deadline) {
                        // After the 1000 ms wait with no event, getEvent is null, so empty passes
                        // add nothing. The loop ends at three events or after 60 s.
                        final String event = reader.readNextEvent(1000).getEvent();
                        if (event != null) {
                            events.add(event);
                        }
                    }
                }
            }
            assertEquals(List.of("\"one\"", "\"two\"", "\"three\""), events);
            // The commit line must be in the emulator log exactly when the transactional mode is
            // on.
            assertEquals(txn, pravegaLog().contains("commitTransaction called for stream " + scope + "/lines"));
            assertEquals(0, server.stop());
        }
    }

    @Test
    void missingStreamEndsTheServerWithCodeOne() throws Exception {
        // The scope exists but lines does not, so the first write fails and the server exits with
        // code 1 naming nostream/lines.
        try (ServerProcess server = start("nostream", false, false, "one")) {
            assertEquals(1, server.awaitExit());
            assertTrue(server.log().contains("Connector failed: java.lang.RuntimeException: Cannot write to Pravega stream 'nostream/lines'"), server.log());
        }
    }
}
