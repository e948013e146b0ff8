/*
 * Runs the change-capture engine for the life of the application. start resolves the sink bean
 * named by debezium.sink.type and builds a JSON engine from every debezium.source.* setting with
 * that prefix removed. The injected liveness bean serves as both the connector callback and the
 * completion callback, and the engine runs on one dedicated thread. On shutdown, stop closes the
 * engine, waits for that thread and then destroys the sink bean, so it relies on the fields start
 * filled in. connectorCompleted turns a ConnectorCompletedEvent into the process exit code.
 */
package io.debezium.server;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.health.Liveness;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.engine.format.Json;
import io.debezium.server.events.ConnectorCompletedEvent;
import io.quarkus.runtime.Quarkus;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.Startup;

/**
 * Runs the engine with the source connector of the {@code debezium.source.*} settings and hands its records
 * to the sink named by {@code debezium.sink.type}.
 */
@ApplicationScoped
@Startup
public class DebeziumServer {

    private static final Logger LOGGER = Logger.getLogger(DebeziumServer.class);

    private static final String PROP_PREFIX = "debezium.";
    private static final String PROP_SOURCE_PREFIX = PROP_PREFIX + "source.";
    private static final String PROP_SINK_TYPE = PROP_PREFIX + "sink.type";

    /**
     * One named thread is enough because the engine is a single Runnable submitted once in start;
     * stop waits on this executor.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "debezium-engine"));
    /**
     * Exit code handed to Quarkus; it only ever moves from 0 to 1 and is never reset.
     */
    private int returnCode = 0;

    @Inject
    BeanManager beanManager;

    @Inject
    @Liveness
    ConnectorLifecycle health;

    /**
     * Kept so stop can destroy the sink through the same bean and creational context that created
     * it.
     */
    private Bean<DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>>> consumerBean;
    private CreationalContext<DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>>> consumerBeanCreationalContext;
    private DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> consumer;
    private DebeziumEngine<?> engine;

    @PostConstruct
    @SuppressWarnings("unchecked")
    public void start() {
        final Config config = ConfigProvider.getConfig();
        final String name = config.getOptionalValue(PROP_SINK_TYPE, String.class)
                .orElseThrow(() -> new IllegalStateException("No sink type is set in the '" + PROP_SINK_TYPE + "' property"));
        // resolve returns null when no bean carries that name, and the next check turns that into
        // a startup failure; several matching beans make resolve throw instead.
        consumerBean = (Bean<DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>>>) beanManager.resolve(beanManager.getBeans(name));
        if (consumerBean == null) {
            throw new IllegalStateException("No Debezium consumer named '" + name + "' is available");
        }
        consumerBeanCreationalContext = beanManager.createCreationalContext(consumerBean);
        consumer = consumerBean.create(consumerBeanCreationalContext);
        LOGGER.infof("Consumer '%s' instantiated", consumer.getClass().getName());

        final Properties props = new Properties();
        // For example, debezium.source.connector.class reaches the engine as connector.class;
        // names whose value is absent are skipped.
        for (String propName : config.getPropertyNames()) {
            if (propName.startsWith(PROP_SOURCE_PREFIX)) {
                config.getOptionalValue(propName, String.class)
                        .ifPresent(value -> props.setProperty(propName.substring(PROP_SOURCE_PREFIX.length()), value));
            }
        }
        // The liveness bean is cast to both callback interfaces, so it must implement both or
        // startup fails with a ClassCastException.
        engine = DebeziumEngine.create(Json.class)
                .using(props)
                .using((DebeziumEngine.ConnectorCallback) health)
                .using((DebeziumEngine.CompletionCallback) health)
                .notifying(consumer)
                .build();
        executor.execute(engine);
        LOGGER.info("Engine executor started");
    }

    public void stop(@Observes ShutdownEvent event) {
        try {
            LOGGER.info("Received request to stop the engine");
            engine.close();
            executor.shutdown();
            if (!executor.awaitTermination(30, TimeUnit.SECONDS)) {
                LOGGER.warn("The engine did not stop in time");
            }
        }
        catch (Exception e) {
            LOGGER.error("Exception while shutting down Debezium", e);
        }
        // Reached even when closing or waiting threw, because those exceptions are caught above,
        // so the sink is destroyed after the engine was asked to stop.
        consumerBean.destroy(consumer, consumerBeanCreationalContext);
    }

    public void connectorCompleted(@Observes ConnectorCompletedEvent event) {
        if (!event.isSuccess()) {
            returnCode = 1;
        }
        // Starts application shutdown, which leads to stop; for example, an event with isSuccess()
        // false gives exit code 1.
        Quarkus.asyncExit(returnCode);
    }
}
