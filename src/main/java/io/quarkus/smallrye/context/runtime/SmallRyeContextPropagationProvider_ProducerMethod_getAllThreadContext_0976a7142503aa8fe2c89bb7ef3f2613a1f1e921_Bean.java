/*
 * Singleton bean for the SmallRyeThreadContext returned by
 * SmallRyeContextPropagationProvider.getAllThreadContext. create obtains a provider through the
 * supplier given to the constructor, calls the producer method on it, then releases the child
 * context used for the provider. The provider need not outlive the call, while the returned thread
 * context is kept. It is marked as a default bean, so another bean of the same type takes its
 * place when one exists.
 */
package io.quarkus.smallrye.context.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.smallrye.context.SmallRyeThreadContext;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

import org.eclipse.microprofile.context.ThreadContext;

public class SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_0976a7142503aa8fe2c89bb7ef3f2613a1f1e921_Bean implements InjectableBean, Supplier {

    /**
     * Injectable as SmallRyeThreadContext or as the MicroProfile ThreadContext interface.
     */
    private final Set types = Sets.of(SmallRyeThreadContext.class, ThreadContext.class, Object.class);
    private final Supplier declaringProviderSupplier;

    public SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_0976a7142503aa8fe2c89bb7ef3f2613a1f1e921_Bean(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
    }

    @Override
    public String getIdentifier() {
        return "aae49735de9751589ef161fe3527821f203be213";
    }

    @Override
    public Object get() {
        return this;
    }

    public SmallRyeThreadContext create(CreationalContext creationalContext) {
        InjectableReferenceProvider declaring = (InjectableReferenceProvider) declaringProviderSupplier.get();
        // Kept in a variable so this exact child context can be released right after the call
        // below.
        CreationalContextImpl declaringContext = CreationalContextImpl.child(declaring, creationalContext);
        SmallRyeThreadContext result = ((SmallRyeContextPropagationProvider) declaring.get(declaringContext)).getAllThreadContext();
        // Released only after getAllThreadContext returns; releasing earlier would destroy the
        // provider before it is used.
        declaringContext.release();
        return result;
    }

    public SmallRyeThreadContext get(CreationalContext creationalContext) {
        // The Singleton context runs create once; later calls return the same thread context.
        return (SmallRyeThreadContext) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return SmallRyeContextPropagationProvider.class;
    }

    public Kind getKind() {
        return Kind.PRODUCER_METHOD;
    }

    public boolean isDefaultBean() {
        // A default bean yields to any other bean of the same type.
        return true;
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
