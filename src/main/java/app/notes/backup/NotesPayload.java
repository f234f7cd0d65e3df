/*
 * Holds a list of Notes as one JSON string: the constructor serializes it through GsonUtil, and
 * getNotes parses that string back into a new list.
 */
package app.notes.backup;

import app.util.GsonUtil;

import com.melvoza.obvabex.database.model.Notes;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NotesPayload {
    private String json;

    public NotesPayload(List<Notes> notes) {
        this.json = GsonUtil.toJson2(notes);
    }

    public List<Notes> getNotes() {
        return GsonUtil.fromJsonType(json, new TypeToken<List<Notes>>() {
        });
    }
}
