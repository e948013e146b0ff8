/*
 * Application-scoped bean that builds a QuarkusAsyncHealthCheckFactory, sets its vertx field from
 * a Vert.x provider and passes a configured string to setUncheckedExceptionDataStyle. The
 * constructor wraps the config supplier in a CurrentInjectionPointProvider that describes the
 * injection point: a field of AsyncHealthCheckFactory with a ConfigProperty qualifier. create then
 * resolves both values with child contexts of the context it receives. The bean is an alternative
 * with priority 1.
 */
package io.quarkus.smallrye.health.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.arc.impl.Sets;
import io.smallrye.health.AsyncHealthCheckFactory;
import io.vertx.core.Vertx;

import java.lang.annotation.Annotation;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.literal.InjectLiteral;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

public class QuarkusAsyncHealthCheckFactory_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(QuarkusAsyncHealthCheckFactory.class, AsyncHealthCheckFactory.class, Object.class);
    private final Supplier vertxSupplier;
    private final InjectableReferenceProvider uncheckedExceptionDataStyle;

    public QuarkusAsyncHealthCheckFactory_Bean(Supplier vertxSupplier, Supplier uncheckedExceptionDataStyleSupplier) {
        this.vertxSupplier = vertxSupplier;
        // Qualifier literal built from the property name
        // io.smallrye.health.uncheckedExceptionDataStyle and the value rootCause.
        Annotation config = new ConfigProperty_Shared_AnnotationLiteral("rootCause", "io.smallrye.health.uncheckedExceptionDataStyle");
        // The provider is given the point's type String, its qualifiers, its annotations including
        // Inject, and the AsyncHealthCheckFactory field it stands for, so the config supplier can
        // see which property to resolve.
        this.uncheckedExceptionDataStyle = new CurrentInjectionPointProvider(this, uncheckedExceptionDataStyleSupplier, String.class, Sets.of(config),
                Sets.of(config, InjectLiteral.INSTANCE), Reflections.findField(AsyncHealthCheckFactory.class, "uncheckedExceptionDataStyle"), -1);
    }

    @Override
    public String getIdentifier() {
        return "3112ce9aca99565388835244469cf975bcc00e23";
    }

    @Override
    public Object get() {
        return this;
    }

    public QuarkusAsyncHealthCheckFactory create(CreationalContext creationalContext) {
        QuarkusAsyncHealthCheckFactory instance = new QuarkusAsyncHealthCheckFactory();
        InjectableReferenceProvider vertx = (InjectableReferenceProvider) vertxSupplier.get();
        // Set on the field directly; the child context ties Vert.x to this creation.
        instance.vertx = (Vertx) vertx.get(CreationalContextImpl.child(vertx, creationalContext));
        // Resolved on each call to create, after vertx, through its own child context.
        instance.setUncheckedExceptionDataStyle((String) uncheckedExceptionDataStyle.get(
                CreationalContextImpl.child(uncheckedExceptionDataStyle, creationalContext)));
        return instance;
    }

    public QuarkusAsyncHealthCheckFactory get(CreationalContext creationalContext) {
        // Goes through the ApplicationScoped context, so all callers share one factory.
        return (QuarkusAsyncHealthCheckFactory) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return QuarkusAsyncHealthCheckFactory.class;
    }

    public boolean isAlternative() {
        return true;
    }

    /**
     * Among enabled alternatives for the same type, the one with the highest priority is chosen.
     */
    public Integer getAlternativePriority() {
        return 1;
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
