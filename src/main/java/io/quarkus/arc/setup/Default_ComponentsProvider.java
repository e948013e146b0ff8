/*
 * Assembles the container's component registry in one pass. getComponents fills a map of bean
 * objects, wires observers to beans looked up in that map, records descriptors for beans that are
 * only listed by type, and hands everything to a Components instance. The map is the only shared
 * state. Each bean constructor receives Suppliers fetched from the map by key, so a bean's
 * dependencies must be put before the bean itself, both within one helper and across addBeans1
 * then addBeans2. Observers read the same map and so run after both bean helpers. Removed-bean
 * descriptors load their types by name, and any load failure escapes unchecked.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.RemovedBeanImpl;
import io.quarkus.arc.impl.TypeVariableImpl;
import io.quarkus.arc.log.LoggerName_Shared_AnnotationLiteral;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

/**
 * Has no fields, so each call to getComponents builds new bean, observer and descriptor objects
 * and shares nothing with earlier calls.
 */
public class Default_ComponentsProvider implements io.quarkus.arc.ComponentsProvider {

    /**
     * Runs the helpers in a fixed order: both bean groups, then observers, then removed beans. If
     * a removed-bean type cannot be loaded, the exception leaves this method and no Components is
     * returned, even though the bean map and observer list were already built.
     */
    @SuppressWarnings("unchecked")
    public io.quarkus.arc.Components getComponents() {

        // beans keyed by their generated identifiers, so later beans can look up their dependencies
        Map<String, Object> beans = new java.util.HashMap<>();
        // Raw collection types let the helpers and the Components constructor pass Object values
        // without generic checks, which is why the method suppresses unchecked warnings.
        Collection beanList;
        List observers;
        List interceptors;
        Map bindings;
        List removedBeanBeans;
        Map postContexts;

        // addBeans2 must follow addBeans1 because its entries look up keys put there. For example,
        // DebeziumServer_Bean needs ConnectorLifecycle_Bean; reversing the two calls would give
        // such constructors null Suppliers.
        addBeans1(beans);
        addBeans2(beans);
        // Observers are added only after both bean helpers, because addObservers1 looks up the
        // DebeziumServer_Bean entry that addBeans2 puts. Run any earlier, that lookup would return
        // null.
        observers = new ArrayList<>();
        addObservers1(beans, observers);
        // The interceptor list, the bindings map and the postContexts map below are created empty
        // and never filled, but each still reaches Components as a non-null collection.
        interceptors = new ArrayList<>();
        bindings = new HashMap<>();
        // values() is a live view of the HashMap, not a copy, and it iterates in key-hash order
        // rather than put order, so nothing downstream should rely on bean order. No puts follow
        // this line, so the view's contents are fixed from here on.
        beanList = beans.values();
        // The removed-bean list is filled by two helpers in turn, so its order is the first group
        // followed by the second.
        removedBeanBeans = new ArrayList<>();
        addRemovedBeans1(removedBeanBeans);
        addRemovedBeans2(removedBeanBeans);
        postContexts = new HashMap<>();

        // Only the bean values are passed on. The string keys exist solely to wire dependencies
        // inside this method and are dropped here.
        return new io.quarkus.arc.Components(
            beanList,
            observers,
            interceptors,
            bindings,
            removedBeanBeans,
            postContexts
        );
    }

    /**
     * Puts the first group of bean objects under fixed string keys. A bean that takes Suppliers is
     * built from m.get of its dependencies' keys, cast to Supplier. The cast lets null pass
     * through, so a key that is absent at that moment yields a null dependency instead of an
     * error, while a stored object that is not a Supplier fails at once with ClassCastException.
     * Putting an existing key a second time would replace the earlier bean for every later lookup
     * and reduce the final bean count.
     */
    private void addBeans1(Map m) {
        // Beans built without arguments can sit anywhere in the order; only beans that read the
        // map depend on what was put before them.
        m.put("caf3f172e85075fd3a1f1cb884d3dc311da0636f", new io.quarkus.jackson.runtime.ObjectMapperProducer_Bean());
        m.put("6e980d12296da10b0091be87bd6d39b111ac5923", new io.smallrye.config.inject.ConfigProducer_Bean());
        m.put("26151128ac38f9bc3bae39c3d74d2b62ff51e516", new io.quarkus.vertx.runtime.VertxProducer_Bean());
        m.put("bba7b541ccee0483c33eeff92f05a304e275305c", new io.quarkus.jackson.runtime.JacksonBuildTimeConfig_bba7b541ccee0483c33eeff92f05a304e275305c_Synthetic_Bean());
        // Shows the ordering rule: this producer-method bean reads the ConfigProducer_Bean put two
        // calls earlier. Moving this put above that one would pass a null Supplier.
        m.put("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89", new io.smallrye.config.inject.ConfigProducer_ProducerMethod_produceStringConfigProperty_75511873be6a3e578c4555b07b03c7231f99c7bc_Bean(
            (Supplier) m.get("6e980d12296da10b0091be87bd6d39b111ac5923")
        ));
        m.put("9260aa608251c44230eeb9b234f605844a7622bf", new io.quarkus.vertx.http.runtime.CurrentVertxRequest_Bean());
        // Reads two earlier beans, ObjectMapperProducer_Bean and the JacksonBuildTimeConfig
        // synthetic bean. The Suppliers are positional arguments, so swapping them changes which
        // constructor parameter receives which bean.
        m.put("8b369a3748547f0adb7fefa4c3c17b7aeb4c92d2", new io.quarkus.jackson.runtime.ObjectMapperProducer_ProducerMethod_objectMapper_7d4fe425e6f58abcbdd78addaab8a43fdb7ab3ae_Bean(
            (Supplier) m.get("caf3f172e85075fd3a1f1cb884d3dc311da0636f"), (Supplier) m.get("bba7b541ccee0483c33eeff92f05a304e275305c")
        ));
        m.put("ebd8d2e234fe30ef91ad56fbe22532708a21ec71", new io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationProvider_Bean());
        // Middle link of a three-step chain. CurrentVertxRequest_Bean comes first, then this
        // producer bean, then in addBeans2 the getCurrentRequest producer that reads this key. All
        // three puts must keep that relative order.
        m.put("829d4c411ba464dc4404d780931853771c3a2740", new io.quarkus.vertx.http.runtime.CurrentVertxRequest_ProducerMethod_getCurrent_6dc23d16d53ba5c34e1e7b6f54290fd7b9aebd76_Bean(
            (Supplier) m.get("9260aa608251c44230eeb9b234f605844a7622bf")
        ));
        // The double, boolean, long and integer config producers each read only
        // ConfigProducer_Bean. They may move among themselves but must stay after it and before
        // every bean that reads them.
        m.put("2be87a0ce85de0e87cae09d34c52c7f34ec452c6", new io.smallrye.config.inject.ConfigProducer_ProducerMethod_produceDoubleConfigProperty_02492e2646de640e9cd7b0c12b840a849e01f702_Bean(
            (Supplier) m.get("6e980d12296da10b0091be87bd6d39b111ac5923")
        ));
        m.put("fbe1e520aaf8b76bc731fd91d5a8ec1122f535f2", new io.smallrye.config.inject.ConfigProducer_ProducerMethod_produceBooleanConfigProperty_4052c0cbfaba0eb3bbfc4a1d91d5a3d235c1dbf5_Bean(
            (Supplier) m.get("6e980d12296da10b0091be87bd6d39b111ac5923")
        ));
        m.put("004b18818ed475f7f02634ca034843f72a0f4354", new io.smallrye.config.inject.ConfigProducer_ProducerMethod_getLongValue_dd73e53e1ec3e28b3a1785208e85a6ad59856acb_Bean(
            (Supplier) m.get("6e980d12296da10b0091be87bd6d39b111ac5923")
        ));
        // This synthetic bean takes no arguments, but a consumer bean below reads it, so it must
        // stay above that bean.
        m.put("553172c7bac6e0e1302cb6cc9b7b86db413e0e64", new io.quarkus.arc.generator.URI_553172c7bac6e0e1302cb6cc9b7b86db413e0e64_Synthetic_Bean());
        m.put("644cfbcdf9c6f343806516ad6195202eaf01fa5a", new io.quarkus.vertx.http.runtime.CurrentRequestProducer_Bean());
        m.put("5c405a9d4809fef3bda50576fddb7abc41696672", new io.debezium.server.ConnectorLifecycle_Bean());
        m.put("7614d554465a42123af466f0ff9687b05f2d2ff7", new io.smallrye.config.inject.ConfigProducer_ProducerMethod_getIntegerValue_a0ba5104b15a40c40426fad85f1e1655fc3ae052_Bean(
            (Supplier) m.get("6e980d12296da10b0091be87bd6d39b111ac5923")
        ));
        // The Vertx synthetic bean takes no arguments, but three later beans read it: the health
        // check factory, the mutiny producer and, in addBeans2, the eventbus producer. It must
        // stay above all three.
        m.put("7c31d5064e6d5db248fafa10f188ca6323f3f983", new io.vertx.core.Vertx_7c31d5064e6d5db248fafa10f188ca6323f3f983_Synthetic_Bean());
        // Reads the Vertx synthetic bean and the string config producer. Five beans read this one
        // in turn, namely the four health registries and the reporter. That gives the chain
        // ConfigProducer_Bean, string producer, this factory, registries, reporter, and each link
        // must be put before the next.
        m.put("3112ce9aca99565388835244469cf975bcc00e23", new io.quarkus.smallrye.health.runtime.QuarkusAsyncHealthCheckFactory_Bean(
            (Supplier) m.get("7c31d5064e6d5db248fafa10f188ca6323f3f983"), (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89")
        ));
        // Reads VertxProducer_Bean and the Vertx synthetic bean. The mutinyEventBus producer in
        // addBeans2 reads this key, so it must be put before that call.
        m.put("34fb3aad379eaf11b2702022450ef49495a58440", new io.quarkus.vertx.runtime.VertxProducer_ProducerMethod_mutiny_d5befbd244a8a884fd08fff108d174c7e738c2d3_Bean(
            (Supplier) m.get("26151128ac38f9bc3bae39c3d74d2b62ff51e516"), (Supplier) m.get("7c31d5064e6d5db248fafa10f188ca6323f3f983")
        ));
        // The four health registries each take only the factory Supplier, so their order among
        // themselves does not matter as long as they follow the factory and precede the reporter.
        m.put("fa5f80a4c03dc4eb87903e7fc6f919efad394997", new io.smallrye.health.registry.WellnessHealthRegistry_Bean(
            (Supplier) m.get("3112ce9aca99565388835244469cf975bcc00e23")
        ));
        m.put("fe001ea39522cf1b4389c03c7793eaddff41b8e3", new io.smallrye.health.registry.LivenessHealthRegistry_Bean(
            (Supplier) m.get("3112ce9aca99565388835244469cf975bcc00e23")
        ));
        m.put("12876ccbd77bc29bbf0f232613c8bb8ed37da02e", new io.smallrye.health.registry.ReadinessHealthRegistry_Bean(
            (Supplier) m.get("3112ce9aca99565388835244469cf975bcc00e23")
        ));
        m.put("31402479e5b1e2a03ee6e4db13c67666fbd7e11b", new io.smallrye.health.registry.StartupHealthRegistry_Bean(
            (Supplier) m.get("3112ce9aca99565388835244469cf975bcc00e23")
        ));
        // Reads the URI synthetic bean and the boolean config producer, both put above.
        m.put("688038938d3c170616e204d0e58484f7b8106ca7", new io.debezium.server.pravega.PravegaChangeConsumer_Bean(
            (Supplier) m.get("553172c7bac6e0e1302cb6cc9b7b86db413e0e64"), (Supplier) m.get("fbe1e520aaf8b76bc731fd91d5a8ec1122f535f2")
        ));
        m.put("fa01c1511a5093e7091f7f1aaf486740f49a1ec2", new io.quarkus.jackson.customizer.RegisterSerializersAndDeserializersCustomizer_Bean());
        m.put("a7227ed43f7d58dd30d979d5c407ac849634725f", new io.debezium.server.eventhubs.EventHubsChangeConsumer_Bean());
        m.put("9eca5100a6342337f24768f2466d700a0a4d1de5", new io.debezium.server.kafka.KafkaChangeConsumer_Bean());
        // Takes eight Suppliers: the factory, the four registries (liveness, readiness, startup,
        // wellness) and the boolean, string and integer config producers. Because it reads the
        // registries put just above, this put has to come after all of them. The arguments are
        // positional, so their order decides which parameter each fills.
        m.put("33f68fc5dcbad20b8b7391bf05d322785d0983fe", new io.smallrye.health.SmallRyeHealthReporter_Bean(
            (Supplier) m.get("3112ce9aca99565388835244469cf975bcc00e23"), (Supplier) m.get("fbe1e520aaf8b76bc731fd91d5a8ec1122f535f2"), (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89"), (Supplier) m.get("fe001ea39522cf1b4389c03c7793eaddff41b8e3"), (Supplier) m.get("12876ccbd77bc29bbf0f232613c8bb8ed37da02e"), (Supplier) m.get("31402479e5b1e2a03ee6e4db13c67666fbd7e11b"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("fa5f80a4c03dc4eb87903e7fc6f919efad394997")
        ));
        m.put("f109ded00623296a66ee0e4f942cc93e7d62f750", new io.debezium.server.http.HttpChangeConsumer_Bean());
        // Reads only the string config producer, which addBeans1 puts well above.
        m.put("62d23d2c54b4c58c9ca06f2e411f60b944447eac", new io.debezium.server.pulsar.PulsarChangeConsumer_Bean(
            (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89")
        ));
    }

    /**
     * Continues filling the same map and relies on addBeans1 entries already being present. Run on
     * its own against an empty map, every lookup of an addBeans1 key here would return null.
     */
    private void addBeans2(Map m) {
        m.put("2a0116d1803dc7f47b0d3c4d99c83a5ff2f1c4bc", new io.debezium.server.nats.streaming.NatsStreamingChangeConsumer_Bean());
        // Reads the objectMapper producer bean from addBeans1.
        m.put("cbba353b3c7a0af2446e2b6ef595047923f869bd", new io.quarkus.resteasy.common.runtime.jackson.QuarkusObjectMapperContextResolver_Bean(
            (Supplier) m.get("8b369a3748547f0adb7fefa4c3c17b7aeb4c92d2")
        ));
        m.put("331ace1650b05695447edf11067f07609e7fc7a0", new io.debezium.server.Main_Bean());
        // Passes the string config producer twice. Each argument fills a separate constructor
        // parameter, so one bean can back several injection points of the same type.
        m.put("a14c13d2a6aab5d10b0a4c1c638909151a5c4bb9", new io.debezium.server.kinesis.KinesisChangeConsumer_Bean(
            (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89"), (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89")
        ));
        // Passes fifteen Suppliers drawn from five config producers: the integer producer fills
        // five positions, the long producer five, the boolean and double producers two each, and
        // the string producer one (5+5+2+2+1=15). Only position tells which parameter each fills,
        // so reordering them would hand a parameter a value from a different producer or for a
        // different property without any error.
        m.put("ca3cfaf71540544984719b4ee0ad4a9c32304436", new io.debezium.server.pubsub.PubSubChangeConsumer_Bean(
            (Supplier) m.get("fbe1e520aaf8b76bc731fd91d5a8ec1122f535f2"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("004b18818ed475f7f02634ca034843f72a0f4354"), (Supplier) m.get("004b18818ed475f7f02634ca034843f72a0f4354"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("004b18818ed475f7f02634ca034843f72a0f4354"), (Supplier) m.get("004b18818ed475f7f02634ca034843f72a0f4354"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("004b18818ed475f7f02634ca034843f72a0f4354"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89"), (Supplier) m.get("fbe1e520aaf8b76bc731fd91d5a8ec1122f535f2"), (Supplier) m.get("2be87a0ce85de0e87cae09d34c52c7f34ec452c6"), (Supplier) m.get("2be87a0ce85de0e87cae09d34c52c7f34ec452c6")
        ));
        // Reads ConnectorLifecycle_Bean from addBeans1. Two observers in addObservers1 in turn
        // read this bean's key.
        m.put("ae5f57ec38f8c95d54ab94e252c8bb5b6f718be3", new io.debezium.server.DebeziumServer_Bean(
            (Supplier) m.get("5c405a9d4809fef3bda50576fddb7abc41696672")
        ));
        // Six Suppliers: the integer producer three times, the string producer twice and the
        // boolean producer once, all from addBeans1.
        m.put("23e77758e4c2420223795205f87ed839c0c46b20", new io.debezium.server.redis.RedisStreamChangeConsumer_Bean(
            (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("7614d554465a42123af466f0ff9687b05f2d2ff7"), (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89"), (Supplier) m.get("c37eb7a7b68c5dfab58ffa0aa7615d7f61631d89"), (Supplier) m.get("fbe1e520aaf8b76bc731fd91d5a8ec1122f535f2")
        ));
        // Reads VertxProducer_Bean and the Vertx synthetic bean, the same pair the mutiny producer
        // in addBeans1 takes.
        m.put("6edab999acfb68134b0573a83e11204e293dc7da", new io.quarkus.vertx.runtime.VertxProducer_ProducerMethod_eventbus_92174a3813c41f170602a2a19998deea8f7eeb18_Bean(
            (Supplier) m.get("26151128ac38f9bc3bae39c3d74d2b62ff51e516"), (Supplier) m.get("7c31d5064e6d5db248fafa10f188ca6323f3f983")
        ));
        // Last link of the request chain. It reads CurrentRequestProducer_Bean and the getCurrent
        // producer bean, both from addBeans1.
        m.put("c786212c50efeac37ecc96f8570579f64be3bb5b", new io.quarkus.vertx.http.runtime.CurrentRequestProducer_ProducerMethod_getCurrentRequest_05f950ea7ab91d121ba0bac525b89d62f3261b2d_Bean(
            (Supplier) m.get("644cfbcdf9c6f343806516ad6195202eaf01fa5a"), (Supplier) m.get("829d4c411ba464dc4404d780931853771c3a2740")
        ));
        // Reads SmallRyeContextPropagationProvider_Bean from addBeans1.
        m.put("aae49735de9751589ef161fe3527821f203be213", new io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_0976a7142503aa8fe2c89bb7ef3f2613a1f1e921_Bean(
            (Supplier) m.get("ebd8d2e234fe30ef91ad56fbe22532708a21ec71")
        ));
        // Reads VertxProducer_Bean and the mutiny producer bean, not the Vertx synthetic bean
        // directly.
        m.put("10f2575aaf9feaed9befd21496022a99c743946b", new io.quarkus.vertx.runtime.VertxProducer_ProducerMethod_mutinyEventBus_65fcf7e1f3e3ede9a22f691ca70366b9564c7aad_Bean(
            (Supplier) m.get("26151128ac38f9bc3bae39c3d74d2b62ff51e516"), (Supplier) m.get("34fb3aad379eaf11b2702022450ef49495a58440")
        ));
        // The last four synthetic beans take no arguments and no put in this class reads their
        // keys, so they can move freely within the map.
        m.put("1db071b8dcb8b723de56cb86df6920a2d21e0e9c", new io.quarkus.arc.generator.Object_1db071b8dcb8b723de56cb86df6920a2d21e0e9c_Synthetic_Bean());
        m.put("0505f622115eaa262b210fc3b01d9d188e2c3191", new io.smallrye.context.SmallRyeManagedExecutor_0505f622115eaa262b210fc3b01d9d188e2c3191_Synthetic_Bean());
        m.put("6ef9dd9271a740aaa271e8a1efa2231088d015f4", new io.netty.channel.EventLoopGroup_6ef9dd9271a740aaa271e8a1efa2231088d015f4_Synthetic_Bean());
        m.put("e0d9529bd8e82f33c3bbdde0861773027f3f2e0a", new io.netty.channel.EventLoopGroup_e0d9529bd8e82f33c3bbdde0861773027f3f2e0a_Synthetic_Bean());

    }

    /**
     * Appends four observer objects to o. Three of them are built from bean Suppliers looked up in
     * b, so the map must already hold those keys. A missing key gives the observer a null Supplier
     * rather than failing here.
     */
    private void addObservers1(Map b, List o) {
        o.add(new io.quarkus.vertx.runtime.VertxProducer_Observer_undeployVerticles_fda2b2454e6ce0536013345bb7220782b683de7e(
            (Supplier)b.get("26151128ac38f9bc3bae39c3d74d2b62ff51e516")
        ));
        // Both DebeziumServer observers receive the same Supplier object fetched from one map key.
        o.add(new io.debezium.server.DebeziumServer_Observer_connectorCompleted_ff03cbfa2dbc9f72454118a9ccba099a22d6ab46(
            (Supplier)b.get("ae5f57ec38f8c95d54ab94e252c8bb5b6f718be3")
        ));
        o.add(new io.debezium.server.DebeziumServer_Observer_stop_70c3cac317e3775f3bcc143271f097214fd621b6(
            (Supplier)b.get("ae5f57ec38f8c95d54ab94e252c8bb5b6f718be3")
        ));
        // Takes no Supplier, so it does not depend on the bean map or on the order of the bean
        // helpers.
        o.add(new io.debezium.server.DebeziumServer_Observer_Synthetic_d70cd75bf32ab6598217b9a64a8473d65e248c05());

    }

    /**
     * Appends descriptors for beans that get no instance here. Each descriptor holds a kind, a
     * "Class#method()" label or null, a set of bean types, and a qualifier set or null. Types are
     * loaded by name through the context class loader, which must see every listed class. The
     * first failure stops the rest of the list, leaving only the entries added before it.
     */
    private void addRemovedBeans1(List removedBeans) {
        try {
            // Read once and reused for every lookup below. If the thread has no context class
            // loader, this is null, and Class.forName then uses the bootstrap loader, which cannot
            // see application classes.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // Passing false to Class.forName loads each type without running its static
            // initializers.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.shutdown.ShutdownConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.vertx.ext.web.Router", false, cl)
            )), null));
            // Wrapping the types in a HashSet drops their order and any duplicates.
            // Comparable<Character> is built as a ParameterizedTypeImpl from the raw Comparable
            // and Character classes, because a Class object alone cannot carry type arguments.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceCharacterConfigProperty()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.io.Serializable", false, cl)
            ,                 new ParameterizedTypeImpl(
                    Class.forName("java.lang.Comparable", false, cl),
                    Class.forName("java.lang.Character", false, cl)
                )
,                 Class.forName("java.lang.Character", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            // Every ConfigProducer entry here except getConfig carries the same ConfigProperty
            // literal with identical arguments, so these descriptors differ only in label and
            // types.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceConfigValue()", new HashSet<Type>(  Arrays.asList(
                Class.forName("org.eclipse.microprofile.config.ConfigValue", false, cl)
,                 Class.forName("io.smallrye.config.ConfigValue", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.CommandLineRuntimeConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.ThreadPoolConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceOptionalIntConfigProperty()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.util.OptionalInt", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.smallrye.health.runtime.SmallRyeHealthRuntimeConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceOptionalDoubleConfigProperty()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.util.OptionalDouble", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            // Lists four types for one producer: Number, Serializable, Comparable<Float> and Float
            // itself, each added as a separate member of the set.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceFloatConfigProperty()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.lang.Number", false, cl)
,                 Class.forName("java.io.Serializable", false, cl)
,                 new ParameterizedTypeImpl(
                    Class.forName("java.lang.Comparable", false, cl),
                    Class.forName("java.lang.Float", false, cl)
                )
,                 Class.forName("java.lang.Float", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            // getConfig carries null instead of a qualifier set, unlike the config-property
            // producers around it.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#getConfig()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.io.Serializable", false, cl)
,                 Class.forName("org.eclipse.microprofile.config.Config", false, cl)
,                 Class.forName("io.smallrye.config.SmallRyeConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceByteConfigProperty()", new HashSet<Type>(  Arrays.asList(
                new ParameterizedTypeImpl(
                    Class.forName("java.lang.Comparable", false, cl),
                    Class.forName("java.lang.Byte", false, cl)
                )
,                 Class.forName("java.lang.Number", false, cl)
,                 Class.forName("java.io.Serializable", false, cl)
,                 Class.forName("java.lang.Byte", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceShortConfigProperty()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.lang.Number", false, cl)
,                 Class.forName("java.io.Serializable", false, cl)
,                 Class.forName("java.lang.Short", false, cl)
,                 new ParameterizedTypeImpl(
                    Class.forName("java.lang.Comparable", false, cl),
                    Class.forName("java.lang.Short", false, cl)
                )
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.BannerRuntimeConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.TopLevelRootConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.console.ConsoleRuntimeConfig", false, cl)
            )), null));
            // Both the kind and the label are null here, unlike the SYNTHETIC and PRODUCER_METHOD
            // entries, so only the type set identifies this entry; the same holds below for
            // LaunchModeProducer.
            removedBeans.add(new RemovedBeanImpl(null, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.smallrye.health.AsyncHealthCheckFactory", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.configuration.ConfigurationRuntimeConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(null, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.arc.runtime.LaunchModeProducer", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceOptionalLongConfigProperty()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.util.OptionalLong", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.logging.LogBuildTimeConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.vertx.http.runtime.HttpBuildTimeConfig", false, cl)
            )), null));
            // Each generic type uses a TypeVariableImpl named T with Object as its bound, so
            // Iterable<T>, Collection<T> and Set<T> stay parameterized by a variable rather than a
            // concrete class.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#producesSetConfigProperty()", new HashSet<Type>(  Arrays.asList(
                new ParameterizedTypeImpl(
                    Class.forName("java.lang.Iterable", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
,                 new ParameterizedTypeImpl(
                    Class.forName("java.util.Collection", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
,                 new ParameterizedTypeImpl(
                    Class.forName("java.util.Set", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            // One descriptor can carry several types; this synthetic entry lists both
            // BasicAuthenticationMechanism and HttpAuthenticationMechanism.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.vertx.http.runtime.security.BasicAuthenticationMechanism", false, cl)
,                 Class.forName("io.quarkus.vertx.http.runtime.security.HttpAuthenticationMechanism", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.resteasy.runtime.JaxRsSecurityConfig", false, cl)
            )), null));
            // Lists the same three-level hierarchy as the Set producer above, Iterable, Collection
            // and then List, each parameterized by the same variable T.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#producesListConfigProperty()", new HashSet<Type>(  Arrays.asList(
                new ParameterizedTypeImpl(
                    Class.forName("java.lang.Iterable", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
,                 new ParameterizedTypeImpl(
                    Class.forName("java.util.Collection", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
,                 new ParameterizedTypeImpl(
                    Class.forName("java.util.List", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.TlsConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.vertx.mutiny.ext.web.Router", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.vertx.http.runtime.HttpConfiguration", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.logging.LogConfig", false, cl)
            )), null));
        } catch (Throwable t) {
            // Catching Throwable also covers errors such as LinkageError raised while loading. The
            // caller sees the original exception, and entries added before the failure stay in the
            // list.
            throw sneakyThrow(t);
        }
    }

    /**
     * Follows the same pattern as addRemovedBeans1 and appends to the same list after it. It reads
     * the context class loader again on its own instead of reusing the first helper's value.
     */
    private void addRemovedBeans2(List removedBeans) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.LocalesBuildTimeConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.logging.json.runtime.JsonConfig", false, cl)
            )), null));
            // Both the kind and the label are null, so only the LoggerProducer type identifies
            // this entry.
            removedBeans.add(new RemovedBeanImpl(null, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.arc.runtime.LoggerProducer", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.LiveReloadConfig", false, cl)
            )), null));
            // Supplier<T> is described with the same T-bounded-by-Object variable used by the
            // collection producers.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceSupplierConfigValue()", new HashSet<Type>(  Arrays.asList(
                new ParameterizedTypeImpl(
                    Class.forName("java.util.function.Supplier", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.ApplicationConfig", false, cl)
            )), null));
            // Together with getSimpleLogger below, shows the qualifier split.
            // getLoggerWithCustomName carries a LoggerName literal, while getSimpleLogger carries
            // none, though both list the same three types.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.quarkus.arc.runtime.LoggerProducer#getLoggerWithCustomName()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.io.Serializable", false, cl)
,                 Class.forName("org.jboss.logging.BasicLogger", false, cl)
,                 Class.forName("org.jboss.logging.Logger", false, cl)
            )), new HashSet<>(Arrays.asList(
                        new LoggerName_Shared_AnnotationLiteral("")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.ConfigConfig", false, cl)
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#produceOptionalConfigValue()", new HashSet<Type>(  Arrays.asList(
                new ParameterizedTypeImpl(
                    Class.forName("java.util.Optional", false, cl),
                    new TypeVariableImpl("T", Class.forName("java.lang.Object", false, cl))
                )
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            // Enum<LaunchMode> and Comparable<LaunchMode> need ParameterizedTypeImpl. The raw
            // LaunchMode class and Serializable go in as plain Class objects.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.quarkus.arc.runtime.LaunchModeProducer#mode()", new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.runtime.LaunchMode", false, cl)
,                 Class.forName("java.io.Serializable", false, cl)
,                 new ParameterizedTypeImpl(
                    Class.forName("java.lang.Enum", false, cl),
                    Class.forName("io.quarkus.runtime.LaunchMode", false, cl)
                )
,                 new ParameterizedTypeImpl(
                    Class.forName("java.lang.Comparable", false, cl),
                    Class.forName("io.quarkus.runtime.LaunchMode", false, cl)
                )
            )), null));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.quarkus.arc.runtime.LoggerProducer#getSimpleLogger()", new HashSet<Type>(  Arrays.asList(
                Class.forName("java.io.Serializable", false, cl)
,                 Class.forName("org.jboss.logging.BasicLogger", false, cl)
,                 Class.forName("org.jboss.logging.Logger", false, cl)
            )), null));
            // Both the kind and the label are null, and one descriptor covers two types: the
            // RequestContextController interface and InjectableRequestContextController.
            removedBeans.add(new RemovedBeanImpl(null, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("javax.enterprise.context.control.RequestContextController", false, cl)
,                 Class.forName("io.quarkus.arc.impl.InjectableRequestContextController", false, cl)
            )), null));
            // Map takes two TypeVariableImpl arguments in declaration order, K then V; swapping
            // them would describe a different type.
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.PRODUCER_METHOD, "io.smallrye.config.inject.ConfigProducer#producesMapConfigProperty()", new HashSet<Type>(  Arrays.asList(
                new ParameterizedTypeImpl(
                    Class.forName("java.util.Map", false, cl),
                    new TypeVariableImpl("K", Class.forName("java.lang.Object", false, cl))
,                     new TypeVariableImpl("V", Class.forName("java.lang.Object", false, cl))
                )
            )), new HashSet<>(Arrays.asList(
                        new ConfigProperty_Shared_AnnotationLiteral("org.eclipse.microprofile.config.configproperty.unconfigureddvalue", "")
            )
        )));
            removedBeans.add(new RemovedBeanImpl(InjectableBean.Kind.SYNTHETIC, null, new HashSet<Type>(  Arrays.asList(
                Class.forName("io.quarkus.vertx.core.runtime.config.VertxConfiguration", false, cl)
            )), null));
        } catch (Throwable t) {
            // Any loading exception, including a checked ClassNotFoundException, leaves
            // getComponents unwrapped, even though that method declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and t is thrown
        // as its own class. At the call sites T is inferred as RuntimeException, so the compiler
        // requires no throws clause. The RuntimeException return type is never produced; it only
        // lets callers write throw sneakyThrow(t) so the compiler treats the catch block as ending
        // there.
        throw (T) t;
    }
}
