/*
 * Startup task that computes the event-loop thread count from the Vert.x configuration in Config
 * and stores it in the StartupContext under proxykey37.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

public class VertxCoreProcessor$eventLoopCount178116048 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.eventLoopCount");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        VertxCoreRecorder vertxCoreRecorder = new VertxCoreRecorder();
        // Reading Config.VertxConfiguration runs Config's static initializer if it has not run
        // yet, so the value is filled before it is used.
        startupContext.putValue("proxykey37", vertxCoreRecorder.calculateEventLoopThreads(Config.VertxConfiguration));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
