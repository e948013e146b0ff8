/*
 * Application-scoped default bean whose instance is not built here but taken from a supplier
 * stored in ArcRecorder.supplierMap under this bean's identifier. get goes through the application
 * context, so the supplier is called at most once per context lifetime. Because isDefaultBean
 * returns true, this bean is used for SmallRyeManagedExecutor or ManagedExecutor injection points
 * only when no other bean of those types is present.
 */
package io.smallrye.context;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.arc.runtime.ArcRecorder;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.CreationException;

import org.eclipse.microprofile.context.ManagedExecutor;

public class SmallRyeManagedExecutor_0505f622115eaa262b210fc3b01d9d188e2c3191_Synthetic_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(SmallRyeManagedExecutor.class, ManagedExecutor.class, Object.class);

    @Override
    public String getIdentifier() {
        return "0505f622115eaa262b210fc3b01d9d188e2c3191";
    }

    @Override
    public Object get() {
        return this;
    }

    // the supplier SmallRyeContextPropagationRecorder.initializeManagedExecutor returned, registered at runtime init
    public SmallRyeManagedExecutor create(CreationalContext creationalContext) {
        // The lookup key is this bean's own identifier, so the map entry must be stored under
        // exactly the string returned by getIdentifier.
        Supplier supplier = ArcRecorder.supplierMap.get(getIdentifier());
        // If the bean is requested before the supplier has been put into the map, creation fails
        // with a CreationException instead of producing a null executor.
        if (supplier == null) {
            throw new CreationException("Synthetic bean instance for io.smallrye.context.SmallRyeManagedExecutor not initialized yet");
        }
        return (SmallRyeManagedExecutor) supplier.get();
    }

    public SmallRyeManagedExecutor get(CreationalContext creationalContext) {
        // The argument is ignored; the application context calls create only when it holds no
        // instance yet.
        return (SmallRyeManagedExecutor) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return SmallRyeManagedExecutor.class;
    }

    public Kind getKind() {
        return Kind.SYNTHETIC;
    }

    public boolean isDefaultBean() {
        // Default beans give way to any other bean with a matching type.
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
