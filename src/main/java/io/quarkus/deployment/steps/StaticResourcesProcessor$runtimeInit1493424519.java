/*
 * Registers the health UI's static resources. A set of eleven paths under /health-ui/, including
 * the directory path itself, is passed to StaticResourcesRecorder.start, and its result is stored
 * under proxykey66.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.StaticResourcesRecorder;

import java.util.HashSet;
import java.util.Set;

public class StaticResourcesProcessor$runtimeInit1493424519 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("StaticResourcesProcessor.runtimeInit");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        StaticResourcesRecorder staticResourcesRecorder = new StaticResourcesRecorder();
        // A HashSet keeps no order and drops duplicates, so adding the same path twice would not
        // create a second entry.
        HashSet hashSet = new HashSet();
        hashSet.add("/health-ui/index.html");
        hashSet.add("/health-ui/jquery.min.js");
        hashSet.add("/health-ui/settings.png");
        hashSet.add("/health-ui/logo.png");
        hashSet.add("/health-ui/favicon.ico");
        hashSet.add("/health-ui/style.css");
        hashSet.add("/health-ui/refresh.png");
        hashSet.add("/health-ui/healthui.js");
        hashSet.add("/health-ui/bootstrap.min.css");
        hashSet.add("/health-ui/bootstrap.min.js");
        // The bare directory path is listed alongside the files, so it is part of the set the
        // recorder receives.
        hashSet.add("/health-ui/");
        // The raw HashSet is cast to Set only to match start's parameter type.
        startupContext.putValue("proxykey66", staticResourcesRecorder.start((Set) hashSet));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
