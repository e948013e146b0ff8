/*
 * Creates the CORS handler from the runtime HTTP configuration and stores it under proxykey20. The
 * finalizeRouter task reads it from there and wraps it in a filter with priority 300.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$cors1355075351 implements StartupTask {
    public VertxHttpProcessor$cors1355075351() {
    }

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxHttpProcessor.cors");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        io.quarkus.vertx.http.runtime.HttpConfiguration config1 = (io.quarkus.vertx.http.runtime.HttpConfiguration) io.quarkus.runtime.generated.Config.HttpConfiguration_2;
        // Only the runtime HttpConfiguration is needed here, so no build-time config or
        // VertxHttpRecorder is created.
        startupContext.putValue("proxykey20", new io.quarkus.vertx.http.runtime.cors.CORSRecorder(config1).corsHandler());
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
