/*
 * Delivers ConnectorCompletedEvent to DebeziumServer.connectorCompleted. notify takes the bean
 * from the supplier given at construction and gets the active application context. It then reuses
 * the existing DebeziumServer instance or creates one, and calls the method on that instance
 * directly rather than through a proxy.
 */
package io.debezium.server;

import io.debezium.server.events.ConnectorCompletedEvent;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.ContextNotActiveException;
import javax.enterprise.context.spi.Contextual;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.EventContext;

public class DebeziumServer_Observer_connectorCompleted_ff03cbfa2dbc9f72454118a9ccba099a22d6ab46 implements InjectableObserverMethod {
   private final java.lang.reflect.Type observedType;
   /**
    * Must yield the bean that getDeclaringBeanIdentifier names, since notify casts it to
    * Contextual and the resulting instance to DebeziumServer.
    */
   private final java.util.function.Supplier declaringProviderSupplier;

   public java.lang.reflect.Type getObservedType() {
      return this.observedType;
   }

   public Class getBeanClass() {
      return DebeziumServer.class;
   }

   public DebeziumServer_Observer_connectorCompleted_ff03cbfa2dbc9f72454118a9ccba099a22d6ab46(java.util.function.Supplier declaringProvider) {
      try {
         this.declaringProviderSupplier = declaringProvider;
         this.observedType = Class.forName("io.debezium.server.events.ConnectorCompletedEvent", false, Thread.currentThread().getContextClassLoader());
      } catch (Throwable t) {
         throw rethrow$(t);
      }
   }

   public void notify(EventContext event) {
      java.lang.Object declaringBean = this.declaringProviderSupplier.get();
      // The context is looked up on every notification, so an event fired once the application
      // context is no longer active reaches the else branch and throws ContextNotActiveException.
      InjectableContext context = Arc.container().getActiveContext(ApplicationScoped.class);
      if (context != null) {
         java.lang.Object beanInstance = context.get((Contextual)declaringBean);
         // A null from the one-argument get means no instance exists yet. The two-argument get
         // then creates it, which for DebeziumServer_Bean runs create() and therefore start()
         // before the event is delivered.
         if (beanInstance == null) {
            CreationalContext creationalContext = new CreationalContextImpl((Contextual)declaringBean);
            beanInstance = context.get((Contextual)declaringBean, creationalContext);
         }

         ((DebeziumServer)beanInstance).connectorCompleted((ConnectorCompletedEvent)event.getEvent());
      } else {
         throw new ContextNotActiveException("Context not active: javax.enterprise.context.ApplicationScoped");
      }
   }

   public java.lang.String getDeclaringBeanIdentifier() {
      // The same identifier DebeziumServer_Bean assigns, which ties this observer to that bean.
      return "ae5f57ec38f8c95d54ab94e252c8bb5b6f718be3";
   }

   // Rethrows any throwable unchecked
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
