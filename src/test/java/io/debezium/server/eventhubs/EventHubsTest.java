package io.debezium.server.eventhubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import io.debezium.server.ServerProcess;

/**
 * Runs the server with the eventhubs sink against the Event Hubs stand-in ({@code standin.eventhubs.EventHubsStandIn}),
 * which prints each event it receives as {@code <hub> #<message> <body>} and refuses the hub {@code refused}.
 */
public class EventHubsTest {

    @TempDir
    Path dir;

    private int port;
    private Process standIn;

    @BeforeEach
    void startStandIn() throws Exception {
        port = ServerProcess.freePort();
        standIn = new ProcessBuilder("java", "-cp", ServerProcess.JAR.toString(), "standin.eventhubs.EventHubsStandIn", String.valueOf(port), "refused")
                .redirectErrorStream(true).redirectOutput(dir.resolve("standin.log").toFile()).start();
        awaitStandIn("listening");
    }

    @AfterEach
    void stopStandIn() {
        standIn.destroyForcibly();
    }

    /**
     * Rereads the whole log every 200 ms for up to 60 s, so the text may span several lines. On
     * timeout it fails and shows the log content.
     */
    private void awaitStandIn(String text) throws Exception {
        final long deadline = System.currentTimeMillis() + 60_000;
        while (!Files.readString(dir.resolve("standin.log")).contains(text)) {
            assertTrue(System.currentTimeMillis() < deadline, Files.readString(dir.resolve("standin.log")));
            Thread.sleep(200);
        }
    }

    private Map<String, String> settings(String hub, String... lines) throws Exception {
        // writeString without options replaces any existing file, so each call starts from just
        // these lines.
        Path input = Files.writeString(dir.resolve("input.txt"), String.join("\n", lines) + "\n");
        Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.sink.type", "eventhubs");
        settings.put("debezium.sink.eventhubs.connectionstring",
                "Endpoint=sb://127.0.0.1:" + port + ";SharedAccessKeyName=key;SharedAccessKey=secret;UseDevelopmentEmulator=true");
        settings.put("debezium.sink.eventhubs.hubname", hub);
        return settings;
    }

    @Test
    void sendsEachLineAsAnEventSplittingBatchesAtMaxBatchSize() throws Exception {
        Map<String, String> settings = settings("lines", "one", "two", "three");
        // With a maximum batch size of 60, the expected output puts one and two in message #1 and
        // three in message #2, all on hub lines and in order.
        settings.put("debezium.sink.eventhubs.maxbatchsize", "60");
        try (ServerProcess server = new ServerProcess(dir, settings).awaitStarted()) {
            awaitStandIn("lines #1 \"one\"\nlines #1 \"two\"\nlines #2 \"three\"\n");
            assertEquals(0, server.stop());
        }
    }

    @Test
    void refusedSendEndsTheServerWithCodeOne() throws Exception {
        try (ServerProcess server = new ServerProcess(dir, settings("refused", "one"))) {
            assertEquals(1, server.awaitExit());
            assertTrue(server.log().contains("The stand-in refuses hub 'refused'"), server.log());
        }
    }
}
