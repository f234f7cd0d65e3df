package event;

/**
 * The home list's show mode picked in the drawer: 1 list, 2 grid.
 */
public class NoteViewModeEvent {
    public final int mode;

    public NoteViewModeEvent(int mode) {
        this.mode = mode;
    }
}
