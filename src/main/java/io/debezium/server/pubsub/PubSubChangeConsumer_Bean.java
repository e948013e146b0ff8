/*
 * Builds and tears down the "pubsub" change consumer for the dependency-injection container: it
 * reads fifteen sink settings and one injected stream-name mapper into a new PubSubChangeConsumer.
 * The constructor turns each raw value supplier into a provider bound to a config key under
 * "debezium.sink.pubsub." and its default, and it fixes the bean's types and qualifiers once.
 * create() asks each provider for its value, assigns the fields, writes the mapper into
 * BaseChangeConsumer, then calls init and connect, in that order. destroy() reverses it by closing
 * the consumer and releasing its creational context.
 */
package io.debezium.server.pubsub;

import io.debezium.server.BaseChangeConsumer;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Qualifiers;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.arc.impl.Sets;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Named_Shared_AnnotationLiteral;

import org.eclipse.microprofile.config.inject.ConfigProperty_Shared_AnnotationLiteral;

public class PubSubChangeConsumer_Bean implements InjectableBean, Supplier {
   /**
    * Types the bean can be looked up by, fixed in the constructor and returned as-is by getTypes.
    */
   private final Set types;

   private final Set qualifiers;
   /**
    * Each of these holds a FixedValueSupplier around a provider built by configValue, read once
    * per create call.
    */
   private final Supplier orderingEnabledSupplier;
   private final Supplier batchElementCountThresholdSupplier;
   private final Supplier batchRequestByteThresholdSupplier;
   private final Supplier batchDelayThresholdMsSupplier;
   private final Supplier flowControlMaxOutstandingBytesSupplier;
   private final Supplier flowControlMaxOutstandingMessagesSupplier;
   private final Supplier retryTotalTimeoutMsSupplier;
   private final Supplier retryMaxRpcTimeoutMsSupplier;
   private final Supplier retryInitialDelayMsSupplier;
   private final Supplier retryMaxDelayMsSupplier;
   private final Supplier retryInitialRpcTimeoutMsSupplier;
   private final Supplier nullKeySupplier;
   private final Supplier flowControlEnabledSupplier;
   private final Supplier retryDelayMultiplierSupplier;
   private final Supplier retryRpcTimeoutMultiplierSupplier;
   /**
    * Supplies an Instance<StreamNameMapper> handle rather than a mapper, so the lookup can be made
    * later by the consumer.
    */
   private final Supplier customStreamNameMapperSupplier;

   /**
    * The fifteen value suppliers come in the same order as the fields above; the mapper has no
    * parameter because its provider is built here.
    */
   public PubSubChangeConsumer_Bean(Supplier orderingEnabled_value_supplier,
       Supplier batchElementCountThreshold_value_supplier,
       Supplier batchRequestByteThreshold_value_supplier,
       Supplier batchDelayThresholdMs_value_supplier,
       Supplier flowControlMaxOutstandingBytes_value_supplier,
       Supplier flowControlMaxOutstandingMessages_value_supplier,
       Supplier retryTotalTimeoutMs_value_supplier,
       Supplier retryMaxRpcTimeoutMs_value_supplier,
       Supplier retryInitialDelayMs_value_supplier,
       Supplier retryMaxDelayMs_value_supplier,
       Supplier retryInitialRpcTimeoutMs_value_supplier,
       Supplier nullKey_value_supplier,
       Supplier flowControlEnabled_value_supplier,
       Supplier retryDelayMultiplier_value_supplier,
       Supplier retryRpcTimeoutMultiplier_value_supplier) {
      try {
         // All class lookups below use this loader with initialize=false, so the named classes are
         // loaded but their static initializers are not run here.
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         // Example: this binds property "debezium.sink.pubsub.ordering.enabled" with default
         // "true" to field orderingEnabled as a Boolean.
         orderingEnabledSupplier = configValue(orderingEnabled_value_supplier, Boolean.class, "true", "ordering.enabled", "orderingEnabled");
         batchElementCountThresholdSupplier = configValue(batchElementCountThreshold_value_supplier, Integer.class, "100", "batch.element.count.threshold", "batchElementCountThreshold");
         batchRequestByteThresholdSupplier = configValue(batchRequestByteThreshold_value_supplier, Integer.class, "1000", "batch.request.byte.threshold", "batchRequestByteThreshold");
         batchDelayThresholdMsSupplier = configValue(batchDelayThresholdMs_value_supplier, Long.class, "1", "batch.delay.threshold.ms", "batchDelayThresholdMs");
         flowControlMaxOutstandingBytesSupplier = configValue(flowControlMaxOutstandingBytes_value_supplier, Long.class, "10485760", "flowcontrol.max.outstanding.bytes", "flowControlMaxOutstandingBytes");
         flowControlMaxOutstandingMessagesSupplier = configValue(flowControlMaxOutstandingMessages_value_supplier, Integer.class, "1000", "flowcontrol.max.outstanding.messages", "flowControlMaxOutstandingMessages");
         retryTotalTimeoutMsSupplier = configValue(retryTotalTimeoutMs_value_supplier, Long.class, "600000", "retry.total.timeout.ms", "retryTotalTimeoutMs");
         retryMaxRpcTimeoutMsSupplier = configValue(retryMaxRpcTimeoutMs_value_supplier, Long.class, "60000", "retry.max.rpc.timeout.ms", "retryMaxRpcTimeoutMs");
         retryInitialDelayMsSupplier = configValue(retryInitialDelayMs_value_supplier, Integer.class, "100", "retry.initial.delay.ms", "retryInitialDelayMs");
         retryMaxDelayMsSupplier = configValue(retryMaxDelayMs_value_supplier, Long.class, "60000", "retry.max.delay.ms", "retryMaxDelayMs");
         retryInitialRpcTimeoutMsSupplier = configValue(retryInitialRpcTimeoutMs_value_supplier, Integer.class, "5000", "retry.initial.rpc.timeout.ms", "retryInitialRpcTimeoutMs");
         nullKeySupplier = configValue(nullKey_value_supplier, String.class, "default", "null.key", "nullKey");
         flowControlEnabledSupplier = configValue(flowControlEnabled_value_supplier, Boolean.class, "false", "flowcontrol.enabled", "flowControlEnabled");
         retryDelayMultiplierSupplier = configValue(retryDelayMultiplier_value_supplier, Double.class, "1.3", "retry.delay.multiplier", "retryDelayMultiplier");
         retryRpcTimeoutMultiplierSupplier = configValue(retryRpcTimeoutMultiplier_value_supplier, Double.class, "1.3", "retry.rpc.timeout.multiplier", "retryRpcTimeoutMultiplier");
         // The mapper injection point has the default qualifiers only, unlike the config fields,
         // which carry a ConfigProperty binding.
         Set mapperBindings = Qualifiers.IP_DEFAULT_QUALIFIERS;
         ParameterizedTypeImpl mapperType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, cl),
               new Type[] { Class.forName("io.debezium.server.StreamNameMapper", false, cl) });
         HashSet mapperQualifiers = new HashSet();
         mapperQualifiers.add(InjectLiteral.INSTANCE);
         // The field is looked up on BaseChangeConsumer because that is the class that declares
         // customStreamNameMapper.
         customStreamNameMapperSupplier = new FixedValueSupplier(new InstanceProvider(mapperType, mapperBindings, (InjectableBean) this, mapperQualifiers,
               Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
         // Registers the consumer as ChangeConsumer<ChangeEvent<Object,Object>>,
         // PubSubChangeConsumer, BaseChangeConsumer and Object, so injection by any of these types
         // resolves to this bean.
         types = Sets.of(new Type[] { new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, cl), new Type[] {
                  new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, cl), new Type[] {
                        Class.forName("java.lang.Object", false, cl),
                        Class.forName("java.lang.Object", false, cl)
                     })
               }), Class.forName("io.debezium.server.pubsub.PubSubChangeConsumer", false, cl), Class.forName("java.lang.Object", false, cl), Class.forName("io.debezium.server.BaseChangeConsumer", false, cl) });
         // @Named("pubsub") together with getName lets the bean be chosen by name; @Default and
         // @Any let unqualified and catch-all lookups match it too.
         qualifiers = Sets.of(new Annotation[] {
               new Named_Shared_AnnotationLiteral("pubsub"),
               Default.Literal.INSTANCE,
               Any.Literal.INSTANCE
            });
      } catch (final Throwable t) {
         // Lets a failure such as ClassNotFoundException from Class.forName escape unchanged
         // instead of being wrapped.
         throw rethrow(t);
      }
   }

   private Supplier configValue(Supplier valueSupplier, Type type, String defaultValue, String name, String field) {
      HashSet bindings = new HashSet();
      // The short name is prefixed here, so "null.key" becomes "debezium.sink.pubsub.null.key",
      // with defaultValue used when that key is unset.
      bindings.add(new ConfigProperty_Shared_AnnotationLiteral(defaultValue, "debezium.sink.pubsub." + name));
      HashSet annotations = new HashSet(bindings);
      annotations.add(InjectLiteral.INSTANCE);
      // The -1 position marks a field injection point rather than a constructor or method
      // parameter.
      return new FixedValueSupplier(new CurrentInjectionPointProvider(this, valueSupplier, type, bindings, annotations,
            Reflections.findField(PubSubChangeConsumer.class, field), -1));
   }

   @Override
   public String getIdentifier() {
      // The same constant backs equals and hashCode, so bean identity rests on this string alone.
      return "ca3cfaf71540544984719b4ee0ad4a9c32304436";
   }

   @Override
   public Object get() {
      // The bean object itself is the supplied value.
      return this;
   }

   /**
    * Closes the consumer before releasing the context, so anything the context releases is still
    * live while close runs.
    */
   public void destroy(PubSubChangeConsumer instance, CreationalContext ctx) {
      instance.close();
      ctx.release();
   }

   @Override
   public void destroy(Object instance, CreationalContext ctx) {
      // Narrows the container's untyped call to the typed overload; a non-PubSubChangeConsumer
      // argument fails with ClassCastException.
      destroy((PubSubChangeConsumer) instance, ctx);
   }

   /**
    * Builds a new consumer on every call: fields first, then the mapper, then init, then connect,
    * so both lifecycle calls run against fully assigned fields.
    */
   public PubSubChangeConsumer create(CreationalContext creationalContext) {
      try {
         PubSubChangeConsumer bean = new PubSubChangeConsumer();
         bean.orderingEnabled = (Boolean) inject(orderingEnabledSupplier, creationalContext, "orderingEnabled");
         bean.batchElementCountThreshold = (Integer) inject(batchElementCountThresholdSupplier, creationalContext, "batchElementCountThreshold");
         bean.batchRequestByteThreshold = (Integer) inject(batchRequestByteThresholdSupplier, creationalContext, "batchRequestByteThreshold");
         bean.batchDelayThresholdMs = (Long) inject(batchDelayThresholdMsSupplier, creationalContext, "batchDelayThresholdMs");
         bean.flowControlMaxOutstandingBytes = (Long) inject(flowControlMaxOutstandingBytesSupplier, creationalContext, "flowControlMaxOutstandingBytes");
         bean.flowControlMaxOutstandingMessages = (Integer) inject(flowControlMaxOutstandingMessagesSupplier, creationalContext, "flowControlMaxOutstandingMessages");
         bean.retryTotalTimeoutMs = (Long) inject(retryTotalTimeoutMsSupplier, creationalContext, "retryTotalTimeoutMs");
         bean.retryMaxRpcTimeoutMs = (Long) inject(retryMaxRpcTimeoutMsSupplier, creationalContext, "retryMaxRpcTimeoutMs");
         bean.retryInitialDelayMs = (Integer) inject(retryInitialDelayMsSupplier, creationalContext, "retryInitialDelayMs");
         bean.retryMaxDelayMs = (Long) inject(retryMaxDelayMsSupplier, creationalContext, "retryMaxDelayMs");
         bean.retryInitialRpcTimeoutMs = (Integer) inject(retryInitialRpcTimeoutMsSupplier, creationalContext, "retryInitialRpcTimeoutMs");
         bean.nullKey = (String) inject(nullKeySupplier, creationalContext, "nullKey");
         bean.flowControlEnabled = (Boolean) inject(flowControlEnabledSupplier, creationalContext, "flowControlEnabled");
         bean.retryDelayMultiplier = (Double) inject(retryDelayMultiplierSupplier, creationalContext, "retryDelayMultiplier");
         bean.retryRpcTimeoutMultiplier = (Double) inject(retryRpcTimeoutMultiplierSupplier, creationalContext, "retryRpcTimeoutMultiplier");
         // The mapper field is written through reflection on BaseChangeConsumer rather than by
         // plain assignment like the fields above.
         Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", bean, inject(customStreamNameMapperSupplier, creationalContext, "customStreamNameMapper"));
         // init is invoked reflectively with no arguments, after all injection and before connect.
         Reflections.invokeMethod(BaseChangeConsumer.class, "init", new Class[] {}, bean, new Object[] {});
         bean.connect();
         return bean;
      } catch (final Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Each supplier yields a provider, and the value is drawn from it once per call, under a child
    * of the creational context passed to create.
    */
   private static Object inject(Supplier supplier, CreationalContext creationalContext, String field) {
      try {
         InjectableReferenceProvider provider = (InjectableReferenceProvider) supplier.get();
         return provider.get(CreationalContextImpl.child(provider, creationalContext));
      } catch (RuntimeException e) {
         // Prefixes the failure with the field name, e.g. "Error injecting
         // PubSubChangeConsumer.nullKey", and keeps the original cause.
         throw new RuntimeException("Error injecting PubSubChangeConsumer." + field, e);
      }
   }

   /**
    * Creates a fresh instance each time and ties it to the parent context, so it is destroyed
    * along with that context.
    */
   public PubSubChangeConsumer get(CreationalContext creationalContext) {
      PubSubChangeConsumer instance = create(creationalContext);
      CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
      return instance;
   }

   public Set getTypes() {
      return types;
   }

   public Set getQualifiers() {
      return qualifiers;
   }

   public Class getBeanClass() {
      return PubSubChangeConsumer.class;
   }

   public String getName() {
      return "pubsub";
   }

   public boolean isSuppressed() {
      return false;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o instanceof InjectableBean) {
         // Any InjectableBean reporting the same identifier string counts as equal, even if it is
         // another object.
         return "ca3cfaf71540544984719b4ee0ad4a9c32304436".equals(((InjectableBean) o).getIdentifier());
      }
      return false;
   }

   @Override
   public int hashCode() {
      return "ca3cfaf71540544984719b4ee0ad4a9c32304436".hashCode();
   }

   /**
    * The unchecked cast to T lets a checked Throwable be thrown without a throws clause; callers
    * write "throw rethrow(t)" only so the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }
}
