/*
 * Completes router setup using values that earlier tasks put in the shared context. It first
 * creates and stores a graceful-shutdown filter. It then passes the routers from proxykey46 and
 * proxykey71 to mountFrameworkRouter with the prefix /q/. Finally it calls finalizeRouter with the
 * bean container, a one-entry CORS filter list, config objects, both routers from
 * preinitializeRouter and the shutdown filter. The reads here depend on preinitializeRouter
 * (proxykey46, proxykey47), initializeRouter (proxykey71) and cors (proxykey20) having stored
 * their values first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$finalizeRouter1136011590 implements StartupTask {
    public VertxHttpProcessor$finalizeRouter1136011590() {
    }

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        io.quarkus.vertx.http.runtime.HttpBuildTimeConfig config1 = (io.quarkus.vertx.http.runtime.HttpBuildTimeConfig) io.quarkus.runtime.generated.Config.HttpBuildTimeConfig;
        io.quarkus.vertx.http.runtime.HttpConfiguration config2 = (io.quarkus.vertx.http.runtime.HttpConfiguration) io.quarkus.runtime.generated.Config.HttpConfiguration_2;
        io.quarkus.runtime.RuntimeValue runtimeValue1 = new io.quarkus.runtime.RuntimeValue(config2);
        io.quarkus.vertx.http.runtime.VertxHttpRecorder vertxHttpRecorder1 = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(config1, runtimeValue1);
        io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter gracefulShutdownFilter1 = vertxHttpRecorder1.createGracefulShutdownHandler();
        // The filter is stored under proxykey73 and read back from that key below, where it is
        // passed to finalizeRouter.
        startupContext.putValue("proxykey73", gracefulShutdownFilter1);
        io.quarkus.runtime.RuntimeValue runtimeValue2 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey46");
        io.quarkus.runtime.RuntimeValue runtimeValue3 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey71");
        vertxHttpRecorder1.mountFrameworkRouter(runtimeValue2, runtimeValue3, "/q/");
        // The list holds exactly one filter, the CORS handler from the cors task at priority 300,
        // so an initial capacity of 1 fits it.
        java.util.ArrayList arrayList1 = new java.util.ArrayList(1);
        io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter simpleFilter1 = new io.quarkus.vertx.http.runtime.filters.Filters.SimpleFilter();
        io.vertx.core.Handler corsHandler1 = (io.vertx.core.Handler) startupContext.getValue("proxykey20");
        simpleFilter1.setHandler(corsHandler1);
        simpleFilter1.setPriority(300);
        arrayList1.add(simpleFilter1);
        io.quarkus.runtime.LiveReloadConfig config3 = (io.quarkus.runtime.LiveReloadConfig) io.quarkus.runtime.generated.Config.LiveReloadConfig_2;
        // The empty Optional fills finalizeRouter's sixth argument; false and null fill the
        // eleventh and twelfth.
        java.util.Optional optional1 = java.util.Optional.empty();
        io.quarkus.runtime.shutdown.ShutdownConfig shutdownConfig1 = (io.quarkus.runtime.shutdown.ShutdownConfig) io.quarkus.runtime.generated.Config.ShutdownConfig;
        io.quarkus.arc.runtime.BeanContainer beanContainer1 = (io.quarkus.arc.runtime.BeanContainer) startupContext.getValue("proxykey59");
        java.util.function.Consumer consumer = (java.util.function.Consumer) startupContext.getValue("proxykey66");
        java.util.function.Supplier supplier1 = (java.util.function.Supplier) startupContext.getValue("proxykey38");
        // proxykey46 is read a second time (it was already read as runtimeValue2), together with
        // proxykey47, which holds the router that preinitializeRouter built with
        // createMutinyRouter.
        io.quarkus.runtime.RuntimeValue runtimeValue4 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey46");
        io.quarkus.runtime.RuntimeValue runtimeValue5 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey47");
        // The launch mode is fixed to NORMAL rather than read at run time.
        io.quarkus.runtime.LaunchMode launchMode1 = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter gracefulShutdownFilter2 = (io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter) startupContext.getValue("proxykey73");
        java.util.concurrent.Executor executor1 = (java.util.concurrent.Executor) startupContext.getValue("proxykey18");
        // The root path argument is "/". The filter list, both routers and the graceful-shutdown
        // filter all come from the steps above.
        vertxHttpRecorder1.finalizeRouter(beanContainer1, consumer, (java.util.List)arrayList1, supplier1, config3, optional1, runtimeValue4, runtimeValue5, "/", launchMode1, false, null, gracefulShutdownFilter2, shutdownConfig1, executor1);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
