/*
 * Tests whether a list holds a tag, first by equals and then by matching tag ID; a null list
 * counts as not containing it.
 */
package app.util;

import com.melvoza.obvabex.database.model.CategoryTags;

import java.util.List;

public class CategoryTagUtils {

    public static boolean containsTag(List<CategoryTags> categoryTagsList, CategoryTags categoryTag) {
        if (categoryTagsList == null) {
            return false;
        }

        if (categoryTagsList.contains(categoryTag)) {
            return true;
        }

        for (int i = 0; i < categoryTagsList.size(); i++) {
            CategoryTags tags = categoryTagsList.get(i);
            // Null entries are skipped, but categoryTag itself is dereferenced here, so passing
            // null throws once a non-null entry is reached.
            if (tags != null && tags.getTagID() == categoryTag.getTagID()) {
                return true;
            }
        }
        return false;
    }
}
