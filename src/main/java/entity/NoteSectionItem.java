package entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.melvoza.obvabex.database.model.Notes;

/**
 * A row of a notebook's note list (NoteBookNormalShowNoteAdapter): a month or chapter header, or a note.
 */
public class NoteSectionItem extends SectionEntity<Notes> {
    public NoteSectionItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NoteSectionItem(Notes notes) {
        super(notes);
    }
}
