/*
 * Mutable holder that pairs an int code with optional data, which stays null unless given.
 */
package app.tag;

public class TagHolder {
    public int code;
    public Object data;

    public TagHolder(int code) {
        this.code = code;
    }

    public TagHolder(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
