package event;

import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixTag;

/**
 * The tag and book picked in ChooseTagsDialog.
 */
public class MibeTixSelectionEvent {
    public final MibeTixTag tag;
    public final MibeTixBook book;

    public MibeTixSelectionEvent(MibeTixTag tag, MibeTixBook book) {
        this.tag = tag;
        this.book = book;
    }
}
