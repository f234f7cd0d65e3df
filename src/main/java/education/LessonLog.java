/*
 * Records a lesson with a timestamp and is built only through Builder, which stamps the current
 * time when it is created; setTime overrides that time.
 */
package education;

import com.melvoza.obvabex.module.drawer.education.model.Lesson;

public class LessonLog
{
    private Lesson lesson;

    private long time;

    public Lesson getLesson()
    {
        return lesson;
    }

    public long getTime()
    {
        return time;
    }

    private LessonLog()
    {
        // EMPTY
    }

    public static class Builder
    {
        LessonLog target;

        public Builder()
        {
            target = new LessonLog();
            target.time = System.currentTimeMillis();
        }

        /**
         * Returns the instance it filled rather than a copy, so later setter calls on the same
         * builder still modify it.
         */
        public LessonLog build()
        {
            return target;
        }

        public Builder setLesson(Lesson lesson)
        {
            target.lesson = lesson;
            return this;
        }

        public Builder setTime(long time)
        {
            target.time = time;
            return this;
        }
    }
}
