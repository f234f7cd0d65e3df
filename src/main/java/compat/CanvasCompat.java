/*
 * Saves an alpha layer on a canvas and picks the saveLayerAlpha overload by platform level.
 */
package compat;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasCompat
{
    public static int saveAlphaLayer(Canvas canvas, float left, float top, float right, float bottom, int alpha)
    {
        // Above Lollipop the flagless overload is used; Lollipop and older pass ALL_SAVE_FLAG
        // explicitly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        }
        else
        {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }
}
