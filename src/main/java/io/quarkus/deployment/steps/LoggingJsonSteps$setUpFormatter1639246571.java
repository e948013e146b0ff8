/*
 * Runs one startup step that creates a LoggingJsonRecorder and calls initializeJsonLogging with
 * the JSON logging settings from Config. It stores the result in the StartupContext under
 * proxykey25.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

public class LoggingJsonSteps$setUpFormatter1639246571 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("LoggingJsonSteps.setUpFormatter");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] parameters) {

        io.quarkus.logging.json.runtime.LoggingJsonRecorder loggingjsonrecorder = new io.quarkus.logging.json.runtime.LoggingJsonRecorder();
        startupContext.putValue("proxykey25", loggingjsonrecorder.initializeJsonLogging(Config.JsonConfig_2));
    }

    /**
     * The array is always empty, and deploy_0 never reads its parameters.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }

}
