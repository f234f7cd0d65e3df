/*
 * bindView builds a read-only property for a ViewHolder that resolves the view from the holder's
 * item view through ViewFinder and casts it to the requested type. When the lookup returns null,
 * it throws IllegalStateException naming the id and the property.
 */
package com.melvoza.obvabex;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.properties.ReadOnlyProperty;
import kotlin.KotlinNothingValueException;
import kotlin.reflect.KProperty;

/**
 * Helpers to bind views to {@link RecyclerView.ViewHolder} classes.
 */
public final class ViewHolderBindingsKt {


    public static final Void viewNotFound(int id, KProperty desc) {
        return throwViewNotFound(id, desc);
    }

    public static final <V extends View> ReadOnlyProperty<RecyclerView.ViewHolder, V> bindView(RecyclerView.ViewHolder vh, int id) {
        Intrinsics.checkNotNullParameter(vh, "<this>");
        return createViewProperty(id, findViewFinder(vh));
    }

    /**
     * The holder argument is not used; every holder gets the same ViewFinder instance.
     */
    private static Function2<RecyclerView.ViewHolder, Integer, View> findViewFinder(RecyclerView.ViewHolder vh) {
        return ViewFinder.INSTANCE;
    }

    private static <T, V extends View> ViewProperty<T, V> createViewProperty(int id, Function2<? super T, ? super Integer, ? extends View> finder) {
        // Looks the view up on each access and fails when the id is missing
        final class ViewResolver extends Lambda<V> implements Function2<T, KProperty<?>, V> {
            @Override
            public final V invoke(T vh2, KProperty<?> desc) {
                Intrinsics.checkNotNullParameter(desc, "desc");
                View view = finder.invoke(vh2, id);
                if (view != null) return (V) view;
                // viewNotFound always throws, so the exception on the next line is never reached;
                // it only gives the compiler a throw after a Void-returning call.
                viewNotFound(id, desc);
                throw new KotlinNothingValueException();
            }

            ViewResolver() {
                super(2);
            }
        }
        return new ViewProperty(new ViewResolver());
    }

    private static final Void throwViewNotFound(int id, KProperty<?> desc) {
        // For id 42 and a property named title, the message reads: View ID 42 for 'title' not
        // found.
        throw new IllegalStateException("View ID " + id + " for '" + desc.getName() + "' not found.");
    }

}
