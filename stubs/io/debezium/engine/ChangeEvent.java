/*
 * Stand-in for Debezium's change event type (see DebeziumEngine): one record of the source,
 * its key and value, and the name of the stream it belongs to.
 */
package io.debezium.engine;

public interface ChangeEvent<K, V> {
    K key();

    V value();

    String destination();
}
