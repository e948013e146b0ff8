/*
 * Registers ConfigProducer as an application-scoped bean. create builds a plain instance.
 * get(CreationalContext) delegates to the active application context, which calls create at most
 * once per context lifetime and then keeps returning the same object, so every producer-method
 * bean below shares one ConfigProducer.
 */
package io.smallrye.config.inject;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

public class ConfigProducer_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(ConfigProducer.class, Object.class);

    @Override
    public String getIdentifier() {
        return "6e980d12296da10b0091be87bd6d39b111ac5923";
    }

    /**
     * Returns the bean itself, so a Supplier of it yields this bean object rather than a
     * ConfigProducer.
     */
    @Override
    public Object get() {
        return this;
    }

    public ConfigProducer create(CreationalContext creationalContext) {
        return new ConfigProducer();
    }

    public ConfigProducer get(CreationalContext creationalContext) {
        // The argument is ignored in favour of a new creational context owned by this bean.
        return (ConfigProducer) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return ConfigProducer.class;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal exactly when their identifier strings match, regardless of class,
        // and hashCode uses the same string.
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
