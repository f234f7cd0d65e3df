package event;

import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

/**
 * An education schedule was added (200), changed (201) or deleted (202).
 */
public class ClassScheduleEvent {
    private final int action;
    private final ClassSchedule schedule;

    public ClassScheduleEvent(ClassSchedule schedule, int action) {
        this.action = action;
        this.schedule = schedule;
    }

    public int getAction() {
        return action;
    }

    public ClassSchedule getSchedule() {
        return schedule;
    }
}
