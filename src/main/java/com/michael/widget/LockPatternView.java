// Part of the missing com.michael library: a 3x3 unlock pattern view.
package com.michael.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The user draws a pattern over a 3x3 grid of dots. Listeners hear when a pattern starts, grows,
 * is cleared and is finished (finger lifted). A finished pattern stays drawn until the next touch
 * or clearPattern(); DisplayMode.Wrong draws it in red.
 */
public class LockPatternView extends View {

	/**
	 * One dot of the grid. There is one shared instance per row and column, so patterns can be
	 * compared with List.equals.
	 */
	public static class Cell {
		/**
		 * Filled once in the static block below; of() hands out these instances and never creates
		 * new ones.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * There is no range check: a row or column outside 0..2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.GRAY;
	private static final int COLOR_CORRECT = Color.rgb(0x21, 0x96, 0xF3);
	private static final int COLOR_WRONG = Color.RED;

	private OnPatternListener onPatternListener;
	/**
	 * Capacity 9 because each cell can appear at most once.
	 */
	private ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors pattern for a constant-time check whether a cell is already taken. Both must change
	 * together.
	 */
	private boolean[][] drawn = new boolean[3][3];
	private DisplayMode displayMode = DisplayMode.Correct;
	/**
	 * True while the finger is drawing after hitting a dot. It enables the line from the last dot
	 * to the finger in onDraw.
	 */
	private boolean inProgress = false;
	private float touchX = -1;
	private float touchY = -1;

	/**
	 * Zero until onSizeChanged runs; centerX, centerY, radius and hitCell all depend on them.
	 */
	private float cellWidth;
	private float cellHeight;

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		circlePaint.setStyle(Paint.Style.STROKE);
		// Stroke widths are given in dp and scaled by density to pixels.
		circlePaint.setStrokeWidth(2 * density);
		dotPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(6 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * Each cell as one digit, row * 3 + column.
	 */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// The digit is row * 3 + column, so the cells (0,0), (1,1), (2,2) give "048".
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	/**
	 * Reverse of patternToString; "" gives an empty pattern.
	 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		for (int i = 0; i < string.length(); i++) {
			// Expects only the digits 0-8. Any other character gives a row outside the grid, and
			// Cell.of throws.
			int index = string.charAt(i) - '0';
			result.add(Cell.of(index / 3, index % 3));
		}
		return result;
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		// A fresh array rather than clearing in place; pattern and drawn are both emptied here.
		drawn = new boolean[3][3];
		// Clearing also resets a Wrong display, so the next pattern starts in the Correct color.
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default is 64dp per cell, used only when the parent puts no limit on a side.
		int defaultSize = (int) (3 * 64 * getResources().getDisplayMetrics().density);
		int width = resolveMeasured(widthMeasureSpec, defaultSize);
		int height = resolveMeasured(heightMeasureSpec, defaultSize);
		// The smaller side wins, so the view is square.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	// Takes all the room offered; onMeasure then keeps the view square.
	private int resolveMeasured(int measureSpec, int defaultSize) {
		if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
			return defaultSize;
		}
		return MeasureSpec.getSize(measureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The grid fills the padded area in three equal parts, e.g. a width of 330 with 15 padding
		// on each side gives 100 per cell.
		cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 3f;
		cellHeight = (h - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth + cellWidth / 2;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight + cellHeight / 2;
	}

	private float radius() {
		// The ring is 30% of the smaller cell side, e.g. 30 for 100-wide cells.
		return Math.min(cellWidth, cellHeight) * 0.3f;
	}

	/**
	 * The cell under x,y, or null when x,y is outside every dot's hit circle.
	 */
	private Cell hitCell(float x, float y) {
		// The hit circle (40%) is larger than the drawn ring (30%), so a touch just outside a ring
		// still counts. With 100-wide cells, a touch 40 from a center hits and one at 41 misses.
		float hitRadius = Math.min(cellWidth, cellHeight) * 0.4f;
		// The first match is returned. Hit circles cannot overlap because 0.4 is below half a
		// cell.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * Adds the cell under x,y if it is new. A cell passed over between the last one and it (as
	 * the middle of a row, column or diagonal) is added first.
	 */
	private boolean detectAndAddHit(float x, float y) {
		Cell cell = hitCell(x, y);
		// A touch on a dot already in the pattern adds nothing.
		if (cell == null || drawn[cell.row][cell.column]) {
			return false;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// An even step on both axes means a dot lies exactly between. From (0,0) to (0,2) the
			// middle is (0,1); from (0,0) to (2,2) it is (1,1). From (0,0) to (1,2) there is none,
			// since 1 is odd. Negative steps work too: -2 % 2 is 0, and (2,0) to (0,0) gives row 2
			// + (-1) = 1.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				int middleRow = last.row + dRow / 2;
				int middleColumn = last.column + dColumn / 2;
				// A middle dot that is already used is jumped over instead of added again.
				if (!drawn[middleRow][middleColumn]) {
					addCell(Cell.of(middleRow, middleColumn));
				}
			}
		}
		addCell(cell);
		return true;
	}

	private void addCell(Cell cell) {
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			// The listener gets the live list, which changes with later touches; a listener that
			// wants to keep it must copy it.
			onPatternListener.onPatternCellAdded(pattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch throws away the previous pattern and its Wrong display.
			clearPattern();
			if (detectAndAddHit(x, y)) {
				inProgress = true;
				if (onPatternListener != null) {
					onPatternListener.onPatternStart();
				}
			} else {
				// A touch that starts off every dot still reports a cleared pattern. moveTo starts
				// the pattern later if the finger reaches a dot.
				inProgress = false;
				if (onPatternListener != null) {
					onPatternListener.onPatternCleared();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are checked first, in order, so a fast swipe does not skip
			// the dots it crossed.
			for (int i = 0; i < event.getHistorySize(); i++) {
				moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			moveTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger with no dots reports nothing. The finished pattern stays drawn
			// until the next touch or clearPattern.
			if (!pattern.isEmpty()) {
				inProgress = false;
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(pattern);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			clearPattern();
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			break;
		}
		// Stored for onDraw's line from the last dot to the finger.
		touchX = x;
		touchY = y;
		invalidate();
		// Returning true for every action, including a down off the dots, keeps the move and up
		// events coming to this view.
		return true;
	}

	private void moveTo(float x, float y) {
		// Starts the pattern at the first dot hit when the touch began off the grid. Later hits
		// only add cells.
		if (detectAndAddHit(x, y) && !inProgress) {
			inProgress = true;
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = radius();

		linePaint.setColor(color);
		// The alpha is set after setColor, because setColor replaces the alpha with the opaque
		// color's own.
		linePaint.setAlpha(128);
		for (int i = 1; i < pattern.size(); i++) {
			Cell from = pattern.get(i - 1);
			Cell to = pattern.get(i);
			canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column),
					centerY(to.row), linePaint);
		}
		// This line to the finger is drawn only while in progress. After ACTION_UP only the
		// segments between dots remain.
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = centerX(j);
				float cy = centerY(i);
				if (drawn[i][j]) {
					circlePaint.setColor(color);
					dotPaint.setColor(color);
					// A chosen dot is drawn larger (radius/3) and in the pattern color; an
					// unchosen one is gray at radius/4. Both get the ring below.
					canvas.drawCircle(cx, cy, radius / 3, dotPaint);
				} else {
					circlePaint.setColor(COLOR_NORMAL);
					dotPaint.setColor(COLOR_NORMAL);
					canvas.drawCircle(cx, cy, radius / 4, dotPaint);
				}
				canvas.drawCircle(cx, cy, radius, circlePaint);
			}
		}
	}
}
