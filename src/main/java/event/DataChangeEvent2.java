package event;

import com.melvoza.obvabex.database.model.Notes;

/**
 * Notes changed; carries the refresh type and the note that changed.
 */
public class DataChangeEvent2 {
    private final int refreshType;
    private final int position;
    private Notes data;

    public DataChangeEvent2(int refreshType, int position) {
        this.refreshType = refreshType;
        this.position = position;
    }

    public void setNotes(Notes notes) {
        this.data = notes;
    }

    public void setNote(Notes note) {
        this.data = note;
    }

    public Notes getData() {
        return data;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public int getType() {
        return refreshType;
    }

    public int getPosition() {
        return position;
    }
}
