package event;

/**
 * The font and colour picked for a todo list.
 */
public class FontStyleChangedEvent {
    public final String fontName;
    public final String fontStyle;

    public FontStyleChangedEvent(String fontName, String fontStyle) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
    }
}
