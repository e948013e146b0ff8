/*
 * Exposes the main Netty EventLoopGroup as a singleton bean qualified with @MainEventLoopGroup.
 * get resolves through the container's active Singleton context, which invokes create to obtain
 * the group from VertxCoreRecorder's main supplier; equality and hashing go by the fixed
 * identifier string.
 */
package io.netty.channel;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.netty.MainEventLoopGroup;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.inject.Singleton;

public class EventLoopGroup_e0d9529bd8e82f33c3bbdde0861773027f3f2e0a_Synthetic_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(EventLoopGroup.class);
    private final Set qualifiers = Sets.of(MainEventLoopGroup.Literal.INSTANCE, Any.Literal.INSTANCE);

    @Override
    public String getIdentifier() {
        return "e0d9529bd8e82f33c3bbdde0861773027f3f2e0a";
    }

    @Override
    public Object get() {
        return this;
    }

    public EventLoopGroup create(CreationalContext creationalContext) {
        // A new recorder is constructed here each time; create is only reached through the
        // singleton context in get.
        return new VertxCoreRecorder().mainSupplier().get();
    }

    public EventLoopGroup get(CreationalContext creationalContext) {
        // The passed context is ignored; a new one owned by this bean is handed to the singleton
        // context, which keeps one shared instance.
        return (EventLoopGroup) Arc.container().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Set getQualifiers() {
        return qualifiers;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return EventLoopGroup.class;
    }

    public Kind getKind() {
        return Kind.SYNTHETIC;
    }

    @Override
    public boolean equals(Object o) {
        // Beans are equal exactly when their identifier strings match.
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
