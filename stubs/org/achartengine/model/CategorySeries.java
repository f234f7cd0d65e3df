/*
 * Replacement for the unserved achartengine library: the subset this app calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Named values, one a category, in the order they were added. */
public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }

    public String getCategory(int index) {
        return categories.get(index);
    }
}
