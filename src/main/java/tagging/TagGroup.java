package tagging;

import com.melvoza.obvabex.database.model.CategoryTags;

import java.util.ArrayList;

/**
 * One page of the tag picker: a top-level tag's name and icon, and the tags under it.
 */
public class TagGroup {
    private String name;
    private String icon;
    private int itemType;
    private int spanCount = 4;
    private ArrayList<CategoryTags> tags = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public ArrayList<CategoryTags> getTags() {
        return tags;
    }

    public void setTags(ArrayList<CategoryTags> tags) {
        this.tags = tags;
    }
}
