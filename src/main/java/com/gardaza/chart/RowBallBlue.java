/*
 * Draws eight numbered balls across one row of twenty columns, each centred in the column named by
 * its own value. setNumbers stores the values, reads a page setting to pick a colouring mode and
 * calls invalidate, and onDraw then paints the circles and their numbers. In modes 1 to 3 the
 * first one, two or three balls, in argument order, get the highlight colour. In mode 4 the values
 * are sorted, and each ball is coloured by getColor, which falls back to the run detection in
 * getBackGroundColor. Nothing is drawn until all eight stored values are nonzero.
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

public class RowBallBlue extends View {

    int _pageNum;

    /**
     * Ball values in argument order. Each value is also the column its ball sits in, and 0 marks a
     * value not yet set, which makes onDraw return early.
     */
    private int mCurrentNumber1 = 0; //号码球1
    private int mCurrentNumber2 = 0; //号码球2
    private int mCurrentNumber3 = 0; //号码球3
    private int mCurrentNumber4 = 0; //号码球4
    private int mCurrentNumber5 = 0; //号码球5
    private int mCurrentNumber6 = 0; //号码球6
    private int mCurrentNumber7 = 0; //号码球7
    private int mCurrentNumber8 = 0; //号码球8


    /**
     * Width of one of twenty columns sharing 700 layout units, so with mUnit of 1 px each column
     * is 35 px wide.
     */
    private float rowBallWith = 0;
    /**
     * Pixel size of one layout unit, taken from the screen height in dip divided by 1080. The
     * margin and column width are multiples of it.
     */
    private float mUnit;

    /**
     * Row height in pixels. Ball radius and the choice of text paint both depend on whether this
     * is smaller than rowBallWith.
     */
    private float mCellHeight;
    private float mMarginLeft = 0; // 左边预留空间
    private Context mContext;
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mTextPaint2;
    private Paint mTextPaint3;

    /**
     * 0 means no highlight; 1 to 3 is how many leading balls, in argument order, onDraw paints in
     * the highlight colour.
     */
    private int mNeedChangeThreeRed;
    private Boolean mNeedShowSpecial;
    /**
     * When true, the first pass in onDraw skips circles, and they are painted after sorting with
     * colours from getColor.
     */
    private Boolean mNeedQuanJiQuanOu;


    public RowBallBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one typeface loaded here is shared by all three text paints.
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "GuardianEgyp.otf");
        float h, heightDip = Common.getHeightDip(context);
        h = heightDip / 1080;
        mUnit = Common.dip2px(context, h);
        mCellHeight = Common.dip2px(context, Settings.TEXT_HEIGHT2);

        this.mContext = context;
        int textSize = Common.getTextSize(mContext, "11",
                Common.dip2px(mContext, 50), mCellHeight, false);

        // Example: with mUnit of 1 px the margin is 285 px and each column is 35 px, so ball 7 is
        // centred at round(285 + 35 * 6.5) = 513.
        mMarginLeft = 285 * mUnit;
        rowBallWith = (700 * mUnit) / 20;

        mPaint = new Paint();         //创建画笔
        mPaint.setAntiAlias(true);    //抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#00a1e9"));
        mPaint.setStrokeWidth(1);

        // Full-size white text, used when a column is wider than the row is tall.
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(mTypeface);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize((float) (textSize * 0.9));

        mTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint2.setAntiAlias(true);
        mTextPaint2.setTypeface(mTypeface);
        mTextPaint2.setColor(Color.RED);
        mTextPaint2.setTextSize((float) (textSize * 0.9));

        // Smaller white text at 0.75 of the fitted size, used when a column is no wider than the
        // row is tall, so the number fits the width-limited ball.
        mTextPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint3.setAntiAlias(true);
        mTextPaint3.setTypeface(mTypeface);
        mTextPaint3.setColor(Color.WHITE);
        mTextPaint3.setTextSize((float) (textSize * 0.75));

    }

    /**
     * 传入号码
     */
    public void setNumbers(int currentNumber1, int currentNumber2,
                           int currentNumber3, int currentNumber4, int currentNumber5, int currentNumber6, int currentNumber7, int currentNumber8, String Current_PageName) {

        mPaint.setColor(Color.parseColor("#caa578"));


        mCurrentNumber1 = currentNumber1;
        mCurrentNumber2 = currentNumber2;
        mCurrentNumber3 = currentNumber3;
        mCurrentNumber4 = currentNumber4;
        mCurrentNumber5 = currentNumber5;
        mCurrentNumber6 = currentNumber6;
        mCurrentNumber7 = currentNumber7;
        mCurrentNumber8 = currentNumber8;


        // The page setting selects the mode: 1 to 3 become the highlight count, 4 turns on sorted
        // colouring, and 0 or any other value leaves plain balls.
        int num = Settings.getPageConfig(mContext, Current_PageName, Settings.mSpecialNum);

        mNeedChangeThreeRed = 0;
        mNeedShowSpecial = false;
        mNeedQuanJiQuanOu = false;

        if (num == 0) {
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
            mNeedChangeThreeRed = 0;

        } else if (num == 1) {

            mNeedChangeThreeRed = 1;
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;

        } else if (num == 2) {


            mNeedChangeThreeRed = 2;
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;

        } else if (num == 3) {


            mNeedChangeThreeRed = 3;
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;

        } else if (num == 4) {


            mNeedChangeThreeRed = 0;
            mNeedShowSpecial = true;
            mNeedQuanJiQuanOu = true;

        } else {
            mNeedShowSpecial = false;
            mNeedQuanJiQuanOu = false;
            mNeedChangeThreeRed = 0;


        }
        invalidate(); // 刷新，系统调用onDraw方法

    }

    /**
     * Expects eight entries sorted ascending, because it compares entries a fixed index distance
     * apart. Windows are tried longest first: five entries spanning exactly 4, then four spanning
     * 3, then three spanning 2. The first window containing index i decides its colour, and an
     * index in no window gets the default fill. Example: for {1,3,4,5,6,9,12,15}, values 3 to 6 at
     * indices 1 to 4 span 3 and take the four-run colour, while index 0 (value 1) and index 5
     * (value 9) get the default.
     */
    private int getBackGroundColor(int[] numList, int i) {

        // ii stops at 3 so that ii + 4 stays within the eight entries; the later loops stop at 4
        // and 5 for the same reason.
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

    /**
     * Only the five smallest numbers (indices 0..4 of the sorted array) decide parity. If all five
     * are odd or all five are even, every ball gets the parity colour and run colouring is
     * skipped.
     */
    private int getColor(int[] numList, int i) {

        Boolean isDan = false;
        Boolean isSuan = false;

        // Each loop clears its flag and breaks on the first entry of the other kind, so a flag
        // stays true only if all five checked entries matched. Example: {1,3,5,7,9,10,12,14}
        // leaves isDan true, so every index returns the same colour.
        for (int ii = 0; ii <= 4; ii++) {
            if (numList[ii] % 2 == 1) {
                isDan = true;
            } else {
                isDan = false;
                break;
            }
        }

        for (int ii = 0; ii <= 4; ii++) {
            if (numList[ii] % 2 == 0) {
                isSuan = true;
            } else {
                isSuan = false;
                break;
            }
        }

        if (isDan | isSuan) {
            return Color.parseColor("#ca93ea");
        }
        return getBackGroundColor(numList, i);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All eight numbers must be nonzero: a zero would be drawn half a column left of the
        // margin.
        if (!(mCurrentNumber1 != 0 && mCurrentNumber2 != 0
                && mCurrentNumber3 != 0 && mCurrentNumber4 != 0 && mCurrentNumber5 != 0
                && mCurrentNumber6 != 0 && mCurrentNumber7 != 0 && mCurrentNumber8 != 0)) {
            return;
        }

        // Kept in argument order for the first pass, so index i matches the highlight count. It is
        // sorted in place only after that pass.
        int[] numList = {mCurrentNumber1, mCurrentNumber2, mCurrentNumber3,
                mCurrentNumber4, mCurrentNumber5, mCurrentNumber6, mCurrentNumber7, mCurrentNumber8};


        for (int i = 0; i < numList.length; i++) {

            String drawStr = numList[i] + "";

            int textWidth = (int) mTextPaint.measureText(drawStr);

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.top);

            long x, y;

            // The column comes from the ball's value, not its index: value n is centred half a
            // column before the right edge of column n.
            x = Math.round(mMarginLeft
                    + rowBallWith * (numList[i] - 0.5));

            y = Math.round(mCellHeight * 0.5);

            // 是否需要标记三个红色球
            if (mNeedChangeThreeRed == 0) {
                // 全奇全偶模式下的球在排序后统一绘制
                if (!mNeedQuanJiQuanOu) {
                    mPaint.setColor(Color.parseColor("#00a1e9"));
                    // Radius is 0.48 of the smaller of row height and column width, so the ball
                    // fits its cell either way. Example: height 40 and width 35 give round(16.8) =
                    // 17.
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * rowBallWith), mPaint);
                    }
                }

            } else if (mNeedChangeThreeRed == 1) {
                // Mode 1 marks only the first ball passed in, and draws it smaller, at 0.4 instead
                // of 0.48 of the cell size.
                if (i < 1) {
                    mPaint.setColor(Color.parseColor("#f59807"));
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.4 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.4 * rowBallWith), mPaint);
                    }
                } else {
                    mPaint.setColor(Color.parseColor("#00a1e9"));
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * rowBallWith), mPaint);
                    }
                }

            } else if (mNeedChangeThreeRed == 2) {
                // Modes 2 and 3 mark the first two or three balls passed in, at the full 0.48
                // radius; the rest keep the default fill.
                if (i < 2) {
                    mPaint.setColor(Color.parseColor("#f59807"));
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * rowBallWith), mPaint);
                    }
                } else {
                    mPaint.setColor(Color.parseColor("#00a1e9"));
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * rowBallWith), mPaint);
                    }
                }

            } else if (mNeedChangeThreeRed == 3) {
                if (i < 3) {
                    mPaint.setColor(Color.parseColor("#f59807"));
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * rowBallWith), mPaint);
                    }
                } else {
                    mPaint.setColor(Color.parseColor("#00a1e9"));
                    if (mCellHeight < rowBallWith) {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * mCellHeight), mPaint);
                    } else {
                        canvas.drawCircle(x, y,
                                Math.round(0.48 * rowBallWith), mPaint);
                    }
                }

            } else {
                mPaint.setColor(Color.parseColor("#00a1e9"));
                if (mCellHeight < rowBallWith) {
                    canvas.drawCircle(x, y,
                            Math.round(0.48 * mCellHeight), mPaint);
                } else {
                    canvas.drawCircle(x, y,
                            Math.round(0.48 * rowBallWith), mPaint);
                }

            }

            // Text is drawn after its circle in the same iteration, so it lands on top. The
            // baseline drops by 0.6 of half the text height, where the half uses integer division.
            if (mCellHeight < rowBallWith) {
                canvas.drawText((numList[i] + ""), x - textWidth
                        / 2, y + textHeight / 2 * 0.6f, mTextPaint);
            } else {
                // This branch draws with the smaller mTextPaint3 while the width was measured with
                // mTextPaint, so it shifts left by width/2.8 and lowers the baseline by 0.48 of
                // half the height.
                canvas.drawText((numList[i] + ""), x - textWidth
                        / 2.8f, y + textHeight / 2 * 0.48f, mTextPaint3);

            }


        }
        // Sorting is needed before getColor, whose run checks compare entries by index distance.
        // The argument-order pass is already finished by this point.
        Arrays.sort(numList);

        // In mode 4 the first pass drew only numbers, so circles are painted here and every number
        // is drawn again afterwards. Without the redraw, the new circles would cover the earlier
        // text.
        if (mNeedQuanJiQuanOu) {


            for (int i = 0; i < numList.length; i++) {
                long x, y;
                x = Math.round(mMarginLeft
                        + rowBallWith * (numList[i] - 0.5));
                y = Math.round(mCellHeight * 0.5);

                int backGroundColor = getColor(numList, i);

                mPaint.setColor(backGroundColor);
                if (mCellHeight < rowBallWith) {
                    canvas.drawCircle(x, y, Math.round(0.48 * mCellHeight),
                            mPaint);
                } else {
                    canvas.drawCircle(x, y, Math.round(0.48 * rowBallWith),
                            mPaint);
                }
            }

            for (int i = 0; i < numList.length; i++) {
                String drawStr = numList[i] + "";

                int textWidth = (int) mTextPaint.measureText(drawStr);

                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                int textHeight = (int) Math.ceil(fm.descent - fm.top);

                long x, y;
                x = Math.round(mMarginLeft
                        + rowBallWith * (numList[i] - 0.5));
                y = Math.round(mCellHeight * 0.5);

                if (mCellHeight < rowBallWith) {
                    canvas.drawText((numList[i] + ""), x - textWidth / 2, y
                            + textHeight / 2 * 0.6f, mTextPaint);
                } else {
                    canvas.drawText((numList[i] + ""), x - textWidth / 2.8f, y
                            + textHeight / 2 * 0.48f, mTextPaint3);
                }

            }

        }
    }
}
