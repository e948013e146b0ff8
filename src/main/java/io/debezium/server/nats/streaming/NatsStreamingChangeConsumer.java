/*
 * Sink that sends each change event to NATS Streaming. connect runs once after construction. It
 * either takes a user-supplied StreamingConnection bean, or it opens a core NATS connection from
 * the url setting and lays a streaming connection with the configured cluster and client ids on
 * top of it. handleBatch publishes the records in order on that connection. close, before
 * destruction, shuts the streaming connection before the core one it runs on.
 */
package io.debezium.server.nats.streaming;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder;
import io.nats.client.Connection;
import io.nats.client.Nats;
import io.nats.streaming.NatsStreaming;
import io.nats.streaming.Options;
import io.nats.streaming.StreamingConnection;

/**
 * Publishes the value of each change event to the NATS Streaming subject named after its destination.
 */
@Named("nats-streaming")
@Dependent
public class NatsStreamingChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(NatsStreamingChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.nats-streaming.";

    /**
     * Set only when the connection is built from settings; with a user-supplied connection it
     * stays null and close skips it.
     */
    private Connection nc;
    private StreamingConnection sc;

    @Inject
    @CustomConsumerBuilder
    Instance<StreamingConnection> customStreamingConnection;

    @PostConstruct
    void connect() {
        if (customStreamingConnection.isResolvable()) {
            sc = customStreamingConnection.get();
            LOGGER.infof("Obtained custom configured StreamingConnection '%s'", sc);
            return;
        }
        final Config config = ConfigProvider.getConfig();
        // getValue throws when a setting is missing, so url, cluster.id and client.id are all
        // required when no custom connection is supplied.
        final String url = config.getValue(PROP_PREFIX + "url", String.class);
        final String clusterId = config.getValue(PROP_PREFIX + "cluster.id", String.class);
        final String clientId = config.getValue(PROP_PREFIX + "client.id", String.class);
        try {
            nc = Nats.connect(url);
            sc = NatsStreaming.connect(clusterId, clientId, new Options.Builder().natsConn(nc).build());
        }
        catch (IOException | InterruptedException e) {
            // Releases the core connection when it opened but the streaming connect failed, before
            // the failure is rethrown.
            close();
            throw new RuntimeException("Failed to connect to NATS Streaming cluster '" + clusterId + "' at " + url, e);
        }
        LOGGER.infof("Using NATS Streaming cluster '%s' at %s as client '%s'", clusterId, url, clientId);
    }

    @PreDestroy
    void close() {
        try {
            if (sc != null) {
                sc.close();
            }
            if (nc != null) {
                nc.close();
            }
        }
        catch (IOException | TimeoutException | InterruptedException e) {
            LOGGER.warn("Failed to close the NATS Streaming connection", e);
        }
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        for (ChangeEvent<Object, Object> record : records) {
            final String subject = streamNameMapper.map(record.destination());
            try {
                // A null value goes out as an empty payload; the subject is the base class's
                // mapper applied to the event destination.
                sc.publish(subject, record.value() != null ? getBytes(record.value()) : new byte[0]);
            }
            catch (IOException | TimeoutException e) {
                // A record is marked processed only after its publish succeeds; this exception
                // ends the batch, so later records stay unmarked and markBatchFinished is not
                // reached.
                throw new RuntimeException("Failed to publish to NATS Streaming subject '" + subject + "'", e);
            }
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }
}
