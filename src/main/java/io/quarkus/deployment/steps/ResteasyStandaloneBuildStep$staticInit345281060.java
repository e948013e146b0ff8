/*
 * Builds a QuarkusResteasyDeployment at startup and passes it to
 * ResteasyStandaloneRecorder.staticInit with the root path "/". deploy records the step name
 * first, then deploy_0 fills in the deployment through setters: empty collections for resources,
 * scanned classes and mappings, fixed flags and async job settings, twelve provider class names
 * and the injector factory class. Nothing is put on the StartupContext here, and the recorder is
 * built around a fresh RuntimeValue.
 */
package io.quarkus.deployment.steps;

import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.resteasy.server.common.runtime.QuarkusResteasyDeployment;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class ResteasyStandaloneBuildStep$staticInit345281060 implements StartupTask {
    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ResteasyStandaloneBuildStep.staticInit");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] methodParams) {
        // A new, empty RuntimeValue goes to the recorder's constructor, and no value from an
        // earlier step is read here.
        RuntimeValue runtimeValue = new RuntimeValue();
        ResteasyStandaloneRecorder resteasyStandaloneRecorder = new ResteasyStandaloneRecorder(runtimeValue);
        QuarkusResteasyDeployment quarkusResteasyDeployment = new QuarkusResteasyDeployment();
        // Each collection below is a new empty instance, so the deployment starts with no
        // resources, scanned classes, JNDI entries or mappings beyond those listed explicitly.
        quarkusResteasyDeployment.setLanguageExtensions(new HashMap());
        quarkusResteasyDeployment.setResourceClasses(new ArrayList());
        quarkusResteasyDeployment.setConstructedDefaultContextObjects(new HashMap());
        quarkusResteasyDeployment.setWiderRequestMatching(false);
        quarkusResteasyDeployment.setDefaultContextObjects(new HashMap());
        quarkusResteasyDeployment.setDeploymentSensitiveFactoryEnabled(false);
        quarkusResteasyDeployment.setRegisterBuiltin(true);
        quarkusResteasyDeployment.setResourceFactories(new ArrayList());
        quarkusResteasyDeployment.setUseContainerFormParams(false);
        quarkusResteasyDeployment.setActualResourceClasses(new ArrayList());
        quarkusResteasyDeployment.setJndiResources(new ArrayList());
        quarkusResteasyDeployment.setScannedResourceClasses(new ArrayList());
        // The async job limits are set here (100 results, 100 threads, a base path and a 300000L
        // max wait), even though setAsyncJobServiceEnabled(false) follows.
        quarkusResteasyDeployment.setAsyncJobServiceMaxJobResults(100);
        quarkusResteasyDeployment.setAsyncJobServiceThreadPoolSize(100);
        quarkusResteasyDeployment.setAsyncJobServiceBasePath("/asynch/jobs");
        quarkusResteasyDeployment.setScannedResourceClassesWithBuilder(new HashMap());
        quarkusResteasyDeployment.setAsyncJobServiceEnabled(false);
        quarkusResteasyDeployment.setAddCharset(true);
        // The capacity of 12 matches the twelve provider names added below, so the list never has
        // to grow, and the providers are given as class-name strings, not class objects.
        ArrayList arrayList = new ArrayList(12);
        arrayList.add("io.quarkus.resteasy.runtime.ForbiddenExceptionMapper");
        arrayList.add("io.quarkus.resteasy.runtime.AuthenticationFailedExceptionMapper");
        arrayList.add("io.quarkus.resteasy.runtime.AuthenticationCompletionExceptionMapper");
        arrayList.add("io.quarkus.resteasy.runtime.CompositeExceptionMapper");
        arrayList.add("io.quarkus.resteasy.common.runtime.jackson.QuarkusObjectMapperContextResolver");
        arrayList.add("io.quarkus.resteasy.runtime.AuthenticationRedirectExceptionMapper");
        arrayList.add("io.quarkus.resteasy.runtime.vertx.JsonObjectWriter");
        arrayList.add("io.quarkus.resteasy.common.runtime.jackson.QuarkusJacksonSerializer");
        arrayList.add("io.quarkus.resteasy.runtime.vertx.JsonArrayReader");
        arrayList.add("io.quarkus.resteasy.runtime.vertx.JsonArrayWriter");
        arrayList.add("io.quarkus.resteasy.runtime.vertx.JsonObjectReader");
        arrayList.add("io.quarkus.resteasy.runtime.UnauthorizedExceptionMapper");
        quarkusResteasyDeployment.setProviderClasses(arrayList);
        // The injector factory is also named by a string rather than a class reference.
        quarkusResteasyDeployment.setInjectorFactoryClass("io.quarkus.resteasy.common.runtime.QuarkusInjectorFactory");
        quarkusResteasyDeployment.setResources(new ArrayList());
        quarkusResteasyDeployment.setAsyncJobServiceMaxWait(300000L);
        quarkusResteasyDeployment.setJndiComponentResources(new ArrayList());
        quarkusResteasyDeployment.setMediaTypeMappings(new HashMap());
        quarkusResteasyDeployment.setUnwrappedExceptions(new ArrayList());
        quarkusResteasyDeployment.setActualProviderClasses(new ArrayList());
        quarkusResteasyDeployment.setScannedProviderClasses(new ArrayList());
        quarkusResteasyDeployment.setScannedJndiComponentResources(new ArrayList());
        quarkusResteasyDeployment.setSecurityEnabled(false);
        // Properties use a TreeMap, unlike the HashMaps above, so their keys stay sorted.
        quarkusResteasyDeployment.setProperties(new TreeMap());
        quarkusResteasyDeployment.setProviders(new ArrayList());
        // staticInit runs last, after every setter, so it receives the fully configured deployment
        // together with the root path "/".
        resteasyStandaloneRecorder.staticInit(quarkusResteasyDeployment, "/");
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
