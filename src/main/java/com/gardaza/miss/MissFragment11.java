/*
 * Tracks misses for every seven-number set drawn from 1 to 12 in a static list shared by all
 * instances. The fragment itself only reports page start and end to MobclickAgent analytics.
 * addMissInfo updates every set once per draw, and getMiss formats the five longest current
 * misses.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MissFragment11 extends MissFragment {
    private static ArrayList<MissInfo> sMissInfos = null;
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Page label sent to analytics. onPause ends the same label, so the two strings must
        // match.
        MobclickAgent.onPageStart("任七遗漏");
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("任七遗漏");
    }
    
    
    public static void initMissInfos(){
        if(sMissInfos == null)
        {
            // Seven strictly increasing indices produce each set once in lexicographic order, from
            // 1..7 to 6..12: C(12,7) = 792 entries, or 792*41 = 32472 ints when saved.
            // loadFromArray depends on this same order.
            sMissInfos = new ArrayList<MissInfo>();
            for(int i = 0; i < 12; i++){
                for(int j = i + 1; j < 12; j++){
                    for(int k = j + 1; k < 12; k++){
                        for(int l = k + 1; l < 12; l++){
                            for(int m = l + 1; m < 12; m++){
                                for(int n = m + 1; n < 12; n++){
                                    for(int o = n + 1; o < 12; o++){
                                        MissInfo missInfo = new MissInfo();
                                        missInfo.setN(0, i + 1);
                                        missInfo.setN(1, j + 1);
                                        missInfo.setN(2, k + 1);
                                        missInfo.setN(3, l + 1);
                                        missInfo.setN(4, m + 1);
                                        missInfo.setN(5, n + 1);
                                        missInfo.setN(6, o + 1);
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
    
    public static int getMax()
    {
        return getMax(sMissInfos);
    }
    
    public static int getCount()
    {
        return sMissInfos  == null ? 0 : sMissInfos.size();
    }
    
    public static int saveToArray(int pos, int[] array)
    {
        return saveToArray(pos, array, sMissInfos);
    }
    
    public static int loadFromArray(int pos, int[] array)
    {
        initMissInfos();
        
        return loadFromArray(pos, array, sMissInfos);
    }
    
    public static void addMissInfo(Lottery l)
    {
        initMissInfos();
        for(int i = 0; i < sMissInfos.size(); i++)
        {
            // A hit is decided by Lottery.contains with count 7 and the entry's mN array.
            setInfo(sMissInfos.get(i), l.getPeriod(), l.contains(7, sMissInfos.get(i).getN()));
        }
    }
    
    /**
     * Each of the top five is written as its seven numbers joined by commas, then "-max-current",
     * and the blocks are joined with "-", as in a,b,c,d,e,f,g-max-cur-a,b,... .
     */
    public static String getMiss()
    {   
        ArrayList<MissInfo> missInfos = MissFragment.getSortMiss(sMissInfos);
        
        String result = "";
        int count = 7;
        for(int i = 0; i < 5; i++)
        {
            if(i > 0)
                result += "-";
            for(int j = 0; j < count; j++)
            {
                if(j == count - 1)
                    result += new StringBuilder(String.valueOf(missInfos.get(i).getS(j))).append("-").toString();
                else
                    result += new StringBuilder(String.valueOf(missInfos.get(i).getS(j))).append(",").toString();
            }
            result += new StringBuilder().append(missInfos.get(i).getMax()).append("-").append(missInfos.get(i).getInfos()[0]).toString();
        }
        return result;
    }
}
