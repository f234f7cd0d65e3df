/*
 * Reads every row of the MibeTixFundInfoCategory table whose type column equals the given value
 * and maps each row into a MibeTixCategory with its id, name, type and version.
 */
package app.database.dao;

import app.util.CursorWrapper;

import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.MibeTixCategory;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * 快速帐本类别数据库操作
 */
public class MibeTixCategoryDao {

    /**
     * Always returns a non-null list. If the query fails, the exception is logged with Timber and
     * the list holds only the rows mapped before the failure, so an empty list can mean no match
     * or an error.
     */
    public static List<MibeTixCategory> getCategoriesByType(int type) {
        List<MibeTixCategory> categories = new ArrayList<>();
        DatabaseManager instance = DatabaseManager.getInstance();
        CursorWrapper cursor = new CursorWrapper();
        try {
            String sql = "SELECT * FROM MibeTixFundInfoCategory WHERE type=?;";
            SQLiteDatabase db = instance.getReadableDatabase();
            // The type is bound as a query argument rather than placed into the SQL text.
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(type)}));
            while (cursor.moveToNext()) {
                MibeTixCategory category = new MibeTixCategory();
                category.setId(cursor.getInt("id"));
                category.setName(cursor.getString("name"));
                category.setType(cursor.getInt("type"));
                category.setVersion(cursor.getInt("version"));
                categories.add(category);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs on both success and failure, so the cursor is closed even when mapping throws.
            cursor.close();
        }
        return categories;
    }

}
