package event;

import android.view.View;

/**
 * A word of an education note was clicked (to be read out).
 */
public class ContentClickEvent {
    private final View view;
    private final String words;

    public ContentClickEvent(View view, String words) {
        this.view = view;
        this.words = words;
    }

    public View getView() {
        return view;
    }

    public String getWords() {
        return words;
    }
}
