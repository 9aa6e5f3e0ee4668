/*
 * Tracks miss statistics for each three-number set from 1 to 20, scored against the first three
 * drawn numbers in any order, in one static list shared by all instances. addMissInfo repeats
 * initMissInfos's loop order so that counter k maps to the same set. getMiss summarises the top
 * five sorted entries.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 前三组选
 */
public class MissFragment5 extends MissFragment {
	private static ArrayList<MissInfo> sMissInfos = null;

	/**
	 * Page start and end share one name so MobclickAgent can pair them.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("前三组选遗漏");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("前三组选遗漏");
	}

	public static void initMissInfos() {
		if (sMissInfos == null) {
			sMissInfos = new ArrayList<MissInfo>();
			// Builds C(20,3) = 1140 sets, each stored in ascending order.
			for (int i = 0; i < 20; i++) {
				for (int j = i + 1; j < 20; j++) {
					for (int k = j + 1; k < 20; k++) {
						MissInfo missInfo = new MissInfo();
						missInfo.setN(0, i + 1);
						missInfo.setN(1, j + 1);
						missInfo.setN(2, k + 1);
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
		MissFragment5.initMissInfos();
		return MissFragment.loadFromArray(pos, source, sMissInfos);
	}

	public static void addMissInfo(Lottery lottery) {
		MissFragment5.initMissInfos();
		// k advances once per innermost pass, so it tracks the list index of the set (i+1, j+1,
		// l+1).
		int k = 0;
		for (int i = 0; i < 20; i++) {
			for (int j = i + 1; j < 20; j++) {
				for (int l = j + 1; l < 20; l++) {
					// The six clauses cover every permutation of getN(0), getN(1) and getN(2)
					// against (i+1, j+1, l+1). For example, a draw starting 5,2,9 hits the set
					// 2,5,9 through the third clause: getN(1)=2, getN(0)=5, getN(2)=9.
					MissFragment.setInfo(sMissInfos.get(k), lottery.getPeriod(), (lottery.getN(0) == i + 1 && lottery.getN(1) == j + 1 && lottery.getN(2) == l + 1) || (lottery.getN(0) == i + 1 && lottery.getN(2) == j + 1 && lottery.getN(1) == l + 1) || (lottery.getN(1) == i + 1 && lottery.getN(0) == j + 1 && lottery.getN(2) == l + 1) || (lottery.getN(1) == i + 1 && lottery.getN(2) == j + 1 && lottery.getN(0) == l + 1) || (lottery.getN(2) == i + 1 && lottery.getN(0) == j + 1 && lottery.getN(1) == l + 1) || (lottery.getN(2) == i + 1 && lottery.getN(1) == j + 1 && lottery.getN(0) == l + 1));
					k++;
				}
					
			}
		}
	}

	/**
	 * The list must already be built by a load or add call. Each entry becomes "a,b,c-max-info",
	 * and entries after the first are prefixed with "-".
	 */
	public static String getMiss() {
		String miss = null;
		ArrayList<MissInfo> missInfos = MissFragment.getSortMiss(sMissInfos);
		for (int i = 0; i < 5; i++) {
			if (miss != null && miss.length() != 0) {
				miss += "-" + missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "," + missInfos.get(i).getS(2) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			} else {
				miss = "" + missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "," + missInfos.get(i).getS(2) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			}
		}
		return miss;
	}
}
