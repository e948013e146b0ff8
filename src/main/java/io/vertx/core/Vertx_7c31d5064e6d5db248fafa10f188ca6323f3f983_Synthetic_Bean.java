/*
 * Exposes the Vert.x instance held by VertxCoreRecorder as a singleton, synthetic bean whose only
 * type is Vertx. Lookups call get(CreationalContext), which asks the active Singleton context.
 * That context calls create only while it holds no instance, so later lookups get the cached one.
 * Equality rests only on the identifier.
 */
package io.vertx.core;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

public class Vertx_7c31d5064e6d5db248fafa10f188ca6323f3f983_Synthetic_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(Vertx.class);

    @Override
    public String getIdentifier() {
        return "7c31d5064e6d5db248fafa10f188ca6323f3f983";
    }

    @Override
    public Object get() {
        return this;
    }

    public Vertx create(CreationalContext creationalContext) {
        // Wraps no new object. It hands back whatever the recorder's supplier returns at first
        // creation.
        return VertxCoreRecorder.getVertx().get();
    }

    public Vertx get(CreationalContext creationalContext) {
        return (Vertx) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return Vertx.class;
    }

    public Kind getKind() {
        return Kind.SYNTHETIC;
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
