/*
 * Registers WellnessHealthRegistry as an application-scoped ArC bean under the Wellness and Any
 * qualifiers. The container looks it up through get(CreationalContext). The active application
 * context then returns its stored instance, or first calls create. create builds a new registry
 * and injects the AsyncHealthCheckFactory obtained from the supplied provider. Two bean objects
 * are equal whenever their identifier strings match.
 */
package io.smallrye.health.registry;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.smallrye.health.AsyncHealthCheckFactory;
import io.smallrye.health.api.HealthRegistry;
import io.smallrye.health.api.Wellness;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;

public class WellnessHealthRegistry_Bean implements InjectableBean, Supplier {

    /**
     * A lookup by WellnessHealthRegistry, AbstractHealthRegistry, HealthRegistry or Object, with a
     * matching qualifier, resolves to this bean.
     */
    private final Set types = Sets.of(WellnessHealthRegistry.class, AbstractHealthRegistry.class, HealthRegistry.class, Object.class);
    private final Set qualifiers = Sets.of(Wellness.Literal.INSTANCE, Any.Literal.INSTANCE);
    private final Supplier asyncHealthCheckFactorySupplier;

    public WellnessHealthRegistry_Bean(Supplier asyncHealthCheckFactorySupplier) {
        this.asyncHealthCheckFactorySupplier = asyncHealthCheckFactorySupplier;
    }

    @Override
    public String getIdentifier() {
        // The only input to equals and hashCode. It must differ from the identifiers of the
        // Readiness and Startup beans.
        return "fa5f80a4c03dc4eb87903e7fc6f919efad394997";
    }

    @Override
    public Object get() {
        return this;
    }

    public WellnessHealthRegistry create(CreationalContext creationalContext) {
        WellnessHealthRegistry instance = new WellnessHealthRegistry();
        InjectableReferenceProvider factory = (InjectableReferenceProvider) asyncHealthCheckFactorySupplier.get();
        // The provider is resolved on each call, and its instance is bound to a child of the given
        // creational context.
        instance.asyncHealthCheckFactory = (AsyncHealthCheckFactory) factory.get(CreationalContextImpl.child(factory, creationalContext));
        return instance;
    }

    public WellnessHealthRegistry get(CreationalContext creationalContext) {
        return (WellnessHealthRegistry) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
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
        return WellnessHealthRegistry.class;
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
