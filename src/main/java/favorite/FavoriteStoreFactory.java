/*
 * Each call builds a new FavoriteStoreDelegate with its own DAO.
 */
package favorite;

public final class FavoriteStoreFactory {

    public static FavoriteStore create() {

        return new FavoriteStoreDelegate();

    }

}
