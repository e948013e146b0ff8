/*
 * Observer that reacts to events qualified as BeforeDestroyed for the application scope. notify
 * resolves the VertxProducer bean through the supplied provider and calls its undeployVerticles
 * with the event payload and the container's bean manager.
 */
package io.quarkus.vertx.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.InjectableReferenceProvider;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.BeforeDestroyed;
import javax.enterprise.inject.spi.EventContext;

public class VertxProducer_Observer_undeployVerticles_fda2b2454e6ce0536013345bb7220782b683de7e implements InjectableObserverMethod {

    /**
     * Yields the provider for the VertxProducer bean; it is unwrapped on each notification, not in
     * the constructor.
     */
    private final Supplier declaringProviderSupplier;

    public VertxProducer_Observer_undeployVerticles_fda2b2454e6ce0536013345bb7220782b683de7e(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
    }

    public Type getObservedType() {
        // Object means any payload type matches, so only the qualifier narrows which events arrive
        // here.
        return Object.class;
    }

    public Set getObservedQualifiers() {
        return Collections.singleton(BeforeDestroyed.Literal.APPLICATION);
    }

    public Class getBeanClass() {
        return VertxProducer.class;
    }

    public String getDeclaringBeanIdentifier() {
        // Must match the identifier of the VertxProducer bean that declares this observer.
        return "26151128ac38f9bc3bae39c3d74d2b62ff51e516";
    }

    public void notify(EventContext event) {
        // A null creational context is passed because the producer is application scoped and its
        // context owns the instance.
        VertxProducer producer = (VertxProducer) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(null);
        producer.undeployVerticles(event.getEvent(), Arc.container().beanManager());
    }
}
