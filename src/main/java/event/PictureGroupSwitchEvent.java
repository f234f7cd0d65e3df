package event;

/**
 * The drawer's picture-story switch was turned on or off.
 */
public class PictureGroupSwitchEvent {
    public final boolean enabled;
    public int type;

    public PictureGroupSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
