/*
 * Delivers Quarkus's ShutdownEvent to DebeziumServer.stop. notify follows the same path as the
 * completion observer. It takes the bean from the constructor's supplier and gets the active
 * application context, reuses the existing instance or creates one, and then calls stop directly
 * with the event.
 */
package io.debezium.server;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.runtime.ShutdownEvent;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.ContextNotActiveException;
import javax.enterprise.context.spi.Contextual;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.EventContext;

public class DebeziumServer_Observer_stop_70c3cac317e3775f3bcc143271f097214fd621b6 implements InjectableObserverMethod {
   private final java.lang.reflect.Type observedType;
   private final java.util.function.Supplier declaringProviderSupplier;

   public java.lang.reflect.Type getObservedType() {
      return this.observedType;
   }

   public Class getBeanClass() {
      return DebeziumServer.class;
   }

   public DebeziumServer_Observer_stop_70c3cac317e3775f3bcc143271f097214fd621b6(java.util.function.Supplier declaringProvider) {
      try {
         this.declaringProviderSupplier = declaringProvider;
         // The class is loaded without initialization; a failure reaches the caller unwrapped
         // through rethrow$.
         this.observedType = Class.forName("io.quarkus.runtime.ShutdownEvent", false, Thread.currentThread().getContextClassLoader());
      } catch (Throwable t) {
         throw rethrow$(t);
      }
   }

   public void notify(EventContext event) {
      java.lang.Object declaringBean = this.declaringProviderSupplier.get();
      // With no active application context the else branch throws, and stop is not called.
      InjectableContext context = Arc.container().getActiveContext(ApplicationScoped.class);
      if (context != null) {
         java.lang.Object beanInstance = context.get((Contextual)declaringBean);
         // If the server was never created before shutdown, it is created here, which runs its
         // start(), and only then stopped.
         if (beanInstance == null) {
            CreationalContext creationalContext = new CreationalContextImpl((Contextual)declaringBean);
            beanInstance = context.get((Contextual)declaringBean, creationalContext);
         }

         ((DebeziumServer)beanInstance).stop((ShutdownEvent)event.getEvent());
      } else {
         throw new ContextNotActiveException("Context not active: javax.enterprise.context.ApplicationScoped");
      }
   }

   public java.lang.String getDeclaringBeanIdentifier() {
      // Matches the identifier DebeziumServer_Bean assigns.
      return "ae5f57ec38f8c95d54ab94e252c8bb5b6f718be3";
   }

   // Rethrows any throwable unchecked
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
