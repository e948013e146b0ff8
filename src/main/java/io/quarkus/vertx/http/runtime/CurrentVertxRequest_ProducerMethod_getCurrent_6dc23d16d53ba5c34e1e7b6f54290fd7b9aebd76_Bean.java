/*
 * Describes the request-scoped RoutingContext bean produced by CurrentVertxRequest.getCurrent. get
 * always returns the same proxy. That proxy sends every call, apart from ClientProxy ones, to the
 * routing context held for the request active when the call is made. create supplies such an
 * instance: it asks the declaring bean for its CurrentVertxRequest under a child creational
 * context and returns that object's current routing context.
 */
package io.quarkus.vertx.http.runtime;

import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.vertx.ext.web.RoutingContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.spi.CreationalContext;

public class CurrentVertxRequest_ProducerMethod_getCurrent_6dc23d16d53ba5c34e1e7b6f54290fd7b9aebd76_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(RoutingContext.class, Object.class);
    private final Supplier declaringProviderSupplier;

    // client proxy: whoever holds it reaches the routing context of the request that is active when it is called
    private final RoutingContext proxy = (RoutingContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RoutingContext.class, ClientProxy.class }, (p, method, args) -> {
        // arc_bean returns this bean; any other ClientProxy method returns the delegate itself
        // instead of calling into it.
        if (method.getDeclaringClass() == ClientProxy.class) {
            return method.getName().equals("arc_bean") ? this : ClientProxies.getDelegate(this);
        }
        try {
            return method.invoke(ClientProxies.getDelegate(this), args);
        }
        catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the exception the routing context
            // itself threw.
            throw e.getCause();
        }
    });

    public CurrentVertxRequest_ProducerMethod_getCurrent_6dc23d16d53ba5c34e1e7b6f54290fd7b9aebd76_Bean(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
    }

    @Override
    public String getIdentifier() {
        return "829d4c411ba464dc4404d780931853771c3a2740";
    }

    @Override
    public Object get() {
        return this;
    }

    public RoutingContext create(CreationalContext creationalContext) {
        InjectableReferenceProvider declaring = (InjectableReferenceProvider) declaringProviderSupplier.get();
        return ((CurrentVertxRequest) declaring.get(CreationalContextImpl.child(declaring, creationalContext))).getCurrent();
    }

    /**
     * Handing out the proxy lets longer-lived beans hold a RoutingContext that still follows
     * whichever request is current.
     */
    public RoutingContext get(CreationalContext creationalContext) {
        return proxy;
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return RequestScoped.class;
    }

    public Class getBeanClass() {
        return CurrentVertxRequest.class;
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
