/*
 * Screen of 26 selectable buttons, where button `i` stands for lottery type `i + 2`. Choosing a
 * button marks it selected and clears the others. When the type changes, it saves the type to
 * `Settings` and calls `Common.reset`. On creation it preselects the stored type, then scales
 * button heights and five text sizes to the screen height against a 1080-pixel reference.
 */
package com.gardaza.k10;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;

import java.util.Vector;

public class MenuChooseProvince extends BaseTimeActivity {
	private static final int BUTTON_COUNT = 26;
	private int mCurrentButtonId = -1;
	private Button[] mButtons = new Button[BUTTON_COUNT];
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			clickButton((Integer)view.getTag());
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mButtons[0] = (Button)findViewById(R.id.btn_01);
		mButtons[1] = (Button)findViewById(R.id.btn_02);
		mButtons[2] = (Button)findViewById(R.id.btn_03);
		mButtons[3] = (Button)findViewById(R.id.btn_04);
		mButtons[4] = (Button)findViewById(R.id.btn_05);
		mButtons[5] = (Button)findViewById(R.id.btn_06);
		mButtons[6] = (Button)findViewById(R.id.btn_07);
		mButtons[7] = (Button)findViewById(R.id.btn_08);
		mButtons[8] = (Button)findViewById(R.id.btn_09);
		mButtons[9] = (Button)findViewById(R.id.btn_10);
		mButtons[10] = (Button)findViewById(R.id.btn_11);
		mButtons[11] = (Button)findViewById(R.id.btn_12);
		mButtons[12] = (Button)findViewById(R.id.btn_13);
		mButtons[13] = (Button)findViewById(R.id.btn_14);
		mButtons[14] = (Button)findViewById(R.id.btn_15);
		mButtons[15] = (Button)findViewById(R.id.btn_16);
		mButtons[16] = (Button)findViewById(R.id.btn_17);
		mButtons[17] = (Button)findViewById(R.id.btn_18);
		mButtons[18] = (Button)findViewById(R.id.btn_19);
		mButtons[19] = (Button)findViewById(R.id.btn_20);
		mButtons[20] = (Button)findViewById(R.id.btn_21);
		mButtons[21] = (Button)findViewById(R.id.btn_22);
		mButtons[22] = (Button)findViewById(R.id.btn_23);
		mButtons[23] = (Button)findViewById(R.id.btn_24);
		mButtons[24] = (Button)findViewById(R.id.btn_25);
		mButtons[25] = (Button)findViewById(R.id.btn_26);
		int nLotteryType = Settings.get().getLotteryType();
		// Type 0 means nothing is stored, so no button starts selected; otherwise type 2 maps to
		// button 0 and type 27 maps to button 25.
		if (nLotteryType != 0) {
			int nButton = nLotteryType - 2;
			// The chosen type equals the stored one, so this call only sets the highlight and
			// never triggers a reset.
			clickButton(nButton);
			mButtons[nButton].requestFocus();
		}
		
		// button height scaled from a 1080px-high reference screen
		int _px = (int)(130* ((float)mscreenHeight/(float)1080));
		 
		// Each tag is the button index, which the shared listener passes to `clickButton`.
		for (int i = 0; i < BUTTON_COUNT; i++) {
			mButtons[i].setTag(i);
			mButtons[i].setOnClickListener(mClickListener);
			ViewGroup.LayoutParams lp = mButtons[i].getLayoutParams();
			// For example, a 720-pixel-high screen gives 130 × 720 / 1080 = 86 pixels.
			lp.height = _px;
		}
		Vector<TextView> _vt = new Vector<TextView>();
		_vt.add((TextView) findViewById(R.id.txt1));
		_vt.add((TextView) findViewById(R.id.txt2));
		_vt.add((TextView) findViewById(R.id.txt3));
		_vt.add((TextView) findViewById(R.id.txt4));
		_vt.add((TextView) findViewById(R.id.txt5));
		for (int _i = 0; _i < _vt.size(); _i++) {
			// `getTextSize` returns pixels, so 30 px on a 720-pixel screen becomes 20 px.
			int _txtSize = (int) _vt.get(_i).getTextSize();
			_vt.get(_i).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(mscreenHeight*_txtSize)/(float)1080);
		}
	}
	
	private void clickButton(int id) {
		Log.d("LotteryList", "click " + id);
		mCurrentButtonId = id;
		for (int i = 0; i < BUTTON_COUNT; i++) {
			if (id == i) {
      	  			setButtonStyle(mButtons[i], true);
      	  			continue;
			}
			setButtonStyle(mButtons[i], false);
			
		}
		// An id of -1 leaves every button unselected, yet the selection is still treated as button
		// 0, that is, type 2.
		if (mCurrentButtonId == -1) {
      	mCurrentButtonId = 0;
		} 
		// The inverse of the mapping in `onCreate`: button index + 2 gives the type.
		int selectedLotteryType = mCurrentButtonId + 2;
		// Clicking the already stored type only restyles the buttons, so no reset happens.
		if (selectedLotteryType != Settings.get().getLotteryType()) {
			Settings.get().setLotteryType(selectedLotteryType, this);
			Common.reset(this);
    	  }
	}
	
	private void setButtonStyle(Button button, Boolean active) {
    if (active) 
           button.setSelected(true);
	   else {
     button.setSelected(false);
     }
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_c;
	}

}
