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
   private final java.lang.String id;
   private final java.util.Set types;
   private final java.util.Set qualifiers;
   private volatile ConnectorLifecycle_ClientProxy proxy;
   private final java.util.function.Supplier injectProviderSupplier5;
   private final java.util.function.Supplier injectProviderSupplier1;
   private final java.util.function.Supplier injectProviderSupplier2;
   private final java.util.function.Supplier injectProviderSupplier4;
   private final java.util.function.Supplier injectProviderSupplier3;

   public java.lang.String getIdentifier() {
      return this.id;
   }

   private ConnectorLifecycle_ClientProxy proxy() {
      ConnectorLifecycle_ClientProxy p = this.proxy;
      if (p == null) {
         p = new ConnectorLifecycle_ClientProxy(this.id);
         this.proxy = p;
      }
      return p;
   }

   public java.lang.Object get() {
      return this;
   }

   public ConnectorLifecycle_Bean() {
      try {
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         this.id = "5c405a9d4809fef3bda50576fddb7abc41696672";
         java.util.Set qualifiers1_ = new java.util.HashSet();
         java.lang.annotation.Annotation qualifier3 = Default.Literal.INSTANCE;
         qualifiers1_.add(qualifier3);
         java.lang.reflect.Type eventType2_ = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.ConnectorCompletedEvent", false, Thread.currentThread().getContextClassLoader())});
         InjectableReferenceProvider eventProvider1_ = new io.quarkus.arc.impl.EventProvider(eventType2_, qualifiers1_);
         this.injectProviderSupplier1 = new FixedValueSupplier(eventProvider1_);
         java.util.Set qualifiers1_0 = new java.util.HashSet();
         java.lang.annotation.Annotation qualifier3_0 = Default.Literal.INSTANCE;
         qualifiers1_0.add(qualifier3_0);
         java.lang.reflect.Type eventType2_0 = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.ConnectorStartedEvent", false, Thread.currentThread().getContextClassLoader())});
         InjectableReferenceProvider eventProvider1_0 = new io.quarkus.arc.impl.EventProvider(eventType2_0, qualifiers1_0);
         this.injectProviderSupplier2 = new FixedValueSupplier(eventProvider1_0);
         java.util.Set qualifiers1_1 = new java.util.HashSet();
         java.lang.annotation.Annotation qualifier3_1 = Default.Literal.INSTANCE;
         qualifiers1_1.add(qualifier3_1);
         java.lang.reflect.Type eventType2_1 = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.ConnectorStoppedEvent", false, Thread.currentThread().getContextClassLoader())});
         InjectableReferenceProvider eventProvider1_1 = new io.quarkus.arc.impl.EventProvider(eventType2_1, qualifiers1_1);
         this.injectProviderSupplier3 = new FixedValueSupplier(eventProvider1_1);
         java.util.Set qualifiers1_2 = new java.util.HashSet();
         java.lang.annotation.Annotation qualifier3_2 = Default.Literal.INSTANCE;
         qualifiers1_2.add(qualifier3_2);
         java.lang.reflect.Type eventType2_2 = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.TaskStartedEvent", false, Thread.currentThread().getContextClassLoader())});
         InjectableReferenceProvider eventProvider1_2 = new io.quarkus.arc.impl.EventProvider(eventType2_2, qualifiers1_2);
         this.injectProviderSupplier4 = new FixedValueSupplier(eventProvider1_2);
         java.util.Set qualifiers1_3 = new java.util.HashSet();
         java.lang.annotation.Annotation qualifier3_3 = Default.Literal.INSTANCE;
         qualifiers1_3.add(qualifier3_3);
         java.lang.reflect.Type eventType2_3 = new ParameterizedTypeImpl(Class.forName("javax.enterprise.event.Event", false, Thread.currentThread().getContextClassLoader()), new java.lang.reflect.Type[]{Class.forName("io.debezium.server.events.TaskStoppedEvent", false, Thread.currentThread().getContextClassLoader())});
         InjectableReferenceProvider eventProvider1_3 = new io.quarkus.arc.impl.EventProvider(eventType2_3, qualifiers1_3);
         this.injectProviderSupplier5 = new FixedValueSupplier(eventProvider1_3);
         this.types = Sets.of(new java.lang.Class[]{Class.forName("io.debezium.server.ConnectorLifecycle", false, cl), Class.forName("org.eclipse.microprofile.health.HealthCheck", false, cl), Class.forName("java.lang.Object", false, cl), Class.forName("io.debezium.engine.DebeziumEngine$CompletionCallback", false, cl), Class.forName("io.debezium.engine.DebeziumEngine$ConnectorCallback", false, cl)});
         this.qualifiers = Sets.of(new java.lang.annotation.Annotation[]{new Liveness_Shared_AnnotationLiteral(), Any.Literal.INSTANCE});
      } catch (Throwable t) {
         throw rethrow$(t);
      }
   }

   public ConnectorLifecycle create(CreationalContext creationalContext) {
      ConnectorLifecycle instance = new ConnectorLifecycle();
      try {
         java.util.function.Supplier supplier = (java.util.function.Supplier)this.injectProviderSupplier1;
         InjectableReferenceProvider provider = (InjectableReferenceProvider)supplier.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.connectorCompletedEvent = (javax.enterprise.event.Event)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.ConnectorCompletedEvent> io.debezium.server.ConnectorLifecycle.connectorCompletedEvent", e);
      }
      try {
         java.util.function.Supplier supplier0 = (java.util.function.Supplier)this.injectProviderSupplier2;
         InjectableReferenceProvider provider0 = (InjectableReferenceProvider)supplier0.get();
         CreationalContext childContext0 = CreationalContextImpl.child(provider0, creationalContext);
         instance.connectorStartedEvent = (javax.enterprise.event.Event)provider0.get(childContext0);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.ConnectorStartedEvent> io.debezium.server.ConnectorLifecycle.connectorStartedEvent", e);
      }
      try {
         java.util.function.Supplier supplier1 = (java.util.function.Supplier)this.injectProviderSupplier3;
         InjectableReferenceProvider provider1 = (InjectableReferenceProvider)supplier1.get();
         CreationalContext childContext1 = CreationalContextImpl.child(provider1, creationalContext);
         instance.connectorStoppedEvent = (javax.enterprise.event.Event)provider1.get(childContext1);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.ConnectorStoppedEvent> io.debezium.server.ConnectorLifecycle.connectorStoppedEvent", e);
      }
      try {
         java.util.function.Supplier supplier2 = (java.util.function.Supplier)this.injectProviderSupplier4;
         InjectableReferenceProvider provider2 = (InjectableReferenceProvider)supplier2.get();
         CreationalContext childContext2 = CreationalContextImpl.child(provider2, creationalContext);
         instance.taskStartedEvent = (javax.enterprise.event.Event)provider2.get(childContext2);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.TaskStartedEvent> io.debezium.server.ConnectorLifecycle.taskStartedEvent", e);
      }
      try {
         java.util.function.Supplier supplier3 = (java.util.function.Supplier)this.injectProviderSupplier5;
         InjectableReferenceProvider provider3 = (InjectableReferenceProvider)supplier3.get();
         CreationalContext childContext3 = CreationalContextImpl.child(provider3, creationalContext);
         instance.taskStoppedEvent = (javax.enterprise.event.Event)provider3.get(childContext3);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.event.Event<io.debezium.server.events.TaskStoppedEvent> io.debezium.server.ConnectorLifecycle.taskStoppedEvent", e);
      }
      return instance;
   }

   public ConnectorLifecycle get(CreationalContext creationalContext) {
      return (ConnectorLifecycle)this.proxy();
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

   public boolean equals(java.lang.Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else {
         return obj instanceof InjectableBean ? this.id.equals(((InjectableBean)obj).getIdentifier()) : false;
      }
   }

   public int hashCode() {
      return -1961914122;
   }

   public Class getScope() {
      return ApplicationScoped.class;
   }

   public boolean isSuppressed() {
      return false;
   }

   // Rethrows any throwable unchecked
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
