/*
 * Reads and writes rows of the Diary_Voice SQLite table and maps them to and from Diary_Voice
 * objects, one row per voice clip tied to a diary by its local DiaryID and its server S_DiaryID.
 * Each method gets the shared DatabaseManager singleton, opens a database and runs one insert,
 * delete, update or query. Any exception is logged with Timber rather than thrown. Write methods
 * call release() in finally, and read methods close their cursor in finally. As a result, a
 * failure shows up as 0 or an empty list, and callers cannot tell it apart from "nothing matched".
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;

import com.melvoza.obvabex.database.model.Diary_Voice;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 语音相关
 */
public class VoiceDao {
    /**
     * 新增语音
     */
    public int insertVoice(Diary_Voice voice) {
        // The manager is fetched before the try so that the finally block can call release() even
        // when getWritableDatabase throws.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("SID", voice.getSID());//服务端ID
            contentValues.put("VoicePath", voice.getVoicePath());//录音文件地址
            contentValues.put("ServerPath", voice.getServerPath());//服务端存储路径
            contentValues.put("DiaryID", voice.getDiaryId());//日记本地ID
            contentValues.put("S_DiaryID", voice.getSDiaryId());//日记服务端ID
            contentValues.put("VoiceRecognition", voice.getVoiceRecognition());//语音识别
            contentValues.put("VoiceFormat", voice.getVoiceFormat());//录音格式
            contentValues.put("VoiceSeconds", voice.getVoiceSeconds());//语音时长
            // An insert time of 0 or below counts as unset. A voice built with insertTime 0 is
            // stamped with System.currentTimeMillis(), while a positive time carried over from an
            // earlier record is kept as is.
            if(voice.getInsertTime() > 0) {//有赋值，就直接用赋值，没有赋值，就用当前时间
                contentValues.put("InsertTime", voice.getInsertTime());//插入时间
            } else {
                contentValues.put("InsertTime", System.currentTimeMillis());//插入时间
            }
            // SQLiteDatabase.insert returns the new row ID, or -1 if the row could not be
            // inserted.
            long id = db.insert("Diary_Voice", null, contentValues);

            // The row ID is narrowed to int, so a failed insert still reports -1, and the 0
            // returned below appears only when an exception was caught.
            return (int)id;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return 0;
    }

    /**
     * 删除日记语音
     */
    public int deleteByDiaryId(int diaryId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int count = 0;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            // Removes every clip of the given local diary and returns how many rows went. The
            // count stays 0 both when the diary had no clips and when the delete threw.
            count = db.delete("Diary_Voice", "DiaryID=?", new String[]{String.valueOf(diaryId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return count;
    }

    /**
     * 删除日记语音
     * @return 0 删除失败
     */
    public int deleteByVoiceId(int voiceId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int count = 0;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();

            // Matches by VoiceID. The javadoc's "0 means failure" covers both a VoiceID that
            // matched no row and an exception caught below.
            count = db.delete("Diary_Voice", "VoiceID=?", new String[]{String.valueOf(voiceId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return count;
    }

    public List<Diary_Voice> getAllVoices() {
        List<Diary_Voice> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();

            // Sorting by DiaryID keeps the clips of one diary next to each other. The query sets
            // no order among clips of the same diary.
            cursor = db.rawQuery("select * from Diary_Voice order by DiaryID", null);
            while (cursor.moveToNext()) {
                Diary_Voice voice = new Diary_Voice();
                // Every column index is looked up by name on each row. If a name were missing,
                // getColumnIndex would give -1, the getter would throw, and the catch would return
                // only the rows read up to that point.
                voice.setVoiceId(cursor.getInt(cursor.getColumnIndex("VoiceID")));
                voice.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                voice.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
                voice.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                voice.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                voice.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                voice.setVoiceRecognition(cursor.getString(cursor.getColumnIndex("VoiceRecognition")));
                voice.setVoiceFormat(cursor.getString(cursor.getColumnIndex("VoiceFormat")));
                voice.setVoiceSeconds(cursor.getInt(cursor.getColumnIndex("VoiceSeconds")));
                voice.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                list.add(voice);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // The cursor is closed on both the normal and the exception path. It is still null if
            // rawQuery itself threw.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据日记ID获取所有语音
     */
    public List<Diary_Voice> getVoicesByDiaryId(int diaryId) {
        List<Diary_Voice> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();

            // There is no ORDER BY, so clips come back in whatever order SQLite yields them. A
            // diary ID with no clips gives an empty list.
            cursor = db.rawQuery("select * from Diary_Voice where DiaryID =?", new String[]{String.valueOf(diaryId)});
            while (cursor.moveToNext()) {
                Diary_Voice voice = new Diary_Voice();
                voice.setVoiceId(cursor.getInt(cursor.getColumnIndex("VoiceID")));
                voice.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                voice.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
                voice.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                voice.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                voice.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                voice.setVoiceRecognition(cursor.getString(cursor.getColumnIndex("VoiceRecognition")));
                voice.setVoiceFormat(cursor.getString(cursor.getColumnIndex("VoiceFormat")));
                voice.setVoiceSeconds(cursor.getInt(cursor.getColumnIndex("VoiceSeconds")));
                voice.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                list.add(voice);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据本地日记ID，修改服务器日记ID
     */
    public int updateSDiaryIdByDiaryId(int diaryId, int sDiaryId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int count = 0;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("S_DiaryID", sDiaryId);
            // Writes the same server diary ID onto every clip of the local diary, for example once
            // the diary has been uploaded and given its server ID, and returns how many clips
            // changed.
            count = db.update("Diary_Voice", contentValues, "DiaryID=?", new String[]{String.valueOf(diaryId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return count;
    }

    /**
     * 根据VoiceID，修改语音识别的文字
     */
    public int updateVoiceRecognition(Diary_Voice voice) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int count = 0;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("VoiceRecognition", voice.getVoiceRecognition());
            // Only the VoiceRecognition column is written. The row is found by voice.getVoiceId(),
            // so the object must carry the VoiceID read back from the table, such as one returned
            // by getVoicesByDiaryId.
            count = db.update("Diary_Voice", contentValues, "VoiceID=?", new String[]{String.valueOf(voice.getVoiceId())});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return count;
    }
}
