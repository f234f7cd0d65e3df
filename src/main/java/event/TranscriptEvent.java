package event;

import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;

/**
 * An education transcript was added (200), changed (201) or deleted (202).
 */
public class TranscriptEvent {
    private final int action;
    private final EduTranscript transcript;

    public TranscriptEvent(int action, EduTranscript transcript) {
        this.action = action;
        this.transcript = transcript;
    }

    public int getAction() {
        return action;
    }

    public EduTranscript getTranscript() {
        return transcript;
    }
}
