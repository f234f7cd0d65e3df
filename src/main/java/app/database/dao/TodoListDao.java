package app.database.dao;

import app.database.DatabaseManager;
import app.util.CollectionUtils;
import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoList;

import java.util.List;

import timber.log.Timber;

/**
 * @description：todoList数据层
 */
public final class TodoListDao {
    /**
     * 写入待办事项清单
     */
    public static int insert(final TodoList todoList) {
        // Holds the new row id, -1 from SQLiteDatabase.insert on failure, or 0 if an exception
        // came first.
        int result = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            // Times of 0 or less are replaced with now on the passed object itself, so the caller
            // sees the values that were stored.
            if (todoList.getCreateTime() <= 0) {
                todoList.setCreateTime(DateUtils3.getCurrentMillis());
            }
            if (todoList.getModifyTime() <= 0) {
                todoList.setModifyTime(DateUtils3.getCurrentMillis());
            }

            ContentValues values = new ContentValues();
            // userId is always written as 0, here and in update.
            values.put("userId", 0);//闪念清单添加用户字段
            values.put("title", todoList.getTitle());
            values.put("noteId", todoList.getNoteId());
            values.put("serverNoteId", todoList.getServerNoteId());//闪念清单添加服务器闪念ID
            values.put("serverId", todoList.getServerId());//闪念清单添加服务器闪念清单ID
            values.put("createTime", todoList.getCreateTime());
            values.put("modifyTime", todoList.getModifyTime());
            result = (int) sqLiteDatabase.insert("TodoList", null, values);
            if (result > 0) {
                List<Todo> todos = todoList.getTodos();
                // getTodos must not be null: a null list throws here, the error is only logged,
                // and the list row already written keeps its returned id.
                for (Todo todo : todos) {
                    todo.setTodoListId(result);
                    todo.setServerTodoListId(todoList.getServerId());
                    todo.setId(TodoDao.insert(todo));
                    if (CollectionUtils.isNotEmpty(todo.getChildren())) {
                        // Only one level of children is written; children of children are not
                        // visited.
                        for (Todo childTodo : todo.getChildren()) {
                            childTodo.setParentId(todo.getId());
                            // The server parent id is taken from the parent object as passed; only
                            // its local id was refreshed by the insert above.
                            childTodo.setServerParentId(todo.getServerId());
                            childTodo.setTodoListId(result);
                            childTodo.setServerTodoListId(todoList.getServerId());
                            TodoDao.insert(childTodo);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据todoList的Id删除待办事项清单
     */
    public static boolean deleteById(int id) {
        boolean result = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            if (sqLiteDatabase.delete("TodoList", "id=?", new String[]{String.valueOf(id)}) > 0) {
                result = true;
            }
            if (result) {
                TodoDao.deleteByTodoListId(id);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据闪念id删除待办事项清单
     */
    public static boolean deleteByNoteId(int noteId) {
        TodoList todoList = getByNoteId(noteId);
        boolean result = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            if (sqLiteDatabase.delete("TodoList", "noteId=?", new String[]{String.valueOf(noteId)}) > 0) {
                result = true;
            }
            if (result) {
                if (todoList != null) {
                    TodoDao.deleteByTodoListId(todoList.getId());
                }

            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }

    public static boolean deleteByNotesId(int noteId) {
        return deleteByNoteId(noteId);
    }

    /**
     * 根据id获取待办事项清单
     */
    public static TodoList getById(int id) {
        TodoList todoList = null;
        // Negative ids return null without a query; 0 is still looked up.
        if (id < 0) {
            return todoList;
        }
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery("select * from TodoList where id = ?;", new String[]{String.valueOf(id)});
            cursorWrapper.wrap(cursor);
            if (cursorWrapper.moveToNext()) {
                todoList = new TodoList();
                todoList.setId(cursorWrapper.getInt("id"));
                todoList.setServerId(cursorWrapper.getInt("serverId"));
                todoList.setTitle(cursorWrapper.getString("title"));
                todoList.setNoteId(cursorWrapper.getInt("noteId"));
                todoList.setServerNoteId(cursorWrapper.getInt("serverNoteId"));
                todoList.setCreateTime(cursorWrapper.getLong("createTime"));
                todoList.setModifyTime(cursorWrapper.getLong("modifyTime"));
            }
        } catch (Exception e) {
            // Read errors go to printStackTrace rather than Timber.
            e.printStackTrace();

        } finally {
            cursorWrapper.close();
        }
        if (todoList != null) {
            todoList.setTodos(TodoDao.getByTodoListId(todoList.getId()));
        }
        return todoList;
    }

    public static TodoList findById(int id) {
        return getById(id);
    }

    /**
     * 根据闪念id获取待办事项清单
     */
    public static TodoList getByNoteId(int noteId) {
        TodoList todoList = null;
        // Same rule as getById: negative note ids return null without a query.
        if (noteId < 0) {
            return todoList;
        }
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery("select * from TodoList where noteId = ?;", new String[]{String.valueOf(noteId)});
            cursorWrapper.wrap(cursor);
            if (cursorWrapper.moveToNext()) {
                todoList = new TodoList();
                todoList.setId(cursorWrapper.getInt("id"));
                todoList.setServerId(cursorWrapper.getInt("serverId"));
                todoList.setTitle(cursorWrapper.getString("title"));
                todoList.setNoteId(cursorWrapper.getInt("noteId"));
                todoList.setServerNoteId(cursorWrapper.getInt("serverNoteId"));
                todoList.setCreateTime(cursorWrapper.getLong("createTime"));
                todoList.setModifyTime(cursorWrapper.getLong("modifyTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cursorWrapper.close();
        }
        if (todoList != null) {
            todoList.setTodos(TodoDao.getByTodoListId(todoList.getId()));
        }
        return todoList;
    }

    /**
     * Tells update whether a row already carries this server id. Ids of 0 or less never count, so
     * lists the server does not know yet are always updated by local id.
     */
    private static boolean existsByServerId(final int serverId) {
        if (serverId <= 0) {
            return false;
        }
        boolean exists = false;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery("SELECT id FROM TodoList WHERE serverId = ?;", new String[]{String.valueOf(serverId)});
            cursorWrapper.wrap(cursor);
            if (cursorWrapper.moveToNext() && cursorWrapper.getInt("id") > 0) {
                exists = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return exists;
    }

    /**
     * 修改待办事项清单
     */
    public static boolean update(final TodoList todoList) {
        boolean result = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            // createTime is filled on the object only; it is not among the columns written below.
            if (todoList.getCreateTime() <= 0) {
                todoList.setCreateTime(DateUtils3.getCurrentMillis());
            }

            // modifyTime is always replaced with now, even when the caller supplied one, unlike
            // insert.
            todoList.setModifyTime(DateUtils3.getCurrentMillis());

            ContentValues values = new ContentValues();
            values.put("userId", 0);//闪念清单添加用户字段
            values.put("title", todoList.getTitle());
            values.put("noteId", todoList.getNoteId());
            values.put("serverNoteId", todoList.getServerNoteId());//闪念清单添加服务器闪念ID
            values.put("serverId", todoList.getServerId());//闪念清单添加服务器闪念清单ID
            values.put("modifyTime", todoList.getModifyTime());

            // 已有相同serverId的记录时按serverId更新，否则按id更新
            boolean byServerId = existsByServerId(todoList.getServerId());
            int count = sqLiteDatabase.update("TodoList", values, byServerId ? "serverId=?" : "id=?", new String[]{String.valueOf(byServerId ? todoList.getServerId() : todoList.getId())});
            if (count > 0) {
                result = true;
            }
            if (result) {
                // getTodos must not be null once the row is updated; a null list throws, the error
                // is logged and true is still returned.
                List<Todo> newTodos = todoList.getTodos();
                List<Todo> oldTodos = TodoDao.getByTodoListId(todoList.getId());
                if (CollectionUtils.isNotEmpty(oldTodos)) {
                    for (Todo oldTodo : oldTodos) {
                        boolean unmatched = true;
                        for (Todo newTodo : newTodos) {
                            if (oldTodo.getServerId() > 0 && newTodo.getServerId() > 0 && oldTodo.getServerId() == newTodo.getServerId() || oldTodo.getId() == newTodo.getId()) {
                                unmatched = false;
                                newTodo.setId(oldTodo.getId());
                                newTodo.setTodoListId(todoList.getId());
                                newTodo.setServerTodoListId(todoList.getServerId());
                                // Children are reconciled only when the parent update reports
                                // success; otherwise they stay as stored.
                                if (TodoDao.update(newTodo)) {
                                    if (CollectionUtils.isNotEmpty(oldTodo.getChildren())) {
                                        if (CollectionUtils.isNotEmpty(newTodo.getChildren())) {
                                            // Stored children with no incoming match are deleted.
                                            // Matched ones are updated and keep the stored parent
                                            // id; only their local list id is refreshed, not their
                                            // server ids.
                                            for (Todo oldChildTodo : oldTodo.getChildren()) {
                                                boolean childUnmatched = true;
                                                for (Todo newChildTodo : newTodo.getChildren()) {
                                                    if (oldChildTodo.getServerId() > 0 && newChildTodo.getServerId() > 0 && oldChildTodo.getServerId() == newChildTodo.getServerId() || oldChildTodo.getId() == newChildTodo.getId()) {
                                                        childUnmatched = false;
                                                        newChildTodo.setId(oldChildTodo.getId());
                                                        newChildTodo.setParentId(oldChildTodo.getParentId());
                                                        newChildTodo.setTodoListId(todoList.getId());
                                                        TodoDao.update(newChildTodo);
                                                        break;
                                                    }
                                                }
                                                if (childUnmatched) {
                                                    TodoDao.deleteById(oldChildTodo.getId());
                                                }
                                            }
                                            // Incoming children with no stored match are inserted
                                            // under the parent, whose id is now the stored one.
                                            for (Todo newChildTodo : newTodo.getChildren()) {
                                                boolean childUnmatched = true;
                                                for (Todo oldChildTodo : oldTodo.getChildren()) {
                                                    if (oldChildTodo.getServerId() > 0 && newChildTodo.getServerId() > 0 && oldChildTodo.getServerId() == newChildTodo.getServerId() || oldChildTodo.getId() == newChildTodo.getId()) {
                                                        childUnmatched = false;
                                                        break;
                                                    }
                                                }
                                                if (childUnmatched) {
                                                    newChildTodo.setParentId(newTodo.getId());
                                                    newChildTodo.setServerParentId(newTodo.getServerId());
                                                    newChildTodo.setTodoListId(todoList.getId());
                                                    newChildTodo.setServerTodoListId(todoList.getServerId());
                                                    TodoDao.insert(newChildTodo);
                                                }
                                            }
                                        } else {
                                            // The incoming parent has no children, so all stored
                                            // children of this parent are removed.
                                            TodoDao.deleteByParentId(oldTodo.getId());
                                        }
                                    } else {
                                        // The stored parent had no children, so every incoming
                                        // child is inserted as new.
                                        if (CollectionUtils.isNotEmpty(newTodo.getChildren())) {
                                            for (Todo newChildTodo : newTodo.getChildren()) {
                                                newChildTodo.setParentId(newTodo.getId());
                                                newChildTodo.setServerParentId(newTodo.getServerId());
                                                newChildTodo.setTodoListId(todoList.getId());
                                                newChildTodo.setServerTodoListId(todoList.getServerId());

                                                TodoDao.insert(newChildTodo);
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // Children are deleted before their parent.
                        if (unmatched) {
                            if (CollectionUtils.isNotEmpty(oldTodo.getChildren())) {
                                for (Todo childTodo : oldTodo.getChildren()) {
                                    TodoDao.deleteById(childTodo.getId());
                                }
                            }
                            TodoDao.deleteById(oldTodo.getId());
                        }

                    }
                    for (Todo newTodo : newTodos) {
                        boolean unmatched = true;
                        for (Todo oldTodo : oldTodos) {
                            if (oldTodo.getServerId() > 0 && newTodo.getServerId() > 0 && oldTodo.getServerId() == newTodo.getServerId()
                                    || oldTodo.getId() == newTodo.getId()) {
                                unmatched = false;
                                break;
                            }
                        }
                        if (unmatched) {
                            newTodo.setTodoListId(todoList.getId());
                            newTodo.setServerTodoListId(todoList.getServerId());
                            // The new local id is needed as the parent id of the children below.
                            newTodo.setId(TodoDao.insert(newTodo));
                            if (CollectionUtils.isNotEmpty(newTodo.getChildren())) {
                                for (Todo newChildTodo : newTodo.getChildren()) {
                                    newChildTodo.setParentId(newTodo.getId());
                                    newChildTodo.setServerParentId(newTodo.getServerId());
                                    newChildTodo.setTodoListId(todoList.getId());
                                    newChildTodo.setServerTodoListId(todoList.getServerId());
                                    TodoDao.insert(newChildTodo);
                                }
                            }
                        }
                    }

                } else {
                    for (Todo newTodo : newTodos) {
                        newTodo.setTodoListId(todoList.getId());
                        newTodo.setServerTodoListId(todoList.getServerId());
                        newTodo.setId(TodoDao.insert(newTodo));
                        if (CollectionUtils.isNotEmpty(newTodo.getChildren())) {
                            for (Todo newChildTodo : newTodo.getChildren()) {
                                newChildTodo.setParentId(newTodo.getId());
                                newChildTodo.setServerParentId(newTodo.getServerId());
                                newChildTodo.setTodoListId(todoList.getId());
                                newChildTodo.setServerTodoListId(todoList.getServerId());
                                TodoDao.insert(newChildTodo);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.closeDatabase();
        }
        return result;
    }
}
