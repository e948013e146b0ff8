/*
 * Describes to a dependency-injection container how to build, name and tear down a
 * PravegaChangeConsumer. The constructor resolves, once, the bean's types, its qualifiers and
 * three injection providers: the controller URI setting, the transaction flag, and an Instance of
 * StreamNameMapper. create() makes a bare consumer and fills those fields in that order. It then
 * calls BaseChangeConsumer.init reflectively and finally instance.constructor(). get() wraps
 * create() and records the result as a dependent of the caller's context, and destroy() undoes it
 * by calling destructor() before releasing the context.
 */
package io.debezium.server.pravega;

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

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Named_Shared_AnnotationLiteral;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

/**
 * Acts as the bean's metadata and factory at once; as a Supplier it hands out itself.
 */
public class PravegaChangeConsumer_Bean implements InjectableBean, Supplier {
    /**
     * Bean types the container matches injection points against.
     */
    private final Set<Type> types;

    private final Set<Annotation> qualifiers;

    /**
     * Wraps a provider that is built once in the constructor, so create() fetches the same
     * provider object each time.
     */
    private final Supplier controllerUriProviderSupplier;

    private final Supplier txnProviderSupplier;

    private final Supplier streamNameMapperProviderSupplier;

    /**
     * The two suppliers provide the underlying config-value providers for the controller URI and
     * the transaction flag.
     */
    public PravegaChangeConsumer_Bean(Supplier controllerUriSupplier,
                                      Supplier txnSupplier) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            HashSet<Annotation> qualifiers = new HashSet<>();
            qualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("tcp://localhost:9090",
                    "debezium.sink.pravega.controller.uri"));
            // The annotation set describes the field itself, so it adds the Inject literal to the
            // same ConfigProperty literal.
            HashSet<Annotation> controllerUriAnnotations = new HashSet<>();
            controllerUriAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("tcp://localhost:9090",
                    "debezium.sink.pravega.controller.uri"));
            controllerUriAnnotations.add(InjectLiteral.INSTANCE);
            this.controllerUriProviderSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, controllerUriSupplier,
                    Class.forName("java.net.URI", false, cl), qualifiers, controllerUriAnnotations,
                    Reflections.findField(PravegaChangeConsumer.class, "controllerUri"), -1));
            HashSet<Annotation> txnQualifiers = new HashSet<>();
            txnQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("false",
                    "debezium.sink.pravega.transaction"));
            HashSet<Annotation> txnAnnotations = new HashSet<>();
            txnAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("false",
                    "debezium.sink.pravega.transaction"));
            txnAnnotations.add(InjectLiteral.INSTANCE);
            // The field type is primitive boolean, so create() casts the provided value to Boolean
            // and unboxes it on assignment.
            this.txnProviderSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, txnSupplier,
                    boolean.class, txnQualifiers, txnAnnotations,
                    Reflections.findField(PravegaChangeConsumer.class, "txn"), -1));
            HashSet<Annotation> mapperAnnotations = new HashSet<>();
            mapperAnnotations.add(InjectLiteral.INSTANCE);
            // Provides an Instance<StreamNameMapper> with default qualifiers for a field declared
            // on BaseChangeConsumer, not on the subclass.
            this.streamNameMapperProviderSupplier = new FixedValueSupplier(new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), new Type[] {
                    Class.forName("io.debezium.server.StreamNameMapper", false, Thread.currentThread().getContextClassLoader())
            }),
                    Qualifiers.IP_DEFAULT_QUALIFIERS, this, mapperAnnotations,
                    Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
            // Lets the bean resolve as ChangeConsumer<ChangeEvent<Object,Object>>, as
            // PravegaChangeConsumer, as BaseChangeConsumer or as Object.
            this.types = Sets.of(new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, cl), new Type[] {
                    new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, cl), new Type[] {
                            Class.forName("java.lang.Object", false, cl),
                            Class.forName("java.lang.Object", false, cl)
                    })
            }),
                    Class.forName("io.debezium.server.pravega.PravegaChangeConsumer", false, cl),
                    Class.forName("java.lang.Object", false, cl),
                    Class.forName("io.debezium.server.BaseChangeConsumer", false, cl));
            // The Named literal matches the value returned by getName().
            this.qualifiers = Sets.of(Default.Literal.INSTANCE,
                    new Named_Shared_AnnotationLiteral("pravega"),
                    Any.Literal.INSTANCE);
        } catch (Throwable e) {
            // Passes on checked failures such as ClassNotFoundException from Class.forName without
            // declaring them.
            throw rethrow(e);
        }
    }

    public String getIdentifier() {
        return "688038938d3c170616e204d0e58484f7b8106ca7";
    }

    public Object get() {
        return this;
    }

    /**
     * Runs the instance's destructor first, then releases the context and the dependents it
     * tracks.
     */
    public void destroy(PravegaChangeConsumer instance, CreationalContext creationalContext) {
        instance.destructor();
        creationalContext.release();
    }

    /**
     * Untyped bridge for the interface; a non-PravegaChangeConsumer argument fails with
     * ClassCastException.
     */
    public void destroy(Object instance, CreationalContext creationalContext) {
        destroy((PravegaChangeConsumer) instance, creationalContext);
    }

    /**
     * The order matters: fields are injected first, then init, then constructor(), so both hooks
     * see injected values.
     */
    public PravegaChangeConsumer create(CreationalContext creationalContext) {
        try {
            PravegaChangeConsumer instance = new PravegaChangeConsumer();
            try {
                InjectableReferenceProvider controllerUriProvider = (InjectableReferenceProvider) controllerUriProviderSupplier.get();
                // A child context per injected value ties any dependent objects that value creates
                // to the consumer's own context.
                CreationalContextImpl controllerUriContext = CreationalContextImpl.child(controllerUriProvider,
                        creationalContext);
                instance.controllerUri = (URI) controllerUriProvider.get(controllerUriContext);
            } catch (RuntimeException e) {
                // Names the failing field in the message; the outer catch rethrows this wrapper
                // unchanged.
                throw new RuntimeException(
                        "Error injecting " + "java.net.URI io.debezium.server.pravega.PravegaChangeConsumer.controllerUri", e);
            }
            try {
                InjectableReferenceProvider txnProvider = (InjectableReferenceProvider) txnProviderSupplier.get();
                CreationalContextImpl txnContext = CreationalContextImpl.child(txnProvider,
                        creationalContext);
                // A null value would throw NullPointerException on unboxing, which this catch
                // wraps like any other failure.
                instance.txn = (Boolean) txnProvider.get(txnContext);
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting " + "boolean io.debezium.server.pravega.PravegaChangeConsumer.txn", e);
            }
            try {
                InjectableReferenceProvider mapperProvider = (InjectableReferenceProvider) streamNameMapperProviderSupplier.get();
                CreationalContextImpl mapperContext = CreationalContextImpl.child(mapperProvider,
                        creationalContext);
                Object mapper = mapperProvider.get(mapperContext);
                // Unlike the two fields above, this one is written through Reflections instead of
                // a direct assignment.
                Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", instance, mapper);
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting " + "javax.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper",
                        e);
            }
            // Calls BaseChangeConsumer's no-argument init reflectively, after
            // customStreamNameMapper has been set.
            Reflections.invokeMethod(BaseChangeConsumer.class, "init", new Class<?>[] {

            }, instance, new Object[] {

            });
            instance.constructor();
            return instance;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Unlike create(), also registers the new instance with the parent context, so releasing the
     * parent destroys it.
     */
    public PravegaChangeConsumer get(CreationalContext creationalContext) {
        PravegaChangeConsumer instance = create(creationalContext);
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    public java.lang.Class getBeanClass() {
        return PravegaChangeConsumer.class;
    }

    public Set getTypes() {
        return types;
    }

    public Set getQualifiers() {
        return qualifiers;
    }

    /**
     * Lets the bean be looked up by the name pravega.
     */
    public String getName() {
        return "pravega";
    }

    public boolean isSuppressed() {
        return false;
    }

    /**
     * Two beans are equal only when the other is an InjectableBean reporting the same identifier
     * string as getIdentifier().
     */
    @Override
    public boolean equals(java.lang.Object obj) {
        if (obj instanceof InjectableBean) {
            return "688038938d3c170616e204d0e58484f7b8106ca7".equals(((InjectableBean<?>) obj).getIdentifier());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A fixed hash, so every instance of this class hashes alike.
        return 616718420;
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
