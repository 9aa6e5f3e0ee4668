/*
 * Confirmation screen for a data reset. "Yes" hides the reset panel and calls `Common.reset` with
 * this activity, while "no" hides it and closes the screen. Focus starts on "no", so confirming
 * takes a deliberate move.
 */
package com.gardaza.k10;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardaza.others.Common;
import com.gardaza.tabhost.BaseTimeActivity;

public class MemuResetData extends BaseTimeActivity{
	
	private LinearLayout mResetView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button yes = (Button) findViewById(R.id.btn_yes);
		Button no = (Button) findViewById(R.id.btn_no);
		mResetView = (LinearLayout) findViewById(R.id.reset_view);
		no.requestFocus();
		
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mResetView.setVisibility(View.GONE);
				Common.reset(MemuResetData.this);
			}
		});
	
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mResetView.setVisibility(View.GONE);
				finish();
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_b;
	}

}
