/*
 * Starts the HTTP server through VertxHttpRecorder.startServer. It passes the supplier under
 * proxykey38, the shutdown context, launch mode NORMAL, the supplier under proxykey37, an empty
 * list and three boolean flags. Unlike the other HTTP tasks here, its work can throw an
 * IOException.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$openSocket1866188241 implements StartupTask {
    public VertxHttpProcessor$openSocket1866188241() {
    }

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        try {
            deploy_0(startupContext, $quarkus$createArray());
        } catch (java.io.IOException e) {
            // deploy does not declare IOException, so a failure while starting is rethrown as an
            // UncheckedIOException that keeps the original exception as its cause.
            throw new java.io.UncheckedIOException(e);
        }
    }

    public void deploy_0(StartupContext startupContext, Object[] args) throws java.io.IOException {
        io.quarkus.vertx.http.runtime.HttpBuildTimeConfig config1 = (io.quarkus.vertx.http.runtime.HttpBuildTimeConfig) io.quarkus.runtime.generated.Config.HttpBuildTimeConfig;
        io.quarkus.vertx.http.runtime.HttpConfiguration config2 = (io.quarkus.vertx.http.runtime.HttpConfiguration) io.quarkus.runtime.generated.Config.HttpConfiguration_2;
        io.quarkus.runtime.RuntimeValue runtimeValue1 = new io.quarkus.runtime.RuntimeValue(config2);
        io.quarkus.vertx.http.runtime.VertxHttpRecorder vertxHttpRecorder1 = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(config1, runtimeValue1);
        // This empty list is startServer's seventh argument.
        java.util.ArrayList arrayList1 = new java.util.ArrayList();
        java.util.function.Supplier supplier1 = (java.util.function.Supplier) startupContext.getValue("proxykey38");
        // The shutdown context is looked up using its class name as the key, not a numbered
        // proxykey.
        io.quarkus.runtime.ShutdownContext shutdownContext1 = (io.quarkus.runtime.ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        io.quarkus.runtime.LaunchMode launchMode1 = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        java.util.function.Supplier supplier2 = (java.util.function.Supplier) startupContext.getValue("proxykey37");
        vertxHttpRecorder1.startServer(supplier1, shutdownContext1, launchMode1, false, true, supplier2, (java.util.List)arrayList1, false);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
