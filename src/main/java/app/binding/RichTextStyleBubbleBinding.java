/*
 * Wraps the rich_text_style_bubble layout, whose root view is itself the BubbleTextView, so
 * rootView and bubble refer to the same object. Only the three-argument inflate exists. bind
 * performs no child lookup, only a null check and a cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.bubbleview.BubbleTextView;
import com.melvoza.obvabex.R;

import java.util.Objects;

/**
 * 富文本样式气泡（rich_text_style_bubble）的视图绑定
 */
public final class RichTextStyleBubbleBinding {

    private final BubbleTextView rootView;

    public final BubbleTextView bubble;

    private RichTextStyleBubbleBinding(BubbleTextView rootView, BubbleTextView bubble) {
        this.rootView = rootView;
        this.bubble = bubble;
    }

    public BubbleTextView getRoot() {
        return rootView;
    }

    public static RichTextStyleBubbleBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        View view = inflater.inflate(R.layout.rich_text_style_bubble, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static RichTextStyleBubbleBinding bind(View rootView) {
        // A null root fails here with a NullPointerException whose message is "rootView"; a root
        // of any other class fails at the cast below with ClassCastException.
        Objects.requireNonNull(rootView, "rootView");

        BubbleTextView bubbleTextView = (BubbleTextView) rootView;

        return new RichTextStyleBubbleBinding((BubbleTextView) rootView, bubbleTextView);
    }
}
