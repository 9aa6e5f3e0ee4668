/*
 * Draws one row of a 20-column chart: a filled ball centred in the column of the current number,
 * that number's text, and, if asked, lines from the ball towards the columns of the previous and
 * next numbers. The constructor fixes sizes by screen orientation, setNumbers stores the values,
 * and onDraw reads them, with 0 meaning nothing is drawn.
 */
package com.gardaza.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardaza.others.Common;

class RowBall extends View {
	private float CELL_Height = 15.0f;
	private int marginLeft;
	private float textSize;
	private float textOffSet;
	private Paint mPaint;
	private Paint mTextPaint;
	private float mMarginLeft = 0;
	private int mCurrentNumber = 0;
	private int mPreviousNumber = 0;
	private int mNextNumber = 0;
	private int mHeight;
	private int mCellHeight;
	private float mCellWidth;
	private String mNumberString;
	private boolean mShowLine;

	public RowBall(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Landscape gets a larger ball, text and margin; all four values are dp and are converted
		// to pixels below.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			CELL_Height = 25.0f;
			textSize = 14;
			marginLeft = 30;
			textOffSet = 8;
		} else {
			CELL_Height = 15.0f;
			textSize = 10;
			marginLeft = 25;
			textOffSet = 6;
		}
		mMarginLeft = Common.dip2px(context, marginLeft);
		float width = context.getResources().getDisplayMetrics().widthPixels - mMarginLeft;
		// The screen width after the left margin is split into 20 equal columns; number n is
		// centred at n - 0.5 columns.
		float cellWidth = width / 20.0f;
		float windowHeight = Common.dip2px(context, 30f);

		mHeight = (int) windowHeight;
		mCellWidth = cellWidth;
		mCellHeight = (int) Common.dip2px(context, CELL_Height);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#D74A49"));
		mPaint.setStrokeWidth(3);

		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(Common.dip2px(this.getContext(), textSize));
	}

	/**
	 * Values are only stored and no redraw is requested here; currentNumber is also an index into
	 * Common.NUMBER_STRING, so it must lie within that array.
	 */
	public void setNumbers(int currentNumber, int previousNumber, int nextNumber, boolean showLine) {
		mCurrentNumber = currentNumber;
		mPreviousNumber = previousNumber;
		mNextNumber = nextNumber;
		mNumberString = Common.NUMBER_STRING[mCurrentNumber];
		mShowLine = showLine;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Zero marks an empty row; it also covers onDraw running before setNumbers, while
		// mNumberString is still null.
		if (mCurrentNumber == 0)
			return;

		// draw ball
		canvas.drawCircle((int) (mMarginLeft + (mCurrentNumber - 0.5) * mCellWidth), (int) (0.5 * mHeight),
				(int) (0.5 * mCellHeight), mPaint);
		// draw line
		if (mShowLine) {
			// Each line ends a full view height above or below this ball's centre, outside this
			// view. Example: margin 75px, column 50px, current 3, previous 5 gives a line from x
			// 200 to x 300.
			if (mPreviousNumber != 0) {
				// draw previous line
				int lineX = (int) (mMarginLeft + (mCurrentNumber - 0.5) * mCellWidth);
				int lineY = (int) (0.5 * mHeight);
				int x = (int) (mMarginLeft + (mPreviousNumber - 0.5) * mCellWidth);
				int y = (int) (-0.5 * mHeight);
				canvas.drawLine(lineX, lineY, x, y, mPaint);
			}
			if (mNextNumber != 0) {
				// draw next line
				int lineX = (int) (mMarginLeft + (mCurrentNumber - 0.5) * mCellWidth);
				int lineY = (int) (0.5 * mHeight);
				int x = (int) (mMarginLeft + (mNextNumber - 0.5) * mCellWidth);
				int y = (int) (1.5 * mHeight);
				canvas.drawLine(lineX, lineY, x, y, mPaint);
			}
		}
		// draw number text
		int x = (int) (mMarginLeft + (mCurrentNumber - 0.5) * mCellWidth - Common.dip2px(this.getContext(), textOffSet));
		// The text is shifted by a fixed textOffSet dp rather than by its measured size.
		int y = (int) (0.4 * mHeight + Common.dip2px(this.getContext(), textOffSet));
		canvas.drawText(mNumberString, x, y, mTextPaint);
	}
}
