/*
 * Reads and writes rows of the SQLite NoteBook table, mapping each row to and from a NoteBook
 * object. Every method takes the shared DatabaseManager instance, opens a readable or writable
 * database, runs its statement and catches any exception. Failures therefore show up only as
 * false, 0, null or an empty or partial list, never as thrown errors. Write methods close the
 * database in a finally block, while read methods close only their cursor. Deleting a notebook or
 * changing its server id also calls NotesNoteBookDao, so the note-to-notebook link rows follow the
 * change.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorHelper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.notebook.model.NoteBook;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NoteBookDao {

	/**
	 * 根据id删除记事本
	 */
	public boolean deleteById(int id) {
		DatabaseManager dm = DatabaseManager.getInstance();
		// Stays false when no row has this id or when the delete throws, and in both cases the
		// link cleanup below is skipped.
		boolean result = false;
		try {
			SQLiteDatabase db = dm.openWritableDatabase();
			int count = db.delete("NoteBook", "id=?",
					new String[]{String.valueOf(id)});
			if (count > 0) {
				result = true;
			}

			// Link rows are removed only after the notebook row is really gone, so a delete that
			// matches nothing or fails leaves the notes' notebook links intact.
			if (result) {
				NotesNoteBookDao.deleteByNoteBookId(id);
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dm.closeDatabase();
		}
		return result;
	}

	/**
	 * 插入记事本
	 */
	public int insert(NoteBook item) {
		DatabaseManager dm = DatabaseManager.getInstance();
		// Returned as 0 when an exception is caught. SQLiteDatabase.insert itself reports a failed
		// insert as -1, so callers see 0 or -1 for failure and the new row ID otherwise.
		int id = 0;
		try {
			SQLiteDatabase db = dm.openWritableDatabase();

			// Zero or negative timestamps count as unset and are replaced with the current time.
			// The caller's item is changed in place, so afterwards it carries the stored values.
			if (item.getCreateTime() <= 0) {
				item.setCreateTime(DateUtils3.now());
			}
			if (item.getModifyTime() <= 0) {
				item.setModifyTime(DateUtils3.now());
			}
			ContentValues cv = new ContentValues();
			cv.put("serverId", item.getServerId());
			// userId is always stored as 0 whatever the item holds, and id is left out so SQLite
			// assigns it.
			cv.put("userId", 0);
			cv.put("name", item.getName());
			cv.put("systemCover", item.getSystemCover());
			cv.put("customCover", item.getCustomCover());
			cv.put("serverCustomCover", item.getServerCustomCover());
			cv.put("open", item.getOpen());
			cv.put("readPassword", item.getReadPassword());
			cv.put("orderBy", item.getOrderBy());
			cv.put("defaultBook", item.getDefaultBook());
			cv.put("bookType", item.getBookType());
			cv.put("createTime", item.getCreateTime());
			cv.put("modifyTime", item.getModifyTime());

			// The long row ID is narrowed to int for the return value.
			id = (int) db.insert("NoteBook", null, cv);
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dm.closeDatabase();
		}
		return id;
	}

	/**
	 * 更新记事本
	 */
	public boolean update(NoteBook item) {
		DatabaseManager dm = DatabaseManager.getInstance();
		boolean result = false;
		try {
			SQLiteDatabase db = dm.openWritableDatabase();

			// createTime gets the same backfill as in insert, but modifyTime is always reset to
			// now here, overwriting whatever the caller set; both changes are written back into
			// item.
			if (item.getCreateTime() <= 0) {
				item.setCreateTime(DateUtils3.now());
			}
			item.setModifyTime(DateUtils3.now());

			// userId is not put, so the matched row keeps its stored userId.
			ContentValues cv = new ContentValues();
			cv.put("serverId", item.getServerId());
			cv.put("name", item.getName());
			cv.put("systemCover", item.getSystemCover());
			cv.put("customCover", item.getCustomCover());
			cv.put("serverCustomCover", item.getServerCustomCover());
			cv.put("open", item.getOpen());
			cv.put("readPassword", item.getReadPassword());
			cv.put("orderBy", item.getOrderBy());
			cv.put("defaultBook", item.getDefaultBook());
			cv.put("bookType", item.getBookType());
			cv.put("createTime", item.getCreateTime());
			cv.put("modifyTime", item.getModifyTime());

			// A positive serverId takes priority as the row key. Example: serverId 0 and id 7 give
			// id=? with argument 7, while serverId 42 gives serverId=? with 42 and ignores the
			// local id.
			String where = null;
			int id = 0;
			if (item.getServerId() > 0) {
				where = "serverId=?";
				id = item.getServerId();
			} else {
				where = "id=?";
				id = item.getId();
			}
			int count = db.update("NoteBook", cv, where,
					new String[]{String.valueOf(id)});
			// True once at least one row matched; with the serverId key, several rows are changed
			// if several share that serverId.
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dm.closeDatabase();
		}
		return result;
	}

	/**
	 * 更新记事本
	 */
	public boolean updateDefault(NoteBook item) {
		DatabaseManager dm = DatabaseManager.getInstance();
		boolean result = false;
		try {
			SQLiteDatabase db = dm.openWritableDatabase();

			// Same timestamp handling as update, with the item changed in place.
			if (item.getCreateTime() <= 0) {
				item.setCreateTime(DateUtils3.now());
			}
			item.setModifyTime(DateUtils3.now());

			ContentValues cv = new ContentValues();
			cv.put("serverId", item.getServerId());
			cv.put("name", item.getName());
			cv.put("systemCover", item.getSystemCover());
			cv.put("customCover", item.getCustomCover());
			cv.put("serverCustomCover", item.getServerCustomCover());
			cv.put("open", item.getOpen());
			cv.put("readPassword", item.getReadPassword());
			cv.put("orderBy", item.getOrderBy());
			cv.put("defaultBook", item.getDefaultBook());
			cv.put("bookType", item.getBookType());
			cv.put("createTime", item.getCreateTime());
			cv.put("modifyTime", item.getModifyTime());

			// The target row is found by its default flag and type, not by id or serverId, and the
			// item's own id plays no part. The item's serverId, name and other values are
			// therefore written into every default notebook of that type.
			String where = "defaultBook=1 and bookType=?";

			int bookType = item.getBookType();

			int count = db.update("NoteBook", cv, where,
					new String[]{String.valueOf(bookType)});
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dm.closeDatabase();
		}
		return result;
	}

	/**
	 * 获取所有的小本
	 */
	public List<NoteBook> getAllNoteBooks() {
		// Returned even on failure, so an exception yields an empty or partly filled list.
		List<NoteBook> lstItems = new ArrayList<NoteBook>();
		CursorHelper crs = null;
		DatabaseManager dm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dm.openReadableDatabase();
			// 按所含笔记的最近更新时间排序，其次按小本的修改时间
			String sql = "SELECT NB.*,(SELECT n.UpdateTime FROM Notes n LEFT JOIN Notes_NoteBook nnb ON n.NotesID = nnb.noteId WHERE nnb.noteBookId = NB.id ORDER BY n.UpdateTime DESC LIMIT 1) AS newTime FROM NoteBook NB ORDER BY newTime DESC,NB.modifyTime DESC;";

			// The subquery's WHERE on nnb.noteBookId drops unlinked notes, so a notebook with no
			// notes gets a NULL newTime. SQLite sorts NULL below every value, so in DESC order
			// such notebooks come last, ordered among themselves by modifyTime. newTime only
			// drives the sort and is not copied into the NoteBook.
			crs = new CursorHelper(db.rawQuery(sql, null));
			while (crs.moveToNext()) {
				NoteBook item = new NoteBook();
				item.setId(crs.getInt("id"));
				item.setServerId(crs.getInt("serverId"));
				item.setName(crs.getString("name"));
				item.setSystemCover(crs.getString("systemCover"));
				item.setCustomCover(crs.getString("customCover"));
				item.setServerCustomCover(crs.getString("serverCustomCover"));
				item.setOpen(crs.getInt("open"));
				item.setReadPassword(crs.getInt("readPassword"));
				item.setOrderBy(crs.getInt("orderBy"));
				item.setDefaultBook(crs.getInt("defaultBook"));
				item.setBookType(crs.getInt("bookType"));
				item.setCreateTime(crs.getLong("createTime"));
				item.setModifyTime(crs.getLong("modifyTime"));
				lstItems.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (crs != null) {
				crs.close();
			}
		}
		return lstItems;
	}

	/**
	 * 根据id获取小本
	 */
	public NoteBook getById(int id) {
		// Created before the query and given its cursor later, so the finally block always has a
		// non-null wrapper to close even if the query throws.
		CursorHelper cursorWrapper = new CursorHelper();
		NoteBook item = null;
		DatabaseManager dm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dm.openReadableDatabase();
			// Only the first row is mapped, so with several matches the most recently modified one
			// wins; null is returned when none match.
			Cursor cursor = db.query("NoteBook",
					new String[]{"*"}, "id = ?",
					new String[]{String.valueOf(id)}, null, null, "modifyTime desc");
			cursorWrapper.setCursor(cursor);

			if (cursorWrapper.moveToNext()) {
				item = new NoteBook();
				item.setId(cursorWrapper.getInt("id"));
				item.setServerId(cursorWrapper.getInt("serverId"));
				item.setName(cursorWrapper.getString("name"));
				item.setSystemCover(cursorWrapper.getString("systemCover"));
				item.setCustomCover(cursorWrapper.getString("customCover"));
				item.setServerCustomCover(cursorWrapper.getString("serverCustomCover"));
				item.setOpen(cursorWrapper.getInt("open"));
				item.setReadPassword(cursorWrapper.getInt("readPassword"));
				item.setOrderBy(cursorWrapper.getInt("orderBy"));
				item.setDefaultBook(cursorWrapper.getInt("defaultBook"));
				item.setBookType(cursorWrapper.getInt("bookType"));
				item.setCreateTime(cursorWrapper.getLong("createTime"));
				item.setModifyTime(cursorWrapper.getLong("modifyTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorWrapper.close();
		}
		return item;
	}

	/**
	 * Delegates to getById with identical behaviour, including the null result.
	 */
	public NoteBook getNoteBook(int id) {
	    return getById(id);
	}

	/**
	 * Delegates to getById with identical behaviour, including the null result.
	 */
	public NoteBook findById(int id) {
	    return getById(id);
	}

	/**
	 * 根据name获取小本
	 */
	public NoteBook getByName(String name) {
		CursorHelper cursorWrapper = new CursorHelper();
		NoteBook item = null;
		DatabaseManager dm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dm.openReadableDatabase();
			// String.valueOf turns a null name into the text "null", so a null argument looks for
			// a notebook literally named that rather than one with a NULL name. When several
			// notebooks share a name, the most recently modified one is returned.
			Cursor cursor = db.query("NoteBook",
					new String[]{"*"}, "name = ?",
					new String[]{String.valueOf(name)}, null, null, "modifyTime desc");
			cursorWrapper.setCursor(cursor);

			if (cursorWrapper.moveToNext()) {
				item = new NoteBook();
				item.setId(cursorWrapper.getInt("id"));
				item.setServerId(cursorWrapper.getInt("serverId"));
				item.setName(cursorWrapper.getString("name"));
				item.setSystemCover(cursorWrapper.getString("systemCover"));
				item.setCustomCover(cursorWrapper.getString("customCover"));
				item.setServerCustomCover(cursorWrapper.getString("serverCustomCover"));
				item.setOpen(cursorWrapper.getInt("open"));
				item.setReadPassword(cursorWrapper.getInt("readPassword"));
				item.setOrderBy(cursorWrapper.getInt("orderBy"));
				item.setDefaultBook(cursorWrapper.getInt("defaultBook"));
				item.setBookType(cursorWrapper.getInt("bookType"));
				item.setCreateTime(cursorWrapper.getLong("createTime"));
				item.setModifyTime(cursorWrapper.getLong("modifyTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorWrapper.close();
		}
		return item;
	}

	/**
	 * 根据serverId获取小本
	 */
	public NoteBook getByServerId(int serverId) {
		CursorHelper cursorWrapper = new CursorHelper();
		NoteBook item = null;
		DatabaseManager dm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dm.openReadableDatabase();
			// A serverId of 0 is also a valid lookup here; it returns the most recently modified
			// row whose serverId is 0, a value that update does not use as a key.
			Cursor cursor = db.query("NoteBook",
					new String[]{"*"}, "serverId = ?",
					new String[]{String.valueOf(serverId)}, null, null, "modifyTime desc");
			cursorWrapper.setCursor(cursor);

			if (cursorWrapper.moveToNext()) {
				item = new NoteBook();
				item.setId(cursorWrapper.getInt("id"));
				item.setServerId(cursorWrapper.getInt("serverId"));
				item.setName(cursorWrapper.getString("name"));
				item.setSystemCover(cursorWrapper.getString("systemCover"));
				item.setCustomCover(cursorWrapper.getString("customCover"));
				item.setServerCustomCover(cursorWrapper.getString("serverCustomCover"));
				item.setOpen(cursorWrapper.getInt("open"));
				item.setReadPassword(cursorWrapper.getInt("readPassword"));
				item.setOrderBy(cursorWrapper.getInt("orderBy"));
				item.setDefaultBook(cursorWrapper.getInt("defaultBook"));
				item.setBookType(cursorWrapper.getInt("bookType"));
				item.setCreateTime(cursorWrapper.getLong("createTime"));
				item.setModifyTime(cursorWrapper.getLong("modifyTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorWrapper.close();
		}
		return item;
	}

	/**
	 * Delegates to getByServerId with identical behaviour.
	 */
	public NoteBook findByServerId(int serverId) {
	    return getByServerId(serverId);
	}

	/**
	 * 根据类型获取默认小本
	 */
	public NoteBook getDefaultByType(int type) {
		CursorHelper cursorWrapper = new CursorHelper();
		NoteBook item = null;
		DatabaseManager dm = DatabaseManager.getInstance();
		try {
			SQLiteDatabase db = dm.openReadableDatabase();
			// If more than one notebook of this type is flagged default, the newest by modifyTime
			// is returned; null when the type has none.
			Cursor cursor = db.query("NoteBook",
					new String[]{"*"}, "bookType = ? AND defaultBook = 1 ",
					new String[]{String.valueOf(type)}, null, null, "modifyTime desc");
			cursorWrapper.setCursor(cursor);

			if (cursorWrapper.moveToNext()) {
				item = new NoteBook();
				item.setId(cursorWrapper.getInt("id"));
				item.setServerId(cursorWrapper.getInt("serverId"));
				item.setName(cursorWrapper.getString("name"));
				item.setSystemCover(cursorWrapper.getString("systemCover"));
				item.setCustomCover(cursorWrapper.getString("customCover"));
				item.setServerCustomCover(cursorWrapper.getString("serverCustomCover"));
				item.setOpen(cursorWrapper.getInt("open"));
				item.setReadPassword(cursorWrapper.getInt("readPassword"));
				item.setOrderBy(cursorWrapper.getInt("orderBy"));
				item.setDefaultBook(cursorWrapper.getInt("defaultBook"));
				item.setBookType(cursorWrapper.getInt("bookType"));
				item.setCreateTime(cursorWrapper.getLong("createTime"));
				item.setModifyTime(cursorWrapper.getLong("modifyTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorWrapper.close();
		}
		return item;
	}

	/**
	 * 根据id更新serverId
	 */
	public boolean updateServerId(int id, int serverId) {
		DatabaseManager dm = DatabaseManager.getInstance();
		boolean result = false;
		try {
			SQLiteDatabase db = dm.openWritableDatabase();

			// Only serverId changes; modifyTime is left alone, so this does not move the notebook
			// in the modifyTime ordering used by the read methods.
			ContentValues cv = new ContentValues();
			cv.put("serverId", serverId);

			String where = "id=?";
			int count = db.update("NoteBook", cv, where,
					new String[]{String.valueOf(id)});
			// The link rows are updated next whether or not a NoteBook row matched, and the
			// returned flag reflects only the NoteBook update.
			if (count > 0) {
				result = true;
			}

			// update notesnotebook
			NotesNoteBookDao.updateServerNoteBookId(id, serverId);
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			dm.closeDatabase();
		}
		return result;
	}

	/**
	 * 根据serverId获取本地id
	 */
	public int getIdByServerId(int serverId) {
		CursorHelper crs = null;
		DatabaseManager dm = DatabaseManager.getInstance();
		// 0 is returned both when no row has this serverId and when the query fails. With several
		// matches, the first row SQLite returns is used, since the query has no ORDER BY.
		int result = 0;
		try {
			SQLiteDatabase db = dm.openReadableDatabase();
			String sql = "select id from NoteBook where serverId=?;";
			crs = new CursorHelper(db.rawQuery(sql,
					new String[]{String.valueOf(serverId)}));
			if (crs.moveToNext()) {
				result = crs.getInt("id");
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (crs != null) {
				crs.close();
			}
		}
		return result;
	}
}
