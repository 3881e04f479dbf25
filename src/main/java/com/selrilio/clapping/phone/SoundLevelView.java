/*
 * Custom view that draws a horizontal meter of 11 segment slots on black, filled from the right
 * edge leftwards. setLevel stores the level and threshold and redraws only when either changes.
 * onDraw draws segments 0 through level, using the polcs drawable below the threshold and policd
 * from the threshold up. Its minimum size comes from the active drawable's intrinsic size.
 */
package com.selrilio.clapping.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a representation of the normalized volume
 */
public class SoundLevelView extends View {
    private Drawable activeDrawable;
    private Drawable inactiveDrawable;
    private int threshold = 0;
    private int level = 0;
    private int segmentWidth;
    private int segmentHeight;
    private Paint backgroundPaint;

    public SoundLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activeDrawable = context.getResources().getDrawable(R.drawable.polcs);
        inactiveDrawable = context.getResources().getDrawable(R.drawable.policd);
        // Determine the width
        segmentWidth = activeDrawable.getIntrinsicWidth();
        // Eleven slots cover levels 0 through 10.
        setMinimumWidth(segmentWidth * 11);
        segmentHeight = activeDrawable.getIntrinsicHeight();
        setMinimumHeight(segmentHeight);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
    }

    public final void setLevel(int level, int threshold) {
        // Skipping invalidate when nothing changed avoids a redraw on every poll.
        if (level != this.level || threshold != this.threshold) {
            this.level = level;
            this.threshold = threshold;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPaint(backgroundPaint);
        // Draw the segments up to the level, from right to left.
        for (int i = 0; i <= level; i++) {
            Drawable d = i < threshold ? activeDrawable : inactiveDrawable;
            // Slot i spans x from (10 - i) * w to (11 - i) * w; with w = 20, i = 0 gives 200..220
            // at the right edge and i = 10 gives 0..20. Levels above 10 place segments at negative
            // x, left of the view.
            d.setBounds((10 -i) * segmentWidth, 0, (10 -i +1) * segmentWidth, segmentHeight);
            d.draw(canvas);

        }
    }
}
