/*
 * Runs the packaged server with the file source and the redis sink against a redis-server process
 * on a free loopback port, with user alice as the only enabled user. The server writes each input
 * line to a Redis stream, and entries() reads that stream back over its own connection, polling
 * until the expected count arrives. The tests cover pipelines split by batch size, doubling retry
 * delays while Redis is not yet running, and a stream name mapper supplied through a service file
 * on the server's class path.
 */
package io.debezium.server.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.enterprise.context.spi.CreationalContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import io.debezium.server.ServerProcess;
import io.debezium.server.StreamNameMapper;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.resps.StreamEntry;

/**
 * Runs the packaged server with the file source and the redis sink against Debian's redis-server.
 */
public class RedisSinkTest {

    @TempDir
    Path dir;

    /**
     * Chosen when the test instance is built, so the server can be configured with it before
     * redis-server is started.
     */
    private final int redisPort = freePort();
    private Process redis;

    /**
     * Wraps the checked exception so the method can serve a field initializer.
     */
    private static int freePort() {
        try {
            return ServerProcess.freePort();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts redis-server on loopback with the user {@code alice}, password {@code secret}. */
    private void startRedis() throws Exception {
        // --save "" and --appendonly no keep data in memory only; the default user is off, and
        // alice gets all keys (~*), channels (&*) and commands (+@all).
        redis = new ProcessBuilder("redis-server", "--port", "" + redisPort, "--bind", "127.0.0.1", "--save", "", "--appendonly", "no",
                "--dir", dir.toString(), "--user", "default", "off", "--user", "alice", "on", ">secret", "~*", "&*", "+@all").redirectErrorStream(true)
                .redirectOutput(dir.resolve("redis.log").toFile()).start();
    }

    @AfterEach
    void stopRedis() throws Exception {
        // Null when a test fails before startRedis.
        if (redis != null) {
            redis.destroy();
            redis.waitFor();
        }
    }

    private Map<String, String> settings(String... lines) throws Exception {
        Path input = dir.resolve("input.txt");
        // Writes each argument as a line, ending with a line separator.
        Files.write(input, List.of(lines));
        Map<String, String> settings = ServerProcess.fileSource(dir, input);
        settings.put("debezium.sink.type", "redis");
        settings.put("debezium.sink.redis.address", "127.0.0.1:" + redisPort);
        settings.put("debezium.sink.redis.user", "alice");
        settings.put("debezium.sink.redis.password", "secret");
        settings.put("debezium.sink.redis.null.key", "nokey");
        return settings;
    }

    /** Polls the stream until it holds {@code count} entries, returned as "field=value". */
    private List<String> entries(String stream, int count) throws Exception {
        List<String> result = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 60_000;
        do {
            // Sleeps before each read, including the first, and rereads the whole stream, so the
            // list is cleared each round.
            Thread.sleep(200);
            result.clear();
            try (Jedis jedis = new Jedis(new HostAndPort("127.0.0.1", redisPort), DefaultJedisClientConfig.builder().user("alice").password("secret").build())) {
                for (StreamEntry entry : jedis.xrange(stream, "-", "+")) {
                    // Each field of each entry becomes one item; with one field per entry the list
                    // keeps stream order.
                    entry.getFields().forEach((k, v) -> result.add(k + "=" + v));
                }
            }
            catch (JedisConnectionException e) {
                // not up yet
            }
        } while (result.size() < count && System.currentTimeMillis() < deadline);
        // After the deadline the partial list is returned, so the caller's assertion shows what
        // arrived; with count 0 the loop runs once.
        return result;
    }

    @Test
    void deliversEachLineInOrderInPipelinesOfBatchSize() throws Exception {
        startRedis();
        Map<String, String> settings = settings("one", "two", "three", "four", "five");
        // Five lines with batch size 2 should go out as pipelines of 2, 2 and 1.
        settings.put("debezium.sink.redis.batch.size", "2");
        // The pipeline messages counted below are logged at DEBUG.
        settings.put("quarkus.log.category.\"io.debezium.server.redis\".level", "DEBUG");
        try (ServerProcess server = new ServerProcess(dir, settings).awaitStarted()) {
            assertEquals(List.of("nokey=\"one\"", "nokey=\"two\"", "nokey=\"three\"", "nokey=\"four\"", "nokey=\"five\""), entries("lines", 5));
            assertEquals(0, server.stop());
            String log = server.log();
            // split with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts,
            // hence the minus one.
            assertEquals(2, log.split("Sent a pipeline of 2 entries", -1).length - 1, log);
            assertEquals(1, log.split("Sent a pipeline of 1 entries", -1).length - 1, log);
        }
    }

    @Test
    void waitsWithDoublingDelayUntilRedisIsBack() throws Exception {
        Map<String, String> settings = settings("one", "two");
        settings.put("debezium.sink.redis.retry.initial.delay.ms", "100");
        settings.put("debezium.sink.redis.retry.max.delay.ms", "400");
        // Redis is not started yet, so the sink must retry from its first write.
        try (ServerProcess server = new ServerProcess(dir, settings).awaitStarted()) {
            long deadline = System.currentTimeMillis() + 60_000;
            // Waits for the delay to reach the 400 ms cap: 100, doubled to 200, then 400.
            while (!server.log().contains("retrying in 400 ms") && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            String log = server.log();
            // (?s) lets the dot cross line breaks; the pattern demands the three delays in this
            // order.
            assertTrue(log.matches("(?s).*retrying in 100 ms.*retrying in 200 ms.*retrying in 400 ms.*"), log);
            startRedis();
            assertEquals(List.of("nokey=\"one\"", "nokey=\"two\""), entries("lines", 2));
            assertEquals(0, server.stop());
        }
    }

    @Test
    void usersStreamNameMapperRenamesTheStream() throws Exception {
        startRedis();
        Path services = dir.resolve("user/META-INF/services");
        Files.createDirectories(services);
        // The service file names UserProvider as a ComponentsProvider, so a ServiceLoader lookup
        // of ComponentsProvider on the server's class path finds it.
        Files.writeString(services.resolve(ComponentsProvider.class.getName()), UserProvider.class.getName());
        // The compiled test classes supply UserProvider, and the user folder supplies the service
        // file.
        String classPath = Paths.get("target/test-classes").toAbsolutePath() + File.pathSeparator + dir.resolve("user");
        try (ServerProcess server = new ServerProcess(dir, settings("one"), Map.of(), classPath).awaitStarted()) {
            assertEquals(List.of("nokey=\"one\""), entries("renamed.lines", 1));
            // Count 0 means a single read; an empty plain stream shows the line went only to the
            // renamed one.
            assertEquals(List.of(), entries("lines", 0));
            assertEquals(0, server.stop());
        }
    }

    /** A user's components provider: one bean, a stream name mapper that prefixes {@code renamed.}. */
    public static class UserProvider implements ComponentsProvider {

        @Override
        public Components getComponents() {
            // get builds a new mapper on every call instead of caching one.
            InjectableBean<StreamNameMapper> bean = new InjectableBean<>() {
                public String getIdentifier() {
                    return "user-stream-name-mapper";
                }

                public Set getTypes() {
                    return Set.of(StreamNameMapper.class);
                }

                public Class<?> getBeanClass() {
                    return UserProvider.class;
                }

                public StreamNameMapper create(CreationalContext<StreamNameMapper> context) {
                    // For example, the topic lines maps to renamed.lines.
                    return topic -> "renamed." + topic;
                }

                public StreamNameMapper get(CreationalContext<StreamNameMapper> context) {
                    return create(context);
                }
            };
            // Only this bean is registered; the other lists and the map are empty.
            return new Components(List.of(bean), List.of(), List.of(), Map.of());
        }
    }
}
