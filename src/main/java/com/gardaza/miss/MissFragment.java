/*
 * Tracks miss counts per MissInfo, meaning how many draws in a row a number or set of numbers has
 * gone unhit. Subclasses hold a static list of MissInfo and call setInfo for each entry once per
 * draw. setInfo keeps the current run in slot 0, pushes finished runs into a nine-deep history,
 * and passes long runs to addMax's top-ten list. saveToArray and loadFromArray flatten each entry
 * into 41 ints so the lists can be stored and rebuilt, and getSortMiss gives a copy ordered by
 * longest current miss for display.
 */
package com.gardaza.miss;

import android.support.v4.app.Fragment;

import com.gardaza.others.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MissFragment extends Fragment {
        
    /**
     * mN holds up to 8 numbers and mNumbers flags them at index number minus one. mInfos[0] is the
     * current miss count and mInfos[1..9] hold earlier runs, newest first, with their ending
     * periods in mPeriods. mMaxValues and mMaxPeriods form the top-ten list, and mMax is the
     * longest run that a hit has ended.
     */
    protected static class MissInfo{
        
        private boolean mShowChart;
        private int[] mN;
        private int[] mInfos;
        private int[] mPeriods;
        private int[] mNumbers;
        private int[] mMaxValues;
        private int[] mMaxPeriods;
        private int mMax;  
        /**
         * Smallest entry of the top-ten list once all ten slots are filled, otherwise 0; setInfo
         * only calls addMax for runs longer than this.
         */
        private int mMaxListMin;
        
        
        public MissInfo()
        {
            mShowChart = false;
            mMax = 0;
            mMaxListMin = 0;
            mN = new int[8];
            mInfos = new int [10];
            mPeriods = new int [10];
            mNumbers = new int[20];
            mMaxValues = new int[10];
            mMaxPeriods = new int[10];
        }
        
        public String getS(int i)
        {
            return Common.NUMBER_STRING[mN[i]];
        }
        
        public boolean isShowChart() {
            return mShowChart;
        }

        public void setShowChart(boolean showChart) {
            this.mShowChart = showChart;
        }

        /**
         * n must be 1 to 20 to fit mNumbers, and i must be 0 to 7 to fit mN.
         */
        public void setN(int i, int n){
            mN[i] = n;
            mNumbers[n-1] = 1;
        }
        
        public int[] getInfos(){
            return mInfos;
        }
        
        public int [] getPeriods(){
            return mPeriods;
        }
        
        public int[] getMaxValues()
        {
            return mMaxValues;
        }
        
        public int[] getMaxPeriods()
        {
            return mMaxPeriods;
        }
        
        public int[] getN(){
            return mN;
        }
        
        public int[] getNumbers(){
            return mNumbers;
        }
        public int getMax(){
            return mMax;
        }
        
        public int getMaxListMin()
        {
            return mMaxListMin;
        }
        
        public void setMaxListMin(int maxListMin)
        {
            mMaxListMin = maxListMin;
        }
        
        public void setMax(int max){
            mMax = max;
        }
        
        // keeps the ten largest misses in ascending order
        public void addMax(int value, int period)
        {
           for(int i = 0; i < 10; i++)
           {
               // A 0 slot counts as empty. This works because setInfo only passes values above
               // mMaxListMin, which is at least 0, so every stored value is at least 1.
               if(mMaxValues[i] == 0)
               {
                   mMaxValues[i] = value;
                   mMaxPeriods[i]= period;
                   if(mMaxValues[9] != 0)
                       mMaxListMin = mMaxValues[0];
                   return;
               }
               else 
               {
                   if(value < mMaxValues[i])
                   {
                       // When the list is not full, slots i..8 move up one and the value is
                       // inserted at i, keeping ascending order; because the test is strict, equal
                       // values go after existing ones.
                       if(mMaxValues[9] == 0)
                       {
                           for(int j = 9; j > i; j--)
                           {
                               mMaxValues[j] = mMaxValues[j - 1]; 
                               mMaxPeriods[j] = mMaxPeriods[j - 1];
                           }
                           mMaxValues[i] = value;
                           mMaxPeriods[i] = period;
                       }
                       else
                       {
                           // When the list is full, slot 0 is dropped by shifting slots 1..i-1
                           // down, and the value goes to i-1. For example,
                           // [5,6,7,8,10,11,12,13,14,15] with 9 stops at i=4 and becomes
                           // [6,7,8,9,10,...], giving mMaxListMin 6.
                           for(int j = 0; j < i - 1; j++)
                           {
                               mMaxValues[j] = mMaxValues[j + 1]; 
                               mMaxPeriods[j] = mMaxPeriods[j + 1];
                           }
                           // i is 0 only for a value below the smallest slot, which setInfo never
                           // passes once the list is full.
                           if(i == 0)
                           {
                               mMaxValues[0] = value;
                               mMaxPeriods[0] = period;
                           }
                           else
                           {
                               mMaxValues[i - 1] = value;
                               mMaxPeriods[i - 1] = period;
                           }
                       }
                       if(mMaxValues[9] != 0)
                           mMaxListMin = mMaxValues[0];
                       return;
                   }
                   
               }
           }
           // Reached when the list is full and the value is at least every stored one: all slots
           // shift down, slot 0 drops out, and the value goes to slot 9.
           for(int i = 0; i < 9; i++)
           {
               mMaxValues[i] = mMaxValues[i + 1];
               mMaxPeriods[i] = mMaxPeriods[i + 1];
           }
           mMaxValues[9] = value;
           mMaxPeriods[9] = period;
           mMaxListMin = mMaxValues[0];   
        } 
    }
    
    public MissFragment(){

    }
    
    /**
     * Returns the largest current miss, mInfos[0], in the list; a null list gives -1 and an empty
     * one gives 0.
     */
    protected static int getMax(ArrayList<MissInfo> missInfos){
        if(missInfos == null)
            return -1;
        int max = 0;
        for(int i = 0; i < missInfos.size(); i++)
            if(missInfos.get(i).getInfos()[0] > max)
                max = missInfos.get(i).getInfos()[0];
        
        return max;
    }
    
    // each entry takes 41 ints: 10 groups of (info, period, max value, max period) plus the max
    protected static int saveToArray(int pos, int[] array, ArrayList<MissInfo> missInfos){
        // Entry i starts at pos + 41*i, so the array must hold pos + 41*size ints. The return
        // value is the next free position, which lets callers chain several lists into one array.
        for(int i = 0; i < missInfos.size(); i++)
        {            
            for(int j = 0; j < 10; j++)
            {
                array[i * 41 + pos + j * 4] = missInfos.get(i).getInfos()[j];
                array[i * 41 + pos + j * 4 + 1] = missInfos.get(i).getPeriods()[j];
                array[i * 41 + pos + j * 4 + 2] = missInfos.get(i).getMaxValues()[j];
                array[i * 41 + pos + j * 4 + 3] = missInfos.get(i).getMaxPeriods()[j];
            }
            array[i * 41 + pos + 40] = missInfos.get(i).getMax();
        }
        
        return pos + 41 * missInfos.size();
    }
    
    /**
     * Reads the saveToArray layout back in list order. mN is not stored, so the list must be built
     * in the same order as when it was saved. mMaxListMin is taken from the first max slot once
     * all ten slots are filled, and is 0 before that.
     */
    protected static int loadFromArray(int pos, int[] array, ArrayList<MissInfo> missInfos){
        for(int i = 0; i < missInfos.size(); i++)
        {            
            for(int j = 0; j < 10; j++)
            {
                missInfos.get(i).getInfos()[j] = array[i * 41 + pos + j * 4];
                missInfos.get(i).getPeriods()[j] = array[i * 41 + pos + j * 4 + 1];
                missInfos.get(i).getMaxValues()[j] = array[i * 41 + pos + j * 4 + 2];
                missInfos.get(i).getMaxPeriods()[j] = array[i * 41 + pos + j * 4 + 3];
            }
            missInfos.get(i).setMax(array[i * 41 + pos + 40]); 
            missInfos.get(i).setMaxListMin(missInfos.get(i).getMaxValues()[9] != 0 ? missInfos.get(i).getMaxValues()[0] : 0);
        }
        
        return pos + 41 * missInfos.size();
    }
    
    /**
     * On a hit, the current run ends: if it beats the list minimum it enters the top ten, it
     * raises mMax if longer, and the history shifts right. For example, after 3 misses infos[0] is
     * 3, and a hit in period P gives infos[1]=3, periods[1]=P and infos[0]=0. Without a hit,
     * infos[0] grows by one.
     */
    protected static void setInfo(MissInfo missInfo, int period, boolean hit){
        if(hit)
        {
            if(missInfo.getInfos()[0] > missInfo.getMaxListMin())
            {
                missInfo.addMax(missInfo.getInfos()[0], period);
            }
            
            if(missInfo.getInfos()[0] > missInfo.getMax())
                missInfo.setMax(missInfo.getInfos()[0]);
            for(int i = 9; i >= 1; i--)
            {
                missInfo.getInfos()[i] = missInfo.getInfos()[i - 1];
                missInfo.getPeriods()[i] = missInfo.getPeriods()[i - 1];
            }
            
            missInfo.getInfos()[0] = 0;
            // Written to slot 1 because the run that just ended now sits in infos[1]; periods[0]
            // is not set here.
            missInfo.getPeriods()[1] = period;
        }
        else
        {
            missInfo.getInfos()[0]++;
        }
    }
    
    public static ArrayList<MissInfo> getSortMiss(ArrayList<MissInfo> missInfos)
    {
        // ArrayList.clone is shallow, so the sorted copy shares the MissInfo objects while the
        // stored list keeps its order. missInfos must not be null, because the clone runs outside
        // the try.
        ArrayList<MissInfo> _missInfos = (ArrayList<MissInfo>)missInfos.clone();
        try{
        Collections.sort(_missInfos, new Comparator<MissInfo>()
        {                    
                public int compare(MissInfo arg0, MissInfo arg1)
                {
                    int result = 0;
                    try{
                    Integer n1 = arg0.getInfos()[0];
                    Integer n2 = arg1.getInfos()[0];
                    // Comparing n2 to n1 sorts by descending current miss; Collections.sort is
                    // stable, so ties keep list order.
                    result = n2.compareTo(n1);
                    }catch(Exception e){
                        
                    }
                    return result;
                }
            });  
        }catch(Exception e){}
        return _missInfos;
    }
   
}
