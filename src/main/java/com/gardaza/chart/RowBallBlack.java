/*
 * Draws one row of eight numbers as balls on a 20-column strip, each centred in its number's
 * column. setNumbers stores the eight values, reads a page setting that picks a highlighting mode,
 * and requests a redraw. onDraw paints in three passes: an outer circle per number, optional
 * backgrounds for runs of consecutive values in sorted order, then per-number highlights and the
 * number text. mPaint is shared and recoloured across these passes.
 */
package com.gardaza.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.util.Arrays;

public class RowBallBlack extends View {

	private Context mContext;
	private float mMarginLeft = 0;
	private int mCurrentNumber1 = 0;
	private int mCurrentNumber2 = 0;
	private int mCurrentNumber3 = 0;
	private int mCurrentNumber4 = 0;
	private int mCurrentNumber5 = 0;
	private int mCurrentNumber6 = 0;
	private int mCurrentNumber7 = 0;
	private int mCurrentNumber8 = 0;
	private float mUnit;
	private float mCellHeight;
	private float _rowBallWith = 0;
	private Paint mPaint;
	private Paint mPaint2;
	private Paint mTextPaint;
	private Paint mTextPaint2;
	private Paint mTextPaint3;
	/**
	 * How many leading numbers, 0 to 3, get an extra filled circle in onDraw's last pass.
	 */
	private int mNeedChangeThreeRed = 0;
	/**
	 * Both flags are set only by page setting 4: mNeedShowSpecial draws the run backgrounds, and
	 * mNeedQuanJiQuanOu gives all outer circles another colour when the eight numbers are all odd
	 * or all even.
	 */
	private Boolean mNeedShowSpecial = false;
	private Boolean mNeedQuanJiQuanOu = false;
	int  _pageNum;

	public RowBallBlack(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "GuardianEgyp.otf");
		// mUnit is one unit of a 1080-unit layout: the margin is 285 units and each of the 20
		// columns is 700 / 20 = 35 units. With a 1px unit, ball 5 is centred at 285 + 4.5 * 35 =
		// 442.5px.
		float _unit = Common.getHeightDip(context) / 1080.0f;
		mUnit = Common.dip2px(context, _unit);// 球和球之间：外间隔
		mCellHeight = Common.dip2px(context, Settings.TEXT_HEIGHT2);// 球的大小：内间隔
		mContext = context;
		// _size is the base text size; the text paints use 0.9 or 0.75 of it.
		int _size = Common.getTextSize(mContext, "11", Common.dip2px(mContext, 50), mCellHeight, false);
		mMarginLeft = mUnit * 285;
		_rowBallWith = mUnit * 700 / 20.0f;
		// 第一颗球的颜色和第一颗球后面的阴影
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#caa578"));
		mPaint.setStrokeWidth(1);
		// 连红连出的背景
		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setStyle(Paint.Style.FILL);
		mPaint2.setColor(Color.RED);
		mPaint2.setStrokeWidth(1);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTypeface(tf);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize((float) (_size * 0.9));

		mTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mTextPaint2.setAntiAlias(true);
		mTextPaint2.setTypeface(tf);
		mTextPaint2.setColor(Color.RED);
		mTextPaint2.setTextSize((float) (_size * 0.9));

		mTextPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mTextPaint3.setAntiAlias(true);
		mTextPaint3.setTypeface(tf);
		mTextPaint3.setColor(Color.BLACK);
		mTextPaint3.setTextSize((float) (_size * 0.75));

	}

	public void setNumbers(final int currentNumber1, final int currentNumber2, final int currentNumber3,
			final int currentNumber4, final int currentNumber5, final int currentNumber6, final int currentNumber7,
			final int currentNumber8, final String _pageName) {
		// onDraw leaves mPaint in whatever colour it set last, so the default is restored here.
		mPaint.setColor(Color.parseColor("#caa578"));

		mCurrentNumber1 = currentNumber1;
		mCurrentNumber2 = currentNumber2;
		mCurrentNumber3 = currentNumber3;
		mCurrentNumber4 = currentNumber4;
		mCurrentNumber5 = currentNumber5;
		mCurrentNumber6 = currentNumber6;
		mCurrentNumber7 = currentNumber7;
		mCurrentNumber8 = currentNumber8;

		// The stored setting for this page name picks the mode: 0 to 3 highlight that many leading
		// balls, 4 turns on run backgrounds and parity colouring, and any other value acts like 0.
		int _newpagenum = Settings.getPageConfig(mContext, _pageName, Settings.mSpecialNum);
		_pageNum = 0;
		mNeedChangeThreeRed = 0;
		mNeedShowSpecial = false;
		mNeedQuanJiQuanOu = false;

		if (_newpagenum == 0) {// 不红
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
			mNeedChangeThreeRed = 0;
		} else if (_newpagenum == 1) {// 一红
			mNeedChangeThreeRed = 1;
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
		} else if (_newpagenum == 2) {// 二红
			mNeedChangeThreeRed = 2;
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
		} else if (_newpagenum == 3) {// 三红
			mNeedChangeThreeRed = 3;
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
		} else if (_newpagenum == 4) {// 特殊连连
			mNeedChangeThreeRed = 0;
			mNeedQuanJiQuanOu = true;
			mNeedShowSpecial = true;
		} else {
			mNeedShowSpecial = false;
			mNeedQuanJiQuanOu = false;
			mNeedChangeThreeRed = 0;
		}
		// Without this the old row stays on screen until something else redraws the view.
		this.invalidate();
	}

	/**
	 * Expects _numList sorted ascending with at least 8 entries and returns the colour for the
	 * entry at position. Windows are tried longest first: values at i and i + 4 differing by
	 * exactly 4 mean five consecutive values when distinct, then spans of four, then three.
	 * Example: {2,3,4,5,9,12,13,14} colours positions 0 to 3 as a four-run and 5 to 7 as a
	 * three-run, while position 4 gets no match.
	 */
	private int getBackGroundColor(final int[] _numList, final int position) {
		// 如果有连出的情况：
		for (int _i = 0; _i <= 3; _i++) {
			if (_numList[_i] == _numList[_i + 4] - 4 && (position >= _i && position <= _i + 4))
				return Color.parseColor("#f44d1f");
		}
		for (int _i = 0; _i <= 4; _i++) {
			if (_numList[_i] == _numList[_i + 3] - 3 && (position >= _i && position <= _i + 3))
				return Color.parseColor("#db9218");
		}

		for (int _i = 0; _i <= 5; _i++) {
			if (_numList[_i] == _numList[_i + 2] - 2 && (position >= _i && position <= _i + 2))
				return Color.parseColor("#db9218");
		}

		// Alpha 0, so a circle drawn with it leaves what is under it visible.
		return Color.parseColor("#00000000");
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// All eight numbers must be non-zero: a zero would be placed left of the margin.
		if (mCurrentNumber1 == 0 || mCurrentNumber2 == 0 || mCurrentNumber3 == 0 || mCurrentNumber4 == 0
				|| mCurrentNumber5 == 0 || mCurrentNumber6 == 0 || mCurrentNumber7 == 0 || mCurrentNumber8 == 0) {
			return;
		}
		final int[] _numList = new int[] { mCurrentNumber1, mCurrentNumber2, mCurrentNumber3, mCurrentNumber4,
				mCurrentNumber5, mCurrentNumber6, mCurrentNumber7, mCurrentNumber8 };

		// 外圆
		for (int _i = 0; _i < _numList.length; _i++) {
			// Outer circles sit at n - 0.49 columns, 0.01 column right of the inner circles and
			// text at n - 0.5.
			final long x = Math.round(mMarginLeft + (_numList[_i] - 0.49) * _rowBallWith);
			final long y = Math.round(0.5 * mCellHeight);
			// 全集全偶
			if (mNeedQuanJiQuanOu) {
				Boolean _isDan = false;
				Boolean _isSuan = false;
				// _isDan ends true only if every number is odd, since the loop stops at the first
				// even one; _isSuan likewise needs all even. The result is the same for every
				// ball, so all eight outer circles share one colour.
				for (int _ii = 0; _ii <= 7; _ii++) {
					if (_numList[_ii] % 2 == 1)
						_isDan = true;
					else {
						_isDan = false;
						break;
					}
				}
				for (int _ii = 0; _ii <= 7; _ii++) {
					if (_numList[_ii] % 2 == 0)
						_isSuan = true;
					else {
						_isSuan = false;
						break;
					}
				}

				if (_isDan | _isSuan)
					mPaint.setColor(Color.parseColor("#d32a2a"));
				else
					mPaint.setColor(Color.parseColor("#c9a577"));
			} else {
				mPaint.setColor(Color.parseColor("#c9a577"));
			}
			// 大球的颜色
			if (mCellHeight < _rowBallWith) {
				// The radius is 0.48 of the smaller of cell height and column width, so the ball
				// fits in both directions.
				canvas.drawCircle(x, y, Math.round(0.48 * mCellHeight), mPaint);
			} else {
				canvas.drawCircle(x, y, Math.round(0.48 * _rowBallWith), mPaint);
			}
		}

		final int[] _numList1 = new int[] { mCurrentNumber1, mCurrentNumber2, mCurrentNumber3, mCurrentNumber4,
				mCurrentNumber5, mCurrentNumber6, mCurrentNumber7, mCurrentNumber8 };
		// Run detection uses this sorted copy, while _numList keeps the order given to setNumbers.
		Arrays.sort(_numList1);
		// 连红连出的背景，先画红球
		if (mNeedShowSpecial) {
			for (int _i = 0; _i < _numList.length; _i++) {
				// Backgrounds are placed by sorted value and coloured by sorted position, so all
				// balls of one run are filled together; numbers outside any run get the
				// transparent colour.
				final long x = Math.round(mMarginLeft + (_numList1[_i] - 0.5) * _rowBallWith);
				final long y = Math.round(0.5 * mCellHeight);
				mPaint2.setColor(getBackGroundColor(_numList1, _i));
				// 大球的颜色
				if (mCellHeight < _rowBallWith) {
					canvas.drawCircle(x, y, Math.round(0.48 * mCellHeight), mPaint2);

				} else {
					canvas.drawCircle(x, y, Math.round(0.48 * _rowBallWith), mPaint2);
				}
			}
		}
		// 内圆开始画
		for (int _i = 0; _i < _numList.length; _i++) {
			final String _drawStr = new StringBuilder().append(_numList[_i]).toString();
			int _textWidth = (int) mTextPaint.measureText(_drawStr);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			int _textHeight = (int) Math.ceil(fm.descent - fm.top);

			final long x = Math.round(mMarginLeft + (_numList[_i] - 0.5) * _rowBallWith);
			final long y = Math.round(0.5 * mCellHeight);
			// 设置字与球的颜色
			// 是否显示三个红球

			if (mNeedChangeThreeRed == 0) {// 一期连连等
				// In mode 0 this pass only sets mPaint's colour and draws no circle.
				mPaint.setColor(getBackGroundColor(_numList1, _i));
			} else if (mNeedChangeThreeRed == 1 && _i < 1) {
				// In modes 1 to 3 the first one, two or three numbers in setNumbers order, not
				// sorted order, get a filled circle over their outer one; later numbers get none.
				mPaint.setColor(Color.parseColor("#d59126"));
				if (mCellHeight < _rowBallWith) {
					canvas.drawCircle(x, y, Math.round(0.48 * mCellHeight), mPaint);
				} else {
					canvas.drawCircle(x, y, Math.round(0.48 * _rowBallWith), mPaint);
				}
			} else if (mNeedChangeThreeRed == 2 && _i < 2) {
				mPaint.setColor(Color.parseColor("#d59126"));
				if (mCellHeight < _rowBallWith) {
					canvas.drawCircle(x, y, Math.round(0.48 * mCellHeight), mPaint);
				} else {
					canvas.drawCircle(x, y, Math.round(0.48 * _rowBallWith), mPaint);
				}
			} else if (mNeedChangeThreeRed == 3 && _i < 3) {
				mPaint.setColor(Color.parseColor("#d59126"));
				if (mCellHeight < _rowBallWith) {
					canvas.drawCircle(x, y, Math.round(0.48 * mCellHeight), mPaint);
				} else {
					canvas.drawCircle(x, y, Math.round(0.48 * _rowBallWith), mPaint);
				}
			}
			// 数字的大小随球的尺寸而定
			if (mCellHeight < _rowBallWith) {
				// Text is centred by subtracting half its measured width; the baseline sits 0.6 of
				// half the text height below the centre, halved as an integer first, so a height
				// of 41 gives 20 * 0.6 = 12px.
				canvas.drawText(new StringBuilder().append(_numList[_i]).toString(), x - _textWidth / 2, y + _textHeight / 2
						* 0.6f, mTextPaint);
			} else {
				// mTextPaint3 is smaller, but _textWidth was measured with mTextPaint, so the offset
				// divides by 2.8 instead of 2.
				canvas.drawText(new StringBuilder().append(_numList[_i]).toString(), x - _textWidth / 2.8f, y + _textHeight
						/ 2 * 0.48f, mTextPaint3);
			}
		}

	}
}
