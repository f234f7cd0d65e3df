package event;

import com.melvoza.obvabex.module.todolist.model.TodoList;

/**
 * The todo list to open in TodoListActivity (posted sticky).
 */
public class TodoListDataEvent {
    private final TodoList todoList;

    public TodoListDataEvent(TodoList todoList) {
        this.todoList = todoList;
    }

    public TodoList getTodoList() {
        return todoList;
    }
}
