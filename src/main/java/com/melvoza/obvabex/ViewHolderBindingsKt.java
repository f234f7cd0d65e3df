package com.melvoza.obvabex;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ud.p_2;

import app.kotlin.jvm.i_2;
import app.kotlin.jvm.j_2;

import xd.a_2;

/**
 * Helpers to bind views to {@link RecyclerView.ViewHolder} classes.
 */
public final class ViewHolderBindingsKt {


    /**
     * Never returns normally. The Void type lets callers place it where a value is expected.
     */
    public static final Void viewNotFound(int id, zd.e_2 desc) {
        return throwViewNotFound(id, desc);
    }

    public static final <V extends View> a_2<RecyclerView.ViewHolder, V> bindView(RecyclerView.ViewHolder vh, int id) {
        i_2.e(vh, "<this>");
        return createViewProperty(id, findViewFinder(vh));
    }

    /**
     * The holder is ignored. Every call returns the same stateless finder.
     */
    private static p_2<RecyclerView.ViewHolder, Integer, View> findViewFinder(RecyclerView.ViewHolder vh) {
        return ViewFinder.INSTANCE;
    }

    private static <T, V extends View> ViewProperty<T, V> createViewProperty(int id, p_2<? super T, ? super Integer, ? extends View> finder) {
        // Looks the view up on each access and fails when the id is missing
        final class ViewResolver extends j_2<V> implements p_2<T, zd.e_2<?>, V> {
            @Override
            public final V i(T vh2, zd.e_2<?> desc) {
                i_2.e(desc, "desc");
                View view = finder.i(vh2, id);
                // The found view is cast unchecked to V. A view of another type fails only where
                // the caller uses it as V.
                if (view != null) return (V) view;
                viewNotFound(id, desc);
                // Never reached, since viewNotFound always throws.
                throw new id.e_2();
            }

            ViewResolver() {
                super(2);
            }
        }
        return new ViewProperty(new ViewResolver());
    }

    private static final Void throwViewNotFound(int id, zd.e_2<?> desc) {
        // Example message: "View ID 2131230890 for 'title' not found."
        throw new IllegalStateException("View ID " + id + " for '" + desc.getName() + "' not found.");
    }

}
