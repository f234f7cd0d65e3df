package event;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;

/**
 * An education homework was added (200), changed (201) or deleted (202).
 */
public class HomeworkEvent {
    private final int action;
    private final EduHomework homework;

    public HomeworkEvent(int action, EduHomework homework) {
        this.action = action;
        this.homework = homework;
    }

    public int getAction() {
        return action;
    }

    public EduHomework getHomework() {
        return homework;
    }
}
