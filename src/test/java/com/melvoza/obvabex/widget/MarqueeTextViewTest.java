package com.melvoza.obvabex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The scrolling text: long text stays on one line, where its marquee runs. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTextViewTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void longTextStaysOnOneLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeTextView text = new MarqueeTextView(activity);
        text.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setText("今天下午三点在三楼会议室开会，请大家带上上周的报表和笔记本电脑，准时参加");
        text.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 300, text.getMeasuredHeight());
        assertEquals(1, text.getLineCount());
    }
}
