/*
 * Tracks miss statistics for every 8-number combination of the numbers 1 to 12, held in one static
 * list shared by all instances. initMissInfos builds the list once. loadFromArray and addMissInfo
 * build it on demand, then either restore counters from an int array or feed one draw into every
 * entry through MissFragment.setInfo. getMiss formats the first five entries returned by
 * MissFragment.getSortMiss into a dash-separated summary string.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 任八遗漏
 */
public class MissFragment12 extends MissFragment {
	/**
	 * Null until initMissInfos runs; getCount reports 0 in that state.
	 */
	private static ArrayList<MissInfo> sMissInfos = null;

	/**
	 * Reports the page start under the same name that onPause ends, so the two calls pair up in
	 * MobclickAgent.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任八遗漏");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("任八遗漏");
	}

	/**
	 * The nested ascending loops yield each combination exactly once in lexicographic order,
	 * C(12,8) = 495 entries, from 1,2,...,8 first to 5,6,...,12 last.
	 */
	public static void initMissInfos() {
		if (sMissInfos == null) {
			sMissInfos = new ArrayList<MissInfo>();
			for (int i = 0; i < 12; i++) {
				for (int j = i + 1; j < 12; j++) {
					for (int k = j + 1; k < 12; k++) {
						for (int d = k + 1; d < 12; d++) {
							for (int e = d + 1; e < 12; e++) {
								for (int f = e + 1; f < 12; f++) {
									for (int g = f + 1; g < 12; g++) {
										for (int h = g + 1; h < 12; h++) {
											MissInfo missInfo = new MissInfo();
											missInfo.setN(0, i + 1);
											missInfo.setN(1, j + 1);
											missInfo.setN(2, k + 1);
											missInfo.setN(3, d + 1);
											missInfo.setN(4, e + 1);
											missInfo.setN(5, f + 1);
											missInfo.setN(6, g + 1);
											missInfo.setN(7, h + 1);
											sMissInfos.add(missInfo);
										}
									}
								}
							}
						}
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
		MissFragment12.initMissInfos();
		return MissFragment.loadFromArray(pos, source, sMissInfos);
	}

	public static void addMissInfo(Lottery lottery) {
		MissFragment12.initMissInfos();
		// Each entry's hit flag is lottery.contains(8, its own numbers), so entries are matched by
		// content rather than by position.
		for (int i = 0; i < sMissInfos.size(); i++) {
			MissFragment.setInfo(
					sMissInfos.get(i),
					lottery.getPeriod(),
					lottery.contains(8,
							sMissInfos.get(i).getN()));
		}
	}
	/**
	 * Does not build the list itself, so a load or add call must come first. Each of the first
	 * five sorted entries becomes "n1,...,n8-max-info": the eighth number ends with "-" instead of
	 * ",", and a "-" goes before every entry after the first.
	 */
	public static String getMiss() {
		ArrayList<MissInfo> missInfos = MissFragment.getSortMiss(sMissInfos);
		String miss = "";
		final int MISS_LEN = 8;
		for (int i = 0; i < 5; i++) {
			if (i > 0)
				miss += "-";	//分隔额外的几个
			for (int j = 0; j < MISS_LEN; j++) {
				if (j == MISS_LEN - 1)
					miss += missInfos.get(i).getS(j) + "-";
				else miss += missInfos.get(i).getS(j) + ",";
			}
			miss += missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
		}
		return miss;
	}
}
