/*
 * Tracks misses for each single number 1 to 18 in one static list, updated once per draw using
 * only the first drawn number. initMissInfos runs lazily from loadFromArray and addMissInfo, while
 * getMax, saveToArray and getMiss expect the list to exist already.
 */
package com.gardaza.miss;

import com.gardaza.k10.Lottery;

import java.util.ArrayList;

public class MissFragment1 extends MissFragment {
    private static ArrayList<MissInfo> sMissInfos = null;
    
    public static void initMissInfos(){
        if(sMissInfos == null)
        {
            sMissInfos = new ArrayList<MissInfo>();
            // Entry i is for number i+1, so the 18 entries take 18*41 = 738 ints when saved.
            for(int i = 0; i < 18; i++)
            {
                MissInfo missInfo = new MissInfo();
                missInfo.setN(0, i + 1);
                sMissInfos.add(missInfo); 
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
        for(int i = 0; i < 18; i++)
        {
            
            // An entry is hit only when it equals l.getN(0); every other entry's miss count grows.
            setInfo(sMissInfos.get(i), l.getPeriod(), l.getN(0) == i + 1);
        }
    }
    
    
    /**
     * Builds the top five by current miss, each as number-max-current, joined with "-". result is
     * never null, so the check only tells the first entry from later ones.
     */
    public static String getMiss(){       
        ArrayList<MissInfo> missInfos = MissFragment.getSortMiss(sMissInfos);
        String result = "";
        for(int i = 0; i < 5; i++)
        {
            if(result != null && result.length() != 0)
                result += new StringBuilder("-").append(missInfos.get(i).getS(0)).append("-").append(missInfos.get(i).getMax()).append("-").append(missInfos.get(i).getInfos()[0]).toString();
            else
                result = new StringBuilder(String.valueOf(missInfos.get(i).getS(0))).append("-").append(missInfos.get(i).getMax()).append("-").append(missInfos.get(i).getInfos()[0]).toString(); 
        }
        return result;
    }
}
