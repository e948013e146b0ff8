/*
 * Bean for the Long values produced by ConfigProducer.getLongValue. get has no context lookup: it
 * calls create on each request and attaches the result to the caller's creational context. A value
 * is therefore computed freshly for each injection point. create passes the current injection
 * point to the producer, so the same producer method can serve differently annotated targets.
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

public class ConfigProducer_ProducerMethod_getLongValue_dd73e53e1ec3e28b3a1785208e85a6ad59856acb_Bean implements InjectableBean, Supplier {

    /**
     * The types include Comparable<Long> as a parameterized type, so only injection points with
     * that exact type argument, or Long, Number, Serializable or Object, resolve here.
     */
    private final Set types = Sets.of(Long.class, Number.class, Serializable.class,
            new ParameterizedTypeImpl(Comparable.class, Long.class), Object.class);
    /**
     * Qualifiers are the ConfigProperty literal with the unconfigured default and an empty name,
     * plus Any, as on the other config producer beans.
     */
    private final Set qualifiers = Sets.of(new ConfigProperty_Shared_AnnotationLiteral(ConfigProperty.UNCONFIGURED_VALUE, ""), Any.Literal.INSTANCE);
    private final Supplier declaringProviderSupplier;

    public ConfigProducer_ProducerMethod_getLongValue_dd73e53e1ec3e28b3a1785208e85a6ad59856acb_Bean(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
    }

    @Override
    public String getIdentifier() {
        return "004b18818ed475f7f02634ca034843f72a0f4354";
    }

    @Override
    public Object get() {
        return this;
    }

    public Long create(CreationalContext creationalContext) {
        ConfigProducer declaring = (ConfigProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        // The producer receives the injection point being resolved, which tells it which target it
        // is serving.
        return declaring.getLongValue(InjectionPointProvider.get());
    }

    public Long get(CreationalContext creationalContext) {
        Long instance = create(creationalContext);
        // The value is tied to the caller's creational context, so its lifetime follows the object
        // that requested it.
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
