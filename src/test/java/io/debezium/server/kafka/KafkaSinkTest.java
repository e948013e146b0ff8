/*
 * Tests the kafka sink against a real single-node Kafka broker in KRaft mode, run as a separate
 * process. startBroker resolves the broker's classpath with Maven, writes a server.properties that
 * binds both listeners to free loopback ports, formats the storage, then waits for the start line
 * in the broker log. Each test writes three input lines and runs the server with producer settings
 * under the debezium.sink.kafka.producer. prefix, or with none when a user-supplied producer bean
 * is used. assertDelivered reads partition 0 of the topic back with a plain consumer.
 */
package io.debezium.server.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import io.debezium.server.ServerProcess;

/** The kafka sink against Apache Kafka's broker (KRaft) from src/test/servers/kafka, in its own process. */
public class KafkaSinkTest {

    /**
     * Prefix for settings the sink passes to the KafkaProducer. For example, PRODUCER +
     * "client.id" becomes clientId in the server log.
     */
    private static final String PRODUCER = "debezium.sink.kafka.producer.";

    /**
     * Static, so it is created once for the class. It holds the classpath file, broker properties,
     * data and logs shared by all tests.
     */
    @TempDir
    static Path brokerDir;
    @TempDir
    Path dir;
    private static Process broker;
    private static String bootstrap;

    @BeforeAll
    static void startBroker() throws Exception {
        Path cp = brokerDir.resolve("cp.txt");
        Path props = brokerDir.resolve("server.properties");
        // Writes the resolved dependency classpath of the broker's Maven project into cp.txt,
        // which is read back below.
        run("mvn", "-B", "-q", "-f", "src/test/servers/kafka/pom.xml", "dependency:build-classpath", "-Dmdep.outputFile=" + cp);
        String controller = "127.0.0.1:" + ServerProcess.freePort();
        bootstrap = "127.0.0.1:" + ServerProcess.freePort();
        // A single node acting as both broker and controller. The voter entry 1@controller must
        // match node.id=1.
        Files.writeString(props, String.join("\n", "process.roles=broker,controller", "node.id=1", "controller.quorum.voters=1@" + controller,
                "controller.listener.names=CONTROLLER", "listeners=PLAINTEXT://" + bootstrap + ",CONTROLLER://" + controller,
                "listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT", "log.dirs=" + brokerDir.resolve("data")));
        String classPath = Files.readString(cp);
        // Storage must be formatted before kafka.Kafka can start on log.dirs.
        run("java", "-cp", classPath, "kafka.tools.StorageTool", "format", "-t", "q1Sh9ISia_zwGINzRvyQAA", "-c", props.toString());
        Path log = brokerDir.resolve("broker.log");
        broker = new ProcessBuilder("java", "-cp", classPath, "kafka.Kafka", props.toString()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        long deadline = System.currentTimeMillis() + 120_000;
        // Waits up to 120 s for the start line. The check fails at once if the broker process has
        // died, and shows its log.
        while (!Files.readString(log).contains("Kafka Server started")) {
            assertTrue(broker.isAlive() && System.currentTimeMillis() < deadline, Files.readString(log));
            Thread.sleep(200);
        }
    }

    @AfterAll
    static void stopBroker() throws Exception {
        // Waits for the killed broker to exit so its ports and files are released.
        broker.destroyForcibly().waitFor();
    }

    private static void run(String... command) throws Exception {
        Path log = brokerDir.resolve("run.log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // The && means exitValue is only read once waitFor has returned true. Otherwise the
        // process might still be running. Each command's output overwrites run.log.
        assertTrue(process.waitFor(5, TimeUnit.MINUTES) && process.exitValue() == 0, Files.readString(log));
    }

    /** Three lines as records of the topic; producer settings when servers is set. */
    private Map<String, String> settings(String topic, String servers) throws Exception {
        Path input = dir.resolve("input.txt");
        Files.writeString(input, "one\ntwo\nthree\n");
        Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.source.topic", topic);
        settings.put("debezium.sink.type", "kafka");
        // Passing null skips all producer settings. usesTheProducerTheUserHandsIn relies on that
        // so that no producer can be built from configuration.
        if (servers != null) {
            settings.put(PRODUCER + "bootstrap.servers", servers);
            settings.put(PRODUCER + "key.serializer", StringSerializer.class.getName());
            settings.put(PRODUCER + "value.serializer", StringSerializer.class.getName());
        }
        return settings;
    }

    /** Reads the topic back: the three lines, in order, key null. */
    private void assertDelivered(String topic) {
        List<String> got = new ArrayList<>();
        // Assigns partition 0 directly, with no consumer group, and seeks to the start. It polls
        // in 500 ms steps until three records arrive or 60 s pass.
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of("bootstrap.servers", bootstrap),
                new StringDeserializer(), new StringDeserializer())) {
            List<TopicPartition> partition = List.of(new TopicPartition(topic, 0));
            consumer.assign(partition);
            consumer.seekToBeginning(partition);
            long deadline = System.currentTimeMillis() + 60_000;
            while (got.size() < 3 && System.currentTimeMillis() < deadline) {
                consumer.poll(Duration.ofMillis(500)).forEach(r -> got.add(r.key() + " " + r.value()));
            }
        }
        // Keys arrive as null and values include the surrounding quotes. Order is also checked, so
        // reordered or duplicated records fail.
        assertEquals(List.of("null \"one\"", "null \"two\"", "null \"three\""), got);
    }

    @Test
    void deliversEachLineInOrderToTheDestinationTopic() throws Exception {
        Map<String, String> settings = settings("delivered", bootstrap);
        settings.put(PRODUCER + "client.id", "sink-under-test");
        try (ServerProcess server = new ServerProcess(dir, settings).awaitStarted()) {
            assertDelivered("delivered");
            assertTrue(server.log().contains("clientId=sink-under-test"), server.log());
            assertEquals(0, server.stop());
        }
    }

    @Test
    void sendThatNoBrokerAnswersEndsTheServerWithCodeOne() throws Exception {
        // A free port with nothing listening. max.block.ms of 2000 makes the send fail after two
        // seconds, and the log must show that timeout.
        Map<String, String> settings = settings("unanswered", "127.0.0.1:" + ServerProcess.freePort());
        settings.put(PRODUCER + "max.block.ms", "2000");
        try (ServerProcess server = new ServerProcess(dir, settings)) {
            assertEquals(1, server.awaitExit());
            String log = server.log();
            assertTrue(log.contains("Failed to send record to Kafka") && log.contains("Topic unanswered not present in metadata after 2000 ms"), log);
            // After the failed send there is no offsets.dat in the working directory.
            assertFalse(Files.exists(dir.resolve("offsets.dat")));
        }
    }

    @Test
    void usesTheProducerTheUserHandsIn() throws Exception {
        // A ServiceLoader file for ComponentsProvider in an extra classpath directory. It makes
        // the server's Arc container load UserProducerProvider and use its producer bean.
        Path services = dir.resolve("user/META-INF/services");
        Files.createDirectories(services);
        Files.writeString(services.resolve("io.quarkus.arc.ComponentsProvider"), UserProducerProvider.class.getName());
        // target/test-classes supplies the provider class itself, and the user directory supplies
        // its service registration.
        String classPath = Paths.get("target/test-classes").toAbsolutePath() + File.pathSeparator + dir.resolve("user");
        // no producer settings: a producer built from them could not start
        try (ServerProcess server = new ServerProcess(dir, settings("user", null), Map.of("USER_KAFKA_BOOTSTRAP", bootstrap), classPath).awaitStarted()) {
            assertDelivered("user");
            assertEquals(0, server.stop());
        }
    }
}
