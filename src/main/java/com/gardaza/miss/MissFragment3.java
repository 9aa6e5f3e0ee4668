/*
 * Tracks miss statistics for each unordered pair from 1 to 20 in a static list shared by all
 * instances. Loading and adding a draw build the list on demand. addMissInfo replays the same pair
 * loops to find each entry by position, and getMiss summarises the top five sorted entries.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 选二连组遗漏
 */
public class MissFragment3 extends MissFragment {
	private static ArrayList<MissInfo> sMissInfos = null;

	/**
	 * Page start and end use the same name so MobclickAgent can pair them.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选二连组遗漏");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选二连组遗漏");
	}

	public static void initMissInfos() {
		if (sMissInfos == null) {
			sMissInfos = new ArrayList<MissInfo>();
			// Builds C(20,2) = 190 pairs in the order 1,2 then 1,3 up to 19,20.
			for (int i = 0; i < 20; i++) {
				for (int j = i + 1; j < 20; j++) {
					MissInfo missInfo = new MissInfo();
					missInfo.setN(0, i + 1);
					missInfo.setN(1, j + 1);
					sMissInfos.add(missInfo);
				}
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
		MissFragment3.initMissInfos();
		return MissFragment.loadFromArray(pos, source, sMissInfos);
	}

	public static void addMissInfo(Lottery lottery) {
		MissFragment3.initMissInfos();
		// i walks the list in step with loops that repeat initMissInfos's order, so entry i is the
		// pair (j+1, k+1). Changing only one of the two loop orders would credit hits to the wrong
		// pairs.
		int i = 0;
		for (int j = 0; j < 20; j++) {
			for (int k = j + 1; k < 20; k++) {
				MissFragment.setInfo(sMissInfos.get(i),
						lottery.getPeriod(),
						lottery.containContinuous2(j + 1, k + 1));
				i++;
			}
		}
	}

	/**
	 * Needs a prior load or add call to have built the list. Starting from null sends the first
	 * pass to the else branch. Each of the five entries becomes "a,b-max-info", and later entries
	 * are prefixed with "-".
	 */
	public static String getMiss() {
		String miss = null;
		ArrayList<MissInfo> missInfos = MissFragment.getSortMiss(sMissInfos);
		for (int i = 0; i < 5; i++) {
			if (miss != null && miss.length() != 0) {
				miss += "-" + missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			} else {
				miss = "" + missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			}
		}
		return miss;
	}
}
