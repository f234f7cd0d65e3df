/*
 * Orders document resources with type 8 ahead of all others. Within each of those two groups,
 * items go by modified time, newest first, and equal times compare as 0.
 */
package sort;

import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;

import java.util.Comparator;

public class ResourceComparator implements Comparator<DocumentResource> {
    @Override
    public int compare(DocumentResource lhs, DocumentResource rhs) {
        boolean l = false;
        boolean r = false;

        if (lhs.getType() == 8) {
            l = true;
        }
        if (rhs.getType() == 8) {
            r = true;
        }

        long lt = lhs.getModifiedTime();
        long rt = rhs.getModifiedTime();
        // Both in the same group: lt > rt gives -1, so a time of 200 sorts before 100.
        if ((l && r) || (!l && !r)) {
            if (lt > rt) {
                return -1;
            } else if (lt == rt) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (l) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
