package event;

/**
 * The path of a screenshot taken for sharing.
 */
public class DiaryImageEvent {
    private final String path;

    public DiaryImageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
