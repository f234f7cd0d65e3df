/*
 * Stores and queries PhotoAlbum rows, each linking an image (photoId plus photoType) and a
 * resourceType to a local path, a server path, year, month and day parts and an insert time, and
 * for some writes a location or a user. Writes open a writable database from the DatabaseManager
 * singleton and close the manager in finally, while reads build PhotoAlbum objects straight from a
 * cursor and close only the cursor. Several queries turn a resourceType of 1, 2 or 3 into a
 * filter, where 1 also matches rows at or below 1. listPage asks other DAOs whether each image is
 * high definition, and delete posts a TagHolder event on the EventBus.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

import app.tag.TagHolder;
import app.util.DateUtils3;
import app.database.DatabaseManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PhotoAlbumDao {

	/**
	 * Returns -1 for a null album, a non-positive photoId or an empty path, without touching the
	 * database; returns 0 if the insert throws; otherwise returns the new row id, or -1 if SQLite
	 * rejects the row.
	 */
	public static int insert(PhotoAlbum photoAlbum) {
		int result=0;
		if (photoAlbum==null
				||photoAlbum.getPhotoId()<=0
				||TextUtils.isEmpty(photoAlbum.getPhotoPath())){
			return -1;
		}
		DatabaseManager manager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("photoId", photoAlbum.getPhotoId());
			values.put("photoType", photoAlbum.getPhotoType());
			values.put("photoPath", photoAlbum.getPhotoPath());
			values.put("serverPath", photoAlbum.getServerPath());
			values.put("DeleteFlag", photoAlbum.getDeleteFlag());
			values.put("year", photoAlbum.getYear());
			values.put("month", photoAlbum.getMonth());
			values.put("day", photoAlbum.getDay());
			// A non-positive insertTime is replaced by the current time in the stored row only;
			// unlike insertAll, the object is left unchanged.
			if (photoAlbum.getInsertTime() > 0){
				values.put("insertTime", photoAlbum.getInsertTime());
			}
			else {
				values.put("insertTime", DateUtils3.getCurrentMillis());
			}

			values.put("resourceType",photoAlbum.getResourceType());
			values.put("documentName",photoAlbum.getDocumentName());
			// Of the writes here, only this one stores latitude and longitude, which
			// getLocatedPhotos filters on.
			values.put("latitude",photoAlbum.getLatitude());
			values.put("longitude",photoAlbum.getLongitude());

			result=(int) sqLiteDatabase.insert("PhotoAlbum", null, values);
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			manager.close();
		}
		return result;
	}

	public static boolean update(PhotoAlbum photoAlbum) {
		boolean result=false;
		DatabaseManager manager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("documentName", photoAlbum.getDocumentName());
			values.put("photoPath", photoAlbum.getPhotoPath());
			values.put("serverPath", photoAlbum.getServerPath());
			// Rows are keyed by the _id column, matched against getId(); only the three fields
			// above change.
			int rows = sqLiteDatabase.update("PhotoAlbum", values, "_id=?", new String[]{String.valueOf(photoAlbum.getId())});
			if (rows>0){
				result=true;
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			manager.close();
		}
		return result;
	}

	public static List<PhotoAlbum> getLocatedPhotos(){
		List<PhotoAlbum> list=new ArrayList<>();
		DatabaseManager manager = DatabaseManager.getInstance();
		Cursor cursor=null;
		try {
			SQLiteDatabase read = manager.getReadableDatabase();
			// Both coordinates must be strictly above 0.0, so rows with a zero or negative
			// latitude or longitude are left out.
			cursor = read.rawQuery("select * from PhotoAlbum where DeleteFlag=0 and latitude>0.0 and longitude>0.0 order by insertTime desc ", null);
			while (cursor.moveToNext()) {
				PhotoAlbum photoAlbum = new PhotoAlbum(cursor);
				list.add(photoAlbum);
			}
		} catch (Exception e) {
			Timber.e(e);
		}finally {
			if (cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns false for a null or empty list. Exceptions are not caught here: they reach the
	 * caller after the finally block ends the transaction and closes the manager.
	 */
	public boolean insertAll(List<PhotoAlbum> list) {
		if (list != null && list.size() > 0) {
			DatabaseManager manager = DatabaseManager.getInstance();
			SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
			String sql = "INSERT INTO PhotoAlbum"
					+ "(photoId,photoType,photoPath,serverPath,DeleteFlag,year,month,day,insertTime,resourceType,documentName) VALUES(?," + "?,?,?,?,?,"
					+ "?,?,?,?,?);";
			try {
				sqLiteDatabase.beginTransaction();
				for (PhotoAlbum photoAlbum : list) {
					// Writes the chosen time back into each album in the caller's list.
					if (photoAlbum.getInsertTime()<=0){
						photoAlbum.setInsertTime(DateUtils3.getCurrentMillis());
					}

					Object[] objects = { photoAlbum.getPhotoId(), photoAlbum.getPhotoType(), photoAlbum.getPhotoPath(), photoAlbum.getServerPath(),
							photoAlbum.getDeleteFlag(), photoAlbum.getYear(), photoAlbum.getMonth(), photoAlbum.getDay(),
							photoAlbum.getInsertTime(),photoAlbum.getResourceType(),photoAlbum.getDocumentName() };
					sqLiteDatabase.execSQL(sql, objects);
				}
				// Reached only when every row has been inserted; otherwise endTransaction rolls
				// back the whole batch.
				sqLiteDatabase.setTransactionSuccessful();
			} finally {
				sqLiteDatabase.endTransaction();
				manager.close();
			}
			return true;
		}
		return false;

	}

	/**
	 * Returns -1 for invalid input, 0 if the insert throws, and the new row id otherwise.
	 */
	public long insertForUser(PhotoAlbum photoAlbum) {
		long result = -1;
		if (photoAlbum!=null
				&&photoAlbum.getPhotoId()>0
				&&!TextUtils.isEmpty(photoAlbum.getPhotoPath())) {
			result = 0;
			int userId = App.getInstance().getUserId();
			DatabaseManager manager = DatabaseManager.getInstance();
			try {
				SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
				ContentValues values = new ContentValues();
				// An album userId of 0 falls back to the app's current user id.
				if (photoAlbum.getUserId()!=0){
					values.put("userID", photoAlbum.getUserId());
				}else {
					values.put("userID", userId);
				}
				values.put("photoId", photoAlbum.getPhotoId());
				values.put("photoType", photoAlbum.getPhotoType());
				// Only the file name after the last slash is stored: "/a/b/c.jpg" becomes "c.jpg",
				// and a path with no slash is stored whole, since lastIndexOf gives -1 and
				// substring(0) keeps everything.
				String photoName=photoAlbum.getPhotoPath().substring(photoAlbum.getPhotoPath().lastIndexOf("/")+1);
				values.put("photoPath", photoName);
				values.put("serverPath", photoAlbum.getServerPath());
				values.put("DeleteFlag", photoAlbum.getDeleteFlag());
				values.put("year", photoAlbum.getYear());
				values.put("month", photoAlbum.getMonth());
				values.put("day", photoAlbum.getDay());

				if (photoAlbum.getInsertTime() > 0){
					values.put("insertTime", photoAlbum.getInsertTime());
				}else {
					values.put("insertTime", DateUtils3.getCurrentMillis());
				}

				values.put("resourceType",photoAlbum.getResourceType());
				values.put("documentName",photoAlbum.getDocumentName());
				result=(int) sqLiteDatabase.insert("PhotoAlbum", null, values);
			} catch (Exception e) {
				Timber.e(e);
			} finally {
				manager.close();
			}
		}
		return result;
	}

	/**
	 * Deletes by photoId and photoType plus a resourceType filter. For example, photoId 5,
	 * photoType 2 and resourceType 2 remove rows where photoId=5, photoType=2 and resourceType=2.
	 * Returns the number of rows deleted, or 0 if the delete throws.
	 */
	public int delete(long photoId, int photoType, int resourceType) {
		DatabaseManager manager = DatabaseManager.getInstance();
		int rows=0;
		try {
			SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
			String whereClause="photoId=? and photoType=? and %s";
			// Type 1 maps to resourceType<=1, so it also removes rows with resourceType 0.
			if (resourceType==1){
				whereClause=String.format(whereClause,"resourceType<=1");
			}else if (resourceType==2){
				whereClause=String.format(whereClause,"resourceType=2");
			}else if (resourceType==3){
				whereClause=String.format(whereClause,"resourceType=3");
			}
			rows = sqLiteDatabase.delete("PhotoAlbum", whereClause, new String[]{String.valueOf(photoId), String.valueOf(photoType)});
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			manager.close();
		}
		// notify listeners once rows were removed
		if (rows > 0){
			EventBus.getDefault().post(new TagHolder(1));
		}
		return rows;
	}

	public List<PhotoAlbum> listByResourceType(int resourceType){
		List<PhotoAlbum> list=new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
		// Only rows not flagged deleted are returned, newest insertTime first.
		String sql= "select * from PhotoAlbum where DeleteFlag=0 and %s order by insertTime desc";
		if (resourceType==1){
			sql=String.format(sql,"resourceType<=1");
		}else if (resourceType==2){
			sql=String.format(sql,"resourceType=2");
		}else if (resourceType==3){
			sql=String.format(sql,"resourceType=3");
		}
		// Unlike the write methods, errors from this query reach the caller.
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PhotoAlbum photoAlbum = new PhotoAlbum(cursor);
			list.add(photoAlbum);
		}
		cursor.close();
		return list;
	}

	public PhotoAlbum findByPhotoAndType(int photoId, int photoType,int resourceType) {
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();

		// Unlike the other filters, resourceType must match exactly here, so 1 does not find rows
		// stored with 0.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from PhotoAlbum where DeleteFlag=0 and photoId=? and photoType=? and  resourceType=?",
				new String[]{String.valueOf(photoId), String.valueOf(photoType), String.valueOf(resourceType)});
		PhotoAlbum photoAlbum = null;
		if (cursor.moveToFirst()) {
			photoAlbum = new PhotoAlbum(cursor);
		}
		cursor.close();
		return photoAlbum;
	}
	//根据serverPath查询
	public  PhotoAlbum findByServerPath(int photoId, int photoType,String serverPath,int resourceType){
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();

		// String.valueOf turns a null serverPath into the text "null", so a null argument matches
		// only rows holding that literal text.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from PhotoAlbum where DeleteFlag=0 and photoId=? and photoType=? and serverPath=? and resourceType=?",
				new String[]{String.valueOf(photoId), String.valueOf(photoType), String.valueOf(serverPath),String.valueOf(resourceType)});
		PhotoAlbum photoAlbum = null;
		if (cursor.moveToFirst()) {
			photoAlbum = new PhotoAlbum(cursor);
		}
		cursor.close();
		return photoAlbum;
	}

	public List<PhotoAlbum> listByTypeAndMonth(int photoType, int year, int month,int resourceType) {
		List<PhotoAlbum> list=new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
		// The date window takes the given year up to and including the month, plus every earlier
		// year: year Y with month 3 matches months 1 to 3 of Y and all of the years before Y. The
		// arguments are bound in the order photoType, year, month, year.
		String sql= "select * from PhotoAlbum where DeleteFlag=0 and %s and photoType =? and ((year =? and month<=?) or year <?) order by insertTime desc";
		if (resourceType==1){
			sql=String.format(sql,"resourceType<=1");
		}else if (resourceType==2){
			sql=String.format(sql,"resourceType=2");
		}else if (resourceType==3){
			sql=String.format(sql,"resourceType=3");
		}
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(photoType), String.valueOf(year), String.valueOf(month), String.valueOf(year)});
		while (cursor.moveToNext()) {
			PhotoAlbum photoAlbum = new PhotoAlbum(cursor);
			list.add(photoAlbum);
		}
		cursor.close();
		return list;
	}

	public List<PhotoAlbum> listPage(int type, int pageIndex, int pageSize) {
		List<PhotoAlbum> list = new ArrayList<>();
		// Pages count from 1: the offset is (pageIndex-1)*pageSize, so pageIndex 2 with pageSize
		// 20 gives "limit 20 ,20", which is rows 21 to 40.
		String sql = "select * from PhotoAlbum where DeleteFlag=0 %s order by insertTime desc limit " + (pageIndex - 1) * pageSize + " ," + pageSize;
		// A type of 0 means every resource type except 3, 4 and 5; any other value selects exactly
		// that type.
		if (type != 0){
			sql=String.format(sql,"and resourceType="+type);
		}else {
			sql=String.format(sql,"and resourceType!=3 and resourceType!=5 and resourceType!=4");
		}
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			PhotoAlbum photoAlbum = new PhotoAlbum(cursor);
			list.add(photoAlbum);
		}
		cursor.close();
		NotesImageDao notesImageDao = new NotesImageDao();
		DiaryImageDao diaryImageDao = new DiaryImageDao();
		MibeTixImageDao mibeTixImageDao = new MibeTixImageDao();
		// Only rows with resourceType 1 are checked. photoType picks the lookup: 1 notes images, 2
		// diary images, 3 MibeTix images, 4 aunt note images, 5 materials. Each row costs one
		// extra query.
		for (PhotoAlbum album:list){
			if (album.getResourceType() != 1) {
				continue;
			}
			switch (album.getPhotoType()) {
				case 1:

					Notes_Image imageById = notesImageDao.getImageById(album.getPhotoId());
					if (imageById != null && imageById.isHd()) {
						// hdFlag is only ever raised to 1 here; in every other case it keeps
						// whatever the cursor constructor gave it.
						album.setHdFlag(1);
					}
					break;
				case 2:

					Diary_Image image = diaryImageDao.getImage(album.getPhotoId());
					if (image != null && image.isHd()) {
						album.setHdFlag(1);
					}
					break;
				case 3:

					MibeTix_Image mibeTix_image = mibeTixImageDao.getByImageId(album.getPhotoId());
					if (mibeTix_image != null && mibeTix_image.isHd()) {
						album.setHdFlag(1);
					}
					break;
				case 4:

					AuntNoteImage auntNoteImage = AuntDao.queryNoteImageById(album.getPhotoId());
					if (auntNoteImage != null && auntNoteImage.isHd()) {
						album.setHdFlag(1);
					}
					break;
				case 5:

					MaterialBean materialBean = MaterialDao.findById(album.getPhotoId());
					if (materialBean != null && materialBean.isHd()) {
						album.setHdFlag(1);
					}
				default:
					break;
			}
		}

		return list;
	}

	public List<PhotoAlbum> listByYearMonth(int year, int month,int resourceType) {
		List<PhotoAlbum> list = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
		// Uses the same date window as listByTypeAndMonth without the photoType condition; the
		// arguments are year, month, year.
		String sql= "select * from PhotoAlbum where DeleteFlag=0 and %s and ((year =? and month<=?) or year <?)  order by insertTime desc";
		if (resourceType==1){
			sql=String.format(sql,"resourceType<=1");
		}else if (resourceType==2){
			sql=String.format(sql,"resourceType=2");
		}else if (resourceType==3){
			sql=String.format(sql,"resourceType=3");
		}
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(year)});
		while (cursor.moveToNext()) {
			PhotoAlbum photoAlbum = new PhotoAlbum(cursor);
			list.add(photoAlbum);
		}
		cursor.close();
		return list;
	}

	/**
	 * Overwrites the photo fields of the row with this _id. insertTime, resourceType, documentName
	 * and location are left untouched. Like insertForUser, it stores only the file name of
	 * photoPath; a null path throws inside the try and is only logged.
	 */
	public void updateFields(PhotoAlbum photoAlbum) {
		DatabaseManager manager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
			int id = photoAlbum.getId();
			ContentValues values = new ContentValues();
			values.put("photoId", photoAlbum.getPhotoId());
			values.put("photoType", photoAlbum.getPhotoType());
			String photoPath=photoAlbum.getPhotoPath();
			String photoName=photoPath.substring(photoPath.lastIndexOf("/")+1);
			values.put("photoPath", photoName);
			values.put("serverPath", photoAlbum.getServerPath());
			values.put("DeleteFlag", photoAlbum.getDeleteFlag());
			values.put("year", photoAlbum.getYear());
			values.put("month", photoAlbum.getMonth());
			values.put("day", photoAlbum.getDay());
			sqLiteDatabase.update("PhotoAlbum", values, "_id=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			manager.close();
		}
	}


	/** An album entry for one local image, for the photo preview (not stored). */
	public PhotoAlbum createPhotoAlbum(String photoPath, int photoType, int resourceType) {
		PhotoAlbum photoAlbum = new PhotoAlbum();
		photoAlbum.setPhotoPath(photoPath);
		// The int is narrowed to byte, so values above 127 wrap: 200 becomes -56.
		photoAlbum.setPhotoType((byte) photoType);
		photoAlbum.setResourceType(resourceType);
		photoAlbum.setInsertTime(System.currentTimeMillis());
		return photoAlbum;
	}
}
