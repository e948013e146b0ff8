/*
 * Startup task for runtime init that hands ArcRecorder a map from bean identifier strings to
 * values taken from the StartupContext. Because the @CommandLineArguments bean reads its supplier
 * under its own identifier, this task must run before that bean is first created.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;

public class SyntheticBeansProcessor$initRuntime1425827043 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        ArcRecorder arcRecorder = new ArcRecorder();
        HashMap hashMap = new HashMap();
        // the managed executor and the command line arguments (@CommandLineArguments String[])
        hashMap.put("0505f622115eaa262b210fc3b01d9d188e2c3191", startupContext.getValue("proxykey30"));
        // This key equals the identifier of the @CommandLineArguments String[] bean, which reads
        // ArcRecorder.supplierMap under the same string.
        hashMap.put("1db071b8dcb8b723de56cb86df6920a2d21e0e9c", startupContext.getValue(StartupContext.RAW_COMMAND_LINE_ARGS));
        // Both map entries are passed to the recorder in a single call.
        arcRecorder.initRuntimeSupplierBeans(hashMap);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
