/*
 * A settings screen for the current page with three setting rows: the choice from mChildpageName,
 * whose row is hidden, the special-number marking, and the period count. Up and down keys move the
 * active row, limited to rows 1 and 2, and left and right change its value. A click handled by
 * myonClick opens showHB, a full-screen dialog of up to five radio rows; picking a row stores the
 * choice and closes the dialog 500 ms later. Every value is stored per page through
 * Settings.setPageConfig under mPageName, which onResume derives from Settings.mPageIndex and uses
 * to reload the texts.
 */
package com.gardaza.k10;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.gardaza.others.AndroidTools;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;
import com.gardaza.tabhost.TabActivity;

import java.util.Vector;

public class PageSetupActivity extends   BaseTimeActivity{
	private TextView tvPage;
	private TextView tvLabel;
	private TextView tvperiods;
	private LinearLayout default_time;
	private LinearLayout default_start;
	private LinearLayout default_rotate;
	
	/**
	 * Option labels for layout 0. The chosen index is stored as the page's mChildPageSelected
	 * value, and its five entries fill all five dialog rows.
	 */
	private String[] mChildpageName = { "不标识", "前一变色", "前二变色", "前三变色",
			"特码标识" };
	private String[] mSpecialName = { "不标识", "前一变色", "前二变色", "前三变色", "特码标识" };
	/**
	 * Only three entries, so in layout 2 the last two dialog rows are hidden.
	 */
	private String[] mPeriods={"30期","42期","66期"};
	/**
	 * The active setting row: 0 is the child-page choice, 1 the special-number marking, 2 the
	 * period count. myonClick and the up and down keys set it, and onKeyDown and showHB read it.
	 */
	private int layout;
	private String mPageName;
	private int mChildPageSelect=0;
	private int mSpecialNoSelect=0;
	/**
	 * Index of the highlighted period option. showHB derives it from the stored count.
	 */
	private int mPerSelect=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		default_time = (LinearLayout) this.findViewById(R.id.default_time);
		default_start= (LinearLayout) this.findViewById(R.id.default_start);
		default_rotate=(LinearLayout) this.findViewById(R.id.default_rotate);
		// Starts on the marking row because the row for layout 0 is hidden just below.
		layout=1;
		default_time.setVisibility(View.GONE);
		Settings._vtActivity.add(this);
		findView();
		m_isRemote=false;
	}
	/**
	 * Becomes true after a left or right key or after a row click. It decides where the Back key
	 * leads.
	 */
	private Boolean m_isRemote=false;
	/**
	 * pageNo must be 0..4, or the array lookup throws. The index is stored as well as shown.
	 */
	private void SetPage(int pageNo )
	{
		tvPage.setText(mChildpageName[pageNo]);
		Settings.setPageConfig(mContext, mPageName, Settings.mChildPageSelected, pageNo);
	}
	/**
	 * Same as SetPage, but for the special-number marking. The index must be 0..4.
	 */
	private void SetLabel(int index)
	{
		tvLabel.setText(mSpecialName[index]);
		Settings.setPageConfig(mContext, mPageName, Settings.mSpecialNum, index);
	}
	/**
	 * Only updates the text. Callers store the count themselves.
	 */
	private void  SetPeriods(int timeInt)
	{
		tvperiods.setText(timeInt+"期");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			m_isRemote=true;
			// Layout 0 has no left or right action.
			if(layout==0){
			}else if (layout==1) {
				// Wraps around: left from option 0 goes to option 4.
				mSpecialNoSelect--;
				if (mSpecialNoSelect < 0) {
					mSpecialNoSelect = mSpecialName.length - 1;
				}
				SetLabel(mSpecialNoSelect);

			}else if (layout==2) { 
				// redurceNO stores the lowered count, and the returned value is then shown.
				SetPeriods(redurceNO());
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			m_isRemote=true;
			if(layout==0){
			}else if (layout==1) {
				// Wraps around: right from option 4 goes to option 0.
				mSpecialNoSelect++;
				if (mSpecialNoSelect > mSpecialName.length - 1) {
					mSpecialNoSelect = 0;
				}
				SetLabel(mSpecialNoSelect);

			}else if (layout==2) { 
				SetPeriods(addNO());
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down keep layout within 1..2, so keys never reach the hidden row 0. Down from
			// 2 stays at 2.
			layout--;
			if(layout<1){
				layout=1;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			layout++;
			if(layout>2){
				layout=2;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// After a change, Back opens the current page's own activity through startActivity.
			// Otherwise it returns to TabActivity.
			if(m_isRemote){
				finish();
				startActivity();
			}else if(!m_isRemote){
				finish();
				Intent intent = new Intent(PageSetupActivity.this, TabActivity.class);
				startActivity(intent);
			}
		}
		// Every key, including Back after finish, is still passed to the base handler.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds and shows the option dialog for the current layout value, so layout must be set
	 * before calling. In landscape mode the content is turned and resized like the rotated
	 * screens. Each option row gets a click listener that saves the choice, moves the radio mark
	 * and closes the dialog.
	 */
	public void showHB() {
		LayoutInflater inflater = getLayoutInflater();
		// Read before inflating, because it decides whether the dialog content is rotated.
		final String type = AndroidTools.getSharedPreferences(mContext, "config",
				"Orientation");
		View layouts = inflater.inflate(R.layout.activity_h, null);
		LinearLayout view;
		final Dialog builder = new Dialog(PageSetupActivity.this, R.style.Dialog_Fullscreen);
		builder.setContentView(layouts);
		builder.show();
		
		LinearLayout view3 = (LinearLayout) layouts.findViewById(R.id.view3);
		view3.getLayoutParams().height = Common.changePx2Px(540);
		if ("landscape".equals(type)) {
		    view = (LinearLayout) layouts.findViewById(R.id.view);
			String mLandscape = AndroidTools.getSharedPreferences(mContext,
					"config", "landscape");
			if ("90".equals(mLandscape)) {
				view.setRotation(90);
			} else {
				view.setRotation(270);
			}
			LayoutParams sp_params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			sp_params.gravity = Gravity.CENTER;
			// Uses the inherited screen sizes, swapped for the quarter turn.
			sp_params.width = mscreenHeight;
			sp_params.height = mScreenWidth;
			view.setLayoutParams(sp_params);
			view.setTranslationY((mscreenHeight - mScreenWidth) / 2);
		} else {
			view = (LinearLayout) layouts.findViewById(R.id.view);
		}
		// Rows, labels and radio images are added in the same order, so index i means the same
		// option in all three lists.
		final Vector<LinearLayout> rows = new Vector<LinearLayout>();
		rows.add((LinearLayout) view.findViewById(R.id.r1));
		rows.add((LinearLayout) view.findViewById(R.id.r2));
		rows.add((LinearLayout) view.findViewById(R.id.r3));
		rows.add((LinearLayout) view.findViewById(R.id.r4));
		rows.add((LinearLayout) view.findViewById(R.id.r5));
		final Vector<TextView> labels = new Vector<TextView>();
		labels.add((TextView) view.findViewById(R.id.t1));
		labels.add((TextView) view.findViewById(R.id.t2));
		labels.add((TextView) view.findViewById(R.id.t3));
		labels.add((TextView) view.findViewById(R.id.t4));
		labels.add((TextView) view.findViewById(R.id.t5));
		for (int i = 0; i < labels.size(); i++) {
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled size is set in raw pixels,
			// matching what getTextSize returns.
			labels.get(i).setTextSize(0,
					 Common.changePx2Px((int)labels.get(i).getTextSize()));
		}
		final Vector<ImageView> radios = new Vector<ImageView>();
		radios.add((ImageView) view.findViewById(R.id.v1));
		radios.add((ImageView) view.findViewById(R.id.v2));
		radios.add((ImageView) view.findViewById(R.id.v3));
		radios.add((ImageView) view.findViewById(R.id.v4));
		radios.add((ImageView) view.findViewById(R.id.v5));
		if (layout == 0) {
			// For page index 4 or 5, the option panel and its title are widened to 90% of
			// mscreenHeight, for example 972 px when it is 1080.
			if (Settings.mPageIndex == 4 || Settings.mPageIndex == 5) {
				LinearLayout lin = (LinearLayout) layouts
						.findViewById(R.id.viewShow);
				lin.getLayoutParams().width = (int) (mscreenHeight * (900f / 1000f));
				TextView linla = (TextView) layouts
						.findViewById(R.id.t_sets);
				linla.getLayoutParams().width = (int) (mscreenHeight * (900f / 1000f));
			}

			// Walks all five rows. Rows past the end of the option array are hidden.
			for (int i = 0; i <= 4; i++) {
				if (i < mChildpageName.length) {
					mChildPageSelect = Settings.getPageConfig(mContext,mPageName,Settings.mChildPageSelected);
					if(i == mChildPageSelect)
					{
						radios.get(i).setImageResource(R.drawable.radio3);
						rows.get(i).requestFocus(i);
					}
					labels.get(i).setText(mChildpageName[i]);
					// Copied into a final local so the anonymous listener can use this row's
					// index.
					final int position = i;
					rows.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SetPage(position);
							// On page index 5, options 1 and 2 hide the start and rotate rows on
							// the main screen, make them unfocusable and store "2" under
							// "pageSet". Any other option shows them again and stores "1".
							if (Settings.mPageIndex == 5) {
								if (position == 1
										|| position == 2) {
									default_start.setVisibility(View.GONE);
									default_rotate.setVisibility(View.GONE);
									default_start.setFocusable(false);
									default_rotate.setFocusable(false);
									AndroidTools.setSharedPreferences(mContext, "config", "pageSet", "2");
								} else {
									default_start.setVisibility(View.VISIBLE);
									default_rotate.setVisibility(View.VISIBLE);
									default_start.setFocusable(true);
									default_rotate.setFocusable(true);
									AndroidTools.setSharedPreferences(mContext, "config", "pageSet", "1");
								}
							}
							// Clears all five radio images and then marks the clicked one, so only
							// one appears selected.
							radios.get(0).setImageResource(R.drawable.radio2);
							radios.get(1).setImageResource(R.drawable.radio2);
							radios.get(2).setImageResource(R.drawable.radio2);
							radios.get(3).setImageResource(R.drawable.radio2);
							radios.get(4).setImageResource(R.drawable.radio2);
							radios.get(position).setImageResource(
									R.drawable.radio3);
							// The 500 ms delay lets the new radio mark show before the dialog
							// closes.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									builder.dismiss(); // when the task active
																// then close the dialog
								}
							}, 500);
						}
					});
				} else {
					rows.get(i).setVisibility(View.GONE);// 把选项卡去掉
				}
			}
		} else if (layout == 1) {
			for (int i = 0; i <= 4; i++) {
				if (i < mSpecialName.length) {
					mSpecialNoSelect = Settings.getPageConfig(mContext,mPageName,Settings.mSpecialNum);	
					if(i == mSpecialNoSelect)
					{
						radios.get(i).setImageResource(R.drawable.radio3);
						rows.get(i).requestFocus();
					}
					labels.get(i).setText(mSpecialName[i]);
					final int position = i;
					rows.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Keeps the field in step, so later left and right keys continue from
							// the clicked choice.
							mSpecialNoSelect = position;
							SetLabel(position);

							radios.get(0).setImageResource(R.drawable.radio2);
							radios.get(1).setImageResource(R.drawable.radio2);
							radios.get(2).setImageResource(R.drawable.radio2);
							radios.get(3).setImageResource(R.drawable.radio2);
							radios.get(4).setImageResource(R.drawable.radio2);
							radios.get(position).setImageResource(
									R.drawable.radio3);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									builder.dismiss(); // when the task active
																// then close the dialog
								}
							}, 500);
						}
					});
				} else {
					rows.get(i).setVisibility(View.GONE);// 把选项卡去掉
				}
			}	
		}else if (layout==2) {
			for (int i = 0; i <= 4; i++) {
				if (i < mPeriods.length) {

					int pageConfig = Settings.getPageConfig(mContext,mPageName,Settings.mNoCount);
					// Maps the stored count to a radio index: 30 gives 0, 0 or 42 gives 1, and 66
					// gives 2. Any other count, such as 45 reached with the arrow keys, marks no
					// radio in this loop.
					if(pageConfig==30)
					{
						mPerSelect=0;
						if(i == mPerSelect)
						{
							radios.get(i).setImageResource(R.drawable.radio3);
							rows.get(i).requestFocus(i);
						}
					}else if(pageConfig==0|pageConfig==42)
					{
						mPerSelect=1;
						if(i == mPerSelect)
						{
							radios.get(i).setImageResource(R.drawable.radio3);
							rows.get(i).requestFocus(i);
						}
					}else if (pageConfig==66) {
						mPerSelect=2;
						if(i== mPerSelect)
						{
							radios.get(i).setImageResource(R.drawable.radio3);
							rows.get(i).requestFocus(i);
						}
					}
					labels.get(i).setText(mPeriods[i]);
					final int position = i;
					rows.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Rows 0, 1 and 2 store the counts 30, 42 and 66, and update the shown
							// text to match.
							if (position==0) {
								SetPeriods(30);
								Settings.setPageConfig(mContext,
										mPageName, Settings.mNoCount, 30);
							}else if(position==1){
								SetPeriods(42);
								Settings.setPageConfig(mContext,
										mPageName, Settings.mNoCount, 42);
							}else if (position==2) {
								SetPeriods(66);
								Settings.setPageConfig(mContext,
										mPageName, Settings.mNoCount, 66);
							}else {
								SetPeriods(position);
								Settings.setPageConfig(mContext,
										mPageName, Settings.mNoCount, position);
							}
							
							radios.get(0).setImageResource(R.drawable.radio2);
							radios.get(1).setImageResource(R.drawable.radio2);
							radios.get(2).setImageResource(R.drawable.radio2);
							radios.get(3).setImageResource(R.drawable.radio2);
							radios.get(4).setImageResource(R.drawable.radio2);
							radios.get(position).setImageResource(
									R.drawable.radio3);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									builder.dismiss(); // when the task active
																// then close the dialog
								}
							}, 500);
						}
					});
				} else {
					try {
						rows.get(i).setVisibility(View.GONE);// 把选项卡去掉
					} catch (Exception e) {

					}
					

				}
			}
		}
	}
	/**
	 * Binds the three value texts and rescales their sizes. onCreate calls it before onResume
	 * fills them.
	 */
	public void findView() {
		tvPage = (TextView) this.findViewById(R.id.tv_page);
		tvLabel = (TextView) this.findViewById(R.id.tv_label);
		tvperiods= (TextView) this.findViewById(R.id.tv_periods);

	
		// getTextSize returns pixels as a float. The int cast drops the fraction before scaling.
		int textSize = (int) tvPage.getTextSize();
		tvPage.setTextSize(0, Common.changePx2Px(textSize));
		textSize = (int) tvLabel.getTextSize();
		tvLabel.setTextSize(0, Common.changePx2Px(textSize));
		textSize = (int) tvperiods.getTextSize();
		tvperiods.setTextSize(0, Common.changePx2Px(textSize));
	}

	/**
	 * Reads the shown count (42 when none is stored), adds one, clamps to 30..99 and saves. For
	 * example 45 gives 46 and 99 stays 99.
	 */
	private int addNO() {
		int count = Settings.getNoCt(mContext, mPageName);
		count = ++count;
		// Raises any count below 30 to 30. The upper clamp keeps it at most 99.
		if (count <= 30) {
			count = 30;
		}
			if (count >= 99) {
				count = 99;
			}
		Settings.setPageConfig(mContext, mPageName, Settings.mNoCount, count);
		return count;
	}

	/**
	 * 减少
	 */
	private int redurceNO() {
		// The mirror of addNO with the same 30..99 clamp, so 31 and 30 both give 30.
		int count = Settings.getNoCt(mContext, mPageName);
		// Lowered by one and then clamped, so 100 would come out as 99 and 30 stays 30.
		count = --count;
			if (count <= 30) {
				count = 30;
			}
		if (count >= 99) {
			count = 99;
		}
		Settings.setPageConfig(mContext, mPageName, Settings.mNoCount, count);
		return count;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The 1-based page number as text, so mPageIndex 2 gives "3". It is recomputed on every
		// resume, so the values shown follow the current page.
		mPageName=Settings.mPageIndex+1+"";
		mChildPageSelect=Settings.getPageConfig(mContext,mPageName,Settings.mChildPageSelected);	
		mSpecialNoSelect=Settings.getPageConfig(mContext,mPageName,Settings.mSpecialNum);
		// SetPage and SetLabel also write the loaded values back unchanged.
		SetPage(mChildPageSelect);
		SetLabel(mSpecialNoSelect);
		SetPeriods(Settings.getNoCt(mContext, mPageName));
	}
	
	/**
	 * Handles clicks on the three setting rows. It sets layout first because showHB reads it.
	 */
	public void myonClick(View v) {
		switch (v.getId()) {
		case R.id.default_time:
			layout=0;
			showHB();
			m_isRemote=true;
			break;
		case R.id.default_start:
			layout=1;
			showHB();
			m_isRemote=true;
			break;
		case R.id.default_rotate:
			layout=2;
			showHB();
			 m_isRemote=true;
			break;
		}
	}
	/**
	 * Opens the activity for Settings.mPageIndex, falling back to page 0 when
	 * Settings.checkCanUseThisPage rejects that index, then finishes.
	 */
	private void startActivity(){
		int index=Settings.mPageIndex;
		if(!Settings.checkCanUseThisPage(index)){
			index = 0;
		}
		Intent intent = Settings.getActivityIntentByIdx(mContext, index);
		startActivity(intent);
		finish();
	}

	/**
	 * Gives BaseTimeActivity the layout resource for this screen.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_page_setup;
	}
}
