/*
 * Runs one startup step that sets up basic authentication. It builds an HttpSecurityRecorder from
 * the build-time HTTP config and a RuntimeValue that wraps a runtime HTTP configuration. It then
 * stores the result of setupBasicAuth in the StartupContext under proxykey34.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

public class HttpSecurityProcessor$initBasicAuth1881575400 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("HttpSecurityProcessor.initBasicAuth");
        // deploy_0 declares no checked exceptions, so unlike a throwing step it needs no try/catch
        // here.
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] parameters) {

        io.quarkus.vertx.http.runtime.HttpBuildTimeConfig httpbuildtimeconfig = ((io.quarkus.vertx.http.runtime.HttpBuildTimeConfig) Config.HttpBuildTimeConfig);
        io.quarkus.runtime.RuntimeValue val = new io.quarkus.runtime.RuntimeValue(Config.HttpConfiguration_2);
        // The same build-time config object goes both to the recorder's constructor and to
        // setupBasicAuth.
        startupContext.putValue("proxykey34", new io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder(val, httpbuildtimeconfig).setupBasicAuth(((io.quarkus.vertx.http.runtime.HttpBuildTimeConfig) Config.HttpBuildTimeConfig)));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }

}
