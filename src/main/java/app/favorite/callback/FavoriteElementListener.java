/*
 * Callback that reports selection or deletion of an AbsFavoriteElement to a listener.
 */
package app.favorite.callback;

import com.melvoza.obvabex.module.myfavorite.ui.widget.base.AbsFavoriteElement;

public interface FavoriteElementListener {
    void onElementSelected(AbsFavoriteElement element);

    void onElementDeleted(AbsFavoriteElement element);
}
