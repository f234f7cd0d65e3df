package event;

import com.melvoza.obvabex.database.model.SearchHistory;

/**
 * A search picked in ChooseMyTagsActivity for the diary list.
 */
public class DiarySearchEvent {
    public final SearchHistory search;

    public DiarySearchEvent(SearchHistory search) {
        this.search = search;
    }
}
