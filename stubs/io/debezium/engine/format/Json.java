/*
 * Stand-in for Debezium's JSON serialization format (see DebeziumEngine): records are handed on as JSON text.
 */
package io.debezium.engine.format;

public final class Json {
    private Json() {
    }
}
