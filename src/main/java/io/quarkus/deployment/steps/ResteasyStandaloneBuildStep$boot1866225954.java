/*
 * Boots the standalone RESTEasy layer on Vert.x. A recorder is built around the HTTP configuration
 * and creates a request handler from the Vert.x supplier under proxykey38 and the executor under
 * proxykey18. That handler is published under proxykey69, and the recorder is then started with
 * the shutdown context. The VertxCoreProcessor step in this document writes proxykey38, so it must
 * run before this one.
 */
package io.quarkus.deployment.steps;

import io.quarkus.resteasy.runtime.ResteasyVertxConfig;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpConfiguration;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class ResteasyStandaloneBuildStep$boot1866225954 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ResteasyStandaloneBuildStep.boot");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        HttpConfiguration httpConfiguration = Config.HttpConfiguration_2;
        RuntimeValue runtimeValue = new RuntimeValue(httpConfiguration);
        ResteasyStandaloneRecorder resteasyStandaloneRecorder = new ResteasyStandaloneRecorder(runtimeValue);
        ResteasyVertxConfig resteasyVertxConfig = new ResteasyVertxConfig();
        // This fixed buffer size reaches the handler only through this config object, so changing
        // it changes the handler's response buffering.
        resteasyVertxConfig.responseBufferSize = 8191;
        Supplier vertxSupplier = (Supplier) startupContext.getValue("proxykey38");
        Executor executor = (Executor) startupContext.getValue("proxykey18");
        // Storing the handler makes it available to any later step that reads proxykey69.
        startupContext.putValue("proxykey69", resteasyStandaloneRecorder.vertxRequestHandler(vertxSupplier, executor, resteasyVertxConfig));
        resteasyStandaloneRecorder.start((ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext"), false);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
