/*
 * Startup task that builds a Vert.x thread factory for the NORMAL launch mode and stores it in the
 * StartupContext under proxykey7, where later tasks sharing the context can read it. deploy names
 * the step and delegates to deploy_0.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

public class VertxCoreProcessor$createVertxThreadFactory1604056140 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.createVertxThreadFactory");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        VertxCoreRecorder vertxCoreRecorder = new VertxCoreRecorder();
        // LaunchMode.valueOf would throw IllegalArgumentException for an unknown name; NORMAL is a
        // constant of that enum, the same one Config uses.
        startupContext.putValue("proxykey7", vertxCoreRecorder.createThreadFactory(LaunchMode.valueOf("NORMAL")));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
