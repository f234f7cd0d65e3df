/*
 * Pairs a homework with a lesson and a time.
 */
package education;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

public class HomeworkLesson
{
    private EduHomework homework;

    private Lesson lesson;

    private long time;

    public HomeworkLesson(EduHomework homework)
    {
        this.homework = homework;
    }

    public EduHomework getHomework()
    {
        return homework;
    }

    public Lesson getLesson()
    {
        return lesson;
    }

    /**
     * A time of 0 or less, as the constructor leaves it, falls back to the current clock, so
     * repeated calls can return different values.
     */
    public long getTime()
    {
        return time <= 0 ? System.currentTimeMillis() : time;
    }
}
