package footer;

/** What a list footer row shows: its kind, its text and its left icon. */
public class FooterConfig {

    private final int type;
    private final String text;
    private final int iconRes;

    public FooterConfig(int type, String text, int iconRes) {
        this.type = type;
        this.text = text;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
