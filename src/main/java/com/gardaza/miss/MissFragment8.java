/*
 * Tracks miss statistics for every four-number set from 1 to 20 in one static list shared by all
 * instances. addMissInfo marks each set hit or not with lottery.contains(4, ...), after building
 * the list if needed. Counters move in and out of int arrays through the MissFragment helpers, and
 * getMiss renders the first five sorted entries.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 任四遗漏
 */
public class MissFragment8 extends MissFragment {
	private static ArrayList<MissInfo> sMissInfos = null;

	/**
	 * Page start and end share one name so MobclickAgent can pair them.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任四遗漏");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("任四遗漏");
	}

	public static void initMissInfos() {
		if (sMissInfos == null) {
			sMissInfos = new ArrayList<MissInfo>();
			// Builds C(20,4) = 4845 ascending sets, from 1,2,3,4 to 17,18,19,20; this runs once
			// per process because the list is static.
			for (int i = 0; i < 20; i++) {
				for (int j = i + 1; j < 20; j++) {
					for (int k = j + 1; k < 20; k++) {
						for (int d = k + 1; d < 20; d++) {
							MissInfo missInfo = new MissInfo();
							missInfo.setN(0, i + 1);
							missInfo.setN(1, j + 1);
							missInfo.setN(2, k + 1);
							missInfo.setN(3, d + 1);
							sMissInfos.add(missInfo);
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
		MissFragment8.initMissInfos();
		return MissFragment.loadFromArray(pos, source, sMissInfos);
	}

	public static void addMissInfo(Lottery lottery) {
		MissFragment8.initMissInfos();
		// Every one of the 4845 entries is tested on each draw, matched by its own numbers rather
		// than by position.
		for (int i = 0; i < sMissInfos.size(); i++) {
			MissFragment.setInfo(sMissInfos.get(i),
					lottery.getPeriod(),
					lottery.contains(4,
							sMissInfos.get(i).getN()));
		}
	}

	/**
	 * The list must already be built by a load or add call. Each of the five entries renders as
	 * "a,b,c,d-max-info", and entries after the first are prefixed with "-".
	 */
	public static String getMiss() {
		String miss = null;
		ArrayList<MissInfo> missInfos = MissFragment.getSortMiss(sMissInfos);
		for (int i = 0; i < 5; i++) {
			if (miss != null && miss.length() != 0) {
				miss += "-" + missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "," + missInfos.get(i).getS(2) + "," + missInfos.get(i).getS(3) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			} else {
				miss = "" + missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "," + missInfos.get(i).getS(2) + "," + missInfos.get(i).getS(3) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			}
		}
		return miss;
	}

}
