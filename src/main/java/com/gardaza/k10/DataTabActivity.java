/*
 * Shows the app's pages as views on a rotating 3D carousel and lets the user pick the default page
 * with remote keys. onCreate finds the controls, fills the carousel and turns it to the stored
 * default index. Left and right keys move the index and the angle in steps of 360 /
 * Settings.mPageNum, and centre or enter saves the current index as the default and closes the
 * screen. turn keeps mNowIdx and mPos in step, and setIdxAndName applies both to the views.
 */
package com.gardaza.k10;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardaza.looprotaryswitchlibrary.LoopRotarySwitchView;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;

public class DataTabActivity extends BaseTimeActivity
{
    private ImageView mSelectedImg;
    /**
     * Carousel angle in degrees passed to changeAngle; it moves with mNowIdx but is never wrapped.
     */
    private int mPos = 0;
    private int mNowIdx;
    private LoopRotarySwitchView mSwitchView;
    private TextView mTxtName;
    /**
     * Stored default page index; the check mark shows only while the displayed page equals it.
     */
    private int mDefeatPageIdx;
    private ImageView mImgOK;

    private void init3DPage()
    {
        mSwitchView = (LoopRotarySwitchView) findViewById(R.id.loopView);
        // The carousel radius is a third of the screen height plus 20, and it auto-scrolls left
        // every 5000 ms.
        mSwitchView.setR(Settings.screenHeight / 3 + 20);
        mSwitchView.setAuto(true);
        mSwitchView.setScrollInterval(5000L);
        mSwitchView.setLeftScroll(true);

        // There are six layouts, so Settings.mPageNum must not exceed 6 or the loop below indexes
        // past the array.
        int[] _idList = new int[]{
                R.layout.loopview_item_view0,
                R.layout.loopview_item_view1,
                R.layout.loopview_item_view2,
                R.layout.loopview_item_view4,
                R.layout.loopview_item_view5,
                R.layout.loopview_item_view6};

        //默认添加到一个“滚轮”上面的数据视图
        for (int i = 0; i < Settings.mPageNum; i++)
        {
            View view = LayoutInflater.from(this).inflate(_idList[i], null);
            mSwitchView.addView(view);

            RelativeLayout _loopView_rel = (RelativeLayout) view.findViewById(R.id.loopView_rel);
            // Each item's width is rescaled through Common.changePx2PxWidth after the item is
            // added.
            _loopView_rel.getLayoutParams().width = Common.changePx2PxWidth(_loopView_rel.getLayoutParams().width);
        }
    }

    private void initControls()
    {
        mTxtName = (TextView) findViewById(R.id.tv_moren);

        mSelectedImg = (ImageView) findViewById(R.id.img_gallerys);
        LinearLayout _layout = (LinearLayout) findViewById(R.id.img_gallerys1);
        _layout.getLayoutParams().width = Common.changePx2PxWidth(_layout.getLayoutParams().width);
        mSelectedImg.getLayoutParams().width = Common.changePx2PxWidth(mSelectedImg.getLayoutParams().width);

        this.mImgOK = (ImageView) findViewById(R.id.tv_Dui);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initControls runs first so that mTxtName and mImgOK exist when setIdxAndName uses them.
        initControls();
        init3DPage();

        mDefeatPageIdx = Settings.getDefeatPageIdx(mContext);
        mNowIdx = mDefeatPageIdx;
        // Starting angle for the default page: with 6 pages each step is 60 degrees, so index 2
        // starts at 120. Because of integer division, 7 pages would step by 51.
        mPos = 360 / Settings.mPageNum * mNowIdx;

        setIdxAndName(mDefeatPageIdx);

        LinearLayout layout = (LinearLayout) findViewById(R.id.view);

        // Reads the channel name from manifest metadata; on NameNotFoundException it stays empty.
        String channel = "";
        try
        {
            channel = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (channel.equals("ali"))
        {
        }
        else if (channel.equals("dangbei"))
        {

        }
    }

    private void setIdxAndName(int idx)
    {
        mSwitchView.changeAngle(mPos);
        mTxtName.setText(Settings.getPageName(idx, true));

        if (idx == mDefeatPageIdx)
        {
            mImgOK.setVisibility(View.VISIBLE);
        }
        else
        {
            mImgOK.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the selection frame for 300 ms, giving a blink on each move.
     */
    private void selectEffects()
    {
        mSelectedImg.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                mSelectedImg.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    private void turn(Boolean isLeft)
    {
        selectEffects();

        if (isLeft)
        {
            mNowIdx--;
            mPos = mPos - (360 / Settings.mPageNum);
        }
        else
        {
            mNowIdx++;
            mPos = mPos + (360 / Settings.mPageNum);
        }

        // The index wraps from 0 to the last page and back, while mPos keeps counting so the
        // carousel keeps turning the same way.
        if (mNowIdx < 0)
        {
            mNowIdx = Settings.mPageNum - 1;
        }
        if (mNowIdx > Settings.mPageNum - 1)
        {
            mNowIdx = 0;
        }
        setIdxAndName(mNowIdx);
    }

    private void selectDefeatPag()
    {
        // Writes "2" under key "ban" in the "config" preferences before the page check, so it is
        // stored even when the page cannot be used.
        AndroidTools.setSharedPreferences(mContext, "config", "ban", "" + 2);

        if (Settings.getCanUseThisPage(this, mNowIdx))
        {
            // Saves the new default and shows the check mark; finish is delayed 300 ms so the mark
            // is seen first.
            Settings.setDefeatPageIdx(this, mNowIdx);
            mImgOK.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    finish();
                }
            }, 300);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_data_tab;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                turn(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                turn(false);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                selectDefeatPag();
                break;
            case KeyEvent.KEYCODE_ENTER:
                selectDefeatPag();
                break;
        }
        // Handled keys are still passed to the superclass, so its own key handling applies to
        // every key.
        return super.onKeyDown(keyCode, event);
    }
}
