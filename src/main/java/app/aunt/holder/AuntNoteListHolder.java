/*
 * Stores a list of notes as a JSON string, together with an enabled flag, and turns that string
 * back into a list each time getNotes is called.
 */
package app.aunt.holder;

import app.util.GsonUtil;

import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AuntNoteListHolder {

    private boolean enabled = true;
    private String notesJson;

    public AuntNoteListHolder(boolean enabled, List<AuntNote> notes) {
        this.enabled = enabled;
        notesJson = GsonUtil.toJson2(notes);
    }

    public List<AuntNote> getNotes() {
        // The anonymous TypeToken subclass carries the full List<AuntNote> type, so Gson can
        // rebuild the elements as AuntNote.
        return GsonUtil.fromJsonType(notesJson, new TypeToken<List<AuntNote>>(){});
    }


    public boolean isEnabled() {
        return enabled;
    }

}
