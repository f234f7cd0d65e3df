/*
 * Contract for objects that carry a FavoriteContentItem and accept a visibility value.
 */
package app.favorite.callback;

import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;

public interface FavoriteContentHolder {
    void setBoundVisibility(int visibility);

    FavoriteContentItem getContentItem();
}
