package listener;

/** Told of the text colour picked in the camera editor's colour row, as its colour string. */
public interface ColorListener {
    void onColorSelected(String color);
}
