package event;

import com.melvoza.obvabex.module.todolist.model.TodoComment;

/**
 * A comment added to a todo.
 */
public class TodoCommentAddedEvent {
    public final TodoComment comment;

    public TodoCommentAddedEvent(TodoComment comment) {
        this.comment = comment;
    }
}
