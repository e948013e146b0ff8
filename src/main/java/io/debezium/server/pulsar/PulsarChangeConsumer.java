/*
 * Publishes each change event to a Pulsar topic chosen by streamNameMapper from the event's
 * destination, using one string producer per topic. connect builds the shared client from the
 * "client." config subset and keeps the "producer." subset for producers that are created lazily,
 * then reused. handleBatch sends asynchronously and waits for every send before it commits. close
 * shuts every producer and then the client.
 */
package io.debezium.server.pulsar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.inject.Named;

import org.apache.pulsar.client.api.MessageId;
import org.apache.pulsar.client.api.Producer;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.PulsarClientException;
import org.apache.pulsar.client.api.Schema;
import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;

/**
 * Sends change events to Pulsar topics through one producer a topic, created on first use.
 */
@Named("pulsar")
@Dependent
public class PulsarChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(PulsarChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.pulsar.";
    private static final String PROP_CLIENT_PREFIX = PROP_PREFIX + "client.";
    private static final String PROP_PRODUCER_PREFIX = PROP_PREFIX + "producer.";

    /**
     * Producers are cached by mapped topic name, so each topic gets a producer only on its first
     * event and every later event reuses it.
     */
    private final Map<String, Producer<String>> producers = new HashMap<>();
    private PulsarClient client;
    /**
     * Kept from connect so every producer created later gets the same settings.
     */
    private Map<String, Object> producerConfig;

    @ConfigProperty(name = PROP_PREFIX + "null.key", defaultValue = "default")
    String nullKey;

    @PostConstruct
    void connect() {
        final Config config = ConfigProvider.getConfig();
        producerConfig = getConfigSubset(config, PROP_PRODUCER_PREFIX);
        try {
            // A failure to build the client is rethrown unchecked, so the consumer cannot finish
            // starting without a client.
            client = PulsarClient.builder().loadConf(getConfigSubset(config, PROP_CLIENT_PREFIX)).build();
        }
        catch (PulsarClientException e) {
            throw new RuntimeException("Failed to create the Pulsar client", e);
        }
        LOGGER.info("Pulsar client created");
    }

    @PreDestroy
    void close() {
        try {
            // Producers are closed before the client they were created from; a close failure is
            // logged, not thrown.
            for (Producer<String> producer : producers.values()) {
                producer.close();
            }
            client.close();
        }
        catch (PulsarClientException e) {
            LOGGER.warn("Exception while closing the Pulsar client", e);
        }
    }

    private Producer<String> producer(String topic) {
        Producer<String> producer = producers.get(topic);
        if (producer == null) {
            try {
                // The producer uses Schema.STRING, matching the String keys and values built in
                // handleBatch.
                producer = client.newProducer(Schema.STRING).loadConf(producerConfig).topic(topic).create();
            }
            catch (PulsarClientException e) {
                throw new RuntimeException("Failed to create a Pulsar producer for topic '" + topic + "'", e);
            }
            producers.put(topic, producer);
            LOGGER.infof("Created producer for topic '%s'", topic);
        }
        return producer;
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        final List<CompletableFuture<MessageId>> sends = new ArrayList<>(records.size());
        for (ChangeEvent<Object, Object> record : records) {
            // A null key is replaced by nullKey ("default" unless configured), while a null value
            // is sent as null, not replaced.
            sends.add(producer(streamNameMapper.map(record.destination())).newMessage()
                    .key(record.key() != null ? getString(record.key()) : nullKey)
                    .value(record.value() != null ? getString(record.value()) : null)
                    .sendAsync());
        }
        // join waits for every send; if any one failed it throws, so no record of the batch is
        // marked processed and the batch is not finished.
        CompletableFuture.allOf(sends.toArray(new CompletableFuture[0])).join();
        // Commits happen only after all sends of the batch have completed.
        for (ChangeEvent<Object, Object> record : records) {
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }
}
