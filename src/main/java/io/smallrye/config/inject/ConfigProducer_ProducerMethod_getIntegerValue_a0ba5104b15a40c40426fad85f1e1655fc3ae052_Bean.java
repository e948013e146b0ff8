/*
 * Bean for the Integer values produced by ConfigProducer.getIntegerValue. It has no scope method
 * here, and get calls create directly instead of going through a context, so every injection
 * receives a newly computed value. That value is recorded as a dependency of the requesting
 * creational context. create hands the producer the current injection point, so the result can
 * differ per field or parameter.
 */
package io.smallrye.config.inject;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InjectionPointProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Sets;

import java.io.Serializable;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

public class ConfigProducer_ProducerMethod_getIntegerValue_a0ba5104b15a40c40426fad85f1e1655fc3ae052_Bean implements InjectableBean, Supplier {

    /**
     * Comparable<Integer> is listed as a parameterized type, so an injection point typed
     * Comparable<Integer> matches, while one typed Comparable<Long> does not.
     */
    private final Set types = Sets.of(Integer.class, Number.class, Serializable.class,
            new ParameterizedTypeImpl(Comparable.class, Integer.class), Object.class);
    /**
     * The ConfigProperty literal carries the unconfigured default marker and an empty name.
     * Together with Any, this lets config-property injection points of these types select this
     * bean.
     */
    private final Set qualifiers = Sets.of(new ConfigProperty_Shared_AnnotationLiteral(ConfigProperty.UNCONFIGURED_VALUE, ""), Any.Literal.INSTANCE);
    private final Supplier declaringProviderSupplier;

    public ConfigProducer_ProducerMethod_getIntegerValue_a0ba5104b15a40c40426fad85f1e1655fc3ae052_Bean(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
    }

    @Override
    public String getIdentifier() {
        return "7614d554465a42123af466f0ff9687b05f2d2ff7";
    }

    @Override
    public Object get() {
        return this;
    }

    public Integer create(CreationalContext creationalContext) {
        ConfigProducer declaring = (ConfigProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        // The injection point being resolved is passed to the producer, which is how it sees the
        // annotations on the target field or parameter.
        return declaring.getIntegerValue(InjectionPointProvider.get());
    }

    public Integer get(CreationalContext creationalContext) {
        Integer instance = create(creationalContext);
        // Registers the new value with the caller's creational context, so it is destroyed along
        // with whatever requested it instead of being kept by a context.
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
        return ConfigProducer.class;
    }

    public Kind getKind() {
        return Kind.PRODUCER_METHOD;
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
