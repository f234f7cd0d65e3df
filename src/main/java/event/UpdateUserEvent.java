package event;

/**
 * Posted when the user's profile (name, avatar) changed.
 */
public class UpdateUserEvent {
    public int type;
}
