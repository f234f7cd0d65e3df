/*
 * Keeps media material records in the Material table and maps them to MaterialBean through
 * CursorReader's column-name getters. Deletion is soft: markDeleted sets deleteFlag to 1, and
 * every read filters on deleteFlag=0, so marked rows vanish from queries while staying in the
 * table. Each bean read back is also tagged pending by asking SyncMapDao whether its id is listed
 * for the Material table, which costs one extra lookup per row. serverId links a local row to its
 * server copy: updateServerId sets it, findByServerId looks it up, and queryLatestCreateTime only
 * counts rows that have one. Exceptions inside each try block are logged and turned into a neutral
 * return value.
 */
package app.database.dao;

import app.util.CursorReader;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

import app.ui2.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;

import timber.log.Timber;

public class MaterialDao {
	
	/**
	 * The id column is left out so SQLite assigns it. The result is that id cast to int, -1 when
	 * SQLiteDatabase.insert rejects the row, or 0 when building or writing the values throws.
	 */
	public static int insert(MaterialBean bean) {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase db = manager.openDatabase();
		
		try {
			ContentValues values = new ContentValues();
			values.put("serverId", bean.getServerId());
			values.put("name", bean.getName());
			values.put("type", bean.getType());
			values.put("clientPath", bean.getClientPath());
			values.put("serverPath", bean.getServerPath());
			values.put("videoPreview", bean.getVideoPreview());
			values.put("serverVideoPreview", bean.getServerVideoPreview());
			values.put("width", bean.getWidth());
			values.put("height", bean.getHeight());
			values.put("length", bean.getLength());
			values.put("address", bean.getAddress());
			values.put("createTime", bean.getCreateTime());
			values.put("modifyTime", bean.getModifyTime());
			values.put("textContent", bean.getTextContent());
			values.put("latitude", bean.getLatitude());
			values.put("longitude", bean.getLongitude());
			values.put("deleteFlag", bean.getDeleteFlag());
			values.put("hdFlag", bean.getHdFlag());
			long id = db.insert("Material", null, values);
			return (int) id;
		} catch (Exception e) {  
			Timber.e(e);
		} finally {
			// Runs on success and failure alike once the database is open, so this open is matched
			// by one close.
			manager.closeDatabase();
		}
		return 0;
	}
	
	public static boolean markDeleted(int id) {
		DatabaseManager manager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = manager.openDatabase();
			
			ContentValues values = new ContentValues();
			// Marks the row rather than removing it, so the row and its serverId stay in the table
			// while every read that filters on deleteFlag=0 skips it.
			values.put("deleteFlag", 1);
			int count = db.update("Material", values, "id=?",
					new String[] { String.valueOf(id) });
			
			// Returns false both when no row has this id and when the update throws.
			return count > 0;
		} catch (Exception e) {  
			Timber.e(e);
		} finally {
			manager.closeDatabase();
		}
		return false;
	}
	
	/**
	 * types are the wanted type codes. For example, (1, 3) builds "type=1" and "type=3", which are
	 * joined with " or " into the where clause. Calling it with no arguments gives an empty list
	 * without touching the database.
	 */
	public static List<MaterialBean> queryByTypes(int ...types) {
		List<MaterialBean> list = new ArrayList<>();
		List<String> conditionList = new ArrayList<>();
		
		for (int type : types) {
			conditionList.add(String.format("type=%s", type));
		}
		
		if (conditionList.size() == 0) {
			return list;
		}
		
		CursorReader cursor = new CursorReader();
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
			String sql;
			// type 0 selects every type
			if (conditionList.contains(String.format("type=%s", 0))) {
				sql = "select * from Material where deleteFlag=0  order by createTime desc ";
			} else {
				// Both branches put the newest createTime first.
				sql = "select * from Material where deleteFlag=0 and (" + StringUtils.join(conditionList, " or ") + ") order by createTime desc";
			}
			cursor.setCursor(db.rawQuery(sql, null));
			while (cursor.moveToNext()) {
				MaterialBean bean = new MaterialBean();
				bean.setId(cursor.getInt("id"));
				bean.setServerId(cursor.getInt("serverId"));
				bean.setName(cursor.getString("name"));
				bean.setType(cursor.getInt("type"));
				bean.setClientPath(cursor.getString("clientPath"));
				bean.setServerPath(cursor.getString("serverPath"));
				bean.setVideoPreview(cursor.getString("videoPreview"));
				bean.setServerVideoPreview(cursor.getString("serverVideoPreview"));
				bean.setWidth(cursor.getInt("width"));
				bean.setHeight(cursor.getInt("height"));
				bean.setTextContent(cursor.getString("textContent"));
				bean.setAddress(cursor.getString("address"));
				bean.setLength(cursor.getLong("length"));
				bean.setLatitude(cursor.getDouble("latitude"));
				bean.setLongitude(cursor.getDouble("longitude"));
				bean.setCreateTime(cursor.getLong("createTime"));
				bean.setModifyTime(cursor.getLong("modifyTime"));
				bean.setDeleteFlag(cursor.getInt("deleteFlag"));
				bean.setHdFlag(cursor.getInt("hdFlag"));
				// A new SyncMapDao and one existsByCid query run for each row read, so the cost
				// grows with the number of rows returned.
				SyncMapDao syncMapDao = new SyncMapDao();
				boolean pending = syncMapDao.existsByCid("Material", bean.getId());
				bean.setPending(pending);
				list.add(bean);
			}
		} catch (Exception e) {  
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Returns null when the id is missing, the row is marked deleted, or the query fails.
	 */
	public static MaterialBean findById(long materialId) {
		CursorReader cursor = new CursorReader();
		MaterialBean bean = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
			
			cursor.setCursor(db.rawQuery("select * from Material where  deleteFlag=0 and id =?",
					new String[] { String.valueOf(materialId) }));
				// The first moveToNext on a fresh cursor reaches the first row, so at most one row
				// is mapped.
				if(cursor.moveToNext()) {
					bean = new MaterialBean();
					bean.setId(cursor.getInt("id"));
					bean.setServerId(cursor.getInt("serverId"));
					bean.setName(cursor.getString("name"));
					bean.setType(cursor.getInt("type"));
					bean.setClientPath(cursor.getString("clientPath"));
					bean.setServerPath(cursor.getString("serverPath"));
					bean.setVideoPreview(cursor.getString("videoPreview"));
					bean.setServerVideoPreview(cursor.getString("serverVideoPreview"));
					bean.setWidth(cursor.getInt("width"));
					bean.setHeight(cursor.getInt("height"));
					bean.setTextContent(cursor.getString("textContent"));
					bean.setAddress(cursor.getString("address"));
					bean.setLength(cursor.getLong("length"));
					bean.setLatitude(cursor.getDouble("latitude"));
					bean.setLongitude(cursor.getDouble("longitude"));
					bean.setCreateTime(cursor.getLong("createTime"));
					bean.setModifyTime(cursor.getLong("modifyTime"));
					bean.setDeleteFlag(cursor.getInt("deleteFlag"));
					bean.setHdFlag(cursor.getInt("hdFlag"));
					SyncMapDao syncMapDao = new SyncMapDao();
					boolean pending = syncMapDao.existsByCid("Material", bean.getId());
					bean.setPending(pending);
				}
		} catch (Exception e) {  
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return bean;
	}
	
	/**
	 * With several live rows for one serverId, only the first returned is mapped.
	 */
	public static MaterialBean findByServerId(int serverId) {
		CursorReader cursor = new CursorReader();
		MaterialBean bean = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
			
			cursor.setCursor(db.rawQuery("select * from Material where  deleteFlag=0 and serverId =?",
					new String[] { String.valueOf(serverId) }));
			if(cursor.moveToNext()) {
				bean = new MaterialBean();
				bean.setId(cursor.getInt("id"));
				bean.setServerId(cursor.getInt("serverId"));
				bean.setName(cursor.getString("name"));
				bean.setType(cursor.getInt("type"));
				bean.setClientPath(cursor.getString("clientPath"));
				bean.setServerPath(cursor.getString("serverPath"));
				bean.setVideoPreview(cursor.getString("videoPreview"));
				bean.setServerVideoPreview(cursor.getString("serverVideoPreview"));
				bean.setWidth(cursor.getInt("width"));
				bean.setHeight(cursor.getInt("height"));
				bean.setTextContent(cursor.getString("textContent"));
				bean.setAddress(cursor.getString("address"));
				bean.setLength(cursor.getLong("length"));
				bean.setLatitude(cursor.getDouble("latitude"));
				bean.setLongitude(cursor.getDouble("longitude"));
				bean.setCreateTime(cursor.getLong("createTime"));
				bean.setModifyTime(cursor.getLong("modifyTime"));
				bean.setDeleteFlag(cursor.getInt("deleteFlag"));
				bean.setHdFlag(cursor.getInt("hdFlag"));
				SyncMapDao syncMapDao = new SyncMapDao();
				boolean pending = syncMapDao.existsByCid("Material", bean.getId());
				bean.setPending(pending);
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return bean;
	}

	/**
	 * page counts from 1, and the offset is (page - 1) * pageSize. For example, page 3 with
	 * pageSize 20 gives limit 20 offset 40, which is rows 41 to 60 in newest-first order.
	 */
	public static List<MaterialBean> queryPage(int type, int page, int pageSize) {
		List<MaterialBean> list = new ArrayList<>();
		CursorReader cursor = new CursorReader();
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
			// type 0 selects every type
			if (type == 0) {
				cursor.setCursor(db.rawQuery("select * from Material where deleteFlag=0  order by createTime desc "
								+ "limit " + pageSize + " " + "offset " + ((page - 1) * pageSize), null));
			} else {
				cursor.setCursor(db.rawQuery("select * from Material " +
								" where deleteFlag=0 and type =? order by createTime desc "
								+"limit " + pageSize + " " + "offset " + ((page - 1) * pageSize),
								new String[] { String.valueOf(type) }));
			}
			while (cursor.moveToNext()) {
				MaterialBean bean = new MaterialBean();
				bean.setId(cursor.getInt("id"));
				bean.setServerId(cursor.getInt("serverId"));
				bean.setName(cursor.getString("name"));
				bean.setType(cursor.getInt("type"));
				bean.setClientPath(cursor.getString("clientPath"));
				bean.setServerPath(cursor.getString("serverPath"));
				bean.setVideoPreview(cursor.getString("videoPreview"));
				bean.setServerVideoPreview(cursor.getString("serverVideoPreview"));
				bean.setWidth(cursor.getInt("width"));
				bean.setHeight(cursor.getInt("height"));
				bean.setTextContent(cursor.getString("textContent"));
				bean.setAddress(cursor.getString("address"));
				bean.setLength(cursor.getLong("length"));
				bean.setLatitude(cursor.getDouble("latitude"));
				bean.setLongitude(cursor.getDouble("longitude"));
				bean.setCreateTime(cursor.getLong("createTime"));
				bean.setModifyTime(cursor.getLong("modifyTime"));
				bean.setDeleteFlag(cursor.getInt("deleteFlag"));
				bean.setHdFlag(cursor.getInt("hdFlag"));
				SyncMapDao syncMapDao = new SyncMapDao();
				boolean pending = syncMapDao.existsByCid("Material", bean.getId());
				bean.setPending(pending);
				list.add(bean);
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Returns the newest createTime among live rows that already carry a server id (serverId above
	 * 0). It returns 0 when there is no such row or the query fails.
	 */
	public static long queryLatestCreateTime() {
		CursorReader cursor = new CursorReader();
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
			String sql = "select createTime from Material where serverId > 0 and deleteFlag = 0 " +
					"ORDER BY createTime DESC LIMIT 0,1;";
			cursor.setCursor(db.rawQuery(sql, null));
			
			if (cursor.moveToNext()) {
				long createTime = cursor.getLong("createTime");
				return createTime;
			}
		} catch (Exception e) {  
			Timber.e(e);
		} finally {
			cursor.close();
		}
		return 0;
	}
	
	/**
	 * Sets the server id on the row with this local id, and returns true only when that row exists
	 * and was updated. Unlike the reads, the where clause here also matches rows marked deleted.
	 */
	public static boolean updateServerId(int id, int serverId) {
		DatabaseManager manager = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = manager.openDatabase();
			
			ContentValues values = new ContentValues();
			values.put("serverId", serverId);
			int count = db.update("Material", values, "id=?",
					new String[] { String.valueOf(id) });
			
			return count > 0;
		} catch (Exception e) {  
			Timber.e(e);
		} finally {
			manager.closeDatabase();
		}
		return false;
	}
}
