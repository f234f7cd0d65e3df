/*
 * Manages the Sync_Map table, where each row ties a CID and an SID to a table name, an operate
 * type and a mark time. The static reads return all rows grouped by table, or the row count. The
 * instance methods insert, look up by table plus CID or SID, test existence, update and delete.
 * Writing methods open the writable database and call release on the DatabaseManager in finally,
 * while reading methods close their cursor instead. Deleting by SID also posts a
 * SyncCountChangedEvent built from a fresh getNeedSyncCount. Every method catches and logs
 * exceptions and then returns a default: an empty map, 0, false or null.
 */
package app.database.dao;

import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import app.database.DatabaseManager;
import event.SyncCountChangedEvent;
import timber.log.Timber;

public class SyncMapDao {

	/**
	 * 获取所有还未同步的数据映射
	 */
	public static ConcurrentHashMap<String, ConcurrentHashMap<Integer,SyncMapInfo>> getAllSyncMaps() {
		ConcurrentHashMap<String, ConcurrentHashMap<Integer,SyncMapInfo>> result = new ConcurrentHashMap<String, ConcurrentHashMap<Integer,SyncMapInfo>>();
		CursorWrapper cursor = new CursorWrapper();
		try {
			String sql = "select * from Sync_Map;";
			DatabaseManager instance = DatabaseManager.getInstance();
			SQLiteDatabase db = instance.getReadableDatabase();
			cursor.setCursor(db.rawQuery(sql, null));
			ConcurrentHashMap<Integer,SyncMapInfo> singlesMap = null;
			while (cursor.moveToNext()) {
				SyncMapInfo singleSync = new SyncMapInfo();
				singleSync.setId(cursor.getInt("ID"));
				singleSync.setCId(cursor.getInt("CID"));
				singleSync.setSId(cursor.getInt("SID"));
				singleSync.setTableName(cursor.getString("TableName"));
				singleSync.setOperateType(cursor.getInt("OperateType"));
				singleSync.setMarkTime(cursor.getLong("MarkTime"));
				// ConcurrentHashMap rejects null keys, so a row with a null TableName throws here.
				// The catch logs it and ends the scan, and the method returns the groups built so
				// far.
				singlesMap = result.get(singleSync.getTableName());
				if (null == singlesMap) {
					singlesMap = new ConcurrentHashMap<Integer,SyncMapInfo>();
				}
				singlesMap.put(singleSync.getCId(), singleSync);
				// This put matters only for the first row of each table. For later rows it stores
				// the same inner map object again.
				result.put(singleSync.getTableName(), singlesMap);
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 获取需要同步的数量
	 */
	public static int getNeedSyncCount() {
		int count = 0;
		String sql = "SELECT COUNT(ID) AS 'needSyncCount' FROM Sync_Map;";
		CursorWrapper cursor = new CursorWrapper();
		try {
			DatabaseManager instance = DatabaseManager.getInstance();
			SQLiteDatabase db = instance.getReadableDatabase();
			cursor.setCursor(db.rawQuery(sql, null));
			// COUNT always yields exactly one row, so the count stays 0 only when the table is
			// empty or the query throws.
			if (cursor.moveToNext()) {
				count = cursor.getInt("needSyncCount");
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return count;
	}
	
	/**
	 * 新建一个数据同步映射
	 * @param syncMap
	 */
	public long insertSyncMap(SyncMapInfo syncMap) {
		// Stays 0 if an exception is thrown. SQLiteDatabase.insert returns -1 when the insert
		// fails without throwing.
		long id = 0;
		DatabaseManager instance = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = instance.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("SID", syncMap.getSId());
			values.put("CID", syncMap.getCId());
			values.put("TableName", syncMap.getTableName());
			values.put("OperateType", syncMap.getOperateType());
			// userID is always written as 0, whatever the syncMap holds.
			values.put("userID", 0);
			// A mark time of zero or less is replaced with the current time in milliseconds, so
			// every stored row has a positive MarkTime.
			if(0<syncMap.getMarkTime()){
				values.put("MarkTime", syncMap.getMarkTime());
			}else{
				values.put("MarkTime", DateUtils3.getCurrentMillis());
			}
			id = db.insert("Sync_Map", null, values);
			// The generated row id is copied back into the caller's object only when the insert
			// succeeded.
			if (id > 0) {
				syncMap.setId((int) id);
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			instance.release();
		}
		return id;
	}
	
	/**
	 * 根据本地数据ID删除数据同步
	 * @param tableName
	 * @param cId
	 */
	public boolean deleteByCid(String tableName, int cId) {
		// Returns true when at least one row matched both the CID and the table. Unlike
		// deleteBySid, no SyncCountChangedEvent is posted here.
		boolean result = false;
		DatabaseManager instance = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = instance.getWritableDatabase();
			if (db.delete("Sync_Map",
					"CID = ? and TableName = ?",
					new String[]{String.valueOf(cId), tableName}) > 0) {
				result = true;
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			instance.release();
		}
		return result;
	}

	/**
	 * 根据服务器ID删除数据同步
	 * @param tableName
	 * @param sId
	 */
	public boolean deleteBySid(String tableName, int sId) {
		boolean result = false;
		DatabaseManager instance = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = instance.getWritableDatabase();
			if (db.delete("Sync_Map",
					"SID = ? and TableName = ?",
					new String[]{String.valueOf(sId), tableName}) > 0) {
				result = true;
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			instance.release();
		}
		// Posted after release, whether the delete removed rows, removed none, or threw.
		// getNeedSyncCount then opens a readable database of its own to supply the current count.
		EventBus.getDefault().post(new SyncCountChangedEvent(0, getNeedSyncCount()));
		return result;
	}

	/**
	 * 根据数据表名和本地ID查找对象
	 * @param tableName
	 * @param cId
	 */
	public SyncMapInfo findByTableAndCid(String tableName, int cId) {
		// Returns null when no row matches or the query throws. If several rows match, only the
		// first row from the cursor is mapped.
		SyncMapInfo result = null;
		Cursor cursor = null;
		try {
			DatabaseManager instance = DatabaseManager.getInstance();
			SQLiteDatabase db = instance.getReadableDatabase();
			cursor = db.rawQuery("select * from Sync_Map where TableName = ? and CID = ?", new String[] {
					tableName, String.valueOf(cId) });
			if (cursor.moveToFirst()) {
				result = new SyncMapInfo();
				result.setCId((cursor.getInt(cursor.getColumnIndex("CID"))));
				result.setId((cursor.getInt(cursor.getColumnIndex("ID"))));
				result.setMarkTime((cursor.getLong(cursor.getColumnIndex("MarkTime"))));
				result.setOperateType((cursor.getInt(cursor.getColumnIndex("OperateType"))));
				result.setSId((cursor.getInt(cursor.getColumnIndex("SID"))));
				result.setTableName(cursor.getString(cursor.getColumnIndex("TableName")));
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据数据表名和服务器ID查找对象
	 * @param tableName
	 * @param sId
	 */
	public SyncMapInfo findByTableAndSid(String tableName, int sId) {
		// Follows the same steps as findByTableAndCid, but matches on SID instead of CID.
		SyncMapInfo result = null;
		Cursor cursor = null;
		try {
			DatabaseManager instance = DatabaseManager.getInstance();
			SQLiteDatabase db = instance.getReadableDatabase();
			cursor = db.rawQuery("select * from Sync_Map where TableName = ? and SID = ?", new String[] {
					tableName, String.valueOf(sId) });
			if (cursor.moveToFirst()) {
				result = new SyncMapInfo();
				result.setCId((cursor.getInt(cursor.getColumnIndex("CID"))));
				result.setId((cursor.getInt(cursor.getColumnIndex("ID"))));
				result.setMarkTime((cursor.getLong(cursor.getColumnIndex("MarkTime"))));
				result.setOperateType((cursor.getInt(cursor.getColumnIndex("OperateType"))));
				result.setSId((cursor.getInt(cursor.getColumnIndex("SID"))));
				result.setTableName(cursor.getString(cursor.getColumnIndex("TableName")));
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 判断是否存在数据同步
	 * @param tableName
	 * @param cId
	 */
	public boolean existsByCid(String tableName, int cId) {
		boolean result = false;
		String sql = "select COUNT(ID) AS TOTAL from Sync_Map where CID = ? and TableName = ?";
		CursorWrapper cursor = new CursorWrapper();
		try {
			DatabaseManager instance = DatabaseManager.getInstance();
			SQLiteDatabase db = instance.getReadableDatabase();
			cursor.setCursor(db.rawQuery(sql, new String[] { String.valueOf(cId), tableName }));
			if (cursor.moveToNext()) {
				// The COUNT query always returns one row, so existence depends only on whether
				// TOTAL is positive.
				if (cursor.getInt("TOTAL") > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * 根据数据表名和本地ID更新数据同步
	 * @param syncMap
	 * @param tableName
	 * @param cId
	 */
	public int updateSyncMap(SyncMapInfo syncMap, String tableName, int cId) {
		// The WHERE clause uses the tableName and cId arguments, while the new values come from
		// syncMap. A call can therefore move a row to a different table name or CID. MarkTime is
		// stored as given, with no current-time fallback as in insertSyncMap.
		int result = 0;
		DatabaseManager instance = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = instance.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("SID", syncMap.getSId());
			values.put("CID", syncMap.getCId());
			values.put("TableName", syncMap.getTableName());
			values.put("OperateType", syncMap.getOperateType());
			values.put("MarkTime", syncMap.getMarkTime());
			result = db.update("Sync_Map", values, "TableName = ? and CID =?", new String[] { tableName, String.valueOf(cId) });
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			instance.release();
		}
		// This is the number of rows changed, 0 when nothing matched or an exception was thrown.
		return result;
	}

}
