package event;

import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import java.util.List;

/**
 * Documents picked for import into the materials.
 */
public class DocumentImportEvent {
    public final boolean importing;
    private final List<DocumentResource> resources;

    public DocumentImportEvent(boolean importing, List<DocumentResource> resources) {
        this.importing = importing;
        this.resources = resources;
    }

    public List<DocumentResource> getResources() {
        return resources;
    }
}
