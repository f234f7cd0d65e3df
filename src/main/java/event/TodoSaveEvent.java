package event;

import com.melvoza.obvabex.module.todolist.model.TodoList;

/**
 * A todo list was saved (null when it was deleted or empty).
 */
public class TodoSaveEvent {
    public final TodoList todoList;

    public TodoSaveEvent(TodoList todoList) {
        this.todoList = todoList;
    }
}
