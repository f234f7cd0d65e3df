/*
 * Keeps a version number in the Sync_Version table's versionNo column, taken from a TimedRecord's
 * createdAt. insertVersion adds a row, getLatestVersion maps the first row the query yields, and
 * updateVersion rewrites the row whose _id matches the record.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.TimedRecord;

import app.database.DatabaseManager;
import timber.log.Timber;
import app.util.DateUtils3;

/**
 * 数据同步操作
 */
public class SyncVersionDao {
	
	/**
	 * 记录一个新版本
	 * @param timedRecord
	 */
	public void insertVersion(TimedRecord timedRecord) {
		DatabaseManager instance = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = instance.getWritableDatabase();
			ContentValues values = new ContentValues();
			// A createdAt of zero or less is replaced with the current milliseconds. updateVersion
			// applies the same rule, so a stored versionNo is always positive.
			if(0<timedRecord.getCreatedAt()){
				values.put("versionNo", timedRecord.getCreatedAt());
			}else{
				values.put("versionNo", DateUtils3.getCurrentMillis());
			}
			db.insert("Sync_Version", null, values);
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			instance.release();
		}
	}
	
	/**
	 * 获取当前最新版本
	 */
	public TimedRecord getLatestVersion() {
		Cursor cursor = null;
		// Stays null when the table has no rows or the query throws.
		TimedRecord timedRecord = null;
		try {
			DatabaseManager instance = DatabaseManager.getInstance();
			SQLiteDatabase db = instance.getReadableDatabase();
			cursor = db.rawQuery("select * from Sync_Version", null);
			if (cursor.moveToFirst()) {
				timedRecord = new TimedRecord();
				timedRecord.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				timedRecord.setCreatedAt(cursor.getLong(cursor.getColumnIndex("versionNo")));
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return timedRecord;
	}

	/**
	 * 更新本地版本记录
	 * @param timedRecord
	 */
	public void updateVersion(TimedRecord timedRecord) {
		DatabaseManager instance = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = instance.getWritableDatabase();
			ContentValues values = new ContentValues();
			if(0<timedRecord.getCreatedAt()){
				values.put("versionNo", timedRecord.getCreatedAt());
			}else{
				values.put("versionNo", DateUtils3.getCurrentMillis());
			}
			// Matches on the record's id, so the record should carry the id read by
			// getLatestVersion. An id that matches no row changes nothing and raises no error.
			db.update("Sync_Version",
					values,
					"_id=?",
					new String[] {String.valueOf(timedRecord.getId())});
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			instance.release();
		}
	}

}
