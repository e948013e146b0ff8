/*
 * Bean that exposes the EventBus returned by VertxProducer.eventbus as a singleton. create
 * resolves the declaring producer and the Vertx bean through the two suppliers given to the
 * constructor, then passes the Vertx instance to the producer method. get routes through the
 * singleton context, so create runs once and every later lookup shares the same EventBus.
 */
package io.quarkus.vertx.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.EventBus;
import io.vertx.core.metrics.Measured;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

public class VertxProducer_ProducerMethod_eventbus_92174a3813c41f170602a2a19998deea8f7eeb18_Bean implements InjectableBean, Supplier {

    /**
     * Injection points typed EventBus, Measured or Object can resolve to this bean; the other
     * supertypes of EventBus are not listed.
     */
    private final Set types = Sets.of(EventBus.class, Measured.class, Object.class);
    private final Supplier declaringProviderSupplier;
    /**
     * Provider for the core Vertx bean; it is unwrapped only in create, so it does not need to
     * exist yet when this object is constructed.
     */
    private final Supplier vertxSupplier;

    public VertxProducer_ProducerMethod_eventbus_92174a3813c41f170602a2a19998deea8f7eeb18_Bean(Supplier declaringProviderSupplier, Supplier vertxSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
        this.vertxSupplier = vertxSupplier;
    }

    @Override
    public String getIdentifier() {
        return "6edab999acfb68134b0573a83e11204e293dc7da";
    }

    @Override
    public Object get() {
        return this;
    }

    public EventBus create(CreationalContext creationalContext) {
        // The declaring producer is fetched with a null context because its own application
        // context manages it.
        VertxProducer declaring = (VertxProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        InjectableReferenceProvider vertx = (InjectableReferenceProvider) vertxSupplier.get();
        // The Vertx instance is obtained under a child of the incoming creational context, so any
        // dependent objects created for it are tied to this bean's creation and released with it.
        return declaring.eventbus((Vertx) vertx.get(CreationalContextImpl.child(vertx, creationalContext)));
    }

    public EventBus get(CreationalContext creationalContext) {
        // The passed context is not used; the singleton context receives a new one owned by this
        // bean and calls create only when no instance is stored yet.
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
