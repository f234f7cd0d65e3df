package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The server paths of a class note's resources, as ShareHelper checks them against the upload
 * queue before sharing.
 */
public final class EduNoteResources {
    private EduNoteResources() {
    }

    public static List<String> collectResourcePaths(EduNote eduNote) {
        List<String> paths = new ArrayList<>();
        if (eduNote != null && eduNote.getResources() != null) {
            for (EduNoteRes res : eduNote.getResources()) {
                if (!TextUtils.isEmpty(res.getServerPath())) {
                    paths.add(res.getServerPath());
                }
            }
        }
        return paths;
    }
}
