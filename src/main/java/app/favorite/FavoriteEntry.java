/*
 * Holds an integer index for a favorite, set when it is constructed.
 */
package app.favorite;

import com.melvoza.obvabex.module.myfavorite.model.Favorite;

public class FavoriteEntry {
    public int index = 0;

    public FavoriteEntry(int index, Favorite favorite) {
        this.index = index;
    }
}
