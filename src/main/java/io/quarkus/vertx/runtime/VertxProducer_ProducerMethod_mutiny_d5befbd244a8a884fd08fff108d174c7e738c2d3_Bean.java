/*
 * Bean that wraps the core Vertx instance into a Mutiny Vertx by calling VertxProducer.mutiny, and
 * exposes the result as a singleton. create pulls the declaring producer and the core Vertx bean
 * from the suppliers. get routes through the singleton context, so the wrapper is built once and
 * shared by all callers.
 */
package io.quarkus.vertx.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.vertx.core.Vertx;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

public class VertxProducer_ProducerMethod_mutiny_d5befbd244a8a884fd08fff108d174c7e738c2d3_Bean implements InjectableBean, Supplier {

    /**
     * The fully qualified Mutiny classes are needed because the unqualified Vertx in this file
     * refers to the core type. Injection points typed Mutiny Vertx, Mutiny Measured or Object
     * match this bean.
     */
    private final Set types = Sets.of(io.vertx.mutiny.core.Vertx.class, io.vertx.mutiny.core.metrics.Measured.class, Object.class);
    private final Supplier declaringProviderSupplier;
    /**
     * Provider for the core Vertx bean, which is the input being wrapped.
     */
    private final Supplier vertxSupplier;

    public VertxProducer_ProducerMethod_mutiny_d5befbd244a8a884fd08fff108d174c7e738c2d3_Bean(Supplier declaringProviderSupplier, Supplier vertxSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
        this.vertxSupplier = vertxSupplier;
    }

    @Override
    public String getIdentifier() {
        return "34fb3aad379eaf11b2702022450ef49495a58440";
    }

    @Override
    public Object get() {
        return this;
    }

    public io.vertx.mutiny.core.Vertx create(CreationalContext creationalContext) {
        // The producer is resolved with a null context because its application context manages its
        // lifetime.
        VertxProducer declaring = (VertxProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        InjectableReferenceProvider vertx = (InjectableReferenceProvider) vertxSupplier.get();
        // The core Vertx is fetched under a child context of the caller, and the Mutiny wrapper
        // returned by the producer becomes this bean's instance.
        return declaring.mutiny((Vertx) vertx.get(CreationalContextImpl.child(vertx, creationalContext)));
    }

    public io.vertx.mutiny.core.Vertx get(CreationalContext creationalContext) {
        // The passed context is not used; create runs only when the singleton context has no
        // stored instance.
        return (io.vertx.mutiny.core.Vertx) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return VertxProducer.class;
    }

    public Kind getKind() {
        return Kind.PRODUCER_METHOD;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
