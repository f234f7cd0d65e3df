package app.todo;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melvoza.obvabex.module.todolist.model.Todo;

/**
 * A top-level row of a todo list (item type 1): its todo, with the child todos (type 2) below it.
 */
public class TodoTreeItem extends AbstractExpandableItem<Todo> implements MultiItemEntity {

    public static final int TYPE_FLAG = 1;

    private Todo todo;

    /** withTodo: the row starts with a new, empty todo to fill in. */
    public TodoTreeItem(boolean withTodo) {
        if (withTodo) {
            todo = new Todo();
        }
    }

    public Todo getTodo() {
        return todo;
    }

    public void setTodo(Todo todo) {
        this.todo = todo;
    }

    public boolean hasSubItem() {
        return mSubItems != null && !mSubItems.isEmpty();
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_FLAG;
    }
}
