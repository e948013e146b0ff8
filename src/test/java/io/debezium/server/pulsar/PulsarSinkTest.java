/*
 * Launches a standalone Pulsar broker from a class path resolved by Maven, subscribes a Pulsar
 * consumer to the topic lines, and runs the packaged server with the file source and the pulsar
 * sink against it. The first test checks the value, key and producer name of each line. The second
 * test points the sink at a port with nothing listening and expects a nonzero exit well before the
 * client's default timeout. Each test picks its ports with ServerProcess.freePort and keeps broker
 * files in the temporary directory.
 */
package io.debezium.server.pulsar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.Schema;
import org.apache.pulsar.client.api.SubscriptionInitialPosition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import io.debezium.server.ServerProcess;

/**
 * The pulsar sink against Apache Pulsar's standalone broker, run from Maven Central in its own process.
 */
public class PulsarSinkTest {

    @TempDir
    Path dir;

    private Map<String, String> settings(String serviceUrl) throws Exception {
        Path input = dir.resolve("input.txt");
        Files.writeString(input, "one\ntwo\nthree\n");
        Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.sink.type", "pulsar");
        settings.put("debezium.sink.pulsar.client.serviceUrl", serviceUrl);
        return settings;
    }

    @Test
    void deliversEachLineInOrderToTheDestinationTopic() throws Exception {
        int port = ServerProcess.freePort();
        Process broker = startBroker(port);
        // The consumer subscribes before the server starts and reads from the earliest position,
        // so no message sent to lines is missed.
        try (PulsarClient client = PulsarClient.builder().serviceUrl("pulsar://127.0.0.1:" + port).build();
                Consumer<String> consumer = client.newConsumer(Schema.STRING).topic("lines").subscriptionName("test")
                        .subscriptionInitialPosition(SubscriptionInitialPosition.Earliest).subscribe()) {
            Map<String, String> settings = settings("pulsar://127.0.0.1:" + port);
            settings.put("debezium.sink.pulsar.null.key", "no-key");
            settings.put("debezium.sink.pulsar.producer.producerName", "dbz-producer");
            try (ServerProcess server = new ServerProcess(dir, settings).awaitStarted()) {
                for (String line : new String[]{ "one", "two", "three" }) {
                    Message<String> message = consumer.receive(60, TimeUnit.SECONDS);
                    // receive gives null after 60 s; the server log then serves as the failure
                    // message.
                    assertNotNull(message, server.log());
                    // Values arrive as JSON text, so each line is quoted.
                    assertEquals("\"" + line + "\"", message.getValue());
                    assertEquals("no-key", message.getKey());
                    assertEquals("dbz-producer", message.getProducerName());
                }
                assertEquals(0, server.stop());
            }
        }
        finally {
            // In finally so the broker is killed even when an assertion or the client fails.
            broker.destroyForcibly().waitFor();
        }
    }

    @Test
    void unreachableBrokerEndsTheServerWithTheClientError() throws Exception {
        // A free port with no broker behind it, so every connection attempt is refused.
        int port = ServerProcess.freePort();
        Map<String, String> settings = settings("pulsar://127.0.0.1:" + port);
        // The shortened lookup timeout lets the client give up quickly, since the check below
        // needs the exit within 30 s.
        settings.put("debezium.sink.pulsar.client.lookupTimeoutMs", "3000");
        long start = System.currentTimeMillis();
        try (ServerProcess server = new ServerProcess(dir, settings)) {
            assertNotEquals(0, server.awaitExit());
            // the client's default lookup timeout is 30 s
            assertTrue(System.currentTimeMillis() - start < 30_000);
            String log = server.log();
            assertTrue(log.contains("PulsarClientException") && log.contains("Connection refused: /127.0.0.1:" + port), log);
        }
    }

    /** Starts the standalone broker (with its ZooKeeper and bookie) and waits until its namespace public/default exists. */
    private Process startBroker(int port) throws Exception {
        // The broker's class path is resolved once by Maven into this file under target and reused
        // by later runs; a Maven failure fails the test.
        Path classPath = Paths.get("target/pulsar-broker.classpath").toAbsolutePath();
        if (!Files.exists(classPath)) {
            assertEquals(0, new ProcessBuilder("mvn", "-B", "-q", "-f", "src/test/servers/pulsar/pom.xml", "dependency:build-classpath",
                    "-Dmdep.outputFile=" + classPath).inheritIO().start().waitFor());
        }
        // Port of the web service, polled below to learn when the broker is ready.
        int web = ServerProcess.freePort();
        Path conf = dir.resolve("standalone.conf");
        // Binds only to loopback; an ensemble size and quorums of 1 fit the single bookie of a
        // standalone broker.
        Files.writeString(conf, "clusterName=standalone\nbindAddress=127.0.0.1\nadvertisedAddress=127.0.0.1\nlisteningInterface=lo\n"
                + "brokerServicePort=" + port + "\nwebServicePort=" + web + "\nmanagedLedgerDefaultEnsembleSize=1\n"
                + "managedLedgerDefaultWriteQuorum=1\nmanagedLedgerDefaultAckQuorum=1\n");
        Path log = dir.resolve("broker.log");
        // ZooKeeper and BookKeeper get their own free ports and data folders under the temporary
        // directory; all output goes to broker.log, which is shown if startup fails.
        Process broker = new ProcessBuilder("java", "-Xmx1g", "-cp", Files.readString(classPath).trim(), "org.apache.pulsar.PulsarStandaloneStarter",
                "--config", conf.toString(), "--no-functions-worker", "--no-stream-storage", "--zookeeper-port", "" + ServerProcess.freePort(),
                "--bookkeeper-port", "" + ServerProcess.freePort(), "--zookeeper-dir", dir.resolve("zk").toString(),
                "--bookkeeper-dir", dir.resolve("bk").toString()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Lists the namespaces of tenant public through the admin REST API.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + web + "/admin/v2/namespaces/public")).build();
        long deadline = System.currentTimeMillis() + 180_000;
        // Polls every 500 ms for up to 180 s, stopping early if the broker process has died.
        while (System.currentTimeMillis() < deadline && broker.isAlive()) {
            try {
                // The default namespace is listed only once the broker has finished starting;
                // before the web service listens, send throws IOException.
                if (HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body().contains("public/default")) {
                    return broker;
                }
            }
            catch (java.io.IOException e) {
                // not up yet
            }
            Thread.sleep(500);
        }
        // On timeout or early death the broker is killed and its log becomes the error.
        broker.destroyForcibly().waitFor();
        throw new AssertionError("Pulsar did not start:\n" + Files.readString(log));
    }
}
