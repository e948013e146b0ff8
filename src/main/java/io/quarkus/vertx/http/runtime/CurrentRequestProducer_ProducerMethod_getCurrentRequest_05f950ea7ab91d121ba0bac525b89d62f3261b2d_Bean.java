/*
 * Describes the request-scoped HttpServerRequest bean named vertxRequest, which
 * CurrentRequestProducer.getCurrentRequest produces. get creates nothing: it returns one shared
 * proxy, and each call on that proxy is forwarded to the instance the container holds for the
 * request active at that moment. create makes such an instance. It obtains the producer and the
 * current RoutingContext from the two suppliers passed to the constructor, each under a child of
 * the given creational context, and calls the producer method with that routing context.
 */
package io.quarkus.vertx.http.runtime;

import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Sets;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.core.streams.ReadStream;
import io.vertx.core.streams.StreamBase;
import io.vertx.ext.web.RoutingContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.inject.Named_Shared_AnnotationLiteral;

public class CurrentRequestProducer_ProducerMethod_getCurrentRequest_05f950ea7ab91d121ba0bac525b89d62f3261b2d_Bean implements InjectableBean, Supplier {

    private final Set types = Sets.of(HttpServerRequest.class, new ParameterizedTypeImpl(ReadStream.class, Buffer.class), StreamBase.class, Object.class);
    /**
     * The Named literal and getName both use vertxRequest, so lookups by name and by the Named
     * qualifier find this same bean.
     */
    private final Set qualifiers = Sets.of(new Named_Shared_AnnotationLiteral("vertxRequest"), Default.Literal.INSTANCE, Any.Literal.INSTANCE);
    private final Supplier declaringProviderSupplier;
    private final Supplier rcSupplier;

    // client proxy: whoever holds it reaches the HTTP request that is active when it is called
    private final HttpServerRequest proxy = (HttpServerRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServerRequest.class, ClientProxy.class }, (p, method, args) -> {
        // Calls declared by ClientProxy are answered here rather than forwarded: arc_bean returns
        // this bean, and any other such method returns the current delegate.
        if (method.getDeclaringClass() == ClientProxy.class) {
            return method.getName().equals("arc_bean") ? this : ClientProxies.getDelegate(this);
        }
        try {
            return method.invoke(ClientProxies.getDelegate(this), args);
        }
        catch (InvocationTargetException e) {
            // Reflection wraps whatever the target throws, so the cause is rethrown to give
            // callers the request's own exception.
            throw e.getCause();
        }
    });

    public CurrentRequestProducer_ProducerMethod_getCurrentRequest_05f950ea7ab91d121ba0bac525b89d62f3261b2d_Bean(Supplier declaringProviderSupplier, Supplier rcSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
        this.rcSupplier = rcSupplier;
    }

    @Override
    public String getIdentifier() {
        return "c786212c50efeac37ecc96f8570579f64be3bb5b";
    }

    @Override
    public Object get() {
        return this;
    }

    public HttpServerRequest create(CreationalContext creationalContext) {
        InjectableReferenceProvider declaring = (InjectableReferenceProvider) declaringProviderSupplier.get();
        InjectableReferenceProvider rc = (InjectableReferenceProvider) rcSupplier.get();
        // Child contexts tie the producer and routing context obtained here to the creation of
        // this request's instance.
        return ((CurrentRequestProducer) declaring.get(CreationalContextImpl.child(declaring, creationalContext)))
                .getCurrentRequest((RoutingContext) rc.get(CreationalContextImpl.child(rc, creationalContext)));
    }

    public HttpServerRequest get(CreationalContext creationalContext) {
        return proxy;
    }

    public Set getTypes() {
        return types;
    }

    public Set getQualifiers() {
        return qualifiers;
    }

    public String getName() {
        return "vertxRequest";
    }

    public Class getScope() {
        return RequestScoped.class;
    }

    public Class getBeanClass() {
        return CurrentRequestProducer.class;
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
