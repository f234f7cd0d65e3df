/*
 * Static helpers that read and write DraftBox rows through DBFlow. The lookups that return one row
 * use querySingle, so they give null when nothing matches. The delete and update helpers return
 * false instead of failing when the row is missing or the object is unusable.
 */
package app.db.query;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.draftbox.DraftBox;
import app.draftbox.DraftBoxAdapter;

import java.util.List;

public class AuntRecordDao {
    public static int insert(DraftBox draftBox) {
        // Returns 0 for a null box. Otherwise the row id from insert is cast to int.
        return draftBox != null ? (int) draftBox.insert() : 0;
    }

    public static boolean deleteById(int id) {
        DraftBox draftBox = SQLite.select()
                .from(DraftBox.class)
                .where(DraftBoxAdapter.ID.eq(id))
                .querySingle();

        // A missing row short-circuits to false. Otherwise the result of delete is returned.
        return draftBox != null && draftBox.delete();
    }

    /**
     * Matches on type and cache data id together; only the first matching row is deleted.
     */
    public static boolean deleteByPair(int type, int cacheDataId) {
        DraftBox draftBox = SQLite.select()
                .from(DraftBox.class)
                .where(DraftBoxAdapter.TYPE.eq(type))
                .and(DraftBoxAdapter.CACHE_DATA_ID.eq(cacheDataId))
                .querySingle();

        return draftBox != null && draftBox.delete();
    }

    /**
     * The user id check means a row that belongs to another user comes back as null.
     */
    public static DraftBox findOne(int id, int userId) {
        return SQLite.select().from(DraftBox.class)
                .where(DraftBoxAdapter.ID.eq(id))
                .and(DraftBoxAdapter.USER_ID.eq(userId))
                .querySingle();
    }

    public static DraftBox findOneFiltered(int type, int cacheDataId, int userId) {
        // Cache data ids of zero or below skip the query entirely and give null.
        if (cacheDataId <= 0) {
            return null;
        }

        return SQLite.select().from(DraftBox.class)
                .where(DraftBoxAdapter.TYPE.eq(type))
                .and(DraftBoxAdapter.CACHE_DATA_ID.eq(cacheDataId))
                .and(DraftBoxAdapter.USER_ID.eq(userId))
                .querySingle();
    }

    /**
     * page is zero-based. For example, page 2 with pageSize 20 gives offset 40 and returns rows 41
     * to 60, newest cache time first, because the ascending flag is false.
     */
    public static List<DraftBox> queryPage(int userId, int page, int pageSize) {
        return SQLite.select().from(DraftBox.class)
                .where(DraftBoxAdapter.USER_ID.eq(userId))
                .orderBy(DraftBoxAdapter.CACHE_TIME.getNameAlias(), false)
                .offset(page * pageSize)
                .limit(pageSize)
                .queryList();
    }

    public static boolean update(DraftBox draftBox) {
        // Only boxes that already have a positive id are updated; a null or unsaved box gives
        // false.
        return draftBox != null && draftBox.getId() > 0 && draftBox.update();
    }
}
