/*
 * Bean that builds an application-scoped QuarkusObjectMapperContextResolver and fills its
 * objectMapper field from an injected ObjectMapper. create makes the resolver and then resolves
 * the mapper through the supplier passed to the constructor. get goes through the
 * ApplicationScoped context, so the resolver is shared by all callers.
 */
package io.quarkus.resteasy.common.runtime.jackson;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Sets;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.ws.rs.ext.ContextResolver;

import com.fasterxml.jackson.databind.ObjectMapper;

public class QuarkusObjectMapperContextResolver_Bean implements InjectableBean, Supplier {

    /**
     * Listed as ContextResolver<ObjectMapper>, so lookups for a resolver of ObjectMapper match
     * this bean.
     */
    private final Set types = Sets.of(QuarkusObjectMapperContextResolver.class,
            new ParameterizedTypeImpl(ContextResolver.class, ObjectMapper.class), Object.class);
    private final Supplier objectMapperSupplier;

    public QuarkusObjectMapperContextResolver_Bean(Supplier objectMapperSupplier) {
        this.objectMapperSupplier = objectMapperSupplier;
    }

    @Override
    public String getIdentifier() {
        return "cbba353b3c7a0af2446e2b6ef595047923f869bd";
    }

    @Override
    public Object get() {
        return this;
    }

    public QuarkusObjectMapperContextResolver create(CreationalContext creationalContext) {
        QuarkusObjectMapperContextResolver instance = new QuarkusObjectMapperContextResolver();
        // The supplier is read at creation time, not in the constructor, so the mapper bean need
        // only exist by the first lookup.
        InjectableReferenceProvider provider = (InjectableReferenceProvider) objectMapperSupplier.get();
        // Field injection after construction; the child context ties the mapper to the resolver's
        // creation.
        instance.objectMapper = (ObjectMapper) provider.get(CreationalContextImpl.child(provider, creationalContext));
        return instance;
    }

    public QuarkusObjectMapperContextResolver get(CreationalContext creationalContext) {
        // The caller's context is ignored in favour of a new one owned by this bean.
        return (QuarkusObjectMapperContextResolver) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return QuarkusObjectMapperContextResolver.class;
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
