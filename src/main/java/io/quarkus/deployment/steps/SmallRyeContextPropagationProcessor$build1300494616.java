/*
 * Sets up SmallRye context propagation. The recorder is first configured with the ExecutorService
 * under proxykey18 and the shutdown context. It then builds a managed executor from that same
 * executor and publishes it under proxykey30. configureRuntime runs before
 * initializeManagedExecutor, and later steps that read proxykey30 depend on this step having run.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

public class SmallRyeContextPropagationProcessor$build1300494616 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        SmallRyeContextPropagationRecorder smallRyeContextPropagationRecorder = new SmallRyeContextPropagationRecorder();
        ExecutorService executorService = (ExecutorService) startupContext.getValue("proxykey18");
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        smallRyeContextPropagationRecorder.configureRuntime(executorService, shutdownContext);
        // The executor is looked up again instead of reusing the local variable, but both lookups
        // use the same key, proxykey18.
        startupContext.putValue("proxykey30", smallRyeContextPropagationRecorder.initializeManagedExecutor((ExecutorService) startupContext.getValue("proxykey18")));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
