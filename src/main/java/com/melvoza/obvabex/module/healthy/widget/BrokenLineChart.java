/*
 * Draws a weight line chart with a vertical axis fixed at 40 to 100 kg, up to seven dated points
 * joined by a polyline, and two horizontal lines for the first record's source and target weights.
 * setSourceData copies the records, keeps the first seven as reversed label and weight lists, and
 * recomputes the layout. onMeasure stores the view size, recomputes the layout and creates the
 * paints. onDraw reads all of that state, so it needs a measure pass first, and it draws nothing
 * until records has been set. computePoints maps each weight to pixels and is called once for the
 * curve and again for the markers.
 */
package com.melvoza.obvabex.module.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BrokenLineChart extends View {

    /**
     * Copy of the last list given to setSourceData. It is null until then, which makes onDraw
     * return early.
     */
    private ArrayList<HealthyRecordBean> records;
    /**
     * Pixel rows for the first record's source and target weights, set by computeLayout.
     */
    private float startWeightY;
    private float targetWeightY;
    /**
     * Kilograms per vertical pixel, equal to weightRange divided by chartHeight. For example, 60
     * kg over 600 px gives 0.1.
     */
    private double weightPerPixel;
    private double initialWeight;
    private float pointRadius = 8f;
    private float leftPadding = 80f;
    private float topPadding = 100f;
    private float bottomPadding = 120f;
    private float rightPadding = 80f;
    private Paint textPaint;
    private Paint linePaint;
    private Paint curvePaint;
    private Paint pointPaint;
    /**
     * Thirteen labels 5 kg apart, from top to bottom. drawAxes spaces them evenly, so they match
     * the plotted points only while minWeight is 40 and weightRange is 60.
     */
    private int[] yLabels = {100, 95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40};
    /**
     * Date labels and weights in left-to-right slot order, rebuilt by setSourceData.
     */
    private List<String> xLabels = new ArrayList<>();
    private List<Float> weights = new ArrayList<>();

    private float chartWidth;
    private float chartHeight;
    private int viewHeight;
    private int viewWidth;
    /**
     * Kilograms spanned by chartHeight. The top edge of the chart is minWeight plus this value,
     * which is 100 kg.
     */
    private int weightRange = 60;

    /**
     * Number of x slots. The chart width is split into visibleCount - 1 gaps, and setSourceData
     * keeps at most this many records.
     */
    private int visibleCount = 7;

    /**
     * Weight that maps to the bottom of the chart, at topPadding + chartHeight.
     */
    private Float minWeight = 40F;

    /**
     * Formats as month.day, for example "03.15", using the default locale and time zone.
     */
    DateFormat dateFormat = new SimpleDateFormat("MM.dd");


    public BrokenLineChart(Context context) {
        super(context);
    }


    public BrokenLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints and sizes come from onMeasure, but the weight lines need record values, so
        // nothing is drawn before setSourceData.
        if (records == null) {
            return;
        }
        drawAxes(canvas);


        // draw startWeightY
        linePaint.setColor(Color.BLUE);
        // Both weight lines run from the y axis to the right edge of the view, crossing the right
        // padding.
        canvas.drawLine(leftPadding, startWeightY, viewWidth, startWeightY, linePaint);
        // draw targetWeightY
        linePaint.setColor(getContext().getResources().getColor(R.color.menses_color));
        canvas.drawLine(leftPadding, targetWeightY, viewWidth, targetWeightY, linePaint);
        // curve
        drawCurve(canvas);

        // draw points
        drawPoints(canvas);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        // Drawn 50 px above topPadding, outside the plotted area.
        canvas.drawText("初始体重: " + initialWeight + "kg", leftPadding, topPadding - 50, textPaint);
    }

    /**
     * Draws both axes, tick marks with y and x labels, and a legend row along the bottom. It
     * changes textPaint's colour, alignment and stroke width, and leaves it white with width 0 at
     * the end.
     */
    private void drawAxes(Canvas canvas) {
        // axes
        linePaint.setColor(Color.WHITE);
        canvas.drawLine(leftPadding, topPadding - 10, leftPadding, viewHeight - bottomPadding, linePaint);
        canvas.drawLine(leftPadding, viewHeight - bottomPadding, viewWidth, viewHeight - bottomPadding, linePaint);


        // Y labels
        float yInterval = chartHeight / (yLabels.length - 1);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.WHITE);
        for (int i = 0; i < yLabels.length; i++) {
            float y = i * yInterval;
            canvas.drawLine(leftPadding, topPadding + y, leftPadding + 8, topPadding + y, linePaint);
            canvas.drawText(yLabels[i] + "", leftPadding - 20, topPadding + y, textPaint);
        }

        // X 标签
        float xInterval = chartWidth / (visibleCount - 1);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < xLabels.size(); i++) {
            float x = i * xInterval;
            canvas.drawLine(leftPadding + x, topPadding + chartHeight - 8, leftPadding + x, topPadding + chartHeight, textPaint);
            // The label x is measured from the view's left edge without leftPadding, so it sits at
            // the slot offset plus 40 px.
            canvas.drawText(xLabels.get(i) + "", x + 40, viewHeight - bottomPadding + 40, textPaint);
        }

        // legend
        canvas.drawText("注: 初始体重", 0, viewHeight - 5, textPaint);
        textPaint.setColor(Color.BLUE);
        // The thick stroke is only for the sample line. It is set back to 0 before the next text
        // is drawn.
        textPaint.setStrokeWidth(6);
        canvas.drawLine(250, viewHeight - 20, 350, viewHeight - 20, textPaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(0);
        canvas.drawText("目标体重", 400, viewHeight - 5, textPaint);
        textPaint.setColor(getContext().getResources().getColor(R.color.menses_color));
        textPaint.setStrokeWidth(6);
        canvas.drawLine(600, viewHeight - 20, 700, viewHeight - 20, textPaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(0);
    }

    /**
     * Joins the points in list order with straight segments. With no weights the path stays empty
     * and nothing shows.
     */
    private void drawCurve(Canvas canvas) {
        Path path = new Path();
        curvePaint.setColor(getContext().getResources().getColor(R.color.healthy_main));
        curvePaint.setStrokeWidth(4f);
        Point[] points = computePoints(weights, chartHeight, chartWidth, weightRange, leftPadding, topPadding);

        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, curvePaint);
    }

    /**
     * Draws each point as a white disc under a ring in the main colour, then writes its weight
     * above it. From the second point on, an arrow follows the weight.
     */
    private void drawPoints(Canvas canvas) {
        Point[] points = computePoints(weights, chartHeight, chartWidth, weightRange, leftPadding, topPadding);
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            // Style and colour are reset on every pass because the ring step leaves pointPaint in
            // stroke mode.
            pointPaint.setColor(Color.WHITE);
            pointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p.x, p.y, pointRadius, pointPaint);

            pointPaint.setColor(getContext().getResources().getColor(R.color.healthy_main));
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setStrokeWidth(3f);
            // 设置文本绘制居中
            if (i == 0) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawCircle(p.x, p.y, pointRadius, pointPaint);

            textPaint.setColor(getContext().getResources().getColor(R.color.healthy_main));
            if (i == 0) {
                canvas.drawText(weights.get(i) + "", p.x, p.y - pointRadius - 10, textPaint);
            } else {
                String arrow = "";
                // Screen y grows downward, so a larger y means a lighter weight. For example, 68
                // after 70 gives ↓. Rows that are equal after int truncation get no arrow.
                if (p.y - points[(i - 1)].y > 0) {
                    arrow = "↓";
                } else if (p.y - points[(i - 1)].y < 0) {
                    arrow = "↑";
                }
                canvas.drawText(weights.get(i) + arrow, p.x, p.y - pointRadius - 10, textPaint);
            }
        }
    }

    /**
     * Runs from onMeasure and from setSourceData, so the start and target lines follow the current
     * records.
     */
    private void computeLayout() {
        // The chart area is the view minus all four paddings.
        chartWidth = viewWidth - leftPadding - rightPadding;
        chartHeight = viewHeight - topPadding - bottomPadding;

        // Same scale as computePoints, so the start and target lines meet the curve at matching
        // weights.
        weightPerPixel = (double) weightRange / chartHeight;
        if (records != null) {
            // Both weight lines come from the first record only.
            HealthyRecordBean healthyRecordBean = records.get(0);
            initialWeight = healthyRecordBean.getSourceWeight();
            // Example: topPadding 100, chartHeight 600 and initial weight 70 give (70 - 40) / 0.1
            // = 300 px above the base, so y = 400.
            startWeightY = chartHeight + topPadding - (float) ((initialWeight - minWeight.floatValue()) / weightPerPixel);
            targetWeightY = chartHeight + topPadding - (float) ((healthyRecordBean.getTargetWeight() - minWeight) / weightPerPixel);
        }
    }

    /**
     * Creates each paint once, keeping its text size or stroke width, then resets anti-aliasing,
     * stroke style and black colour on every measure pass.
     */
    private void initPaints() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(40);
        }
        setupPaint(textPaint);

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStrokeWidth(2f);
        }
        setupPaint(linePaint);

        if (curvePaint == null) {
            curvePaint = new Paint();
            curvePaint.setStrokeWidth(4f);
        }
        setupPaint(curvePaint);

        if (pointPaint == null) {
            pointPaint = new Paint();
        }
        setupPaint(pointPaint);
    }

    private void setupPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is taken from the measured result, so the layout is recomputed on each measure
        // pass before drawing.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        computeLayout();
        initPaints();
    }


    /**
     * 计算数据点的像素坐标
     */
    public Point[] computePoints(List<Float> weights, float chartHeight, float chartWidth, int weightRange, float leftPadding, float topPadding) {
        // x spacing depends on visibleCount, not on the list length, so points keep the same step
        // when there are fewer than seven.
        float xInterval = chartWidth / (visibleCount - 1); // 每天的间隔
        double weightScale = (double) weightRange / chartHeight;

        Point[] points = new Point[weights.size()];
        for (int i = 0; i < weights.size(); i++) {
            int x = (int) (leftPadding + i * xInterval);
            // Example: weight 55, topPadding 100 and chartHeight 600 give 100 + 600 - 150 = 550.
            // The cast to int drops any fraction.
            int y = (int) (topPadding + chartHeight - (float) ((weights.get(i) - minWeight) / weightScale));
            points[i] = new Point(x, y);
        }
        return points;
    }

    public void setSourceData(List<HealthyRecordBean> records) {
        // Copying the list means later changes to the caller's list do not reach this.records.
        this.records = new ArrayList<>(records);
        xLabels.clear();
        weights.clear();
        // Caps the records at visibleCount: 10 records give 7, and 3 records give 3.
        int axisCount = this.records.size() > visibleCount ? visibleCount : this.records.size();
        for (int i = 0; i < axisCount; i++) {
            HealthyRecordBean healthyRecordBean = records.get(i);
            // Inserting at index 0 reverses the order. Records 0, 1, 2 land in slots 2, 1, 0, so
            // the first record is drawn rightmost.
            xLabels.add(0, dateFormat.format(new Date(healthyRecordBean.getInsertTime())));
            weights.add(0, healthyRecordBean.getTodayWeight());
        }
        // computeLayout reads records.get(0), so it runs only for a non-empty list.
        if (!this.records.isEmpty()) {
            computeLayout();
        }
        invalidate();
    }
}
