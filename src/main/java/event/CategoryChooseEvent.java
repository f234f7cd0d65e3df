package event;

import com.melvoza.obvabex.database.model.MibeTixCategory;

/**
 * The fund category picked in MibeTixFundInfoCategoryChooseActivity.
 */
public class CategoryChooseEvent {
    public final MibeTixCategory category;

    public CategoryChooseEvent(MibeTixCategory category) {
        this.category = category;
    }
}
