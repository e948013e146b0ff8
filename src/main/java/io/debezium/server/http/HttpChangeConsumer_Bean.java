/*
 * Registers HttpChangeConsumer with the Arc container under the name "http" with Default and Any
 * qualifiers. The constructor prepares one Instance<StreamNameMapper> injection point, which
 * targets the customStreamNameMapper field declared on BaseChangeConsumer. create instantiates the
 * consumer, writes that field reflectively, then calls BaseChangeConsumer.init and connect in that
 * order. get adds the new consumer to the parent context only when the given context holds
 * dependent instances.
 */
package io.debezium.server.http;

import io.debezium.server.BaseChangeConsumer;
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
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Named_Shared_AnnotationLiteral;

public class HttpChangeConsumer_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Set qualifiers;
    private final Supplier streamNameMapperSupplier;

    public HttpChangeConsumer_Bean() {
        try {
            final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // Builds the parameterized type Instance<StreamNameMapper>, which is the declared type
            // of the inherited field.
            final ParameterizedTypeImpl mapperType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread.currentThread().getContextClassLoader()), Class.forName("io.debezium.server.StreamNameMapper", false, Thread.currentThread().getContextClassLoader()));
            final HashSet mapperAnnotations = new HashSet();
            mapperAnnotations.add(InjectLiteral.INSTANCE);
            // The provider is made once and held by FixedValueSupplier, so each create call reuses
            // it.
            this.streamNameMapperSupplier = new FixedValueSupplier(new InstanceProvider(mapperType, Qualifiers.IP_DEFAULT_QUALIFIERS, this, mapperAnnotations, Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
            // Bean types are the consumer class, ChangeConsumer<ChangeEvent<Object,Object>>,
            // Object and BaseChangeConsumer. A lookup for any of them with matching qualifiers can
            // resolve here.
            this.types = Sets.of(Class.forName("io.debezium.server.http.HttpChangeConsumer", false, classLoader),
                    new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, classLoader), new Type[] { new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, classLoader), new Type[] { Class.forName("java.lang.Object", false, classLoader), Class.forName("java.lang.Object", false, classLoader) }) }) ,
                    Class.forName("java.lang.Object", false, classLoader),
                    Class.forName("io.debezium.server.BaseChangeConsumer", false, classLoader));
            // The qualifiers let this bean match a lookup by the name "http" as well as an
            // unqualified one.
            this.qualifiers = Sets.of(Default.Literal.INSTANCE, Any.Literal.INSTANCE, new Named_Shared_AnnotationLiteral("http"));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getIdentifier() {
        return "f109ded00623296a66ee0e4f942cc93e7d62f750";
    }

    public Object get() {
        return this;
    }

    public HttpChangeConsumer create(CreationalContext creationalContext) {
        try {
            final HttpChangeConsumer consumer = new HttpChangeConsumer();
            try {
                final InjectableReferenceProvider streamNameMapperInstanceProvider = (InjectableReferenceProvider) this.streamNameMapperSupplier.get();
                // A child context ties the Instance to this consumer's creational context as a
                // dependent.
                Object mapper = streamNameMapperInstanceProvider.get(CreationalContextImpl.child(streamNameMapperInstanceProvider, creationalContext));
                // the field lives in the superclass and is set reflectively
                Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", consumer, mapper);
            } catch (RuntimeException ex) {
                // Only runtime exceptions get this message naming the injection point. Others
                // reach the outer catch unchanged.
                throw new RuntimeException("Error injecting " + "javax.enterprise.inject.Instance" + "<io.debezium.server.StreamNameMapper> " + "io.debezium.server.BaseChangeConsumer" + ".customStreamNameMapper", ex);
            }
            // init runs after the mapper field is written and before connect. Running it earlier
            // would find that field still null.
            Reflections.invokeMethod(BaseChangeConsumer.class, "init", new Class[0], consumer, new Object[0]);
            consumer.connect();
            return consumer;
        } catch (Throwable throwable) {
            // The checked or unchecked failure from any step is rethrown unwrapped.
            throw rethrow(throwable);
        }
    }

    public HttpChangeConsumer get(CreationalContext creationalContext) {
        final HttpChangeConsumer consumer = this.create(creationalContext);
        // The cast requires a CreationalContextImpl, and any other implementation throws
        // ClassCastException. When that context has no dependent instances, the consumer is
        // returned without being registered with the parent.
        if (!((CreationalContextImpl) creationalContext).hasDependentInstances()) {
            return consumer;
        }
        // Otherwise the consumer joins the parent's dependents, so it is destroyed when the parent
        // context is released.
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
        return HttpChangeConsumer.class;
    }

    public String getName() {
        return "http";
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
            // Equality compares only identifier strings, and the constant hash code below keeps
            // equal descriptors hashing alike.
            return object instanceof InjectableBean ? "f109ded00623296a66ee0e4f942cc93e7d62f750".equals(((InjectableBean) object).getIdentifier()) : false;
        }
    }

    public int hashCode() {
        return -816922070;
    }

    /**
     * The erased unchecked cast rethrows the original throwable, and the return type lets callers
     * write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
