/*
 * Draws one row of eight numbered balls, each placed across the row by its own value, so number n
 * lands in the n-th column after a left margin. setNumbers stores the eight values, reads a
 * per-page setting that picks a highlight mode, and calls invalidate. onDraw then paints up to
 * three layers in order: base circles, run-colored circles over a sorted copy when
 * mNeedShowSpecial is set, and the numbers as text, with the first one to three balls overdrawn in
 * color1_3 when mNeedChangeThreeRed is 1 to 3. All sizes are fixed at construction from the screen
 * height in dip.
 */
package com.gardaza.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.util.Arrays;

public class RowBallChartold4k10 extends View
{
    /**
     * Row height in px; every ball's vertical centre is half of it, and it also caps the ball
     * radius.
     */
    private float mCellHeight;
    /**
     * Pixel offset of column 1's left edge; every ball's x is measured from here.
     */
    private float mMarginLeft = 0f;
    private int mCurrentNumber1 = 0;
    private int mCurrentNumber2 = 0;
    private int mCurrentNumber3 = 0;
    private int mCurrentNumber4 = 0;
    private int mCurrentNumber5 = 0;
    private int mCurrentNumber6 = 0;
    private int mCurrentNumber7 = 0;
    private int mCurrentNumber8 = 0;
    private Paint mPaint;
    private Paint mTextPaint;
    /**
     * Width in px of one number column; the ball for number n is centred about n - 0.5 of these
     * from the margin.
     */
    private float _rowBallWith = 0;
    /**
     * Count, 0 to 3, of leading balls repainted in color1_3 during the text pass, taken in the
     * order given to setNumbers; set from page config.
     */
    public int mNeedChangeThreeRed = 0;
    /**
     * When true, onDraw adds a second pass that colors balls belonging to runs of consecutive
     * numbers.
     */
    public Boolean mNeedShowSpecial = false;
    /**
     * When true, every base circle turns colorjiou if the eight numbers are all odd or all even.
     */
    public Boolean mNeedQuanJiQuanOu = false;
    private Context mContext;

    public RowBallChartold4k10(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Ball width in dip is the screen height minus 30.5 dip split into 26 parts; a 720
        // dip-high screen gives (720 - 30.5) / 26, about 26.52 dip.
        float defaultBallWidth = (Common.getHeightDip(context) - 30.5f) / 26;

        mContext = context;

        // The color fields are set here, before any draw can read them; color4 and color5 hold the
        // same value, so four- and three-number runs look alike.
        color3 = Color.parseColor("#f44d1f");
        color4 = Color.parseColor("#db9218");
        color5 = Color.parseColor("#db9218");
        color1_3 = Color.parseColor("#bf0100");
        colorn = Color.parseColor("#00A8FF");
        colorjiou = Color.parseColor("#d32a2a");

        // The left margin covers 30 dip plus three ball widths plus half a dip, converted to px;
        // with a 26.52 dip ball width this is about 110.1 dip.
        mMarginLeft = Common.dip2px(context, 30 + defaultBallWidth * 3 + 0.5f);
        this.mCellHeight = Common.dip2px(context, Settings.TEXT_HEIGHT2);

        // defaultBallWidth * 20 / 20 equals defaultBallWidth, so one column is one default ball
        // width in px.
        this._rowBallWith = Common.dip2px(context, defaultBallWidth * 20 / 20);
        // The text size is requested for the two-digit sample "11", with the ball width and cell
        // height as inputs, and is used for one- and two-digit numbers alike.
        int _size = Common.getTextSize(getContext(), "11", defaultBallWidth, this.mCellHeight, false);

        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL);
        // #00A8FF
        this.mPaint.setColor(Color.parseColor("#00A8FF"));
        this.mPaint.setStrokeWidth(1f);

        this.mTextPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.mTextPaint.setAntiAlias(true);
        this.mTextPaint.setColor(Color.parseColor("#ffffff"));
        // Scales the size by 1.1, by 720 over the screen height in dip, and by the screen height
        // over 1080; at 720 dip and 1080 px the last two factors cancel, leaving _size * 1.1.
        this.mTextPaint.setTextSize((_size * 1.1f) / Common.getHeightDip(mContext) * 720 * Settings.screenHeight / 1080);
    }

    /**
     * The numbers are kept in the order given, and that order decides which balls the color1_3
     * overlay picks; the page name selects the highlight mode.
     */
    public void setNumbers(int currentNumber1, int currentNumber2, int currentNumber3, int currentNumber4, int currentNumber5, int currentNumber6, int currentNumber7, int currentNumber8, String _pageName)
    {
        this.mCurrentNumber1 = currentNumber1;
        this.mCurrentNumber2 = currentNumber2;
        this.mCurrentNumber3 = currentNumber3;
        this.mCurrentNumber4 = currentNumber4;
        this.mCurrentNumber5 = currentNumber5;
        this.mCurrentNumber6 = currentNumber6;
        this.mCurrentNumber7 = currentNumber7;
        this.mCurrentNumber8 = currentNumber8;
        // Config value 0 turns every highlight off, 1 to 3 choose how many leading balls get
        // color1_3, 4 turns on both the parity coloring and the run overlay, and any other value
        // acts like 0. Each branch assigns all three flags, so no earlier mode survives a new
        // call.
        int _newpagenum = Settings.getPageConfig(mContext, _pageName, Settings.mSpecialNum);
        if (_newpagenum == 0)
        {
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
            this.mNeedChangeThreeRed = 0;
        }
        else if (_newpagenum == 1)
        {
            this.mNeedChangeThreeRed = 1;
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
        }
        else if (_newpagenum == 2)
        {
            this.mNeedChangeThreeRed = 2;
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
        }
        else if (_newpagenum == 3)
        {
            this.mNeedChangeThreeRed = 3;
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
        }
        else if (_newpagenum == 4)
        {
            this.mNeedChangeThreeRed = 0;
            mNeedQuanJiQuanOu = true;
            mNeedShowSpecial = true;
        }
        else
        {
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
            this.mNeedChangeThreeRed = 0;
        }

        // Schedules onDraw so the new numbers and mode show.
        invalidate();
    }

    int color3;
    int color4;
    int color5;
    int color1_3;
    int colorn;
    int colorjiou;

    /**
     * Returns the run color for the given position of an ascending array of at least eight values.
     * For distinct values, a difference of 4 across four positions means five consecutive numbers.
     * Longer runs are checked first and win: 2,3,4,5,6 at positions 0 to 4 gives color3 for all
     * five. The result is transparent when the position is in no run of three or more.
     */
    private int getBackGroundColor(int[] _numList, int position)
    {
        int _i;
        for (_i = 0; _i <= 3; _i++)
        {
            if (_numList[_i] == _numList[_i + 4] - 4)
            {
                if (position >= _i && position <= _i + 4)
                {
                    return color3;
                }
            }
        }

        for (_i = 0; _i <= 4; _i++)
        {
            if (_numList[_i] == _numList[_i + 3] - 3)
            {
                if (position >= _i && position <= _i + 3)
                {
                    return color4;
                }
            }
        }

        for (_i = 0; _i <= 5; _i++)
        {
            if (_numList[_i] == _numList[_i + 2] - 2)
            {
                if (position >= _i && position <= _i + 2)
                {
                    return color5;
                }
            }
        }

        return Color.parseColor("#00000000");
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Any zero means not all eight numbers have been set, since the fields start at 0, so
        // nothing is drawn; usable numbers therefore start at 1.
        if (this.mCurrentNumber1 == 0 || this.mCurrentNumber2 == 0 || this.mCurrentNumber3 == 0 || this.mCurrentNumber4 == 0 || this.mCurrentNumber5 == 0 || this.mCurrentNumber6 == 0 || this.mCurrentNumber7 == 0 || this.mCurrentNumber8 == 0)
        {
        }
        else
        {
            // Unsorted list in the order from setNumbers; it drives the base circles and the text.
            int[] _numList = new int[]{this.mCurrentNumber1, this.mCurrentNumber2, this.mCurrentNumber3, this.mCurrentNumber4, this.mCurrentNumber5, this.mCurrentNumber6, this.mCurrentNumber7, this.mCurrentNumber8};
            int _i;
            for (_i = 0; _i < _numList.length; _i++)
            {
                long x;
                // On a screen 540 dip high the ball sits at the exact column centre. Otherwise it
                // is pulled left by 0.012 columns per step, growing with n up to 10 and with 20 -
                // n above 10. For n = 5 that is 5 - 0.5 - 0.06 = 4.44 columns from the margin; for
                // n = 15 it is 15 - 0.5 - 0.06 = 14.44.
                if (Common.getHeightDip(getContext()) == 540)
                {
                    x = Math.round(this.mMarginLeft + (_numList[_i] - 0.5) * this._rowBallWith);
                }
                else
                {
                    if (_numList[_i] > 10)
                    {
                        x = Math.round(this.mMarginLeft + (_numList[_i] - 0.5 - (20 - _numList[_i]) * 0.012) * this._rowBallWith);
                    }
                    else
                    {
                        x = Math.round(this.mMarginLeft + (_numList[_i] - 0.5 - (_numList[_i]) * 0.012) * this._rowBallWith);
                    }
                }

                // All balls share one vertical centre, half the row height.
                long y = Math.round(0.5 * this.mCellHeight);

                if (mNeedQuanJiQuanOu)
                {
                    // _isDan ends true only if all eight are odd, and _isSuan only if all eight
                    // are even; the first mismatch breaks out with false.
                    Boolean _isDan = false;
                    Boolean _isSuan = false;
                    int _ii;
                    for (_ii = 0; _ii <= 7; _ii++)
                    {
                        if (_numList[_ii] % 2 == 1)
                        {
                            _isDan = true;
                        }
                        else
                        {
                            _isDan = false;
                            break;
                        }
                    }

                    for (_ii = 0; _ii <= 7; _ii++)
                    {
                        if (_numList[_ii] % 2 == 0)
                        {
                            _isSuan = true;
                        }
                        else
                        {
                            _isSuan = false;
                            break;
                        }
                    }

                    if (_isDan | _isSuan)
                    {
                        this.mPaint.setColor(this.colorjiou);
                    }
                    else
                    {
                        this.mPaint.setColor(this.colorn);
                    }
                }
                else
                {
                    this.mPaint.setColor(this.colorn);
                }

                // The radius is 0.45 of the smaller of row height and column width, which leaves a
                // gap between neighbouring balls.
                if (this.mCellHeight < this._rowBallWith)
                {
                    canvas.drawCircle(x, y, Math.round(0.45 * this.mCellHeight), this.mPaint);
                }
                else
                {
                    canvas.drawCircle(x, y, Math.round(0.45 * this._rowBallWith), this.mPaint);
                }
            }

            // Sorted so that getBackGroundColor can find runs by position; here _i means the i-th
            // smallest number, not the i-th given.
            int[] _numList1 = new int[]{this.mCurrentNumber1, this.mCurrentNumber2, this.mCurrentNumber3, this.mCurrentNumber4, this.mCurrentNumber5, this.mCurrentNumber6, this.mCurrentNumber7, this.mCurrentNumber8};
            Arrays.sort(_numList1);

            if (this.mNeedShowSpecial)
            {
                for (_i = 0; _i < _numList.length; _i++)
                {
                    long x;
                    if (Common.getHeightDip(getContext()) == 540)
                    {
                        x = Math.round(this.mMarginLeft + (_numList1[_i] - 0.5) * this._rowBallWith);
                    }
                    else
                    {
                        if (_numList1[_i] > 10)
                        {
                            x = Math.round(this.mMarginLeft + (_numList1[_i] - 0.5 - (20 - _numList1[_i]) * 0.012) * this._rowBallWith);
                        }
                        else
                        {
                            x = Math.round(this.mMarginLeft + (_numList1[_i] - 0.5 - (_numList1[_i]) * 0.012) * this._rowBallWith);
                        }
                    }

                    long y = Math.round(0.5 * this.mCellHeight);

                    // Balls in no run get a transparent paint, so their circle leaves the base
                    // color showing.
                    this.mPaint.setColor(getBackGroundColor(_numList1, _i));

                    if (this.mCellHeight < this._rowBallWith)
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this.mCellHeight), this.mPaint);
                    }
                    else
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this._rowBallWith), this.mPaint);
                    }
                }
            }

            // The text pass runs last so the numbers stay on top of every circle.
            for (_i = 0; _i < _numList.length; _i++)
            {
                String _drawStr = _numList[_i] + "";
                int _textWidth = (int) mTextPaint.measureText(_drawStr);

                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                int _textHeight = (int) Math.ceil(fm.descent - fm.top);

                long x;
                if (Common.getHeightDip(getContext()) == 540)
                {
                    x = Math.round(this.mMarginLeft + (_numList[_i] - 0.5) * this._rowBallWith);
                }
                else
                {
                    if (_numList[_i] > 10)
                    {
                        x = Math.round(this.mMarginLeft + (_numList[_i] - 0.5 - (20 - _numList[_i]) * 0.012) * this._rowBallWith);
                    }
                    else
                    {
                        x = Math.round(this.mMarginLeft + (_numList[_i] - 0.5 - (_numList[_i]) * 0.012) * this._rowBallWith);
                    }
                }

                long y = Math.round(0.5 * this.mCellHeight);

                // Modes 1 to 3 overdraw the first 1, 2 or 3 balls, in the given order, with
                // color1_3 before drawing their text. In mode 2, for example, only _i 0 and 1
                // match, and later balls keep their earlier color.
                if (mNeedChangeThreeRed == 0)
                {
                    this.mPaint.setColor(getBackGroundColor(_numList1, _i));
                }
                else if (mNeedChangeThreeRed == 1 && _i < 1)
                {
                    this.mPaint.setColor(this.color1_3);

                    if (this.mCellHeight < this._rowBallWith)
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this.mCellHeight), this.mPaint);
                    }
                    else
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this._rowBallWith), this.mPaint);
                    }
                }
                else if (mNeedChangeThreeRed == 2 && _i < 2)
                {
                    this.mPaint.setColor(this.color1_3);

                    if (this.mCellHeight < this._rowBallWith)
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this.mCellHeight), this.mPaint);
                    }
                    else
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this._rowBallWith), this.mPaint);
                    }
                }
                else if (mNeedChangeThreeRed == 3 && _i < 3)
                {
                    this.mPaint.setColor(this.color1_3);

                    if (this.mCellHeight < this._rowBallWith)
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this.mCellHeight), this.mPaint);
                    }
                    else
                    {
                        canvas.drawCircle(x, y, Math.round(0.45 * this._rowBallWith), this.mPaint);
                    }
                }

                // Centres the text: it shifts left by half its width (integer division) and down
                // by 0.6 of half the top-to-descent height, which places the digits near the
                // middle of the ball.
                canvas.drawText(_numList[_i] + "", x - _textWidth / 2, y + _textHeight / 2 * 0.6f, this.mTextPaint);
            }
        }
    }
}
