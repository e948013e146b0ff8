/*
 * Writes each change event into the Kinesis stream found by mapping its destination, with one
 * synchronous PutRecord call per event in list order. The client is a resolvable
 * CustomConsumerBuilder-qualified KinesisClient if one exists; otherwise connect builds it from
 * the region setting, the named credentials profile and an optional endpoint override. close shuts
 * the client. Each record is marked processed right after its own put returns, so a failure leaves
 * earlier records marked and the rest not.
 */
package io.debezium.server.kinesis;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder;

import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;
import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.kinesis.KinesisClient;
import software.amazon.awssdk.services.kinesis.KinesisClientBuilder;
import software.amazon.awssdk.services.kinesis.model.PutRecordRequest;

/**
 * Puts each change event into the Kinesis stream named after its destination.
 */
@Named("kinesis")
@Dependent
public class KinesisChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(KinesisChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.kinesis.";

    private KinesisClient client;

    /**
     * Injected before connect runs, so the profile is known when the client is built; it goes
     * unused when a custom client is supplied.
     */
    @ConfigProperty(name = PROP_PREFIX + "credentials.profile", defaultValue = "default")
    String credentialsProfile;

    /**
     * Used as the partition key of every record whose key is null, so all such records share one
     * partition key.
     */
    @ConfigProperty(name = PROP_PREFIX + "null.key", defaultValue = "default")
    String nullKey;

    @Inject
    @CustomConsumerBuilder
    Instance<KinesisClient> customClient;

    @PostConstruct
    void connect() {
        if (customClient.isResolvable()) {
            client = customClient.get();
            LOGGER.infof("Obtained custom configured KinesisClient '%s'", client);
            return;
        }
        final Config config = ConfigProvider.getConfig();
        final KinesisClientBuilder builder = KinesisClient.builder()
                .region(Region.of(config.getValue(PROP_PREFIX + "region", String.class)))
                .credentialsProvider(ProfileCredentialsProvider.create(credentialsProfile));
        final Optional<String> endpoint = config.getOptionalValue(PROP_PREFIX + "endpoint", String.class);
        // Without an endpoint setting the client uses the default endpoint of the region; with
        // one, every call goes to the given URI.
        endpoint.ifPresent(uri -> builder.endpointOverride(URI.create(uri)));
        client = builder.build();
        LOGGER.info("Using default KinesisClient");
    }

    @PreDestroy
    void close() {
        client.close();
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        for (ChangeEvent<Object, Object> record : records) {
            client.putRecord(PutRecordRequest.builder()
                    .streamName(streamNameMapper.map(record.destination()))
                    .partitionKey(record.key() != null ? getString(record.key()) : nullKey)
                    .data(SdkBytes.fromByteArray(record.value() != null ? getBytes(record.value()) : new byte[0]))
                    .build());
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }
}
