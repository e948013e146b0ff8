/*
 * Builds SmallRyeHealthReporter instances for the container through field injection. The
 * constructor turns the suppliers for three config values into providers that know the reporter
 * field they serve. It also prepares Instance providers for ten groups of health checks. create
 * then fills every field through these providers and the registry and factory suppliers, and calls
 * initChecks last. Scope is application, so create runs once per context lifetime, and every
 * injected object gets a child of the caller's creational context.
 */
package io.smallrye.health;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.BeanManagerProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.arc.impl.Sets;
import io.smallrye.health.api.AsyncHealthCheck;
import io.smallrye.health.api.Wellness;
import io.smallrye.health.registry.LivenessHealthRegistry;
import io.smallrye.health.registry.ReadinessHealthRegistry;
import io.smallrye.health.registry.StartupHealthRegistry;
import io.smallrye.health.registry.WellnessHealthRegistry;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.enterprise.inject.spi.BeanManager;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;
import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.Liveness;
import org.eclipse.microprofile.health.Readiness;
import org.eclipse.microprofile.health.Startup;

public class SmallRyeHealthReporter_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(SmallRyeHealthReporter.class, Object.class);
    /**
     * The factory and registry suppliers are stored as they are and unwrapped only inside create.
     */
    private final Supplier asyncHealthCheckFactorySupplier;
    private final Supplier livenessHealthRegistrySupplier;
    private final Supplier readinessHealthRegistrySupplier;
    private final Supplier startupHealthRegistrySupplier;
    private final Supplier wellnessHealthRegistrySupplier;
    /**
     * The three config providers wrap suppliers that were passed to the constructor; they are
     * built eagerly there, not resolved per injection.
     */
    private final InjectableReferenceProvider contextPropagated;
    private final InjectableReferenceProvider emptyChecksOutcome;
    private final InjectableReferenceProvider timeoutSeconds;
    /**
     * The bean manager provider is created here, not passed in, so nothing in the constructor
     * supplies it.
     */
    private final InjectableReferenceProvider beanManager = new BeanManagerProvider();
    // livenessChecks, readinessChecks, wellnessChecks, startupChecks, allHealthChecks, then the async ones
    private final InjectableReferenceProvider[] checks;

    public SmallRyeHealthReporter_Bean(Supplier asyncHealthCheckFactorySupplier, Supplier contextPropagatedSupplier,
            Supplier emptyChecksOutcomeSupplier, Supplier livenessHealthRegistrySupplier, Supplier readinessHealthRegistrySupplier,
            Supplier startupHealthRegistrySupplier, Supplier timeoutSecondsSupplier, Supplier wellnessHealthRegistrySupplier) {
        this.asyncHealthCheckFactorySupplier = asyncHealthCheckFactorySupplier;
        this.livenessHealthRegistrySupplier = livenessHealthRegistrySupplier;
        this.readinessHealthRegistrySupplier = readinessHealthRegistrySupplier;
        this.startupHealthRegistrySupplier = startupHealthRegistrySupplier;
        this.wellnessHealthRegistrySupplier = wellnessHealthRegistrySupplier;
        // Each config call pairs a property name with its default text. For example,
        // timeoutSeconds reads io.smallrye.health.timeout.seconds with type int, and its default
        // "60" is used when the property is not set.
        this.contextPropagated = config(contextPropagatedSupplier, boolean.class, "io.smallrye.health.context.propagation", "false", "contextPropagated");
        this.emptyChecksOutcome = config(emptyChecksOutcomeSupplier, String.class, "io.smallrye.health.emptyChecksOutcome", "UP", "emptyChecksOutcome");
        this.timeoutSeconds = config(timeoutSecondsSupplier, int.class, "io.smallrye.health.timeout.seconds", "60", "timeoutSeconds");
        // The last string of each instance call names the reporter field the lookup is injected
        // into.
        this.checks = new InjectableReferenceProvider[] {
                instance(HealthCheck.class, Liveness.Literal.INSTANCE, "livenessChecks"),
                instance(HealthCheck.class, Readiness.Literal.INSTANCE, "readinessChecks"),
                instance(HealthCheck.class, Wellness.Literal.INSTANCE, "wellnessChecks"),
                instance(HealthCheck.class, Startup.Literal.INSTANCE, "startupChecks"),
                instance(HealthCheck.class, Any.Literal.INSTANCE, "allHealthChecks"),
                instance(AsyncHealthCheck.class, Liveness.Literal.INSTANCE, "asyncLivenessChecks"),
                instance(AsyncHealthCheck.class, Readiness.Literal.INSTANCE, "asyncReadinessChecks"),
                instance(AsyncHealthCheck.class, Wellness.Literal.INSTANCE, "asyncWellnessChecks"),
                instance(AsyncHealthCheck.class, Startup.Literal.INSTANCE, "asyncStartupChecks"),
                instance(AsyncHealthCheck.class, Any.Literal.INSTANCE, "allAsyncHealthChecks") };
    }

    private InjectableReferenceProvider config(Supplier delegate, Type type, String name, String defaultValue, String field) {
        // The literal takes the default value first and the name second, matching the order used
        // for the shared ConfigProperty literal elsewhere.
        Annotation qualifier = new ConfigProperty_Shared_AnnotationLiteral(defaultValue, name);
        // The qualifier appears in both sets: once as the required qualifier and once, together
        // with @Inject, as the annotations of the injection point. The field string must name a
        // real field of SmallRyeHealthReporter, since it is looked up by reflection to describe
        // that injection point.
        return new CurrentInjectionPointProvider(this, delegate, type, Sets.of(qualifier), Sets.of(qualifier, InjectLiteral.INSTANCE),
                Reflections.findField(SmallRyeHealthReporter.class, field), -1);
    }

    private InjectableReferenceProvider instance(Class type, Annotation qualifier, String field) {
        // Builds a lookup of type Instance<type> restricted to the given qualifier. With Any, it
        // covers checks of that type whatever their qualifier.
        return new InstanceProvider(new ParameterizedTypeImpl(Instance.class, type), Sets.of(qualifier), this,
                Sets.of(qualifier, InjectLiteral.INSTANCE), Reflections.findField(SmallRyeHealthReporter.class, field), -1);
    }

    private static Object inject(InjectableReferenceProvider provider, CreationalContext creationalContext) {
        // Uses a child of the given creational context, so dependents created for this field are
        // destroyed with the reporter.
        return provider.get(CreationalContextImpl.child(provider, creationalContext));
    }

    private static Object inject(Supplier supplier, CreationalContext creationalContext) {
        // Unwraps the supplier at creation time and then injects through the provider overload.
        return inject((InjectableReferenceProvider) supplier.get(), creationalContext);
    }

    @Override
    public String getIdentifier() {
        return "33f68fc5dcbad20b8b7391bf05d322785d0983fe";
    }

    @Override
    public Object get() {
        return this;
    }

    public SmallRyeHealthReporter create(CreationalContext ctx) {
        SmallRyeHealthReporter instance = new SmallRyeHealthReporter();
        // The config provider returns a boxed value, so boolean and int properties are cast to
        // Boolean and Integer.
        instance.contextPropagated = (Boolean) inject(contextPropagated, ctx);
        // Indexes 0 to 4 are the synchronous HealthCheck lookups and 5 to 9 the AsyncHealthCheck
        // ones, following the array built in the constructor.
        instance.livenessChecks = (Instance) inject(checks[0], ctx);
        instance.readinessChecks = (Instance) inject(checks[1], ctx);
        instance.wellnessChecks = (Instance) inject(checks[2], ctx);
        instance.startupChecks = (Instance) inject(checks[3], ctx);
        instance.allHealthChecks = (Instance) inject(checks[4], ctx);
        instance.asyncLivenessChecks = (Instance) inject(checks[5], ctx);
        instance.asyncReadinessChecks = (Instance) inject(checks[6], ctx);
        instance.asyncWellnessChecks = (Instance) inject(checks[7], ctx);
        instance.asyncStartupChecks = (Instance) inject(checks[8], ctx);
        instance.allAsyncHealthChecks = (Instance) inject(checks[9], ctx);
        instance.beanManager = (BeanManager) inject(beanManager, ctx);
        // The four registries come from their own beans through the suppliers, each under a child
        // creational context.
        instance.livenessHealthRegistry = (LivenessHealthRegistry) inject(livenessHealthRegistrySupplier, ctx);
        instance.readinessHealthRegistry = (ReadinessHealthRegistry) inject(readinessHealthRegistrySupplier, ctx);
        instance.wellnessHealthRegistry = (WellnessHealthRegistry) inject(wellnessHealthRegistrySupplier, ctx);
        instance.startupHealthRegistry = (StartupHealthRegistry) inject(startupHealthRegistrySupplier, ctx);
        instance.emptyChecksOutcome = (String) inject(emptyChecksOutcome, ctx);
        instance.timeoutSeconds = (Integer) inject(timeoutSeconds, ctx);
        instance.asyncHealthCheckFactory = (AsyncHealthCheckFactory) inject(asyncHealthCheckFactorySupplier, ctx);
        // initChecks runs only after every field has been assigned, so it sees the fully injected
        // state.
        instance.initChecks();
        return instance;
    }

    public SmallRyeHealthReporter get(CreationalContext creationalContext) {
        // The passed context is ignored; the application context creates the reporter once and
        // shares it.
        return (SmallRyeHealthReporter) Arc.container().getActiveContext(ApplicationScoped.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return SmallRyeHealthReporter.class;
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
