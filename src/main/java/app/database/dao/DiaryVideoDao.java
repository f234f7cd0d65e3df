/*
 * Stores diary videos in the Diary_Video table of the SQLite database from DatabaseManager, and
 * keeps a photo album entry for each video's preview. Deletion is soft: rows get DeleteFlag set to
 * 1, and every query here reads only rows whose DeleteFlag is 0, so deleted videos vanish from
 * reads but stay in the table. Inserting a video also inserts a PhotoAlbum row keyed by the new
 * row id, and the delete methods remove those album rows through PhotoAlbumDao. Each method
 * catches any exception, logs it through Timber and returns the result reached so far instead of
 * throwing.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.DateUtils3;
import app.database.DatabaseManager;

import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Holds no fields, so instances are interchangeable and each call fetches the DatabaseManager
 * singleton itself.
 */
public class DiaryVideoDao {

    public DiaryVideoDao() {
    }

    /**
     * Returns the new row id, or 0 when an exception is thrown before the insert; SQLite's -1
     * failure result passes through unchanged, and only results above 0 create the album entry.
     */
    public int insert(Diary_Video video) {
        int result = 0;
        DatabaseManager dbHelper = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", video.getSID());
            values.put("ClientFilename", video.getClientFilename());
            values.put("ServerFileName", video.getServerFileName());
            values.put("ClientPreview", video.getClientPreview());
            values.put("ServerPreview", video.getServerPreview());
            values.put("DiaryID", video.getDiaryId());
            values.put("S_DiaryID", video.getSDiaryId());
            values.put("DeleteFlag", video.getDeleteFlag());
            values.put("Width", video.getWidth());
            values.put("Height", video.getHeight());
            values.put("longitude", video.getLongitude());
            values.put("latitude", video.getLatitude());
            values.put("address", video.getAddress());
            values.put("poiName", video.getPoiName());
            // A time of 0 or less counts as unset and is replaced by the current millis;
            // InsertTime and ModifyTime read the clock separately, so they can differ by a few
            // milliseconds.
            if (video.getInsertTime() > 0) {
                values.put("InsertTime", video.getInsertTime());
            } else {
                values.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            if(video.getModifyTime() > 0) {
                values.put("ModifyTime", video.getModifyTime());
            }else {
                values.put("ModifyTime", DateUtils3.getCurrentMillis());
            }
            values.put("ContentJson", video.getContentJson());
            values.put("VideoLength", video.getVideoLength());
            // The long row id is narrowed to int and becomes the album entry's photo id below,
            // which is what links the two rows for later deletes.
            result = (int) db.insert("Diary_Video", null, values);
            if (result > 0) {
                // Register the video preview in the photo album as a video resource
                PhotoAlbum album = new PhotoAlbum();
                album.setPhotoId(result);
                // These type values of 2 match the 2, 2 arguments the delete methods pass to
                // PhotoAlbumDao.delete when removing this entry.
                album.setPhotoType((byte) 2);
                album.setResourceType(2);
                album.setPhotoPath(video.getClientPreview());
                album.setServerPath(video.getServerPreview());
                album.setDeleteFlag((byte) 0);
                Calendar calendar = Calendar.getInstance();
                // Year, month and day are taken in GMT+08:00 whatever the device zone is; for
                // example, an instant at 20:00 UTC falls on the next day here.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                // Without a stored insert time the calendar keeps the instant it was created, so
                // the date parts describe now, close to the millis stored beside them.
                if (video.getInsertTime() > 0) {
                    calendar.setTime(new Date(video.getInsertTime()));
                    album.setInsertTime(video.getInsertTime());
                } else {
                    album.setInsertTime(DateUtils3.getCurrentMillis());
                }
                album.setYear(calendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so January is stored as 1.
                album.setMonth(calendar.get(Calendar.MONTH) + 1);
                album.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                album.setLatitude(video.getLatitude());
                album.setLongitude(video.getLongitude());
                PhotoAlbumDao.insert(album);
            }

        } catch(Exception e){
            // Also catches a failure in the album insert; in that case the video row stays and its
            // id is still returned.
            Timber.e(e);
        } finally{
            dbHelper.close();
        }
        return result;
    }

    /**
     * Soft-deletes every video of the diary and returns the number of rows updated, which includes
     * rows already flagged because the WHERE clause does not test DeleteFlag.
     */
    public int deleteByDiaryId(int diaryId){
        int result = 0;
        // The videos are read before the update because queryByDiaryId skips flagged rows; read
        // afterwards, the list would be empty and no album entries would be removed.
        List<Diary_Video> videos = queryByDiaryId(diaryId);
        DatabaseManager dbHelper = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DeleteFlag", 1);
            result = db.update("Diary_Video", values, "DiaryID=?",
                    new String[]{String.valueOf(diaryId)});
            // Album entries are removed only when some row matched, and only for videos that were
            // unflagged before this call.
            if(result > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                if (videos != null && videos.size() > 0) {
                    for (Diary_Video video : videos) {
                        photoAlbumDao.delete(video.getVideoID(), 2, 2);
                    }
                }
            }
            // Returning here still runs the finally block, so the manager is closed on this path
            // too.
            return result;

        } catch(Exception e){

            Timber.e(e);

        } finally{
            dbHelper.close();
        }
        return result;
    }

    /**
     * Soft-deletes one video and, if a row matched, removes the album entry whose photo id was set
     * to this same id during insert. SQLite matches column names regardless of case, so videoID
     * refers to the VideoID column.
     */
    public int deleteByVideoId(int videoId){
        int result = 0;
        DatabaseManager dbHelper = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DeleteFlag", 1);
            result = db.update("Diary_Video", values, "videoID=?",
                    new String[]{String.valueOf(videoId)});
            if(result > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                photoAlbumDao.delete(videoId, 2, 2);
            }

        } catch(Exception e){
            Timber.e(e);
        } finally{
            dbHelper.close();
        }
        return result;
    }

    /**
     * Returns every unflagged video in the order SQLite yields them: an empty list when there are
     * none, or only the rows read so far if an exception occurs mid-loop.
     */
    public List<Diary_Video> queryAll() {
        List<Diary_Video> lstRet = new ArrayList<Diary_Video>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "select * from Diary_Video where DeleteFlag=0";

            cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                Diary_Video video = new Diary_Video();
                video.setVideoID(cursor.getInt(cursor.getColumnIndex("VideoID")));
                video.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                video.setClientFilename(cursor.getString(cursor.getColumnIndex("ClientFilename")));
                video.setServerFileName(cursor.getString(cursor.getColumnIndex("ServerFileName")));
                video.setClientPreview(cursor.getString(cursor.getColumnIndex("ClientPreview")));
                video.setServerPreview(cursor.getString(cursor.getColumnIndex("ServerPreview")));
                video.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                video.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                // The flag is narrowed to a byte; because of the WHERE clause it is always 0 here.
                video.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                video.setWidth(cursor.getInt(cursor.getColumnIndex("Width")));
                video.setHeight(cursor.getInt(cursor.getColumnIndex("Height")));
                video.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                video.setContentJson(cursor.getString(cursor.getColumnIndex("ContentJson")));
                video.setVideoLength(cursor.getLong(cursor.getColumnIndex("VideoLength")));
                video.setModifyTime(cursor.getLong(cursor.getColumnIndex("ModifyTime")));
                video.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                video.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                video.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                video.setPoiName(cursor.getString(cursor.getColumnIndex("poiName")));
                lstRet.add(video);
            }

        } catch (Exception e) {
            Timber.e(e);
        }
        finally {
            // Closes the cursor even after a failed read; the isClosed check avoids closing it a
            // second time.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lstRet;
    }

    /**
     * Uses the same row mapping as queryAll, limited to one diary's unflagged videos, with the id
     * bound as a query argument.
     */
    public List<Diary_Video> queryByDiaryId(int diaryId){
        List<Diary_Video> lstRet = new ArrayList<Diary_Video>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "select * from Diary_Video where DiaryID =? and DeleteFlag=0";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(diaryId)});

            while (cursor.moveToNext()) {
                Diary_Video video = new Diary_Video();
                video.setVideoID(cursor.getInt(cursor.getColumnIndex("VideoID")));
                video.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                video.setClientFilename(cursor.getString(cursor.getColumnIndex("ClientFilename")));
                video.setServerFileName(cursor.getString(cursor.getColumnIndex("ServerFileName")));
                video.setClientPreview(cursor.getString(cursor.getColumnIndex("ClientPreview")));
                video.setServerPreview(cursor.getString(cursor.getColumnIndex("ServerPreview")));
                video.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                video.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                video.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                video.setWidth(cursor.getInt(cursor.getColumnIndex("Width")));
                video.setHeight(cursor.getInt(cursor.getColumnIndex("Height")));
                video.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                video.setContentJson(cursor.getString(cursor.getColumnIndex("ContentJson")));
                video.setVideoLength(cursor.getLong(cursor.getColumnIndex("VideoLength")));
                video.setModifyTime(cursor.getLong(cursor.getColumnIndex("ModifyTime")));
                video.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                video.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                video.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                video.setPoiName(cursor.getString(cursor.getColumnIndex("poiName")));
                lstRet.add(video);
            }

        } catch (Exception e) {
            Timber.e(e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lstRet;
    }

    /**
     * Never returns null: when no unflagged row matches or reading fails, the result is a newly
     * constructed Diary_Video left at its default values, so callers must inspect a field such as
     * the id to detect a miss.
     */
    public Diary_Video queryByVideoId(int videoId){
        Diary_Video video = new Diary_Video();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "select * from Diary_Video where VideoID =? and DeleteFlag=0";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(videoId)});
            // Only the first matching row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                video.setVideoID(cursor.getInt(cursor.getColumnIndex("VideoID")));
                video.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                video.setClientFilename(cursor.getString(cursor.getColumnIndex("ClientFilename")));
                video.setServerFileName(cursor.getString(cursor.getColumnIndex("ServerFileName")));
                video.setClientPreview(cursor.getString(cursor.getColumnIndex("ClientPreview")));
                video.setServerPreview(cursor.getString(cursor.getColumnIndex("ServerPreview")));
                video.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                video.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                video.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                video.setWidth(cursor.getInt(cursor.getColumnIndex("Width")));
                video.setHeight(cursor.getInt(cursor.getColumnIndex("Height")));
                video.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                video.setContentJson(cursor.getString(cursor.getColumnIndex("ContentJson")));
                video.setVideoLength(cursor.getLong(cursor.getColumnIndex("VideoLength")));
                video.setModifyTime(cursor.getLong(cursor.getColumnIndex("ModifyTime")));
                video.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                video.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                video.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                video.setPoiName(cursor.getString(cursor.getColumnIndex("poiName")));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return video;
    }

    /**
     * Sets S_DiaryID on every row of the diary, flagged rows included, and returns how many rows
     * changed; 0 covers both no match and failure.
     */
    public int updateSDiaryIdByDiaryId(int diaryId, int sDiaryId){
        int result = 0;
        DatabaseManager dbHelper = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("S_DiaryID", sDiaryId);
            result = db.update("Diary_Video", values, "DiaryID=?", new String[]{String.valueOf(diaryId)});
        } catch(Exception e){
            Timber.e(e);
        } finally{
            dbHelper.close();
        }
        return result;
    }


    /**
     * Overwrites every column of the row with this VideoID using the object's values as they
     * stand, including DeleteFlag and InsertTime, so an object whose InsertTime is 0 stores 0.
     * Only ModifyTime comes from the clock. Returns the number of rows updated, which is 0 when
     * nothing matches.
     */
    public int update(Diary_Video video) {
        int result = 0;
        DatabaseManager dbHelper = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", video.getSID());
            values.put("ClientFilename", video.getClientFilename());
            values.put("ServerFileName", video.getServerFileName());
            values.put("ClientPreview", video.getClientPreview());
            values.put("ServerPreview", video.getServerPreview());
            values.put("DiaryID", video.getDiaryId());
            values.put("S_DiaryID", video.getSDiaryId());
            values.put("DeleteFlag", video.getDeleteFlag());
            values.put("Width", video.getWidth());
            values.put("Height", video.getHeight());
            values.put("InsertTime", video.getInsertTime());
            values.put("ModifyTime", DateUtils3.getCurrentMillis());
            values.put("ContentJson", video.getContentJson());
            values.put("VideoLength", video.getVideoLength());
            values.put("longitude", video.getLongitude());
            values.put("latitude", video.getLatitude());
            values.put("address", video.getAddress());
            values.put("poiName", video.getPoiName());
            result = db.update("Diary_Video", values, "VideoID=?",
                    new String[]{String.valueOf(video.getVideoID())});
        } catch(Exception e){
            Timber.e(e);
        } finally{
            dbHelper.close();
        }
        return result;
    }


}
