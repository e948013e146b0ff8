/*
 * Bean descriptor through which the ArC container hands out one singleton
 * RegisterSerializersAndDeserializersCustomizer. get(CreationalContext) goes through the active
 * Singleton context, which builds the object with create when none exists. get() returns the
 * descriptor itself, so it serves as its own Supplier. Equality and hashing rest on the fixed
 * identifier string alone.
 */
package io.quarkus.jackson.customizer;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.jackson.ObjectMapperCustomizer;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

public class RegisterSerializersAndDeserializersCustomizer_Bean implements InjectableBean, Supplier {

    /**
     * The parameterized entry lets an injection point asking for
     * Comparable<ObjectMapperCustomizer> match this bean, as well as plain ObjectMapperCustomizer.
     */
    private final Set types = Sets.of(RegisterSerializersAndDeserializersCustomizer.class, ObjectMapperCustomizer.class,
            new ParameterizedTypeImpl(Comparable.class, ObjectMapperCustomizer.class), Object.class);

    @Override
    public String getIdentifier() {
        return "fa01c1511a5093e7091f7f1aaf486740f49a1ec2";
    }

    @Override
    public Object get() {
        return this;
    }

    /**
     * Makes a fresh object on every call with nothing injected; sharing comes only from get going
     * through the Singleton context.
     */
    public RegisterSerializersAndDeserializersCustomizer create(CreationalContext creationalContext) {
        return new RegisterSerializersAndDeserializersCustomizer();
    }

    public RegisterSerializersAndDeserializersCustomizer get(CreationalContext creationalContext) {
        // The caller's creationalContext is ignored; a new context owned by this bean is passed
        // instead, so the singleton is not tied to whoever asked first.
        return (RegisterSerializersAndDeserializersCustomizer) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return RegisterSerializersAndDeserializersCustomizer.class;
    }

    @Override
    public boolean equals(Object o) {
        // Any InjectableBean with the same identifier counts as equal, whatever its class.
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
