package io.debezium.server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The packaged server, started as a user starts it: {@code java -jar} in a folder whose
 * {@code config/application.properties} holds the settings.
 */
public class ServerProcess implements AutoCloseable {

    /**
     * Made absolute because the server process runs in its own folder, where this relative path
     * would not resolve.
     */
    public static final Path JAR = Paths.get("target/debezium-server-dist-1.9.2.Final-runner.jar").toAbsolutePath();

    private final Path dir;
    private final Process process;
    public final int port;

    public ServerProcess(Path dir, Map<String, String> settings) throws IOException {
        this(dir, settings, Map.of(), null);
    }

    /**
     * @param environment added to the server's environment
     * @param userClassPath when set, the server starts from {@code Main} with these classes (a user's beans) beside the jar
     */
    public ServerProcess(Path dir, Map<String, String> settings, Map<String, String> environment, String userClassPath) throws IOException {
        this.dir = dir;
        // The port is picked before start, so the settings can name it and get() can reach it.
        this.port = freePort();
        // The server binds to loopback only, which is the address get() uses.
        final StringBuilder config = new StringBuilder("quarkus.http.port=" + port + "\nquarkus.http.host=127.0.0.1\n");
        // Settings are written as key=value lines without escaping, so a value must not contain
        // line breaks.
        settings.forEach((k, v) -> config.append(k).append('=').append(v).append('\n'));
        // The server reads config/application.properties relative to its working directory, which
        // is set to dir below.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/application.properties"), config);
        final ProcessBuilder builder = userClassPath == null ? new ProcessBuilder("java", "-jar", JAR.toString())
                : new ProcessBuilder("java", "-cp", JAR + File.pathSeparator + userClassPath, "io.debezium.server.Main");
        builder.environment().putAll(environment);
        // stdout and stderr go together into server.log, which log() reads back for failure
        // messages.
        process = builder.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile()).start();
    }

    /** Settings that read the lines of a file, each line a record of topic {@code lines}, its value a JSON string. */
    public static Map<String, String> fileSource(Path dir, Path input) {
        final Map<String, String> settings = new HashMap<>();
        settings.put("debezium.source.connector.class", "org.apache.kafka.connect.file.FileStreamSourceConnector");
        settings.put("debezium.source.file", input.toString());
        settings.put("debezium.source.topic", "lines");
        // With schemas off, each value is the plain JSON string and not wrapped in a schema
        // envelope.
        settings.put("debezium.source.value.converter.schemas.enable", "false");
        // Offsets are stored in dir, so a fresh dir reads the file from its first line.
        settings.put("debezium.source.offset.storage.file.filename", dir.resolve("offsets.dat").toString());
        return settings;
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; the socket is closed before the port is
        // returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public HttpResponse<String> get(String path) throws IOException, InterruptedException {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Waits until the server answers on its port; fails when it ends first. */
    public ServerProcess awaitStarted() throws Exception {
        // Polls every 200 ms for up to 60 s.
        final long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            // A server that has already exited fails the wait at once, with its exit code and log.
            if (!process.isAlive()) {
                throw new AssertionError("server ended with " + process.exitValue() + ":\n" + log());
            }
            try {
                get("/q/health/started");
                return this;
            }
            catch (IOException e) {
                Thread.sleep(200);
            }
        }
        throw new AssertionError("server did not start:\n" + log());
    }

    /** Sends SIGTERM and returns the exit code. */
    public int stop() throws InterruptedException {
        // A normal termination request, so the server's shutdown runs and sets the exit code.
        process.destroy();
        return awaitExit();
    }

    public int awaitExit() throws InterruptedException {
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            // The process is killed before failing so that it does not outlive the test.
            process.destroyForcibly();
            throw new AssertionError("server did not end");
        }
        return process.exitValue();
    }

    public String log() throws IOException {
        return Files.readString(dir.resolve("server.log"));
    }

    @Override
    public void close() {
        // A forced kill, which does nothing if the process has already ended.
        process.destroyForcibly();
    }
}
