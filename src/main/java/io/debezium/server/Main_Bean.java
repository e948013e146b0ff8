/*
 * Describes the Main class to the Arc container as a singleton bean with one stereotype. The
 * constructor fixes the type and stereotype sets once. get asks the active Singleton context for
 * the instance, and under the CDI context contract that context calls create only when it holds no
 * instance yet, so callers share one Main.
 */
package io.debezium.server;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.Sets;
import io.quarkus.runtime.annotations.QuarkusMain;

import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

public class Main_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Set stereotypes;

    public Main_Bean() {
        try {
            final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // The false argument loads each class without running its static initializers, so
            // building this descriptor has no side effects in Main.
            this.types = Sets.of(Class.forName("java.lang.Object", false, classLoader) ,
                    Class.forName("io.debezium.server.Main", false, classLoader));
            this.stereotypes = Sets.of(QuarkusMain.class);
        } catch (Throwable throwable) {
            // Any failure during class lookup, checked or not, is rethrown as is rather than
            // wrapped.
            throw rethrow(throwable);
        }
    }

    public String getIdentifier() {
        return "331ace1650b05695447edf11067f07609e7fc7a0";
    }

    public Object get() {
        return this;
    }

    public Main create(CreationalContext creationalContext) {
        return new Main();
    }

    public Main get(CreationalContext creationalContext) {
        ArcContainer container = Arc.container();
        // The new CreationalContextImpl is used only if the singleton context has to create Main
        // on this call.
        return (Main) container.getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Set getStereotypes() {
        return this.stereotypes;
    }

    public Class getBeanClass() {
        return Main.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else {
            // Equality depends only on the identifier string, so two descriptor objects with the
            // same identifier count as the same bean.
            return object instanceof InjectableBean ? "331ace1650b05695447edf11067f07609e7fc7a0".equals(((InjectableBean) object).getIdentifier()) : false;
        }
    }

    public int hashCode() {
        // A constant hash stays consistent with equals, because equal descriptors always share it.
        return -1401386655;
    }

    /**
     * The cast is unchecked and erased, so the original throwable escapes unchanged while T is
     * inferred as unchecked at each call site. The declared return type lets callers write throw
     * rethrow(...) and still compile.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
