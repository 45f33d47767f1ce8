/*
 * A GridView that draws its children first, then lays thin, translucent white lines over the cell
 * edges using one shared Paint.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分隔线的GridView（侧边菜单）：每格画右边线和下边线，最右一列不画右边线，
 * 最后一行不画下边线
 */
public class LineGridView extends GridView {
	private Paint paint;

	public LineGridView(Context context) {
		super(context);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
		paint.setStrokeWidth(1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		// The column count comes from the first child's width. For example, a width of 480 with
		// 160-wide cells gives 3 columns. A result of 0 is raised to 1.
		int column = getWidth() / getChildAt(0).getWidth();
		if (column <= 0) {
			column = 1;
		}
		// This is ceiling division: 7 cells in 3 columns give 3 rows, so cells from index 6 on get
		// no bottom line.
		int rows = (childCount + column - 1) / column;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			// With 3 columns, indexes 2, 5, 8 and so on end a row, and those cells get no right
			// line.
			if ((i + 1) % column != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(),
						cell.getBottom(), paint);
			}
			if (i / column < rows - 1) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(),
						cell.getBottom(), paint);
			}
		}
	}
}
