/*
 * Copies the canvas's maximum bitmap width and height into TextureLimits when a
 * hardware-accelerated draw happens on Ice Cream Sandwich or later. Both constructors turn drawing
 * on, because a LinearLayout otherwise skips onDraw.
 */
package in.Aptitude.ReasoningTricks;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }

        // Turning drawing back off means onDraw is not called again, so the limits are checked on
        // the first draw only.
        setWillNotDraw(true);
    }
}
