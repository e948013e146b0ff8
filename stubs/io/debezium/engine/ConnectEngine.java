/*
 * Stand-in for Debezium's embedded engine: runs the Kafka Connect source connector named by
 * connector.class and its task, hands their records to the consumer as JSON text and keeps the
 * offsets of processed records in the file named by offset.storage.file.filename.
 */
package io.debezium.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.kafka.connect.connector.ConnectorContext;
import org.apache.kafka.connect.data.Schema;
import org.apache.kafka.connect.json.JsonConverter;
import org.apache.kafka.connect.source.SourceConnector;
import org.apache.kafka.connect.source.SourceRecord;
import org.apache.kafka.connect.source.SourceTask;
import org.apache.kafka.connect.source.SourceTaskContext;
import org.apache.kafka.connect.storage.OffsetStorageReader;
import org.jboss.logging.Logger;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ConnectEngine implements DebeziumEngine<ChangeEvent<Object, Object>> {

    private static final Logger LOGGER = Logger.getLogger(ConnectEngine.class);
    private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS);

    public static class EngineBuilder implements Builder<ChangeEvent<Object, Object>> {
        private final ConnectEngine engine = new ConnectEngine();

        @Override
        public Builder<ChangeEvent<Object, Object>> using(Properties config) {
            engine.config = config;
            return this;
        }

        @Override
        public Builder<ChangeEvent<Object, Object>> using(CompletionCallback completionCallback) {
            engine.completionCallback = completionCallback;
            return this;
        }

        @Override
        public Builder<ChangeEvent<Object, Object>> using(ConnectorCallback connectorCallback) {
            engine.connectorCallback = connectorCallback;
            return this;
        }

        @Override
        public Builder<ChangeEvent<Object, Object>> notifying(ChangeConsumer<ChangeEvent<Object, Object>> consumer) {
            engine.consumer = consumer;
            return this;
        }

        @Override
        public DebeziumEngine<ChangeEvent<Object, Object>> build() {
            return engine;
        }
    }

    private static class Event implements ChangeEvent<Object, Object> {
        private final SourceRecord record;
        private final String key;
        private final String value;

        Event(SourceRecord record, String key, String value) {
            this.record = record;
            this.key = key;
            this.value = value;
        }

        @Override
        public Object key() {
            return key;
        }

        @Override
        public Object value() {
            return value;
        }

        @Override
        public String destination() {
            return record.topic();
        }
    }

    private Properties config;
    private CompletionCallback completionCallback;
    private ConnectorCallback connectorCallback;
    private ChangeConsumer<ChangeEvent<Object, Object>> consumer;
    private volatile boolean running = true;
    private volatile Exception raised;
    private File offsetFile;
    private Map<String, Object> offsets = new HashMap<>();

    @Override
    public void run() {
        Map<String, String> props = new HashMap<>();
        for (String name : config.stringPropertyNames()) {
            props.put(name, config.getProperty(name));
        }
        SourceConnector connector = null;
        SourceTask task = null;
        Throwable error = null;
        try {
            if (props.containsKey("offset.storage.file.filename")) {
                offsetFile = new File(props.get("offset.storage.file.filename"));
                if (offsetFile.exists()) {
                    // Offsets are kept as a JSON map keyed by the sorted partition map's toString.
                    // Debezium's engine uses Kafka's FileOffsetBackingStore, which writes
                    // Java-serialized bytes, so neither can read the other's offset file.
                    offsets = MAPPER.readValue(offsetFile, Map.class);
                }
            }
            SourceConnector c = (SourceConnector) Class.forName(props.get("connector.class")).getDeclaredConstructor().newInstance();
            c.initialize(new ConnectorContext() {
                @Override
                public void requestTaskReconfiguration() {
                }

                @Override
                public void raiseError(Exception e) {
                    raised = e;
                }
            });
            c.start(props);
            connector = c;
            connectorCallback.connectorStarted();

            Map<String, String> taskConfig = c.taskConfigs(1).get(0);
            SourceTask t = (SourceTask) c.taskClass().getDeclaredConstructor().newInstance();
            t.initialize(new SourceTaskContext() {
                @Override
                public Map<String, String> configs() {
                    return taskConfig;
                }

                @Override
                public OffsetStorageReader offsetStorageReader() {
                    return new OffsetStorageReader() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public <T> Map<String, Object> offset(Map<String, T> partition) {
                            return (Map<String, Object>) offsets.get(new TreeMap<>(partition).toString());
                        }

                        @Override
                        public <T> Map<Map<String, T>, Map<String, Object>> offsets(Collection<Map<String, T>> partitions) {
                            Map<Map<String, T>, Map<String, Object>> result = new HashMap<>();
                            for (Map<String, T> partition : partitions) {
                                result.put(partition, offset(partition));
                            }
                            return result;
                        }
                    };
                }
            });
            t.start(taskConfig);
            task = t;
            connectorCallback.taskStarted();

            JsonConverter keyConverter = converter(props, true);
            JsonConverter valueConverter = converter(props, false);
            RecordCommitter<ChangeEvent<Object, Object>> committer = new RecordCommitter<ChangeEvent<Object, Object>>() {
                @Override
                public void markProcessed(ChangeEvent<Object, Object> event) throws InterruptedException {
                    SourceRecord record = ((Event) event).record;
                    if (record.sourcePartition() != null) {
                        offsets.put(new TreeMap<>(record.sourcePartition()).toString(), record.sourceOffset());
                    }
                    t.commitRecord(record, null);
                }

                @Override
                public void markBatchFinished() throws InterruptedException {
                    if (offsetFile != null) {
                        try {
                            // The offset file is rewritten at every finished batch. Debezium's
                            // engine instead flushes offsets as its offset commit policy allows,
                            // by default on the offset.flush.interval.ms timer.
                            MAPPER.writeValue(offsetFile, offsets);
                        }
                        catch (IOException e) {
                            throw new IllegalStateException("Cannot write offsets to " + offsetFile, e);
                        }
                    }
                    t.commit();
                }
            };
            while (running) {
                if (raised != null) {
                    throw raised;
                }
                List<SourceRecord> records = t.poll();
                if (records == null || records.isEmpty()) {
                    continue;
                }
                List<ChangeEvent<Object, Object>> events = new ArrayList<>(records.size());
                for (SourceRecord r : records) {
                    events.add(new Event(r, json(keyConverter, r.topic(), r.keySchema(), r.key()),
                            json(valueConverter, r.topic(), r.valueSchema(), r.value())));
                }
                consumer.handleBatch(events, committer);
            }
        }
        catch (Throwable e) {
            error = e;
        }
        try {
            if (task != null) {
                task.stop();
                connectorCallback.taskStopped();
            }
            if (connector != null) {
                connector.stop();
                connectorCallback.connectorStopped();
            }
        }
        catch (Throwable e) {
            if (error == null) {
                error = e;
            }
        }
        if (error != null) {
            LOGGER.error("Engine stopped with an error", error);
            completionCallback.handle(false, "Connector failed: " + error, error);
        }
        else {
            completionCallback.handle(true, "Connector stopped", null);
        }
    }

    private static JsonConverter converter(Map<String, String> props, boolean isKey) {
        JsonConverter converter = new JsonConverter();
        String name = (isKey ? "key" : "value") + ".converter.schemas.enable";
        converter.configure(Collections.singletonMap("schemas.enable", props.getOrDefault(name, "true")), isKey);
        return converter;
    }

    private static String json(JsonConverter converter, String topic, Schema schema, Object value) {
        byte[] bytes = converter.fromConnectData(topic, schema, value);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        running = false;
    }
}
