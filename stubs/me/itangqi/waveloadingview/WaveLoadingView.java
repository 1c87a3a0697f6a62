// Replacement for the WaveLoadingView library (not available): draws the water level of its
// progress value, 0 to 100, from the bottom of the view.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterPaint.setColor(0xFF4FC3F7);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() * (100 - progressValue) / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), waterPaint);
    }
}
