package event;

import java.util.List;

/**
 * The photos left after the camera editor or the photo preview changed them.
 */
public class ResourceListEvent {
    public final List resources;

    public ResourceListEvent(List resources) {
        this.resources = resources;
    }
}
