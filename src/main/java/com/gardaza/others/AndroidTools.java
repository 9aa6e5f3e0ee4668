/*
 * Static helpers over SharedPreferences, the window manager and Toast: string settings read and
 * written by file and key in private mode, the full display size, and long or short toasts.
 */
package com.gardaza.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.Toast;

public class AndroidTools {

	/** 读取配置，未设置时返回 "" */
	public static String getSharedPreferences(Context context, String file, String key) {
		SharedPreferences share = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return share.getString(key, "");
	}

	public static void setSharedPreferences(Context context, String file, String key, String value) {
		SharedPreferences share = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit writes before returning, so a read straight afterwards sees the new value. Its
		// boolean result is not checked.
		share.edit().putString(key, value).commit();
	}

	/** 屏幕像素尺寸：x 为宽，y 为高 */
	public static Point getZB(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		// getRealSize includes system decorations such as a navigation bar, which getSize would
		// leave out.
		wm.getDefaultDisplay().getRealSize(point);
		return point;
	}

	public static void showLongText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
