/*
 * Holds one selected education item with a numeric type code that tells which field is filled: 1
 * homework, 2 note, 3 problem set, 4 single transcript, 5 transcript list. Each constructor sets
 * one payload and its code and leaves the other fields null, so callers check getType before
 * picking a getter.
 */
package education;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;

import java.util.List;

public class EduSelection
{
    private EduHomework homework;
    private EduNote note;
    private EduProblemSet problemSet;
    private EduTranscript transcript;
    private List<EduTranscript> transcripts;

    /**
     * Fixed at construction and has no setter, so a selection never changes kind.
     */
    private int type;

    /**
     * Transcript list variant, type 5; the list reference is stored as passed.
     */
    public EduSelection(List<EduTranscript> transcripts)
    {
        this.transcripts = transcripts;
        this.type = 5;
    }

    public EduHomework getHomework()
    {
        return homework;
    }

    public EduNote getNote()
    {
        return note;
    }

    public EduProblemSet getProblemSet()
    {
        return problemSet;
    }

    public EduTranscript getTranscript()
    {
        return transcript;
    }

    public List<EduTranscript> getTranscripts()
    {
        return transcripts;
    }

    public int getType()
    {
        return type;
    }

    public EduSelection(EduHomework homework)
    {
        this.homework = homework;
        this.type = 1;
    }

    public EduSelection(EduNote note)
    {
        this.note = note;
        this.type = 2;
    }

    public EduSelection(EduProblemSet problemSet)
    {
        this.problemSet = problemSet;
        this.type = 3;
    }

    public EduSelection(EduTranscript transcript)
    {
        this.transcript = transcript;
        this.type = 4;
    }
}
