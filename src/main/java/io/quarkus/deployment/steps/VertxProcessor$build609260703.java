/*
 * Configures Vert.x through VertxRecorder using the supplier under proxykey38, two empty maps,
 * launch mode NORMAL and the shared shutdown context. It then calls forceStart with the same
 * supplier key and stores the resulting RuntimeValue under proxykey54.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxProcessor$build609260703 implements StartupTask {
    public VertxProcessor$build609260703() {
    }

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxProcessor.build");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        io.quarkus.vertx.runtime.VertxRecorder vertxRecorder = new io.quarkus.vertx.runtime.VertxRecorder();
        // Both maps stay empty; they are passed as configureVertx's second and fifth arguments.
        java.util.HashMap hashMap1 = new java.util.HashMap();
        java.util.HashMap hashMap2 = new java.util.HashMap();
        java.util.function.Supplier supplier1 = (java.util.function.Supplier) startupContext.getValue("proxykey38");
        io.quarkus.runtime.LaunchMode launchMode1 = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        io.quarkus.runtime.ShutdownContext shutdownContext1 = (io.quarkus.runtime.ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        vertxRecorder.configureVertx(supplier1, hashMap1, launchMode1, shutdownContext1, hashMap2);
        // forceStart runs after configureVertx and reads the proxykey38 supplier from the context
        // again instead of reusing supplier1.
        io.quarkus.runtime.RuntimeValue runtimeValue = vertxRecorder.forceStart((java.util.function.Supplier) startupContext.getValue("proxykey38"));
        startupContext.putValue("proxykey54", runtimeValue);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
