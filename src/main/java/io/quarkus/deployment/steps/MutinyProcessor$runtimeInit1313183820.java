/*
 * Configures Mutiny's infrastructure at runtime init by handing it the ExecutorService stored
 * under proxykey18 and the shared ShutdownContext, so both values must already be in the startup
 * context when this step runs.
 */
package io.quarkus.deployment.steps;

import io.quarkus.mutiny.runtime.MutinyInfrastructure;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.concurrent.ExecutorService;

public class MutinyProcessor$runtimeInit1313183820 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("MutinyProcessor.runtimeInit");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        MutinyInfrastructure mutinyInfrastructure = new MutinyInfrastructure();
        // The cast throws ClassCastException if the stored value is not an ExecutorService.
        ExecutorService executorService = (ExecutorService) startupContext.getValue("proxykey18");
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        mutinyInfrastructure.configureMutinyInfrastructure(executorService, shutdownContext);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
