/*
 * Builds a request-body handler from the build-time HTTP config and the runtime HttpConfiguration,
 * then stores it in the shared startup context under proxykey45 so later tasks can fetch it.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$bodyHandler1176441513 implements StartupTask {
    public VertxHttpProcessor$bodyHandler1176441513() {
    }

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxHttpProcessor.bodyHandler");
        // The argument array is always empty, and deploy_0 never reads it; every input comes from
        // static config or the context.
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        io.quarkus.vertx.http.runtime.HttpBuildTimeConfig config1 = (io.quarkus.vertx.http.runtime.HttpBuildTimeConfig) io.quarkus.runtime.generated.Config.HttpBuildTimeConfig;
        io.quarkus.vertx.http.runtime.HttpConfiguration config2 = (io.quarkus.vertx.http.runtime.HttpConfiguration) io.quarkus.runtime.generated.Config.HttpConfiguration_2;
        // The recorder takes the runtime config wrapped in a RuntimeValue rather than as a plain
        // object.
        io.quarkus.runtime.RuntimeValue runtimeValue = new io.quarkus.runtime.RuntimeValue(config2);
        io.vertx.core.Handler bodyHandler1 = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(config1, runtimeValue).createBodyHandler();
        startupContext.putValue("proxykey45", bodyHandler1);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
