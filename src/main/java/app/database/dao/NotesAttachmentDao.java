/*
 * Stores note attachments in the Notes_Attachment table and keeps a matching PhotoAlbum entry in
 * step through PhotoAlbumDao. insert adds the attachment row and, on success, an album entry keyed
 * by the new attachment id. Deletes are soft: they set DeleteFlag to 1 and remove the album entry.
 * update rewrites the row and renames the album entry when the name changed, and the read methods
 * return only rows whose DeleteFlag is 0. Each method opens the shared DatabaseManager database,
 * closes it in finally and logs exceptions through Timber instead of throwing.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class NotesAttachmentDao {

    public static int insert(Notes_Attachment notesAttachment){
        // Static, unlike the other methods here. Returns the new row ID cast to int, or -1 if
        // SQLiteDatabase.insert fails, or 0 if an exception occurs before the insert. An exception
        // while adding the album entry still returns the attachment id, since it was already
        // assigned.
        DatabaseManager dm = DatabaseManager.getInstance();
        int attachmentId = 0;
        try {
            SQLiteDatabase db = dm.openWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", notesAttachment.getSid());
            cv.put("AttachmentPath", notesAttachment.getAttachmentPath());
            cv.put("ServerPath", notesAttachment.getServerPath());
            cv.put("AttachmentName", notesAttachment.getAttachmentName());
            cv.put("NotesID", notesAttachment.getNotesId());
            cv.put("AttachmentFormat", notesAttachment.getAttachmentFormat());
            cv.put("AttachmentLength", notesAttachment.getAttachmentLength());
            cv.put("DeleteFlag", notesAttachment.getDeleteFlag());
            // Unset (zero or negative) times are stored as the current time, but only in the row;
            // the passed object keeps its original values.
            if (notesAttachment.getInsertTime() > 0) {
                cv.put("InsertTime", notesAttachment.getInsertTime());
            } else {
                cv.put("InsertTime", DateUtils3.now());
            }

            if (notesAttachment.getModifyTime() > 0) {
                cv.put("ModifyTime", notesAttachment.getModifyTime());
            } else {
                cv.put("ModifyTime", DateUtils3.now());
            }
            attachmentId = (int) db.insert("Notes_Attachment", null, cv);
            // The album entry is created only once the attachment has a real row ID, since that ID
            // becomes the entry's sourceId.
            if (attachmentId > 0) {
                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.setSourceId(attachmentId);
                // These 1 and 3 values are the same ones that the delete and update paths below
                // pass to PhotoAlbumDao for this entry.
                photoAlbum.setSourceType((byte) 1);
                photoAlbum.setResourceType(3);
                photoAlbum.setName(notesAttachment.getAttachmentName());
                photoAlbum.setPath(notesAttachment.getAttachmentPath());
                photoAlbum.setServerPath(notesAttachment.getServerPath());
                photoAlbum.setDeleteFlag((byte) 0);
                // Calendar.getInstance starts at the current instant, so when insertTime is unset
                // the year, month and day below describe now, matching the createTime given to the
                // entry.
                Calendar calendar = Calendar.getInstance();
                // Day fields are computed in GMT+08:00 regardless of the device zone; for example,
                // an instant at 20:00 UTC falls on the following calendar day.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                if (notesAttachment.getInsertTime() > 0) {
                    calendar.setTime(new Date(notesAttachment.getInsertTime()));
                    photoAlbum.setCreateTime(notesAttachment.getInsertTime());
                } else {
                    photoAlbum.setCreateTime(DateUtils3.now());
                }

                photoAlbum.setYear(calendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so January gives 0 and is stored as 1.
                photoAlbum.setMonth(calendar.get(Calendar.MONTH) + 1);
                photoAlbum.setDay(calendar.get(Calendar.DATE));

                PhotoAlbumDao.insert(photoAlbum);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dm.closeDatabase();
        }
        return attachmentId;
    }

    /**
     * Attachments are read before the update because queryByNotesId returns only rows with
     * DeleteFlag=0; after the update it would find none, and their album entries would be left in
     * place.
     */
    public int deleteByNotesId(int notesId){
        List<Notes_Attachment> items = queryByNotesId(notesId);
        DatabaseManager dm = DatabaseManager.getInstance();
        int count = 0;
        try{
            SQLiteDatabase db = dm.openWritableDatabase();
            ContentValues cv = new ContentValues();
            // Soft delete: rows stay in the table and are only flagged. The filter matches every
            // row of the note, including ones already flagged, so count can exceed the number of
            // live attachments.
            cv.put("DeleteFlag", 1);

            String where = "NotesID=?";
            count = db.update("Notes_Attachment", cv, where,
                    new String[]{String.valueOf(notesId)});
            // Album entries are removed only for the attachments read beforehand, each by its
            // attachment id and the same 1 and 3 used at insert.
            if (count > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                if (items != null && items.size() > 0) {
                    for (Notes_Attachment item : items) {
                        photoAlbumDao.delete(item.getAttachmentId(), 1, 3);
                    }
                }
            }
        }
        catch (Exception e){
            Timber.e(e);
        }
        finally {
            dm.closeDatabase();
        }
        return count;
    }

    public int deleteById(int id){
        DatabaseManager dm = DatabaseManager.getInstance();
        int count = 0;
        try{
            SQLiteDatabase db = dm.openWritableDatabase();
            ContentValues cv = new ContentValues();
            // Marks one attachment deleted by AttachmentID. DeleteFlag is not part of the filter,
            // so an already deleted row still counts as a match and the album delete is issued
            // again.
            cv.put("DeleteFlag", 1);

            String where = "AttachmentID=?";
            count = db.update("Notes_Attachment", cv, where,
                    new String[]{String.valueOf(id)});
            if (count > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                photoAlbumDao.delete(id, 1, 3);
            }
        }
        catch (Exception e){
            Timber.e(e);
        }
        finally {
            dm.closeDatabase();
        }
        return count;
    }

    public List<Notes_Attachment> queryByNotesId(int notesId){
        // Returned even on failure, so a caught exception gives an empty or partial list.
        List<Notes_Attachment> items = new ArrayList<Notes_Attachment>();
        DatabaseManager dm = DatabaseManager.getInstance();
        Cursor cursor = null;
        try{
            SQLiteDatabase db = dm.openReadableDatabase();
            String sql = "select * from Notes_Attachment where NotesID =? and DeleteFlag=0";
            cursor = db.rawQuery(sql,
                    new String[]{String.valueOf(notesId)});
            while (cursor.moveToNext()){
                Notes_Attachment attachment = new Notes_Attachment();
                attachment.setAttachmentId(cursor.getInt(cursor.getColumnIndex("AttachmentID")));
                attachment.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                attachment.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                attachment.setAttachmentName(cursor.getString(cursor.getColumnIndex("AttachmentName")));
                attachment.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                attachment.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                attachment.setAttachmentFormat(cursor.getString(cursor.getColumnIndex("AttachmentFormat")));
                attachment.setAttachmentLength(cursor.getLong(cursor.getColumnIndex("AttachmentLength")));
                attachment.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                attachment.setModifyTime(cursor.getLong(cursor.getColumnIndex("ModifyTime")));
                attachment.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                items.add(attachment);
            }

        }
        catch (Exception e){
            Timber.e(e);
        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            dm.closeDatabase();
        }
        return items;
    }

    public Notes_Attachment getById(int id){
        DatabaseManager dm = DatabaseManager.getInstance();
        Cursor cursor = null;
        // Created before the query and returned as is when no live row matches, so this method
        // never returns null. Callers must detect a missing attachment by its fields, which are
        // then not filled from the database.
        Notes_Attachment attachment = new Notes_Attachment();
        try{
            SQLiteDatabase db = dm.openReadableDatabase();
            String sql = "select * from Notes_Attachment where AttachmentID =? and DeleteFlag=0";
            cursor = db.rawQuery(sql,
                    new String[]{String.valueOf(id)});
            // Only the first match is read, and a row flagged deleted is not found.
            if (cursor.moveToFirst()) {
                attachment.setAttachmentId(cursor.getInt(cursor.getColumnIndex("AttachmentID")));
                attachment.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                attachment.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                attachment.setAttachmentName(cursor.getString(cursor.getColumnIndex("AttachmentName")));
                attachment.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                attachment.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                attachment.setAttachmentFormat(cursor.getString(cursor.getColumnIndex("AttachmentFormat")));
                attachment.setAttachmentLength(cursor.getLong(cursor.getColumnIndex("AttachmentLength")));
                attachment.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                attachment.setModifyTime(cursor.getLong(cursor.getColumnIndex("ModifyTime")));
                attachment.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
            }
        }
        catch (Exception e){
            Timber.e(e);
        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            dm.closeDatabase();
        }
        return attachment;
    }

    public int update(Notes_Attachment notesAttachment){
        DatabaseManager dm = DatabaseManager.getInstance();
        int count = 0;
        try{
            SQLiteDatabase db = dm.openWritableDatabase();
            // Every column is rewritten from the object, including DeleteFlag, so an object with
            // DeleteFlag 0 restores a soft-deleted row. InsertTime is stored as given, even when
            // it is 0.
            ContentValues cv = new ContentValues();
            cv.put("SID", notesAttachment.getSid());
            cv.put("NotesID", notesAttachment.getNotesId());
            cv.put("AttachmentPath", notesAttachment.getAttachmentPath());
            cv.put("ServerPath", notesAttachment.getServerPath());
            cv.put("AttachmentName", notesAttachment.getAttachmentName());
            cv.put("AttachmentFormat", notesAttachment.getAttachmentFormat());
            cv.put("AttachmentLength", notesAttachment.getAttachmentLength());
            cv.put("InsertTime", notesAttachment.getInsertTime());
            // ModifyTime is set to now in the row only; the object's own modify time is not
            // updated.
            cv.put("ModifyTime", DateUtils3.now());
            cv.put("DeleteFlag", notesAttachment.getDeleteFlag());

            String where = "AttachmentID=?";
            count = db.update("Notes_Attachment", cv, where,
                    new String[]{String.valueOf(notesAttachment.getAttachmentId())});
            if (count > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                // The album lookup passes the attachment id, the same 1 and 3 used at insert, and
                // the object's current server path.
                PhotoAlbum photoAlbum = photoAlbumDao.findByServerPath(notesAttachment.getAttachmentId(), 1, notesAttachment.getServerPath(), 3);
                if (photoAlbum != null) {
                    // Only the name is copied to the album entry; path changes are not. The entry
                    // is rewritten only when the name actually differs.
                    if (!photoAlbum.getName().equals(notesAttachment.getAttachmentName())) {
                        photoAlbum.setName(notesAttachment.getAttachmentName());
                        PhotoAlbumDao.update(photoAlbum);
                    }
                }
            }

        }
        catch (Exception e){
            Timber.e(e);
        }
        finally {
            dm.closeDatabase();
        }
        return count;
    }
}
