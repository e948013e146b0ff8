/*
 * Synthetic bean that offers the Jackson build-time configuration from Config for injection. With
 * no scope method, get runs create on every lookup and registers the result as a dependent of the
 * caller's creational context. create always returns the same Config.JacksonBuildTimeConfig
 * object, so each lookup yields that one shared object rather than a new one.
 */
package io.quarkus.jackson.runtime;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.runtime.generated.Config;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;

public class JacksonBuildTimeConfig_bba7b541ccee0483c33eeff92f05a304e275305c_Synthetic_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(JacksonBuildTimeConfig.class);

    @Override
    public String getIdentifier() {
        return "bba7b541ccee0483c33eeff92f05a304e275305c";
    }

    @Override
    public Object get() {
        return this;
    }

    public JacksonBuildTimeConfig create(CreationalContext creationalContext) {
        // Returns the static field filled in Config's static initializer; nothing is constructed,
        // and the same object comes back on every call.
        return Config.JacksonBuildTimeConfig;
    }

    public JacksonBuildTimeConfig get(CreationalContext creationalContext) {
        JacksonBuildTimeConfig instance = create(creationalContext);
        // Records the instance with the caller's context so it is tracked with the caller's other
        // dependents.
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    public Set getTypes() {
        return types;
    }

    public Class getBeanClass() {
        return JacksonBuildTimeConfig.class;
    }

    public Kind getKind() {
        // Marks the bean as synthetic rather than a class bean or a producer bean.
        return Kind.SYNTHETIC;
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
