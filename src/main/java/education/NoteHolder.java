/*
 * Holds one note, set at construction and exposed read-only through getNote.
 */
package education;

import com.melvoza.obvabex.module.drawer.education.model.EduNote;

public class NoteHolder
{
    private EduNote note;

    public NoteHolder(EduNote note)
    {
        this.note = note;
    }

    public EduNote getNote()
    {
        return note;
    }
}
