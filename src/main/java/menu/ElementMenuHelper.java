package menu;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

/** The favourite editor's add menu, opened by a long press on the page: voice, text, mark, image. */
public class ElementMenuHelper {

    private static final ElementMenuHelper INSTANCE = new ElementMenuHelper();

    public static ElementMenuHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the menu on the page; x and y are the pressed point on the screen. */
    public void showMenu(Context context, View anchor, float x, float y, final ElementAddListener listener) {
        // hung on a dot at the pressed point, not on the whole page (a page taller than the window leaves it no room)
        ViewGroup window = (ViewGroup) anchor.getRootView();
        View point = new View(context);
        window.addView(point, 1, 1);
        point.setX(x);
        point.setY(y);
        PopupMenu popup = new PopupMenu(context, point);
        popup.getMenu().add(Menu.NONE, 4, 4, "语音");
        popup.getMenu().add(Menu.NONE, 5, 5, "文字");
        popup.getMenu().add(Menu.NONE, 6, 6, "标记");
        popup.getMenu().add(Menu.NONE, 7, 7, "图片");
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onAddItem(0, item.getItemId());
            }
            return true;
        });
        popup.setOnDismissListener(menu -> window.removeView(point));
        popup.show();
    }
}
