/*
 * Describes and builds RedisStreamChangeConsumer instances for the Quarkus ArC container. The
 * constructor prepares one reference provider per injected field, plus the bean types and
 * qualifiers that lookups are matched against. create pulls a value from each provider, assigns it
 * to a new consumer, then calls BaseChangeConsumer's init and then connect, in that order. get
 * wraps create and ties the new instance to its parent creational context, and destroy closes the
 * instance and releases that context. Equality rests only on a fixed identifier string, so any
 * bean reporting the same identifier compares equal.
 */
package io.debezium.server.redis;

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

/**
 * Serves as the bean descriptor and, through get(), as a Supplier of itself; every field is final,
 * set once in the constructor and only read afterwards.
 */
public class RedisStreamChangeConsumer_Bean implements InjectableBean, Supplier {
   /**
    * Bean types a lookup may ask for when resolving this bean.
    */
   private final Set types;

   /**
    * Qualifiers a lookup must match, besides a matching type.
    */
   private final Set qualifiers;

   /**
    * Each of the seven supplier fields wraps one provider in a FixedValueSupplier, so every get()
    * returns the same provider built in the constructor.
    */
   private final Supplier maxRetryDelaySupplier;

   private final Supplier nullValueSupplier;

   private final Supplier nullKeySupplier;

   private final Supplier initialRetryDelaySupplier;

   private final Supplier sslEnabledSupplier;

   private final Supplier batchSizeSupplier;

   private final Supplier customStreamNameMapperSupplier;

   /**
    * Takes one value supplier for each of the six configuration fields; the stream name mapper
    * needs none because its InstanceProvider resolves the value itself.
    */
   public RedisStreamChangeConsumer_Bean(Supplier batchSize_value_supplier,
       Supplier initialRetryDelay_value_supplier,
       Supplier maxRetryDelay_value_supplier, Supplier nullKey_value_supplier,
       Supplier nullValue_value_supplier, Supplier sslEnabled_value_supplier) {
      try {
         // Class.forName is called with initialize false, so types are loaded through this loader
         // without running their static initializers.
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         HashSet batchSizeQualifiers = new HashSet();
         // The literal carries the property key and the default text "500". The same literal goes
         // into both sets: the qualifier set is used for resolution, while the annotation set
         // describes the field as declared and so also holds @Inject.
         batchSizeQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("500", "debezium.sink.redis.batch.size"));
         HashSet batchSizeAnnotations = new HashSet();
         batchSizeAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("500", "debezium.sink.redis.batch.size"));
         batchSizeAnnotations.add(InjectLiteral.INSTANCE);
         // CurrentInjectionPointProvider pairs the value supplier with injection point details
         // (this bean, required type Integer, the target field), so the supplied value is produced
         // with knowledge of which field it fills.
         batchSizeSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, batchSize_value_supplier, Class.forName("java.lang.Integer", false, cl), batchSizeQualifiers, batchSizeAnnotations, Reflections.findField(RedisStreamChangeConsumer.class, "batchSize"), -1));
         HashSet initialRetryDelayQualifiers = new HashSet();
         initialRetryDelayQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("300", "debezium.sink.redis.retry.initial.delay.ms"));
         HashSet initialRetryDelayAnnotations = new HashSet();
         initialRetryDelayAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("300", "debezium.sink.redis.retry.initial.delay.ms"));
         initialRetryDelayAnnotations.add(InjectLiteral.INSTANCE);
         initialRetryDelaySupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, initialRetryDelay_value_supplier, Class.forName("java.lang.Integer", false, cl), initialRetryDelayQualifiers, initialRetryDelayAnnotations, Reflections.findField(RedisStreamChangeConsumer.class, "initialRetryDelay"), -1));
         HashSet maxRetryDelayQualifiers = new HashSet();
         maxRetryDelayQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("10000", "debezium.sink.redis.retry.max.delay.ms"));
         HashSet maxRetryDelayAnnotations = new HashSet();
         maxRetryDelayAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("10000", "debezium.sink.redis.retry.max.delay.ms"));
         maxRetryDelayAnnotations.add(InjectLiteral.INSTANCE);
         maxRetryDelaySupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, maxRetryDelay_value_supplier, Class.forName("java.lang.Integer", false, cl), maxRetryDelayQualifiers, maxRetryDelayAnnotations, Reflections.findField(RedisStreamChangeConsumer.class, "maxRetryDelay"), -1));
         HashSet nullKeyQualifiers = new HashSet();
         nullKeyQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.key"));
         HashSet nullKeyAnnotations = new HashSet();
         nullKeyAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.key"));
         nullKeyAnnotations.add(InjectLiteral.INSTANCE);
         nullKeySupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, nullKey_value_supplier, Class.forName("java.lang.String", false, cl), nullKeyQualifiers, nullKeyAnnotations, Reflections.findField(RedisStreamChangeConsumer.class, "nullKey"), -1));
         HashSet nullValueQualifiers = new HashSet();
         nullValueQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.value"));
         HashSet nullValueAnnotations = new HashSet();
         nullValueAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.value"));
         nullValueAnnotations.add(InjectLiteral.INSTANCE);
         nullValueSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, nullValue_value_supplier, Class.forName("java.lang.String", false, cl), nullValueQualifiers, nullValueAnnotations, Reflections.findField(RedisStreamChangeConsumer.class, "nullValue"), -1));
         HashSet sslEnabledQualifiers = new HashSet();
         sslEnabledQualifiers.add(new ConfigProperty_Shared_AnnotationLiteral("false", "debezium.sink.redis.ssl.enabled"));
         HashSet sslEnabledAnnotations = new HashSet();
         sslEnabledAnnotations.add(new ConfigProperty_Shared_AnnotationLiteral("false", "debezium.sink.redis.ssl.enabled"));
         sslEnabledAnnotations.add(InjectLiteral.INSTANCE);
         // The required type here is the primitive boolean.class, unlike the other config fields,
         // whose Integer or String type is loaded by name.
         sslEnabledSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(this, sslEnabled_value_supplier, boolean.class, sslEnabledQualifiers, sslEnabledAnnotations, Reflections.findField(RedisStreamChangeConsumer.class, "sslEnabled"), -1));
         // Builds the parameterized type Instance<StreamNameMapper> by hand, since a generic type
         // cannot be written as a class literal.
         ParameterizedTypeImpl mapperType = new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread
            .currentThread().getContextClassLoader()), new Type[] {Class.forName("io.debezium.server.StreamNameMapper", false, Thread
               .currentThread().getContextClassLoader()) });
         HashSet mapperAnnotations = new HashSet();
         mapperAnnotations.add(InjectLiteral.INSTANCE);
         // The mapper field lives on BaseChangeConsumer, so the field is looked up there, and it
         // is resolved with the default qualifiers rather than a config key.
         customStreamNameMapperSupplier = new FixedValueSupplier(new InstanceProvider(mapperType, Qualifiers.IP_DEFAULT_QUALIFIERS, this, mapperAnnotations, Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper"), -1));
         // The bean matches lookups for DebeziumEngine.ChangeConsumer<ChangeEvent<Object,
         // Object>>, for its own class, for BaseChangeConsumer and for Object.
         types = Sets.of(new Type[] { new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, cl), new Type[] {

                  new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, cl), new Type[] {

                        Class.forName("java.lang.Object", false, cl),
                        Class.forName("java.lang.Object", false, cl)
                     })
               }), Class.forName("io.debezium.server.redis.RedisStreamChangeConsumer", false, cl), Class.forName("java.lang.Object", false, cl), Class.forName("io.debezium.server.BaseChangeConsumer", false, cl) });




         // @Named("redis") lets the bean be selected by name; @Default and @Any make it match
         // unqualified and any-qualifier lookups as well.
         qualifiers = Sets.of(new Annotation[] {
               new Named_Shared_AnnotationLiteral("redis"),
               Default.Literal.INSTANCE,
               Any.Literal.INSTANCE
            });
      } catch (final Throwable t) {
         // Any failure, such as a ClassNotFoundException from Class.forName, propagates unchanged
         // rather than wrapped.
         throw rethrow(t);
      }
   }

   @Override
   public String getIdentifier() {
      // equals compares against this exact string, so it must stay identical to the literal used
      // there.
      return "23e77758e4c2420223795205f87ed839c0c46b20";
   }

   @Override
   public Object get() {
      // The supplier hands back this descriptor itself, not a consumer instance.
      return this;
   }

   public void destroy(RedisStreamChangeConsumer instance, CreationalContext ctx) {
      // The consumer is closed before the context is released, so it shuts down while the objects
      // created for its fields are still held.
      instance.close();
      ctx.release();
   }

   @Override
   public void destroy(Object instance, CreationalContext ctx) {
      // Any instance that is not a RedisStreamChangeConsumer fails here with a ClassCastException.
      destroy((RedisStreamChangeConsumer) instance, ctx);
   }

   public RedisStreamChangeConsumer create(CreationalContext creationalContext) {
      try {
         // Fields are assigned directly after the no-argument constructor runs, so the constructor
         // itself sees none of the injected values.
         RedisStreamChangeConsumer bean = new RedisStreamChangeConsumer();
         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) batchSizeSupplier.get();
            // CreationalContextImpl.child gives each injected value its own child context under
            // the bean's context, so releasing the bean's context in destroy also releases these
            // values.
            bean.batchSize = (Integer) provider.get(CreationalContextImpl.child(provider, creationalContext));
         } catch (RuntimeException e) {
            // Only RuntimeException is wrapped, with a message naming the field; other throwables
            // fall through to the outer catch unchanged.
            throw new RuntimeException("Error injecting java.lang.Integer io.debezium.server.redis.RedisStreamChangeConsumer.batchSize", e);
         }
         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) initialRetryDelaySupplier.get();
            bean.initialRetryDelay = (Integer) provider.get(CreationalContextImpl.child(provider, creationalContext));
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.Integer io.debezium.server.redis.RedisStreamChangeConsumer.initialRetryDelay", e);
         }
         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) maxRetryDelaySupplier.get();
            bean.maxRetryDelay = (Integer) provider.get(CreationalContextImpl.child(provider, creationalContext));
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.Integer io.debezium.server.redis.RedisStreamChangeConsumer.maxRetryDelay", e);
         }
         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) nullKeySupplier.get();
            bean.nullKey = (String) provider.get(CreationalContextImpl.child(provider, creationalContext));
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.String io.debezium.server.redis.RedisStreamChangeConsumer.nullKey", e);
         }
         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) nullValueSupplier.get();
            bean.nullValue = (String) provider.get(CreationalContextImpl.child(provider, creationalContext));
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting java.lang.String io.debezium.server.redis.RedisStreamChangeConsumer.nullValue", e);
         }
         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) sslEnabledSupplier.get();
            // The value is cast to Boolean and then stored in the field.
            bean.sslEnabled = (Boolean) provider.get(CreationalContextImpl.child(provider, creationalContext));
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting boolean io.debezium.server.redis.RedisStreamChangeConsumer.sslEnabled", e);
         }
         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) customStreamNameMapperSupplier.get();
            // Written reflectively because the field is declared on BaseChangeConsumer, not on the
            // consumer class.
            Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", bean, provider.get(CreationalContextImpl.child(provider, creationalContext)));
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting javax.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper", e);
         }
         // init runs only after all seven fields are filled and before connect, so both can rely
         // on the injected values; an exception from either reaches the outer catch.
         Reflections.invokeMethod(BaseChangeConsumer.class, "init",new Class[] {},bean, new Object[] {});
         bean.connect();
         return bean;
      } catch (final Throwable t) {
         // Injection wrappers and any checked exception from init or connect are rethrown as they
         // are.
         throw rethrow(t);
      }
   }

   public RedisStreamChangeConsumer get(CreationalContext creationalContext) {
      // A new consumer is created on every call; nothing is cached here.
      RedisStreamChangeConsumer instance = create(creationalContext);
       // Records the instance with the parent context, so releasing that parent leads to this
       // bean's destroy.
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
      return RedisStreamChangeConsumer.class;
   }

   public String getName() {
      // Matches the value of the @Named qualifier in the constructor.
      return "redis";
   }

   public boolean isSuppressed() {
      // The bean is always reported as available for resolution.
      return false;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null) {
         return false;
      }
      if (o instanceof InjectableBean) {
         // Two beans are equal when they report the same identifier, even if they are different
         // objects.
         return "23e77758e4c2420223795205f87ed839c0c46b20".equals(((InjectableBean) o).getIdentifier());
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // A constant hash keeps hashCode consistent with equals, which depends only on the fixed
      // identifier.
      return 334781755;
   }

   /**
    * Throws t as an unchecked T, so checked exceptions escape without a throws clause; the
    * RuntimeException return type is never produced and only lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{
      throw (T) t;
   }

}
