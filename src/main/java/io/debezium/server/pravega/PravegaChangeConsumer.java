/*
 * Writes the value of each change event, as a UTF-8 string, into the Pravega stream found by
 * mapping its destination within one configured scope. Writers are opened on first use, one per
 * stream name, and kept in writers or txnWriters so later batches reuse them; destructor closes
 * them all, then the client factory. With transactions off, write issues every event and then
 * waits on all of them. With transactions on, writeInTransactions opens one transaction per stream
 * in the batch and commits each. Records are marked processed only after the chosen path returns.
 */
package io.debezium.server.pravega;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.Dependent;
import javax.inject.Named;

import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

import io.debezium.engine.ChangeEvent;
import io.debezium.engine.DebeziumEngine;
import io.debezium.server.BaseChangeConsumer;
import io.pravega.client.ClientConfig;
import io.pravega.client.EventStreamClientFactory;
import io.pravega.client.stream.EventStreamWriter;
import io.pravega.client.stream.EventWriterConfig;
import io.pravega.client.stream.Transaction;
import io.pravega.client.stream.TransactionalEventStreamWriter;
import io.pravega.client.stream.TxnFailedException;
import io.pravega.client.stream.impl.UTF8StringSerializer;

/**
 * Writes the value of each change event to the Pravega stream named after its destination, in one
 * transaction a stream and batch when transactions are enabled.
 */
@Named("pravega")
@Dependent
public class PravegaChangeConsumer extends BaseChangeConsumer implements DebeziumEngine.ChangeConsumer<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(PravegaChangeConsumer.class);

    private static final String PROP_PREFIX = "debezium.sink.pravega.";

    /**
     * Shared by all writers; getValue turns values into strings before they are written.
     */
    private static final UTF8StringSerializer SERIALIZER = new UTF8StringSerializer();
    private static final EventWriterConfig WRITER_CONFIG = EventWriterConfig.builder().build();

    private String scope;
    private EventStreamClientFactory factory;
    /**
     * Keyed by mapped stream name and filled on first use; destructor closes every writer in both
     * maps.
     */
    private final Map<String, EventStreamWriter<String>> writers = new HashMap<>();
    private final Map<String, TransactionalEventStreamWriter<String>> txnWriters = new HashMap<>();

    @ConfigProperty(name = PROP_PREFIX + "controller.uri", defaultValue = "tcp://localhost:9090")
    URI controllerUri;

    @ConfigProperty(name = PROP_PREFIX + "transaction", defaultValue = "false")
    boolean txn;

    /**
     * Config properties are injected before this runs, so controllerUri and txn already hold their
     * values or defaults; a missing scope makes getValue throw.
     */
    @PostConstruct
    void constructor() {
        scope = ConfigProvider.getConfig().getValue(PROP_PREFIX + "scope", String.class);
        factory = EventStreamClientFactory.withScope(scope, ClientConfig.builder().controllerURI(controllerUri).build());
        LOGGER.infof("Using Pravega scope '%s' at %s%s", scope, controllerUri, txn ? " with transactions" : "");
    }

    @PreDestroy
    void destructor() {
        // Writers are closed before the factory that created them.
        writers.values().forEach(EventStreamWriter::close);
        txnWriters.values().forEach(TransactionalEventStreamWriter::close);
        factory.close();
    }

    @Override
    public void handleBatch(List<ChangeEvent<Object, Object>> records, DebeziumEngine.RecordCommitter<ChangeEvent<Object, Object>> committer)
            throws InterruptedException {
        // Either path throws on failure, and records are then not marked processed.
        if (txn) {
            writeInTransactions(records);
        }
        else {
            write(records);
        }
        for (ChangeEvent<Object, Object> record : records) {
            committer.markProcessed(record);
        }
        committer.markBatchFinished();
    }

    private void write(List<ChangeEvent<Object, Object>> records) throws InterruptedException {
        final List<CompletableFuture<Void>> writes = new ArrayList<>();
        for (ChangeEvent<Object, Object> record : records) {
            // A writer is opened only the first time a stream name appears; for example, three
            // events for orders and one for users open two writers and issue four writes.
            writes.add(writers.computeIfAbsent(streamNameMapper.map(record.destination()),
                    stream -> open(stream, s -> factory.createEventWriter(s, SERIALIZER, WRITER_CONFIG)))
                    .writeEvent(getValue(record)));
        }
        try {
            // allOf completes once every write has completed, and completes exceptionally if any
            // of them failed; its cause is rethrown wrapped.
            CompletableFuture.allOf(writes.toArray(new CompletableFuture[0])).get();
        }
        catch (ExecutionException e) {
            throw new RuntimeException("Failed to write to Pravega", e.getCause());
        }
    }

    private void writeInTransactions(List<ChangeEvent<Object, Object>> records) {
        final Map<String, Transaction<String>> transactions = new HashMap<>();
        try {
            for (ChangeEvent<Object, Object> record : records) {
                // One transaction per stream and batch: the first event for a stream begins it on
                // that stream's transactional writer, and later events for the same stream join
                // it.
                transactions.computeIfAbsent(streamNameMapper.map(record.destination()),
                        stream -> txnWriters.computeIfAbsent(stream, s -> open(s, n -> factory.createTransactionalEventWriter(n, SERIALIZER, WRITER_CONFIG)))
                                .beginTxn())
                        .writeEvent(getValue(record));
            }
            // Each committed transaction is removed from the map, so after a later failure the
            // catch block aborts only the ones not yet committed.
            for (Iterator<Transaction<String>> pending = transactions.values().iterator(); pending.hasNext();) {
                pending.next().commit();
                pending.remove();
            }
        }
        catch (TxnFailedException | RuntimeException e) {
            // Transactions committed earlier in the loop stay committed; only those still in the
            // map are aborted.
            transactions.values().forEach(Transaction::abort);
            throw new RuntimeException("Failed to write to a Pravega transaction, aborted", e);
        }
    }

    /**
     * Generic over the writer type so the plain and transactional writer calls share one error
     * message naming scope and stream, for example sales/orders.
     */
    private <W> W open(String stream, Function<String, W> writer) {
        try {
            return writer.apply(stream);
        }
        catch (RuntimeException e) {
            throw new RuntimeException("Cannot write to Pravega stream '" + scope + "/" + stream + "'", e);
        }
    }

    private String getValue(ChangeEvent<Object, Object> record) {
        // A null value is written as an empty string, and a byte[] value is decoded as UTF-8.
        return record.value() != null ? getString(record.value()) : "";
    }
}
