/*
 * Registers NatsStreamingChangeConsumer with the Quarkus ArC container as a bean that can be
 * looked up by name or by type, and builds each instance. The constructor resolves the bean's
 * types and qualifiers once and prepares two injection-point providers. create builds an instance,
 * fills its two Instance handles from those providers, runs the inherited init, then connect.
 * destroy closes the instance and releases everything created in its CreationalContext.
 */
package io.debezium.server.nats.streaming;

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

public class NatsStreamingChangeConsumer_Bean implements InjectableBean, Supplier {
    private final Set<Type> types;

    private final Set<Annotation> qualifiers;

    /**
     * Lazily yields the provider for the Instance<StreamingConnection> field, which carries the
     * CustomConsumerBuilder_Shared_AnnotationLiteral qualifier; it is read on every create.
     */
    private final Supplier streamingConnectionProviderSupplier;

    /**
     * Yields the provider for BaseChangeConsumer's Instance<StreamNameMapper> field, which uses
     * only the default qualifiers.
     */
    private final Supplier streamNameMapperProviderSupplier;

    /**
     * Classes are loaded through the context class loader with initialize=false, so no static
     * initializers run here; a missing class surfaces as a rethrown ClassNotFoundException.
     */
    public NatsStreamingChangeConsumer_Bean() {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            HashSet<Annotation> qualifiers = new HashSet<>();
            qualifiers.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            ParameterizedTypeImpl connectionType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), new Type[] {
                    Class.forName("io.nats.streaming.StreamingConnection", false, Thread.currentThread().getContextClassLoader())
            });
            HashSet<Annotation> providerQualifiers = new HashSet<>();
            providerQualifiers.add(new CustomConsumerBuilder_Shared_AnnotationLiteral());
            providerQualifiers.add(InjectLiteral.INSTANCE);
            this.streamingConnectionProviderSupplier = new FixedValueSupplier(new InstanceProvider(connectionType, qualifiers, this, providerQualifiers,
                    Reflections.findField(NatsStreamingChangeConsumer.class, "customStreamingConnection"), -1));
            HashSet<Annotation> mapperAnnotations = new HashSet<>();
            mapperAnnotations.add(InjectLiteral.INSTANCE);
            this.streamNameMapperProviderSupplier = new FixedValueSupplier(new InstanceProvider(new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), new Type[] {
                    Class.forName("io.debezium.server.StreamNameMapper", false, Thread.currentThread().getContextClassLoader())
            }),
                    Qualifiers.IP_DEFAULT_QUALIFIERS, this, mapperAnnotations,
                    Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
            // A lookup for any of these four types can resolve to this bean, including the generic
            // ChangeConsumer<ChangeEvent<Object, Object>> that the engine consumes.
            this.types = Sets.of(Class.forName("io.debezium.server.nats.streaming.NatsStreamingChangeConsumer", false, cl),
                    new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, cl), new Type[] {
                            new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, cl), new Type[] {
                                    Class.forName("java.lang.Object", false, cl),
                                    Class.forName("java.lang.Object", false, cl)
                            })
                    }),
                    Class.forName("java.lang.Object", false, cl),
                    Class.forName("io.debezium.server.BaseChangeConsumer", false, cl));
            // Only a lookup naming "nats-streaming" tells this consumer apart from others that
            // share Default and Any.
            this.qualifiers = Sets.of(new Named_Shared_AnnotationLiteral("nats-streaming"),
                    Default.Literal.INSTANCE,
                    Any.Literal.INSTANCE);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public String getIdentifier() {
        // equals compares beans by this value, so it must stay unique among the container's beans.
        return "2a0116d1803dc7f47b0d3c4d99c83a5ff2f1c4bc";
    }

    public Object get() {
        // Handing out the bean itself lets the container hold it behind a Supplier.
        return this;
    }

    /**
     * The instance is closed before its context is released, so its connection shuts down while
     * the objects injected into it are still alive.
     */
    public void destroy(NatsStreamingChangeConsumer instance, CreationalContext creationalContext) {
        instance.close();
        creationalContext.release();
    }

    public void destroy(Object instance, CreationalContext creationalContext) {
        // Throws ClassCastException if the container passes any other object.
        destroy((NatsStreamingChangeConsumer) instance, creationalContext);
    }

    /**
     * Order matters: both Instance fields are set before init and connect run, so those calls see
     * populated handles; a failed injection aborts creation before connect.
     */
    public NatsStreamingChangeConsumer create(CreationalContext creationalContext) {
        try {
            NatsStreamingChangeConsumer instance = new NatsStreamingChangeConsumer();
            try {
                InjectableReferenceProvider connectionProvider = (InjectableReferenceProvider) streamingConnectionProviderSupplier.get();
                // A child context ties any dependent objects made for this injection to the
                // caller's context, so destroy's release frees them.
                CreationalContextImpl connectionContext = CreationalContextImpl.child(connectionProvider,
                        creationalContext);
                instance.customStreamingConnection = (Instance) connectionProvider.get(connectionContext);
            } catch (RuntimeException e) {
                // The message names the exact injection point, so a failed lookup points to the
                // field responsible.
                throw new RuntimeException(
                        "Error injecting " + "javax.enterprise.inject.Instance<io.nats.streaming.StreamingConnection> io.debezium.server.nats.streaming.NatsStreamingChangeConsumer.customStreamingConnection",
                        e);
            }
            try {
                InjectableReferenceProvider mapperProvider = (InjectableReferenceProvider) streamNameMapperProviderSupplier.get();
                CreationalContextImpl mapperContext = CreationalContextImpl.child(mapperProvider,
                        creationalContext);
                Object mapper = mapperProvider.get(mapperContext);
                // This field is declared on the superclass, so it is written by reflection instead
                // of directly.
                Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", instance, mapper);
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting " + "javax.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper",
                        e);
            }
            // Calls BaseChangeConsumer's no-argument init reflectively, after injection and before
            // connect.
            Reflections.invokeMethod(BaseChangeConsumer.class, "init", new Class<?>[] {

            }, instance, new Object[] {

            });
            instance.connect();
            return instance;
        } catch (Throwable e) {
            // Any failure, checked or not, reaches the caller unwrapped.
            throw rethrow(e);
        }
    }

    public NatsStreamingChangeConsumer get(CreationalContext creationalContext) {
        NatsStreamingChangeConsumer instance = create(creationalContext);
        // Registers the new instance as a dependent of the parent context, so releasing that
        // context later calls destroy on it.
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    public java.lang.Class getBeanClass() {
        return NatsStreamingChangeConsumer.class;
    }

    public Set getTypes() {
        return types;
    }

    public Set getQualifiers() {
        return qualifiers;
    }

    /**
     * Matches the Named qualifier value, so EL and name-based lookups find the same bean.
     */
    public String getName() {
        return "nats-streaming";
    }

    public boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (obj instanceof InjectableBean) {
            // Any InjectableBean reporting the same identifier counts as equal, even a different
            // object.
            return "2a0116d1803dc7f47b0d3c4d99c83a5ff2f1c4bc".equals(((InjectableBean<?>) obj).getIdentifier());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A fixed value keeps hashCode consistent with equals, since equal beans share one
        // identifier.
        return -1376199831;
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is;
        // declaring a RuntimeException return lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
