package event;

import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;

/**
 * An education note was added (200), changed (201) or deleted (202). The notes editor posts it
 * too, with operation 0 and the saved note, which the education lists ignore.
 */
public class NoteEvent {
    private int action;
    private EduNote note;
    private Notes notes;

    public NoteEvent() {
    }

    public NoteEvent(int action, EduNote note) {
        this.action = action;
        this.note = note;
    }

    public int getAction() {
        return action;
    }

    public EduNote getNote() {
        return note;
    }

    public void setOperation(int operation) {
        this.action = operation;
    }

    public void setNote(Notes notes) {
        this.notes = notes;
    }

    public Notes getNotes() {
        return notes;
    }
}
