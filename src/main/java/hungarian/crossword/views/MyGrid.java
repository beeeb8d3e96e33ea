package hungarian.crossword.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyGrid extends View {
	Paint pGray = new Paint();

	public MyGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas c) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Both line spacings use this, so cells are square; e.g. w=480 gives 48-pixel cells and a
		// 9.6-pixel stroke.
		int widthOne = w / 10;
		// Too narrow for a grid cell; the loops below would never advance.
		if (widthOne <= 0) {
			return;
		}
		pGray.setColor(Color.parseColor("#C6C6C6"));
		// Set after the colour, since setColor also replaces alpha; 100 of 255 keeps the grid
		// faint.
		pGray.setAlpha(100);
		pGray.setStrokeWidth(widthOne / 5f);
		pGray.setAntiAlias(true);
		for (int x = 0; x <= w + widthOne; x += widthOne) {
			// Shift lines at or past the right edge inward so they stay visible.
			if (x >= w) {
				c.drawLine(x - 1, 0, x - 1, h, pGray);
			} else {
				c.drawLine(x, 0, x, h, pGray);
			}
		}
		for (int y = 0; y <= h + widthOne; y += widthOne) {
			c.drawLine(0, y, w, y, pGray);
		}
	}

	public MyGrid(Context context) {
		super(context);
	}

	public MyGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
