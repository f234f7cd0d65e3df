package extract;

import java.io.File;
import java.io.Serializable;

/**
 * One picture or video of a note or diary offered for sharing (ShareExtractActivity), and whether
 * it is picked.
 */
public class ShareExtractItem implements Serializable {
    private final File file;
    private final boolean video;
    private boolean selected;

    public ShareExtractItem(File file, boolean video) {
        this.file = file;
        this.video = video;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return file.getAbsolutePath();
    }

    public boolean isVideo() {
        return video;
    }

    public boolean getVideo() {
        return video;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
