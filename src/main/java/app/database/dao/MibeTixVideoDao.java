/*
 * Looks up one MibeTix_Video row by video id, skipping rows whose DeleteFlag is not 0, and copies
 * its columns into a MibeTix_Video. A non-null object is always returned. When no row matches, or
 * the query throws and is logged through Timber, it is the unfilled instance created up front, so
 * absence has to be judged from its fields.
 */
package app.database.dao;

import android.database.Cursor;

import app.database.DatabaseManager;

import com.melvoza.obvabex.database.model.MibeTix_Video;

import timber.log.Timber;

public class MibeTixVideoDao {

    public MibeTix_Video findVideoById(int videoId) {
        Cursor c = null;
        MibeTix_Video video = new MibeTix_Video();
        try {
            // The filter names videoID while the mapping reads VideoID, and SQLite column names
            // are case-insensitive, so both address the same column.
            c = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from MibeTix_Video where videoID =? and DeleteFlag=0",
                    new String[]{String.valueOf(videoId)});
            // Only the first matching row is read, and any further matches are ignored.
            if (c.moveToFirst()) {
                video.setVideoID(c.getInt(c.getColumnIndex("VideoID")));
                video.setSID(c.getInt(c.getColumnIndex("SID")));
                video.setClientFilename(c.getString(c.getColumnIndex("ClientFilename")));
                video.setServerFileName(c.getString(c.getColumnIndex("ServerFileName")));
                video.setClientPreview(c.getString(c.getColumnIndex("ClientPreview")));
                video.setServerPreview(c.getString(c.getColumnIndex("ServerPreview")));
                video.setMibeTixID(c.getInt(c.getColumnIndex("MibeTixID")));
                video.setDeleteFlag((byte) c.getInt(c.getColumnIndex("DeleteFlag")));
                video.setWidth(c.getInt(c.getColumnIndex("Width")));
                video.setHeight(c.getInt(c.getColumnIndex("Height")));
                video.setInsertTime(c.getLong(c.getColumnIndex("InsertTime")));
                video.setContentJson(c.getString(c.getColumnIndex("ContentJson")));

                // The VideoLength column feeds setLength.
                video.setLength(c.getLong(c.getColumnIndex("VideoLength")));
                video.setModifyTime(c.getLong(c.getColumnIndex("ModifyTime")));

                //地理位置
                video.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
                video.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
                video.setAddress(c.getString(c.getColumnIndex("address")));
                video.setPoiName(c.getString(c.getColumnIndex("poiName")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return video;
    }

}
