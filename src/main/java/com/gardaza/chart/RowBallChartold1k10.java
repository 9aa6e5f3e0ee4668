/*
 * Draws eight numbered balls across a row of twenty columns, each centred in the column named by
 * its value, with sizes derived from the screen height in dip. setNumbers stores the values, maps
 * a page setting to a colouring mode and calls invalidate. onDraw works in three passes: base
 * circles in argument order, then run-coloured circles from a sorted copy in mode 4, then each
 * number. In modes 1 to 3, the number pass first draws a highlight circle for the first one to
 * three balls. Nothing is drawn while any value is 0.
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

public class RowBallChartold1k10 extends View {

    /**
     * Values in argument order. Each is also its column number, and 0 marks an unset value that
     * makes onDraw return early.
     */
    private int mCurrentNumber1 = 0;
    private int mCurrentNumber2 = 0;
    private int mCurrentNumber3 = 0;
    private int mCurrentNumber4 = 0;
    private int mCurrentNumber5 = 0;
    private int mCurrentNumber6 = 0;
    private int mCurrentNumber7 = 0;
    private int mCurrentNumber8 = 0;

    /**
     * Width of one of twenty columns sharing 120 * h dip, converted to pixels.
     */
    private float rowBallWith = 0;

    private float mCellHeight;
    private float mMarginLeft = 0; // 左边预留空间
    /**
     * These flags are public, but setNumbers overwrites all three on every call.
     */
    public int mNeedChangeThreeRed = 0;
    public Boolean mNeedShowSpecial = false;
    public Boolean mNeedQuanJiQuanOu = false;
    private Context mContext;
    private Paint mPaint, mTextPaint;
    /**
     * colorn is the default fill, colorjiou the fill when all eight values are odd or all are
     * even, and color1_3 the fill for leading-ball highlights.
     */
    int color3, color4, color5, color1_3, colorn, colorjiou;
    int _pageNum;

    public RowBallChartold1k10(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Example: a height of 360 dip gives h = 329.5 / 174, about 1.89. The margin is then about
        // 30 + 75.7 = 105.7 dip, and each column about 11.4 dip.
        float heightDip = Common.getHeightDip(context);
        heightDip -= 30.5f;

        float h = (heightDip) / 174;

        this.mContext = context;
        color3 = Color.parseColor("#f44d1f");
        color4 = Color.parseColor("#db9218");
        color5 = Color.parseColor("#db9218");
        color1_3 = Color.parseColor("#d59126");
        colorn = Color.parseColor("#00A8FF");
        colorjiou = Color.parseColor("#d32a2a");
        mMarginLeft = Common.dip2px(context, 30 + 40 * h);

        mCellHeight = Common.dip2px(context, Settings.TEXT_HEIGHT2);

        rowBallWith = Common.dip2px(context, h * 120 / 20);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#00A8FF"));
        mPaint.setStrokeWidth(1);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#ffffff"));

        // The fitted size is rescaled below by 1.1 * 720 / heightDip * Settings.screenHeight /
        // 1080. With heightDip 360 and screenHeight 1080, that factor is 2.2.
        int textSize = Common.getTextSize(getContext(), "11", h * 120 / 20,
                mCellHeight, false);

        mTextPaint.setTextSize(textSize * 1.1f / Common.getHeightDip(mContext) * 720
                * Settings.screenHeight / 1080);

    }

    /**
     * 传入号码
     */
    public void setNumbers(int currentNumber1, int currentNumber2,
            int currentNumber3, int currentNumber4, int currentNumber5, int currentNumber6, int currentNumber7, int currentNumber8, String Current_PageName) {

        this.mCurrentNumber1 = currentNumber1;
        this.mCurrentNumber2 = currentNumber2;
        this.mCurrentNumber3 = currentNumber3;
        this.mCurrentNumber4 = currentNumber4;
        this.mCurrentNumber5 = currentNumber5;
        this.mCurrentNumber6 = currentNumber6;
        this.mCurrentNumber7 = currentNumber7;
        this.mCurrentNumber8 = currentNumber8;


        // Values 1 to 3 set the highlight count, 4 sets both the parity flag and the run flag, and
        // 0 or any other value resets to plain balls.
        int num = Settings.getPageConfig(mContext, Current_PageName, Settings.mSpecialNum);

        if (num == 0) {
            this.mNeedShowSpecial = false;
            this.mNeedQuanJiQuanOu = false;
            this.mNeedChangeThreeRed = 0;

        } else if (num == 1) {
            this.mNeedChangeThreeRed = 1;
            this.mNeedShowSpecial = false;
            this.mNeedQuanJiQuanOu = false;

        } else if (num == 2) {
            this.mNeedChangeThreeRed = 2;
            this.mNeedShowSpecial = false;
            this.mNeedQuanJiQuanOu = false;

        } else if (num == 3) {
            this.mNeedChangeThreeRed = 3;
            this.mNeedShowSpecial = false;
            this.mNeedQuanJiQuanOu = false;

        } else if (num == 4) {
            this.mNeedChangeThreeRed = 0;
            this.mNeedQuanJiQuanOu = true;
            this.mNeedShowSpecial = true;

        } else {
            this.mNeedShowSpecial = false;
            this.mNeedQuanJiQuanOu = false;
            this.mNeedChangeThreeRed = 0;


        }
        invalidate(); // 刷新，系统调用onDraw方法

    }

    /**
     * Expects eight entries sorted ascending. Windows of five spanning 4, then four spanning 3,
     * then three spanning 2 are tried in that order, and the first one containing index i decides
     * its colour. Example: for {2,3,4,5,6,11,13,19}, indices 0 to 4 take the five-run colour and
     * indices 5 to 7 the default.
     */
    protected int getBackGroundColor(int[] numList, int i) {

        for (int ii = 0; ii <= 3; ii++) {

            if (numList[ii] == numList[ii + 4] - 4) {

                if (i >= ii && i <= ii + 4) {
                    return Color.parseColor("#ff4918");
                }
            }


        }


        for (int ii = 0; ii <= 4; ii++) {

            if (numList[ii] == numList[ii + 3] - 3) {

                if (i >= ii && i <= ii + 3) {
                    return Color.parseColor("#f59807");
                }
            }


        }

        for (int ii = 0; ii <= 5; ii++) {

            if (numList[ii] == numList[ii + 2] - 2) {
                if (i >= ii && i <= ii + 2) {
                    return Color.parseColor("#f59807");
                }
            }


        }
        return Color.parseColor("#00a1e9");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(mCurrentNumber1 != 0 && mCurrentNumber2 != 0
                && mCurrentNumber3 != 0 && mCurrentNumber4 != 0 && mCurrentNumber5 != 0 && mCurrentNumber6 != 0 && mCurrentNumber7 != 0 && mCurrentNumber8 != 0)) {
            return;
        }

        int[] numList = {mCurrentNumber1, mCurrentNumber2, mCurrentNumber3,
                mCurrentNumber4, mCurrentNumber5, mCurrentNumber6, mCurrentNumber7, mCurrentNumber8};

        // First pass: every ball gets its base circle, in argument order.
        for (int i = 0; i < numList.length; i++) {
            long x, y;

            // 非 540dp 高度时按号码位置微调横坐标
            if (Common.getHeightDip(getContext()) == 540) {
                x = Math.round(mMarginLeft
                        + rowBallWith * (numList[i] - 0.5));
            } else {
                // The left shift grows toward the middle by 0.012 column per step from the nearer
                // end. For example, 10 moves 0.12 column, 11 moves 0.108, 1 and 19 move 0.012, and
                // 20 does not move.
                if (numList[i] > 10) {
                    x = Math.round(mMarginLeft
                            + rowBallWith
                            * (numList[i] - 0.5 - (20 - numList[i]) * 0.012));
                } else {
                    x = Math.round(mMarginLeft
                            + rowBallWith
                            * (numList[i] - 0.5 - numList[i] * 0.012));
                }
            }

            y = Math.round(mCellHeight * 0.5);

            // This parity test checks all eight values and gives every ball the same colour. Each
            // loop breaks on the first value of the other kind, so only a set such as 2, 4, ...,
            // 16 (all even) or all odd values selects colorjiou.
            if (this.mNeedQuanJiQuanOu) {

                Boolean isDan = false;
                Boolean isSuan = false;

                for (int ii = 0; ii <= 7; ii++) {
                    if (numList[ii] % 2 == 1) {
                        isDan = true;
                    } else {
                        isDan = false;
                        break;
                    }
                }

                for (int ii = 0; ii <= 7; ii++) {
                    if (numList[ii] % 2 == 0) {
                        isSuan = true;
                    } else {
                        isSuan = false;
                        break;
                    }
                }

                if (isDan | isSuan) {
                    mPaint.setColor(colorjiou);
                } else {
                    mPaint.setColor(colorn);
                }
            } else {
                mPaint.setColor(colorn);

            }

            // Radius is 0.45 of the smaller of row height and column width. Example: an 11 px
            // column under a taller row gives round(4.95) = 5.
            if (mCellHeight < rowBallWith) {
                canvas.drawCircle(x, y,
                        Math.round(0.45 * mCellHeight), mPaint);
            } else {
                canvas.drawCircle(x, y,
                        Math.round(0.45 * rowBallWith), mPaint);
            }
        }
        // A separate sorted copy leaves numList in argument order, which the text pass needs for
        // leading-ball highlights, while getBackGroundColor needs sorted indices.
        int[] numList1 = {mCurrentNumber1, mCurrentNumber2, mCurrentNumber3,
                mCurrentNumber4, mCurrentNumber5, mCurrentNumber6, mCurrentNumber7, mCurrentNumber8};
        Arrays.sort(numList1);

        // Mode 4 repaints every circle with the run colour of its sorted position, drawing over
        // the first pass.
        if (this.mNeedShowSpecial) {
            for (int i = 0; i < numList1.length; i++) {

                long x, y;

                if (Common.getHeightDip(getContext()) == 540) {
                    x = Math.round(mMarginLeft
                            + rowBallWith * (numList1[i] - 0.5));
                } else {
                    if (numList1[i] > 10) {
                        x = Math.round(mMarginLeft
                                + rowBallWith
                                * (numList1[i] - 0.5 - (20 - numList1[i]) * 0.012));
                    } else {
                        x = Math.round(mMarginLeft
                                + rowBallWith
                                * (numList1[i] - 0.5 - numList1[i] * 0.012));
                    }
                }
                y = Math.round(mCellHeight * 0.5);

                mPaint.setColor(getBackGroundColor(numList1, i));
                if (mCellHeight < rowBallWith) {
                    canvas.drawCircle(x, y,
                            Math.round(0.45 * mCellHeight), mPaint);
                } else {
                    canvas.drawCircle(x, y,
                            Math.round(0.45 * rowBallWith), mPaint);
                }

            }
        }

        for (int i = 0; i < numList.length; i++) {
            String drawStr = numList[i] + "";

            // Measured for each value, since one-digit and two-digit numbers differ in width.
            int textWidth = (int) mTextPaint.measureText(drawStr);

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.top);

            long x, y;

            if (Common.getHeightDip(getContext()) == 540) {
                x = Math.round(mMarginLeft
                        + rowBallWith * (numList[i] - 0.5));
            } else {
                if (numList[i] > 10) {
                    x = Math.round(mMarginLeft
                            + rowBallWith
                            * (numList[i] - 0.5 - (20 - numList[i]) * 0.012));
                } else {
                    x = Math.round(mMarginLeft
                            + rowBallWith
                            * (numList[i] - 0.5 - numList[i] * 0.012));
                }
            }
            y = Math.round(mCellHeight * 0.5);

            if (mNeedChangeThreeRed == 0) {
                mPaint.setColor(getBackGroundColor(numList1, i));

            } else if (mNeedChangeThreeRed == 1) {
                // Modes 1 to 3 redraw the first one, two or three balls passed in, not the
                // smallest, in color1_3. This happens just before their numbers, so the number
                // stays on top.
                if (i < 1) {
                    mPaint.setColor(color1_3);
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.45 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.45 * rowBallWith), mPaint);
                    }
                }

            } else if (mNeedChangeThreeRed == 2) {
                if (i < 2) {
                    mPaint.setColor(color1_3);
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.45 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.45 * rowBallWith), mPaint);
                    }

                }

            } else if (mNeedChangeThreeRed == 3) {
                if (i < 3) {
                    mPaint.setColor(color1_3);
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.45 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.45 * rowBallWith), mPaint);
                    }

                }

            }

            // Text comes last for each ball, so it sits over that ball's circles. The x shift uses
            // the integer half width, and the baseline drops by 0.6 of half the text height.
            canvas.drawText((numList[i] + ""), x - textWidth / 2, y
                    + textHeight / 2 * 0.6f, mTextPaint);
        }


    }
}
