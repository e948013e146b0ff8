/*
 * Stand-in for Debezium's embedded engine, written for this server from what DebeziumServer,
 * ConnectorLifecycle and the sinks call. It runs a Kafka Connect source connector (see ConnectEngine).
 */
package io.debezium.engine;

import java.io.Closeable;
import java.util.List;
import java.util.Properties;

import io.debezium.engine.format.Json;

public interface DebeziumEngine<R> extends Runnable, Closeable {

    /** Takes the records of one batch; marks each processed and the batch finished. */
    interface ChangeConsumer<R> {
        void handleBatch(List<R> records, RecordCommitter<R> committer) throws InterruptedException;
    }

    interface RecordCommitter<R> {
        void markProcessed(R record) throws InterruptedException;

        void markBatchFinished() throws InterruptedException;
    }

    /** Told once when the engine ends, with the error that ended it, if any. */
    interface CompletionCallback {
        void handle(boolean success, String message, Throwable error);
    }

    interface ConnectorCallback {
        default void connectorStarted() {
        }

        default void connectorStopped() {
        }

        default void taskStarted() {
        }

        default void taskStopped() {
        }
    }

    interface Builder<R> {
        Builder<R> using(Properties config);

        Builder<R> using(CompletionCallback completionCallback);

        Builder<R> using(ConnectorCallback connectorCallback);

        Builder<R> notifying(ChangeConsumer<R> consumer);

        DebeziumEngine<R> build();
    }

    /** An engine whose records carry key and value as JSON text. */
    static Builder<ChangeEvent<Object, Object>> create(Class<Json> format) {
        return new ConnectEngine.EngineBuilder();
    }
}
