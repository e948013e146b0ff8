/*
 * Builds, injects and tears down PulsarChangeConsumer instances for the Quarkus ArC container. The
 * constructor prepares one injection provider for the nullKey config property and one for the
 * customStreamNameMapper Instance, and fixes the bean's type and qualifier sets. create() then
 * fills both fields, runs BaseChangeConsumer's init and calls connect() in that order.
 * get(context) wraps create() and ties the result to the parent context, and destroy() closes the
 * consumer before releasing its context.
 */
package io.debezium.server.pulsar;

import io.debezium.server.BaseChangeConsumer;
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

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Named_Shared_AnnotationLiteral;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

public class PulsarChangeConsumer_Bean implements InjectableBean, Supplier {

    /**
     * Provider for the nullKey field, wrapped in a FixedValueSupplier so that create() gets the
     * same provider every time.
     */
    private final Supplier injectProviderSupplier1;
    /**
     * Provider for the Instance<StreamNameMapper> held in customStreamNameMapper.
     */
    private final Supplier injectProviderSupplier2;
    /**
     * Fixed once in the constructor; getTypes and getQualifiers return these sets directly.
     */
    private final Set types;
    private final Set qualifiers;

    /**
     * injectProviderSupplier0 is handed to CurrentInjectionPointProvider as the delegate that
     * yields the nullKey value.
     */
    public PulsarChangeConsumer_Bean(Supplier injectProviderSupplier0) {

        try {
            // Classes below are loaded through this loader with initialize=false, so naming them
            // does not run their static initializers.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            HashSet nullKeyQualifiers = new HashSet();
            // The ConfigProperty literal goes into both the qualifier set and the annotation set.
            // The annotation set also gets @Inject.
            ConfigProperty_Shared_AnnotationLiteral qualifierLiteral = new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.pulsar.null.key");
            ((Set) nullKeyQualifiers).add(qualifierLiteral);
            HashSet nullKeyAnnotations = new HashSet();
            ConfigProperty_Shared_AnnotationLiteral annotationLiteral = new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.pulsar.null.key");
            ((Set) nullKeyAnnotations).add(annotationLiteral);
            InjectLiteral injectLiteral = InjectLiteral.INSTANCE;
            ((Set) nullKeyAnnotations).add(injectLiteral);
            Field nullKeyField = Reflections.findField(PulsarChangeConsumer.class, "nullKey");
            Class stringClass = Class.forName("java.lang.String", false, classLoader);
            // Position -1 marks a field injection point rather than a method or constructor
            // parameter.
            CurrentInjectionPointProvider nullKeyProvider = new CurrentInjectionPointProvider((InjectableBean) this, injectProviderSupplier0, (Type) stringClass, (Set) nullKeyQualifiers, (Set) nullKeyAnnotations, (Member) nullKeyField, -1);
            this.injectProviderSupplier1 = new FixedValueSupplier(nullKeyProvider);
            // The mapper lookup uses the default injection-point qualifiers, not a ConfigProperty
            // literal.
            Set mapperQualifiers = Qualifiers.IP_DEFAULT_QUALIFIERS;
            Type[] mapperTypeArguments = new Type[1];
            mapperTypeArguments[0] = (Type) Class.forName("io.debezium.server.StreamNameMapper", false,
                    Thread.currentThread().getContextClassLoader());
            Class instanceClass = Class.forName("javax.enterprise.inject.Instance", false,
                    Thread.currentThread().getContextClassLoader());
            // Builds the parameterized type Instance<StreamNameMapper> that the mapper provider
            // resolves.
            ParameterizedTypeImpl mapperInstanceType = new ParameterizedTypeImpl((Type) instanceClass, mapperTypeArguments);
            HashSet mapperAnnotations = new HashSet();
            InjectLiteral mapperInjectLiteral = InjectLiteral.INSTANCE;
            ((Set) mapperAnnotations).add(mapperInjectLiteral);
            // The field is looked up on BaseChangeConsumer because it is declared there, not on
            // PulsarChangeConsumer.
            Field mapperField = Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper");
            InstanceProvider mapperProvider = new InstanceProvider((Type) mapperInstanceType, mapperQualifiers, (InjectableBean) this, (Set) mapperAnnotations, (Member) mapperField, -1);
            this.injectProviderSupplier2 = new FixedValueSupplier(mapperProvider);
            // Any injection point whose type is one of these four can resolve to this bean:
            // ChangeConsumer<ChangeEvent<Object,Object>>, PulsarChangeConsumer, Object or
            // BaseChangeConsumer.
            Object[] beanTypes = new Object[4];
            Type[] consumerTypeArguments = new Type[1];
            Type[] eventTypeArguments = new Type[2];
            eventTypeArguments[0] = (Type) Class.forName("java.lang.Object", false, classLoader);
            eventTypeArguments[1] = (Type) Class.forName("java.lang.Object", false, classLoader);
            Class changeEventClass = Class.forName("io.debezium.engine.ChangeEvent", false, classLoader);
            consumerTypeArguments[0] = (Type) new ParameterizedTypeImpl((Type) changeEventClass, eventTypeArguments);
            Class changeConsumerClass = Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, classLoader);
            beanTypes[0] = new ParameterizedTypeImpl((Type) changeConsumerClass, consumerTypeArguments);
            beanTypes[1] = Class.forName("io.debezium.server.pulsar.PulsarChangeConsumer", false, classLoader);
            beanTypes[2] = Class.forName("java.lang.Object", false, classLoader);
            beanTypes[3] = Class.forName("io.debezium.server.BaseChangeConsumer", false, classLoader);
            this.types = Sets.of(beanTypes);
            // Named "pulsar" matches the value returned by getName. Default and Any let
            // unqualified lookups find the bean.
            Object[] beanQualifiers = new Object[3];
            beanQualifiers[0] = new Named_Shared_AnnotationLiteral("pulsar");
            beanQualifiers[1] = Default.Literal.INSTANCE;
            beanQualifiers[2] = Any.Literal.INSTANCE;
            this.qualifiers = Sets.of(beanQualifiers);
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves the constructor unchanged and undeclared.
            throw rethrow(thrown);
        }
    }

    public String getIdentifier() {
        return "62d23d2c54b4c58c9ca06f2e411f60b944447eac";
    }

    /**
     * As a Supplier, the bean supplies itself.
     */
    public Object get() {
        return this;
    }

    /**
     * close() runs before release(), so the consumer shuts down while its dependent objects are
     * still alive.
     */
    public void destroy(PulsarChangeConsumer consumer, CreationalContext context) {
        consumer.close();
        context.release();
    }

    public void destroy(Object instance, CreationalContext context) {
        // The container calls this untyped overload, and the cast routes it to the typed one.
        this.destroy((PulsarChangeConsumer) instance, context);
    }

    /**
     * The order matters: both fields are set before init runs, and connect() is called only after
     * init.
     */
    public PulsarChangeConsumer create(CreationalContext context) {
        try {
            PulsarChangeConsumer consumer = new PulsarChangeConsumer();

            try {
                Object nullKeyProvider = this.injectProviderSupplier1.get();
                // Each provider gets a child context of the caller's context, so any dependent
                // objects it creates are tracked there.
                CreationalContextImpl childContext = CreationalContextImpl.child((InjectableReferenceProvider) nullKeyProvider, context);
                consumer.nullKey = (String) ((InjectableReferenceProvider) nullKeyProvider).get((CreationalContext) childContext);
            } catch (RuntimeException e) {
                // Wraps the failure with the exact injection point so the message names the
                // failing field.
                throw new RuntimeException("Error injecting java.lang.String io.debezium.server.pulsar.PulsarChangeConsumer.nullKey", e);
            }

            try {
                Object mapperProvider = this.injectProviderSupplier2.get();
                CreationalContextImpl childContext = CreationalContextImpl.child((InjectableReferenceProvider) mapperProvider, context);
                Object mapperInstance = ((InjectableReferenceProvider) mapperProvider).get((CreationalContext) childContext);
                // Unlike nullKey, this field is written reflectively on its declaring class
                // BaseChangeConsumer.
                Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", consumer, mapperInstance);
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting javax.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper", e);
            }

            // Empty arrays select and call the no-argument init.
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Reflections.invokeMethod(BaseChangeConsumer.class, "init", parameterTypes, consumer, arguments);
            consumer.connect();
            return consumer;
        } catch (Throwable thrown) {
            // Errors from construction, injection, init or connect all escape unchecked through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    public PulsarChangeConsumer get(CreationalContext context) {
        PulsarChangeConsumer consumer = this.create(context);
        // Registers the new consumer as a dependent of the parent context, so destroying that
        // context also destroys the consumer.
        CreationalContextImpl.addDependencyToParent(this, consumer, context);
        return consumer;
    }

    public Set getTypes() {
        return this.types;
    }

    public Set getQualifiers() {
        return this.qualifiers;
    }

    public Class getBeanClass() {
        return PulsarChangeConsumer.class;
    }

    public String getName() {
        return "pulsar";
    }

    /**
     * The bean is never reported as suppressed.
     */
    public boolean isSuppressed() {
        return false;
    }

    /**
     * Equality is decided by identifier only, so any InjectableBean reporting the same identifier
     * counts as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof InjectableBean)) {
            return false;
        } else {
            return "62d23d2c54b4c58c9ca06f2e411f60b944447eac".equals(((InjectableBean) other).getIdentifier());
        }
    }

    /**
     * Every instance returns this same constant hash.
     */
    public int hashCode() {
        return -1065469111;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the cast to T is unchecked, the original throwable passes through unwrapped. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
