package app.storage;

import app.database.dao.NoteDao;
import app.util.CollectionUtils;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.PictureInfo;

import java.util.ArrayList;
import java.util.List;

import progress.UploadScheduler;

public class AttachmentImporter {
    public static void importAttachments(List<String> paths) {
        // Sorting and de-duplicating first means each path is imported at most once per call.
        List<String> pathList = CollectionUtils.toSortedDistinctList(paths, String::compareTo);
        if (!CollectionUtils.isNotEmpty(pathList)) {
            return;
        }
        List<PictureInfo> pictures = new ArrayList<>();
        for (String path : pathList) {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            PictureInfo picture = new PictureInfo();
            picture.setPath(path);
            // A path with no slash leaves the name unset; otherwise the name is the text after the
            // last slash.
            if (path.contains("/")) {
                picture.setName(path.substring(path.lastIndexOf("/") + 1));
            }
            pictures.add(picture);
        }
        if (pictures.size() > 0) {
            // Saving comes before scheduling so the upload can see the new rows.
            NoteDao.saveAll(pictures);
            UploadScheduler.INSTANCE.scheduleUpload();
        }
    }
}
