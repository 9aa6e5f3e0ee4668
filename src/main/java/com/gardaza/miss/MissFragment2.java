/*
 * Keeps miss statistics for two single numbers, 19 and 20, in a static list shared by all
 * instances. Each draw marks an entry as hit when the draw's first number equals that entry's
 * number.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MissFragment2 extends MissFragment {
	private static ArrayList<MissInfo> sMissInfos = null;

	/**
	 * Starts the page under the same name that onPause ends.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("紅投");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("紅投");
	}

	public static void initMissInfos() {
		if (sMissInfos == null) {
			sMissInfos = new ArrayList<MissInfo>();
			// i takes only the values 18 and 19, so the two entries hold 19 and 20.
			for (int i = 18; i < 20; i++) {
					MissInfo missInfo = new MissInfo();
					missInfo.setN(0, i + 1);
					sMissInfos.add(missInfo);
			}
		}
	}
	public static int getMax() {
		return MissFragment.getMax(sMissInfos);
	}
	public static int getCount() {
		return sMissInfos == null ? 0 : sMissInfos.size();
	}
	public static int saveToArray(int pos, int[] dest) {
		return MissFragment.saveToArray(pos, dest, sMissInfos);
	}
	public static int loadFromArray(int pos, int[] source) {
		MissFragment2.initMissInfos();
		return MissFragment.loadFromArray(pos, source, sMissInfos);
	}

	public static void addMissInfo(Lottery lottery) {
		MissFragment2.initMissInfos();
		for (int i = 0; i < sMissInfos.size(); i++) {
			// Entry i stands for number i + 19, which matches initMissInfos. For example, a draw
			// whose first number is 20 hits entry 1 only.
			MissFragment.setInfo(sMissInfos.get(i),
					lottery.getPeriod(),
					lottery.getN(0) == i + 19);
		}
	}
}
