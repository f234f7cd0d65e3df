package favorite;

import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.List;

/**
 * getGroup looks a group up by local id and getGroupBySid by server id. The two arguments are not
 * interchangeable.
 */
public interface GroupStore {

    boolean updateGroupSid(int id, int sid);

    FavoriteGroup getGroup(int id);

    boolean deleteFavoriteGroup(int id);
    FavoriteGroup getGroupBySid(int sid);
    boolean updateGroupBySid(FavoriteGroup group);

    int insertFavoriteGroup(FavoriteGroup group);

    int getGroupIdBySid(int sid);

    boolean updateFavoriteGroup(FavoriteGroup group);

    List<FavoriteGroup> getAllGroups();

    // The names the screens and the sync call the store by (the methods above do the work).

    default FavoriteGroup findById(int id) { return getGroup(id); }
    default FavoriteGroup findBySid(int sid) { return getGroupBySid(sid); }
    /** Local id of the group with this server id, 0 when there is none. */
    default int findIdBySid(int sid) { return getGroupIdBySid(sid); }
    /** Records the server id given to a local group. */
    default boolean updateSid(int id, int sid) { return updateGroupSid(id, sid); }
    /** Inserts the group; its new local id. */
    default int insert(FavoriteGroup group) { return insertFavoriteGroup(group); }
    default int insertGroup(FavoriteGroup group) { return insertFavoriteGroup(group); }
    /** Writes the group back (by server id once it has one). */
    default boolean update(FavoriteGroup group) { return updateFavoriteGroup(group); }
    default boolean updateById(FavoriteGroup group) { return updateFavoriteGroup(group); }
    default boolean updateGroup(FavoriteGroup group) { return updateFavoriteGroup(group); }
    /** Writes a group the server sent, onto the local row with its server id. */
    default boolean updateBySid(FavoriteGroup group) { return updateGroupBySid(group); }
    /** Deletes the group row with this local id. */
    default boolean deleteById(int id) { return deleteFavoriteGroup(id); }
    default boolean deleteGroup(int id) { return deleteFavoriteGroup(id); }
    default List<FavoriteGroup> getGroups() { return getAllGroups(); }
}
