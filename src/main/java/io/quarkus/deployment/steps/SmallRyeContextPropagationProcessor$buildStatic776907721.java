/*
 * Startup task that configures context propagation at static init: it hands
 * SmallRyeContextPropagationRecorder a list of two thread-context providers, for ArC and for
 * RESTEasy, and a list with one context-manager extension, for Mutiny. deploy names the build step
 * and then runs deploy_0, whose parameter array is empty and unused.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.context.ArcContextProvider;
import io.quarkus.resteasy.common.runtime.ResteasyContextProvider;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;
import io.smallrye.mutiny.context.MutinyContextManagerExtension;

import java.util.ArrayList;

public class SmallRyeContextPropagationProcessor$buildStatic776907721 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.buildStatic");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        SmallRyeContextPropagationRecorder smallRyeContextPropagationRecorder = new SmallRyeContextPropagationRecorder();
        // The first list holds the context providers; its order is the order passed to the
        // recorder.
        ArrayList arrayList = new ArrayList(2);
        arrayList.add(new ArcContextProvider());
        arrayList.add(new ResteasyContextProvider());
        // The second list holds the context-manager extensions, currently only the Mutiny one.
        ArrayList arrayList2 = new ArrayList(1);
        arrayList2.add(new MutinyContextManagerExtension());
        smallRyeContextPropagationRecorder.configureStaticInit(arrayList, arrayList2);
    }

    /**
     * Always an empty array; deploy_0 does not read it.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
