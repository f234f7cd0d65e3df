package event;

/**
 * Which input of a bookkeeping row got focus: the amount field ({@code showPad}, read as
 * {@code textViewFocused} too) or the remark field ({@code hidePad}, also {@code editTextFocused});
 * both false on blur.
 */
public class FocusStateEvent {
    public final boolean showPad;
    public final boolean hidePad;
    public final boolean textViewFocused;
    public final boolean editTextFocused;
    public final int position;

    public FocusStateEvent(boolean showPad, boolean hidePad) {
        this(showPad, hidePad, -1);
    }

    public FocusStateEvent(boolean showPad, boolean hidePad, int position) {
        this.showPad = showPad;
        this.hidePad = hidePad;
        this.textViewFocused = showPad;
        this.editTextFocused = hidePad;
        this.position = position;
    }
}
