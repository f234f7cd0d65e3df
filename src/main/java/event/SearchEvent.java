package event;

import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.SearchHistory;

/**
 * A search for the home list: by tag or by a history keyword.
 */
public class SearchEvent {
    public CategoryTags tag;
    public SearchHistory history;

    public SearchEvent() {
    }

    public SearchEvent(CategoryTags tag) {
        this.tag = tag;
    }

    public SearchEvent(SearchHistory history) {
        this.history = history;
    }
}
