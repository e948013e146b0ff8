/*
 * Application entry that runs startup in two phases over one shared StartupContext. The static
 * initializer sets up logging and configuration, creates the context and runs the static-init
 * tasks. doStart then stores the command-line arguments and runs the runtime tasks in a fixed
 * order, each reading and writing values in that same context. Either phase closes the context and
 * throws a RuntimeException when a task fails, and doStop closes it on shutdown.
 */
package io.quarkus.runner;

import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.*;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

import org.jboss.logging.Logger;

public class ApplicationImpl extends Application {
    /**
     * Set in the static initializer; doStart uses it to report which task failed.
     */
    static Logger LOG;
    /**
     * Holds the one context created during class initialization; doStart and doStop both work on
     * it.
     */
    public static volatile StartupContext STARTUP_CONTEXT;

    static {
        // Must be set before anything touches java.util.logging, because the JDK LogManager reads
        // this property when it first initializes.
        System.setProperty("java.util.logging.manager", "org.jboss.logmanager.LogManager");
        Timing.staticInitStarted(false);
        // Forces Config's static initializer to run now, so configuration is built and registered
        // before the static tasks read it.
        Config.ensureInitialized();
        LOG = Logger.getLogger("io.quarkus.application");
        StartupContext startupContext = new StartupContext();
        STARTUP_CONTEXT = startupContext;
        try {
            // Runs once per class load, in this order, with every task sharing the same
            // startupContext.
            new ArcProcessor$generateResources686947423().deploy(startupContext);
            new SyntheticBeansProcessor$initStatic627502083().deploy(startupContext);
            new SmallRyeContextPropagationProcessor$buildStatic776907721().deploy(startupContext);
            new ResteasyStandaloneBuildStep$staticInit345281060().deploy(startupContext);
        } catch (Throwable t) {
            // Closed before rethrowing, so a failed static start does not leave the context open.
            startupContext.close();
            throw new RuntimeException("Failed to start quarkus", t);
        }
    }

    public ApplicationImpl() {
        super(false);
    }

    // each step runs after the steps whose proxykey values it reads
    protected void doStart(String[] args) {
        // Reuses the context built in the static initializer, so runtime tasks see the values the
        // static tasks stored.
        StartupContext startupContext = STARTUP_CONTEXT;
        startupContext.setCommandLineArguments(args);
        Timing.mainStarted();
        // For example, createVertxThreadFactory stores proxykey7 before the later Vert.x tasks
        // run, and openSocket comes last, after the router has been initialized and finalized.
        StartupTask[] steps = {
                new LoggingJsonSteps$setUpFormatter1639246571(),
                new BannerProcessor$recordBanner921118789(),
                new LoggingResourceProcessor$setupLoggingRuntimeInit1298511324(),
                new ConfigGenerationBuildStep$checkForBuildTimeConfigChange930460376(),
                new BlockingOperationControlBuildStep$blockingOP545739069(),
                new VertxCoreProcessor$createVertxThreadFactory1604056140(),
                new VertxCoreProcessor$createVertxContextHandlers2053220428(),
                new ThreadPoolSetup$createExecutor2117483448(),
                new SmallRyeContextPropagationProcessor$build1300494616(),
                new SyntheticBeansProcessor$initRuntime1425827043(),
                new MutinyProcessor$runtimeInit1313183820(),
                new VertxCoreProcessor$build1776260624(),
                new VertxCoreProcessor$eventLoopCount178116048(),
                new VertxProcessor$build609260703(),
                new ResteasyCommonProcessor$setupResteasyInjection131820800(),
                new HttpSecurityProcessor$initBasicAuth1881575400(),
                new VertxHttpProcessor$cors1355075351(),
                new VertxHttpProcessor$bodyHandler1176441513(),
                new VertxHttpProcessor$preinitializeRouter1141331088(),
                new ResteasyStandaloneBuildStep$boot1866225954(),
                new StaticResourcesProcessor$runtimeInit1493424519(),
                new VertxHttpProcessor$initializeRouter1092737031(),
                new VertxHttpProcessor$finalizeRouter1136011590(),
                new ShutdownListenerBuildStep$setupShutdown1209845420(),
                new LifecycleEventsBuildStep$startupEvent319689623(),
                new VertxHttpProcessor$openSocket1866188241()
        };
        try {
            // Stops at the first task that throws; the tasks after it never run.
            for (StartupTask step : steps) {
                step.deploy(startupContext);
            }
        } catch (Throwable t) {
            // Each task records its name in the context before doing its work, so this names the
            // task that threw.
            LOG.errorf("Failed to start application: build step %s", startupContext.getCurrentBuildStepName());
            startupContext.close();
            throw new RuntimeException("Failed to start quarkus", t);
        }
        // Reached only when every task has finished without throwing.
        Timing.printStartupTime("debezium-server-dist", "1.9.2.Final", "2.7.5.Final",
                "cdi, resteasy, resteasy-jackson, smallrye-context-propagation, smallrye-health, vertx", "prod", false, false);
    }

    protected void doStop() {
        // Closes the same context that startup filled.
        STARTUP_CONTEXT.close();
    }

    public String getName() {
        return "debezium-server-dist";
    }
}
