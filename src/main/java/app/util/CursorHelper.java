package app.util;

import android.database.Cursor;

/**
 * The CursorWrapper under the name NoteBookDao uses.
 */
public class CursorHelper extends CursorWrapper {

    public CursorHelper() {
    }

    public CursorHelper(Cursor cursor) {
        setCursor(cursor);
    }
}
