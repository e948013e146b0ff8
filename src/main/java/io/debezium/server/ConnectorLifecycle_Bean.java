/*
 * Registers ConnectorLifecycle as an application-scoped bean and builds its instances. The
 * constructor loads the five connector and task event types by name. For each it wraps an Event
 * provider in a fixed supplier, and it also records the types and qualifiers the bean is exposed
 * with. create() pulls each provider in turn, fills the matching Event field of a new
 * ConnectorLifecycle and returns it. get(CreationalContext) instead hands out one cached client
 * proxy, so callers reach the instance held by the application context rather than a fresh object.
 */
package io.debezium.server;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Sets;

import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;

import org.eclipse.microprofile.health.Liveness_Shared_AnnotationLiteral;

public class ConnectorLifecycle_Bean implements InjectableBean, Supplier {
   /**
    * equals compares beans by this string alone, and getIdentifier reports it.
    */
   private final java.lang.String id;
   /**
    * Built once in the constructor and returned as-is by getTypes, so every caller sees the same
    * set.
    */
   private final java.util.Set types;
   /**
    * Holds the Liveness literal and Any but not Default, so under CDI rules an injection point
    * asking only for the default qualifier does not match this bean.
    */
   private final java.util.Set qualifiers;
   /**
    * Null until the first get(CreationalContext); volatile so a proxy stored by one thread is
    * visible to readers on other threads.
    */
   private volatile ConnectorLifecycle_ClientProxy proxy;
   /**
    * The numeric suffixes follow the constructor's order, not declaration order: 1 is connector
    * completed, 2 connector started, 3 connector stopped, 4 task started, 5 task stopped.
    */
   private final java.util.function.Supplier injectProviderSupplier5;
   private final java.util.function.Supplier injectProviderSupplier1;
   private final java.util.function.Supplier injectProviderSupplier2;
   private final java.util.function.Supplier injectProviderSupplier4;
   private final java.util.function.Supplier injectProviderSupplier3;

   public java.lang.String getIdentifier() {
      return this.id;
   }

   /**
    * Reads the field once into a local so the null check and the return use the same value; the
    * first call builds the proxy from the identifier and stores it for later calls.
    */
   private ConnectorLifecycle_ClientProxy proxy() {
      ConnectorLifecycle_ClientProxy p = this.proxy;
      if (p == null) {
         p = new ConnectorLifecycle_ClientProxy(this.id);
         this.proxy = p;
      }
      return p;
   }

   /**
    * Returns the bean itself, so it can be passed wherever a provider supplier is expected.
    */
   public java.lang.Object get() {
      return this;
   }

   public ConnectorLifecycle_Bean() {
      try {
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         this.id = "5c405a9d4809fef3bda50576fddb7abc41696672";
         java.util.Set eventQualifiers = new java.util.HashSet();
         eventQualifiers.add(Default.Literal.INSTANCE);
         // Builds the type Event<ConnectorCompletedEvent> paired with the Default qualifier;
         // passing false to Class.forName loads the class without running its static initializers.
         java.lang.reflect.Type eventType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.ConnectorCompletedEvent", false, Thread.currentThread().getContextClassLoader())});
         this.injectProviderSupplier1 = new FixedValueSupplier(new io.quarkus.arc.impl.EventProvider(eventType, eventQualifiers));
         // A fresh qualifier set is made for each provider rather than clearing and refilling the
         // previous one.
         eventQualifiers = new java.util.HashSet();
         eventQualifiers.add(Default.Literal.INSTANCE);
         eventType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.ConnectorStartedEvent", false, Thread.currentThread().getContextClassLoader())});
         this.injectProviderSupplier2 = new FixedValueSupplier(new io.quarkus.arc.impl.EventProvider(eventType, eventQualifiers));
         eventQualifiers = new java.util.HashSet();
         eventQualifiers.add(Default.Literal.INSTANCE);
         eventType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.ConnectorStoppedEvent", false, Thread.currentThread().getContextClassLoader())});
         this.injectProviderSupplier3 = new FixedValueSupplier(new io.quarkus.arc.impl.EventProvider(eventType, eventQualifiers));
         eventQualifiers = new java.util.HashSet();
         eventQualifiers.add(Default.Literal.INSTANCE);
         eventType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.TaskStartedEvent", false, Thread.currentThread().getContextClassLoader())});
         this.injectProviderSupplier4 = new FixedValueSupplier(new io.quarkus.arc.impl.EventProvider(eventType, eventQualifiers));
         eventQualifiers = new java.util.HashSet();
         eventQualifiers.add(Default.Literal.INSTANCE);
         eventType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.TaskStoppedEvent", false, Thread.currentThread().getContextClassLoader())});
         this.injectProviderSupplier5 = new FixedValueSupplier(new io.quarkus.arc.impl.EventProvider(eventType, eventQualifiers));
         // Lists the five types the bean is exposed as, among them HealthCheck and both
         // DebeziumEngine callback interfaces; a class the loader cannot find makes Class.forName
         // throw here.
         this.types = Sets.of(new java.lang.Class[]{Class.forName("io.debezium.server.ConnectorLifecycle", false, cl), Class.forName("org.eclipse.microprofile.health.HealthCheck", false, cl), Class.forName("java.lang.Object", false, cl), Class.forName("io.debezium.engine.DebeziumEngine$CompletionCallback", false, cl), Class.forName("io.debezium.engine.DebeziumEngine$ConnectorCallback", false, cl)});
         this.qualifiers = Sets.of(new java.lang.annotation.Annotation[]{new Liveness_Shared_AnnotationLiteral(), Any.Literal.INSTANCE});
      } catch (Throwable t) {
         // Any Throwable, such as ClassNotFoundException, leaves unwrapped; writing the call as a
         // throw also shows the compiler that the catch never completes normally, so the final
         // fields need no assignment on that path.
         throw rethrow$(t);
      }
   }

   /**
    * Injects the fields in supplier order 1 to 5. Each provider receives a child of the given
    * creational context, so objects it creates are tied to this instance. The first provider that
    * throws stops the remaining injections, and its exception is wrapped in a message naming the
    * failing field.
    */
   public ConnectorLifecycle create(CreationalContext creationalContext) {
      ConnectorLifecycle instance = new ConnectorLifecycle();
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.connectorCompletedEvent = (javax.enterprise.event.Event)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.ConnectorCompletedEvent> io.debezium.server.ConnectorLifecycle.connectorCompletedEvent", e);
      }
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier2.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.connectorStartedEvent = (javax.enterprise.event.Event)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.ConnectorStartedEvent> io.debezium.server.ConnectorLifecycle.connectorStartedEvent", e);
      }
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier3.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.connectorStoppedEvent = (javax.enterprise.event.Event)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.ConnectorStoppedEvent> io.debezium.server.ConnectorLifecycle.connectorStoppedEvent", e);
      }
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier4.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.taskStartedEvent = (javax.enterprise.event.Event)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.TaskStartedEvent> io.debezium.server.ConnectorLifecycle.taskStartedEvent", e);
      }
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier5.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.taskStoppedEvent = (javax.enterprise.event.Event)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.TaskStoppedEvent> io.debezium.server.ConnectorLifecycle.taskStoppedEvent", e);
      }
      return instance;
   }

   /**
    * Ignores the creational context and returns the shared proxy, not a new object; the
    * application context calls create() when the proxy first needs a real instance.
    */
   public ConnectorLifecycle get(CreationalContext creationalContext) {
      return this.proxy();
   }

   public java.util.Set getTypes() {
      return this.types;
   }

   public java.util.Set getQualifiers() {
      return this.qualifiers;
   }

   public Class getBeanClass() {
      return ConnectorLifecycle.class;
   }

   /**
    * Any InjectableBean with the same identifier counts as equal, whatever its class.
    */
   public boolean equals(java.lang.Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else {
         return obj instanceof InjectableBean ? this.id.equals(((InjectableBean)obj).getIdentifier()) : false;
      }
   }

   /**
    * A fixed constant that reads no fields, so the hash never changes over the bean's life.
    */
   public int hashCode() {
      return -1961914122;
   }

   /**
    * One instance per application context, which is why get hands out a proxy rather than calling
    * create().
    */
   public Class getScope() {
      return ApplicationScoped.class;
   }

   /**
    * Returns false, so this bean is never excluded from resolution.
    */
   public boolean isSuppressed() {
      return false;
   }

   // Rethrows any throwable unchecked
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
