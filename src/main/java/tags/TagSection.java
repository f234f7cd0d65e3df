/*
 * Holds a tag-group list through its Builder. build passes the builder itself, so the section
 * reads its groups through the public config field.
 */
package tags;

import java.util.ArrayList;

import tagging.TagGroup;

public class TagSection
{
    public Builder config;

    public TagSection(Builder config)
    {
        this.config = config;
    }

    public static class Builder
    {
        ArrayList<TagGroup> groups = new ArrayList<>();

        public TagSection build()
        {
            return new TagSection(this);
        }

        public ArrayList<TagGroup> getGroups()
        {
            return groups;
        }

        /**
         * Replaces the default empty list with the given reference.
         */
        public Builder setGroups(ArrayList<TagGroup> groups)
        {
            this.groups = groups;
            return this;
        }
    }
}
