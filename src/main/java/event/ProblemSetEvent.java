package event;

import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;

/**
 * An education problemSet was added (200), changed (201) or deleted (202).
 */
public class ProblemSetEvent {
    private final int action;
    private final EduProblemSet problemSet;

    public ProblemSetEvent(int action, EduProblemSet problemSet) {
        this.action = action;
        this.problemSet = problemSet;
    }

    public int getAction() {
        return action;
    }

    public EduProblemSet getProblemSet() {
        return problemSet;
    }
}
