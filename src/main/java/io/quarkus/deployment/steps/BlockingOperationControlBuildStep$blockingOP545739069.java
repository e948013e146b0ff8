/*
 * Startup task that records its build step name and then enables blocking-operation control with
 * one detector from VertxCoreRecorder. deploy passes an always-empty parameter array to deploy_0,
 * which ignores it.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.BlockingOperationRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

import java.util.ArrayList;

public class BlockingOperationControlBuildStep$blockingOP545739069 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        // The step name is set first, so it is in place while the work below runs.
        startupContext.setCurrentBuildStepName("BlockingOperationControlBuildStep.blockingOP");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        BlockingOperationRecorder blockingOperationRecorder = new BlockingOperationRecorder();
        // Capacity 1 matches the single detector added; control receives only this list.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new VertxCoreRecorder().detector());
        blockingOperationRecorder.control(arrayList);
    }

    /**
     * Always returns a new empty array, so deploy_0 receives no parameters.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
