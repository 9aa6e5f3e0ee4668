/*
 * Tracks miss statistics for each ordered pair of distinct numbers 1 to 20 in a static list shared
 * by all instances. Draws are fed through addMissInfo, which walks the pairs in initMissInfos's
 * order so that position k identifies the pair. getMiss summarises the top five sorted entries.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 选二连直遗漏
 */
public class MissFragment4 extends MissFragment {
	private static ArrayList<MissInfo> sMissInfos = null;

	/**
	 * Page start and end use the same name so MobclickAgent can pair them.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选二连直遗漏");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选二连直遗漏");
	}

	public static void initMissInfos() {
		if (sMissInfos == null) {
			sMissInfos = new ArrayList<MissInfo>();
			// Skipping i == j leaves 20 × 19 = 380 entries, with (3,7) and (7,3) kept as separate
			// entries.
			for (int i = 0; i < 20; i++) {
				for (int j = 0; j < 20; j++) {
					if (i != j) {
						MissInfo missInfo = new MissInfo();
						missInfo.setN(0, i + 1);
						missInfo.setN(1, j + 1);
						sMissInfos.add(missInfo);
					}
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
		MissFragment4.initMissInfos();
		return MissFragment.loadFromArray(pos, source, sMissInfos);
	}

	public static void addMissInfo(Lottery lottery) {
		MissFragment4.initMissInfos();
		// k advances only in the i != j cases, so it stays aligned with the list built by
		// initMissInfos.
		int k = 0;
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 20; j++) {
				if (i != j) {
					MissFragment.setInfo(sMissInfos.get(k),
							lottery.getPeriod(),
							lottery.containContinuous(i + 1, j + 1));
					k++;
				}
				
			}
		}
	}

	//选二连直遗漏统计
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
