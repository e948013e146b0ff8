/*
 * Initializes runtime logging at startup. The console runtime config is wrapped in a RuntimeValue
 * to build the LoggingSetupRecorder. initializeLogging then receives the log runtime and
 * build-time configs, two empty lists, a one-element list holding the value stored under
 * proxykey25, the RuntimeValue stored under proxykey27 and the NORMAL launch mode. deploy sets the
 * step name on the context before delegating to deploy_0, so the name is in place while the work
 * runs.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.console.ConsoleRuntimeConfig;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.logging.LoggingSetupRecorder;

import java.util.ArrayList;

public class LoggingResourceProcessor$setupLoggingRuntimeInit1298511324 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("LoggingResourceProcessor.setupLoggingRuntimeInit");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        ConsoleRuntimeConfig consoleRuntimeConfig = Config.ConsoleRuntimeConfig;
        RuntimeValue consoleConfigValue = new RuntimeValue(consoleRuntimeConfig);
        LoggingSetupRecorder loggingSetupRecorder = new LoggingSetupRecorder(consoleConfigValue);
        LogConfig logConfig = Config.LogConfig;
        LogBuildTimeConfig logBuildTimeConfig = Config.LogBuildTimeConfig;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList(1);
        // This object is added without a null check, and the list was sized for exactly this one
        // entry.
        Object proxy = startupContext.getValue("proxykey25");
        arrayList3.add(proxy);
        // The cast throws ClassCastException if a value of another type was stored under
        // proxykey27.
        RuntimeValue runtimeValue = (RuntimeValue) startupContext.getValue("proxykey27");
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        // false and null are fixed arguments, and each list must sit in the position the
        // recorder's parameters expect.
        loggingSetupRecorder.initializeLogging(logConfig, logBuildTimeConfig, false, null, arrayList, arrayList2, arrayList3, runtimeValue, launchMode);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
