/*
 * Registers StartupHealthRegistry as an application-scoped ArC bean under the Startup and Any
 * qualifiers. Lookups go through get(CreationalContext) to the active application context, which
 * calls create once, when it has no instance yet. create makes the registry and sets its
 * asyncHealthCheckFactory from the provider handed to the constructor. Bean equality rests only on
 * the identifier string.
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

import org.eclipse.microprofile.health.Startup;

public class StartupHealthRegistry_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(StartupHealthRegistry.class, AbstractHealthRegistry.class, HealthRegistry.class, Object.class);
    private final Set qualifiers = Sets.of(Startup.Literal.INSTANCE, Any.Literal.INSTANCE);
    private final Supplier asyncHealthCheckFactorySupplier;

    public StartupHealthRegistry_Bean(Supplier asyncHealthCheckFactorySupplier) {
        this.asyncHealthCheckFactorySupplier = asyncHealthCheckFactorySupplier;
    }

    @Override
    public String getIdentifier() {
        // Fixed per bean. equals and hashCode compare only this value, so it must differ from
        // every other bean's identifier.
        return "31402479e5b1e2a03ee6e4db13c67666fbd7e11b";
    }

    @Override
    public Object get() {
        // Returns the bean itself, so the bean can be passed wherever a Supplier of it is
        // expected.
        return this;
    }

    public StartupHealthRegistry create(CreationalContext creationalContext) {
        StartupHealthRegistry instance = new StartupHealthRegistry();
        InjectableReferenceProvider factory = (InjectableReferenceProvider) asyncHealthCheckFactorySupplier.get();
        instance.asyncHealthCheckFactory = (AsyncHealthCheckFactory) factory.get(CreationalContextImpl.child(factory, creationalContext));
        return instance;
    }

    public StartupHealthRegistry get(CreationalContext creationalContext) {
        // Always resolves through the application context rather than calling create directly.
        // This keeps one shared StartupHealthRegistry, and the passed context is ignored.
        return (StartupHealthRegistry) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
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
        return StartupHealthRegistry.class;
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
