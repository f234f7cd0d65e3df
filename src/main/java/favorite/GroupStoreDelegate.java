/*
 * Implements GroupStore by passing each call straight to a FavoriteGroupDaoImpl built in the
 * constructor, so the interface's alias defaults also end in that DAO. Nothing is cached or
 * checked here; results, including nulls, come from the DAO.
 */
package favorite;

import app.favorite.db.FavoriteGroupDaoImpl;

import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.List;

public class GroupStoreDelegate implements GroupStore {

    private GroupStore delegate;

    public GroupStoreDelegate() {
        delegate = new FavoriteGroupDaoImpl();
    }

    @Override
    public boolean updateGroupSid(int id, int sid) {
        return delegate.updateGroupSid(id, sid);
    }

    @Override
    public FavoriteGroup getGroup(final int id) {
        return delegate.getGroup(id);
    }

    @Override
    public boolean deleteFavoriteGroup(int id) {
        return delegate.deleteFavoriteGroup(id);
    }

    /**
     * Looks up by server id; getGroup takes a local id, and swapping them finds the wrong row or
     * none.
     */
    @Override
    public FavoriteGroup getGroupBySid(int sid) {
        return delegate.getGroupBySid(sid);
    }

    @Override
    public boolean updateGroupBySid(FavoriteGroup group) {
        return delegate.updateGroupBySid(group);
    }

    @Override
    public int insertFavoriteGroup(FavoriteGroup group) {
        return delegate.insertFavoriteGroup(group);
    }

    @Override
    public int getGroupIdBySid(int sid) {
        return delegate.getGroupIdBySid(sid);
    }

    @Override
    public boolean updateFavoriteGroup(FavoriteGroup group) {
        return delegate.updateFavoriteGroup(group);
    }

    @Override
    public List<FavoriteGroup> getAllGroups() {
        return delegate.getAllGroups();
    }
}
