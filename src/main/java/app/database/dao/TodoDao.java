package app.database.dao;

import app.database.DatabaseManager;
import app.util.CollectionUtils;
import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoComment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public final class TodoDao {

    public static int insert(Todo todo) {
        int todoId = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            if (todo.getCreateTime() <= 0) {
                todo.setCreateTime(DateUtils3.getCurrentMillis());
            }
            if (todo.getModifyTime() <= 0) {
                todo.setModifyTime(DateUtils3.getCurrentMillis());
            }

            ContentValues values = new ContentValues();
            values.put("serverId", todo.getServerId());
            values.put("parentId", todo.getParentId());
            values.put("serverParentId", todo.getServerParentId());
            values.put("todoListId", todo.getTodoListId());
            values.put("serverTodoListId", todo.getServerTodoListId());
            values.put("voiceFileName", todo.getVoiceFileName());
            values.put("serverVoiceFileName", todo.getServerVoiceFileName());
            values.put("voiceDuration", todo.getVoiceDuration());
            values.put("content", todo.getContent());
            values.put("normalDateTime", todo.getNormalDateTime());
            values.put("normalType", todo.getNormalType());
            values.put("customDateTime", todo.getCustomDateTime());
            values.put("fontName", todo.getFontName());
            values.put("textColor", todo.getTextColor());
            values.put("priorityLevel", todo.getPriorityLevel());
            values.put("status", todo.getStatus());
            values.put("createTime", todo.getCreateTime());
            values.put("modifyTime", todo.getModifyTime());

            todoId = (int) db.insert("Todo", null, values);
            // Comments are written only once a positive id exists, since each one must point at
            // the new row.
            if (todoId > 0) {
                List<TodoComment> todoCommentList = todo.getTodoComments();
                if (CollectionUtils.isNotEmpty(todoCommentList)) {
                    for (TodoComment todoComment : todoCommentList) {
                        todoComment.setTodoId(todoId);
                        todoComment.setServerTodoId(todo.getServerId());
                        TodoCommentDao.insertComment(todoComment);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return todoId;
    }

    public static boolean deleteById(int todoId) {
        boolean isDeleted = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            int rows = db.delete("Todo", "id=?", new String[]{String.valueOf(todoId)});
            isDeleted = rows > 0;
            if (isDeleted) {
                TodoCommentDao.deleteByTodoId(todoId);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return isDeleted;
    }

    public static boolean deleteByParentId(int parentId) {
        boolean isDeleted = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            db.execSQL("delete from TodoComment where todoId in (select id from Todo where parentId=?);", new String[]{String.valueOf(parentId)});
            int rows = db.delete("Todo", "parentId=?", new String[]{String.valueOf(parentId)});
            // True when at least one child row was removed; a parent with no children gives false.
            isDeleted = rows > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return isDeleted;
    }

    public static boolean deleteByTodoListId(int todoListId) {
        boolean result = true;
        DatabaseManager dm = DatabaseManager.getInstance();
        SQLiteDatabase db = dm.getWritableDatabase();
        String[] args = new String[]{String.valueOf(todoListId)};
        try {
            db.beginTransaction();
            final String deleteCommentsSql = "delete from TodoComment where todoId in (select id from Todo where todoListId=?);";//删除待办评论
            db.execSQL(deleteCommentsSql, args);
            final String deleteTodosSql = "delete from Todo where todoListId=?;";//删除待办
            db.execSQL(deleteTodosSql, args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls both deletes back.
            db.endTransaction();
            dm.close();
        }
        return result;
    }

    public static List<Todo> getAll() {
        List<Todo> list = new ArrayList<>();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "select * from Todo;";
            String[] args = new String[]{};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            while (cursorWrapper.moveToNext()) {
                Todo model = new Todo();
                model.setId(cursorWrapper.getInt("id"));
                model.setServerId(cursorWrapper.getInt("serverId"));
                model.setParentId(cursorWrapper.getInt("parentId"));
                model.setServerParentId(cursorWrapper.getInt("serverParentId"));
                model.setTodoListId(cursorWrapper.getInt("todoListId"));
                model.setServerTodoListId(cursorWrapper.getInt("serverTodoListId"));
                model.setVoiceFileName(cursorWrapper.getString("voiceFileName"));
                model.setServerVoiceFileName(cursorWrapper.getString("serverVoiceFileName"));
                model.setVoiceDuration(cursorWrapper.getLong("voiceDuration"));
                model.setContent(cursorWrapper.getString("content"));
                model.setNormalDateTime(cursorWrapper.getLong("normalDateTime"));
                model.setNormalType(cursorWrapper.getInt("normalType"));
                model.setCustomDateTime(cursorWrapper.getLong("customDateTime"));
                model.setFontName(cursorWrapper.getString("fontName"));
                model.setTextColor(cursorWrapper.getString("textColor"));
                model.setPriorityLevel(cursorWrapper.getInt("priorityLevel"));
                model.setStatus(cursorWrapper.getInt("status"));
                model.setCreateTime(cursorWrapper.getLong("createTime"));
                model.setModifyTime(cursorWrapper.getLong("modifyTime"));

                list.add(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return list;
    }

    /**
     * 依据id查找是否存在（serverId必须大于0）
     *
     * @param serverId 服务器Id
     * @return 结果、是否存在数据库中
     */
    private static boolean existsByServerId(int serverId) {
        // Used by update to pick its match column; a failed read counts as not found, which sends
        // update to the id match.
        if (serverId <= 0) return false;
        boolean exists = false;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "SELECT id FROM Todo WHERE serverId = ?;";
            String[] args = new String[]{String.valueOf(serverId)};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            if (cursorWrapper.moveToNext()) {
                exists = cursorWrapper.getInt("id") > 0;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return exists;
    }

    /**
     * 根据清单Id获取其下的待办（根事项在集合中，子事项挂在其父事项下）
     *
     * @param todoListId 待办清单id
     * @return 待办信息集合
     */
    public static List<Todo> getByTodoListId(int todoListId) {
        List<Todo> list = new ArrayList<>();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            // Sorting by parentId puts roots, which have parentId 0, ahead of children whose
            // parentId is a positive row id, so each root is already in the list when its children
            // are read.
            String sql = "select * from Todo where todoListId = ? order by parentId asc;";
            String[] args = new String[]{String.valueOf(todoListId)};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            while (cursorWrapper.moveToNext()) {
                Todo model = new Todo();
                model.setId(cursorWrapper.getInt("id"));
                model.setServerId(cursorWrapper.getInt("serverId"));
                model.setParentId(cursorWrapper.getInt("parentId"));
                model.setServerParentId(cursorWrapper.getInt("serverParentId"));
                model.setTodoListId(cursorWrapper.getInt("todoListId"));
                model.setServerTodoListId(cursorWrapper.getInt("serverTodoListId"));
                model.setVoiceFileName(cursorWrapper.getString("voiceFileName"));
                model.setServerVoiceFileName(cursorWrapper.getString("serverVoiceFileName"));
                model.setVoiceDuration(cursorWrapper.getLong("voiceDuration"));
                model.setContent(cursorWrapper.getString("content"));
                model.setNormalDateTime(cursorWrapper.getLong("normalDateTime"));
                model.setNormalType(cursorWrapper.getInt("normalType"));
                model.setCustomDateTime(cursorWrapper.getLong("customDateTime"));
                model.setFontName(cursorWrapper.getString("fontName"));
                model.setTextColor(cursorWrapper.getString("textColor"));
                model.setPriorityLevel(cursorWrapper.getInt("priorityLevel"));
                model.setStatus(cursorWrapper.getInt("status"));
                model.setCreateTime(cursorWrapper.getLong("createTime"));
                model.setModifyTime(cursorWrapper.getLong("modifyTime"));
                //评论
                List<TodoComment> todoCommentList = TodoCommentDao.getCommentsByTodoId(cursorWrapper.getInt("id"));
                model.setTodoComments(todoCommentList);

                if (model.getParentId() == 0) { //根事项直接加入集合
                    list.add(model);
                } else {//通过parentId获取依附的父节点
                    // The list holds only roots, so a row is attached when its parentId equals a
                    // root's id; for example ids 1 (parentId 0) and 2 (parentId 1) give [1] with 2
                    // among its childTodos.
                    for (final Todo parent : list) {
                        if (model.getParentId() == parent.getId()) {//是否为其父事项
                            // childTodos is created on the first child, so a root with no children
                            // keeps a null list rather than an empty one.
                            if (parent.getChildTodos() == null) parent.setChildTodos(new ArrayList<>());
                            parent.getChildTodos().add(model);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }

        return list;
    }

    /**
     * 依据当前的todoId查找其所属清单项的noteId
     *
     * @param currentTodoId 当前todoId
     * @return noteId
     */
    public static int getNoteIdByTodoId(int currentTodoId) {
        int noteId = 0;
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            SQLiteDatabase db = dm.getReadableDatabase();
            String sql = "select noteId from TodoList where id = (select todoListId from Todo where id = ?);";
            String[] args = new String[]{String.valueOf(currentTodoId)};

            cursorWrapper.wrap(db.rawQuery(sql, args));
            if (cursorWrapper.moveToNext()) {
                noteId = cursorWrapper.getInt("noteId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }

        return noteId;
    }

    /**
     * Returns false when neither the stored serverId nor the local id matches a row, since no row
     * is created here; comment syncing runs only after the row update changed a row.
     */
    public static boolean update(Todo todo) {
        boolean success = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            if (todo.getCreateTime() <= 0) {
                todo.setCreateTime(DateUtils3.getCurrentMillis());
            }
            // modifyTime is kept when already above 0, so a caller that wants the edit time
            // updated must set it before calling.
            if (todo.getModifyTime() <= 0) {
                todo.setModifyTime(DateUtils3.getCurrentMillis());
            }

            ContentValues values = new ContentValues();
            values.put("serverId", todo.getServerId());
            values.put("parentId", todo.getParentId());
            values.put("serverParentId", todo.getServerParentId());
            values.put("todoListId", todo.getTodoListId());
            values.put("serverTodoListId", todo.getServerTodoListId());
            values.put("voiceFileName", todo.getVoiceFileName());
            values.put("serverVoiceFileName", todo.getServerVoiceFileName());
            values.put("voiceDuration", todo.getVoiceDuration());
            values.put("content", todo.getContent());
            values.put("normalDateTime", todo.getNormalDateTime());
            values.put("normalType", todo.getNormalType());
            values.put("customDateTime", todo.getCustomDateTime());
            values.put("fontName", todo.getFontName());
            values.put("textColor", todo.getTextColor());
            values.put("priorityLevel", todo.getPriorityLevel());
            values.put("status", todo.getStatus());
            values.put("createTime", todo.getCreateTime());
            values.put("modifyTime", todo.getModifyTime());

            int primaryId = todo.getId();
            String primaryKey = "id";
            // A serverId already stored wins over the local id: id 3 with serverId 0 updates WHERE
            // id=3, while id 3 with serverId 88 present in the table updates WHERE serverId=88.
            if (existsByServerId(todo.getServerId())) {
                primaryId = todo.getServerId();
                primaryKey = "serverId";
            }
            int rows = db.update("Todo", values, primaryKey + "=?", new String[]{String.valueOf(primaryId)});
            success = rows > 0;
            if (success) {
                List<TodoComment> todoCommentList = todo.getTodoComments();
                List<TodoComment> oldTodoCommentList = TodoCommentDao.getCommentsByTodoId(todo.getId());

                // Stored comments missing from a non-empty new list are kept; only an empty or
                // null list removes them, one delete per stored comment.
                if (CollectionUtils.isNotEmpty(todoCommentList)) {

                    if (CollectionUtils.isNotEmpty(oldTodoCommentList)) {
                        //更新及添加事项评论
                        for (TodoComment todoComment : todoCommentList) {
                            boolean shouldSaveNewComment = true;
                            for (TodoComment oldTodoComment : oldTodoCommentList) {

                                // A comment matches an old one by equal positive serverId, or else
                                // by equal local id; a match copies the old local id onto it and
                                // updates that row. A new comment with id 0 and serverId 0 matches
                                // none of old ids 5 and 6, so it is inserted.
                                if ((todoComment.getServerId() > 0 && oldTodoComment.getServerId() > 0 && todoComment.getServerId() == oldTodoComment.getServerId())
                                        || todoComment.getId() == oldTodoComment.getId()) {

                                    todoComment.setId(oldTodoComment.getId());
                                    todoComment.setTodoId(todo.getId());
                                    todoComment.setServerTodoId(todo.getServerId());
                                    TodoCommentDao.updateComment(todoComment);
                                    shouldSaveNewComment = false;
                                    break;
                                }
                            }
                            if (shouldSaveNewComment) {
                                todoComment.setTodoId(todo.getId());
                                todoComment.setServerTodoId(todo.getServerId());
                                TodoCommentDao.insertComment(todoComment);
                            }
                        }
                    } else {
                        //评论增加新的评论
                        for (TodoComment todoComment : todoCommentList) {
                            todoComment.setTodoId(todo.getId());
                            todoComment.setServerTodoId(todo.getServerId());
                            TodoCommentDao.insertComment(todoComment);
                        }
                    }
                } else {
                    //清空所有评论
                    if (CollectionUtils.isNotEmpty(oldTodoCommentList)) {
                        for (TodoComment oldTodoComment : oldTodoCommentList) {
                            TodoCommentDao.deleteComment(oldTodoComment.getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.close();
        }
        return success;
    }


}
