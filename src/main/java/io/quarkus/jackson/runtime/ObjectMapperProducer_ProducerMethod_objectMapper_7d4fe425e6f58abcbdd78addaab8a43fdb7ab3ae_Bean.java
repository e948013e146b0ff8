/*
 * Singleton bean for the ObjectMapper returned by ObjectMapperProducer.objectMapper. The
 * constructor stores suppliers for the declaring producer and for the Jackson build-time
 * configuration bean, and builds an InstanceProvider for Instance<ObjectMapperCustomizer>. When
 * the Singleton context needs a mapper, create fetches the declaring producer and calls
 * objectMapper with the customizers handle and the configuration. The suppliers are called only
 * inside create, not in the constructor, so the beans behind them only have to be wired by the
 * first lookup.
 */
package io.quarkus.jackson.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Qualifiers;
import io.quarkus.arc.impl.Sets;
import io.quarkus.jackson.ObjectMapperCustomizer;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Instance;
import javax.inject.Singleton;

import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.TreeCodec;
import com.fasterxml.jackson.core.Versioned;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperProducer_ProducerMethod_objectMapper_7d4fe425e6f58abcbdd78addaab8a43fdb7ab3ae_Bean implements InjectableBean, Supplier {

    /**
     * The mapper can be injected as ObjectMapper or as any supertype listed here, such as
     * ObjectCodec or Serializable.
     */
    private final Set types = Sets.of(ObjectMapper.class, ObjectCodec.class, TreeCodec.class, Versioned.class, Serializable.class, Object.class);
    private final Supplier declaringProviderSupplier;
    private final Supplier jacksonBuildTimeConfigSupplier;
    private final InstanceProvider customizers;

    public ObjectMapperProducer_ProducerMethod_objectMapper_7d4fe425e6f58abcbdd78addaab8a43fdb7ab3ae_Bean(Supplier declaringProviderSupplier, Supplier jacksonBuildTimeConfigSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
        this.jacksonBuildTimeConfigSupplier = jacksonBuildTimeConfigSupplier;
        // Built once and reused by every call to create. The handle is passed to objectMapper
        // unresolved, so the producer decides when to look up customizer beans such as the
        // singleton RegisterSerializersAndDeserializersCustomizer.
        this.customizers = new InstanceProvider(new ParameterizedTypeImpl(Instance.class, ObjectMapperCustomizer.class),
                Qualifiers.IP_DEFAULT_QUALIFIERS, this, Collections.emptySet(), null, 0);
    }

    @Override
    public String getIdentifier() {
        return "8b369a3748547f0adb7fefa4c3c17b7aeb4c92d2";
    }

    @Override
    public Object get() {
        return this;
    }

    public ObjectMapper create(CreationalContext creationalContext) {
        // The declaring producer is fetched with a null context, unlike the two arguments below,
        // which each get a child of creationalContext.
        ObjectMapperProducer declaring = (ObjectMapperProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        InjectableReferenceProvider jacksonBuildTimeConfig = (InjectableReferenceProvider) jacksonBuildTimeConfigSupplier.get();
        // Each argument is resolved with a child of creationalContext, so objects made for it
        // belong to this mapper's creation.
        return declaring.objectMapper((Instance) customizers.get(CreationalContextImpl.child(customizers, creationalContext)),
                (JacksonBuildTimeConfig) jacksonBuildTimeConfig.get(CreationalContextImpl.child(jacksonBuildTimeConfig, creationalContext)));
    }

    public ObjectMapper get(CreationalContext creationalContext) {
        // Goes through the Singleton context with a context owned by this bean, so repeated calls
        // share one mapper instead of running create again.
        return (ObjectMapper) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        // The bean class is the declaring ObjectMapperProducer, not ObjectMapper.
        return ObjectMapperProducer.class;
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
