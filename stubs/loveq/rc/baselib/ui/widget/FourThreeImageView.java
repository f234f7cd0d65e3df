/* Replacement for the unserved loveq.rc.baselib library: the subset this app calls. */
package loveq.rc.baselib.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An image view whose height is three quarters of its width. */
public class FourThreeImageView extends AppCompatImageView {

    public FourThreeImageView(Context context) {
        super(context);
    }

    public FourThreeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.EXACTLY));
    }
}
