package reminder;

import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.module.todolist.model.Todo;

/**
 * One row of the reminder lists (reminders tab, home todo card, home-screen widgets): a reminder
 * (Alarm) or a todo, with the time it is due. The lists read that time as time, remindTime or
 * timeMillis; all three are the one value.
 */
public class AlarmItem {

    private Alarm alarm;
    private Todo todo;
    private long time;

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public Todo getTodo() {
        return todo;
    }

    public void setTodo(Todo todo) {
        this.todo = todo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getRemindTime() {
        return time;
    }

    public void setRemindTime(long remindTime) {
        this.time = remindTime;
    }

    public long getTimeMillis() {
        return time;
    }
}
