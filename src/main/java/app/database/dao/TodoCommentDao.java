package app.database.dao;

import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.todolist.model.TodoComment;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * 离线待办评论数据库操作对象类
 */
public final class TodoCommentDao {

    /**
     * Fills the comment's times on the passed object before writing, so the caller sees the stored
     * values. It returns the new row id cast to int: 0 if an exception is thrown and -1 if SQLite
     * reports a failed insert. The generated id is not set on the comment.
     */
    public static int insertComment(TodoComment comment) {
        DatabaseManager instance = DatabaseManager.getInstance();
        long id = 0;
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            if (0 >= comment.getCreateTime()) {
                comment.setCreateTime(DateUtils3.getCurrentMillis());
            }
            if (0 >= comment.getModifyTime()) {
                comment.setModifyTime(DateUtils3.getCurrentMillis());
            }
            ContentValues values = new ContentValues();
            values.put("content", comment.getContent()); //评论的内容
            values.put("todoId", comment.getTodoId()); // 本地待办ID
            values.put("serverTodoId", comment.getServerTodoId()); // 服务器待办ID
            values.put("serverId", comment.getServerId()); // 服务器评论ID
            values.put("createTime", comment.getCreateTime()); // 创建时间
            values.put("modifyTime", comment.getModifyTime()); // 修改时间
            id = db.insert("TodoComment", null, values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            instance.release();
        }
        return (int) id;
    }

    /**
     * Returns true only when a row with this id existed and was removed.
     */
    public static boolean deleteComment(int id) {
        boolean result = false;
        DatabaseManager instance = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            if (db.delete("TodoComment", "id=?", new String[]{String.valueOf(id)}) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            instance.release();
        }
        return result;
    }

    public static boolean deleteByTodoId(int todoId) {
        boolean result = false;
        DatabaseManager instance = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            if (db.delete("TodoComment", "todoId=?", new String[]{String.valueOf(todoId)}) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            instance.release();
        }
        return result;
    }

    private static boolean existsByServerId(int serverId) {
        // A serverId of zero or less returns false without querying, so updateComment then falls
        // back to matching by local id.
        if (0 >= serverId) {
            return false;
        }
        boolean exists = false;
        CursorWrapper cursor = new CursorWrapper();
        try {
            String sql = "SELECT id FROM TodoComment WHERE serverId = ?;";
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext()) {
                // Only the first matching row is checked, and it counts as existing only when its
                // id is positive.
                if (0 < cursor.getInt("id")) {
                    exists = true;
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }
        return exists;
    }

    /**
     * Returns the comments in the order the query yields them. On error the exception is printed
     * with printStackTrace rather than Timber, and the rows mapped so far are returned.
     */
    public static List<TodoComment> getCommentsByTodoId(int todoId) {
        List<TodoComment> dataList = new ArrayList<>();
        CursorWrapper cursor = new CursorWrapper();
        try {
            String sql = "select * from TodoComment where todoId = ?;";
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, new String[]{String.valueOf(todoId)}));
            while (cursor.moveToNext()) {
                TodoComment entity = new TodoComment();
                entity.setId(cursor.getInt("id"));
                entity.setServerId(cursor.getInt("serverId"));
                entity.setContent(cursor.getString("content"));
                entity.setTodoId(cursor.getInt("todoId"));
                entity.setServerTodoId(cursor.getInt("serverTodoId"));
                entity.setCreateTime(cursor.getLong("createTime"));
                entity.setModifyTime(cursor.getLong("modifyTime"));
                dataList.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return dataList;
    }

    public static boolean updateComment(TodoComment comment) {
        boolean result = false;
        DatabaseManager instance = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            if (0 >= comment.getCreateTime()) {
                comment.setCreateTime(DateUtils3.getCurrentMillis());
            }
            // modifyTime is always overwritten with the current time here, unlike insertComment,
            // which keeps a positive value.
            comment.setModifyTime(DateUtils3.getCurrentMillis());
            ContentValues values = new ContentValues();
            values.put("content", comment.getContent()); //评论的内容
            values.put("todoId", comment.getTodoId()); // 本地待办ID
            values.put("serverTodoId", comment.getServerTodoId()); // 服务器待办ID
            values.put("serverId", comment.getServerId()); // 服务器评论ID
            values.put("createTime", comment.getCreateTime()); // 创建时间
            values.put("modifyTime", comment.getModifyTime()); // 修改时间
            int id = comment.getId();
            String whereClause = "id=?";
            // For example, take a comment with id 12 and serverId 340. If any row already has
            // serverId 340, every such row is updated, even one whose local id is not 12.
            // Otherwise the row with id 12 is updated.
            if (existsByServerId(comment.getServerId())) {
                id = comment.getServerId();
                whereClause = "serverId=?";
            }
            // Returns true when at least one row was changed.
            if (db.update("TodoComment", values, whereClause, new String[]{String.valueOf(id)}) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            instance.release();
        }
        return result;
    }

}
