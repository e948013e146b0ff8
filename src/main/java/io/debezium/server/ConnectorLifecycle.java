/*
 * Receives the engine's connector, task and completion callbacks, logs each one, fires a matching
 * CDI event for observers, and answers liveness health checks. The only state is the live flag. It
 * starts true, and handle sets it false when the connector completes, whether or not that
 * succeeded; from then on every health check reports DOWN. The flag is volatile because handle
 * writes it and call reads it, and these may run on different threads.
 */
package io.debezium.server;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Liveness;
import org.jboss.logging.Logger;

import io.debezium.engine.DebeziumEngine;
import io.debezium.server.events.ConnectorCompletedEvent;
import io.debezium.server.events.ConnectorStartedEvent;
import io.debezium.server.events.ConnectorStoppedEvent;
import io.debezium.server.events.TaskStartedEvent;
import io.debezium.server.events.TaskStoppedEvent;

/**
 * Turns what the engine reports into CDI events, and is the server's liveness check:
 * UP until the connector has completed.
 */
@Liveness
@ApplicationScoped
public class ConnectorLifecycle implements HealthCheck, DebeziumEngine.ConnectorCallback, DebeziumEngine.CompletionCallback {

    private static final Logger LOGGER = Logger.getLogger(ConnectorLifecycle.class);

    private volatile boolean live = true;

    @Inject
    Event<ConnectorStartedEvent> connectorStartedEvent;

    @Inject
    Event<ConnectorStoppedEvent> connectorStoppedEvent;

    @Inject
    Event<TaskStartedEvent> taskStartedEvent;

    @Inject
    Event<TaskStoppedEvent> taskStoppedEvent;

    @Inject
    Event<ConnectorCompletedEvent> connectorCompletedEvent;

    @Override
    public void connectorStarted() {
        LOGGER.debug("Connector started");
        // CDI fire notifies synchronous observers before it returns, so a slow observer delays the
        // return of this callback.
        connectorStartedEvent.fire(new ConnectorStartedEvent());
    }

    @Override
    public void connectorStopped() {
        LOGGER.debug("Connector stopped");
        connectorStoppedEvent.fire(new ConnectorStoppedEvent());
    }

    @Override
    public void taskStarted() {
        LOGGER.debug("Task started");
        taskStartedEvent.fire(new TaskStartedEvent());
    }

    @Override
    public void taskStopped() {
        LOGGER.debug("Task stopped");
        taskStoppedEvent.fire(new TaskStoppedEvent());
    }

    @Override
    public void handle(boolean success, String message, Throwable error) {
        LOGGER.infof("Connector completed: success = '%s', message = '%s', error = '%s'", success, message, error);
        // Set before the event is fired, so a health check made while completion observers are
        // still running already reports DOWN.
        live = false;
        connectorCompletedEvent.fire(new ConnectorCompletedEvent(success, message, error));
    }

    @Override
    public HealthCheckResponse call() {
        LOGGER.tracef("Healthcheck called - live = '%s'", live);
        // status(true) gives UP and status(false) gives DOWN, reported under the check name
        // debezium.
        return HealthCheckResponse.named("debezium").status(live).build();
    }
}
