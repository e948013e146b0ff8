package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class VertxHttpProcessor$initializeRouter1092737031 implements StartupTask {
    public VertxHttpProcessor$initializeRouter1092737031() {
    }

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        io.quarkus.vertx.http.runtime.HttpBuildTimeConfig config1 = (io.quarkus.vertx.http.runtime.HttpBuildTimeConfig) io.quarkus.runtime.generated.Config.HttpBuildTimeConfig;
        io.quarkus.vertx.http.runtime.HttpConfiguration config2 = (io.quarkus.vertx.http.runtime.HttpConfiguration) io.quarkus.runtime.generated.Config.HttpConfiguration_2;
        io.quarkus.runtime.RuntimeValue runtimeValue1 = new io.quarkus.runtime.RuntimeValue(config2);
        io.quarkus.vertx.http.runtime.VertxHttpRecorder vertxHttpRecorder1 = new io.quarkus.vertx.http.runtime.VertxHttpRecorder(config1, runtimeValue1);
        // This is the same call and supplier key that preinitializeRouter uses, but the result
        // goes to proxykey71 instead of proxykey46.
        io.quarkus.runtime.RuntimeValue router1 = vertxHttpRecorder1.initializeRouter((java.util.function.Supplier) startupContext.getValue("proxykey38"));
        startupContext.putValue("proxykey71", router1);
        // Each health route follows the same steps: create a BasicRoute, set its path, create the
        // handler, look up the router, choose the handler type, and call addRoute.
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute1 = new io.quarkus.vertx.http.runtime.BasicRoute();
        basicRoute1.setPath("/health");
        io.vertx.core.Handler smallRyeHealthHandler1 = new io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler();
        // Each route reads the router back from proxykey71 instead of reusing router1, which
        // relies on the putValue just above.
        io.quarkus.runtime.RuntimeValue runtimeValue2 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey71");
        // The health routes use BLOCKING, while the two catch-all routes at the end use NORMAL.
        io.quarkus.vertx.http.runtime.HandlerType handlerType1 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("BLOCKING");
        vertxHttpRecorder1.addRoute(runtimeValue2, basicRoute1, smallRyeHealthHandler1, handlerType1);
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute2 = new io.quarkus.vertx.http.runtime.BasicRoute();
        basicRoute2.setPath("/health/live");
        io.vertx.core.Handler smallRyeHealthHandler2 = new io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler();
        io.quarkus.runtime.RuntimeValue runtimeValue3 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey71");
        io.quarkus.vertx.http.runtime.HandlerType handlerType2 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("BLOCKING");
        vertxHttpRecorder1.addRoute(runtimeValue3, basicRoute2, smallRyeHealthHandler2, handlerType2);
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute3 = new io.quarkus.vertx.http.runtime.BasicRoute();
        basicRoute3.setPath("/health/ready");
        io.vertx.core.Handler smallRyeHealthHandler3 = new io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler();
        io.quarkus.runtime.RuntimeValue runtimeValue4 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey71");
        io.quarkus.vertx.http.runtime.HandlerType handlerType3 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("BLOCKING");
        vertxHttpRecorder1.addRoute(runtimeValue4, basicRoute3, smallRyeHealthHandler3, handlerType3);
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute4 = new io.quarkus.vertx.http.runtime.BasicRoute();
        // The group handler is registered at the fixed path /health/group, and this route carries
        // no group name.
        basicRoute4.setPath("/health/group");
        io.vertx.core.Handler smallRyeHealthHandler4 = new io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler();
        io.quarkus.runtime.RuntimeValue runtimeValue5 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey71");
        io.quarkus.vertx.http.runtime.HandlerType handlerType4 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("BLOCKING");
        vertxHttpRecorder1.addRoute(runtimeValue5, basicRoute4, smallRyeHealthHandler4, handlerType4);
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute5 = new io.quarkus.vertx.http.runtime.BasicRoute();
        basicRoute5.setPath("/health/well");
        io.vertx.core.Handler smallRyeHealthHandler5 = new io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler();
        io.quarkus.runtime.RuntimeValue runtimeValue6 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey71");
        io.quarkus.vertx.http.runtime.HandlerType handlerType5 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("BLOCKING");
        vertxHttpRecorder1.addRoute(runtimeValue6, basicRoute5, smallRyeHealthHandler5, handlerType5);
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute6 = new io.quarkus.vertx.http.runtime.BasicRoute();
        // Each path is paired with its own handler class (here /health/started with
        // SmallRyeStartupHandler), so change both together.
        basicRoute6.setPath("/health/started");
        io.vertx.core.Handler smallRyeHealthHandler6 = new io.quarkus.smallrye.health.runtime.SmallRyeStartupHandler();
        io.quarkus.runtime.RuntimeValue runtimeValue7 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey71");
        io.quarkus.vertx.http.runtime.HandlerType handlerType6 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("BLOCKING");
        vertxHttpRecorder1.addRoute(runtimeValue7, basicRoute6, smallRyeHealthHandler6, handlerType6);
        // From here on, routes go onto the router under proxykey46 instead of proxykey71, so these
        // two entries belong to the main router rather than the health router.
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute7 = new io.quarkus.vertx.http.runtime.BasicRoute();
        basicRoute7.setPath("/");
        // Order 10001 is set explicitly on both catch-all routes; the health routes above keep
        // whatever order BasicRoute has by default.
        basicRoute7.setOrder(10001);
        io.quarkus.runtime.RuntimeValue runtimeValue8 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey46");
        io.vertx.core.Handler routeMatchHandler1 = (io.vertx.core.Handler) startupContext.getValue("proxykey69");
        io.quarkus.vertx.http.runtime.HandlerType handlerType7 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
        vertxHttpRecorder1.addRoute(runtimeValue8, basicRoute7, routeMatchHandler1, handlerType7);
        io.quarkus.vertx.http.runtime.BasicRoute basicRoute8 = new io.quarkus.vertx.http.runtime.BasicRoute();
        basicRoute8.setPath("/*");
        basicRoute8.setOrder(10001);
        io.quarkus.runtime.RuntimeValue runtimeValue9 = (io.quarkus.runtime.RuntimeValue) startupContext.getValue("proxykey46");
        io.vertx.core.Handler routeMatchHandler2 = (io.vertx.core.Handler) startupContext.getValue("proxykey69");
        io.quarkus.vertx.http.runtime.HandlerType handlerType8 = io.quarkus.vertx.http.runtime.HandlerType.valueOf("NORMAL");
        vertxHttpRecorder1.addRoute(runtimeValue9, basicRoute8, routeMatchHandler2, handlerType8);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
