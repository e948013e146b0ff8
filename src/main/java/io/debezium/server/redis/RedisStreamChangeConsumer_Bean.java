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
import java.lang.reflect.Field;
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

public class RedisStreamChangeConsumer_Bean implements InjectableBean, Supplier {
   private final Set types;

   private final Set qualifiers;

   private final Supplier maxRetryDelaySupplier;

   private final Supplier nullValueSupplier;

   private final Supplier nullKeySupplier;

   private final Supplier initialRetryDelaySupplier;

   private final Supplier sslEnabledSupplier;

   private final Supplier batchSizeSupplier;

   private final Supplier customStreamNameMapperSupplier;

   public RedisStreamChangeConsumer_Bean(Supplier batchSize_value_supplier,
       Supplier initialRetryDelay_value_supplier,
       Supplier maxRetryDelay_value_supplier, Supplier nullKey_value_supplier,
       Supplier nullValue_value_supplier, Supplier sslEnabled_value_supplier) {
      try {
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         HashSet bindings_4 = new HashSet();
         bindings_4.add(new ConfigProperty_Shared_AnnotationLiteral("500", "debezium.sink.redis.batch.size"));
         HashSet qualifiers_4 = new HashSet();
         qualifiers_4.add(new ConfigProperty_Shared_AnnotationLiteral("500", "debezium.sink.redis.batch.size"));
         qualifiers_4.add(InjectLiteral.INSTANCE);
         Field field_4 = Reflections.findField(RedisStreamChangeConsumer.class, "batchSize");
         CurrentInjectionPointProvider _cip_4 = new CurrentInjectionPointProvider(this, batchSize_value_supplier, Class.forName("java.lang.Integer", false, cl), bindings_4, qualifiers_4, field_4, -1);
         batchSizeSupplier = new FixedValueSupplier(_cip_4);
         HashSet bindings_5 = new HashSet();
         bindings_5.add(new ConfigProperty_Shared_AnnotationLiteral("300", "debezium.sink.redis.retry.initial.delay.ms"));
         HashSet qualifiers_5 = new HashSet();
         qualifiers_5.add(new ConfigProperty_Shared_AnnotationLiteral("300", "debezium.sink.redis.retry.initial.delay.ms"));
         qualifiers_5.add(InjectLiteral.INSTANCE);
         Field field_5 = Reflections.findField(RedisStreamChangeConsumer.class, "initialRetryDelay");
         CurrentInjectionPointProvider _cip_5 = new CurrentInjectionPointProvider(this, initialRetryDelay_value_supplier, Class.forName("java.lang.Integer", false, cl), bindings_5, qualifiers_5, field_5, -1);
         initialRetryDelaySupplier = new FixedValueSupplier(_cip_5);
         HashSet bindings_6 = new HashSet();
         bindings_6.add(new ConfigProperty_Shared_AnnotationLiteral("10000", "debezium.sink.redis.retry.max.delay.ms"));
         HashSet qualifiers_6 = new HashSet();
         qualifiers_6.add(new ConfigProperty_Shared_AnnotationLiteral("10000", "debezium.sink.redis.retry.max.delay.ms"));
         qualifiers_6.add(InjectLiteral.INSTANCE);
         Field field_6 = Reflections.findField(RedisStreamChangeConsumer.class, "maxRetryDelay");
         CurrentInjectionPointProvider _cip_6 = new CurrentInjectionPointProvider(this, maxRetryDelay_value_supplier, Class.forName("java.lang.Integer", false, cl), bindings_6, qualifiers_6, field_6, -1);
         maxRetryDelaySupplier = new FixedValueSupplier(_cip_6);
         HashSet bindings_7 = new HashSet();
         bindings_7.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.key"));
         HashSet qualifiers_7 = new HashSet();
         qualifiers_7.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.key"));
         qualifiers_7.add(InjectLiteral.INSTANCE);
         Field field_7 = Reflections.findField(RedisStreamChangeConsumer.class, "nullKey");
         CurrentInjectionPointProvider _cip_7 = new CurrentInjectionPointProvider(this, nullKey_value_supplier, Class.forName("java.lang.String", false, cl), bindings_7, qualifiers_7, field_7, -1);
         nullKeySupplier = new FixedValueSupplier(_cip_7);
         HashSet bindings_8 = new HashSet();
         bindings_8.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.value"));
         HashSet qualifiers_8 = new HashSet();
         qualifiers_8.add(new ConfigProperty_Shared_AnnotationLiteral("default", "debezium.sink.redis.null.value"));
         qualifiers_8.add(InjectLiteral.INSTANCE);
         Field field_8 = Reflections.findField(RedisStreamChangeConsumer.class, "nullValue");
         CurrentInjectionPointProvider _cip_8 = new CurrentInjectionPointProvider(this, nullValue_value_supplier, Class.forName("java.lang.String", false, cl), bindings_8, qualifiers_8, field_8, -1);
         nullValueSupplier = new FixedValueSupplier(_cip_8);
         HashSet bindings_9 = new HashSet();
         bindings_9.add(new ConfigProperty_Shared_AnnotationLiteral("false", "debezium.sink.redis.ssl.enabled"));
         HashSet qualifiers_9 = new HashSet();
         qualifiers_9.add(new ConfigProperty_Shared_AnnotationLiteral("false", "debezium.sink.redis.ssl.enabled"));
         qualifiers_9.add(InjectLiteral.INSTANCE);
         Field field_9 = Reflections.findField(RedisStreamChangeConsumer.class, "sslEnabled");
         CurrentInjectionPointProvider _cip_9 = new CurrentInjectionPointProvider(this, sslEnabled_value_supplier, boolean.class, bindings_9, qualifiers_9, field_9, -1);
         sslEnabledSupplier = new FixedValueSupplier(_cip_9);
         Set bindings_10 = Qualifiers.IP_DEFAULT_QUALIFIERS;
         ParameterizedTypeImpl paramType_10 = new ParameterizedTypeImpl(Class.forName("javax.enterprise.inject.Instance", false, Thread
            .currentThread().getContextClassLoader()), new Type[] {Class.forName("io.debezium.server.StreamNameMapper", false, Thread
               .currentThread().getContextClassLoader()) });
         HashSet qualifiers_10 = new HashSet();
         qualifiers_10.add(InjectLiteral.INSTANCE);
         Field field_10 = Reflections.findField(BaseChangeConsumer.class, "customStreamNameMapper");
         InstanceProvider instanceSupplier_10 = new InstanceProvider(paramType_10, bindings_10, (InjectableBean) this, qualifiers_10, field_10, -1);
         customStreamNameMapperSupplier = new FixedValueSupplier(instanceSupplier_10);
         types = Sets.of(new Type[] { new ParameterizedTypeImpl(Class.forName("io.debezium.engine.DebeziumEngine$ChangeConsumer", false, cl), new Type[] {

                  new ParameterizedTypeImpl(Class.forName("io.debezium.engine.ChangeEvent", false, cl), new Type[] {

                        Class.forName("java.lang.Object", false, cl),
                        Class.forName("java.lang.Object", false, cl)
                     })
               }), Class.forName("io.debezium.server.redis.RedisStreamChangeConsumer", false, cl), Class.forName("java.lang.Object", false, cl), Class.forName("io.debezium.server.BaseChangeConsumer", false, cl) });




         qualifiers = Sets.of(new Annotation[] {
               new Named_Shared_AnnotationLiteral("redis"),
               Default.Literal.INSTANCE,
               Any.Literal.INSTANCE
            });
      } catch (final Throwable t) {
         throw rethrow(t);
      }
   }

   @Override
   public String getIdentifier() {
      return "23e77758e4c2420223795205f87ed839c0c46b20";
   }

   @Override
   public Object get() {
      return this;
   }

   public void destroy(RedisStreamChangeConsumer instance, CreationalContext ctx) {
      RedisStreamChangeConsumer bean = (RedisStreamChangeConsumer) instance;
      bean.close();
      ctx.release();
   }

   @Override
   public void destroy(Object instance, CreationalContext ctx) {
      destroy((RedisStreamChangeConsumer) instance, ctx);
   }

   public RedisStreamChangeConsumer create(CreationalContext creationalContext) {
      try {
         RedisStreamChangeConsumer bean = new RedisStreamChangeConsumer();
         try {
            InjectableReferenceProvider injectableReferenceProvider_i1 = (InjectableReferenceProvider) batchSizeSupplier.get();
            CreationalContextImpl creationalContextImpl_i1 = CreationalContextImpl.child(injectableReferenceProvider_i1, creationalContext);
            bean.batchSize = (Integer) injectableReferenceProvider_i1.get(creationalContextImpl_i1);
         } catch (RuntimeException re_i1) {
            throw new RuntimeException("Error injecting java.lang.Integer io.debezium.server.redis.RedisStreamChangeConsumer.batchSize", re_i1);
         }
         try {
            InjectableReferenceProvider injectableReferenceProvider_i2 = (InjectableReferenceProvider) initialRetryDelaySupplier.get();
            CreationalContextImpl creationalContextImpl_i2 = CreationalContextImpl.child(injectableReferenceProvider_i2, creationalContext);
            bean.initialRetryDelay = (Integer) injectableReferenceProvider_i2
               .get(creationalContextImpl_i2);
         } catch (RuntimeException re_i2) {
            throw new RuntimeException("Error injecting java.lang.Integer io.debezium.server.redis.RedisStreamChangeConsumer.initialRetryDelay", re_i2);
         }
         try {
            InjectableReferenceProvider injectableReferenceProvider_i3 = (InjectableReferenceProvider) maxRetryDelaySupplier.get();
            CreationalContextImpl creationalContextImpl_i3 = CreationalContextImpl.child(injectableReferenceProvider_i3, creationalContext);
            bean.maxRetryDelay = (Integer) injectableReferenceProvider_i3.get(creationalContextImpl_i3);
         } catch (RuntimeException re_i3) {
            throw new RuntimeException("Error injecting java.lang.Integer io.debezium.server.redis.RedisStreamChangeConsumer.maxRetryDelay", re_i3);
         }
         try {
            InjectableReferenceProvider injectableReferenceProvider_i4 = (InjectableReferenceProvider) nullKeySupplier.get();
            CreationalContextImpl creationalContextImpl_i4 = CreationalContextImpl.child(injectableReferenceProvider_i4, creationalContext);
            bean.nullKey = (String) injectableReferenceProvider_i4.get(creationalContextImpl_i4);
         } catch (RuntimeException re_i4) {
            throw new RuntimeException("Error injecting java.lang.String io.debezium.server.redis.RedisStreamChangeConsumer.nullKey", re_i4);
         }
         try {
            InjectableReferenceProvider injectableReferenceProvider_i5 = (InjectableReferenceProvider) nullValueSupplier.get();
            CreationalContextImpl creationalContextImpl_i5 = CreationalContextImpl.child(injectableReferenceProvider_i5, creationalContext);
            bean.nullValue = (String) injectableReferenceProvider_i5.get(creationalContextImpl_i5);
         } catch (RuntimeException re_i5) {
            throw new RuntimeException("Error injecting java.lang.String io.debezium.server.redis.RedisStreamChangeConsumer.nullValue", re_i5);
         }
         try {
            InjectableReferenceProvider injectableReferenceProvider_i6 = (InjectableReferenceProvider) sslEnabledSupplier.get();
            CreationalContextImpl creationalContextImpl_i6 = CreationalContextImpl.child(injectableReferenceProvider_i6, creationalContext);
            bean.sslEnabled = (Boolean) injectableReferenceProvider_i6.get(creationalContextImpl_i6);
         } catch (RuntimeException re_i6) {
            throw new RuntimeException("Error injecting boolean io.debezium.server.redis.RedisStreamChangeConsumer.sslEnabled", re_i6);
         }
         try {
            InjectableReferenceProvider injectableReferenceProvider_i7 = (InjectableReferenceProvider) customStreamNameMapperSupplier.get();
            CreationalContextImpl creationalContextImpl_i7 = CreationalContextImpl.child(injectableReferenceProvider_i7, creationalContext);
            Object injectedReference_i7 = injectableReferenceProvider_i7.get(creationalContextImpl_i7);
            Reflections.writeField(BaseChangeConsumer.class, "customStreamNameMapper", bean, injectedReference_i7);
         } catch (RuntimeException re_i7) {
            throw new RuntimeException("Error injecting javax.enterprise.inject.Instance<io.debezium.server.StreamNameMapper> io.debezium.server.BaseChangeConsumer.customStreamNameMapper", re_i7);
         }
         Reflections.invokeMethod(BaseChangeConsumer.class, "init",new Class[] {},bean, new Object[] {});
         bean.connect();
         return bean;
      } catch (final Throwable t_i8) {
         throw rethrow(t_i8);
      }
   }

   public RedisStreamChangeConsumer get(CreationalContext creationalContext) {
      RedisStreamChangeConsumer instance = create(creationalContext);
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
      return "redis";
   }

   public boolean isSuppressed() {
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
         return "23e77758e4c2420223795205f87ed839c0c46b20".equals(((InjectableBean) o).getIdentifier());
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return 334781755;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{
      throw (T) t;
   }

}
