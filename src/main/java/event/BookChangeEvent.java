package event;

import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

/**
 * An education book was added (200), changed (201) or deleted (202).
 */
public class BookChangeEvent {
    private final int action;
    private final EducationBook book;

    public BookChangeEvent(int action, EducationBook book) {
        this.action = action;
        this.book = book;
    }

    public int getAction() {
        return action;
    }

    public EducationBook getBook() {
        return book;
    }

    public int getCode() {
        return action;
    }
}
