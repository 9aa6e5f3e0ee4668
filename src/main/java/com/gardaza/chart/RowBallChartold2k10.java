/*
 * Draws a single row of eight numbered balls, each centred in the column its number selects. The
 * constructor fixes the column width, left margin, row height and text size once, from the screen
 * width rather than the view's measured size. setNumbers stores the eight numbers, caches their
 * labels from Common.NUMBER_STRING and requests a redraw. onDraw draws nothing unless all eight
 * numbers are nonzero; otherwise it paints the first ball with mPaint2 and the other seven with
 * mPaint, each with a white label.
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

public class RowBallChartold2k10 extends View {

    private static final float CELL_Height = 25F;

    /**
     * Fill paint for balls 2 through 8.
     */
    private Paint mPaint;
    /**
     * Fill paint used only for the first ball.
     */
    private Paint mPaint2;
    /**
     * White label paint with fake-bold glyphs; its size is set at the end of the constructor.
     */
    private Paint mTextPaint;

    /**
     * Horizontal pitch of one number column in px; ball n is centred at mMarginLeft + (n - 0.5) *
     * mCellWidth.
     */
    private float mCellWidth;
    /**
     * Row height in px; ball centres sit at half of it and the radius is 0.45 of it, leaving 0.05
     * of the height clear above and below.
     */
    private float mCellHeight;
    /**
     * X position in px where column 1 begins, replaced in the constructor.
     */
    private float mMarginLeft = 0F;

    /**
     * The eight ball numbers; 0 means not set yet, and a single zero suppresses the whole row in
     * onDraw.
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
     * Labels looked up once in setNumbers so onDraw does no array lookups.
     */
    private String mNumberString1;
    private String mNumberString2;
    private String mNumberString3;
    private String mNumberString4;
    private String mNumberString5;
    private String mNumberString6;
    private String mNumberString7;
    private String mNumberString8;

    // 构造
    public RowBallChartold2k10(Context context, AttributeSet attrs) {
        // The column scale comes from five sevenths of the screen width in dip, less 30.6, divided
        // into 180 units; if getWidthDip returns an int, the division by 7 truncates before the
        // multiply, so a 360 dip screen gives (51 * 5 - 30.6) / 180 ≈ 1.25.
        super(context, attrs);
        // 按屏幕宽度计算单位宽度
        float cellUnit = (Common.getWidthDip(context) / 7 * 5 - 30.6f) / 180f;

        // Each column is 120 / 20 = 6 scale units wide, so a scale of 1.25 gives 7.5 dip,
        // converted to px.
        mCellWidth = Common.dip2px(context, 120f * cellUnit / 20f);
        //计算元素所占高度（TEXT_HEIGHT的两倍）
        mCellHeight = Common.changePx2Px((int) Settings.TEXT_HEIGHT2) * 2;
        // The margin is 30 dip plus 40 scale units plus 0.2 dip, so a scale of 1.25 puts column 1
        // at 80.2 dip from the left edge.
        mMarginLeft=Common.dip2px(context, 30f + 40f * cellUnit + 0.2f);
        // The text size is fitted from the two-character sample "11", a 35 dip width and the row
        // height; the label paint then uses 90% of it.
        int textSize = Common.getTextSize(getContext(), "11", Common.dip2px(getContext(), 35f), mCellHeight, false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#00A8FF"));
        mPaint.setStrokeWidth(1f);

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setColor(Color.parseColor("#DA2F16"));
        mPaint2.setStrokeWidth(1f);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        mTextPaint.setTextSize(textSize*0.9f);
    }

    /**
     * Every argument must be a valid index into Common.NUMBER_STRING; an out-of-range or negative
     * value throws ArrayIndexOutOfBoundsException after all eight numbers are stored but before
     * the labels are updated or a redraw is requested.
     */
    public void setNumbers(int number1, int number2, int number3, int number4,
                           int number5, int number6, int number7, int number8) {

        mCurrentNumber1 = number1;
        mCurrentNumber2 = number2;
        mCurrentNumber3 = number3;
        mCurrentNumber4 = number4;
        mCurrentNumber5 = number5;
        mCurrentNumber6 = number6;
        mCurrentNumber7 = number7;
        mCurrentNumber8 = number8;

        mNumberString1 = Common.NUMBER_STRING[mCurrentNumber1];
        mNumberString2 = Common.NUMBER_STRING[mCurrentNumber2];
        mNumberString3 = Common.NUMBER_STRING[mCurrentNumber3];
        mNumberString4 = Common.NUMBER_STRING[mCurrentNumber4];
        mNumberString5 = Common.NUMBER_STRING[mCurrentNumber5];
        mNumberString6 = Common.NUMBER_STRING[mCurrentNumber6];
        mNumberString7 = Common.NUMBER_STRING[mCurrentNumber7];
        mNumberString8 = Common.NUMBER_STRING[mCurrentNumber8];
        // invalidate only schedules onDraw and, as with any View, must be called on the UI thread.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All or nothing: if any number is still zero, none of the balls is drawn, not even the
        // ones already set.
        if (mCurrentNumber1 == 0 || mCurrentNumber2 == 0 || mCurrentNumber3 == 0 ||//数字为0不画
                mCurrentNumber4 == 0 || mCurrentNumber5 == 0 || mCurrentNumber6 == 0 ||//数字为0不画
                mCurrentNumber7 == 0 || mCurrentNumber8 == 0) {//数字为0不画
            return;
        }
        // Ball 1 is drawn first, so any later ball with the same number paints over it. Example:
        // number 3, a 10 px column and a 100 px margin give a centre x of 100 + 2.5 * 10 = 125.
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber1 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint2);
        // This padding, in px, is subtracted from every label's x so that the text starts left of
        // the offset point.
        float ballTextPading = Common.dip2px(getContext(), 8.0f);
        //选球
        if(mCurrentNumber1 == 1){
            canvas.drawText(mNumberString1,Math.round(mMarginLeft+(mCurrentNumber1-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber1 >9){//两位数
            canvas.drawText(mNumberString1,Math.round(mMarginLeft+(mCurrentNumber1-0.53)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString1,Math.round(mMarginLeft+(mCurrentNumber1-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }

        //画圆
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber2 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint);
        //选球
        if(mCurrentNumber2 == 1){
            canvas.drawText(mNumberString2,Math.round(mMarginLeft+(mCurrentNumber2-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber2 >9){//两位数
            canvas.drawText(mNumberString2,Math.round(mMarginLeft+(mCurrentNumber2-0.5)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString2,Math.round(mMarginLeft+(mCurrentNumber2-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }

        //画圆
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber3 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint);
        //选球
        if(mCurrentNumber3 == 1){
            canvas.drawText(mNumberString3,Math.round(mMarginLeft+(mCurrentNumber3-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber3 >9){//两位数
            canvas.drawText(mNumberString3,Math.round(mMarginLeft+(mCurrentNumber3-0.5)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString3,Math.round(mMarginLeft+(mCurrentNumber3-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }

        //画圆
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber4 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint);
        //选球
        if(mCurrentNumber4 == 1){
            canvas.drawText(mNumberString4,Math.round(mMarginLeft+(mCurrentNumber4-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber4 >9){//两位数
            canvas.drawText(mNumberString4,Math.round(mMarginLeft+(mCurrentNumber4-0.5)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString4,Math.round(mMarginLeft+(mCurrentNumber4-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }

        //画圆
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber5 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint);
        //选球
        if(mCurrentNumber5 == 1){
            canvas.drawText(mNumberString5,Math.round(mMarginLeft+(mCurrentNumber5-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber5 >9){//两位数
            canvas.drawText(mNumberString5,Math.round(mMarginLeft+(mCurrentNumber5-0.5)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString5,Math.round(mMarginLeft+(mCurrentNumber5-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }

        //画圆
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber6 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint);
        //选球
        if(mCurrentNumber6 == 1){
            canvas.drawText(mNumberString6,Math.round(mMarginLeft+(mCurrentNumber6-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber6 >9){//两位数
            canvas.drawText(mNumberString6,Math.round(mMarginLeft+(mCurrentNumber6-0.5)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString6,Math.round(mMarginLeft+(mCurrentNumber6-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }

        //画圆
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber7 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint);
        //选球
        if(mCurrentNumber7 == 1){
            canvas.drawText(mNumberString7,Math.round(mMarginLeft+(mCurrentNumber7-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber7 >9){//两位数
            canvas.drawText(mNumberString7,Math.round(mMarginLeft+(mCurrentNumber7-0.5)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString7,Math.round(mMarginLeft+(mCurrentNumber7-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }

        //画圆
        canvas.drawCircle( Math.round( mMarginLeft + (mCurrentNumber8 - 0.5 )*mCellWidth), Math.round(0.5*mCellHeight),Math.round(0.45*mCellHeight),mPaint);
        //选球
        if(mCurrentNumber8 == 1){
            canvas.drawText(mNumberString8,Math.round(mMarginLeft+(mCurrentNumber8-0.35)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else if(mCurrentNumber8 >9){//两位数
            canvas.drawText(mNumberString8,Math.round(mMarginLeft+(mCurrentNumber8-0.5)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }else{
            canvas.drawText(mNumberString8,Math.round(mMarginLeft+(mCurrentNumber8-0.4)*mCellWidth-ballTextPading) ,Math.round(0.4*mCellHeight+Common.dip2px(getContext(), 8f)),mTextPaint);
        }
    }

}
