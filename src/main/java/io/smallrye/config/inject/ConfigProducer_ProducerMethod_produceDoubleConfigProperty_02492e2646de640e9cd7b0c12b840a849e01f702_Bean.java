/*
 * Bean for the Double values produced by ConfigProducer.produceDoubleConfigProperty. Each get call
 * runs create again and records the new Double as a dependency of the requesting creational
 * context, so no instance is shared between injection points. create looks up the shared
 * ConfigProducer through its supplier and passes the current injection point, which lets a single
 * producer method return different values for differently annotated targets.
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

public class ConfigProducer_ProducerMethod_produceDoubleConfigProperty_02492e2646de640e9cd7b0c12b840a849e01f702_Bean implements InjectableBean, Supplier {

    /**
     * Comparable<Double> is registered as a parameterized type, so it matches only injection
     * points with that exact type argument; Double, Number, Serializable and Object match as well.
     */
    private final Set types = Sets.of(Double.class, Number.class, Serializable.class,
            new ParameterizedTypeImpl(Comparable.class, Double.class), Object.class);
    /**
     * These qualifiers are the same ConfigProperty literal (unconfigured default, empty name) and
     * Any as on the Integer and Long beans.
     */
    private final Set qualifiers = Sets.of(new ConfigProperty_Shared_AnnotationLiteral(ConfigProperty.UNCONFIGURED_VALUE, ""), Any.Literal.INSTANCE);
    private final Supplier declaringProviderSupplier;

    public ConfigProducer_ProducerMethod_produceDoubleConfigProperty_02492e2646de640e9cd7b0c12b840a849e01f702_Bean(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
    }

    @Override
    public String getIdentifier() {
        return "2be87a0ce85de0e87cae09d34c52c7f34ec452c6";
    }

    @Override
    public Object get() {
        return this;
    }

    public Double create(CreationalContext creationalContext) {
        ConfigProducer declaring = (ConfigProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        // The injection point being resolved is handed to the producer so it can read the target's
        // annotations.
        return declaring.produceDoubleConfigProperty(InjectionPointProvider.get());
    }

    public Double get(CreationalContext creationalContext) {
        Double instance = create(creationalContext);
        // Attaching the value to the caller's creational context means it is released when the
        // requester is destroyed.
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
