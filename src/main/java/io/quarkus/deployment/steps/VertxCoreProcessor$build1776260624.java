/*
 * Creates the core Vert.x setup. configureVertx receives the Vert.x config, the NORMAL launch
 * mode, the shutdown context, an empty list and the ExecutorService under proxykey18, and its
 * result is stored under proxykey38. The recorder's main and boss suppliers are then stored under
 * proxykey39 and proxykey40. The ResteasyStandaloneBuildStep in this document reads proxykey38 as
 * its Vert.x Supplier, so this step has to run before it.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class VertxCoreProcessor$build1776260624 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.build");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        VertxCoreRecorder vertxCoreRecorder = new VertxCoreRecorder();
        VertxConfiguration vertxConfiguration = Config.VertxConfiguration;
        // This list stays empty and is passed to configureVertx unchanged.
        ArrayList arrayList = new ArrayList();
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        ExecutorService executorService = (ExecutorService) startupContext.getValue("proxykey18");
        startupContext.putValue("proxykey38", vertxCoreRecorder.configureVertx(vertxConfiguration, launchMode, shutdownContext, arrayList, executorService));
        // mainSupplier and bossSupplier are called on the same recorder instance only after
        // configureVertx has run.
        startupContext.putValue("proxykey39", vertxCoreRecorder.mainSupplier());
        startupContext.putValue("proxykey40", vertxCoreRecorder.bossSupplier());
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
