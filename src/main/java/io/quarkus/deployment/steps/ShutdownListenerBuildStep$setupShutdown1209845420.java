/*
 * Registers shutdown listeners: the ShutdownRecorder, built from the shutdown config, receives a
 * list holding a new ShutdownReadinessListener followed by the object stored under proxykey73.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;

import java.util.ArrayList;

public class ShutdownListenerBuildStep$setupShutdown1209845420 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        ShutdownConfig shutdownConfig = Config.ShutdownConfig;
        ShutdownRecorder shutdownRecorder = new ShutdownRecorder(shutdownConfig);
        // Capacity 2 matches the two listeners added below, with the readiness listener first and
        // the stored one second.
        ArrayList arrayList = new ArrayList(2);
        ShutdownReadinessListener shutdownReadinessListener = new ShutdownReadinessListener();
        arrayList.add(shutdownReadinessListener);
        // Whatever getValue returns here is added to the listener list without a check.
        Object proxy = startupContext.getValue("proxykey73");
        arrayList.add(proxy);
        shutdownRecorder.setListeners(arrayList);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
