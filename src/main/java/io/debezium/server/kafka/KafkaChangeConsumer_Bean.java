/*
 * Registers KafkaChangeConsumer with Quarkus ArC as a bean named "kafka", describing its types and
 * qualifiers and building instances on demand. The constructor prepares two injection providers
 * once. create() builds a consumer, fills its custom producer and stream-name mapper fields from
 * those providers, and then runs BaseChangeConsumer's init followed by start, in that order.
 * destroy() stops the consumer and releases its creational context, which also releases what the
 * injected references depended on. Bean identity rests on the fixed identifier string, not on
 * object identity.
 */
package io.debezium.server.kafka;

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

import java.lang.annotation.Annotation;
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

import org.apache.kafka.clients.producer.KafkaProducer;

public class KafkaChangeConsumer_Bean implements InjectableBean, Supplier<Object> {

    /**
     * Provider for the producer field, built once in the constructor; the Instance wrapper defers
     * the lookup until the consumer asks for a producer, instead of requiring one when the
     * consumer is created.
     */
    private final Supplier<InjectableReferenceProvider<Instance<KafkaProducer<Object, Object>>>> customKafkaProducerProviderSupplier;

    /**
     * Provider for the stream-name mapper field declared on BaseChangeConsumer; left raw, since
     * its result is written reflectively rather than assigned.
     */
    private final Supplier<InjectableReferenceProvider> streamNameMapperProviderSupplier;

    private final Set<Type> types;

    private final Set<Annotation> qualifiers;

    /**
     * Class.forName is called with initialize=false, so building these type sets does not run
     * static initializers of the named classes.
     */
    public KafkaChangeConsumer_Bean() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Set<Annotation> producerQualifiers = new HashSet<Annotation>();
            producerQualifiers.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            Set<Annotation> producerAnnotations = new HashSet<Annotation>();
            producerAnnotations.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            producerAnnotations.add(InjectLiteral.INSTANCE);
            // The qualifier set holds only CustomConsumerBuilder for matching, while the
            // annotation set adds @Inject as well, so the injection point reports every annotation
            // the field carries.
            this.customKafkaProducerProviderSupplier = new FixedValueSupplier<InjectableReferenceProvider<Instance<KafkaProducer<Object, Object>>>>(new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), new ParameterizedTypeImpl(Class.forName("org.apache.kafka.clients.producer.KafkaProducer", false, Thread.currentThread().getContextClassLoader()), Class.forName("java.lang.Object", false, Thread.currentThread().getContextClassLoader()), Class.forName("java.lang.Object", false, Thread.currentThread().getContextClassLoader()))), producerQualifiers, this, producerAnnotations, Reflections.findField(KafkaChangeConsumer.class, "customKafkaProducer"), -1));
            Set<Annotation> mapperAnnotations = new HashSet<Annotation>();
            mapperAnnotations.add(InjectLiteral.INSTANCE);
            // Default qualifiers match a StreamNameMapper bean without a custom qualifier; the
            // field is looked up on BaseChangeConsumer because that is where it is declared.
            this.streamNameMapperProviderSupplier = new FixedValueSupplier<InjectableReferenceProvider>(new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), Class.forName("io.debezium.server.StreamNameMapper", false, Thread.currentThread().getContextClassLoader())), Qualifiers.IP_DEFAULT_QUALIFIERS, this, mapperAnnotations, Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
            // A consumer can be injected as DebeziumEngine.ChangeConsumer<ChangeEvent<Object,
            // Object>>, as KafkaChangeConsumer, as BaseChangeConsumer or as Object.
            this.types = Sets.of(new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, classLoader), new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, classLoader), Class.forName("java.lang.Object", false, classLoader), Class.forName("java.lang.Object", false, classLoader))), Class.forName("io.debezium.server.kafka.KafkaChangeConsumer", false, classLoader), Class.forName("java.lang.Object", false, classLoader), Class.forName("io.debezium.server.BaseChangeConsumer", false, classLoader));
            // Named "kafka" agrees with getName(), so the bean can be chosen by name as well as by
            // type.
            this.qualifiers = Sets.of(Default.Literal.INSTANCE, Any.Literal.INSTANCE, new Named_Shared_AnnotationLiteral("kafka"));
        } catch (Throwable t) {
            // Class.forName throws the checked ClassNotFoundException; rethrow passes it on
            // unwrapped.
            throw rethrow(t);
        }
    }

    public String getIdentifier() {
        return "9eca5100a6342337f24768f2466d700a0a4d1de5";
    }

    public Object get() {
        return this;
    }

    /**
     * Stops the consumer before releasing the context, so it shuts down while its injected
     * dependencies are still alive.
     */
    public void destroy(KafkaChangeConsumer instance, CreationalContext<KafkaChangeConsumer> creationalContext) {
        instance.stop();
        creationalContext.release();
    }

    public void destroy(Object instance, CreationalContext creationalContext) {
        destroy((KafkaChangeConsumer) instance, (CreationalContext<KafkaChangeConsumer>) creationalContext);
    }

    public KafkaChangeConsumer create(CreationalContext creationalContext) {
        try {
            KafkaChangeConsumer instance = new KafkaChangeConsumer();
            try {
                InjectableReferenceProvider<Instance<KafkaProducer<Object, Object>>> provider = this.customKafkaProducerProviderSupplier.get();
                // The child context ties whatever the provider creates to this consumer's context,
                // so destroy() releases it too; a failure is rewrapped with a message naming the
                // target field.
                instance.customKafkaProducer = provider.get(CreationalContextImpl.child(provider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting javax.enterprise.inject.Instance<org.apache.kafka.clients.producer.KafkaProducer<java.lang.Object, java.lang.Object>> io.debezium.server.kafka.KafkaChangeConsumer.customKafkaProducer", e);
            }
            try {
                InjectableReferenceProvider provider = this.streamNameMapperProviderSupplier.get();
                // Reflective write into the field declared on BaseChangeConsumer, not a plain
                // assignment like the line above.
                Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", instance, provider.get(CreationalContextImpl.child(provider, creationalContext)));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting javax.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper", e);
            }

            // init runs only after both fields are set, and start only after init; reordering
            // would run them before injection finishes.
            Reflections.invokeMethod(BaseChangeConsumer.class, "init", new Class[] {}, instance, new Object[] {});
            instance.start();

            return instance;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public KafkaChangeConsumer get(CreationalContext creationalContext) {
        KafkaChangeConsumer instance = create(creationalContext);
        // Records the instance in the parent context so destroying the parent also destroys this
        // consumer.
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    public Set getTypes() {
        return this.types;
    }

    public Set getQualifiers() {
        return this.qualifiers;
    }

    public Class getBeanClass() {
        return KafkaChangeConsumer.class;
    }

    public String getName() {
        return "kafka";
    }

    public boolean isSuppressed() {
        return false;
    }

    /**
     * Equality is by identifier only: any InjectableBean reporting the same identifier string
     * counts as equal, whatever its class.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof InjectableBean))
            return false;
        return "9eca5100a6342337f24768f2466d700a0a4d1de5".equals(((InjectableBean) other).getIdentifier());
    }

    /**
     * A constant hash stays consistent with identifier-based equality.
     */
    public int hashCode() {
        return 1018133500;
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // At each call site T is inferred as RuntimeException, so no throws clause is needed, yet
        // the original throwable, checked or not, is what propagates; callers write throw
        // rethrow(t), so control visibly ends there.
        throw (T) t;
    }
}
