/*
 * Stand-in for the WaveLoadingView library, which no registry here serves: a circle with a
 * border, the water filled up to the progress value, and the centre and bottom titles, in the
 * colours and sizes it is given. It does not animate the wave.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveLoadingView extends View {

    public enum ShapeType { CIRCLE }

    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String centerTitle = "";
    private String bottomTitle = "";
    private int progressValue;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        bottomPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Ignored in this stub, so every shape draws as a circle, unlike the library, whose view draws
     * the outline the shape type names.
     */
    public void setShapeType(ShapeType shapeType) {
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setBottomTitle(String title) {
        bottomTitle = title;
        invalidate();
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public void setCenterTitleSize(float sp) {
        centerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    public void setBottomTitleSize(float sp) {
        bottomPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    public void setCenterTitleColor(int color) {
        centerPaint.setColor(color);
    }

    public void setBottomTitleColor(int color) {
        bottomPaint.setColor(color);
    }

    public void setProgressValue(int progress) {
        progressValue = progress;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
    }

    /**
     * Ignored in this stub, where the water top is a flat line at the progress height, unlike the
     * library, whose wave rises and falls by this ratio.
     */
    public void setAmplitudeRatio(int ratio) {
    }

    public void setWaveColor(int color) {
        waterPaint.setColor(color);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth() / 2;
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        float top = cy + radius - 2 * radius * progressValue / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), waterPaint);
        canvas.restore();
        canvas.drawPath(circle, borderPaint);
        canvas.drawText(centerTitle, cx, cy + centerPaint.getTextSize() / 3, centerPaint);
        canvas.drawText(bottomTitle, cx, cy + radius * 0.7f, bottomPaint);
    }
}
