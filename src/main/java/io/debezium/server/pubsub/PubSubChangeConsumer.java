/*
 * Publishes the value of each change event to the Pub/Sub topic found by mapping its destination,
 * in the project given by project.id. connect reads the batching, flow control and retry settings
 * once into shared objects and, when an address is set, opens a plaintext gRPC channel. publisher
 * builds one Publisher per topic on first use from these objects and caches it. handleBatch
 * publishes every record, waits for all results together, and only then marks the records
 * processed. close shuts down each cached publisher, waiting up to a minute for each, and then the
 * channel.
 */
package io.debezium.server.pubsub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.inject.Named;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;
import org.threeten.bp.Duration;

import com.google.api.core.ApiFuture;
import com.google.api.core.ApiFutures;
import com.google.api.gax.batching.BatchingSettings;
import com.google.api.gax.batching.FlowControlSettings;
import com.google.api.gax.batching.FlowController.LimitExceededBehavior;
import com.google.api.gax.core.NoCredentialsProvider;
import com.google.api.gax.grpc.GrpcTransportChannel;
import com.google.api.gax.retrying.RetrySettings;
import com.google.api.gax.rpc.FixedTransportChannelProvider;
import com.google.cloud.pubsub.v1.Publisher;
import com.google.protobuf.ByteString;
import com.google.pubsub.v1.PubsubMessage;
import com.google.pubsub.v1.TopicName;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

/**
 * Publishes the value of each change event to the Pub/Sub topic named after its destination, ordered by
 * its key when ordering is enabled.
 */
@Named("pubsub")
@Dependent
public class PubSubChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(PubSubChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.pubsub.";

    private String projectId;
    /**
     * Non-null only when an address is configured; publishers then use this channel and send no
     * credentials.
     */
    private ManagedChannel channel;
    private BatchingSettings batchingSettings;
    private RetrySettings retrySettings;
    /**
     * One publisher per topic name, built by publisher and reused across batches; handleBatch
     * clears the map after a failed publish.
     */
    private final Map<String, Publisher> publishers = new HashMap<>();

    /**
     * When true, each message carries an ordering key taken from the record key, and publishers
     * are built with message ordering enabled.
     */
    @ConfigProperty(name = PROP_PREFIX + "ordering.enabled", defaultValue = "true")
    Boolean orderingEnabled;

    @ConfigProperty(name = PROP_PREFIX + "batch.element.count.threshold", defaultValue = "100")
    Integer batchElementCountThreshold;

    /**
     * In bytes; with the defaults, a batch is sent once its messages reach 1000 bytes, even if
     * fewer than 100 messages are waiting.
     */
    @ConfigProperty(name = PROP_PREFIX + "batch.request.byte.threshold", defaultValue = "1000")
    Integer batchRequestByteThreshold;

    /**
     * Milliseconds a batch may wait to fill before it is sent; the default of 1 means almost no
     * waiting.
     */
    @ConfigProperty(name = PROP_PREFIX + "batch.delay.threshold.ms", defaultValue = "1")
    Long batchDelayThresholdMs;

    /**
     * The default 10485760 bytes equals 10 MiB (10 × 1024 × 1024) of messages not yet
     * acknowledged.
     */
    @ConfigProperty(name = PROP_PREFIX + "flowcontrol.max.outstanding.bytes", defaultValue = "10485760")
    Long flowControlMaxOutstandingBytes;

    @ConfigProperty(name = PROP_PREFIX + "flowcontrol.max.outstanding.messages", defaultValue = "1000")
    Integer flowControlMaxOutstandingMessages;

    /**
     * With the defaults, retrying stops once 600000 ms, ten minutes, have passed since the first
     * attempt.
     */
    @ConfigProperty(name = PROP_PREFIX + "retry.total.timeout.ms", defaultValue = "600000")
    Long retryTotalTimeoutMs;

    @ConfigProperty(name = PROP_PREFIX + "retry.max.rpc.timeout.ms", defaultValue = "60000")
    Long retryMaxRpcTimeoutMs;

    /**
     * With the 1.3 multiplier, retry delays grow as 100, 130, 169 ms and so on, up to
     * retryMaxDelayMs.
     */
    @ConfigProperty(name = PROP_PREFIX + "retry.initial.delay.ms", defaultValue = "100")
    Integer retryInitialDelayMs;

    @ConfigProperty(name = PROP_PREFIX + "retry.max.delay.ms", defaultValue = "60000")
    Long retryMaxDelayMs;

    /**
     * The first attempt may take up to 5000 ms; each later timeout is multiplied by 1.3 (5000,
     * 6500, 8450 ms and so on) up to retryMaxRpcTimeoutMs.
     */
    @ConfigProperty(name = PROP_PREFIX + "retry.initial.rpc.timeout.ms", defaultValue = "5000")
    Integer retryInitialRpcTimeoutMs;

    /**
     * Ordering key for records whose key is null, used only with ordering enabled, so all such
     * records share one ordering sequence.
     */
    @ConfigProperty(name = PROP_PREFIX + "null.key", defaultValue = "default")
    String nullKey;

    /**
     * When false, exceeding the outstanding limits is ignored and publish does not block; when
     * true, publish blocks until enough outstanding messages complete.
     */
    @ConfigProperty(name = PROP_PREFIX + "flowcontrol.enabled", defaultValue = "false")
    Boolean flowControlEnabled;

    @ConfigProperty(name = PROP_PREFIX + "retry.delay.multiplier", defaultValue = "1.3")
    Double retryDelayMultiplier;

    @ConfigProperty(name = PROP_PREFIX + "retry.rpc.timeout.multiplier", defaultValue = "1.3")
    Double retryRpcTimeoutMultiplier;

    @PostConstruct
    void connect() {
        final Config config = ConfigProvider.getConfig();
        // project.id has no default, so getValue throws when it is missing and the bean does not
        // start.
        projectId = config.getValue(PROP_PREFIX + "project.id", String.class);
        final Optional<String> address = config.getOptionalValue(PROP_PREFIX + "address", String.class);
        // The channel uses plaintext, with no TLS.
        address.ifPresent(a -> channel = ManagedChannelBuilder.forTarget(a).usePlaintext().build());
        // Built once here and shared by every publisher created later, so changed settings take
        // effect only on restart.
        batchingSettings = BatchingSettings.newBuilder()
                .setElementCountThreshold(batchElementCountThreshold.longValue())
                .setRequestByteThreshold(batchRequestByteThreshold.longValue())
                .setDelayThreshold(Duration.ofMillis(batchDelayThresholdMs))
                .setFlowControlSettings(FlowControlSettings.newBuilder()
                        .setMaxOutstandingRequestBytes(flowControlMaxOutstandingBytes)
                        .setMaxOutstandingElementCount(flowControlMaxOutstandingMessages.longValue())
                        .setLimitExceededBehavior(flowControlEnabled ? LimitExceededBehavior.Block : LimitExceededBehavior.Ignore)
                        .build())
                .build();
        retrySettings = RetrySettings.newBuilder()
                .setTotalTimeout(Duration.ofMillis(retryTotalTimeoutMs))
                .setInitialRetryDelay(Duration.ofMillis(retryInitialDelayMs))
                .setRetryDelayMultiplier(retryDelayMultiplier)
                .setMaxRetryDelay(Duration.ofMillis(retryMaxDelayMs))
                .setInitialRpcTimeout(Duration.ofMillis(retryInitialRpcTimeoutMs))
                .setRpcTimeoutMultiplier(retryRpcTimeoutMultiplier)
                .setMaxRpcTimeout(Duration.ofMillis(retryMaxRpcTimeoutMs))
                .build();
        LOGGER.infof("Using Pub/Sub project '%s'%s, ordering %s, null key '%s', %s, %s", projectId, address.map(a -> " at " + a).orElse(""),
                orderingEnabled, nullKey, batchingSettings, retrySettings);
    }

    @PreDestroy
    void close() {
        try {
            // Shutting down a publisher sends its pending messages; awaitTermination waits up to
            // one minute per publisher, so close can take a minute for each topic.
            for (Publisher publisher : publishers.values()) {
                publisher.shutdown();
                publisher.awaitTermination(1, TimeUnit.MINUTES);
            }
        }
        catch (InterruptedException e) {
            // On interrupt, the remaining publishers are skipped and execution moves on to closing
            // the channel.
            LOGGER.warn("Interrupted while shutting down Pub/Sub publishers", e);
        }
        if (channel != null) {
            channel.shutdown();
        }
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        final List<ApiFuture<String>> publishes = new ArrayList<>();
        for (ChangeEvent<Object, Object> record : records) {
            final PubsubMessage.Builder message = PubsubMessage.newBuilder()
                    .setData(record.value() != null ? ByteString.copyFrom(getBytes(record.value())) : ByteString.EMPTY);
            if (orderingEnabled) {
                // Keys are read as strings, so a byte[] key is decoded as UTF-8; messages with one
                // key on one topic are delivered in publish order.
                message.setOrderingKey(record.key() != null ? getString(record.key()) : nullKey);
            }
            // publish returns a future at once, so every message of the batch is in flight before
            // any waiting starts.
            publishes.add(publisher(streamNameMapper.map(record.destination())).publish(message.build()));
        }
        try {
            // allAsList fails if any publish fails; the message ids that successful publishes
            // return are not used.
            ApiFutures.allAsList(publishes).get();
        }
        catch (ExecutionException e) {
            // the client never counts the messages it fails behind a failed ordering key as done, so shutdown() would wait for ever
            publishers.clear();
            // After the clear, the next batch builds fresh publishers for its topics; the cleared
            // publishers are dropped without shutdown.
            throw new RuntimeException("Failed to publish to Pub/Sub", e.getCause());
        }
        // Reached only when every publish succeeded, so a failure leaves the whole list unmarked.
        for (ChangeEvent<Object, Object> record : records) {
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }

    private Publisher publisher(String topic) {
        // Returns the publisher built for this topic by an earlier record or batch, when there is
        // one.
        Publisher publisher = publishers.get(topic);
        if (publisher == null) {
            // TopicName.of joins project and topic, so project p1 and destination orders give
            // projects/p1/topics/orders.
            final Publisher.Builder builder = Publisher.newBuilder(TopicName.of(projectId, topic))
                    .setEnableMessageOrdering(orderingEnabled)
                    .setBatchingSettings(batchingSettings)
                    .setRetrySettings(retrySettings);
            if (channel != null) {
                // With a configured address, the publisher uses that plaintext channel and no
                // credentials; otherwise the client library's default channel and credentials
                // apply.
                builder.setChannelProvider(FixedTransportChannelProvider.create(GrpcTransportChannel.create(channel)))
                        .setCredentialsProvider(NoCredentialsProvider.create());
            }
            try {
                publisher = builder.build();
            }
            catch (IOException e) {
                throw new RuntimeException("Failed to create a Pub/Sub publisher for topic '" + topic + "'", e);
            }
            // Cached only after a successful build, so a failed build is tried again on the
            // topic's next record.
            publishers.put(topic, publisher);
        }
        return publisher;
    }
}
