/*
 * Exit confirmation screen that registers itself in `Settings._vtActivity`. "Yes" finishes every
 * registered activity, brings up the home screen and ends the process. "No" removes this screen
 * from the list and closes it.
 */
package com.gardaza.k10;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseTimeActivity;

public class MenuExitActivity extends BaseTimeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button yes = (Button) findViewById(R.id.btn_yesExie);
		Button no = (Button) findViewById(R.id.btn_noExit);
		no.requestFocus();
		Settings._vtActivity.add(this);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
                Log.d("speed", "退出方法1");
                 // Errors are caught per entry, so one activity failing to finish does not stop
                 // the rest from closing.
                 for (int i = 0; i < Settings._vtActivity.size(); i++) {
					if (Settings._vtActivity.get(i) != null) {
						try {
						   Settings._vtActivity.get(i).finish();
						}catch(Exception e) {
							Log.d("speed", "关闭时出错了" + i);
						}
					}				
                }
                 Log.d("speed", "退出方法2");
                // The home screen is started before the process is killed, so the user lands on
                // the launcher.
                Intent intent = new Intent(Intent.ACTION_MAIN);  
 				intent.addCategory(Intent.CATEGORY_HOME);  
 				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
 				startActivity(intent);  
 				android.os.Process.killProcess(android.os.Process.myPid());   
 				Log.d("speed", "退出方法3");
 				android.os.Process.killProcess(android.os.Process.myPid());
 				System.exit(0);
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unregistering keeps a later exit from finishing this already-closed screen
				// again.
				Settings._vtActivity.remove(MenuExitActivity.this);
				finish();
			}
		});
		 setRotation();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_exit;
	}

}
