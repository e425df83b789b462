/*
 * Draws a ring chart in a view whose width sets the diameter. setData stores a list of string maps
 * and triggers a redraw. onDraw paints a white full disc, then one pie slice per entry with a
 * nonzero percent, then a white disc of half the radius that hollows out the center. The slices
 * are laid out in list order and start after the entries before them. Entry 0 of the list is never
 * drawn.
 */
package com.michael.cpccqj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * 饼图的绘制
 */
public class PieChart extends View {

    /**
     * This start angle is added to every slice. At 0, the first slice starts on the positive
     * x-axis, at three o'clock, and the slices run clockwise.
     */
    private int beginDegree = 0;

    /**
     * Each map needs "color" as a decimal integer string for Integer.parseInt and "percent" as a
     * float string, from 0 to 100.
     */
    private List<Map<String, String>> items = null;

    private Paint paint = new Paint();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle is centered at (radius, radius), using the width for both axes.
        int cycleRadius = getWidth() / 2;

        int border = cycleRadius;
        int loop = 1;

        if (items == null || items.size() == 0) {
            return;
        }

        drawCircle(canvas, cycleRadius, border, Color.WHITE);

        RectF oval = new RectF(cycleRadius - border, cycleRadius - border,
                cycleRadius + border, cycleRadius + border);
        paint.setStyle((Paint.Style.FILL_AND_STROKE));
        Map<String, String> item = null;
        int color = 0;
        float fromDegree = 0;
        float sweepDegree = 0;
        float prePercent = 0;
        // loop is incremented before the sum, so the inner loop adds the percents of the entries
        // before the current one. For example, with percents 30, 50 and 20 at entries 1 to 3,
        // entry 3 gets prePercent 80, fromDegree 288 and sweepDegree 72 - 2 = 70.
        while (loop < items.size()) {
            item = items.get(loop);
            color = Integer.parseInt(item.get("color"));
            loop++;

            paint.setColor(color);
            prePercent = 0;

            // 累加当前项之前各项的百分比
            for (int i = 1; i < loop - 1; i++)
                prePercent += Float.parseFloat(items.get(i).get("percent"));

            // A 0% entry is skipped. A 100% entry sweeps the full 360 degrees. Every other slice
            // is cut by 2 degrees, which leaves a thin white gap where the background disc shows
            // through.
            if (Float.parseFloat(item.get("percent"))==0f) continue;
            else if(Float.parseFloat(item.get("percent"))==100f)
            {
                fromDegree = 360 * prePercent / 100.0f;
                sweepDegree = Float.parseFloat(item.get("percent")) * 360.0f / 100.0f ;
                canvas.drawArc(oval, beginDegree + fromDegree, sweepDegree, true,paint);
            }
            else {
                fromDegree = 360 * prePercent / 100.0f;
                sweepDegree = Float.parseFloat(item.get("percent")) * 360.0f / 100.0f -2;
                canvas.drawArc(oval, beginDegree + fromDegree, sweepDegree, true,paint);
            }
        }   border = cycleRadius * 1/2;
        // The half-radius white disc covers the center of the slices and turns the pie into a
        // ring.
        drawCircle(canvas, cycleRadius,border, Color.WHITE);

    }

    /**
     * 画圆
     *
     * @param canvas
     * @param posX
     * @param radius
     * @param color
     */
    private void drawCircle(Canvas canvas,int posX,int radius,int color){

        // The shared paint is switched to FILL here, which is why onDraw sets its own style again
        // before the slices.
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawCircle(posX, posX, radius, paint);
    }


    public void setData(List<Map<String, String>> items) {
        // The list is kept by reference, and invalidate schedules onDraw with the new data.
        this.items = items;
        invalidate();
    }

}
