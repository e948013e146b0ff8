/*
 * Observes Quarkus's StartupEvent and uses it to create the DebeziumServer bean eagerly, so its
 * start() runs at boot rather than on first use. notify finds the bean by the identifier
 * DebeziumServer_Bean assigns, takes its client proxy from the container and resolves the proxy's
 * contextual instance.
 */
package io.debezium.server;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableObserverMethod;

import java.util.function.Supplier;

import javax.enterprise.inject.spi.EventContext;

public class DebeziumServer_Observer_Synthetic_d70cd75bf32ab6598217b9a64a8473d65e248c05 implements InjectableObserverMethod {
   private final java.lang.reflect.Type observedType;
   private Supplier declaringProviderSupplier;

   public DebeziumServer_Observer_Synthetic_d70cd75bf32ab6598217b9a64a8473d65e248c05() {
      try {
         // The class is loaded without initialization; a failure reaches the caller unwrapped
         // through rethrow$.
         this.observedType = Class.forName("io.quarkus.runtime.StartupEvent", false, Thread.currentThread().getContextClassLoader());
      } catch (Throwable t) {
         throw rethrow$(t);
      }
   }

   public java.lang.reflect.Type getObservedType() {
      return this.observedType;
   }

   public Class getBeanClass() {
      return DebeziumServer.class;
   }

   public void notify(EventContext event) {
      ArcContainer arc = Arc.container();
      InjectableBean bean = arc.bean("ae5f57ec38f8c95d54ab94e252c8bb5b6f718be3");
      // Resolving the contextual instance forces the server bean to be created at startup
      ((ClientProxy)arc.instance(bean).get()).arc_contextualInstance();
   }

   public java.lang.String getDeclaringBeanIdentifier() {
      // No declaring bean identifier is given, because notify finds the bean itself by identifier.
      return null;
   }

   // Rethrows any throwable unchecked
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
