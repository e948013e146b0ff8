/*
 * Registers VertxProducer with the container as an application-scoped bean. create builds a plain
 * instance. get(CreationalContext) asks the active application context for the instance, so that
 * context calls create at most once per context lifetime and returns the same object on later
 * calls.
 */
package io.quarkus.vertx.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

public class VertxProducer_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(VertxProducer.class, Object.class);

    @Override
    public String getIdentifier() {
        return "26151128ac38f9bc3bae39c3d74d2b62ff51e516";
    }

    /**
     * Returns the bean itself, so a Supplier of this bean that is passed to other beans yields
     * this object rather than a VertxProducer.
     */
    @Override
    public Object get() {
        return this;
    }

    public VertxProducer create(CreationalContext creationalContext) {
        return new VertxProducer();
    }

    public VertxProducer get(CreationalContext creationalContext) {
        // The argument is ignored; a new creational context owned by this bean is passed instead.
        return (VertxProducer) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return VertxProducer.class;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the identifier string, so any InjectableBean that reports the
        // same identifier is equal whatever its class, and hashCode hashes that same string.
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
