/*
 * Asks whether to restore the default settings. Yes sets boot start to 1, mDTm to 4 and mNum to 0,
 * storing each in Settings and passing it to its setter, resets the default page index to 0, and
 * closes. No clears Settings.resetIn and closes.
 */
package com.gardaza.k10;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gardaza.others.Common;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;

public class ResetInActivity extends BaseTimeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button yes = (Button)this.findViewById(R.id.btn_yes1);
		Button no = (Button)this.findViewById(R.id.btn_no1);
		TextView btn_yesorno = (TextView) this.findViewById(R.id.btn_yesorno);
		// Scales the text by screen height relative to 1080 in float arithmetic. A 40 px size on a
		// 720-high screen becomes 26.67 px.
		btn_yesorno.setTextSize(0, btn_yesorno.getTextSize()*(Settings.screenHeight)/1080);
		TextView txtView = (TextView) this.findViewById(R.id.txtView);
		txtView.getLayoutParams().height=Common.changePx2Px(600);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each assignment updates the shared Settings field and passes the same value to
				// the setter.
				Settings.setIsBootStart(mContext, (Settings.mIsBootStart = 1));
				Settings.setDefeatTm(mContext, (Settings.mDTm = 4));
				Settings.setxuanz(mContext, (Settings.mNum = 0));
				Settings.setDefeatPageIdx(mContext, 0);
				finish();
			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.resetIn = false;
				finish();
				
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reset_in;
	}

}
