/*
 * Declares a Kafka producer bean for the Arc container from outside the server. The class is found
 * through a ComponentsProvider service file, returns itself as the only bean from getComponents,
 * and declares the type KafkaProducer<Object, Object> with the shared CustomConsumerBuilder
 * qualifier and @Any, which lets the kafka sink pick it up. Each get call goes through create,
 * which builds a new producer aimed at the USER_KAFKA_BOOTSTRAP environment variable with String
 * serializers.
 */
package io.debezium.server.kafka;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.common.serialization.StringSerializer;

import io.debezium.server.CustomConsumerBuilder_Shared_AnnotationLiteral;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.ParameterizedTypeImpl;

/** A user's beans: a {@code @CustomConsumerBuilder KafkaProducer} to the broker at {@code USER_KAFKA_BOOTSTRAP}. */
public class UserProducerProvider implements ComponentsProvider, InjectableBean<KafkaProducer<Object, Object>> {

    @Override
    public Components getComponents() {
        // This object is registered as the only bean. The remaining arguments are empty.
        return new Components(List.of(this), List.of(), List.of(), Map.of());
    }

    @Override
    public KafkaProducer<Object, Object> create(CreationalContext<KafkaProducer<Object, Object>> context) {
        String serializer = StringSerializer.class.getName();
        // USER_KAFKA_BOOTSTRAP must be set, because Map.of throws a NullPointerException for a
        // null value.
        return new KafkaProducer<>(Map.of("bootstrap.servers", System.getenv("USER_KAFKA_BOOTSTRAP"), "key.serializer", serializer, "value.serializer", serializer));
    }

    @Override
    public KafkaProducer<Object, Object> get(CreationalContext<KafkaProducer<Object, Object>> context) {
        // Builds a new producer on every lookup, with no caching here.
        return create(context);
    }

    @Override
    public String getIdentifier() {
        return "user-kafka-producer";
    }

    @Override
    public Set<Type> getTypes() {
        return Set.of(new ParameterizedTypeImpl(KafkaProducer.class, Object.class, Object.class));
    }

    @Override
    public Set getQualifiers() {
        // The raw Set holds the shared CustomConsumerBuilder literal together with @Any.
        return Set.of(new CustomConsumerBuilder_Shared_AnnotationLiteral(), Any.Literal.INSTANCE);
    }

    @Override
    public Class<?> getBeanClass() {
        return UserProducerProvider.class;
    }
}
