/*
 * Stores the video attachments of notes in Notes_Video and mirrors each video into the photo album
 * through PhotoAlbumDao. insert writes the video row and then an album entry keyed by the new
 * video id. The delete methods set DeleteFlag=1 on video rows and then remove the matching album
 * entries. Both finders read only rows whose DeleteFlag is 0. insert is static, while every other
 * method needs an instance.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.util.DateUtils3;
import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * 视频封装对象数据库操作类
 */
public class NotesVideoDao {
	/**
	 * 插入Video封装对象
	 * 
	 * @return local id
	 */
	public static int insert(Notes_Video video) {
		// Returns the generated VideoID, or -1 when SQLiteDatabase.insert fails, or 0 if an
		// exception occurs before that. If writing the album entry throws, the error is logged and
		// the already stored id is still returned.
		DatabaseManager dbm = DatabaseManager.getInstance();
		int videoId = 0;
		try {
			SQLiteDatabase db = dbm.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("SID", video.getSID());
			cv.put("ClientFilename", video.getClientFilename());
			cv.put("ServerFileName", video.getServerFileName());
			cv.put("ClientPreview", video.getClientPreview());
			cv.put("ServerPreview", video.getServerPreview());
			cv.put("NotesID", video.getNotesID());
			cv.put("DeleteFlag", video.getDeleteFlag());
			cv.put("Width", video.getWidth());
			cv.put("Height", video.getHeight());
			cv.put("longitude", video.getLongitude());
			cv.put("latitude", video.getLatitude());
			cv.put("address", video.getAddress());
			cv.put("poiName", video.getPoiName());
			// A zero or negative InsertTime or ModifyTime is replaced with
			// DateUtils3.getCurrentMillis() before storing.
			if (video.getInsertTime() > 0) {
				cv.put("InsertTime", video.getInsertTime());
			} else {
				cv.put("InsertTime", DateUtils3.getCurrentMillis());
			}
			if (video.getModifyTime() > 0) {
				cv.put("ModifyTime", video.getModifyTime());
			} else {
				cv.put("ModifyTime", DateUtils3.getCurrentMillis());
			}
			cv.put("ContentJson", video.getContentJson());
			cv.put("VideoLength", video.getVideoLength());
			videoId = (int) db.insert("Notes_Video", null, cv);
			// Returning here means a failed insert leaves no album entry behind.
			if(videoId <= 0) return videoId;
			PhotoAlbum photoAlbum = new PhotoAlbum();
			// The album entry points at the video by its local id with photo type 1 and resource
			// type 2. deleteByNotesId and deleteByVideoId pass the same 1 and 2 to
			// PhotoAlbumDao.delete to find it again.
			photoAlbum.setPhotoId(videoId);//相册表存入视频的id
			photoAlbum.setPhotoType((byte)1);
			photoAlbum.setResourceType(2);
			photoAlbum.setPhotoPath(video.getClientPreview());
			photoAlbum.setServerPath(video.getServerPreview());
			photoAlbum.setDeleteFlag((byte)0);
			Calendar calendar = Calendar.getInstance(); 
			// Year, month and day are computed in GMT+08:00 whatever the device zone, so an
			// instant at 20:00 UTC falls on the next day. Without an InsertTime, the calendar
			// keeps the current instant it was created with.
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			if(video.getInsertTime()>0){
				calendar.setTime(new Date(video.getInsertTime()));
				photoAlbum.setInsertTime(video.getInsertTime());
			}else{
				photoAlbum.setInsertTime(DateUtils3.getCurrentMillis());
			}
			photoAlbum.setYear(calendar.get(Calendar.YEAR));
			// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for
			// December.
			photoAlbum.setMonth(calendar.get(Calendar.MONTH)+1);
			photoAlbum.setDay(calendar.get(Calendar.DAY_OF_MONTH));
			photoAlbum.setLatitude(video.getLatitude());
			photoAlbum.setLongitude(video.getLongitude());
			PhotoAlbumDao.insert(photoAlbum);
			return videoId;
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dbm.release();
		}

		return videoId;
	}

	/**
	 * 根据日记或者闪念的Id，删除对应的视频
	 */
	public int deleteByNotesId(int notesID) {
		int result = 0;
		// The videos are read before the soft delete because findByNotesId skips rows with
		// DeleteFlag=1. Reading afterwards would return nothing, and no album entries would be
		// removed.
		List<Notes_Video> list = findByNotesId(notesID);
		DatabaseManager dbm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dbm.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("DeleteFlag", 1);
			result = db.update("Notes_Video", cv, "NotesID=?", new String[] { String.valueOf(notesID) });
			// Album entries are removed only when at least one video row was flagged. The result
			// is that row count, or 0 on error.
			if(result > 0){
				 PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
				 if(list != null && list.size() > 0)
				 for(Notes_Video video : list){
					 photoAlbumDao.delete(video.getVideoID(), 1,2);
				 }
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dbm.release();
		}
		return result;
	}

	/**
	 * 根据视频自身id，删除视频
	 */
	public int deleteByVideoId(int videoID) {
		int result = 0;
		DatabaseManager dbm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dbm.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("DeleteFlag", 1);
			// SQLite column names are case-insensitive, so videoID here matches the VideoID column
			// that the finders read.
			result = db.update("Notes_Video", cv, "videoID=?", new String[] { String.valueOf(videoID) });
			if(result>0){
				PhotoAlbumDao photoAlbumDao = new PhotoAlbumDao();
				photoAlbumDao.delete(videoID, 1,2); 
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dbm.release();
		}
		return result;
	}

	/**
	 * Alias of deleteByVideoId with the same result.
	 */
	public int deleteById(int videoID) {
	    return deleteByVideoId(videoID);
	}

	/**
	 * 根据闪念或者日记的业务id 获取闪念文本和日记文本关联的视频
	 */
	public List<Notes_Video> findByNotesId(int notesID) {
		// The list is empty, never null, when nothing matches or the query throws; rows mapped
		// before an exception stay in it.
		List<Notes_Video> list = new ArrayList<>();
		Cursor cur = null;
		try {
			cur = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from Notes_Video where NotesID =? and DeleteFlag=0", new String[] { String.valueOf(notesID) });
			while (cur.moveToNext()) {
				Notes_Video video = new Notes_Video();
				// Column indexes are looked up by name for each row, so the mapping does not
				// depend on the column order of select *.
				video.setVideoID(cur.getInt(cur.getColumnIndex("VideoID")));
				video.setSID(cur.getInt(cur.getColumnIndex("SID")));
				video.setClientFilename(cur.getString(cur.getColumnIndex("ClientFilename")));
				video.setServerFileName(cur.getString(cur.getColumnIndex("ServerFileName")));
				video.setClientPreview(cur.getString(cur.getColumnIndex("ClientPreview")));
				video.setServerPreview(cur.getString(cur.getColumnIndex("ServerPreview")));
				video.setNotesID(cur.getInt(cur.getColumnIndex("NotesID")));
				video.setDeleteFlag((byte) cur.getInt(cur.getColumnIndex("DeleteFlag")));
				video.setWidth(cur.getInt(cur.getColumnIndex("Width")));
				video.setHeight(cur.getInt(cur.getColumnIndex("Height")));
				video.setInsertTime(cur.getLong(cur.getColumnIndex("InsertTime")));
				video.setContentJson(cur.getString(cur.getColumnIndex("ContentJson")));
				video.setVideoLength(cur.getLong(cur.getColumnIndex("VideoLength")));
				video.setModifyTime(cur.getLong(cur.getColumnIndex("ModifyTime")));
				video.setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
				video.setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
				video.setAddress(cur.getString(cur.getColumnIndex("address")));
				video.setPoiName(cur.getString(cur.getColumnIndex("poiName")));
				list.add(video);
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * Alias of findByNotesId.
	 */
	public List<Notes_Video> queryByNotesId(int notesID) {
	    return findByNotesId(notesID);
	}

	/**
	 * 根据视频自身id获取视频
	 */
	public Notes_Video findByVideoId(int videoID) {
		// A fresh object is returned even when no undeleted row matches, so callers never get
		// null. For an unknown id, the object has had none of its setters called.
		Notes_Video video = new Notes_Video();
		Cursor cur = null;
		try {
			cur = DatabaseManager.getInstance().getReadableDatabase().rawQuery("select * from Notes_Video where videoID =? and DeleteFlag=0", new String[] { String.valueOf(videoID) });
			if (cur.moveToFirst()) {
				video.setVideoID(cur.getInt(cur.getColumnIndex("VideoID")));
				video.setSID(cur.getInt(cur.getColumnIndex("SID")));
				video.setClientFilename(cur.getString(cur.getColumnIndex("ClientFilename")));
				video.setServerFileName(cur.getString(cur.getColumnIndex("ServerFileName")));
				video.setClientPreview(cur.getString(cur.getColumnIndex("ClientPreview")));
				video.setServerPreview(cur.getString(cur.getColumnIndex("ServerPreview")));
				video.setNotesID(cur.getInt(cur.getColumnIndex("NotesID")));
				video.setDeleteFlag((byte) cur.getInt(cur.getColumnIndex("DeleteFlag")));
				video.setWidth(cur.getInt(cur.getColumnIndex("Width")));
				video.setHeight(cur.getInt(cur.getColumnIndex("Height")));
				video.setInsertTime(cur.getLong(cur.getColumnIndex("InsertTime")));
				video.setContentJson(cur.getString(cur.getColumnIndex("ContentJson")));
				video.setVideoLength(cur.getLong(cur.getColumnIndex("VideoLength")));
				video.setModifyTime(cur.getLong(cur.getColumnIndex("ModifyTime")));
				video.setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
				video.setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
				video.setAddress(cur.getString(cur.getColumnIndex("address")));
				video.setPoiName(cur.getString(cur.getColumnIndex("poiName")));
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return video;
	}

	/**
	 * 根据videoID更新Video表
	 *
	 * @return 更新条数
	 */
	public int update(Notes_Video video) {
		int result = 0;
		DatabaseManager dbm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dbm.getWritableDatabase();
			// Every stored column is replaced from the object, so fields left unset on it
			// overwrite existing values. Unlike insert, InsertTime is written as given even when
			// 0, and ModifyTime is reset to DateUtils3.getCurrentMillis() on each call. The album
			// entry is not touched, even if DeleteFlag changes.
			ContentValues cv = new ContentValues();
			cv.put("SID", video.getSID());
			cv.put("ClientFilename", video.getClientFilename());
			cv.put("ServerFileName", video.getServerFileName());
			cv.put("ClientPreview", video.getClientPreview());
			cv.put("ServerPreview", video.getServerPreview());
			cv.put("NotesID", video.getNotesID());
			cv.put("DeleteFlag", video.getDeleteFlag());
			cv.put("Width", video.getWidth());
			cv.put("Height", video.getHeight());
			cv.put("InsertTime", video.getInsertTime());
			cv.put("ModifyTime", DateUtils3.getCurrentMillis());
			cv.put("ContentJson", video.getContentJson());
			cv.put("VideoLength", video.getVideoLength());
			cv.put("longitude", video.getLongitude());
			cv.put("latitude", video.getLatitude());
			cv.put("address", video.getAddress());
			cv.put("poiName", video.getPoiName());
			result = db.update("Notes_Video", cv, "videoID=?", new String[] { String.valueOf(video.getVideoID()) });
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dbm.release();
		}
		return result;
	}
}
