package menu;

/** Receives the element chosen in the favourite editor's add menu: 4 voice, 5 text, 6 mark, 7 image. */
public interface ElementAddListener {
    void onAddItem(int position, int type);
}
