/*
 * Sends the values of each list of change events to one Event Hub, packing them into as few
 * size-limited EventDataBatch objects as the producer allows. The producer is a resolvable
 * CustomConsumerBuilder-qualified EventHubProducerClient if one exists; otherwise connect builds
 * it from the connection string and hub name settings. connect runs after injection and close
 * closes the producer. Records are marked processed only after every batch in the call has been
 * sent.
 */
package io.debezium.server.eventhubs;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.logging.Logger;

import com.azure.messaging.eventhubs.EventData;
import com.azure.messaging.eventhubs.EventDataBatch;
import com.azure.messaging.eventhubs.EventHubClientBuilder;
import com.azure.messaging.eventhubs.EventHubProducerClient;
import com.azure.messaging.eventhubs.models.CreateBatchOptions;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder;

/**
 * Sends the values of change events to the configured Event Hub in event batches.
 */
@Named("eventhubs")
@Dependent
public class EventHubsChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(EventHubsChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.eventhubs.";

    private EventHubProducerClient producer;
    private final CreateBatchOptions batchOptions = new CreateBatchOptions();

    @Inject
    @CustomConsumerBuilder
    Instance<EventHubProducerClient> customProducer;

    @PostConstruct
    void connect() {
        final Config config = ConfigProvider.getConfig();
        // Read before the branch, so the size limit applies to custom and built producers alike;
        // without the setting, no maximum size is set in the options.
        config.getOptionalValue(PROP_PREFIX + "maxbatchsize", Integer.class).ifPresent(batchOptions::setMaximumSizeInBytes);
        if (customProducer.isResolvable()) {
            producer = customProducer.get();
            LOGGER.infof("Obtained custom configured EventHubProducerClient '%s'", producer);
            return;
        }
        // getValue throws when hubname or connectionstring is missing, so the bean then fails to
        // construct.
        final String hubName = config.getValue(PROP_PREFIX + "hubname", String.class);
        producer = new EventHubClientBuilder()
                .connectionString(config.getValue(PROP_PREFIX + "connectionstring", String.class), hubName)
                .buildProducerClient();
        LOGGER.infof("Using Event Hub '%s'", hubName);
    }

    @PreDestroy
    void close() {
        producer.close();
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        EventDataBatch batch = producer.createBatch(batchOptions);
        for (ChangeEvent<Object, Object> record : records) {
            // A null value is sent as an event with an empty body rather than skipped.
            final EventData event = new EventData(record.value() != null ? getBytes(record.value()) : new byte[0]);
            // When an event does not fit, the full batch is sent and the event is tried in a fresh
            // one; for example, with room for 3 events, the 4th causes those 3 to be sent and
            // starts the next batch.
            if (!batch.tryAdd(event)) {
                // An empty batch is never sent; if the event did not fit even there, the second
                // tryAdd below fails because the record is too large on its own.
                if (batch.getCount() > 0) {
                    producer.send(batch);
                    batch = producer.createBatch(batchOptions);
                }
                if (!batch.tryAdd(event)) {
                    // Batches sent before this point stay sent, but no record of the list is
                    // marked processed.
                    throw new RuntimeException("Record for '" + record.destination() + "' is too large for an event batch");
                }
            }
        }
        // Sends the last, partly filled batch; nothing is sent for an empty list.
        if (batch.getCount() > 0) {
            producer.send(batch);
        }
        for (ChangeEvent<Object, Object> record : records) {
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }
}
