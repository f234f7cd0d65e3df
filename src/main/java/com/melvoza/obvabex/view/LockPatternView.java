package com.melvoza.obvabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app lock's 3x3 pattern pad. A finger drawn over the dots joins them in order; lifting it
 * reports the pattern to the listener. A pattern is written as one digit a cell, row * 3 + column.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        /** The finger was lifted after at least one cell. */
        default void onPatternDetected(List<PatternCell> pattern) {
        }

        /** Told together with onPatternDetected. */
        default void onPatternComplete(List<PatternCell> pattern) {
        }
    }

    public static final class PatternCell {
        private final int row;
        private final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private float touchX, touchY;
    private boolean drawing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public static String encodePattern(List<PatternCell> cells) {
        StringBuilder builder = new StringBuilder();
        for (PatternCell cell : cells) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }

    public static List<PatternCell> decodePattern(String text) {
        List<PatternCell> cells = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            int index = text.charAt(i) - '0';
            cells.add(new PatternCell(index / 3, index % 3));
        }
        return cells;
    }

    public void setPattern(DisplayMode mode, List<PatternCell> cells) {
        clearCells();
        for (PatternCell cell : cells) {
            addCell(cell);
        }
        displayMode = mode;
        invalidate();
    }

    public List<PatternCell> getPattern() {
        return Collections.unmodifiableList(pattern);
    }

    public void resetPattern() {
        clearCells();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) listener.onPatternCleared();
    }

    public void reset() {
        resetPattern();
    }

    private void clearCells() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
    }

    private void addCell(PatternCell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /** The cell whose dot (a third of the cell wide) is under the point, or null. */
    private PatternCell cellAt(float x, float y) {
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column), dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) return new PatternCell(row, column);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearCells();
                displayMode = DisplayMode.Correct;
                drawing = true;
                if (listener != null) listener.onPatternStart();
                addCellAtTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAtTouch();
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    List<PatternCell> cells = new ArrayList<>(pattern);
                    listener.onPatternDetected(cells);
                    listener.onPatternComplete(cells);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                resetPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void addCellAtTouch() {
        PatternCell cell = cellAt(touchX, touchY);
        if (cell != null && !selected[cell.getRow()][cell.getColumn()]) {
            addCell(cell);
            if (listener != null) listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x3F, 0x51, 0xB5);
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(selected[row][column] ? color : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), cellSize() / (selected[row][column] ? 6 : 10), dotPaint);
            }
        }
    }
}
