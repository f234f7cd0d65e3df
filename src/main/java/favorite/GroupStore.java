package favorite;

import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.List;

/**
 * getGroup looks a group up by id and getGroupAt by position. The two arguments are not
 * interchangeable.
 */
public interface GroupStore {

    boolean canSwap(int x, int y);

    FavoriteGroup getGroup(int id);

    boolean isDefaultGroup(int position);
    FavoriteGroup getGroupAt(int position);
    boolean addGroup(FavoriteGroup group);

    int indexOfGroup(FavoriteGroup group);

    int getGroupSize(int groupId);

    boolean removeGroup(FavoriteGroup group);

    List<FavoriteGroup> getAllGroups();
}
