// Stand-in for jakob-grabner's at.grabner.circleprogress.CircleProgressView (Circle-Progress-View), written for this project.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion to value / maxValue. In the middle it shows
 * the text set with setText, or the value as a whole number when that text is empty.
 */
public class CircleProgressView extends View {
    private float maxValue = 100f, value;
    private String text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setMaxValue(float maxValue) { this.maxValue = maxValue; invalidate(); }

    public void setValue(float value) { this.value = Math.max(0f, Math.min(maxValue, value)); invalidate(); }

    public float getCurrentValue() { return value; }

    public void setText(String text) { this.text = text == null ? "" : text; invalidate(); }

    /** Text size of the unit label; this view shows no unit. */
    public void setUnitSize(float unitSize) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density, bar = 8 * density;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + bar, (getHeight() - size) / 2 + bar, (getWidth() + size) / 2 - bar, (getHeight() + size) / 2 - bar);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bar);
        paint.setColor(Color.rgb(220, 220, 220));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawArc(oval, 270, maxValue <= 0 ? 0 : 360f * value / maxValue, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        String shown = text.isEmpty() ? String.valueOf((int) value) : text;
        canvas.drawText(shown, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
