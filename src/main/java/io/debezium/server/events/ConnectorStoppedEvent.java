package io.debezium.server.events;

/**
 * Fired by {@link io.debezium.server.ConnectorLifecycle} when the engine reports it.
 */
public class ConnectorStoppedEvent {
}
