package app.todo;

/**
 * One choice of the todo time picker, read from the todo_normal_times array as "position-title-body":
 * position 0 a preset time, 1 the custom time; the title is its label, the body its time (HH:mm).
 */
public class TodoEntry {

    private final int position;
    private final String title;
    private String body;

    public TodoEntry(int position, String title, String body) {
        this.position = position;
        this.title = title;
        this.body = body;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
