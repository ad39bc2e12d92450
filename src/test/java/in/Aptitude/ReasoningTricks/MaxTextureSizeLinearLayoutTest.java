/*
 * Checks that a screen's root layout records the hardware canvas limits into TextureLimits on its
 * first draw and then turns drawing off, whether the canvas is hardware accelerated or not.
 */
package in.Aptitude.ReasoningTricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeLinearLayoutTest {
    /**
     * The layout is the first child of Html72283's content view.
     */
    private static MaxTextureSizeLinearLayout openScreenRoot() {
        Html72283 screen = Robolectric.buildActivity(Html72283.class).setup().get();
        return (MaxTextureSizeLinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstDrawRecordsHardwareLimitsThenDrawingStops() {
        MaxTextureSizeLinearLayout root = openScreenRoot();
        assertFalse(root.willNotDraw());
        // A bitmap canvas made to claim hardware acceleration, with limits of 4096 by 2048.
        root.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(2048, TextureLimits.maxBitmapHeight);
        assertTrue(root.willNotDraw());
    }

    @Test
    public void softwareDrawLeavesLimitsAndStops() {
        // Preset values that a recording would overwrite; the fields are static and shared with
        // the other test.
        TextureLimits.maxBitmapWidth = 1;
        TextureLimits.maxBitmapHeight = 2;
        MaxTextureSizeLinearLayout root = openScreenRoot();
        // A plain bitmap canvas is not hardware accelerated, so the preset values must stay.
        root.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(1, TextureLimits.maxBitmapWidth);
        assertEquals(2, TextureLimits.maxBitmapHeight);
        assertTrue(root.willNotDraw());
    }
}
