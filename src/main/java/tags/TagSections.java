/*
 * Builds tag sections from all stored category tags. buildSections first runs loadTags, which
 * reads every tag through CategoryTagDao and sorts it into five static lists keyed by top-level
 * ids 1 to 5. It then runs buildGroups, which turns the lists into TagGroup objects headed by
 * their top-level tag and stores groups one to four in result. All state is static and shared
 * between calls, and the order matters because buildGroups reads only what loadTags left in the
 * fields.
 */
package tags;

import android.content.Context;

import com.melvoza.obvabex.database.model.CategoryTags;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.CategoryTagDao;
import tagging.TagGroup;

public class TagSections
{
    /**
     * One list per section N, for N from 1 to 5: the top-level tag with id N plus its children
     * with parent id N. Each list is created lazily and reused on later calls.
     */
    private static ArrayList<CategoryTags> firstTags;
    private static ArrayList<CategoryTags> secondTags;
    private static ArrayList<CategoryTags> thirdTags;
    private static ArrayList<CategoryTags> fourthTags;
    private static ArrayList<CategoryTags> fifthTags;
    /**
     * Raw list of the TagGroup objects from buildGroups; unlike the section lists, it gets a new
     * instance on every build.
     */
    private static ArrayList result;
    private static CategoryTagDao dao;
    private static List<CategoryTags> allTags;

    /**
     * The returned section holds the very list stored in result, and a later call assigns a fresh
     * list there without touching this one.
     */
    public static TagSection buildSections(Context context)
    {
        loadTags();
        buildGroups();
        return new TagSection.Builder().setGroups(result).build();
    }

    /**
     * For sections one to four, the first non-null tag with parent id 0 supplies the group name
     * and icon, with item type 3 and span count 4. The whole list, header included, becomes the
     * group's tags, so [subject 2, child X, child Y] yields a group named after subject 2 with
     * three tags.
     */
    private static void buildGroups()
    {
        result = new ArrayList<>();
        TagGroup firstGroup = new TagGroup();
        if (firstTags != null && firstTags.size() > 0)
        {
            for (CategoryTags item : firstTags)
            {
                // Null entries are skipped. If no top-level tag is found, the group gets no name
                // or icon but still receives the list.
                if (item == null)
                {
                    continue;
                }
                if (item.getParentId() == 0)
                {

                    firstGroup.setName(item.getName());
                    firstGroup.setItemType(3);
                    firstGroup.setSpanCount(4);
                    firstGroup.setIcon(item.getIcon());
                    break;
                }
            }
            firstGroup.setTags(firstTags);
        }

        TagGroup secondGroup = new TagGroup();
        if (secondTags != null && secondTags.size() > 0)
        {
            for (CategoryTags item : secondTags)
            {
                if (item == null)
                {
                    continue;
                }
                if (item.getParentId() == 0)
                {

                    secondGroup.setName(item.getName());
                    secondGroup.setItemType(3);
                    secondGroup.setSpanCount(4);
                    secondGroup.setIcon(item.getIcon());
                    break;
                }
            }
            secondGroup.setTags(secondTags);
        }

        TagGroup thirdGroup = new TagGroup();
        if (thirdTags != null && thirdTags.size() > 0)
        {
            for (CategoryTags item : thirdTags)
            {
                if (item == null)
                {
                    continue;
                }
                if (item.getParentId() == 0)
                {

                    thirdGroup.setName(item.getName());
                    thirdGroup.setItemType(3);
                    thirdGroup.setSpanCount(4);
                    thirdGroup.setIcon(item.getIcon());
                    break;
                }
            }
            thirdGroup.setTags(thirdTags);
        }

        TagGroup fourthGroup = new TagGroup();
        if (fourthTags != null && fourthTags.size() > 0)
        {
            for (CategoryTags item : fourthTags)
            {
                if (item == null)
                {
                    continue;
                }
                if (item.getParentId() == 0)
                {

                    fourthGroup.setName(item.getName());
                    fourthGroup.setItemType(3);
                    fourthGroup.setSpanCount(4);
                    fourthGroup.setIcon(item.getIcon());
                    break;
                }
            }
            fourthGroup.setTags(fourthTags);
        }

        TagGroup fifthGroup = new TagGroup();
        if (fifthTags != null && fifthTags.size() > 0)
        {
            for (CategoryTags item : fifthTags)
            {
                if (item == null)
                {
                    continue;
                }
                if (item.getParentId() == 0)
                {

                    fifthGroup.setName(item.getName());
                    fifthGroup.setItemType(3);
                    fifthGroup.setSpanCount(4);
                    fifthGroup.setIcon(item.getIcon());
                    break;
                }
            }
        }

        // Groups are added in section order, so index 0 is section one. An empty section still
        // adds a blank group, which keeps the later positions fixed.
        result.add(firstGroup);
        result.add(secondGroup);
        result.add(thirdGroup);
        result.add(fourthGroup);
    }

    /**
     * Refills the section lists from a fresh DAO read. Lists are cleared rather than replaced, so
     * a TagGroup built earlier that holds one of them sees it emptied and refilled.
     */
    private static void loadTags()
    {
        dao = new CategoryTagDao();
        allTags = dao.getAllTags();
        // A null or already empty list needs no clearing; null lists are created below when their
        // first tag arrives.
        if (firstTags != null && firstTags.size() > 0)
        {
            firstTags.clear();
        }
        if (secondTags != null && secondTags.size() > 0)
        {
            secondTags.clear();
        }
        if (thirdTags != null && thirdTags.size() > 0)
        {
            thirdTags.clear();
        }
        if (fourthTags != null && fourthTags.size() > 0)
        {
            fourthTags.clear();
        }
        if (fifthTags != null && fifthTags.size() > 0)
        {
            fifthTags.clear();
        }
        // A tag that matches no branch, such as a top-level tag with id 7 or a child of parent 9,
        // goes into no list.
        for (int i = 0; i < allTags.size(); i++)
        {
            CategoryTags tags = allTags.get(i);
            // Top-level tags go to the front of the section matching their id,
            // child tags are appended to the section of their parent
            if (tags.getParentId() == 0)
            {
                if (tags.getId() == 1)
                {
                    if (firstTags == null)
                    {
                        firstTags = new ArrayList<>();
                    }
                    // Inserting at index 0 keeps the top-level tag first even if its children were
                    // read earlier: [child A of 1, tag 1, child B of 1] gives [tag 1, A, B].
                    firstTags.add(0, tags);
                }
                else if (tags.getId() == 2)
                {
                    if (secondTags == null)
                    {
                        secondTags = new ArrayList<>();
                    }
                    secondTags.add(0, tags);
                }
                else if (tags.getId() == 3)
                {
                    if (thirdTags == null)
                    {
                        thirdTags = new ArrayList<>();
                    }
                    thirdTags.add(0, tags);
                }
                else if (tags.getId() == 4)
                {
                    if (fourthTags == null)
                    {
                        fourthTags = new ArrayList<>();
                    }
                    fourthTags.add(0, tags);
                }
                else if (tags.getId() == 5)
                {
                    if (fifthTags == null)
                    {
                        fifthTags = new ArrayList<>();
                    }
                    fifthTags.add(0, tags);
                }
            }
            else if (tags.getParentId() == 1)
            {
                if (firstTags == null)
                {
                    firstTags = new ArrayList<>();
                }
                // Children are appended, so they keep the DAO order after the header.
                firstTags.add(tags);
            }
            else if (tags.getParentId() == 2)
            {
                if (secondTags == null)
                {
                    secondTags = new ArrayList<>();
                }
                secondTags.add(tags);
            }
            else if (tags.getParentId() == 3)
            {
                if (thirdTags == null)
                {
                    thirdTags = new ArrayList<>();
                }
                thirdTags.add(tags);
            }
            else if (tags.getParentId() == 4)
            {
                if (fourthTags == null)
                {
                    fourthTags = new ArrayList<>();
                }
                fourthTags.add(tags);
            }
            else if (tags.getParentId() == 5)
            {
                if (fifthTags == null)
                {
                    fifthTags = new ArrayList<>();
                }
                fifthTags.add(tags);
            }
        }
    }
}
