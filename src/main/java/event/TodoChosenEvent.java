package event;

import com.melvoza.obvabex.module.todolist.model.Todo;

/**
 * The date/time picked for the todo at a list position.
 */
public class TodoChosenEvent {
    public final int position;
    public final Todo todo;

    public TodoChosenEvent(int position, Todo todo) {
        this.position = position;
        this.todo = todo;
    }
}
