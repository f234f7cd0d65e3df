/*
 * Stores diary image rows in the Diary_Image table and keeps a matching photo album entry in step
 * with them through PhotoAlbumDao. Each write opens the database through DatabaseManager and pairs
 * that open with closeDatabase in a finally block, while each read takes the readable database and
 * closes only its cursor. Inserting an image adds an album entry keyed by the new row id with
 * source type 2 and resource type 1, and both delete paths remove entries with that same pair once
 * Diary_Image rows are gone. Every method catches and logs exceptions with Timber, so callers get
 * whatever result had been reached, usually zero, an empty list or null, instead of an exception.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;
import app.util.DateUtils3;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class DiaryImageDao {

    /**
     * Inserts one image row and returns the row id from SQLiteDatabase.insert narrowed to int,
     * which is -1 when SQLite rejects the row and stays 0 when an exception is thrown before
     * insert returns. An album entry follows only for a positive id, and if that second insert
     * throws, the error is logged and the image row id is still returned.
     */
    public int insertImage(Diary_Image diary_image) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", diary_image.getSID());
            values.put("ImagePath", diary_image.getImagePath());
            values.put("ServerPath", diary_image.getServerPath());
            values.put("DiaryID", diary_image.getDiaryId());
            values.put("S_DiaryID", diary_image.getSDiaryId());
            values.put("ImageRecognition", diary_image.getImageRecognition());
            values.put("ImageFormat", diary_image.getImageFormat());
            // A time of zero or below counts as unset and is replaced by the current time, so a
            // new row does not store 0 here.
            if (diary_image.getInsertTime() > 0) {
                values.put("InsertTime", diary_image.getInsertTime());
            } else {
                values.put("InsertTime", DateUtils3.getCurrentTime());
            }

            // ModifyTime follows the same rule, so an image whose caller left both times unset
            // gets both from the clock.
            if (diary_image.getModifyTime() > 0) {
                values.put("ModifyTime", diary_image.getModifyTime());
            } else {
                values.put("ModifyTime", DateUtils3.getCurrentTime());
            }

            values.put("ImageWidth", diary_image.getImageWidth());
            values.put("ImageHeight", diary_image.getImageHeight());
            values.put("ClientPreview", diary_image.getClientPreview());
            values.put("ServerPreview", diary_image.getServerPreview());
            values.put("ContentJson", diary_image.getContentJson());
            values.put("ImageLength", diary_image.getImageLength());
            values.put("longitude", diary_image.getLongitude());
            values.put("latitude", diary_image.getLatitude());
            values.put("address", diary_image.getAddress());
            values.put("poiName", diary_image.getPoiName());
            values.put("hdFlag", diary_image.getHdFlag());
            // The long row id is narrowed to int, and that value becomes the album entry's source
            // id below.
            result = (int) db.insert("Diary_Image", null, values);
            if (result > 0) {
                // 如果大于0说明插入成功，同时插入到图片相册表中
                PhotoAlbum photoAlbum = new PhotoAlbum();
                // The album entry points back at this image through the new row id, and source
                // type 2 with resource type 1 is the pair both delete methods pass to
                // PhotoAlbumDao.delete, so these values must change together with those calls.
                photoAlbum.setSourceId(result);
                photoAlbum.setSourceType((byte) 2);
                photoAlbum.setResourceType(1);
                photoAlbum.setImagePath(diary_image.getImagePath());
                photoAlbum.setServerPath(diary_image.getServerPath());
                photoAlbum.setDeleteFlag((byte) 0);
                Calendar mCalendar = Calendar.getInstance();
                // Year, month and day are read in the fixed GMT+08:00 zone, not the device zone,
                // so a time near midnight in another zone can fall on the neighbouring day in the
                // album.
                mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                // With no insert time the calendar keeps the moment Calendar.getInstance read, so
                // the date parts come from that moment while the album insert time is fetched by a
                // separate DateUtils3 call.
                if (diary_image.getInsertTime() > 0) {
                    mCalendar.setTime(new Date(diary_image.getInsertTime()));
                    photoAlbum.setInsertTime(diary_image.getInsertTime());
                } else {
                    photoAlbum.setInsertTime(DateUtils3.getCurrentTime());
                }

                photoAlbum.setYear(mCalendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, so adding 1 stores months as 1 to 12; a January
                // time gives 0 + 1 = 1.
                photoAlbum.setMonth((mCalendar.get(Calendar.MONTH) + 1));
                photoAlbum.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
                photoAlbum.setLatitude(diary_image.getLatitude());
                photoAlbum.setLongitude(diary_image.getLongitude());
                PhotoAlbumDao.insert(photoAlbum);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs after the album insert as well, so the writable database opened above stays
            // open across both inserts and is closed on every path.
            manager.closeDatabase();
        }
        return result;
    }


    /**
     * 根据日记ID删除图片
     */
    public int deleteImagesByDiaryId(int DiaryID) {
        // Images are read before the delete because their ImageIDs are needed afterwards to find
        // the album entries, and they cannot be read once the rows are gone.
        List<Diary_Image> imgs = getImagesByDiaryId(DiaryID);
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            result = db.delete("Diary_Image", "DiaryID=?", new String[]{String.valueOf(DiaryID)});
            // Album entries are removed only when at least one image row was deleted; the returned
            // count covers Diary_Image rows only.
            if (result > 0) {
                PhotoAlbumDao dao = new PhotoAlbumDao();
                if (imgs != null && imgs.size() > 0) {
                    for (Diary_Image img : imgs) {
                        // Each entry is matched by ImageID with the same source type 2 and
                        // resource type 1 that insertImage writes.
                        dao.delete(img.getImageID(), 2, 1);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据图片ID删除图片
     */
    public int deleteImage(int ImageID) {
        // Deletes the one image row with this ImageID and returns the number of rows deleted, 0
        // when none matched or an exception was thrown; the album entry is removed only after a
        // row actually went.
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            result = db.delete("Diary_Image", "ImageID=?", new String[]{String.valueOf(ImageID)});
            if (result > 0) {
                PhotoAlbumDao dao = new PhotoAlbumDao();
                dao.delete(ImageID, 2, 1);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * 获取图所有图片
     */
    public List<Diary_Image> getAllImages() {
        // Loads every image in the table in DiaryID order; an empty table or a failed query gives
        // an empty list, and a failure partway keeps the rows already read.
        List<Diary_Image> diary_images = new ArrayList<>();
        Diary_Image image;
        Cursor cursor = null;
        try {
            // Reads take the readable database straight from the manager and never call
            // closeDatabase; only the cursor is closed in finally.
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from Diary_Image order by DiaryID", null);
            while (cursor.moveToNext()) {
                image = new Diary_Image();
                // getColumnIndex gives -1 for a missing column, and reading index -1 throws, which
                // the catch turns into a shorter list.
                image.setImageID(cursor.getInt(cursor.getColumnIndex("ImageID")));
                image.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                image.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
                image.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                image.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                image.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                image.setImageRecognition(cursor.getString(cursor.getColumnIndex("ImageRecognition")));
                image.setImageFormat(cursor.getString(cursor.getColumnIndex("ImageFormat")));
                // Times are read back as long millisecond values, the same form insertImage turns
                // into a Date.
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
                diary_images.add(image);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return diary_images;
    }

    /**
     * 根据日记ID获取图片
     */
    public List<Diary_Image> getImagesByDiaryId(int DiaryID) {
        // Maps rows the same way as getAllImages but only for one diary, using a bound DiaryID
        // argument; no ordering is requested, so row order is whatever SQLite returns.
        // deleteImagesByDiaryId relies on this list to find album entries.
        List<Diary_Image> diary_images = new ArrayList<>();
        Diary_Image image;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from Diary_Image where DiaryID =?", new String[]{String.valueOf(DiaryID)});
            while (cursor.moveToNext()) {
                image = new Diary_Image();
                image.setImageID(cursor.getInt(cursor.getColumnIndex("ImageID")));
                image.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                image.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
                image.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                image.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                image.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                image.setImageRecognition(cursor.getString(cursor.getColumnIndex("ImageRecognition")));
                image.setImageFormat(cursor.getString(cursor.getColumnIndex("ImageFormat")));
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
                diary_images.add(image);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return diary_images;
    }

    /**
     * 根据图片ID获取一条图片数据
     */
    public Diary_Image getImage(int ImageID) {
        // Returns null both when no row has this ImageID and when the query throws, so callers
        // cannot tell these cases apart; only the first row is mapped.
        Diary_Image image = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from Diary_Image where ImageID =?", new String[]{String.valueOf(ImageID)});
            if (cursor.moveToFirst()) {
                image = new Diary_Image();
                image.setImageID(cursor.getInt(cursor.getColumnIndex("ImageID")));
                image.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                image.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
                image.setServerPath(cursor.getString(cursor.getColumnIndex("ServerPath")));
                image.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                image.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                image.setImageRecognition(cursor.getString(cursor.getColumnIndex("ImageRecognition")));
                image.setImageFormat(cursor.getString(cursor.getColumnIndex("ImageFormat")));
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
     * Sets S_DiaryID on every image of the given local diary in one update and returns how many
     * rows changed; other columns, ModifyTime included, are left as they were.
     */
    public int updateSharedDiaryId(int diaryId, int shareDiaryId) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("S_DiaryID", shareDiaryId);
            result = db.update("Diary_Image", values, "DiaryID=?",
                    new String[]{String.valueOf(diaryId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * 更新图片信息
     */
    public int updateImage(Diary_Image diary_image) {
        // Rewrites all columns of the row whose ImageID matches and returns the number of rows
        // updated. Unlike insertImage, InsertTime is written as given, so 0 stores 0, while
        // ModifyTime still falls back to the current time; no album entry is touched here.
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", diary_image.getSID());
            values.put("ImagePath", diary_image.getImagePath());
            values.put("ServerPath", diary_image.getServerPath());
            values.put("DiaryID", diary_image.getDiaryId());
            values.put("S_DiaryID", diary_image.getSDiaryId());
            values.put("ImageRecognition", diary_image.getImageRecognition());
            values.put("ImageFormat", diary_image.getImageFormat());
            values.put("InsertTime", diary_image.getInsertTime());
            if (diary_image.getModifyTime() > 0) {
                values.put("ModifyTime", diary_image.getModifyTime());
            } else {
                values.put("ModifyTime", DateUtils3.getCurrentTime());
            }
            values.put("ImageWidth", diary_image.getImageWidth());
            values.put("ImageHeight", diary_image.getImageHeight());
            values.put("ClientPreview", diary_image.getClientPreview());
            values.put("ServerPreview", diary_image.getServerPreview());
            values.put("ContentJson", diary_image.getContentJson());
            values.put("ImageLength", diary_image.getImageLength());
            values.put("longitude", diary_image.getLongitude());
            values.put("latitude", diary_image.getLatitude());
            values.put("address", diary_image.getAddress());
            values.put("poiName", diary_image.getPoiName());
            values.put("hdFlag", diary_image.getHdFlag());
            result = db.update("Diary_Image", values, "ImageID=?", new String[]{String.valueOf(diary_image.getImageID())});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

}
