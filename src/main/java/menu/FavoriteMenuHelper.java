package menu;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

/** The long-press menu of a favourite in the list: edit, move to a group, delete. */
public class FavoriteMenuHelper {

    private static final FavoriteMenuHelper INSTANCE = new FavoriteMenuHelper();

    private FavoriteActionListener listener;

    public static FavoriteMenuHelper getInstance() {
        return INSTANCE;
    }

    /** The listener the next choice goes to. */
    public void register(FavoriteActionListener listener) {
        this.listener = listener;
    }

    /** Opens the menu on the pressed cell; x and y are its centre in the window. */
    public void show(Context context, View anchor, final int position, int x, int y) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(Menu.NONE, 1, 1, "编辑");
        popup.getMenu().add(Menu.NONE, 2, 2, "移动");
        popup.getMenu().add(Menu.NONE, 3, 3, "删除");
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onAddItem(position, item.getItemId());
            }
            return true;
        });
        popup.show();
    }
}
