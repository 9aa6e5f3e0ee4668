/*
 * Tracks every five-number combination drawn from 1 to 20 in one static list shared by all
 * instances. The list is created lazily by initMissInfos. addMissInfo then updates each
 * combination from one draw, and getMiss formats the first five entries after sorting. getMax,
 * getCount and saveToArray do not build the list first, so they act on whatever initMissInfos or
 * loadFromArray has already created. onResume and onPause report page start and end to the Umeng
 * analytics agent under the same page name.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MissFragment9 extends MissFragment {
	
	/**
	 * Null until initMissInfos runs, and getCount reports 0 in that state.
	 */
	private static ArrayList<MissInfo> sMissInfos = null;
	
	@Override
	public void onResume() {
		super.onResume(); 
		MobclickAgent.onPageStart("任五遗漏"); 
	}

	@Override
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd("任五遗漏");
	}
	
	/**
	 * The strictly increasing indexes i<j<k<l<m, each below 20, yield each 5-element subset once,
	 * stored 1-based. The list runs from 1,2,3,4,5 to 16,17,18,19,20, which is C(20,5) = 15504
	 * entries. The null check makes repeated calls do nothing.
	 */
	public static void initMissInfos(){
		if (sMissInfos == null) {
			sMissInfos = new ArrayList<MissInfo>();
			for (int i = 0; i < 20; i++) {
				for (int j = i + 1; j < 20; j++) {
					for (int k = j + 1; k < 20; k++) {
						for (int l = k + 1; l < 20; l++) {
							for (int m = l + 1; m < 20; m++) {
								MissInfo missInfo = new MissInfo();
								missInfo.setN(0, i + 1);
								missInfo.setN(1, j + 1);
								missInfo.setN(2, k + 1);
								missInfo.setN(3, l + 1);
								missInfo.setN(4, m + 1);
								sMissInfos.add(missInfo);
							}
						}
					}
				}
			}
		}
	}

	public static int getMax() {
		return getMax(sMissInfos);
	}

	public static int getCount() {
		if (sMissInfos == null) {
			return 0;
		}
		return sMissInfos.size();
	}

	public static int saveToArray(int pos, int[] array) {
		return saveToArray(pos, array, sMissInfos);
	}

	public static int loadFromArray(int pos, int[] array) {
		// The list is built before restoring so the saved values have entries to land in.
		initMissInfos();
		
		return loadFromArray(pos, array, sMissInfos);
	}

	public static void addMissInfo(Lottery lottery) {
		initMissInfos();
		
		for (int i = 0; i < sMissInfos.size(); i++) {
			// Each combination gets the draw's period and the result of lottery.contains(5, ...)
			// for its five numbers.
			setInfo(sMissInfos.get(i), lottery.getPeriod(), lottery.contains(5, sMissInfos.get(i).getN()));
		}
	}

	public static String getMiss() {
		ArrayList<MissInfo> missInfos = getSortMiss(sMissInfos);
		String result = "";
		// Reads the first five sorted entries, so at least five must exist. Each entry renders as
		// "a,b,c,d,e-max-info0", and entries are joined with "-".
		for (int i = 0; i < 5; i++) {
			if (result == null || result.length() == 0) {
				result = missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "," + missInfos.get(i).getS(2) + "," + missInfos.get(i).getS(3) + "," + missInfos.get(i).getS(4) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			} else {
				result = result + "-" + missInfos.get(i).getS(0) + "," + missInfos.get(i).getS(1) + "," + missInfos.get(i).getS(2) + "," + missInfos.get(i).getS(3) + "," + missInfos.get(i).getS(4) + "-" + missInfos.get(i).getMax() + "-" + missInfos.get(i).getInfos()[0];
			}
		}  
		return result;
	}
}
