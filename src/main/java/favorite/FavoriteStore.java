package favorite;

import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.List;

/**
 * Favorites are addressed by their local id (_id) or their server id (sid).
 * Mutating calls return false when no row changed or on an error.
 */
public interface FavoriteStore {

    /**
     * Records the server id given to the favourite with this local id.
     * @param id local id of the favourite
     * @param sid server id of the favourite
     * @return whether a row was updated
     */
    boolean updateFavoriteSid(int id, int sid);

    /**
     * Moves every favourite of one local group to another.
     * @param srcGroupId local id of the group they leave
     * @param desGroupId local id of the group they go to
     * @return whether a row was updated
     */
    boolean moveGroupFavorites(int srcGroupId, int desGroupId);

    /**
     * The favourite with this local id.
     * @param id local id of the favourite
     * @return favorite, or null when there is none
     */
    Favorite getFavoriteByLocalId(int id);

    /**
     * The favourite with this server id.
     * @param sid server id of the favourite
     * @return favorite, or null when there is none
     */
    Favorite getFavoriteBySid(int sid);

    /**
     * Inserts the favourite as a new row.
     * @param favorite 收藏对象
     * @return its new local id
     */
    int insertFavorite(Favorite favorite);

    /**
     * 将favorite移动至目标组
     * @param id local id of the favourite
     * @param newGroup 目标组
     * @return whether a row was updated
     */
    boolean moveToGroup(int id, FavoriteGroup newGroup);

    /**
     * Writes the favourite back onto its row, found by server id once it has one, else by local id.
     * @param favorite favorite收藏
     * @return whether a row was updated
     */
    boolean updateFavorite(Favorite favorite);

    List<Favorite> getRecentFavorites();

    /**
     * 分组中所有收藏
     * @param groupId local id of the group
     * @return 收藏集合
     */
    List<Favorite> getFavoritesInGroup(int groupId);

    List<Favorite> getAllFavorites();

    /**
     * Paired with getGroupSize, which counts a single group by local id.
     */
    int getCount();

    /**
     * 获取组内收藏数量
     * @param groupId local id of the group
     * @return 数量
     */
    int getGroupSize(int groupId);

    /**
     * Local id of the favourite with this server id.
     * @param sid server id of the favourite
     * @return its local id, 0 when there is none
     */
    int getFavoriteIdBySid(int sid);

    /**
     * Deletes the favourite row with this local id.
     * @param id local id of the favourite
     * @return whether a row was deleted
     */
    boolean deleteFavorite(int id);

    long getLastModified();

    // The names the screens and the sync call the store by (the methods above do the work).

    /** The favourite with this local id. */
    default Favorite findById(int id) { return getFavoriteByLocalId(id); }
    default Favorite getById(int id) { return getFavoriteByLocalId(id); }
    default Favorite getFavorite(int id) { return getFavoriteByLocalId(id); }
    /** The favourite with this server id. */
    default Favorite findBySid(int sid) { return getFavoriteBySid(sid); }
    /** Local id of the favourite with this server id, 0 when there is none. */
    default int findIdBySid(int sid) { return getFavoriteIdBySid(sid); }
    /** Records the server id given to a local favourite. */
    default boolean updateSid(int id, int sid) { return updateFavoriteSid(id, sid); }
    /** Inserts the favourite; its new local id. */
    default int insert(Favorite favorite) { return insertFavorite(favorite); }
    /** Writes the favourite back (by server id once it has one). */
    default boolean update(Favorite favorite) { return updateFavorite(favorite); }
    default boolean save(Favorite favorite) { return updateFavorite(favorite); }
    /** Deletes the favourite row with this local id. */
    default boolean delete(int id) { return deleteFavorite(id); }
    default boolean deleteById(int id) { return deleteFavorite(id); }
    default List<Favorite> getAll() { return getAllFavorites(); }
    default List<Favorite> getByGroup(int groupId) { return getFavoritesInGroup(groupId); }
    default int countAll() { return getCount(); }
    default int countByGroup(int groupId) { return getGroupSize(groupId); }
    default int countByGroupId(int groupId) { return getGroupSize(groupId); }
    default long queryLatestModifyTime() { return getLastModified(); }
}
