package event;

/**
 * The study widget was switched on (1) or off (2).
 */
public class EduStateEvent {
    public final int state;

    public EduStateEvent(int state) {
        this.state = state;
    }
}
