package io.debezium.server;

/**
 * Maps the destination of a change event to the name of the stream a sink writes it to.
 */
public interface StreamNameMapper {
    /**
     * Takes a record's destination and gives back the stream or subject name.
     */
    String map(String topic);
}
