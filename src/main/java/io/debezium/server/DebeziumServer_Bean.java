/*
 * Registers DebeziumServer as an application-scoped bean. The constructor makes its own
 * BeanManager provider and keeps a supplier, passed in from outside, for the ConnectorLifecycle
 * provider. create() injects the bean manager and then the health field, and calls start() only
 * after both are set, so start() can rely on them. Callers receive a lazily built client proxy
 * rather than the instance itself.
 */
package io.debezium.server;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.BeanManagerProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Sets;

import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

public class DebeziumServer_Bean implements InjectableBean, Supplier {
   private final java.lang.String id;
   private final java.util.Set types;
   /**
    * Built on the first get(CreationalContext) and reused afterwards.
    */
   private volatile DebeziumServer_ClientProxy proxy;
   private final java.util.function.Supplier injectProviderSupplier1;
   private final java.util.function.Supplier injectProviderSupplier2;

   public java.lang.String getIdentifier() {
      return this.id;
   }

   private DebeziumServer_ClientProxy proxy() {
      DebeziumServer_ClientProxy p = this.proxy;
      if (p == null) {
         p = new DebeziumServer_ClientProxy(this.id);
         this.proxy = p;
      }
      return p;
   }

   public java.lang.Object get() {
      return this;
   }

   /**
    * The supplier's get() must yield an InjectableReferenceProvider whose result is a
    * ConnectorLifecycle, because create() casts both.
    */
   public DebeziumServer_Bean(java.util.function.Supplier injectProviderSupplier2) {
      try {
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         // The observer classes in this package use this same identifier to reach this bean.
         this.id = "ae5f57ec38f8c95d54ab94e252c8bb5b6f718be3";
         this.injectProviderSupplier1 = new FixedValueSupplier(new BeanManagerProvider());
         this.injectProviderSupplier2 = injectProviderSupplier2;
         // getQualifiers is not overridden here, so the inherited behaviour applies.
         this.types = Sets.of(new java.lang.Class[]{Class.forName("io.debezium.server.DebeziumServer", false, cl), Class.forName("java.lang.Object", false, cl)});
      } catch (Throwable t) {
         throw rethrow$(t);
      }
   }

   /**
    * If either injection fails, a RuntimeException naming the field is thrown and start() never
    * runs. An exception thrown by start() itself propagates, and no instance is returned.
    */
   public DebeziumServer create(CreationalContext creationalContext) {
      DebeziumServer instance = new DebeziumServer();
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.beanManager = (javax.enterprise.inject.spi.BeanManager)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting javax.enterprise.inject.spi.BeanManager io.debezium.server.DebeziumServer.beanManager", e);
      }
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier2.get();
         CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
         instance.health = (io.debezium.server.ConnectorLifecycle)provider.get(childContext);
      } catch (RuntimeException e) {
         throw new RuntimeException("Error injecting io.debezium.server.ConnectorLifecycle io.debezium.server.DebeziumServer.health", e);
      }
      instance.start();
      return instance;
   }

   public DebeziumServer get(CreationalContext creationalContext) {
      return this.proxy();
   }

   public java.util.Set getTypes() {
      return this.types;
   }

   public Class getBeanClass() {
      return DebeziumServer.class;
   }

   /**
    * Equality works by identifier, as in ConnectorLifecycle_Bean.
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

   public int hashCode() {
      return 1144099386;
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
