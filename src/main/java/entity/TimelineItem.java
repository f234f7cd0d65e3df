package entity;

import com.melvoza.obvabex.database.model.Notes;

/**
 * One point of a notebook's timeline (TimelineAdapter): a note at its reminder or insert time, or
 * the "now" mark (current) when no note holds it.
 */
public class TimelineItem {
    private long time;
    private Notes notes;
    private boolean current;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Notes getNotes() {
        return notes;
    }

    public void setNotes(Notes notes) {
        this.notes = notes;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /** Drawn as the plain "now" dot instead of the note's picture. */
    public boolean isPlaceholder() {
        return current;
    }
}
