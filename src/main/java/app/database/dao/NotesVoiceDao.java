/*
 * Stores voice recordings attached to notes in the Notes_Voice table of the DatabaseManager
 * database. Rows are never removed: the delete methods set DeleteFlag to 1, and queryByNotesId
 * returns only rows where it is 0. Write methods take the writable database and close the manager
 * in a finally block, except update, which has no finally and returns 0 from its catch. Every
 * method logs exceptions through Timber and returns 0 or the list built so far.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.DateUtils3;
import app.database.DatabaseManager;

import com.melvoza.obvabex.database.model.Notes_Voice;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;


public class NotesVoiceDao {


    public NotesVoiceDao() {
    }


    /**
     * Static, unlike the other methods, so callers need no instance. Returns the new row id
     * narrowed to int, SQLite's -1 when the insert fails, or 0 when an exception is thrown.
     */
    public static int insert(Notes_Voice voice) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try{
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", voice.getSID());
            values.put("VoicePath", voice.getVoicePath());
            values.put("ServerPath", voice.getServerPath());
            values.put("NotesID", voice.getNotesID());
            values.put("VoiceRecognition", voice.getVoiceRecognition());
            values.put("VoiceFormat", voice.getVoiceFormat());
            values.put("VoiceSeconds", voice.getVoiceSeconds());
            values.put("DeleteFlag", voice.getDeleteFlag());
            // An insert time of 0 or less is treated as unset and replaced by the current millis.
            if(voice.getInsertTime() > 0) {
                values.put("InsertTime", voice.getInsertTime());
            }else {
                values.put("InsertTime", DateUtils3.getCurrentMillis());
            }

            result = (int) db.insert("Notes_Voice", null, values);
        } catch(Exception e){
            Timber.e(e);
        } finally{
            manager.close();
        }
        return result;
    }

    /**
     * Soft-deletes all voices of the note and returns the rows changed, counting rows that were
     * already flagged.
     */
    public int deleteByNotesId(int notesId){
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DeleteFlag", 1);
            result = db.update("Notes_Voice", values, "NotesID=?",
                    new String[]{String.valueOf(notesId)});
        } catch(Exception e){
            Timber.e(e);
        } finally{
            manager.close();
        }
        return result;
    }

    public int deleteByVoiceId(int voiceId){
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DeleteFlag", 1);
            result = db.update("Notes_Voice", values, "VoiceID=?",
                    new String[]{String.valueOf(voiceId)});
        } catch(Exception e){
            Timber.e(e);
        } finally{
            manager.close();
        }
        return result;
    }

    /**
     * Alias for deleteByVoiceId that returns the same row count.
     */
    public int deleteById(int voiceId) {
        return deleteByVoiceId(voiceId);
    }

    /**
     * Returns the note's unflagged voices: empty when there are none or when the query fails
     * before any row is read, and partial if a failure occurs mid-loop.
     */
    public List<Notes_Voice> queryByNotesId(int notesId) {
        Cursor cursor = null;
        List<Notes_Voice> voices = new ArrayList<Notes_Voice>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "select * from Notes_Voice where NotesID =? and DeleteFlag=0";
            cursor = db.rawQuery(sql,new String[]{String.valueOf(notesId)});

            while (cursor.moveToNext()) {
                Notes_Voice voice = new Notes_Voice();
                voice.setVoiceID(cursor.getInt(cursor.getColumnIndex("VoiceID")));
                voice.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                voice.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
                voice.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                voice.setNotesID(cursor.getInt(cursor.getColumnIndex("NotesID")));
                voice.setVoiceRecognition(cursor.getString(cursor.getColumnIndex("VoiceRecognition")));
                voice.setVoiceFormat(cursor.getString(cursor.getColumnIndex("VoiceFormat")));
                voice.setVoiceSeconds(cursor.getInt(cursor.getColumnIndex("VoiceSeconds")));
                voice.setDeleteFlag((byte)cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                voice.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                voices.add(voice);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return voices;
    }


    /** Rewrites the stored voice with this VoiceID. */
    public int update(Notes_Voice voice) {
        // Only the five content columns are written; SID, NotesID, DeleteFlag and InsertTime keep
        // their stored values.
        ContentValues values = new ContentValues();
        values.put("VoicePath", voice.getVoicePath());
        values.put("ServerPath", voice.getServerPath());
        values.put("VoiceRecognition", voice.getVoiceRecognition());
        values.put("VoiceFormat", voice.getVoiceFormat());
        values.put("VoiceSeconds", voice.getVoiceSeconds());
        try {
            return DatabaseManager.getInstance().getWritableDatabase().update("Notes_Voice", values, "VoiceID=?",
                    new String[]{String.valueOf(voice.getVoiceID())});
        } catch (Exception e) {
            Timber.e(e);
            return 0;
        }
    }

    /**
     * Changes only VoiceRecognition, leaving paths, format and length untouched, and returns the
     * number of rows matched by VoiceID.
     */
    public int updateRecognition(Notes_Voice voice) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("VoiceRecognition", voice.getVoiceRecognition());
            result = db.update("Notes_Voice", values, "VoiceID=?",
                    new String[]{String.valueOf(voice.getVoiceID())});
        } catch(Exception e){
            Timber.e(e);
        } finally{
            manager.close();
        }
        return result;
    }
}
