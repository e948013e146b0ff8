/*
 * Startup task that, during static startup, has ArcRecorder set up static supplier beans from an
 * empty map. deploy records the step name in the shared StartupContext, then runs deploy_0 with an
 * empty parameter array.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;

public class SyntheticBeansProcessor$initStatic627502083 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        // Set before the work runs, so a caller that catches a failure can read from the context
        // which step was running.
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        // The map is newly created and empty, so no supplier entries are handed over.
        new ArcRecorder().initStaticSupplierBeans(new HashMap());
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
