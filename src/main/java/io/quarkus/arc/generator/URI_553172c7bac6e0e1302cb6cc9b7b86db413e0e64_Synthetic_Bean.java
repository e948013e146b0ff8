/*
 * Defines a synthetic bean of type java.net.URI whose instances come from ConfigBeanCreator. The
 * constructor fills the type set, the qualifier set and the creation parameters once. create
 * passes those parameters to a new ConfigBeanCreator. get wraps create and registers each new
 * instance as a dependent of the given creational context. Equality depends only on the identifier
 * string.
 */
package io.quarkus.arc.generator;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.arc.runtime.ConfigBeanCreator;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

public class URI_553172c7bac6e0e1302cb6cc9b7b86db413e0e64_Synthetic_Bean implements InjectableBean, Supplier {

    private final Set qualifiers;
    private final Set types;
    private final Map params;

    @Override
    public String getIdentifier() {
        return "553172c7bac6e0e1302cb6cc9b7b86db413e0e64";
    }

    public Object get() {
        return this;
    }

    /**
     * A new ConfigBeanCreator is built on each call, and its result is cast to URI, so a result of
     * any other type fails here with ClassCastException.
     */
    public URI create(CreationalContext creationalContext) {
        return (URI) new ConfigBeanCreator().create(creationalContext, params);
    }

    public URI_553172c7bac6e0e1302cb6cc9b7b86db413e0e64_Synthetic_Bean() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Object[] values = new Object[1];
            // Passing false loads the class through the thread's context class loader without
            // running its static initializers.
            values[0] = Class.forName("java.net.URI", false, classLoader);
            this.types = Sets.of(values);
            values = new Object[2];
            values[0] =
            new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue","");
            values[1] = Any.Literal.INSTANCE;
            this.qualifiers = Sets.of(values);
            // The required type name goes into the map that create later hands to
            // ConfigBeanCreator.
            Map paramMap = new HashMap();
            paramMap.put("requiredType", "java.net.URI");
            this.params = paramMap;
        } catch (Throwable thrown) {
            // Because rethrow returns RuntimeException, this can be a throw statement, so the
            // compiler sees the final fields as assigned on every normal path, while the caught
            // Throwable, checked or not, propagates unwrapped.
            throw rethrow(thrown);
        }
    }

    public URI get(CreationalContext creationalContext) {
        URI instance = create(creationalContext);
        // Records the new instance as a dependent of the parent creational context before it is
        // returned.
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    public Set getTypes() {
        return this.types;
    }

    public Set getQualifiers() {
        return this.qualifiers;
    }

    public Class getBeanClass() {
        return URI.class;
    }

    public InjectableBean.Kind getKind() {
        return Kind.SYNTHETIC;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && other instanceof InjectableBean) {
            // Any InjectableBean with the same identifier string counts as equal, whatever its
            // class.
            return (this.getIdentifier().equals(((InjectableBean)other).getIdentifier()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A fixed value keeps hashCode consistent with equals for instances of this class.
        return 857620266;
    }

    /**
     * The cast to T is erased at runtime, so x is thrown as is without wrapping, even when it is a
     * checked exception.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

}
