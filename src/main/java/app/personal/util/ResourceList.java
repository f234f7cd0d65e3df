package app.personal.util;

import java.util.ArrayList;

/** The pictures of a record; a photo slot left empty (null) adds nothing. */
public class ResourceList<T> extends ArrayList<T> {

    @Override
    public boolean add(T item) {
        return item != null && super.add(item);
    }
}
