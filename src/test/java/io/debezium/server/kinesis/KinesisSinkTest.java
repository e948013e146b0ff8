/*
 * Tests the kinesis sink against kinesalite, a local Kinesis emulator run under Node on a loopback
 * port chosen when it starts. A KinesisClient in this JVM, shared by the class and set to JSON
 * instead of CBOR, creates streams and reads records back. The server gets a profile credentials
 * file and CBOR switched off through its environment. One test reads the single shard from its
 * start and expects the three lines in order, keyed by the configured null key. The other uses a
 * stream that was never created and expects exit code 1.
 */
package io.debezium.server.kinesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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

import io.debezium.server.ServerProcess;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.kinesis.KinesisClient;
import software.amazon.awssdk.services.kinesis.model.Record;
import software.amazon.awssdk.services.kinesis.model.ShardIteratorType;

/**
 * Runs the packaged server with the file source and the kinesis sink against kinesalite on loopback.
 */
public class KinesisSinkTest {

    /**
     * Shared by all tests. They are started once in startKinesalite and closed in stopKinesalite.
     */
    private static Process kinesalite;
    private static String endpoint;
    private static KinesisClient client;

    @TempDir
    Path dir;

    @BeforeAll
    static void startKinesalite() throws Exception {
        // kinesalite's CBOR timestamps fail the SDK's parsing, and what is put over CBOR cannot be read over JSON: JSON for all
        System.setProperty("aws.cborEnabled", "false");
        // Resolves the global npm root to load kinesalite, and uses createStreamMs 0 so new
        // streams need no creation delay. The script listens on port 0 and prints the chosen port
        // as its first line of output.
        kinesalite = new ProcessBuilder("node", "-e", "const s = require(require('child_process').execSync('npm root -g').toString().trim()"
                + " + '/kinesalite')({createStreamMs: 0}); s.listen(0, '127.0.0.1', () => console.log(s.address().port))")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until that first line is printed. stderr is inherited, so only the port arrives
        // on this stream.
        endpoint = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(kinesalite.getInputStream())).readLine();
        client = KinesisClient.builder().endpointOverride(URI.create(endpoint)).region(Region.US_EAST_1)
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("id", "secret"))).build();
    }

    @AfterAll
    static void stopKinesalite() {
        client.close();
        kinesalite.destroy();
    }

    private ServerProcess startServer(String stream) throws Exception {
        Path credentials = dir.resolve("credentials");
        // Defines the local profile that the server selects through the credentials.profile
        // setting. AWS_SHARED_CREDENTIALS_FILE below points the server at this file.
        Files.writeString(credentials, "[local]\naws_access_key_id = id\naws_secret_access_key = secret\n");
        Path input = dir.resolve("input.txt");
        Files.writeString(input, "one\ntwo\nthree\n");
        Map<String, String> settings = ServerProcess.fileSource(dir, input);
        // The topic names the stream, so startServer("nosuchstream") targets a stream that does
        // not exist.
        settings.put("debezium.source.topic", stream);
        settings.put("debezium.sink.type", "kinesis");
        settings.put("debezium.sink.kinesis.region", "eu-west-1");
        settings.put("debezium.sink.kinesis.endpoint", endpoint);
        settings.put("debezium.sink.kinesis.credentials.profile", "local");
        // The lines have no key, so records carry this value as their partition key, as the
        // expected output shows.
        settings.put("debezium.sink.kinesis.null.key", "nokey");
        // CBOR_ENABLED is false for the server's SDK, matching the property set in this JVM. The
        // null fourth argument adds no extra classpath.
        return new ServerProcess(dir, settings, Map.of("AWS_SHARED_CREDENTIALS_FILE", credentials.toString(), "CBOR_ENABLED", "false"), null);
    }

    @Test
    void putsEachLineIntoTheStreamInOrder() throws Exception {
        // One shard keeps all three records in one ordered sequence that a single iterator can
        // read.
        client.createStream(b -> b.streamName("lines").shardCount(1));
        client.waiter().waitUntilStreamExists(b -> b.streamName("lines"));
        try (ServerProcess server = startServer("lines").awaitStarted()) {
            String shard = client.listShards(b -> b.streamName("lines")).shards().get(0).shardId();
            // TRIM_HORIZON starts at the oldest record, so records put before the iterator was
            // taken are still read.
            String iterator = client.getShardIterator(b -> b.streamName("lines").shardId(shard).shardIteratorType(ShardIteratorType.TRIM_HORIZON))
                    .shardIterator();
            List<String> received = new ArrayList<>();
            // getRecords may return nothing on a pass. The loop follows nextShardIterator every
            // 200 ms until three records arrive or 30 s pass.
            for (long deadline = System.currentTimeMillis() + 30_000; received.size() < 3 && System.currentTimeMillis() < deadline;) {
                // The lambda needs an effectively final copy of the iterator, which changes on
                // every pass.
                final String it = iterator;
                var response = client.getRecords(b -> b.shardIterator(it));
                for (Record record : response.records()) {
                    received.add(record.partitionKey() + " " + record.data().asUtf8String());
                }
                iterator = response.nextShardIterator();
                Thread.sleep(200);
            }
            assertEquals(List.of("nokey \"one\"", "nokey \"two\"", "nokey \"three\""), received, server.log());
            assertEquals(0, server.stop());
        }
    }

    @Test
    void refusedPutEndsTheServerWithCodeOne() throws Exception {
        // No stream is created, so the sink's put fails with ResourceNotFoundException and the
        // server exits with code 1.
        try (ServerProcess server = startServer("nosuchstream")) {
            assertEquals(1, server.awaitExit());
            assertTrue(server.log().contains("ResourceNotFoundException"), server.log());
        }
    }
}
