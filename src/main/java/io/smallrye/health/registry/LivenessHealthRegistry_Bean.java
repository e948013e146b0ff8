/*
 * Registers LivenessHealthRegistry as an application-scoped bean qualified with Liveness. create
 * builds the registry and injects its asyncHealthCheckFactory field through the supplier passed to
 * the constructor. get routes through the application context, so one registry is built per
 * context lifetime and shared by all injection points that ask for it.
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

import org.eclipse.microprofile.health.Liveness;

public class LivenessHealthRegistry_Bean implements InjectableBean, Supplier {

    /**
     * Listing AbstractHealthRegistry and HealthRegistry lets injection points of those broader
     * types select this bean when they also carry the Liveness qualifier.
     */
    private final Set types = Sets.of(LivenessHealthRegistry.class, AbstractHealthRegistry.class, HealthRegistry.class, Object.class);
    private final Set qualifiers = Sets.of(Liveness.Literal.INSTANCE, Any.Literal.INSTANCE);
    /**
     * The factory provider is unwrapped only in create, not when this bean object is constructed.
     */
    private final Supplier asyncHealthCheckFactorySupplier;

    public LivenessHealthRegistry_Bean(Supplier asyncHealthCheckFactorySupplier) {
        this.asyncHealthCheckFactorySupplier = asyncHealthCheckFactorySupplier;
    }

    @Override
    public String getIdentifier() {
        return "fe001ea39522cf1b4389c03c7793eaddff41b8e3";
    }

    @Override
    public Object get() {
        return this;
    }

    public LivenessHealthRegistry create(CreationalContext creationalContext) {
        LivenessHealthRegistry instance = new LivenessHealthRegistry();
        InjectableReferenceProvider factory = (InjectableReferenceProvider) asyncHealthCheckFactorySupplier.get();
        // A child of the incoming creational context is used, so anything dependent created for
        // the factory lookup is released with this registry.
        instance.asyncHealthCheckFactory = (AsyncHealthCheckFactory) factory.get(CreationalContextImpl.child(factory, creationalContext));
        return instance;
    }

    public LivenessHealthRegistry get(CreationalContext creationalContext) {
        // The argument is not used; the application context receives a new creational context and
        // calls create only when no registry is stored.
        return (LivenessHealthRegistry) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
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
        return LivenessHealthRegistry.class;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on the identifier string, so any bean reporting the
        // same identifier is treated as this one.
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
