/*
 * Registers EventHubsChangeConsumer with the Arc container under the name "eventhubs" with Default
 * and Any qualifiers. The constructor prepares two Instance injection points: one for
 * EventHubProducerClient qualified with CustomConsumerBuilder, and one for StreamNameMapper with
 * default qualifiers on a field of BaseChangeConsumer. create builds a consumer, fills both fields
 * through those providers, then runs BaseChangeConsumer.init and connect in that order. get
 * records each new consumer as a dependent of the caller's context, and destroy closes it and
 * releases its context.
 */
package io.debezium.server.eventhubs;

import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder_Shared_AnnotationLiteral;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Qualifiers;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.arc.impl.Sets;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Named_Shared_AnnotationLiteral;

public class EventHubsChangeConsumer_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Set qualifiers;
    private final Supplier customProducerSupplier;
    private final Supplier streamNameMapperSupplier;

    public EventHubsChangeConsumer_Bean() {
        try {
            final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            final HashSet producerQualifiers = new HashSet();
            producerQualifiers.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            // Builds the parameterized type Instance<EventHubProducerClient>, which is the
            // declared type of the customProducer field.
            final ParameterizedTypeImpl producerType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), Class.forName("com.azure.messaging.eventhubs.EventHubProducerClient", false, Thread.currentThread().getContextClassLoader()));
            final HashSet producerAnnotations = new HashSet();
            producerAnnotations.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            // The injection point's annotations are its qualifier plus @Inject.
            producerAnnotations.add(InjectLiteral.INSTANCE);
            // FixedValueSupplier keeps this one InstanceProvider, so every create call reuses the
            // same provider instead of building a new one.
            this.customProducerSupplier = new FixedValueSupplier(new InstanceProvider(producerType, producerQualifiers, this, producerAnnotations, Reflections.findField(EventHubsChangeConsumer.class, "customProducer"), -1));
            final ParameterizedTypeImpl mapperType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), Class.forName("io.debezium.server.StreamNameMapper", false, Thread.currentThread().getContextClassLoader()));
            final HashSet mapperAnnotations = new HashSet();
            mapperAnnotations.add(InjectLiteral.INSTANCE);
            // The field is looked up on BaseChangeConsumer because that class declares
            // customStreamNameMapper, not the subclass.
            this.streamNameMapperSupplier = new FixedValueSupplier(new InstanceProvider(mapperType, Qualifiers.IP_DEFAULT_QUALIFIERS, this, mapperAnnotations, Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
            // Bean types: ChangeConsumer<ChangeEvent<Object,Object>>, Object, the consumer class
            // itself and BaseChangeConsumer. Any injection point asking for one of these with
            // matching qualifiers can resolve to this bean.
            this.types = Sets.of(new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, classLoader), new Type[] { new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, classLoader), new Type[] { Class.forName("java.lang.Object", false, classLoader), Class.forName("java.lang.Object", false, classLoader) }) }) ,
                    Class.forName("java.lang.Object", false, classLoader), Class.forName("io.debezium.server.eventhubs.EventHubsChangeConsumer", false, classLoader),
                    Class.forName("io.debezium.server.BaseChangeConsumer", false, classLoader));
            // Named "eventhubs" lets lookups by name select this consumer, and Default and Any
            // make it match unqualified lookups as well.
            this.qualifiers = Sets.of(new Named_Shared_AnnotationLiteral("eventhubs"), Default.Literal.INSTANCE, Any.Literal.INSTANCE);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getIdentifier() {
        return "a7227ed43f7d58dd30d979d5c407ac849634725f";
    }

    public Object get() {
        return this;
    }

    public void destroy(EventHubsChangeConsumer consumer, CreationalContext creationalContext) {
        // The consumer is closed before the context is released, so close runs while the
        // dependents registered in that context are still alive.
        consumer.close();
        creationalContext.release();
    }

    public void destroy(Object object, CreationalContext creationalContext) {
        // The untyped overload casts its argument, so passing an object of any other type throws
        // ClassCastException.
        destroy((EventHubsChangeConsumer) object, creationalContext);
    }

    public EventHubsChangeConsumer create(CreationalContext creationalContext) {
        try {
            final EventHubsChangeConsumer consumer = new EventHubsChangeConsumer();
            try {
                final InjectableReferenceProvider customProducerInstanceProvider = (InjectableReferenceProvider) this.customProducerSupplier.get();
                // A child context makes the Instance a dependent of this consumer's creational
                // context, so releasing that context destroys it too.
                consumer.customProducer = (Instance) customProducerInstanceProvider.get(CreationalContextImpl.child(customProducerInstanceProvider, creationalContext));
            } catch (RuntimeException ex) {
                // Runtime failures are wrapped in a message naming the failing injection point.
                // Checked exceptions pass through to the outer catch.
                throw new RuntimeException("Error injecting " + "javax.enterprise.inject.Instance" + "<com.azure.messaging.eventhubs.EventHubProducerClient> " + "io.debezium.server.eventhubs.EventHubsChangeConsumer" + ".customProducer", ex);
            }
            try {
                final InjectableReferenceProvider streamNameMapperInstanceProvider = (InjectableReferenceProvider) this.streamNameMapperSupplier.get();
                Object mapper = streamNameMapperInstanceProvider.get(CreationalContextImpl.child(streamNameMapperInstanceProvider, creationalContext));
                // the field lives in the superclass and is set reflectively
                Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", consumer, mapper);
            } catch (RuntimeException ex) {
                throw new RuntimeException("Error injecting " + "javax.enterprise.inject.Instance" + "<io.debezium.server.StreamNameMapper> " + "io.debezium.server.BaseChangeConsumer" + ".customStreamNameMapper", ex);
            }
            // init runs only after both fields are set and before connect. Moving it earlier would
            // run it while those fields are still null.
            Reflections.invokeMethod(BaseChangeConsumer.class, "init", new Class[0], consumer, new Object[0]);
            // connect is the last step, so an exception here means no consumer is returned to the
            // caller.
            consumer.connect();
            return consumer;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public EventHubsChangeConsumer get(CreationalContext creationalContext) {
        final EventHubsChangeConsumer consumer = this.create(creationalContext);
        // Each created consumer is registered with the parent context, so releasing the parent
        // later leads to destroy being called for it.
        CreationalContextImpl.addDependencyToParent(this, consumer, creationalContext);
        return consumer;
    }

    public Set getTypes() {
        return this.types;
    }

    public Set getQualifiers() {
        return this.qualifiers;
    }

    public Class getBeanClass() {
        return EventHubsChangeConsumer.class;
    }

    public String getName() {
        return "eventhubs";
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else {
            return object instanceof InjectableBean ? "a7227ed43f7d58dd30d979d5c407ac849634725f".equals(((InjectableBean) object).getIdentifier()) : false;
        }
    }

    public int hashCode() {
        return -836897860;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
