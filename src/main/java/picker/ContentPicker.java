package picker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.melvoza.obvabex.module.drawer.material.adapter.MaterialFragmentAdapter;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.myfavorite.adapter.FavoriteAdapter;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.database.dao.MaterialDao;
import app.material.section.MaterialSection;
import favorite.FavoriteStoreFactory;
import model.AlbumItem;
import model.MediaItem;
import section.FavoriteSection;

/**
 * Fills the editors' side drawer: the phone's pictures and videos (newest first, a heading a day,
 * files over the size limit left out), the material library filtered by type, and the favorites.
 */
public class ContentPicker {

    /** The editor that shows what the picker loads and hears what the user picks. */
    public interface SelectionListener {
        void showSections(List<SectionEntity<MediaItem>> sections);

        void onSelectionChanged(List<AlbumItem> items);

        void onFilesAdded(List<AlbumItem> items);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long maxFileSize;

    /** Loads the gallery in the background and hands its day sections to the listener. */
    public void attach(Activity activity, SelectionListener listener) {
        new Thread(() -> {
            List<SectionEntity<MediaItem>> sections = loadGallery(activity);
            mainHandler.post(() -> {
                if (!activity.isFinishing()) {
                    listener.showSections(sections);
                }
            });
        }, "content-picker").start();
    }

    /** Largest file in MB that may be picked (the member quota's file size); 0 or less: no limit. */
    public void setMaxFileSize(long megabytes) {
        this.maxFileSize = megabytes * 1024L * 1024L;
    }

    public void bindTypes(MaterialFragmentAdapter adapter, RecyclerView recyclerView, int... types) {
        List<MaterialBean> materials = new ArrayList<>();
        for (MaterialBean bean : MaterialDao.queryByTypes(types)) {
            if (maxFileSize <= 0 || bean.getLength() <= maxFileSize) {
                materials.add(bean);
            }
        }
        adapter.setNewData(MaterialSection.buildSections(new ArrayList<>(), materials));
    }

    public void bindAdapter(FavoriteAdapter adapter, RecyclerView recyclerView) {
        List<FavoriteSection> sections = new ArrayList<>();
        for (Favorite favorite : FavoriteStoreFactory.create().getAllFavorites()) {
            sections.add(new FavoriteSection(favorite));
        }
        adapter.setNewData(sections);
    }

    private List<SectionEntity<MediaItem>> loadGallery(Activity activity) {
        List<MediaItem> items = new ArrayList<>();
        query(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, items);
        query(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, items);
        Collections.sort(items, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        List<SectionEntity<MediaItem>> sections = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        String day = null;
        for (MediaItem item : items) {
            String itemDay = format.format(new Date(item.timestamp));
            if (!itemDay.equals(day)) {
                day = itemDay;
                sections.add(new SectionEntity<MediaItem>(true, day) { });
            }
            sections.add(new SectionEntity<MediaItem>(item) { });
        }
        return sections;
    }

    private void query(Activity activity, android.net.Uri uri, boolean video, List<MediaItem> items) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long size = cursor.getLong(2);
                if (maxFileSize > 0 && size > maxFileSize) {
                    continue;
                }
                MediaItem item = new MediaItem();
                item.path = cursor.getString(0);
                item.timestamp = cursor.getLong(1) * 1000L;
                item.video = video;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
