/*
 * Bean descriptor for ObjectMapperProducer in application scope. get resolves the object through
 * the active ApplicationScoped context, which uses create when none exists yet, so all callers
 * share one producer object.
 */
package io.quarkus.jackson.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

public class ObjectMapperProducer_Bean implements InjectableBean, Supplier {

    /**
     * Only the class itself and Object are exposed; no interface types are listed.
     */
    private final Set types = Sets.of(ObjectMapperProducer.class, Object.class);

    @Override
    public String getIdentifier() {
        return "caf3f172e85075fd3a1f1cb884d3dc311da0636f";
    }

    @Override
    public Object get() {
        return this;
    }

    public ObjectMapperProducer create(CreationalContext creationalContext) {
        // Plain construction with no injected fields.
        return new ObjectMapperProducer();
    }

    public ObjectMapperProducer get(CreationalContext creationalContext) {
        // The passed context is ignored; a fresh one owned by this bean goes to the
        // ApplicationScoped context.
        return (ObjectMapperProducer) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return ObjectMapperProducer.class;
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
