/*
 * Registers ReadinessHealthRegistry with the ArC container as an application-scoped bean. It can
 * be found by any of its four listed types under the Readiness or Any qualifier. A lookup goes
 * through get(CreationalContext), which asks the active application context for the shared
 * instance. That context calls create only when it holds none yet; create builds the registry and
 * fills in its asyncHealthCheckFactory. equals and hashCode use only the identifier string, so any
 * bean object with the same identifier counts as this one.
 */
package io.smallrye.health.registry;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.smallrye.health.AsyncHealthCheckFactory;
import io.smallrye.health.api.HealthRegistry;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;

import org.eclipse.microprofile.health.Readiness;

public class ReadinessHealthRegistry_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(ReadinessHealthRegistry.class, AbstractHealthRegistry.class, HealthRegistry.class, Object.class);
    private final Set qualifiers = Sets.of(Readiness.Literal.INSTANCE, Any.Literal.INSTANCE);
    /**
     * Yields the provider of the AsyncHealthCheckFactory bean. It is read only inside create, so
     * that bean need not exist when this one is constructed.
     */
    private final Supplier asyncHealthCheckFactorySupplier;

    public ReadinessHealthRegistry_Bean(Supplier asyncHealthCheckFactorySupplier) {
        this.asyncHealthCheckFactorySupplier = asyncHealthCheckFactorySupplier;
    }

    @Override
    public String getIdentifier() {
        return "12876ccbd77bc29bbf0f232613c8bb8ed37da02e";
    }

    @Override
    public Object get() {
        return this;
    }

    public ReadinessHealthRegistry create(CreationalContext creationalContext) {
        ReadinessHealthRegistry instance = new ReadinessHealthRegistry();
        InjectableReferenceProvider factory = (InjectableReferenceProvider) asyncHealthCheckFactorySupplier.get();
        // The child of the incoming creational context ties the factory reference to this
        // registry, so a dependent factory is destroyed along with it.
        instance.asyncHealthCheckFactory = (AsyncHealthCheckFactory) factory.get(CreationalContextImpl.child(factory, creationalContext));
        return instance;
    }

    public ReadinessHealthRegistry get(CreationalContext creationalContext) {
        // The argument is not used. A fresh context for this bean is passed instead, which the
        // application context uses only when it must call create.
        return (ReadinessHealthRegistry) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Set getQualifiers() {
        return qualifiers;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return ReadinessHealthRegistry.class;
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
