package personal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;

import app.personal.util.PersonalDialogs;
import loader.ImageLoader;

/** Shows a record's pictures (PersonalResource) on its preview card's banner. */
public class CycleSyncFinisher extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View view) {
        PersonalDialogs.loadResourceThumb((ImageView) view, (PersonalResource) path);
    }
}
