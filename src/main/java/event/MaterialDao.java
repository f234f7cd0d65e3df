package event;

import com.melvoza.obvabex.database.model.MibeTix;

import java.util.List;

/**
 * Sticky event handing the bills to show to MibeTixPreviewActivity (the list does not go into the
 * intent).
 */
public class MaterialDao {
    private final List<MibeTix> list;

    public MaterialDao(List<MibeTix> list) {
        this.list = list;
    }

    public List<MibeTix> getList() {
        return list;
    }
}
