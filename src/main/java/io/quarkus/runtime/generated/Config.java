/*
 * Builds the SmallRye configuration once, in the static initializer, and hands it both to Quarkus
 * and to the MicroProfile ConfigProviderResolver for the current context class loader. It then
 * fills the public static config root fields from that configuration, and startup tasks and beans
 * read those fields directly, for example VertxConfiguration and JacksonBuildTimeConfig.
 * ensureInitialized has no body; calling it only forces this class to initialize.
 */
package io.quarkus.runtime.generated;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.smallrye.config.RelocateConfigSourceInterceptor;
import io.smallrye.config.SmallRyeConfig;

import java.time.ZoneId;
import java.util.Optional;

import org.eclipse.microprofile.config.spi.ConfigProviderResolver;

public class Config {
    /**
     * Each field is written once during class initialization and read afterwards with no further
     * setup.
     */
    public static volatile io.quarkus.runtime.BannerRuntimeConfig BannerRuntimeConfig;
    public static volatile io.quarkus.runtime.configuration.ConfigurationRuntimeConfig ConfigurationRuntimeConfig;
    public static volatile io.quarkus.runtime.console.ConsoleRuntimeConfig ConsoleRuntimeConfig;
    public static volatile io.quarkus.vertx.http.runtime.HttpBuildTimeConfig HttpBuildTimeConfig;
    public static volatile io.quarkus.vertx.http.runtime.HttpConfiguration HttpConfiguration_2;
    public static volatile io.quarkus.jackson.runtime.JacksonBuildTimeConfig JacksonBuildTimeConfig;
    public static volatile io.quarkus.logging.json.runtime.JsonConfig JsonConfig_2;
    public static volatile io.quarkus.runtime.LiveReloadConfig LiveReloadConfig_2;
    public static volatile io.quarkus.runtime.logging.LogBuildTimeConfig LogBuildTimeConfig;
    public static volatile io.quarkus.runtime.logging.LogConfig LogConfig;
    public static volatile io.quarkus.runtime.shutdown.ShutdownConfig ShutdownConfig;
    public static volatile io.quarkus.runtime.ThreadPoolConfig ThreadPoolConfig;
    public static volatile io.quarkus.vertx.core.runtime.config.VertxConfiguration VertxConfiguration;

    static {
        // config/application.properties of the working folder, application.properties on the class path,
        // environment and system properties; the instantiator names a root after its class: the roots named otherwise are read under their own names
        SmallRyeConfig config = ConfigUtils.configBuilder(true, true, LaunchMode.NORMAL)
                .withInterceptors(new RelocateConfigSourceInterceptor(name -> name.equals("quarkus.json.<<parent>>") ? "quarkus.log.console.json"
                        : name.replaceFirst("^quarkus\\.banner-runtime\\.", "quarkus.banner.")
                                .replaceFirst("^quarkus\\.console-runtime\\.", "quarkus.console.")
                                .replaceFirst("^quarkus\\.configuration-runtime\\.", "quarkus.configuration.")
                                .replaceFirst("^quarkus\\.json\\.", "quarkus.log.console.json.")))
                .build();
        // The config above renames keys before lookup: quarkus.json.<<parent>> becomes
        // quarkus.log.console.json, and a request for quarkus.banner-runtime.enabled is looked up
        // as quarkus.banner.enabled. Passing it to QuarkusConfigFactory comes first, before the
        // roots below are filled.
        QuarkusConfigFactory.setConfig(config);
        ConfigProviderResolver resolver = ConfigProviderResolver.instance();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // The check is by object identity; the config is registered only when the resolver does
        // not already return this exact object for the class loader.
        if (resolver.getConfig(cl) != config) {
            resolver.registerConfig(config, cl);
        }
        // If any of these calls throws, the static initializer fails, and the JVM then reports
        // every later use of Config with NoClassDefFoundError.
        BannerRuntimeConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.BannerRuntimeConfig::new);
        ConfigurationRuntimeConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.configuration.ConfigurationRuntimeConfig::new);
        ConsoleRuntimeConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.console.ConsoleRuntimeConfig::new);
        HttpBuildTimeConfig = ConfigInstantiator.handleObject(io.quarkus.vertx.http.runtime.HttpBuildTimeConfig::new);
        HttpConfiguration_2 = ConfigInstantiator.handleObject(io.quarkus.vertx.http.runtime.HttpConfiguration::new);
        JsonConfig_2 = ConfigInstantiator.handleObject(io.quarkus.logging.json.runtime.JsonConfig::new);
        LiveReloadConfig_2 = ConfigInstantiator.handleObject(io.quarkus.runtime.LiveReloadConfig::new);
        LogBuildTimeConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.logging.LogBuildTimeConfig::new);
        LogConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.logging.LogConfig::new);
        ShutdownConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.shutdown.ShutdownConfig::new);
        ThreadPoolConfig = ConfigInstantiator.handleObject(io.quarkus.runtime.ThreadPoolConfig::new);
        VertxConfiguration = ConfigInstantiator.handleObject(io.quarkus.vertx.core.runtime.config.VertxConfiguration::new);
        // the instantiator cannot convert the time zone: the build-time values are set by hand
        JacksonBuildTimeConfig = new io.quarkus.jackson.runtime.JacksonBuildTimeConfig();
        // Fixed values: failOnEmptyBeans is true, the time zone is UTC and no serialization
        // inclusion is set; configuration properties are not read for them here.
        JacksonBuildTimeConfig.failOnEmptyBeans = true;
        JacksonBuildTimeConfig.timezone = Optional.of(ZoneId.of("UTC"));
        JacksonBuildTimeConfig.serializationInclusion = Optional.empty();
    }

    /**
     * The call alone triggers the static initializer above, and that happens only once.
     */
    public static void ensureInitialized() {
    }
}
