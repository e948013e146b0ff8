/*
 * Request-scoped bean for CurrentVertxRequest that hands out one proxy instead of the real object.
 * Each call on the proxy asks the ArC container's request context for this bean's object and
 * forwards to it, so one reference serves every request. create builds that per-request object
 * when the request context has none yet.
 */
package io.quarkus.vertx.http.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.vertx.ext.web.RoutingContext;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.spi.CreationalContext;

public class CurrentVertxRequest_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(CurrentVertxRequest.class, Object.class);

    // client proxy: VertxRequestHandler looks this bean up before any request context is active
    private final CurrentVertxRequest proxy = new CurrentVertxRequest() {
        // Looked up on every call and never cached, so the proxy reaches the object of the request
        // context that is current when it is called.
        private CurrentVertxRequest delegate() {
            // The outer bean, since this inside the anonymous class is the proxy itself.
            InjectableBean bean = CurrentVertxRequest_Bean.this;
            return (CurrentVertxRequest) Arc.container().requestContext().get(bean, new CreationalContextImpl(bean));
        }

        public RoutingContext getCurrent() {
            return delegate().getCurrent();
        }

        public CurrentVertxRequest setCurrent(RoutingContext current) {
            // Returns whatever the real object returns, not the proxy.
            return delegate().setCurrent(current);
        }

        public CurrentVertxRequest setCurrent(RoutingContext current, Object otherHttpContextObject) {
            return delegate().setCurrent(current, otherHttpContextObject);
        }

        public Object getOtherHttpContextObject() {
            return delegate().getOtherHttpContextObject();
        }

        public void setOtherHttpContextObject(Object otherHttpContextObject) {
            delegate().setOtherHttpContextObject(otherHttpContextObject);
        }
    };

    @Override
    public String getIdentifier() {
        return "9260aa608251c44230eeb9b234f605844a7622bf";
    }

    @Override
    public Object get() {
        return this;
    }

    public CurrentVertxRequest create(CreationalContext creationalContext) {
        // A plain new object with nothing injected; at most one lives in each request context.
        return new CurrentVertxRequest();
    }

    public CurrentVertxRequest get(CreationalContext creationalContext) {
        // The caller's context is ignored and the same proxy comes back every time; the real
        // lookup waits until a method is called.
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

    @Override
    public boolean equals(Object o) {
        return o instanceof InjectableBean && getIdentifier().equals(((InjectableBean) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
