/*
 * Describes an education query: an optional type code, a book, item lists and a display label.
 * Queries come only from Builder, whose setters write straight into one instance. build returns
 * that same instance, so setter calls made after build still change it.
 */
package education;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import categories.ScheduleInfo;

import java.util.List;

public class EducationQuery
{
    /**
     * Builder starts this at -1, and only setType changes it.
     */
    private int type;

    private List<EduHomework> homeworks;
    private List<EduNote> notes;
    private List<EduProblemSet> problemSets;
    private List<EduTranscript> transcripts;
    private EducationBook book;
    private List<ScheduleInfo> items;

    /**
     * Set by whichever list setter ran last, setItems included. setType and setBook leave it
     * alone, and with no list setter it stays null.
     */
    private String label;

    public int getType()
    {
        return type;
    }

    public List<EduHomework> getHomeworks()
    {
        return homeworks;
    }

    public List<EduNote> getNotes()
    {
        return notes;
    }

    public List<EduProblemSet> getProblemSets()
    {
        return problemSets;
    }

    public List<EduTranscript> getTranscripts()
    {
        return transcripts;
    }

    public EducationBook getBook()
    {
        return book;
    }

    public List<ScheduleInfo> getItems()
    {
        return items;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Private so that instances come only from Builder.
     */
    private EducationQuery()
    {
        // EMPTY
    }

    public static class Builder
    {
        private EducationQuery target;

        public Builder()
        {
            target = new EducationQuery();
            target.type = -1;
        }

        public EducationQuery build()
        {
            return target;
        }

        /**
         * Every list setter overwrites label, so after setNotes(a).setTranscripts(b) both lists
         * stay set but the label is the transcripts one.
         */
        public Builder setItems(List<ScheduleInfo> items)
        {
            target.label = "全部";
            target.items = items;
            return this;
        }

        public Builder setType(int type)
        {
            target.type = type;
            return this;
        }

        public Builder setBook(EducationBook book)
        {
            target.book = book;
            return this;
        }

        public Builder setHomeworks(List<EduHomework> homeworks)
        {
            target.homeworks = homeworks;
            target.label = "作业";
            return this;
        }

        public Builder setNotes(List<EduNote> notes)
        {
            target.notes = notes;
            target.label = "笔记";
            return this;
        }

        public Builder setProblemSets(List<EduProblemSet> problemSets)
        {
            target.problemSets = problemSets;
            target.label = "错题集";
            return this;
        }

        public Builder setTranscripts(List<EduTranscript> transcripts)
        {
            target.transcripts = transcripts;
            target.label = "成绩";
            return this;
        }
    }
}
