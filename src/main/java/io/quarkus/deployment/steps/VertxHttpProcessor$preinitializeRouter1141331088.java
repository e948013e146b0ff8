/*
 * Creates the main router and stores it under proxykey46. It then builds another router from it
 * with createMutinyRouter and stores that under proxykey47. initializeRouter adds its catch-all
 * routes to proxykey46, and finalizeRouter reads both keys, so this task has to run before both of
 * them.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$preinitializeRouter1141331088 implements StartupTask {
    public VertxHttpProcessor$preinitializeRouter1141331088() {
    }

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxHttpProcessor.preinitializeRouter");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        io.quarkus.vertx.http.runtime.HttpBuildTimeConfig config1 = (io.quarkus.vertx.http.runtime.HttpBuildTimeConfig) io.quarkus.runtime.generated.Config.HttpBuildTimeConfig;
        io.quarkus.vertx.http.runtime.HttpConfiguration config2 = (io.quarkus.vertx.http.runtime.HttpConfiguration) io.quarkus.runtime.generated.Config.HttpConfiguration_2;
        io.quarkus.runtime.RuntimeValue runtimeValue1 = new io.quarkus.runtime.RuntimeValue(config2);
        io.quarkus.vertx.http.runtime.VertxHttpRecorder vertxHttpRecorder1 = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(config1, runtimeValue1);
        // This uses the same proxykey38 supplier as every other task here that creates a router.
        io.quarkus.runtime.RuntimeValue router1 = vertxHttpRecorder1.initializeRouter((java.util.function.Supplier) startupContext.getValue("proxykey38"));
        startupContext.putValue("proxykey46", router1);
        // The router is read back from the context rather than taken from router1, so
        // createMutinyRouter receives whatever proxykey46 now holds.
        io.quarkus.runtime.RuntimeValue runtimeValue2 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey46");
        io.quarkus.runtime.RuntimeValue router2 = vertxHttpRecorder1.createMutinyRouter(runtimeValue2);
        startupContext.putValue("proxykey47", router2);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
