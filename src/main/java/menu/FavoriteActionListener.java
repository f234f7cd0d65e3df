package menu;

/** Receives the choice made in a favourite's long-press menu: 1 edit, 2 move to a group, 3 delete. */
public interface FavoriteActionListener {
    void onAddItem(int position, int type);
}
