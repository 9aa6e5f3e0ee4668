/*
 * Carousel menu that shows the app's pages on a rotating 3D LoopRotarySwitchView and opens the
 * selected one. While the centre layout has focus, D-pad left and right move mNowIdx with
 * wrap-around and turn the carousel by 360 / Settings.mPageNum degrees per step. The index is
 * mirrored into Settings.mPageIndex, which onResume reads back so the selection survives returning
 * from other screens. Clicking the centre opens the current page if Settings allows it, the
 * settings icon opens page setup, and three menu buttons open global settings, the child menu and
 * data reset.
 */
package com.gardaza.tabhost;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardaza.k10.MemuResetData;
import com.gardaza.k10.MenuSettingsActivity;
import com.gardaza.k10.PageSetupActivity;
import com.gardaza.k10.R;
import com.gardaza.looprotaryswitchlibrary.LoopRotarySwitchView;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

public class TabActivity extends BaseTimeActivity implements View.OnClickListener {

    private ImageView mImagePageSelected;
    private TextView mPageName;

    /**
     * Index of the selected page, kept between 0 and Settings.mPageNum - 1 by PageTurn.
     */
    private int mNowIdx;

    private LoopRotarySwitchView mSwitchView;

    ImageView mSettings;

    /**
     * Cleared on each handled key and restored 300 ms later, so keys inside that window are
     * ignored.
     */
    private Boolean mNeedCanKeyDown = true;
    /**
     * True only while the centre layout has focus; PageTurn does nothing otherwise.
     */
    private Boolean mNeedEnterPage = false;

    /**
     * Carousel angle in degrees; PageTurn adds or subtracts one step without wrapping, so it can
     * go negative or past 360.
     */
    private int mPos = 0;

    private void startSetUp() {
        // Keeps Settings.mPageIndex in step with the selection before the setup screen opens.
        Settings.mPageIndex = mNowIdx;
        Intent intent = new Intent(mContext, PageSetupActivity.class);
        startActivity(intent);
    }

    private void initControls() {
        // Three bottom buttons; each width is rescaled for the screen, and each button gets an
        // OwnerOnClickListener.
        int[] _idList = new int[]{R.id.Menu_global, R.id.Menu_free,
                R.id.Menu_reset};
        for (int _i = 0; _i < _idList.length; _i++) {
            LinearLayout _lGolbal = (LinearLayout) findViewById(_idList[_i]);
            _lGolbal.getLayoutParams().width = Common
                    .changePx2PxWidth(_lGolbal.getLayoutParams().width);
            _lGolbal.setOnClickListener(new OwnerOnClickListener());

            // The second button shows the VIP background when Settings.ID is non-zero, which a
            // successful login sets, and the free background otherwise.
            if (_i == 1) {
                //设置VIP
                if (Settings.ID != 0) {
                    _lGolbal.setBackgroundResource(R.drawable.button_bg_vip);
                } else {
                    _lGolbal.setBackgroundResource(R.drawable.button_bg_free);
                }
            }

        }

        LinearLayout _lTop = (LinearLayout) findViewById(R.id.layTop);
        android.widget.LinearLayout.LayoutParams _lpTop = (android.widget.LinearLayout.LayoutParams) _lTop
                .getLayoutParams();
        // Both the top margin of 38 and the stored height go through the Common scaling helpers.
        _lpTop.setMargins(0, Common.changePx2Px(38), 0, 0);
        _lpTop.height = Common.changePx2PxHeight(_lpTop.height);

        mImagePageSelected = (ImageView) findViewById(R.id.img_gallerys);
        mImagePageSelected.getLayoutParams().width = Common
                .changePx2PxWidth(mImagePageSelected.getLayoutParams().width);

        LinearLayout _layBottom = (LinearLayout) findViewById(R.id.layBottom);
        _layBottom.getLayoutParams().width = Common
                .changePx2PxWidth(_layBottom.getLayoutParams().width);

        mPageName = (TextView) findViewById(R.id.tv_moren);
        // Text size is re-applied in pixels after the current size is scaled.
        mPageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Common.changePx2Px((int) mPageName.getTextSize()));

        mSettings = (ImageView) findViewById(R.id.iv_Tabset);
        mSettings.setOnClickListener(new OwnerOnClickListener());

        LinearLayout _lCenter = (LinearLayout) findViewById(R.id.centerLayout);
        _lCenter.setOnClickListener(new OwnerOnClickListener());
        // Focus on the centre layout shows the selection frame and enables page turning.
        _lCenter.setOnFocusChangeListener(new LayoutOnFocusChanageListener());

    }

    private void init3DPage() {
        mSwitchView = (LoopRotarySwitchView) findViewById(R.id.loopView);
        // Radius follows screen height: a height of 1080 gives 380.
        mSwitchView.setR(Settings.screenHeight / 3 + 20);
        mSwitchView.setAuto(true);//设置按时间自转,如果为true,请设置时间
        mSwitchView.setScrollInterval(5000);//间隔多长时间转一次
        mSwitchView.setLeftScroll(false);//设置转动方向

        // Six item layouts; the loop inflates the first Settings.mPageNum of them, so mPageNum
        // must be at most 6.
        int[] _idList = new int[]{R.layout.loopview_item_view0,
                R.layout.loopview_item_view1, R.layout.loopview_item_view2,
                R.layout.loopview_item_view4, R.layout.loopview_item_view5,
                R.layout.loopview_item_view6};

        for (int _i = 0; _i < Settings.mPageNum; _i++) {
            View _view = LayoutInflater.from(this).inflate(_idList[_i], null);
            mSwitchView.addView(_view);
            RelativeLayout _loopView_rel = (RelativeLayout) _view
                    .findViewById(R.id.loopView_rel);
            _loopView_rel.getLayoutParams().width = Common
                    .changePx2PxWidth(_loopView_rel.getLayoutParams().width);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initControls();
        init3DPage();
        // Registers this activity in the shared Settings list.
        Settings._vtActivity.add(this);


        LinearLayout _view = (LinearLayout) this.findViewById(R.id.view);

        String channel = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ex) {
            channel = "";
            ex.printStackTrace();
        }

        if (!channel.equals("ali")) {
            channel.equals("dangbei");
        }
    }

    private void startActivity() {
        // Opens the page only when Settings allows the current index; otherwise the click does
        // nothing.
        if (checkCanShowThisPage()) {
            startActivity(Settings.getActivityIntentByIdx(mContext, mNowIdx));
        }
    }

    private void PageTurn(Boolean isLeft) {
        // With 6 pages each step is 60 degrees; turning left from index 0 gives mPos -60 and wraps
        // mNowIdx to 5.
        if (mNeedEnterPage) {
            // The selection frame is hidden for 300 ms while the carousel turns.
            mImagePageSelected.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImagePageSelected.setVisibility(View.VISIBLE);
                }
            }, 300);

            if (isLeft) {
                mPos -= 360 / Settings.mPageNum;
                mNowIdx--;
            } else {
                mPos += 360 / Settings.mPageNum;
                mNowIdx++;
            }
            if (mNowIdx < 0) {
                mNowIdx = Settings.mPageNum - 1;
            }

            if (mNowIdx > Settings.mPageNum - 1) {
                mNowIdx = 0;
            }

            Settings.mPageIndex = mNowIdx;

            setPageName();
            mSwitchView.changeAngle(mPos);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = true;
        // Keys arriving within 300 ms of the last handled key return true without reaching the
        // superclass.
        if (mNeedCanKeyDown) {
            mNeedCanKeyDown = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNeedCanKeyDown = true;
                }
            }, 300);

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:// 向右

                    PageTurn(false);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:// 向左
                    PageTurn(true);
                    break;

            }

            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    /**
     * Click handler used by the menu buttons, the settings icon and the centre layout; it
     * dispatches on the view id.
     */
    private class OwnerOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Menu_global:
                    startActivity(new Intent(mContext,
                            MenuSettingsActivity.class));
                    break;

                case R.id.Menu_free:
                    startActivity(new Intent(mContext, ChildMenuActivity.class));
                    break;

                case R.id.Menu_reset:
                    startActivity(new Intent(mContext, MemuResetData.class));
                    break;

                case R.id.centerLayout:
                    startActivity();
                    break;
                case R.id.iv_Tabset:
                    startSetUp();
                    break;

            }
        }
    }

    private class LayoutOnFocusChanageListener implements
            View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mImagePageSelected.setVisibility(View.VISIBLE);
                mNeedEnterPage = true;
            } else {
                mImagePageSelected.setVisibility(View.INVISIBLE);
                mNeedEnterPage = false;
            }
        }
    }

    public Boolean checkCanShowThisPage() {
        // Permission for the current index is decided by Settings.
        return Settings.getCanUseThisPage(this, mNowIdx);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rotation is re-applied on every resume.
        setRotation();

        mNowIdx = Settings.mPageIndex;
        // The division happens first: with 7 pages 360 / 7 is 51, so index 2 restores 102 degrees.
        mPos = 360 / Settings.mPageNum * mNowIdx;
        mSwitchView.changeAngle(mPos);
        LinearLayout _l = (LinearLayout) this
                .findViewById(R.id.centerLayout);
        // Focus returns to the centre layout, whose focus listener shows the frame and enables
        // D-pad page turning.
        _l.requestFocus();
        setPageName();
    }


    private void setPageName() {
        // Shows the current page's name and keeps the settings icon visible.
        mPageName.setText(Settings.getPageName(mNowIdx, true));
        mSettings.setVisibility(View.VISIBLE);
    }


}
