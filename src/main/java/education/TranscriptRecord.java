/*
 * Links a transcript, a lesson and a time. The three constructors fill different subsets, and any
 * field a constructor does not take stays null or zero.
 */
package education;

import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

public class TranscriptRecord
{
    private EduTranscript transcript;

    private Lesson lesson;

    private long time;

    public TranscriptRecord(EduTranscript transcript)
    {
        this.transcript = transcript;
    }

    public EduTranscript getTranscript()
    {
        return transcript;
    }

    public Lesson getLesson()
    {
        return lesson;
    }

    /**
     * A zero or negative time, including the default left by the transcript-only constructor,
     * reads as the current clock.
     */
    public long getTime()
    {
        return time <= 0 ? System.currentTimeMillis() : time;
    }

    /**
     * Sets no transcript, so getTranscript returns null.
     */
    public TranscriptRecord(Lesson lesson, long time)
    {
        this.lesson = lesson;
        this.time = time;
    }

    public TranscriptRecord(EduTranscript transcript, Lesson lesson, long time)
    {
        this.transcript = transcript;
        this.lesson = lesson;
        this.time = time;
    }
}
