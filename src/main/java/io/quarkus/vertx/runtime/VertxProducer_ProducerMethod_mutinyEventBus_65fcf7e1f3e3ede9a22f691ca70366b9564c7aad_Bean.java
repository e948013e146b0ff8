/*
 * Bean that exposes the Mutiny EventBus returned by VertxProducer.mutinyEventBus as a singleton.
 * create resolves the declaring producer and the Mutiny Vertx bean through the suppliers. It then
 * calls the producer method with that Vertx. get goes through the singleton context, so one
 * EventBus is built and shared by all lookups.
 */
package io.quarkus.vertx.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.vertx.mutiny.core.Vertx;
import io.vertx.mutiny.core.eventbus.EventBus;
import io.vertx.mutiny.core.metrics.Measured;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

public class VertxProducer_ProducerMethod_mutinyEventBus_65fcf7e1f3e3ede9a22f691ca70366b9564c7aad_Bean implements InjectableBean, Supplier {

    /**
     * These are the Mutiny EventBus and Measured types, not the core ones, so core EventBus
     * injection points are unaffected by this bean.
     */
    private final Set types = Sets.of(EventBus.class, Measured.class, Object.class);
    private final Supplier declaringProviderSupplier;
    /**
     * Provider for the Mutiny Vertx bean, which is cast to io.vertx.mutiny.core.Vertx in create.
     */
    private final Supplier mutinySupplier;

    public VertxProducer_ProducerMethod_mutinyEventBus_65fcf7e1f3e3ede9a22f691ca70366b9564c7aad_Bean(Supplier declaringProviderSupplier, Supplier mutinySupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
        this.mutinySupplier = mutinySupplier;
    }

    @Override
    public String getIdentifier() {
        return "10f2575aaf9feaed9befd21496022a99c743946b";
    }

    @Override
    public Object get() {
        return this;
    }

    public EventBus create(CreationalContext creationalContext) {
        // A null context is enough for the declaring producer because the application context owns
        // it.
        VertxProducer declaring = (VertxProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        InjectableReferenceProvider mutiny = (InjectableReferenceProvider) mutinySupplier.get();
        // A child of the incoming creational context is used for the Mutiny Vertx lookup, so its
        // dependents are released together with this bean's instance.
        return declaring.mutinyEventBus((Vertx) mutiny.get(CreationalContextImpl.child(mutiny, creationalContext)));
    }

    public EventBus get(CreationalContext creationalContext) {
        // The argument is ignored; the singleton context gets a new creational context and calls
        // create at most once.
        return (EventBus) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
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
