/*
 * Shared base for the change consumers in this document. It holds a stream name mapper that starts
 * as the identity and that init replaces with a resolvable injected StreamNameMapper.
 * getConfigSubset collects every config property under a prefix. getBytes and getString convert
 * event keys and values between String and byte[] using UTF-8, and any other type, null included,
 * ends in an IllegalArgumentException.
 */
package io.debezium.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.eclipse.microprofile.config.Config;
import org.jboss.logging.Logger;

/**
 * What the sinks share: the stream name mapper, settings read by prefix and values as text or bytes.
 */
public class BaseChangeConsumer {

    private static final Logger LOGGER = Logger.getLogger(BaseChangeConsumer.class);

    /**
     * Identity by default, so a destination such as server1.inventory.customers becomes the topic
     * or stream name unchanged.
     */
    protected StreamNameMapper streamNameMapper = (x) -> x;

    @Inject
    Instance<StreamNameMapper> customStreamNameMapper;

    /**
     * Until this runs, streamNameMapper stays the identity even when a custom StreamNameMapper
     * bean is available.
     */
    void init() {
        if (customStreamNameMapper.isResolvable()) {
            streamNameMapper = customStreamNameMapper.get();
        }
        LOGGER.infof("Using '%s' stream name mapper", streamNameMapper);
    }

    /** Every setting that starts with the prefix, with the prefix cut off. */
    protected Map<String, Object> getConfigSubset(Config config, String prefix) {
        final Map<String, Object> ret = new HashMap<>();
        for (String name : config.getPropertyNames()) {
            if (name.startsWith(prefix)) {
                // Properties without a value are skipped and values stay strings; with prefix
                // debezium.sink.kafka.producer. the name debezium.sink.kafka.producer.acks is
                // stored under key acks.
                config.getOptionalValue(name, String.class).ifPresent(value -> ret.put(name.substring(prefix.length()), value));
            }
        }
        return ret;
    }

    /**
     * A byte[] is returned as the same array, and a String is encoded as UTF-8.
     */
    protected byte[] getBytes(Object object) {
        if (object instanceof byte[]) {
            return (byte[]) object;
        }
        else if (object instanceof String) {
            return ((String) object).getBytes(StandardCharsets.UTF_8);
        }
        throw new IllegalArgumentException(unsupportedTypeMessage(object));
    }

    protected String getString(Object object) {
        if (object instanceof String) {
            return (String) object;
        }
        else if (object instanceof byte[]) {
            return new String((byte[]) object, StandardCharsets.UTF_8);
        }
        throw new IllegalArgumentException(unsupportedTypeMessage(object));
    }

    protected String unsupportedTypeMessage(Object object) {
        // Null has no class, so it is reported as the word null instead of causing a
        // NullPointerException.
        final String type = (object == null) ? "null" : object.getClass().getName();
        return "Unexpected data type '" + type + "'";
    }
}
