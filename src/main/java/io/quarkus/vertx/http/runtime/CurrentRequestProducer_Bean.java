/*
 * Describes the CurrentRequestProducer class as a singleton bean whose types are
 * CurrentRequestProducer and Object. create instantiates the class with its no-argument
 * constructor. get goes through the active singleton context, so the instance is created on first
 * use and reused after that.
 */
package io.quarkus.vertx.http.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

public class CurrentRequestProducer_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(CurrentRequestProducer.class, Object.class);

    @Override
    public String getIdentifier() {
        return "644cfbcdf9c6f343806516ad6195202eaf01fa5a";
    }

    @Override
    public Object get() {
        return this;
    }

    public CurrentRequestProducer create(CreationalContext creationalContext) {
        return new CurrentRequestProducer();
    }

    public CurrentRequestProducer get(CreationalContext creationalContext) {
        return (CurrentRequestProducer) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return CurrentRequestProducer.class;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash code depend only on the identifier string, so two bean objects with
        // the same identifier count as the same bean.
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
