package app.function;

import meta.Describable;
import kotlin.jvm.functions.Function1;

public interface Lookup<T, V> extends KProperty<V>, Function1<T, V> {
    /**
     * A Resolver is callable with loose arguments and as a one-argument function.
     */
    interface Resolver<T, V> extends Invocable, Describable, Function1<T, V> {}
    Resolver<T, V> getResolver();
    /**
     * Resolve the property's value for a given {@code T}
     */
    V get(T key);
}
