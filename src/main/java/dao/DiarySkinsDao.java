package dao;

import app.database.dao.DiarySkinDao;

/**
 * The diary skins DAO (DiarySkinDao) under the name the skin panel uses.
 */
public class DiarySkinsDao extends DiarySkinDao {

    /** Marks the skin deleted; returns the rows changed. */
    public static int delete(int localId, int serverId) {
        return markDeleted(localId, serverId);
    }
}
