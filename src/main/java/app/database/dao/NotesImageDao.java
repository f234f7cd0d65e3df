/*
 * Stores note images in the Notes_Image table and keeps a PhotoAlbum entry for each inserted
 * image. Inserting a row also inserts an album entry that carries the new ImageID. The delete
 * methods set DeleteFlag=1 instead of removing rows, then pass each affected ImageID to
 * PhotoAlbumDao.delete. Both query methods read only rows whose DeleteFlag is 0, so flagged rows
 * stay in the table but no longer appear in reads. Each method that opens the database catches
 * exceptions, logs them with Timber and returns a default result instead of throwing.
 */
package app.database.dao;

import app.util.DateUtils3;
import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Holds no fields. The insert methods are static while the rest need an instance, but an instance
 * carries nothing between calls.
 */
public class NotesImageDao {

    /***
     * 新增图片
     */
    public static int insertImage(Notes_Image image) {
        // Returns the new ImageID, -1 when SQLiteDatabase.insert reports failure, or 0 if an
        // exception is thrown before the insert returns. A failure while writing the album entry
        // is logged and does not change the returned id.
        DatabaseManager manager = DatabaseManager.getInstance();
        int resultId = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // 1、先创建ContentValues
            ContentValues cv = new ContentValues();
            cv.put("SID", image.getSID());
            cv.put("ImagePath", image.getImagePath());
            cv.put("ServerPath", image.getServerPath());
            cv.put("NotesID", image.getNotesID());
            cv.put("ImageRecognition", image.getImageRecognition());
            cv.put("ImageFormat", image.getImageFormat());
            cv.put("DeleteFlag", image.getDeleteFlag());
            cv.put("longitude", image.getLongitude());
            cv.put("latitude", image.getLatitude());
            cv.put("address", image.getAddress());
            cv.put("poiName", image.getPoiName());
            cv.put("hdFlag", image.getHdFlag());
            // A non-positive InsertTime counts as unset and is replaced by the current time from
            // DateUtils3. A positive value from the caller is stored as given.
            if (image.getInsertTime() > 0) {
                cv.put("InsertTime", image.getInsertTime());
            } else {
                cv.put("InsertTime", DateUtils3.getCurrentMillis());
            }

            // ModifyTime follows the same rule on its own, so a row can keep a given InsertTime
            // while getting a fresh ModifyTime.
            if (image.getModifyTime() > 0) {
                cv.put("ModifyTime", image.getModifyTime());
            } else {
                cv.put("ModifyTime", DateUtils3.getCurrentMillis());
            }
            cv.put("ImageWidth", image.getImageWidth());
            cv.put("ImageHeight", image.getImageHeight());
            cv.put("ClientPreview", image.getClientPreview());
            cv.put("ServerPreview", image.getServerPreview());
            cv.put("ContentJson", image.getContentJson());
            cv.put("ImageLength", image.getImageLength());
            cv.put("groupType", image.getGroupType());

            // 2、执行Insert语句
            resultId = (int) db.insert("Notes_Image", null, cv);
            // SQLiteDatabase.insert returns the rowid as a long, narrowed to int above, or -1 on
            // failure. Only a positive id gets an album entry.
            if (resultId > 0) {
                try {
                    if (resultId > 0) {
                        PhotoAlbum photoAlbum = new PhotoAlbum();
                        // The album entry stores the Notes_Image ImageID, and the delete methods
                        // below pass that same ImageID to PhotoAlbumDao.delete.
                        photoAlbum.setPhotoId(resultId);
                        photoAlbum.setPhotoType((byte) 1);
                        photoAlbum.setResourceType(1);
                        photoAlbum.setPhotoPath(image.getImagePath());
                        photoAlbum.setServerPath(image.getServerPath());
                        photoAlbum.setDeleteFlag((byte) 0);

                        Calendar calendar = Calendar.getInstance();
                        // Year, month and day are taken in the GMT+08:00 zone whatever the device
                        // zone is. An image inserted at 23:30 UTC is therefore filed under the
                        // next day, at 07:30 local.
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

                        // Without a given InsertTime, the calendar keeps the moment of
                        // Calendar.getInstance() while the album InsertTime comes from DateUtils3.
                        // The date fields and the stored time are therefore read at two separate
                        // moments.
                        if (image.getInsertTime() > 0) {
                            calendar.setTime(new Date(image.getInsertTime()));
                            photoAlbum.setInsertTime(image.getInsertTime());
                        } else {
                            photoAlbum.setInsertTime(DateUtils3.getCurrentMillis());
                        }

                        photoAlbum.setYear(calendar.get(Calendar.YEAR));
                        // Calendar.MONTH counts from 0, so the +1 stores January as 1 and December
                        // as 12.
                        photoAlbum.setMonth(calendar.get(Calendar.MONTH) + 1);
                        photoAlbum.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                        photoAlbum.setLatitude(image.getLatitude());
                        photoAlbum.setLongitude(image.getLongitude());
                        // PhotoAlbumDao.insert is called statically. Any exception it throws lands
                        // in the inner catch, which leaves the Notes_Image row in place and
                        // resultId unchanged.
                        PhotoAlbumDao.insert(photoAlbum);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs after success and after failure alike, including when the album insert fails.
            manager.close();
        }
        return resultId;
    }

    /**
     * Alias of insertImage with the same return values.
     */
    public static int insert(Notes_Image image) {
        return insertImage(image);
    }

    /**
     * 根据notesId删除图片,即日记
     */
    public int deleteByNotesId(int notesID) {
        // The images must be read before the update below, because queryByNotesId skips rows
        // with DeleteFlag=1 and would return nothing afterwards.
        ArrayList<Notes_Image> list = queryByNotesId(notesID);
        // Soft delete: every image row of the note gets DeleteFlag=1, including rows already
        // flagged, so result counts those too. Album entries are deleted only for the images read
        // above, which were all unflagged.
        DatabaseManager manager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("DeleteFlag", 1);
            result = db.update("Notes_Image", cv, "NotesID=?", new String[]{String.valueOf(notesID)});
            // Album cleanup runs only when the update matched at least one row. For an unknown
            // note id nothing else happens and 0 is returned.
            if (result > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                if (list != null && list.size() > 0) {
                    for (Notes_Image notesImage : list) {
                        int imageId = notesImage.getImageID();
                        photoAlbumDao.delete(imageId, 1, 1);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return result;
    }

    /**
     * 根据imageId删除图片
     */
    public int deleteImage(Notes_Image image) {
        // Flags only the row whose ImageID equals image.getImageID(), and no other field of image
        // is read. The album entry for that id is deleted whenever a row matched, even if the row
        // was already flagged.
        DatabaseManager manager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("DeleteFlag", 1);
            result = db.update("Notes_Image", cv, "ImageID=?", new String[]{String.valueOf(image.getImageID())});
            if (result > 0) {
                int imageId = image.getImageID();
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                photoAlbumDao.delete(imageId, 1, 1);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return result;
    }

    /**
     * Alias of deleteImage.
     */
    public int delete(Notes_Image image) {
        return deleteImage(image);
    }

    /**
     * 根据notesId获取图片
     */
    public ArrayList<Notes_Image> queryByNotesId(int notesID) {
        // Returns an empty list, never null, when nothing matches or an exception is logged. If a
        // failure occurs part-way through, the images read before it stay in the list.
        ArrayList<Notes_Image> list = new ArrayList<Notes_Image>();
        Cursor cursor = null;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase db = manager.getReadableDatabase();
            // Only rows with DeleteFlag=0 are returned, in whatever order SQLite yields them,
            // since there is no ORDER BY.
            cursor = db.rawQuery("select * from Notes_Image where NotesID =? and DeleteFlag=0", new String[]{String.valueOf(notesID)});
            while (cursor.moveToNext()) {
                Notes_Image image = new Notes_Image();
                // Each column index is looked up by name on every row. getColumnIndex gives -1 for
                // a missing column, and the getter then throws, which ends the loop through the
                // catch below.
                image.setImageID(cursor.getInt(cursor.getColumnIndex("ImageID")));
                image.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                image.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
                image.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                image.setNotesID(cursor.getInt(cursor.getColumnIndex("NotesID")));
                image.setImageRecognition(cursor.getString(cursor.getColumnIndex("ImageRecognition")));
                image.setImageFormat(cursor.getString(cursor.getColumnIndex("ImageFormat")));
                image.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                image.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                image.setImageWidth(cursor.getInt(cursor.getColumnIndex("ImageWidth")));
                image.setImageHeight(cursor.getInt(cursor.getColumnIndex("ImageHeight")));
                image.setClientPreview(cursor.getString(cursor.getColumnIndex("ClientPreview")));
                image.setServerPreview(cursor.getString(cursor.getColumnIndex("ServerPreview")));
                image.setContentJson(cursor.getString(cursor.getColumnIndex("ContentJson")));
                image.setImageLength(cursor.getLong(cursor.getColumnIndex("ImageLength")));
                image.setModifyTime(cursor.getLong(cursor.getColumnIndex("ModifyTime")));
                image.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                image.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                image.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                image.setPoiName(cursor.getString(cursor.getColumnIndex("poiName")));
                image.setHdFlag(cursor.getInt(cursor.getColumnIndex("hdFlag")));
                image.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
                list.add(image);
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Only the cursor is closed here. Unlike the writing methods, the DatabaseManager is
            // not closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据imageId获取图片
     */
    public Notes_Image getImageById(int imageID) {
        // Returns a new Notes_Image even when no unflagged row has this id or the query fails.
        // Callers cannot test for null and must check the fields instead.
        Notes_Image image = new Notes_Image();
        Cursor cursor = null;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase db = manager.getReadableDatabase();
            cursor = db.rawQuery("select * from Notes_Image where ImageID =? and DeleteFlag=0", new String[]{String.valueOf(imageID)});
            // Only the first row is read. A flagged image is treated the same as a missing one.
            if (cursor.moveToFirst()) {

                image.setImageID(cursor.getInt(cursor.getColumnIndex("ImageID")));
                image.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                image.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
                image.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                image.setNotesID(cursor.getInt(cursor.getColumnIndex("NotesID")));
                image.setImageRecognition(cursor.getString(cursor.getColumnIndex("ImageRecognition")));
                image.setImageFormat(cursor.getString(cursor.getColumnIndex("ImageFormat")));
                image.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                image.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                image.setImageWidth(cursor.getInt(cursor.getColumnIndex("ImageWidth")));
                image.setImageHeight(cursor.getInt(cursor.getColumnIndex("ImageHeight")));
                image.setClientPreview(cursor.getString(cursor.getColumnIndex("ClientPreview")));
                image.setServerPreview(cursor.getString(cursor.getColumnIndex("ServerPreview")));
                image.setContentJson(cursor.getString(cursor.getColumnIndex("ContentJson")));
                image.setImageLength(cursor.getLong(cursor.getColumnIndex("ImageLength")));
                image.setModifyTime(cursor.getLong(cursor.getColumnIndex("ModifyTime")));
                image.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                image.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                image.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                image.setPoiName(cursor.getString(cursor.getColumnIndex("poiName")));
                image.setHdFlag(cursor.getInt(cursor.getColumnIndex("hdFlag")));
                image.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return image;
    }

    /**
     * 更新图片
     */
    public int updateImage(Notes_Image image) {
        // Overwrites every listed column of the row with this ImageID, DeleteFlag included.
        // Passing an image with DeleteFlag 1 flags the row and passing 0 unflags it, while its
        // PhotoAlbum entry is left as it is.
        DatabaseManager manager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("SID", image.getSID());
            cv.put("ImagePath", image.getImagePath());
            cv.put("ServerPath", image.getServerPath());
            cv.put("NotesID", image.getNotesID());
            cv.put("ImageRecognition", image.getImageRecognition());
            cv.put("ImageFormat", image.getImageFormat());
            cv.put("DeleteFlag", image.getDeleteFlag());
            // Unlike insertImage, InsertTime is written as given, so a 0 here stores 0 rather than
            // the current time.
            cv.put("InsertTime", image.getInsertTime());

            // A positive ModifyTime is kept, so a caller that wants a fresh time must pass 0 or
            // less.
            if (image.getModifyTime() > 0) {
                cv.put("ModifyTime", image.getModifyTime());
            } else {
                cv.put("ModifyTime", DateUtils3.getCurrentMillis());
            }

            cv.put("ImageWidth", image.getImageWidth());
            cv.put("ImageHeight", image.getImageHeight());
            cv.put("ClientPreview", image.getClientPreview());
            cv.put("ServerPreview", image.getServerPreview());
            cv.put("ContentJson", image.getContentJson());
            cv.put("ImageLength", image.getImageLength());

            cv.put("longitude", image.getLongitude());
            cv.put("latitude", image.getLatitude());
            cv.put("address", image.getAddress());
            cv.put("poiName", image.getPoiName());
            cv.put("hdFlag", image.getHdFlag());
            cv.put("groupType", image.getGroupType());

            // 执行Update语句
            result = db.update("Notes_Image", cv, "ImageID=?", new String[]{String.valueOf(image.getImageID())});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        // Returns the number of rows changed, or 0 when no row has this ImageID or an exception
        // was logged.
        return result;
    }

    /**
     * Alias of updateImage.
     */
    public int update(Notes_Image image) {
        return updateImage(image);
    }
}
