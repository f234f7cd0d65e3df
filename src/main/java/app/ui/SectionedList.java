/*
 * Overlays section headers on a flat list, so that display positions count both headers and items.
 * Headers are computed once in the constructor by calling sectionFor on each element. A header is
 * recorded, keyed by its display position, whenever the section differs from the previous one. The
 * lookup methods translate display positions through the sorted header map, and later changes to
 * the list do not update it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class SectionedList<T, E> extends ArrayList<E> {

    private TreeMap<Integer, T> sections = new TreeMap<>();
    private int lastIndex;

    public SectionedList(Collection<? extends E> collection) {
        super(collection);
        buildSections();
    }

    private void buildSections() {

        Map<Integer, T> sectionsTotal = new HashMap<>();
        T lastHeading = null;
        int delta = 0;
        int i = 0;
        while (i < super.size()) {
            // The header map is still empty while building, so getItemAt(i) here returns plain
            // element i.
            T heading = sectionFor(i, getItemAt(i));
            if (heading == null) {
                throw new IllegalStateException("Section should not be null");
            }
            if (!heading.equals(lastHeading)) {
                lastHeading = heading;
                // With sections A, A, B the headers land at 0 and 3 and the items at 1, 2 and 4. A
                // section that repeats non-adjacently gets a separate header.
                sectionsTotal.put(i + delta, heading);
                delta++;
            }
            i++;
        }
        sections.putAll(sectionsTotal);
    }

    public E getItemAt(int location) {
        if (isSectionPosition(location))
            return null;
        return super.get(positionToItem(location));
    }

    public int getCount() {
        return super.size() + sections.size();
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * Subtracts the headers at earlier positions. In the A, A, B example, 4 maps to item 2, and
     * header position 3 also maps to 2, the item after it.
     */
    public int positionToItem(int pos) {
        int sectionsCounter = 0;
        for (Integer integer : sections.keySet()) {
            if (integer >= pos) {
                return pos - sectionsCounter;
            }
            sectionsCounter++;
        }
        return pos - sectionsCounter;
    }

    /**
     * A non-header position takes the closest earlier header: 4 gives B and 2 gives A.
     */
    public T getSection(int position) {
        if (sections.get(position) != null) {
            return sections.get(position);
        }
        int positionGuy = position;
        for (Integer integer : sections.keySet()) {
            if (integer >= position) {
                break;
            }
            positionGuy = integer;
        }
        return sections.get(positionGuy);
    }

    public boolean isSectionPosition(int location) {
        return sections.get(location) != null;
    }

    /**
     * Remembers the position and tells whether it is a section header
     * or maps to an existing item.
     */
    public boolean checkPosition(int position) {
        // In the A, A, B example, position 5 maps to item 3, which is past the end, so it returns
        // false.
        lastIndex = position;
        return isSectionPosition(position) || (positionToItem(position) < super.size());
    }

    public abstract T sectionFor(int pos, E model);
}
