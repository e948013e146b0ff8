/*
 * Registers KinesisChangeConsumer with Quarkus ArC as a bean named "kinesis" and builds instances
 * on demand. The two constructor arguments supply the credentials-profile and null-key
 * configuration strings. The constructor wraps each of these, along with the custom client lookup
 * and the stream-name mapper lookup, in a provider that is built once. create() fills the four
 * fields in a fixed order and then runs BaseChangeConsumer's init followed by connect; destroy()
 * closes the consumer and releases its creational context. Bean identity rests on the fixed
 * identifier string.
 */
package io.debezium.server.kinesis;

import io.debezium.server.BaseChangeConsumer;
import io.debezium.server.CustomConsumerBuilder_Shared_AnnotationLiteral;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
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

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

import software.amazon.awssdk.services.kinesis.KinesisClient;

public class KinesisChangeConsumer_Bean implements InjectableBean, Supplier<Object> {

    /**
     * Provider for the client field qualified with CustomConsumerBuilder; the Instance wrapper
     * lets the consumer check for and obtain a custom client later, instead of requiring one to
     * exist at creation.
     */
    private final Supplier<InjectableReferenceProvider<Instance<KinesisClient>>> customClientProviderSupplier;

    /**
     * Configuration-backed provider for the nullKey field, wrapping the nullKeyDelegate passed to
     * the constructor.
     */
    private final Supplier<InjectableReferenceProvider<String>> nullKeyProviderSupplier;

    /**
     * Left raw, since its result is written reflectively into BaseChangeConsumer rather than
     * assigned.
     */
    private final Supplier<InjectableReferenceProvider> streamNameMapperProviderSupplier;

    private final Set<Type> types;

    private final Set<Annotation> qualifiers;

    /**
     * Configuration-backed provider for the credentialsProfile field, wrapping the
     * credentialsProfileDelegate.
     */
    private final Supplier<InjectableReferenceProvider<String>> credentialsProfileProviderSupplier;

    /**
     * Both delegates are stored inside providers here and reached only through them when create()
     * fills the fields.
     */
    public KinesisChangeConsumer_Bean(Supplier credentialsProfileDelegate, Supplier nullKeyDelegate) {
        try {
            // Class.forName below uses initialize=false, so resolving these classes runs none of
            // their static initializers.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Set<Annotation> credentialsProfileQualifiers = new HashSet<Annotation>();
            // The qualifier is a ConfigProperty literal built from "default" and the property key;
            // the same literal goes into the annotation set alongside @Inject, so the injection
            // point reports both annotations.
            credentialsProfileQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.kinesis.credentials.profile"));
            Set<Annotation> credentialsProfileAnnotations = new HashSet<Annotation>();
            credentialsProfileAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.kinesis.credentials.profile"));
            credentialsProfileAnnotations.add(InjectLiteral.INSTANCE);
            // CurrentInjectionPointProvider pairs the delegate with a description of the target
            // field (type String, its qualifiers and annotations), so those details are available
            // while the delegate produces the value.
            this.credentialsProfileProviderSupplier = new FixedValueSupplier<InjectableReferenceProvider<String>>(new CurrentInjectionPointProvider(this, credentialsProfileDelegate, Class.forName("java.lang.String", false, classLoader), credentialsProfileQualifiers, credentialsProfileAnnotations, Reflections.findField(KinesisChangeConsumer.class, "credentialsProfile"), -1));
            Set<Annotation> customClientQualifiers = new HashSet<Annotation>();
            customClientQualifiers.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            Set<Annotation> customClientAnnotations = new HashSet<Annotation>();
            customClientAnnotations.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            customClientAnnotations.add(InjectLiteral.INSTANCE);
            // Same qualifier-set and annotation-set split as the configuration values, but
            // resolved through an Instance lookup rather than a delegate.
            this.customClientProviderSupplier = new FixedValueSupplier<InjectableReferenceProvider<Instance<KinesisClient>>>(new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), Class.forName("software.amazon.awssdk.services.kinesis.KinesisClient", false, Thread.currentThread().getContextClassLoader())), customClientQualifiers, this, customClientAnnotations, Reflections.findField(KinesisChangeConsumer.class, "customClient"), -1));
            Set<Annotation> nullKeyQualifiers = new HashSet<Annotation>();
            nullKeyQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.kinesis.null.key"));
            Set<Annotation> nullKeyAnnotations = new HashSet<Annotation>();
            nullKeyAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.kinesis.null.key"));
            nullKeyAnnotations.add(InjectLiteral.INSTANCE);
            // Same shape as the credentials provider, applied to debezium.sink.kinesis.null.key
            // and the nullKey field.
            this.nullKeyProviderSupplier = new FixedValueSupplier<InjectableReferenceProvider<String>>(new CurrentInjectionPointProvider(this, nullKeyDelegate, Class.forName("java.lang.String", false, classLoader), nullKeyQualifiers, nullKeyAnnotations, Reflections.findField(KinesisChangeConsumer.class, "nullKey"), -1));
            Set<Annotation> mapperAnnotations = new HashSet<Annotation>();
            mapperAnnotations.add(InjectLiteral.INSTANCE);
            // Default qualifiers match a StreamNameMapper bean without a custom qualifier; the
            // field is resolved on BaseChangeConsumer, where it is declared.
            this.streamNameMapperProviderSupplier = new FixedValueSupplier<InjectableReferenceProvider>(new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), Class.forName("io.debezium.server.StreamNameMapper", false, Thread.currentThread().getContextClassLoader())), Qualifiers.IP_DEFAULT_QUALIFIERS, this, mapperAnnotations, Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
            // A consumer can be injected as DebeziumEngine.ChangeConsumer<ChangeEvent<Object,
            // Object>>, as KinesisChangeConsumer, as BaseChangeConsumer or as Object.
            this.types = Sets.of(new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, classLoader), new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, classLoader), Class.forName("java.lang.Object", false, classLoader), Class.forName("java.lang.Object", false, classLoader))), Class.forName("java.lang.Object", false, classLoader), Class.forName("io.debezium.server.kinesis.KinesisChangeConsumer", false, classLoader), Class.forName("io.debezium.server.BaseChangeConsumer", false, classLoader));
            // Named "kinesis" agrees with getName(), so the bean can be chosen by name as well as
            // by type.
            this.qualifiers = Sets.of(new Named_Shared_AnnotationLiteral("kinesis"), Default.Literal.INSTANCE, Any.Literal.INSTANCE);
        } catch (Throwable t) {
            // Passes a ClassNotFoundException, or anything else thrown during setup, through
            // unwrapped.
            throw rethrow(t);
        }
    }

    public String getIdentifier() {
        return "a14c13d2a6aab5d10b0a4c1c638909151a5c4bb9";
    }

    /**
     * Supplier view of the bean: returns this descriptor, not a consumer instance.
     */
    public Object get() {
        return this;
    }

    /**
     * close runs before release, so the consumer shuts down while its injected dependencies are
     * still usable.
     */
    public void destroy(KinesisChangeConsumer instance, CreationalContext<KinesisChangeConsumer> creationalContext) {
        instance.close();
        creationalContext.release();
    }

    /**
     * Untyped entry point used by the container; the casts assume the instance and context came
     * from create().
     */
    public void destroy(Object instance, CreationalContext creationalContext) {
        destroy((KinesisChangeConsumer) instance, (CreationalContext<KinesisChangeConsumer>) creationalContext);
    }

    /**
     * Every call builds a fresh consumer; this descriptor caches none.
     */
    public KinesisChangeConsumer create(CreationalContext creationalContext) {
        try {
            KinesisChangeConsumer instance = new KinesisChangeConsumer();
            try {
                InjectableReferenceProvider<String> provider = this.credentialsProfileProviderSupplier.get();
                // Each injection step rewraps a RuntimeException with a message naming its field,
                // so the cause shows which of the four injections failed.
                instance.credentialsProfile = provider.get(CreationalContextImpl.child(provider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting java.lang.String io.debezium.server.kinesis.KinesisChangeConsumer.credentialsProfile", e);
            }
            try {
                InjectableReferenceProvider<Instance<KinesisClient>> provider = this.customClientProviderSupplier.get();
                // The child context ties anything created for this reference to the consumer's own
                // context, so destroy() releases it as well.
                instance.customClient = provider.get(CreationalContextImpl.child(provider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting javax.enterprise.inject.Instance<software.amazon.awssdk.services.kinesis.KinesisClient> io.debezium.server.kinesis.KinesisChangeConsumer.customClient", e);
            }
            try {
                InjectableReferenceProvider<String> provider = this.nullKeyProviderSupplier.get();
                instance.nullKey = provider.get(CreationalContextImpl.child(provider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting java.lang.String io.debezium.server.kinesis.KinesisChangeConsumer.nullKey", e);
            }
            try {
                InjectableReferenceProvider provider = this.streamNameMapperProviderSupplier.get();
                // Written reflectively into BaseChangeConsumer's field, unlike the three plain
                // assignments above.
                Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", instance, provider.get(CreationalContextImpl.child(provider, creationalContext)));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting javax.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper", e);
            }

            // init runs only after all four fields are set, and connect only after init;
            // reordering would run either before injection finishes.
            Reflections.invokeMethod(BaseChangeConsumer.class, "init", new Class[] {}, instance, new Object[] {});
            instance.connect();

            return instance;
        } catch (Throwable t) {
            // Rewrapped injection errors and any checked exception from the reflective calls
            // propagate here unchanged.
            throw rethrow(t);
        }
    }

    public KinesisChangeConsumer get(CreationalContext creationalContext) {
        KinesisChangeConsumer instance = create(creationalContext);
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
        return KinesisChangeConsumer.class;
    }

    public String getName() {
        return "kinesis";
    }

    public boolean isSuppressed() {
        return false;
    }

    /**
     * Any InjectableBean reporting the same identifier string is equal to this one, regardless of
     * its class.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof InjectableBean))
            return false;
        return "a14c13d2a6aab5d10b0a4c1c638909151a5c4bb9".equals(((InjectableBean) other).getIdentifier());
    }

    public int hashCode() {
        // A constant hash keeps beans with equal identifiers in the same bucket, consistent with
        // equals.
        return 1924273526;
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // At each call site T is inferred as RuntimeException, so no throws clause is required,
        // yet the original throwable, checked or not, propagates; the RuntimeException return type
        // lets callers write throw rethrow(t).
        throw (T) t;
    }
}
