package event;

import com.melvoza.obvabex.database.model.MibeTixBook;

/**
 * A bookkeeping book was added (1), changed (2) or deleted (3).
 */
public class MibeTixBookEvent {
    public final MibeTixBook book;
    public final int action;

    public MibeTixBookEvent(int action) {
        this(null, action);
    }

    public MibeTixBookEvent(MibeTixBook book, int action) {
        this.book = book;
        this.action = action;
    }
}
