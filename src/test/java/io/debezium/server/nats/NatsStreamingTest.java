package io.debezium.server.nats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import io.debezium.server.ServerProcess;

/**
 * The nats-streaming sink against Debian's nats-server and the streaming stand-in.
 */
public class NatsStreamingTest {

    @TempDir
    Path dir;

    /**
     * Processes started by start(), destroyed in that order after each test whether or not it
     * passed.
     */
    private final List<Process> processes = new ArrayList<>();

    @AfterEach
    void stopProcesses() throws Exception {
        for (Process process : processes) {
            process.destroy();
            // Waits up to 10 s for each process to exit, and continues whether or not it has.
            process.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private Map<String, String> settings(String url) throws Exception {
        Path input = dir.resolve("input.txt");
        Files.writeString(input, "one\ntwo\nthree\n");
        Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.sink.type", "nats-streaming");
        settings.put("debezium.sink.nats-streaming.url", url);
        settings.put("debezium.sink.nats-streaming.cluster.id", "test-cluster");
        settings.put("debezium.sink.nats-streaming.client.id", "debezium");
        return settings;
    }

    private Process start(String... command) throws Exception {
        // Output is merged and never redirected, so callers that need the text must read
        // getInputStream themselves.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        processes.add(process);
        return process;
    }

    @Test
    void deliversEachLineThroughTheStandIn() throws Exception {
        int port = ServerProcess.freePort();
        String url = "nats://127.0.0.1:" + port;
        start("nats-server", "-a", "127.0.0.1", "-p", String.valueOf(port), "-l", dir.resolve("nats.log").toString());
        // Retries a TCP connect every 100 ms. The first successful connection breaks the loop, and
        // the test fails once 30 s pass.
        for (long deadline = System.currentTimeMillis() + 30_000;; Thread.sleep(100)) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            }
            catch (Exception e) {
                assertTrue(System.currentTimeMillis() < deadline, "nats-server did not start");
            }
        }
        Process standIn = start("java", "-cp", ServerProcess.JAR + File.pathSeparator + "target/lib/*",
                "standin.nats.NatsStreamingStandIn", url, "test-cluster");
        BlockingQueue<String> printed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(standIn.getInputStream())).lines().forEach(printed::add));
        reader.setDaemon(true);
        reader.start();
        // The first printed line must announce the cluster on this URL before the server is
        // started.
        assertEquals("Streaming cluster 'test-cluster' ready on " + url, printed.poll(30, TimeUnit.SECONDS));

        try (ServerProcess server = new ServerProcess(dir, settings(url)).awaitStarted()) {
            for (String line : List.of("one", "two", "three")) {
                // Each message appears as lines followed by the quoted line. Order is checked, and
                // the server log is shown on failure.
                assertEquals("lines \"" + line + "\"", printed.poll(30, TimeUnit.SECONDS), server.log());
            }
            assertEquals(0, server.stop());
        }
    }

    @Test
    void unreachableNatsStopsStartup() throws Exception {
        // A free port that nothing listens on, so connecting fails during startup. Only a non-zero
        // exit code is required.
        String url = "nats://127.0.0.1:" + ServerProcess.freePort();
        try (ServerProcess server = new ServerProcess(dir, settings(url))) {
            assertNotEquals(0, server.awaitExit());
            assertTrue(server.log().contains("Unable to connect to NATS servers: " + url), server.log());
        }
    }
}
