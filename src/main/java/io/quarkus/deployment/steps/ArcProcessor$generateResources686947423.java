/*
 * Runs one startup step that creates an ArcRecorder, builds the Arc container and then its bean
 * container, and stores both results in the shared StartupContext under string keys. It expects a
 * ShutdownContext to be stored already under that class's name.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;

public class ArcProcessor$generateResources686947423 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ArcProcessor.generateResources");
        try {
            // deploy declares no checked exceptions, so any exception from deploy_0 is wrapped in
            // a RuntimeException.
            deploy_0(startupContext, $quarkus$createArray());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void deploy_0(StartupContext startupContext, Object[] parameters) throws Exception {

        io.quarkus.arc.runtime.ArcRecorder arcrecorder = new io.quarkus.arc.runtime.ArcRecorder();
        startupContext.putValue("proxykey57", arcrecorder.getContainer(((io.quarkus.runtime.ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext"))));
        // An empty list is handed to initBeanContainer.
        java.util.List list = new ArrayList();
        // This reads back the container stored under proxykey57 just above, so the two puts must
        // keep this order.
        startupContext.putValue("proxykey59", arcrecorder.initBeanContainer(((io.quarkus.arc.ArcContainer) startupContext.getValue("proxykey57")), list));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }

}
