/*
 * Implements FavoriteStore by forwarding every call unchanged to a FavoriteDaoImpl that each
 * instance creates for itself, so callers depend only on the interface. The interface's alias
 * defaults, such as findById or countByGroup, dispatch to these overrides and so also reach the
 * DAO. Return values, nulls and the 0-for-missing id convention come straight from the DAO;
 * nothing is cached or checked here.
 */
package favorite;

import app.favorite.db.FavoriteDaoImpl;

import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.List;

public class FavoriteStoreDelegate implements FavoriteStore {

    /**
     * Typed as the interface, so swapping the constructor's FavoriteDaoImpl for another
     * FavoriteStore changes nothing else in this class.
     */
    private FavoriteStore delegate;

    public FavoriteStoreDelegate() {
        delegate = new FavoriteDaoImpl();
    }

    @Override
    public boolean updateFavoriteSid(final int id, final int sid) {
        return delegate.updateFavoriteSid(id, sid);
    }

    @Override
    public Favorite getFavoriteByLocalId(int id) {
        return delegate.getFavoriteByLocalId(id);
    }

    @Override
    public Favorite getFavoriteBySid(int sid) {
        return delegate.getFavoriteBySid(sid);
    }

    @Override
    public int insertFavorite(Favorite favorite) {
        return delegate.insertFavorite(favorite);
    }

    @Override
    public List<Favorite> getAllFavorites() {
        return delegate.getAllFavorites();
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public int getGroupSize(int groupId) {
        return delegate.getGroupSize(groupId);
    }

    @Override
    public int getFavoriteIdBySid(int sid) {
        return delegate.getFavoriteIdBySid(sid);
    }

    @Override
    public List<Favorite> getRecentFavorites() {
        return delegate.getRecentFavorites();
    }

    @Override
    public boolean deleteFavorite(int id) {
        return delegate.deleteFavorite(id);
    }

    /**
     * Argument order matters: favourites leave srcGroupId and go to desGroupId.
     */
    @Override
    public boolean moveGroupFavorites(final int srcGroupId, final int desGroupId) {
        return delegate.moveGroupFavorites(srcGroupId, desGroupId);
    }

    @Override
    public boolean moveToGroup(int id, FavoriteGroup newGroup) {
        return delegate.moveToGroup(id, newGroup);
    }

    @Override
    public boolean updateFavorite(Favorite favorite) {
        return delegate.updateFavorite(favorite);
    }

    @Override
    public List<Favorite> getFavoritesInGroup(int groupId) {
        return delegate.getFavoritesInGroup(groupId);
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }
}
