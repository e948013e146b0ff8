/*
 * Forwards start, stop and connectorCompleted to the application-scoped DebeziumServer delegate,
 * found from the bean and context kept at construction, so every injection point reaches the same
 * server. When bean is null, the superclass methods run on the proxy itself instead. The delegate
 * is looked up again on every call rather than stored.
 */
package io.debezium.server;

import io.debezium.server.events.ConnectorCompletedEvent;
import io.quarkus.arc.Arc;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.runtime.ShutdownEvent;

import javax.enterprise.context.ApplicationScoped;

public class DebeziumServer_ClientProxy extends DebeziumServer implements ClientProxy {
   private final DebeziumServer_Bean bean;
   private final InjectableContext context;

   public DebeziumServer_ClientProxy(String beanId) {
      this.bean = (DebeziumServer_Bean) Arc.container().bean(beanId);
      this.context = Arc.container().getActiveContext(ApplicationScoped.class);
   }

   private DebeziumServer arc$delegate() {
      return (DebeziumServer) ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   public void start() {
      if (this.bean != null) {
         this.arc$delegate().start();
      } else {
         super.start();
      }
   }

   /**
    * The ShutdownEvent is passed unchanged to whichever instance runs stop.
    */
   public void stop(ShutdownEvent event) {
      if (this.bean != null) {
         this.arc$delegate().stop(event);
      } else {
         super.stop(event);
      }
   }

   public void connectorCompleted(ConnectorCompletedEvent event) {
      if (this.bean != null) {
         this.arc$delegate().connectorCompleted(event);
      } else {
         super.connectorCompleted(event);
      }
   }
}
