package io.debezium.server;

import io.quarkus.runtime.Quarkus;
import io.quarkus.runtime.annotations.QuarkusMain;

import sun.misc.Signal;

@QuarkusMain
public class Main {

    public static void main(String... args) {
        // SIGTERM is a requested stop: the server shuts down and ends with code 0
        Signal.handle(new Signal("TERM"), signal -> System.exit(0));
        Quarkus.run(args);
    }
}
