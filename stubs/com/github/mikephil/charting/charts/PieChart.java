// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart, written for this project.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** Draws the slices of its PieData clockwise from the top, each in its data set colour, with a hole in the middle. */
public class PieChart extends View {
    private PieData data;
    private String noDataText = "No chart data available.";
    private float holeRadius = 50f, transparentCircleRadius = 55f, phase = 1f;
    private boolean drawEntryLabels = true;
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public PieData getData() { return data; }

    public void setNoDataText(String text) { noDataText = text; invalidate(); }

    /** Percent of the chart's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    /** Percent of the chart's radius; a half-transparent ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; invalidate(); }

    /**
     * The description is never drawn here, whatever its enabled state, while MPAndroidChart draws
     * a description text in a corner of the chart when it is enabled.
     */
    public Description getDescription() { return description; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; invalidate(); }

    public void notifyDataSetChanged() { invalidate(); }

    /** Sweeps the slices in over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> { phase = (float) a.getAnimatedValue(); invalidate(); });
        animator.start();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * Nothing here draws a legend, rotates the chart on touch or highlights a tapped slice, and
     * MPAndroidChart's PieChart does all three by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            canvas.drawText(noDataText == null ? "" : noDataText, cx, cy, paint);
            return;
        }
        List<PieEntry> entries = data.getDataSet().getEntries();
        float sum = data.getYValueSum();
        if (sum <= 0) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(8);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f * phase;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setAlpha(255);
        float hole = radius * holeRadius / 100f;
        canvas.drawCircle(cx, cy, hole, paint);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(dp(data.getValueTextSize()));
        float textRadius = (radius + hole) / 2f;
        angle = 270f;
        for (PieEntry e : entries) {
            float sweep = e.getValue() / sum * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(mid)), y = cy + (float) (textRadius * Math.sin(mid));
            angle += sweep;
            if (e.getValue() == 0) continue;
            canvas.drawText(data.getValueFormatter().getFormattedValue(e.getValue()), x, y, paint);
            // Entry labels here take the value text colour and size and sit one text height below
            // the value, while MPAndroidChart styles entry labels apart from values, white by
            // default.
            if (drawEntryLabels && e.getLabel() != null) canvas.drawText(e.getLabel(), x, y + paint.getTextSize(), paint);
        }
    }
}
