/*
 * Produces each change event to the Kafka topic found by mapping its destination, passing key and
 * value through as they are. The producer is a resolvable CustomConsumerBuilder-qualified
 * KafkaProducer if one exists; otherwise start builds one from every setting under
 * debezium.sink.kafka.producer. stop closes the producer. handleBatch first sends all records
 * without waiting, then waits on the futures in list order, marking each record processed once its
 * own send has completed.
 */
package io.debezium.server.kafka;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder;

/**
 * Sends change events to Kafka topics, one topic a destination.
 */
@Named("kafka")
@Dependent
public class KafkaChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(KafkaChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.kafka.";
    private static final String PROP_PREFIX_PRODUCER = PROP_PREFIX + "producer.";

    private KafkaProducer<Object, Object> producer;

    @Inject
    @CustomConsumerBuilder
    Instance<KafkaProducer<Object, Object>> customKafkaProducer;

    @PostConstruct
    void start() {
        if (customKafkaProducer.isResolvable()) {
            producer = customKafkaProducer.get();
            LOGGER.infof("Obtained custom configured KafkaProducer '%s'", producer);
            return;
        }
        // debezium.sink.kafka.producer.bootstrap.servers reaches the producer as
        // bootstrap.servers; no serializers are set here, so they must also come from these
        // settings.
        producer = new KafkaProducer<>(getConfigSubset(ConfigProvider.getConfig(), PROP_PREFIX_PRODUCER));
        LOGGER.info("Kafka producer started");
    }

    @PreDestroy
    void stop() {
        if (producer != null) {
            // Waits at most 5 seconds for pending sends; producer is null when start never got as
            // far as assigning one.
            producer.close(Duration.ofSeconds(5));
        }
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        final List<Future<RecordMetadata>> sends = new ArrayList<>(records.size());
        for (ChangeEvent<Object, Object> record : records) {
            // Sending everything before waiting lets the producer group records into requests
            // instead of sending one at a time.
            sends.add(producer.send(new ProducerRecord<>(streamNameMapper.map(record.destination()), record.key(), record.value())));
        }
        for (int i = 0; i < records.size(); i++) {
            try {
                // Because the futures are waited on in list order, record i is marked processed
                // only after it and every record before it are acknowledged.
                sends.get(i).get();
            }
            catch (ExecutionException e) {
                // Records before the failed one stay marked processed; the cause is unwrapped so
                // the Kafka error is reported directly.
                throw new RuntimeException("Failed to send record to Kafka", e.getCause());
            }
            committer.markProcessed(records.get(i));
        }
        committer.markBatchFinished();
    }
}
