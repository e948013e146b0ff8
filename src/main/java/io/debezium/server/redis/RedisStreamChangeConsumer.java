/*
 * Appends change events to Redis streams, one XADD per event keyed by the mapped destination, sent
 * in pipelines of at most batchSize entries. connect only reads the address and credentials; the
 * connection itself is opened lazily by send and dropped by close. When the connection fails, send
 * closes it, sleeps, doubles the delay up to maxRetryDelay and resends the whole chunk.
 * handleBatch marks each chunk processed as soon as its pipeline succeeds.
 */
package io.debezium.server.redis;

import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.inject.Named;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.StreamEntryID;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Appends each change event to the Redis stream named after its destination, a pipeline of
 * {@code batchSize} entries at a time; it connects at the first send and, while Redis cannot be reached,
 * retries with a growing delay.
 */
@Named("redis")
@Dependent
public class RedisStreamChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(RedisStreamChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.redis.";

    private HostAndPort address;
    private String user;
    private String password;
    /**
     * Null whenever there is no open connection; send opens it on demand and close resets it.
     */
    private Jedis client;

    @ConfigProperty(name = PROP_PREFIX + "batch.size", defaultValue = "500")
    Integer batchSize;

    @ConfigProperty(name = PROP_PREFIX + "retry.initial.delay.ms", defaultValue = "300")
    Integer initialRetryDelay;

    @ConfigProperty(name = PROP_PREFIX + "retry.max.delay.ms", defaultValue = "10000")
    Integer maxRetryDelay;

    @ConfigProperty(name = PROP_PREFIX + "null.key", defaultValue = "default")
    String nullKey;

    @ConfigProperty(name = PROP_PREFIX + "null.value", defaultValue = "default")
    String nullValue;

    @ConfigProperty(name = PROP_PREFIX + "ssl.enabled", defaultValue = "false")
    boolean sslEnabled;

    @PostConstruct
    void connect() {
        final Config config = ConfigProvider.getConfig();
        // getValue throws if "debezium.sink.redis.address" is unset, so the address is required,
        // while user and password may be absent and stay null.
        address = HostAndPort.from(config.getValue(PROP_PREFIX + "address", String.class));
        user = config.getOptionalValue(PROP_PREFIX + "user", String.class).orElse(null);
        password = config.getOptionalValue(PROP_PREFIX + "password", String.class).orElse(null);
        LOGGER.infof("Using Redis at '%s'", address);
    }

    private void open() {
        // The connection is built with the configured credentials and the sslEnabled flag.
        client = new Jedis(address, DefaultJedisClientConfig.builder().user(user).password(password).ssl(sslEnabled).build());
    }

    @PreDestroy
    void close() {
        if (client != null) {
            try {
                client.close();
            }
            catch (JedisException e) {
                LOGGER.debug("Closing a broken Redis connection", e);
            }
            // Clearing the field makes the next send attempt open a new connection.
            client = null;
        }
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        // Example: 1200 records with batchSize 500 give chunks [0,500), [500,1000) and
        // [1000,1200).
        for (int from = 0; from < records.size(); from += batchSize) {
            final List<ChangeEvent<Object, Object>> chunk = records.subList(from, Math.min(from + batchSize, records.size()));
            send(chunk);
            // Each chunk is committed right after its own send, so if a later chunk fails, the
            // earlier chunks stay marked processed.
            for (ChangeEvent<Object, Object> record : chunk) {
                committer.markProcessed(record);
            }
        }
        committer.markBatchFinished();
    }

    private void send(List<ChangeEvent<Object, Object>> chunk) throws InterruptedException {
        // The delay restarts at initialRetryDelay for each chunk.
        int delay = initialRetryDelay;
        while (true) {
            try {
                if (client == null) {
                    open();
                }
                final Pipeline pipeline = client.pipelined();
                for (ChangeEvent<Object, Object> record : chunk) {
                    // StreamEntryID.NEW_ENTRY lets Redis assign the entry id; each entry has a
                    // single field whose name is the key (or nullKey) and whose value is the value
                    // (or nullValue).
                    pipeline.xadd(streamNameMapper.map(record.destination()), StreamEntryID.NEW_ENTRY, Collections.singletonMap(
                            record.key() != null ? getString(record.key()) : nullKey,
                            record.value() != null ? getString(record.value()) : nullValue));
                }
                // A command error comes back as a result object rather than being thrown, so it is
                // rethrown here; JedisDataException is not a connection error, so it leaves send
                // without a retry.
                for (Object result : pipeline.syncAndReturnAll()) {
                    if (result instanceof JedisDataException) {
                        throw (JedisDataException) result;
                    }
                }
                LOGGER.debugf("Sent a pipeline of %d entries", chunk.size());
                return;
            }
            catch (JedisConnectionException e) {
                LOGGER.warnf("Lost connection to Redis at '%s' (%s), retrying in %d ms", address, e.getMessage(), delay);
                close();
                Thread.sleep(delay);
                // With the defaults the sleeps run 300, 600, 1200, 2400, 4800 and 9600 ms, then
                // 10000 ms for every later attempt; an interrupt during the sleep leaves
                // handleBatch with InterruptedException.
                delay = Math.min(delay * 2, maxRetryDelay);
            }
        }
    }
}
