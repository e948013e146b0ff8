/*
 * Startup task that wires application lifecycle events. deploy records its step name and calls
 * deploy_0 with an empty argument array, which deploy_0 ignores. deploy_0 fetches the
 * ShutdownContext stored in the startup context and hands it to the Arc recorder in normal launch
 * mode.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class LifecycleEventsBuildStep$startupEvent319689623 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("LifecycleEventsBuildStep.startupEvent");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        ArcRecorder arcRecorder = new ArcRecorder();
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        // fires StartupEvent now and ShutdownEvent from the shutdown task it registers
        arcRecorder.handleLifecycleEvents(shutdownContext, LaunchMode.valueOf("NORMAL"), false);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
