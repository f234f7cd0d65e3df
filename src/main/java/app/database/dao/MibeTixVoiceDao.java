/*
 * Inserts, soft-deletes, lists and updates rows of MibeTix_Voice through the DatabaseManager
 * singleton. Deleting only sets DeleteFlag to 1, and findByAccountId filters those rows out, so a
 * marked voice vanishes from reads while staying in the table. The write methods release the
 * manager with closeDatabase in finally, and the reader closes only its Cursor. Every failure is
 * caught and logged with Timber, after which the method returns 0 or the voices collected so far.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;
import app.util.DateUtils3;

import com.melvoza.obvabex.database.model.MibeTix_Voice;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MibeTixVoiceDao {

    //插入对象
    public int insertVoice(MibeTix_Voice voice) {

        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", voice.getSID());
            cv.put("VoicePath", voice.getVoicePath());
            cv.put("ServerPath", voice.getServerPath());
            cv.put("MibeTixID", voice.getMibeTixID());
            cv.put("VoiceRecognition", voice.getVoiceRecognition());
            cv.put("VoiceSeconds", voice.getVoiceSeconds());
            cv.put("VoiceFormat", voice.getVoiceFormat());
            cv.put("DeleteFlag", voice.getDeleteFlag());
            // A caller-supplied InsertTime is kept only when it is positive. A value of 0 or below
            // is replaced by DateUtils3.getCurrentMillis(), so a voice built without a time is
            // stamped at insertion.
            if (voice.getInsertTime() > 0) {
                cv.put("InsertTime", voice.getInsertTime());
            } else {
                cv.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            // VoiceID is not put, so the value comes from the database. The result is the rowid
            // narrowed to int, -1 if insert failed, or 0 after an exception.
            return (int) db.insert("MibeTix_Voice", null, cv);

        } catch (Exception e) {
            Timber.e(e);
            return 0;
        } finally {
            mgr.closeDatabase();
        }
    }

    /**
     * Flags every voice whose MibeTixID equals the argument and returns how many rows were
     * updated. The where clause ignores DeleteFlag, so rows that are already flagged are counted
     * again.
     */
    public int markDeletedByAccount(int accountId) {

        int count = 0;
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("DeleteFlag", 1);
            count = db.update("MibeTix_Voice", cv, "MibeTixID=?", new String[]{String.valueOf(accountId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return count;
    }


    /**
     * Performs the same soft delete, keyed on the VoiceID column instead of MibeTixID.
     */
    public int markDeletedById(int voiceID) {
        int count = 0;
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("DeleteFlag", 1);
            count = db.update("MibeTix_Voice", cv, "VoiceID=?", new String[]{String.valueOf(voiceID)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return count;
    }

    public List<MibeTix_Voice> findByAccountId(int accountID) {
        Cursor cursor = null;
        List<MibeTix_Voice> voices = new ArrayList<>();

        try {
            // Every matching row is returned, in whatever order SQLite yields, because the query
            // has no order by.
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from MibeTix_Voice where MibeTixID =? and DeleteFlag=0",
                    new String[]{String.valueOf(accountID)});

            while (cursor.moveToNext()) {
                MibeTix_Voice voice = new MibeTix_Voice();
                voice.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                voice.setVoiceID(cursor.getInt(cursor.getColumnIndex("VoiceID")));
                voice.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
                voice.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                voice.setMibeTixID(cursor.getInt(cursor.getColumnIndex("MibeTixID")));
                voice.setVoiceRecognition(cursor.getString(cursor.getColumnIndex("VoiceRecognition")));
                voice.setVoiceFormat(cursor.getString(cursor.getColumnIndex("VoiceFormat")));
                voice.setVoiceSeconds(cursor.getInt(cursor.getColumnIndex("VoiceSeconds")));
                voice.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                voice.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                voices.add(voice);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return voices;
    }

    /**
     * Writes only VoiceRecognition and finds the row by the object's VoiceID. All other fields of
     * the argument are ignored, and DeleteFlag is not checked, so a soft-deleted voice is still
     * updated.
     */
    public int updateRecognition(MibeTix_Voice voice) {
        int result = 0;
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("VoiceRecognition", voice.getVoiceRecognition());
            result = db.update("MibeTix_Voice", cv, "VoiceID=?", new String[]{String.valueOf(voice.getVoiceID())});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return result;
    }


}
