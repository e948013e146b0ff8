/*
 * Stands in for the application-scoped ConnectorLifecycle wherever it is injected. It keeps the
 * bean and the active application context from construction, and forwards every callback and
 * health check to the delegate obtained from them, so all callers reach one shared instance. When
 * bean is null, each call instead runs the superclass method on the proxy itself, using the
 * proxy's own live flag and event fields.
 */
package io.debezium.server;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import javax.enterprise.context.ApplicationScoped;

import org.eclipse.microprofile.health.HealthCheckResponse;

public class ConnectorLifecycle_ClientProxy extends ConnectorLifecycle implements ClientProxy {
   private final ConnectorLifecycle_Bean bean;
   private final InjectableContext context;

   public ConnectorLifecycle_ClientProxy(String beanId) {
      this.bean = (ConnectorLifecycle_Bean) Arc.container().bean(beanId);
      this.context = Arc.container().getActiveContext(ApplicationScoped.class);
   }

   /**
    * Not kept in a field; each forwarded call asks for the delegate again from the stored context
    * and bean.
    */
   private ConnectorLifecycle arc$delegate() {
      return (ConnectorLifecycle) ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   public void connectorStarted() {
      if (this.bean != null) {
         this.arc$delegate().connectorStarted();
      } else {
         super.connectorStarted();
      }
   }

   public void connectorStopped() {
      if (this.bean != null) {
         this.arc$delegate().connectorStopped();
      } else {
         super.connectorStopped();
      }
   }

   public void taskStarted() {
      if (this.bean != null) {
         this.arc$delegate().taskStarted();
      } else {
         super.taskStarted();
      }
   }

   public void taskStopped() {
      if (this.bean != null) {
         this.arc$delegate().taskStopped();
      } else {
         super.taskStopped();
      }
   }

   public void handle(boolean success, String message, Throwable error) {
      if (this.bean != null) {
         this.arc$delegate().handle(success, message, error);
      } else {
         super.handle(success, message, error);
      }
   }

   public HealthCheckResponse call() {
      // Follows the same null-bean rule as the callbacks, written as a conditional expression
      // because call returns a value.
      return this.bean != null ? this.arc$delegate().call() : super.call();
   }
}
