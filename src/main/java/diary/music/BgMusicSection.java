/*
 * Wraps a Bg_Music row or a header label as a section list entry tagged with group and item
 * indices.
 */
package diary.music;

import com.melvoza.obvabex.database.model.Bg_Music;
import com.chad.library.adapter.base.entity.SectionEntity;

public class BgMusicSection extends SectionEntity<Bg_Music> {

    public int groupIndex;

    public int itemIndex;

    public boolean checked;

    /**
     * Headers keep itemIndex at 0, so only groupIndex identifies them.
     */
    public BgMusicSection(boolean isHeader, String header, int index) {
        super(isHeader, header);
        groupIndex = index;
    }

    public BgMusicSection(Bg_Music m, int groupIndex, int itemIndex) {
        super(m);
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }
}
