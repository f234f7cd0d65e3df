package com.melvoza.obvabex;

import kotlin.jvm.functions.Function2;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * A view bound to a holder by id (ViewHolderBindingsKt.bindView): looked up on the first read,
 * then kept.
 */
final class ViewProperty<T, V> implements ReadOnlyProperty<T, V> {

    private static final Object EMPTY = new Object();

    private final Function2<T, KProperty<?>, V> initializer;
    private Object value = EMPTY;

    ViewProperty(Function2<T, KProperty<?>, V> initializer) {
        this.initializer = initializer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getValue(T thisRef, KProperty<?> property) {
        if (value == EMPTY) {
            value = initializer.invoke(thisRef, property);
        }
        return (V) value;
    }
}
