package app.database.dao;

import android.database.Cursor;

import com.melvoza.obvabex.database.model.PictureInfo;
import com.melvoza.obvabex.database.model.UploadFileAdapter2;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * Tells whether a record still has images that only this device holds: images of the record
 * (table "Notes" reads Notes_Image by NotesID, "Diary" reads Diary_Image by DiaryID) whose files
 * wait in the upload queue (UploadFile, status 0 or below, not deleted).
 */
public class LocalImageDao {

    public boolean hasLocalImage(String table, int recordId) {
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(
                    "SELECT ImagePath FROM " + table + "_Image WHERE " + table + "ID = ? AND DeleteFlag = 0",
                    new String[]{String.valueOf(recordId)});
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    names.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (names.isEmpty()) {
            return false;
        }
        return SQLite.selectCountOf()
                .from(PictureInfo.class)
                .where(UploadFileAdapter2.fileNameColumn.in(names))
                .and(UploadFileAdapter2.statusColumn.lessThanOrEq(0))
                .and(UploadFileAdapter2.deleteColumn.eq(0))
                .count() > 0;
    }
}
