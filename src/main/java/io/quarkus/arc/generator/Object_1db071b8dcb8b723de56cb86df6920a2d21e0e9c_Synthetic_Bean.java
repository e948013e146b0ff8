/*
 * Exposes the raw command-line arguments as a synthetic bean of types Object and String[] with the
 * @CommandLineArguments qualifier. create looks up a supplier stored in ArcRecorder.supplierMap
 * under this bean's identifier, so a runtime-init step must have registered that supplier before
 * the bean is first requested. get creates a fresh value for each request and ties it to the
 * caller's context.
 */
package io.quarkus.arc.generator;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.annotations.CommandLineArguments;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.CreationException;
import javax.enterprise.util.AnnotationLiteral;

// @CommandLineArguments String[] (quarkus-arc's CommandLineArgumentsProcessor: configure(Object.class), type String[])
public class Object_1db071b8dcb8b723de56cb86df6920a2d21e0e9c_Synthetic_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(Object.class, String[].class);
    /**
     * The qualifier is an anonymous AnnotationLiteral subclass, needed because
     * CommandLineArguments has no literal class of its own.
     */
    private final Set qualifiers = Sets.of(new AnnotationLiteral<CommandLineArguments>() {
    }, Any.Literal.INSTANCE);

    @Override
    public String getIdentifier() {
        return "1db071b8dcb8b723de56cb86df6920a2d21e0e9c";
    }

    @Override
    public Object get() {
        return this;
    }

    // the StartupContext's raw command line arguments supplier, registered at runtime init
    public Object create(CreationalContext creationalContext) {
        // The lookup key is this bean's own identifier, the same string the runtime-init step uses
        // as its map key.
        Supplier supplier = ArcRecorder.supplierMap.get(getIdentifier());
        if (supplier == null) {
            // Raised if the bean is requested before the supplier is registered, e.g. during
            // static init.
            throw new CreationException("Synthetic bean instance for @CommandLineArguments String[] not initialized yet");
        }
        return supplier.get();
    }

    public Object get(CreationalContext creationalContext) {
        Object instance = create(creationalContext);
        // Each call yields a new value registered as a dependency of the caller's context.
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    public Set getTypes() {
        return types;
    }

    public Set getQualifiers() {
        return qualifiers;
    }

    public Class getBeanClass() {
        return Object.class;
    }

    public Kind getKind() {
        return Kind.SYNTHETIC;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by identifier alone, matching hashCode below.
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
