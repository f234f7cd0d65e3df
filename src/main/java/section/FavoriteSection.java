package section;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;

/** A row of the favourites list: a group's header or one favourite. */
public class FavoriteSection extends SectionEntity<Favorite> {

    public FavoriteSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public FavoriteSection(Favorite favorite) {
        super(favorite);
    }
}
