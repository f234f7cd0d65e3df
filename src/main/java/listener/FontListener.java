package listener;

/** Told of the font picked in the camera editor's font row, by its font name. */
public interface FontListener {
    void onFontSelected(String fontName);
}
