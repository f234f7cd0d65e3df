/*
 * Stores the images attached to a MibeTix note in the MibeTix_Image table, and adds a matching
 * PhotoAlbum entry for each image it stores. An insert writes the image row first and then an
 * album record keyed by the new row id. Both delete methods set DeleteFlag to 1 instead of
 * removing rows, then remove the album records through PhotoAlbumDao using the same (3, 1) pair
 * that insert uses. The two readers skip rows whose DeleteFlag is not 0 and map every column back
 * onto the model. Every write opens the shared DatabaseManager database and closes it in a finally
 * block, and any error is logged and shows only as a 0 or null result.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * @description：闪念笔记所附加的图片
 */
public class MibeTixImageDao {
    /**
     * 为闪念笔记添加图片
     *
     * @param image 添加的图片
     */
    public int insert(MibeTix_Image image) {
        // Stays 0 if an exception is thrown before the insert; SQLiteDatabase.insert returns -1 on
        // failure, so callers must treat any value not above 0 as no row.
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", image.getSID());
            values.put("ImagePath", image.getClientFilename());
            values.put("ServerPath", image.getServerFilename());
            values.put("MibeTixID", image.getMibeTixID());
            values.put("ImageRecognition", image.getImageRecognition());
            values.put("ImageFormat", image.getImageFormat());
            values.put("DeleteFlag", image.getDeleteFlag());
            // A missing time (0 or negative) is replaced with now for the row only; the image
            // object keeps its old value, which the album step below checks again.
            if (image.getInsertTime() > 0) {
                values.put("InsertTime", image.getInsertTime());
            } else {
                values.put("InsertTime", DateUtils3.getCurrentMillis());
            }
            if (image.getModifyTime() > 0) {
                values.put("ModifyTime", image.getModifyTime());
            } else {
                values.put("ModifyTime", DateUtils3.getCurrentMillis());
            }
            values.put("ImageWidth", image.getWidth());
            values.put("ImageHeight", image.getHeight());
            values.put("ClientPreview", image.getClientPreview());
            values.put("ServerPreview", image.getServerPreview());
            values.put("ContentJson", image.getContentJson());
            values.put("ImageLength", image.getLength());

            // Of these location fields, only latitude and longitude are also copied to the album
            // record below.
            values.put("longitude", image.getLongitude());
            values.put("latitude", image.getLatitude());
            values.put("address", image.getAddress());
            values.put("poiName", image.getPoiName());
            values.put("hdFlag", image.getHdFlag());
            // The new row id is narrowed to int, and the album record is written only when it is
            // above 0, so a failed insert leaves no album entry.
            result = (int) db.insert("MibeTix_Image", null, values);
            if (result > 0) {
                // The new id is written back onto the passed image so the caller can use it right
                // away.
                image.setImageID(result);
                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.setPhotoId(result);
                // Photo type 3 and resource type 1 are the same pair both delete methods pass to
                // PhotoAlbumDao.delete, so they must change together.
                photoAlbum.setPhotoType((byte) 3);
                photoAlbum.setResourceType(1);
                photoAlbum.setPhotoPath(image.getClientFilename());
                photoAlbum.setServerPath(image.getServerFilename());
                photoAlbum.setDeleteFlag((byte) 0);

                // Date fields are taken in a fixed GMT+08:00 zone, not the device zone. With no
                // insert time the calendar keeps the current instant, so year, month and day
                // describe now. Example: a time falling on 1 March in that zone gives
                // Calendar.MONTH 2, written as month 3.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                if (image.getInsertTime() > 0) {
                    calendar.setTime(new Date(image.getInsertTime()));
                    photoAlbum.setInsertTime(image.getInsertTime());
                } else {
                    // The image row took its own current-time reading above, so the two stored
                    // times can differ slightly.
                    photoAlbum.setInsertTime(DateUtils3.getCurrentMillis());
                }
                photoAlbum.setYear(calendar.get(Calendar.YEAR));
                photoAlbum.setMonth(calendar.get(Calendar.MONTH) + 1);
                photoAlbum.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                photoAlbum.setLatitude(image.getLatitude());
                photoAlbum.setLongitude(image.getLongitude());
                // Runs inside the same try, so if it throws, the image row and the returned id
                // remain and the error is only logged.
                PhotoAlbumDao.insert(photoAlbum);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据闪念笔记id删除图片信息
     *
     * @param mibeTixId 闪念笔记id
     */
    public int deleteByMibeTixId(int mibeTixId) {
        // Read before the soft delete because the query returns only rows with DeleteFlag 0; run
        // after the update, it would find none and no album entries would be removed.
        List<MibeTix_Image> mibeTix_imageList = getListByMibeTixId(mibeTixId);
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DeleteFlag", 1);
            // Flags every row of the note, including rows already flagged, so the count can exceed
            // the number of images just read; album removal runs only when the count is above 0.
            result = db.update("MibeTix_Image", values, "MibeTixID=?", new String[]{String.valueOf(mibeTixId)});
            if (result > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                if (mibeTix_imageList != null && mibeTix_imageList.size() > 0) {
                    for (MibeTix_Image mibeTix_image : mibeTix_imageList) {
                        photoAlbumDao.delete(mibeTix_image.getImageID(), 3, 1);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据图片id删除图片信息
     */
    public int deleteByImageId(int imageId) {
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DeleteFlag", 1);
            // Soft delete of one row; an id with no row gives 0 and leaves the album entry in
            // place.
            result = db.update("MibeTix_Image", values, "ImageID=?", new String[]{String.valueOf(imageId)});
            if (result > 0) {
                PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
                photoAlbumDao.delete(imageId, 3, 1);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }


    /**
     * 获取指定笔记id的图片
     */
    public List<MibeTix_Image> getListByMibeTixId(int mibeTixId) {
        // Always returns a list, which is empty when the note has no live images or the query
        // fails.
        List<MibeTix_Image> list = new ArrayList<>();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            // Only the cursor is closed afterwards; unlike the writers, this reader does not call
            // closeDatabase.
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery("select * from MibeTix_Image where MibeTixID =? and DeleteFlag=0", new String[]{String.valueOf(mibeTixId)});
            cursorWrapper.wrap(cursor);
            // Each live row of the note becomes one model object, in the order the cursor returns
            // them.
            while (cursorWrapper.moveToNext()) {
                MibeTix_Image mibeTix_image = new MibeTix_Image();
                mibeTix_image.setImageID(cursorWrapper.getInt("ImageID"));
                mibeTix_image.setSID(cursorWrapper.getInt("SID"));
                mibeTix_image.setClientFilename(cursorWrapper.getString("ImagePath"));
                mibeTix_image.setServerFilename(cursorWrapper.getString("ServerPath"));
                mibeTix_image.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                mibeTix_image.setImageRecognition(cursorWrapper.getString("ImageRecognition"));
                mibeTix_image.setImageFormat(cursorWrapper.getString("ImageFormat"));
                mibeTix_image.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                mibeTix_image.setInsertTime(cursorWrapper.getLong("InsertTime"));
                mibeTix_image.setWidth(cursorWrapper.getInt("ImageWidth"));
                mibeTix_image.setHeight(cursorWrapper.getInt("ImageHeight"));
                mibeTix_image.setClientPreview(cursorWrapper.getString("ClientPreview"));
                mibeTix_image.setServerPreview(cursorWrapper.getString("ServerPreview"));
                mibeTix_image.setContentJson(cursorWrapper.getString("ContentJson"));
                mibeTix_image.setLength(cursorWrapper.getLong("ImageLength"));
                mibeTix_image.setModifyTime(cursorWrapper.getLong("ModifyTime"));


                mibeTix_image.setLongitude(cursorWrapper.getDouble("longitude"));
                mibeTix_image.setLatitude(cursorWrapper.getDouble("latitude"));
                mibeTix_image.setAddress(cursorWrapper.getString("address"));
                mibeTix_image.setPoiName(cursorWrapper.getString("poiName"));
                mibeTix_image.setHdFlag(cursorWrapper.getInt("hdFlag"));
                list.add(mibeTix_image);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return list;
    }

    /**
     * 根据图片id获取图片信息
     */
    public MibeTix_Image getByImageId(int imageId) {
        // Stays null when no live row has this id or the query fails; only the first matching row
        // is mapped.
        MibeTix_Image mibeTix_image = null;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery("select * from MibeTix_Image where ImageID =? and DeleteFlag=0", new String[]{String.valueOf(imageId)});
            cursorWrapper.wrap(cursor);
            if (cursorWrapper.moveToNext()) {
                mibeTix_image = new MibeTix_Image();
                mibeTix_image.setImageID(cursorWrapper.getInt("ImageID"));
                mibeTix_image.setSID(cursorWrapper.getInt("SID"));
                mibeTix_image.setClientFilename(cursorWrapper.getString("ImagePath"));
                mibeTix_image.setServerFilename(cursorWrapper.getString("ServerPath"));
                mibeTix_image.setMibeTixID(cursorWrapper.getInt("MibeTixID"));
                mibeTix_image.setImageRecognition(cursorWrapper.getString("ImageRecognition"));
                mibeTix_image.setImageFormat(cursorWrapper.getString("ImageFormat"));
                mibeTix_image.setDeleteFlag((byte) cursorWrapper.getInt("DeleteFlag"));
                mibeTix_image.setInsertTime(cursorWrapper.getLong("InsertTime"));
                mibeTix_image.setWidth(cursorWrapper.getInt("ImageWidth"));
                mibeTix_image.setHeight(cursorWrapper.getInt("ImageHeight"));
                mibeTix_image.setClientPreview(cursorWrapper.getString("ClientPreview"));
                mibeTix_image.setServerPreview(cursorWrapper.getString("ServerPreview"));
                mibeTix_image.setContentJson(cursorWrapper.getString("ContentJson"));
                mibeTix_image.setLength(cursorWrapper.getLong("ImageLength"));
                mibeTix_image.setModifyTime(cursorWrapper.getLong("ModifyTime"));


                mibeTix_image.setLongitude(cursorWrapper.getDouble("longitude"));
                mibeTix_image.setLatitude(cursorWrapper.getDouble("latitude"));
                mibeTix_image.setAddress(cursorWrapper.getString("address"));
                mibeTix_image.setPoiName(cursorWrapper.getString("poiName"));
                mibeTix_image.setHdFlag(cursorWrapper.getInt("hdFlag"));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return mibeTix_image;
    }

    /**
     * 更新闪念图片信息
     *
     * @param image 图片信息
     */
    public int update(MibeTix_Image image) {
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", image.getSID());
            values.put("ImagePath", image.getClientFilename());
            values.put("ServerPath", image.getServerFilename());
            values.put("MibeTixID", image.getMibeTixID());
            values.put("ImageRecognition", image.getImageRecognition());
            values.put("ImageFormat", image.getImageFormat());
            // DeleteFlag is copied from the object, so passing a flagged image hides the row from
            // both readers without touching its album entry.
            values.put("DeleteFlag", image.getDeleteFlag());
            // Written as given, even when it is 0, unlike insert, which substitutes the current
            // time.
            values.put("InsertTime", image.getInsertTime());
            if (image.getModifyTime() > 0) {
                values.put("ModifyTime", image.getModifyTime());
            } else {
                values.put("ModifyTime", DateUtils3.getCurrentMillis());
            }
            values.put("ImageWidth", image.getWidth());
            values.put("ImageHeight", image.getHeight());
            values.put("ClientPreview", image.getClientPreview());
            values.put("ServerPreview", image.getServerPreview());
            values.put("ContentJson", image.getContentJson());
            values.put("ImageLength", image.getLength());

            //地图图片信息
            values.put("longitude", image.getLongitude());
            values.put("latitude", image.getLatitude());
            values.put("address", image.getAddress());
            values.put("poiName", image.getPoiName());
            values.put("hdFlag", image.getHdFlag());

            // Matches on ImageID only and returns the number of rows changed, which is 0 when the
            // id is unknown or on error.
            result = db.update("MibeTix_Image", values, "ImageID=?", new String[]{String.valueOf(image.getImageID())});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }
}
