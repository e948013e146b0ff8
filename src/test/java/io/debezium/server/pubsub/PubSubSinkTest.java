package io.debezium.server.pubsub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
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
 * Runs the packaged server with the file source and the pubsub sink against the Pub/Sub stand-in, in its own process.
 */
public class PubSubSinkTest {

    @TempDir
    Path dir;

    /**
     * Set by settings(), which both tests call, so stopStandIn can rely on it.
     */
    private Process standIn;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @AfterEach
    void stopStandIn() throws Exception {
        standIn.destroy();
        standIn.waitFor(30, TimeUnit.SECONDS);
    }

    private Map<String, String> settings(String... refusedTopics) throws Exception {
        final List<String> command = new ArrayList<>(List.of("java", "-cp",
                ServerProcess.JAR + File.pathSeparator + ServerProcess.JAR.resolveSibling("lib") + "/*", "standin.pubsub.PubSubStandIn", "0"));
        command.addAll(List.of(refusedTopics));
        standIn = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        final Thread reader = new Thread(() -> out.lines().forEach(received::add));
        reader.setDaemon(true);
        reader.start();
        final String listening = received.poll(60, TimeUnit.SECONDS);
        assertTrue(listening != null && listening.startsWith("Pub/Sub stand-in listening on "), listening);

        final Path input = dir.resolve("input.txt");
        Files.writeString(input, "one\ntwo\nthree\n");
        final Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.sink.type", "pubsub");
        settings.put("debezium.sink.pubsub.project.id", "demo");
        settings.put("debezium.sink.pubsub.address", listening.substring(listening.lastIndexOf(' ') + 1));
        return settings;
    }

    @Test
    void deliversEachLineInOrderWithTheNullKeyAsOrderingKey() throws Exception {
        final Map<String, String> settings = settings();
        settings.put("debezium.sink.pubsub.null.key", "no-key");
        settings.put("debezium.sink.pubsub.batch.element.count.threshold", "2");
        try (ServerProcess server = new ServerProcess(dir, settings).awaitStarted()) {
            final List<String> lines = List.of("one", "two", "three", "four");
            for (int i = 0; i < lines.size(); i++) {
                if (i == 3) {
                    // The fourth line is appended only after three deliveries were seen, so the
                    // source must pick up data written while it runs.
                    Files.writeString(dir.resolve("input.txt"), "four\n", StandardOpenOption.APPEND);
                }
                // For i = 0 this expects 1 projects/demo/topics/lines [no-key] followed by "one"
                // in quotes: ids count from 1, the value arrives as quoted JSON text, and the null
                // key becomes the ordering key.
                assertEquals((i + 1) + " projects/demo/topics/lines [no-key] \"" + lines.get(i) + "\"", received.poll(60, TimeUnit.SECONDS));
            }
            final String log = server.log();
            assertTrue(log.contains("ordering true, null key 'no-key', BatchingSettings{elementCountThreshold=2, requestByteThreshold=1000"), log);
            assertEquals(0, server.stop());
        }
    }

    @Test
    void refusedPublishEndsTheServerWithCodeOne() throws Exception {
        try (ServerProcess server = new ServerProcess(dir, settings("projects/demo/topics/lines"))) {
            // No awaitStarted here: the refused publish ends the server, which must exit with code
            // 1.
            assertEquals(1, server.awaitExit());
            assertEquals("refused projects/demo/topics/lines", received.poll(10, TimeUnit.SECONDS));
            final String log = server.log();
            assertTrue(log.contains("Failed to publish to Pub/Sub") && log.contains("NOT_FOUND: Topic not found: projects/demo/topics/lines"), log);
        }
    }
}
