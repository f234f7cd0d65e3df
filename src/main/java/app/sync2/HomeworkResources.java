package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The server paths of a homework's resources (all its items), as ShareHelper checks them against
 * the upload queue before sharing.
 */
public final class HomeworkResources {
    private HomeworkResources() {
    }

    public static List<String> collectResourcePaths(EduHomework homework) {
        List<String> paths = new ArrayList<>();
        if (homework != null && homework.getHomeworkList() != null) {
            for (EduHomeworkItem item : homework.getHomeworkList()) {
                if (item.getResources() == null) {
                    continue;
                }
                for (EduHomeworkRes res : item.getResources()) {
                    if (!TextUtils.isEmpty(res.getServerPath())) {
                        paths.add(res.getServerPath());
                    }
                }
            }
        }
        return paths;
    }
}
